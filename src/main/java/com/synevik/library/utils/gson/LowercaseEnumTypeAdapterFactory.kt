/*
 * Gson factory that writes every enum as the US-locale lowercase form of its toString(). It reads
 * enums back through a map from lowercase text to constant, built once each time create is called.
 * Non-enum types get null, so Gson falls through to other factories.
 */
package com.synevik.library.utils.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Locale

class LowercaseEnumTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType;
        if (rawType !is Class<*> || !rawType.isEnum) return null;
        // For example, a constant FOO_BAR maps from "foo_bar". If two constants lowercase to the
        // same text, toMap keeps the last one.
        val lowercaseToConstant = rawType.enumConstants?.map { it.toString().lowercase(Locale.US) to it }?.toMap() ?: emptyMap()

        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<T>() {
            override fun write(
                    out: JsonWriter,
                    value: T?
            ) {
                if (value == null) {
                    out.nullValue()
                } else {
                    out.value(value.toString().lowercase(Locale.US))
                }
            }

            override fun read(reader: JsonReader): T? =
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        null
                    } else {
                        // The incoming string is not lowercased, so "Foo_Bar" or any unknown value
                        // reads as null rather than failing.
                        lowercaseToConstant[reader.nextString()]
                    } as T
        }
    }
}
