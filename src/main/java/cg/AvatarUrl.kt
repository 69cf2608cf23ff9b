package cg

/**
 * The avatar URL to load for a user's avatar as the server sends it; size 0 asks for the original.
 * A blank value means no avatar.
 */
fun format(size: Int, avatar: String?): String? = avatar?.takeIf { it.isNotBlank() }
