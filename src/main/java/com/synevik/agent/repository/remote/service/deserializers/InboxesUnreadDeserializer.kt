/*
 * Turns a JSON object of string keys to integer counts into a RatingCountersResponse, using a
 * fresh Gson and the token's type so the map keeps its generic types.
 */
package com.synevik.agent.repository.remote.service.deserializers

import app.inbox.model.RatingCountersResponse
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class InboxesUnreadDeserializer : JsonDeserializer<RatingCountersResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RatingCountersResponse {
        val gson = Gson()
        val obj = gson.fromJson<Map<String, Int>>(json, UnreadCountsTypeToken().type)
        return RatingCountersResponse(obj)
    }
}
