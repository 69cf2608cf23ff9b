/*
 * Holds an NDeviceOut as data, built from a hash code and device.
 */
package app.devices

import com.synevik.library.repository.models.remote.customer.NDeviceOut

class DeviceWrapper(hashCode: Int,
                    val data: NDeviceOut)
