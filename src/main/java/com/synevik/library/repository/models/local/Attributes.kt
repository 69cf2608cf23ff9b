package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field starts null except sessions, so an unset value stays distinct from zero.
 */
class Attributes {

    @a_2
    @c_2("sdk_version")
    var sdkVersion: String? = null

    @a_2
    @c_2("device_id")
    var id: String? = null

    @a_2
    @c_2("timezone")
    var timezone: String? = null

    @a_2
    @c_2("locale")
    var locale: String? = null

    @a_2
    @c_2("app_version")
    var appVersion: String? = null

    @a_2
    @c_2("os_version")
    var osVersion: String? = null

    @a_2
    @c_2("device_total_space")
    private var deviceTotalSpace: Long? = null

    @a_2
    @c_2("device_free_space")
    private var deviceFreeSpace: Long? = null

    @a_2
    @c_2("device_free_memory")
    var deviceFreeMemory: Long? = null

    @a_2
    @c_2("first_launch")
    private var firstLaunch: String? = null

    @a_2
    @c_2("last_seen")
    private var lastSeen: String? = null

    /**
     * Non-null and starts at 0, unlike the other fields.
     */
    @a_2
    @c_2("sessions")
    var sessions: Int = 0

    @a_2
    @c_2("network")
    var network: String? = null

    @a_2
    @c_2("device_manufacturer")
    var deviceManufacturer: String? = null

    @a_2
    @c_2("device_model")
    var deviceModel: String? = null

    @a_2
    @c_2("jailbroken")
    private var jailbroken: Boolean? = null
}
