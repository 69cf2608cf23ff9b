/*
 * Turns one message JSON object into an NMessage in two stages: a reflective Gson pass fills the
 * message, then fields whose JSON shape varies are set again by hand. The techData and attachments
 * values are taken only when they are not arrays. The file value is turned into a list whether it
 * arrives as one object or as an array. A broadcast is built from flat fields when no nested one
 * exists. Each later assignment overwrites what the first pass set for that field.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.synevik.library.repository.models.remote.messages.NBroadcast
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.remote.messages.NMessageAttachment
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData
import app.ui.extensions.getIntegerOrNull
import java.lang.reflect.Type

internal class NMessageItemDeserializer : JsonDeserializer<NMessage> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): NMessage {
        // A fresh Gson that knows only the TimeData adapter, so parsing NMessage below uses
        // reflection and does not call back into this deserializer; the cost is building one Gson
        // per message. The passed context is never used.
        val gson = GsonBuilder()
            .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
            .create()

        // The first pass reads every mapped field; the steps below replace only techDataInfo,
        // files, broadcast and attachmentsData.
        val message = gson.fromJson(json, NMessage::class.java)
        val jsonObject = json.asJsonObject
        if (jsonObject.has("techData")) {
            val techDataJsonElement = jsonObject["techData"]
            // An array-shaped techData is skipped, so techDataInfo keeps whatever the first pass
            // gave it.
            if (!techDataJsonElement.isJsonArray) {
                val techData = gson.fromJson(
                    techDataJsonElement,
                    NTechData::class.java
                )
                message.techDataInfo = techData
            }
        }

        // "file" may come as a single object or as an array of files
        if (jsonObject.has("file")) {
            val fileJson = jsonObject["file"]
            if (fileJson.isJsonArray) {
                // The TypeToken keeps the generic element type, so Gson builds NFile objects
                // instead of maps.
                val files: List<NFile> =
                    gson.fromJson(
                        fileJson,
                        object : TypeToken<List<NFile>>() {}.type
                    )
                message.files = files
            } else if (fileJson.isJsonObject) {
                val file = gson.fromJson(
                    fileJson,
                    NFile::class.java
                )
                // A single object is wrapped in a one-element list so callers see one shape; a
                // JSON null or primitive leaves files as the first pass set it.
                message.files = listOf(file)
            }
        }

        // Without a nested broadcast object, build it from the flat broadcast fields
        if (!jsonObject.has("broadcast") && jsonObject.has("broadcastId")) {
            try {
                // Any field that comes back null becomes 0, so broadcastId 5 with no other flat
                // fields yields NBroadcast(id = 5, type = 0, sendingType = 0, broadcastChat = 0).
                val broadcastId = jsonObject.getIntegerOrNull("broadcastId") ?: 0
                val broadcastType = jsonObject.getIntegerOrNull("broadcastType") ?: 0
                val broadcastSendingType = jsonObject.getIntegerOrNull("broadcastSendingType") ?: 0
                val broadcastChat = jsonObject.getIntegerOrNull("broadcastChat") ?: 0

                message.broadcast = (
                    NBroadcast(
                        id = broadcastId,
                        type = broadcastType,
                        sendingType = broadcastSendingType,
                        broadcastChat = broadcastChat
                    )
                )
            } catch (e: Exception) {
                // A failure is only printed, and the message is still returned with broadcast as
                // the first pass left it.
                e.printStackTrace()
            }
        }

        if (jsonObject.has("attachments")) {
            val attachmentJson = jsonObject["attachments"]
            // As with techData, an array here is ignored and only an object replaces
            // attachmentsData.
            if (!attachmentJson.isJsonArray) {
                val fileAttachment = gson.fromJson(
                    attachmentJson,
                    NMessageAttachment::class.java
                )
                message.attachmentsData = fileAttachment
            }
        }

        return message
    }
}
