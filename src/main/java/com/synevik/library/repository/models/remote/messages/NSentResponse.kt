/*
 * Wraps one message under data, which only Gson or this class can set.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

class NSentResponse {

    @SerializedName("data")
    var data: NMessage? = null
        private set
}
