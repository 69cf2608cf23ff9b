/*
 * Persists access and refresh tokens as Gson JSON in SharedPreferences, keyed by a prefix plus the
 * domain, and tracks which domain was written last. The token getters first read that last-user
 * entry and then the matching prefixed key, so whichever domain setToken or setRefreshToken wrote
 * most recently decides what later reads return. Registration data sits under one fixed key,
 * independent of any domain.
 */
package auth

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.synevik.library.repository.models.local.InitModel

class SharedPrefsTokenStorage(
    private val sp: SharedPreferences,
    private val gson: Gson
) : TokenStorage {

    private val lastUser: String?
        get() = sp.getString(LAST_USER, null)

    override val token: AuthToken?
        get() = readToken(KEY_TOKEN_)

    override val refreshToken: AuthToken?
        get() = readToken(KEY_REFRESH_TOKEN_)

    /**
     * Returns null when no last user is recorded or nothing is stored for it; createdAt and
     * expiresIn come back from the JSON, so expiry keeps counting from the original creation time.
     */
    private fun readToken(prefix: String): AuthToken? {
        val lastUser = lastUser ?: return null
        val tokenString = sp.getString(prefix + lastUser, null) ?: return null
        val reader = JsonReader(tokenString.byteInputStream().bufferedReader())
        return gson.fromJson<AuthToken>(reader, AuthToken::class.java)
    }

    fun removeToken(domain: String) {
        removeKey(domain, prefix = KEY_TOKEN_)
    }

    private fun removeKey(domain: String, prefix: String) {
        sp.edit {
            remove(prefix + domain)
        }
    }

    // Stores the token under prefix + domain and remembers the domain as the last user.
    private fun writeToken(domain: String, prefix: String, token: AuthToken) {
        // Fills in the domain only when the token lacks one, changing the caller's object before
        // it is serialized.
        if (token.domain.isNullOrBlank()) {
            token.domain = domain
        }

        sp.edit {
            putString(prefix + domain, gson.toJson(token))
            putString(LAST_USER, domain)
        }
    }

    override fun setRefreshToken(domain: String?, token: AuthToken) {
        // An explicit domain wins, then the last user; with neither, nothing is written.
        val lastUser = domain ?: lastUser ?: return
        writeToken(lastUser, KEY_REFRESH_TOKEN_, token)
    }

    override fun setToken(domain: String, token: AuthToken) {
        writeToken(domain, KEY_TOKEN_, token)
    }

    override fun clearToken(domain: String?) {
        // If both are null, the removed token keys end in the text null.
        val usedDomain = domain ?: lastUser

        try {
            sp.edit {
                // LAST_USER goes whatever domain is passed, so token and refreshToken read null
                // afterwards even if another domain's entries remain.
                remove(LAST_USER)
                remove(USER_EMAIL)
                remove(KEY_TOKEN_ + usedDomain)
                remove(KEY_REFRESH_TOKEN_ + usedDomain)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearCurrentUser() {
        // Removes only the last user's access token; its refresh token and the last-user entry
        // stay.
        val lastUser = lastUser ?: return
        removeToken(lastUser)
    }

    override fun getRegistrationData(): InitModel? {
        val data = sp.getString(KEY_REGISTRATION_DATA, null) ?: return null
        val reader = JsonReader(data.byteInputStream().bufferedReader())
        return gson.fromJson<InitModel>(reader, InitModel::class.java)
    }

    /**
     * Gson writes a null argument as the JSON null literal, which getRegistrationData reads back
     * as null.
     */
    override fun setRegistrationData(data: InitModel?) {
        sp
            .edit()
            .putString(KEY_REGISTRATION_DATA, gson.toJson(data))
            .apply()
    }

    companion object {
        private const val LAST_USER = "last_user"
        private const val USER_EMAIL = "user_email"
        private const val KEY_TOKEN_ = "key_token_"
        private const val KEY_REFRESH_TOKEN_ = "key_refresh_token_"
        private const val KEY_REGISTRATION_DATA = "registration_data"
    }
}
