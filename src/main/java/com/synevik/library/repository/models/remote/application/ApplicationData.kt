/*
 * Wraps an application resource from the API, holding its attributes plus the id, type and
 * customer_authentication_secret fields, each of which stays null when absent from the JSON.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApplicationData {
    @Expose
    @SerializedName("attributes")
    val attributes: AppAttributes? = null

    @Expose
    @SerializedName("customer_authentication_secret")
    private val customerAuthenticationSecret: String? = null

    @Expose
    @SerializedName("id")
    private val id: Int? = null

    @Expose
    @SerializedName("type")
    private val type: String? = null
}
