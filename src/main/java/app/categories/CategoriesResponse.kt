/*
 * Gson-mapped wrapper for a category list reply: the category list plus a success flag, which
 * default to empty and false when absent.
 */
package app.categories

import com.google.gson.annotations.SerializedName

data class CategoriesResponse(

	@SerializedName("data") val data: List<Category> = emptyList(),
	@SerializedName("success") val success: Boolean = false

) {
        override fun toString(): String {
                return "NKbCategoriesResponse(data=$data, success=$success)"
        }
}
