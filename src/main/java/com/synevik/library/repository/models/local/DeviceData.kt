package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only attributes is public; type and relationships are private with no accessors.
 */
class DeviceData {

    @a_2
    @c_2("type")
    private var type: String? = null

    @a_2
    @c_2("relationships")
    private var relationships: Relationships? = null

    @a_2
    @c_2("attributes")
    var attributes: Attributes? = null
}
