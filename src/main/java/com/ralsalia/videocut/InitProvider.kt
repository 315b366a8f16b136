/*
 * Passes the Application to AppHolder.INSTANCE.init when the provider is created. For a provider
 * declared in the manifest, Android does this before Application.onCreate. Every data method is an
 * empty stub that returns null or 0.
 */
package com.ralsalia.videocut

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import app.resources.AppHolder

class InitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Runs on the main thread during process start, so any work inside init delays launch.
        AppHolder.INSTANCE.init(context!!.applicationContext as Application)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

}
