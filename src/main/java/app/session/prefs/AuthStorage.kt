package app.session.prefs

/**
 * Interface for interacting with the prefs
 */
interface AuthStorage {
    /**
     * Get the last token.
     */
    val lastToken: Token?
    /**
     * user id
     */
    val userId: Int

    /**
     * user email
     */
    val userEmail: String?
    
    /**
     * Save the firebase token
     */
    fun setFirebaseToken(token: String)

    /**
     * Save the user email. Null is accepted here, matching userEmail, which reads back null when
     * no email is stored.
     */
    fun setUserEmail(email: String?)

    /**
     * Save companyId and token
     *
     * @param companyId id of the company
     * @param token token for company
     */
    fun saveToken(companyId: String, token: Token)

    /**
     * Save user id
     *
     * @param userId user id
     */
    fun setUserId(userId: Int)

    /**
     * Reset the storage
     *
     * @param companyId id of the company
     */
    fun clearSession(companyId: String)

    /**
     * Get the token for a company
     *
     * @param companyId id of the company
     * @return token for company [companyId]
     */
    fun getToken(companyId: String): Token?

    /**
     * The token of the last signed-in company.
     */
    fun getToken(): Token? = lastToken
}
