/*
 * Gson type token that keeps the List<Emoji> type at runtime.
 */
package app.emoji

import com.google.gson.reflect.TypeToken

class EmojiListType : TypeToken<List<Emoji>>()
