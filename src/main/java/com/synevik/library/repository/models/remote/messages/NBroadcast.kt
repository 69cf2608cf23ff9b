/*
 * Describes a broadcast by numeric id, type and sending type; the chat number is private and is
 * filled only through Gson.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NBroadcast (
    @SerializedName("id") val id: Int = 0,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("sendingType") val sendingType: Int = 0,
    @SerializedName("chat") private val broadcastChat: Int = 0,

) {
    companion object
}
