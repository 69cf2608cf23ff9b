/*
 * Gson model for the email and chat auto-message counts; each stays 0 when its key is absent.
 */
package app.organization.api

import com.google.gson.annotations.SerializedName

data class Counters(
	@field:SerializedName("email_auto_messages_counter")
    val emailAutoMessagesCounter: Int = 0,
	@field:SerializedName("chat_auto_messages_counter")
    val chatAutoMessagesCounter: Int = 0
)
