/*
 * Gson model that nests an Application under the JSON key "application".
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Relationships {

    @Expose
    @SerializedName("application")
    private var application: Application? = null
}
