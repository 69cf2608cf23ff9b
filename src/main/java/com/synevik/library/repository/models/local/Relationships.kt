package com.synevik.library.repository.models.local

import y7.a_2
import y7.c_2

/**
 * Links one Application, private and null until set.
 */
class Relationships {

    @a_2
    @c_2("application")
    private var application: Application? = null
}
