package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Links one Application, private and null until set.
 */
class Relationships {

    @a_2
    @c_2("application")
    private var application: Application? = null
}
