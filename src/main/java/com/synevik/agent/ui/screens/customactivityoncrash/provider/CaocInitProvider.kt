/*
 * Installs the CustomActivityOnCrash crash handler as soon as Android creates this provider, which
 * for a registered provider happens during process start before Application.onCreate. All of its
 * data operations are empty stubs that return null or zero.
 */
package com.synevik.agent.ui.screens.customactivityoncrash.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import cat.ereza.customactivityoncrash.CustomActivityOnCrash

class CaocInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        CustomActivityOnCrash.install(context)
        // Returning false reports that the provider did not load, which costs nothing here because
        // it serves no data.
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int = 0
}
