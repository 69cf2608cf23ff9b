/*
 * Gson type token that keeps the Map<String, String> type at runtime.
 */
package app.emoji

import com.google.gson.reflect.TypeToken

class SimpleEmojiMapType : TypeToken<Map<String, String>>()
