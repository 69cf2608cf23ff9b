package com.synevik.library.repository.models.local

import y7.a_2
import y7.c_2

/**
 * Holds one DeviceData, null until it is assigned.
 */
class Device {

    @a_2
    @c_2("data")
    var data: DeviceData? = null
}
