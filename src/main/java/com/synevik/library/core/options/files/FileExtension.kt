/*
 * Holds a display title and its extension strings as a serializable value. It overrides equals and
 * hashCode because the data-class versions would compare the array by identity.
 */
package com.synevik.library.core.options.files

import java.io.Serializable

data class FileExtension(
    val title: String,
    val extensions: Array<String>,
) : Serializable {
    /**
     * Wraps the single extension in a one-element array, so this form equals the array form with
     * that one entry.
     */
    constructor(
        title: String,
        extension: String,
    ) : this(title, arrayOf(extension))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileExtension

        if (title != other.title) return false
        // Arrays are compared by content, not by reference
        if (!extensions.contentEquals(other.extensions)) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode() * 31 + extensions.contentHashCode()
    }
}
