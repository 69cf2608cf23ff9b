/*
 * Singleton that loads the emoji catalogue and a simple emoji map from app assets and answers
 * lookups by alias, by literal emoji or by a :name: token. loadEmojis must run first; it fills
 * allEmojis and two hash indexes keyed by alias and by emoji string. replaceAliases scans text for
 * :name: tokens and substitutes each one through findEmoji.
 */
package app.emoji

import android.content.Context
import com.google.gson.GsonBuilder

object EmojiManager : EmojiEncoder() {

    /**
     * When two entries share an alias, the later one in the JSON wins, because putAll overwrites
     * existing keys.
     */
    private var aliasIndex: MutableMap<String, Emoji> = HashMap()
    private var emojiIndex: MutableMap<String, Emoji> = HashMap()
    private val allEmojis = mutableListOf<Emoji>()
    private val simpleEmojis = SimpleEmojiMap()

    fun replaceAliases(inputString: String?): String? {
        if (inputString == null) return null
        val regex = emojiPattern.toRegex()
        // Group 1 is the name without colons; a token with no match becomes an empty string, so it
        // is removed.
        return regex.replace(inputString) {
            val alias = it.groups[1]?.value
            val emoji = findEmoji(alias)
            emoji?.emoji ?: ""
        }
    }

    fun findEmoji(candidate: String?): Emoji? {
        if (candidate == null) return null

        // 1. strict match by simple emoji map
        val simpleMatched = simpleEmojis.lookup(candidate)
        if (simpleMatched != null) {
            // A simple map hit returns a new Emoji that holds only the emoji string, with all
            // other metadata at defaults.
            val emoji = Emoji()
            emoji.emoji = simpleMatched
            return emoji
        }

        // 2. strict match by aliases
        val aliasMatched = aliasIndex[candidate] ?: aliasIndex[""]
        if (aliasMatched != null) {
            return aliasMatched
        }

        // 3. strict match by emoji
        val emojiMatched = emojiIndex[candidate] ?: emojiIndex[""]
        if (emojiMatched != null) {
            return emojiMatched
        }

        // 4. complex emoji handling
        val matcher = emojiPattern.matcher(candidate)
        if (matcher.find()) {
            val match = matcher.group(1)
            return aliasIndex[match ?: ""]
        }
        return null
    }

    fun containsAlias(code: String): Boolean {
        return aliasIndex.containsKey(code)
    }

    fun loadEmojis(context: Context) {
        simpleEmojis.load(context)
        // The simple map reloads on every call, while the catalogue is skipped once aliasIndex has
        // entries.
        if (aliasIndex.isNotEmpty()) {
            return
        }

        try {
            val gson = GsonBuilder().serializeNulls().setLenient().create()
            val emojisStream = context
                .assets
                .open("emoticons/emoji.json")
            val jsonString = emojisStream.bufferedReader().use { it.readText() }
            val type = EmojiListType().type
            val emojis: List<Emoji> = gson.fromJson(jsonString, type)
            allEmojis.addAll(emojis)

            aliasIndex.putAll(allEmojis.flatMap { emoji ->
                emoji.aliases.map { alias -> alias to emoji }
            })
            emojiIndex.putAll(allEmojis.map { emoji ->
                emoji.emoji to emoji
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun containsEmoji(text: String?): Boolean {
        return findEmoji(text) != null
    }
}
