/*
 * Parses chat data with its own Gson that knows the time and message deserializers, then parses
 * defaultAttributes and extraAttributes again on their own. Each is set only when the member is
 * present and not JSON null, so a missing or null member leaves whatever the first parse produced.
 */
package com.synevik.agent.repository.remote.service.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.customer.NCustomerDefaultAttributes
import com.synevik.library.repository.models.remote.customer.NCustomerExtraAttributes
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import java.lang.reflect.Type

class NChatsDeserializerDeserializer : JsonDeserializer<NChatData> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NChatData {
        // Built per call without this deserializer, so parsing NChatData does not come back here;
        // only TimeData and NMessage get custom handling.
        val gson = GsonBuilder()
            .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
            .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
            .create()
        val data = gson.fromJson(json, NChatData::class.java)

        val fields = json.asJsonObject
        if (fields.has("defaultAttributes")) {
            val defaultAttributesObject = fields.get("defaultAttributes")

            // For {"defaultAttributes": null} the assignment is skipped and data.defaultAttributes
            // keeps its value from the first parse.
            if (!defaultAttributesObject.isJsonNull) {
                data.defaultAttributes = gson.fromJson(defaultAttributesObject, NCustomerDefaultAttributes::class.java) }
        }

        if (fields.has("extraAttributes")) {
            val extraAttributesObject = fields.get("extraAttributes")

            if (!extraAttributesObject.isJsonNull) {
                data.extraAttributes = gson.fromJson(extraAttributesObject, NCustomerExtraAttributes::class.java) }
        }

        return data
    }
}
