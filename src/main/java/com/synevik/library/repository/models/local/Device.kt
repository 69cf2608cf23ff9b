package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds one DeviceData, null until it is assigned.
 */
class Device {

    @a_2
    @c_2("data")
    var data: DeviceData? = null
}
