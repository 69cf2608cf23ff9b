/*
 * Gson model for a single section: each property is bound to a JSON key by @SerializedName, and
 * the constructor defaults stand in for keys missing from the payload.
 */
package app.sections

import com.google.gson.annotations.SerializedName
import rating.NKbRatingsCount as RatingsCount

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * which keeps these defaults for absent keys; ratingsCount is the only field left null.
 */
data class NKbSection(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("slug")
    val slug: String = "",
    @SerializedName("position")
    val position: Int = 0,
    @SerializedName("articlesCount")
    val articlesCount: Int = 0,
    @SerializedName("authors")
    val authors: List<Int> = emptyList(),
    @SerializedName("category")
    val category: Int = 0,
    @SerializedName("categorySlug")
    val categorySlug: String = "",
    @SerializedName("viewers")
    val viewers: Int = 0,
    @SerializedName("updatedAt")
    val updatedAt: String = "",
    @SerializedName("ratingsCount")
    val ratingsCount: RatingsCount? = null,
    @SerializedName("createdAt")
    val createdAt: String = ""
)
