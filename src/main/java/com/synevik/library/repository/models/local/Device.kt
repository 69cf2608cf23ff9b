/*
 * Gson model that wraps DeviceData under the JSON key "data".
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Device {

    @Expose
    @SerializedName("data")
    var data: DeviceData? = null
}
