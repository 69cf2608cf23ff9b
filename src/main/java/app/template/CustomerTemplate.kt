package app.template

import app.chat.model2.ChatState

/** Render a template message using data from the given customer info. */
class CustomerTemplate(
    private val customerInfo: ChatState
) {
    /**
     * For example, "Hi {first_name, "there"}" gives "Hi there" when no first name is known. A
     * default value with spaces does not match, so that tag stays as written.
     */
    companion object {
        /**
         * Match for tag are formatted as follows:
         * ```{<attribute name>:<custom attribute key>, "<default value>"}```
         *  where the custom attribute key and/or default values are optional
         */
        private const val TAG_PATTERN = """\{([\w-]*)(?::([\w-]*))?(?:, ?"([\w-]*)")?\}"""
    }

    // Copy of the customer's custom attributes
    private val attributes: Map<String, String> = customerInfo.attributes.toMap()

    // When rendering tags we will first check if we have already gone through and made the
    // associated attribute lookup. If not we will place it in the cache.
    private val cache = mutableMapOf<String, String?>()

    /** Given an attribute name, will return its non blank value or null */
    private fun resolveAttribute(name: String): String? {
        // getOrPut treats a cached null as missing, so names with no value are looked up again for
        // each tag.
        return cache.getOrPut(name) {
            val value = when (name) {
                "email" -> customerInfo.email
                "phone" -> customerInfo.phone
                "full_name" -> customerInfo.name
                "user_id" -> customerInfo.userId
                "country" -> customerInfo.country
                "city" -> customerInfo.city
                "company" -> customerInfo.company
                "referrer" -> customerInfo.referrer
                "source" -> customerInfo.source
                "first_name" -> customerInfo.firstWord
                "first_seen" -> customerInfo.firstSeen
                "last_seen" -> customerInfo.lastSeen
                "visits" -> null
                "last_page" -> customerInfo.lastPage
                else -> null
            }
            // Blank values count as missing, so the tag falls back to its default.
            if (value.isNullOrBlank()) null else value
        }
    }

    /** Replace a given match with the first value we find. If there are none, just use the given
     * default or an empty string */
    private fun resolveMatch(match: MatchResult, attributes: Map<String, String>): String {
        // Group 1 always takes part, so "{}" gives an empty name and yields the default or "".
        val name = match.groups[1]?.value ?: return ""
        val defaultValue = match.groups[3]?.value
        // When its a valid and currently existing key in attributes take its value
        val customAttributeValue =  match.groups[2]?.value?.let { attributes[it] }
        // A custom attribute wins even when its value is empty; only a missing key falls through.
        if (customAttributeValue != null) return customAttributeValue
        // Otherwise try to use the friendly name
        val attributeValue = resolveAttribute(name)
        if (attributeValue != null) return attributeValue
        // If all else fails, use the given default value, if no default value given the "" is enough
        return defaultValue ?: ""
    }

    /** Render a template message using data from the given customer info.
     *
     * @param snippet message to render
     */
    fun render(snippet: String): String {
        return Regex(TAG_PATTERN).replace(snippet) { resolveMatch(it, attributes) }
    }

}
