/*
 * Holds a string-to-emoji map read from the simple emoji JSON asset; lookup needs an exact key
 * match.
 */
package app.emoji

import android.content.Context
import com.google.gson.GsonBuilder

class SimpleEmojiMap {

    private val emojiMap: MutableMap<String, String> = linkedMapOf()

    fun lookup(text: String): String? = emojiMap[text]

    fun load(context: Context) {
        val gson = GsonBuilder().serializeNulls().setLenient().create()
        val emojisStream = context
            .assets
            .open("emoticons/simple_emoji.json")
        val jsonString = emojisStream.bufferedReader().use { it.readText() }
        val type = SimpleEmojiMapType().type
        // putAll merges, so reloading overwrites equal keys without clearing others.
        emojiMap.putAll(gson.fromJson<Map<String, String>>(jsonString, type))
    }
}
