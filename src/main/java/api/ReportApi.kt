/*
 * Posts a Message.QueryPayload to the host root and returns the parsed sent response.
 */
package api

import app.chat.model3.Message
import com.synevik.library.repository.models.remote.messages.NSentResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ReportApi {

    @POST("/")
    suspend fun sendReport(
        @Body payload: Message.QueryPayload
    ): NSentResponse
}
