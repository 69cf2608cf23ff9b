/*
 * Maps an upload response's snake_case JSON keys onto camelCase properties through Gson. Every
 * field carries @Expose, so a Gson set to honor only exposed fields still fills them all. Only
 * publicId, format, bytes, url and originalFilename are public; the rest are private with no
 * accessors here, so they are filled during parsing but not readable from outside.
 */
package com.synevik.library.repository.models.upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NResponseUpload {

    @Expose
    @SerializedName("created_at")
    private var createdAt: String? = null

    @Expose
    @SerializedName("etag")
    private var etag: String? = null

    @Expose
    @SerializedName("height")
    private var height: Int? = null

    @Expose
    @SerializedName("public_id")
    var publicId: String? = null

    @Expose
    @SerializedName("version")
    private var version: Int? = null

    @Expose
    @SerializedName("signature")
    private var signature: String? = null

    @Expose
    @SerializedName("width")
    private var width: Int? = null

    @Expose
    @SerializedName("format")
    var format: String? = null

    @Expose
    @SerializedName("resource_type")
    private var resourceType: String? = null

    /**
     * With no element type given, Gson fills this list with generic values, such as Double for
     * JSON numbers and maps for JSON objects.
     */
    @Expose
    @SerializedName("tags")
    private var tags: List<Any?>? = null

    /**
     * Long rather than Int, so sizes beyond the Int range still fit.
     */
    @Expose
    @SerializedName("bytes")
    var bytes: Long? = null

    @Expose
    @SerializedName("type")
    private var type: String? = null

    @Expose
    @SerializedName("url")
    var url: String? = null

    @Expose
    @SerializedName("secure_url")
    private var secureUrl: String? = null

    @Expose
    @SerializedName("original_filename")
    var originalFilename: String? = null
}
