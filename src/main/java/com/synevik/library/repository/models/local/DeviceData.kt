/*
 * Gson model of a device entry that holds a type, Relationships pointing to the application, and
 * Attributes, which is the only field visible outside the class.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceData {

    @Expose
    @SerializedName("type")
    private var type: String? = null

    @Expose
    @SerializedName("relationships")
    private var relationships: Relationships? = null

    @Expose
    @SerializedName("attributes")
    var attributes: Attributes? = null
}
