package com.synevik.library.repository.models.remote.customer

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Device

/**
 * Body of POST api/v2/devices and PATCH api/v2/devices/{id}: the device with its attributes, the
 * user handed to the SDK, the stored customer id and the application id.
 */
class NDeviceOut(
    val device: Device,
    val user: HCUser?,
    val customerId: Int?,
    val applicationId: Int
) {
    val userModelId: String?
        get() = user?.userId
}
