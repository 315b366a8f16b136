/*
 * Implements FileOp for Android 11 and later by delegating most file and media operations to a
 * FileOpHelper. That helper is built in onCreate together with a StorageRequestHelper bound to the
 * host activity and its lifecycleScope. onCreate must run before any other method, because every
 * lateinit field is set there. It also registers an application-wide callback that forwards only
 * the host activity's saved state into storageHelper, and removes it once the host reaches
 * DESTROYED. gainMediaWritePerm blocks the caller until the permission result arrives, while
 * several other methods capture a result from a helper callback and return it right after the
 * helper call.
 */
package com.ralsadex.gallery.access_storage.op

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import fileop.ActivityLifecycleCallbacksAdapter
import app.fileop.FileOp
import app.fileop.FileOpHelper
import java.io.File
import java.io.FileDescriptor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import media.queryFilePath
import storage.StorageRequestHelper

@RequiresApi(Build.VERSION_CODES.R)
class Android11FileOpImpl : FileOp {

    /**
     * Set only in onCreate; reading any of these four fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiScope: LifecycleCoroutineScope
    private lateinit var storageHelper: StorageRequestHelper
    private lateinit var application: Application
    private lateinit var fileOpHelper: FileOpHelper

    override fun renameFolder(destFolderPath: String, newName: String): Boolean {
        return fileOpHelper.renameFolder(destFolderPath, newName)
    }

    /**
     * Requests write permission for [uris] and blocks until the result arrives.
     * @return true if the permission was granted
     */
    override fun gainMediaWritePerm(uris: Collection<Uri>): Boolean {
        return try {
            // Blocks the calling thread until the permission callback resumes the suspended
            // coroutine. The callback is registered before the request is sent, and the
            // continuation is stored before requestMediaWritePerm runs, so the result always has a
            // continuation to resume.
            runBlocking(uiScope.coroutineContext) {
                var continuation: CancellableContinuation<Boolean>? = null
                storageHelper.setMediaWritePermCallback { granted ->
                    storageHelper.setMediaWritePermCallback(null)
                    continuation?.resume(granted)
                }
                suspendCancellableCoroutine<Boolean> {
                    continuation = it
                    storageHelper.requestMediaWritePerm(uris = uris)
                }
            }
        } catch (e: Exception) {
            // Any exception, including cancellation of the UI scope, is logged and reported as
            // permission not granted.
            Log.w(TAG, "gainMediaItemWritePermissionInBg: ", e)
            false
        }
    }

    override fun folderExists(targetFolder: File): Boolean {
        var folderExist: Boolean = false
        // folderExist stays false unless the callback runs before selectFolder returns, reports a
        // folder that was not newly chosen by the user, and gives a non-null uri.
        fileOpHelper.selectFolder(targetFolder) { newUserSelect, folderUri ->
            folderExist = newUserSelect.not() && folderUri != null
        }
        return folderExist
    }

    override fun deleteMediaItem(sourceMediaUri: Uri): Boolean {
        // An unresolvable uri returns false without trying to delete anything.
        val path = application.contentResolver.queryFilePath(sourceMediaUri)
        if (path == null) {
            Log.w(TAG, "deleteMediaItem: can not resolve $sourceMediaUri")
            return false
        }
        return deleteFileByPath(path)
    }

    override fun copyFile(sourceFilePath: String, destFilePath: String, mimeType: String?): Boolean {
        return fileOpHelper.copyFile(sourceFilePath, destFilePath, mimeType)
    }

    override fun createMediaFile(destFilePath: String, mimeType: String?, useTemp: Boolean, controller: FileOp.ContentWriter): Boolean {
        return fileOpHelper.createMediaFile(destFilePath, mimeType, useTemp, controller)
    }

    override fun copyMediaToFolder(sourceMediaUri: Uri, destFolderPath: String): Boolean {
       return fileOpHelper.copyOrMoveToFolder(destFolderPath, sourceMediaUri, isMove = false)
    }

    override fun onCreate(hostActivity: FragmentActivity, savedInstanceState: Bundle?) {
        uiScope = hostActivity.lifecycleScope
        storageHelper = StorageRequestHelper(hostActivity, savedInstanceState)
        application = hostActivity.application
        fileOpHelper = FileOpHelper(application, storageHelper, uiScope)

        val saveStateCallback = ActivitySaveStateCallbacks(hostActivity, this)
        // Registered on the application because instance-state saving is observed through activity
        // lifecycle callbacks rather than on the activity itself.
        application.registerActivityLifecycleCallbacks(saveStateCallback)
        val lifecycleObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Checks the current state rather than the event, so cleanup happens on
                // ON_DESTROY. It drops both the observer and the application callback so neither
                // keeps the destroyed activity referenced.
                if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    source.lifecycle.removeObserver(this)
                    application.unregisterActivityLifecycleCallbacks(saveStateCallback)
                }
            }
        }
        hostActivity.lifecycle.addObserver(lifecycleObserver)
        Log.i(TAG, "onCreate: R file op")
    }

    override fun moveMediaToFolder(sourceMediaUri: Uri, destFolderPath: String): Boolean {
        return fileOpHelper.copyOrMoveToFolder(destFolderPath, sourceMediaUri, isMove = true)
    }

    override fun copyFileAndGetNewUri(sourceFilePath: String, destFolderPath: String): Uri? {
        // cnt receives the new uri only if the callback fires before copyOrMoveToFolder returns;
        // otherwise the method returns null.
        var cnt: Uri? = null
        // Wraps the plain path as a file uri so it goes through the same copyOrMoveToFolder path
        // as media uris.
        val src = Uri.fromFile(File(sourceFilePath))
        fileOpHelper.copyOrMoveToFolder(destFolderPath, src, isMove = false) {
            cnt = it
        }
        return cnt
    }

    override fun openFileDescriptor(absPath: String, writePermissionNeeded: Boolean): FileDescriptor? {
        return fileOpHelper.openFileDescriptor(absPath, writePermissionNeeded)
    }

    fun deleteFileByPath(fileAbsPath: String): Boolean {
       return fileOpHelper.deleteFileInChosenFolder(fileAbsPath)
    }

    companion object {
        private const val TAG: String = "Android11FileOpImpl"
    }

    /**
     * Application callbacks fire for every activity, so this class compares by reference to act
     * only for the host activity.
     */
    private class ActivitySaveStateCallbacks(
            private val activity: FragmentActivity,
            private val impl: Android11FileOpImpl
    ): ActivityLifecycleCallbacksAdapter() {
        override fun onActivitySaveInstanceState(act: Activity, outState: Bundle) {
            super.onActivitySaveInstanceState(act, outState)
            if (activity == act) {
                Log.d(TAG, "onActivitySaveInstanceState")
                // Passes outState to storageHelper so it can write its own state alongside the
                // activity's.
                impl.storageHelper.onSaveInstanceState(outState)
            }
        }
    }
}
