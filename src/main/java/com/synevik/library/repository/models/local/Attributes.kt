/*
 * Gson model of device and app attributes, with each field mapped to a snake_case JSON key. Every
 * field is marked @Expose, so a Gson that requires exposure still includes it. All fields are
 * nullable and default to null, except sessions.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Attributes {

    @Expose
    @SerializedName("sdk_version")
    var sdkVersion: String? = null

    /**
     * The Kotlin name id maps to the JSON key device_id.
     */
    @Expose
    @SerializedName("device_id")
    var id: String? = null

    @Expose
    @SerializedName("timezone")
    var timezone: String? = null

    @Expose
    @SerializedName("locale")
    var locale: String? = null

    @Expose
    @SerializedName("app_version")
    var appVersion: String? = null

    @Expose
    @SerializedName("os_version")
    var osVersion: String? = null

    /**
     * Space and memory values are Long, while the date-like fields first_launch and last_seen are
     * kept as strings.
     */
    @Expose
    @SerializedName("device_total_space")
    private var deviceTotalSpace: Long? = null

    @Expose
    @SerializedName("device_free_space")
    private var deviceFreeSpace: Long? = null

    @Expose
    @SerializedName("device_free_memory")
    var deviceFreeMemory: Long? = null

    @Expose
    @SerializedName("first_launch")
    private var firstLaunch: String? = null

    @Expose
    @SerializedName("last_seen")
    private var lastSeen: String? = null

    /**
     * This is non-null with a default of 0, so Gson always writes it, while Gson leaves out null
     * fields by default.
     */
    @Expose
    @SerializedName("sessions")
    var sessions: Int = 0

    @Expose
    @SerializedName("network")
    var network: String? = null

    @Expose
    @SerializedName("device_manufacturer")
    var deviceManufacturer: String? = null

    @Expose
    @SerializedName("device_model")
    var deviceModel: String? = null

    @Expose
    @SerializedName("jailbroken")
    private var jailbroken: Boolean? = null
}
