/*
 * Result listener whose error and success hooks default to no-ops.
 */
package com.synevik.library.core

abstract class Callback<T> {
    open fun onError(message: String) {}
    open fun onSuccess(value: T) {}
}
