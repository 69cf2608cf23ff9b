package com.synevik.library.repository.models.remote.device.new_api

import com.synevik.library.core.models.user.HCUser

/**
 * Answer of the device calls: {"data":{"id"},"included":[{"id","type":"customers","user":{...}}]}.
 */
class NDeviceResponse(
    val data: NDeviceData = NDeviceData(),
    val included: List<NDeviceIncluded> = emptyList()
)

class NDeviceData(val id: Int = -1)

class NDeviceIncluded(
    val id: Int = 0,
    val type: String = "",
    val user: HCUser? = null
)
