/*
 * Holds one category mapped by Gson from JSON keys named by @SerializedName. Because every
 * constructor parameter has a default, Kotlin also generates a no-argument constructor, so fields
 * missing from the JSON keep these defaults.
 */
package app.categories

import com.google.gson.annotations.SerializedName

/**
 * The seven SEO-style string fields are nullable, so they can hold null when the JSON sends null,
 * while the other fields are declared non-null.
 */
data class Category(

	@SerializedName("id")
	val id: Int = 0,

	@SerializedName("title")
	val title: String = "",

	@SerializedName("slug")
	val slug: String = "",

	@SerializedName("position")
	val position: Int = 0,

	@SerializedName("description")
	val description: String = "",

	@SerializedName("logo")
	val logo: String? = "",

	@SerializedName("metaDescription")
	val metaDescription: String? = "",

	@SerializedName("metaKeywords")
	val metaKeywords: String? = "",

	@SerializedName("ogDescription")
	val ogDescription: String? = "",

	@SerializedName("ogImage")
	val ogImage: String? = "",

	@SerializedName("ogTitle")
	val ogTitle: String? = "",

	@SerializedName("pageTitle")
	val pageTitle: String? = "",

	@SerializedName("createdAt")
	val createdAt: String = "",
) {
        /**
         * Builds the string by hand from all thirteen properties in declaration order with the
         * NKbCategory prefix; a property added to the constructor is left out here unless it is
         * added too.
         */
        override fun toString(): String {
                return "NKbCategory(" +
                        "id=$id, " +
                        "title=$title, " +
                        "slug=$slug, " +
                        "position=$position, " +
                        "description=$description, " +
                        "logo=$logo, " +
                        "metaDescription=$metaDescription, " +
                        "metaKeywords=$metaKeywords, " +
                        "ogDescription=$ogDescription, " +
                        "ogImage=$ogImage, " +
                        "ogTitle=$ogTitle, " +
                        "pageTitle=$pageTitle, " +
                        "createdAt=$createdAt)"
        }
}
