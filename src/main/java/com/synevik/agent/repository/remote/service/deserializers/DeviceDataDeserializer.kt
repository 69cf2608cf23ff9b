/*
 * Reads a device with a plain Gson, then sets userAgent from user_agent only when that member is a
 * JSON object; otherwise the value from the first parse stays.
 */
package com.synevik.agent.repository.remote.service.deserializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import customer.model.NDevice as Device2
import customer.model.NUserAgent as UserAgent
import java.lang.reflect.Type

class DeviceDataDeserializer : JsonDeserializer<Device2> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Device2 {
        // A new Gson without this adapter, so parsing Device2 here cannot recurse into
        // deserialize.
        val gson = Gson()
        val data = gson.fromJson(json, Device2::class.java)

        val fields = json.asJsonObject
        if (fields.has("user_agent")) {
            val userAgentObject = fields.get("user_agent")

            if (userAgentObject.isJsonObject) {
                data.userAgent = gson.fromJson(userAgentObject, UserAgent::class.java) }
        }
        return data
    }
}
