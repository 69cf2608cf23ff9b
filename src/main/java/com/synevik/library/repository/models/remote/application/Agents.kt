/*
 * Deserialized agent list response: agent records keyed by integer id under "data", plus a "meta"
 * section.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Agents {
    @Expose
    @SerializedName("data")
    val agentsData: Map<Int, NApplicationAgent>? = null

    @Expose
    @SerializedName("meta")
    private val meta: Meta? = null
}
