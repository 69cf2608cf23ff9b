/*
 * Persists session data in SharedPreferences: each token is serialized to JSON with Gson and
 * stored under a key built from a prefix plus its domain, while a separate key remembers the
 * domain saved last. lastToken reads that remembered domain and looks up its token, so it yields
 * null until saveToken has run. Every write uses apply, which updates memory at once and commits
 * to disk asynchronously.
 */
package app.session.prefs

import android.content.SharedPreferences
import com.google.gson.Gson

class PrefsAuthStorage(
    private val sp: SharedPreferences,
) : AuthStorage {
    companion object {
        private const val KEY_TOKEN_PREFIX = "key_token_"
        private const val KEY_LAST_USER = "last_user"
        private const val KEY_USER_ID = "user_id"
        private const val USER_EMAIL = "user_email"
        private const val KEY_FIREBASE_TOKEN = "firebase_key_token"
    }

    private val gson by lazy { Gson() }

    override val lastToken: Token?
        get() {
            return sp.getString(KEY_LAST_USER, null)?.let { lastUser ->
                getToken(lastUser)
            }
        }

    /**
     * Returns -1 when no user id has been stored.
     */
    override val userId: Int
        get() = sp.getInt(KEY_USER_ID, -1)

    override val userEmail: String?
        get() = sp.getString(USER_EMAIL, null)

    override fun setFirebaseToken(token: String) {
        sp.edit().putString(KEY_FIREBASE_TOKEN, token).apply()
    }

    override fun setUserEmail(email: String?) {
        sp.edit().putString(USER_EMAIL, email).apply()
    }

    /**
     * Both keys are written in one editor, so the token and the last-domain pointer are applied
     * together.
     */
    override fun saveToken(domain: String, token: Token) {
        sp.edit().apply {
            putString(KEY_TOKEN_PREFIX + domain, gson.toJson(token))
            putString(KEY_LAST_USER, domain)
        }.apply()
    }

    override fun setUserId(userId: Int) {
        sp.edit().putInt(KEY_USER_ID, userId).apply()
    }

    override fun clearSession(domain: String) {
        // Removes the token of the last saved domain, using the given domain only when no last
        // domain is recorded.
        val lastUser = (sp.getString(KEY_LAST_USER, null) ?: domain)

        sp.edit()
            .remove(KEY_USER_ID)
            .remove(KEY_LAST_USER)
            .remove(USER_EMAIL)
            .remove(KEY_USER_ID)
            .remove(KEY_TOKEN_PREFIX + lastUser)
            .apply()
    }

    override fun getToken(domain: String): Token? {
        return sp.getString(KEY_TOKEN_PREFIX + domain, null)?.let {
            gson.fromJson(it, Token::class.java)
        }
    }
}
