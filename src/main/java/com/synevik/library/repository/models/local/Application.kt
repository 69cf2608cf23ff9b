package com.synevik.library.repository.models.local

import y7.a_2
import y7.c_2

/**
 * Holds one optional ApplicationData, which starts null.
 */
class Application {

    @a_2
    @c_2("data")
    private var data: ApplicationData? = null
}
