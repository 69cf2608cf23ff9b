/*
 * Hex-encodes bytes as two lowercase digits each, so an MD5 digest of 16 bytes becomes 32
 * characters.
 */
package app.util.hash

import java.io.IOException
import java.security.MessageDigest

@Throws(IOException::class)
fun ByteArray.toHex(): String {
    return joinToString(separator = "") { eachByte -> "%02x".format(eachByte) }
}

fun String.toMD5(): String = MessageDigest.getInstance("MD5")
    .digest(this.toByteArray()).toHex()
