package app.repository

import app.ui.extensions.retryIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Repository {

    private suspend fun saveOrganizationSettings(chatEnabled: Boolean?, teamOnline: Boolean?) =
        withContext(Dispatchers.IO) {
            // Only non-null flags are added, so a null argument leaves that key out of the body:
            // {"data": {"attributes": {...}}}.
            val attributes = hashMapOf<String, Boolean>()
            if (chatEnabled != null) attributes["chat_enabled"] = chatEnabled
            if (teamOnline != null) attributes["team_online"] = teamOnline
            val body = hashMapOf("attributes" to attributes)
            val settings = retryIO(2) {
                api.saveOrganizationSettingsAsync(hashMapOf("data" to body))
            }
            applyOrganizationSettings(settings)
        }

    private suspend fun rateArticleCall(isUpdate: Boolean, id: Int, article: Int, type: Int) =
        withContext(Dispatchers.IO) {
            // An update sends id both as the path argument and in the body; a create leaves id
            // out.
            if (isUpdate) {
                val entities = hashMapOf("article" to article, "type" to type, "id" to id)
                kbApi.updateRating(id, entities)
            } else {
                val entities = hashMapOf("article" to article, "type" to type)
                kbApi.createRating(entities)
            }
        }

    /**
     * The token is passed through as is; there is no local check here.
     */
    private suspend fun logoutCall(token: String) = withContext(Dispatchers.IO) {
        api.logoutAsync(token)
    }
}
