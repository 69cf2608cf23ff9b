/*
 * Maps the "notify" key of a JSON object to a private Event field through Gson.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.socket.Event

internal class Meta {

    @Expose
    @SerializedName("notify")
    private var notify: Event? = null

}
