/*
 * Gson model for an application reference that holds a nullable numeric id and a nullable type
 * string.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ApplicationData {

    @Expose
    @SerializedName("id")
    private var id: Int? = null

    @Expose
    @SerializedName("type")
    private var type: String? = null
}
