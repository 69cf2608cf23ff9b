package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds one optional ApplicationData, which starts null.
 */
class Application {

    @a_2
    @c_2("data")
    private var data: ApplicationData? = null
}
