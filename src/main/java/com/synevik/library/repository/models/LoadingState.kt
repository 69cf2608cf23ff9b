/*
 * Represents a load as Loading, as Loaded with its data, or as Error with a message, each with an
 * optional tag; Nothing lets Loading and Error fit any LoadingState<T>.
 */
package com.synevik.library.repository.models

import app.exception.ApiException

sealed class LoadingState<out T>(val tag: String? = null) {

    class Loading(tag: String? = null) : LoadingState<Nothing>(tag)

    class Loaded<T>(val data: T, tag: String? = null) : LoadingState<T>(tag)

    class Error(tag: String? = null, val message: String?) : LoadingState<Nothing>(tag) {
        val exception: ApiException? = null
    }
}
