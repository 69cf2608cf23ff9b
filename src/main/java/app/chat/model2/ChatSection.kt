/*
 * Wraps one ChatSectionType, which the init block sets and which cannot change afterwards.
 */
package app.chat.model2

class ChatSection(type: ChatSectionType) {
    var type: ChatSectionType = ChatSectionType.BASE_INFO
        private set

    init {
        this.type = type
    }

    enum class ChatSectionType(id: Int) {
        BASE_INFO(0), TAGS(1), NOTES(2), USER_PATH(3), DEVICE_INFO(4)
    }
}
