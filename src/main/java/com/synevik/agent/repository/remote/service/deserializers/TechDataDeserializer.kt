/*
 * Parses technical message data with a Gson that knows TimeData, then copies the JSON member
 * agentName into targetAgentName when it is a primitive. The copy runs after the main parse, so it
 * replaces whatever that parse put in targetAgentName.
 */
package com.synevik.agent.repository.remote.service.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import java.lang.reflect.Type

class TechDataDeserializer : JsonDeserializer<NTechData> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NTechData {
        // Built per call without this deserializer, so the NTechData parse does not recurse into
        // deserialize.
        val gson = GsonBuilder()
            .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
            .create()
        val data = gson.fromJson(json, NTechData::class.java)

        val fields = json.asJsonObject
        if (fields.has("agentName")) {
            val agentNameObject = fields.get("agentName")

            // Objects, arrays and null are skipped. Any other value is read as a string, so a number 7
            // becomes "7".
            if (!agentNameObject.isJsonObject && !agentNameObject.isJsonArray && !agentNameObject.isJsonNull) {
                data.targetAgentName = agentNameObject.asString }
        }

        return data
    }
}
