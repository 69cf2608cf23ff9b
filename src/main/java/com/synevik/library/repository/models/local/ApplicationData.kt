package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Internal, so it is visible only within this module; both fields start null.
 */
internal class ApplicationData {

    @a_2
    @c_2("id")
    private var id: Int? = null

    @a_2
    @c_2("type")
    private var type: String? = null
}
