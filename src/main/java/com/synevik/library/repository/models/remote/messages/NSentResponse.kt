package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName as c_2

class NSentResponse {

    /**
     * This is null when the response carries no data, and it is read-only outside the class.
     */
    @c_2("data")
    var data: NMessage? = null
        private set
}
