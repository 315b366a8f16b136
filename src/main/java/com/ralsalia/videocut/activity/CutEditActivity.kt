/*
 * Opens a video for cutting. It checks media permissions, resolves a path from the "video_path"
 * extra or the intent's data Uri, preloads that path through BitmapLoader, applies any requested
 * brightness and then shows the layout. A refusal leads to a dialog offering exit or the app's
 * settings page, and mNeedReturnFromSetting makes onResume check the permissions again afterwards.
 * Back presses are ignored until a second after onResume and while an active ExitGuard is set.
 */
package com.ralsalia.videocut.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import app.option.ExitGuard
import app.resources.LayoutIds
import app.resources.StringIds
import app.util.BitmapLoader
import app.util.FileUtil
import app.util.MainHandler
import app.util.PermissionUtil
import app.util.ResourceUtil
import app.util.SdkVersion

import java.io.File
import java.util.Locale

class CutEditActivity: AppCompatActivity() {

    /**
     * Set to true by a task that onResume posts with a one-second delay. Until then onBackPressed
     * does nothing.
     */
    private var mCanExit = false
    private var mOptionExitGuard: ExitGuard? = null

    //true once the instance state has been saved
    private var videoSaveState = false

    /**
     * Kept so a repeated denial dismisses the previous dialog before a new one is shown.
     */
    private var mPermissionDialog: Dialog? = null

    /**
     * used to track if it return from dialog or from system permission setting
     */
    private var mNeedReturnFromSetting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isInMultiWindowMode) {
            finish()
        }
        // Reset so that onDestroy releases BitmapLoader unless onSaveInstanceState runs in
        // between.
        videoSaveState = false
        if (PermissionUtil.hasPermissions(this, PermissionUtil.getMediaPermissions())) {
            setupContent()
        }else {
            requestStoragePermission()
        }
    }

    private fun setupContent() {
        // Without an existing file path nothing is shown, and the activity closes.
        if (!loadVideoPath()) {
            finish()
            return
        }
        applyScreenBrightness()
        setContentView(LayoutIds.activity_cut_edit)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // A color of 0 is fully transparent, so the full-screen layout shows through the status
        // bar.
        window.statusBarColor = 0
    }

    private fun loadVideoPath(): Boolean {
        FileUtil.ensureVideoCutDirectory()
        // An explicit path extra takes priority over the intent's data Uri.
        var videoPath = intent.getStringExtra("video_path")
        val videoUri = intent.data
        if (videoPath == null && videoUri != null) {
            videoPath = FileUtil.getDisplayNameOrUri(this, videoUri)
            // Handed on to the screens, which read the path from the "video_path" extra.
            intent.putExtra("video_path", videoPath)
        }
        if (videoPath != null) {
            Log.i("CutEditActivity", "video_path-->$videoPath}")
            if (!File(videoPath).exists()) {
                return false
            }
            // Loads only when nothing is loaded yet, for example after a recreation in which
            // onDestroy skipped the release because state had been saved.
            if (!BitmapLoader.isLoaded()) {
                BitmapLoader.load(videoPath)
            }
            return true
        }
        return false
    }

    private fun requestStoragePermission() {
        val permissions = PermissionUtil.getMediaPermissions().toTypedArray()
        ActivityCompat.requestPermissions(this, permissions, 1)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty result means the request was interrupted, so the activity shows nothing and
            // waits.
            if (grantResults.isEmpty()) {
                return
            }
            // Only the first permission's result decides whether content is set up.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupContent()
            } else {
                showPermissionDialog()
            }
        }
    }

    private fun applyScreenBrightness() {
        var screenBrightness = intent.getFloatExtra(
            "video_screen_bright",
            -1.0f
        )
        // The value -1 marks an absent extra. Example: 0.001 becomes 0.004 where
        // SdkVersion.hasMinBrightnessFloor() is true and stays 0.001 otherwise, and 1.5 is capped
        // at 1.0.
        if (screenBrightness != -1.0f) {
            if (SdkVersion.hasMinBrightnessFloor()) {
                if (screenBrightness <= 0.004) screenBrightness = 0.004f
            } else {
                if (screenBrightness <= 0) screenBrightness = 0f
            }
            if (screenBrightness > 1) screenBrightness = 1.0f
            val lp = window.attributes
            lp.screenBrightness = screenBrightness
            window.attributes = lp
        }
    }

    private fun showPermissionDialog() {
        // The dialog appears only when the system reports no rationale to show, such as after a
        // permanent denial.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                PermissionUtil.getMediaPermissions()[0]
            )
        ) {
            finish()
            return
        }
        if (mPermissionDialog != null) {
            mPermissionDialog!!.dismiss()
        }
        mPermissionDialog = AlertDialog.Builder(this)
            .setTitle(StringIds.video_cut_permission_request)
            .setMessage(StringIds.video_cut_permission_request_message)
            .setNegativeButton(ResourceUtil.getString(StringIds.video_cut_exit).uppercase(
                Locale.getDefault()
            )) { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .setPositiveButton(ResourceUtil.getString(StringIds.video_cut_settings).uppercase(
                Locale.getDefault()
            )) { _, _ ->
                mNeedReturnFromSetting = true
                // Opens this app's detail page in system settings, and onResume re-checks the
                // permissions on return.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.setData(Uri.fromParts("package", packageName, null))
                startActivity(intent)
            }.create()
        mPermissionDialog?.show()
    }

    fun setExitGuard(guard: ExitGuard?) {
        mOptionExitGuard = guard
    }

    fun clearExitGuard() {
        if (mOptionExitGuard != null) {
            mOptionExitGuard = null
        }
    }

    override fun onResume() {
        super.onResume()
        videoSaveState = false
        if (mNeedReturnFromSetting) {
            mNeedReturnFromSetting = false
            // Only reached after the settings button was used. Other resumes skip the permission
            // check.
            if (PermissionUtil.hasPermissions(this@CutEditActivity, PermissionUtil.getMediaPermissions())) {
                setupContent()
            } else {
                requestStoragePermission()
            }
        }
        MainHandler.postDelayed({ mCanExit = true }, 1000)
    }

    override fun finish() {
        super.finish()
        Log.e("CutEditActivity", "ijk4k finish..")
    }

    override fun onBackPressed() {
        Log.i("CutEditActivity", "onBackPressed mCanExit=$mCanExit")
        // Back is consumed while a guard is active or before mCanExit turns true.
        if (mOptionExitGuard == null || !mOptionExitGuard!!.isActive()) {
            if (mCanExit) {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Data loaded by BitmapLoader survives when state was saved, so a recreated instance can
        // reuse it.
        if (!videoSaveState) {
            BitmapLoader.release(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Cleared again in onResume and onCreate, so only a save that is not followed by a resume
        // keeps the loaded data.
        videoSaveState = true
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // Any change, entering or leaving multi-window mode, closes the activity.
        finish()
    }

    companion object

}
