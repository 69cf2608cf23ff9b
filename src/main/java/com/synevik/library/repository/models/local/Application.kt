/*
 * Gson model that wraps an ApplicationData under the JSON key "data".
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Application {

    @Expose
    @SerializedName("data")
    private var data: ApplicationData? = null
}
