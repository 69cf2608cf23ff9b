/*
 * Gson-mapped summary of a conversation, holding an optional department and customer number plus a
 * list of message DTOs that the internal constructor seeds with one first message.
 */
package app.chat.model3

import com.google.gson.annotations.SerializedName

class ConversationSummary {
    @SerializedName("department")
    private var department: Message.Department? = null

    @SerializedName("customer")
    private var customer: Int? = null

    @SerializedName("messages")
    private val messages: MutableList<MessageDto> = ArrayList()

    @SerializedName("notes")
    private var notes: String? = null

    @SerializedName("lastCustomerSubject")
    private var lastCustomerSubject: String? = null

    constructor()

    /**
     * Starts the list with exactly this one message.
     */
    internal constructor(messageDto: MessageDto, department: Message.Department?, customer: Int?) {
        messages.add(messageDto)
        this.department = department
        this.customer = customer
    }
}
