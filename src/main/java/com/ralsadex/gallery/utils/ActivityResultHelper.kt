/*
 * Launches activities and IntentSenders for a result through the host activity's
 * ActivityResultRegistry while keeping a request-code-and-callback style. Each launch registers a
 * launcher under a key built from its request code, stores it in one of two sparse arrays, and
 * launches it. When the result arrives, a companion dispatch function unregisters that launcher
 * and passes the code, result code and data to the optional callback. A lifecycle observer added
 * in the constructor unregisters every stored launcher once the host is DESTROYED.
 */
package com.ralsadex.gallery.utils

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.collection.SparseArrayCompat
import androidx.collection.forEach
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityResultHelper constructor(private val hostActivity: FragmentActivity) {

    /**
     * Receives the request code the launch used, plus the result code and data from the
     * ActivityResult.
     */
    interface ResultCallback {
        fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    // Placeholder contract: launches an empty intent and always yields an empty string.
    object ConstantStringContract: ActivityResultContract<String, String>() {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent()
        }

        override fun parseResult(resultCode: Int, intent: Intent?): String {
            return ""
        }
    }

    /**
     * Launchers keyed by request code; entries stay in the arrays after their result is
     * dispatched.
     */
    private val intentLaunchers = SparseArrayCompat<ActivityResultLauncher<Intent>>()
    private val intentSenderLaunchers = SparseArrayCompat<ActivityResultLauncher<IntentSenderRequest>>()

    init {
        // Observe the host on the main thread and unregister the activity launchers once it is destroyed.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            hostActivity.lifecycle.addObserver(object: LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // On ON_DESTROY the state is already DESTROYED; the observer removes itself
                    // before the launchers are unregistered.
                    if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        source.lifecycle.removeObserver(this)
                        onHostDestroyed(this@ActivityResultHelper)
                    }
                }

            })
        }
    }

    private fun unregisterLaunchers() {
        // Unregisters every launcher still held, including ones already unregistered when their
        // result came back.
        intentLaunchers.forEach { key, value ->
            value.unregister()
        }
        intentSenderLaunchers.forEach { key, value ->
            value.unregister()
        }
    }

    fun getHostActivity(): FragmentActivity {
        return hostActivity
    }

    fun startActivityForResult(intent: Intent, requestCode: Int, callback: ResultCallback?) {
        launchActivityForResult(intent, requestCode, callback, null)
    }

    fun launchActivityForResult(intent: Intent, requestCode: Int, callback: ResultCallback? = null, options:  Bundle? = null) {
        // Request code 5 gives key ARH_5; a second launch with code 5 unregisters the first
        // launcher, so only the newest callback can receive a result.
        intentLaunchers.get(requestCode)?.unregister()
        // The key is registered here with the placeholder contract and a no-op callback, then
        // again just below with StartActivityForResult; only that second launcher is stored and
        // launched.
        hostActivity.activityResultRegistry.register("ARH_${requestCode}", ConstantStringContract, ::ignoreStartInput)
        val launcher = hostActivity.activityResultRegistry.register("ARH_${requestCode}", ActivityResultContracts.StartActivityForResult()) {
            dispatchActivityResult(intentLaunchers, requestCode, callback, it)
        }
        intentLaunchers.put(requestCode, launcher)
        // StartActivityForResult reads this extra as the options bundle for the launch.
        options?.let {
            intent.putExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE, it)
        }
        launcher.launch(intent)
    }

    /**
     * Same flow under ISRH_ keys and a separate array, so an activity launch and an IntentSender
     * launch can share a request code without replacing each other.
     */
    fun launchIntentSenderForResult(intent: IntentSender, requestCode: Int, fillIntent: Intent?, flagsMask: Int, flagsValues: Int, callback: ResultCallback?) {
        intentSenderLaunchers.get(requestCode)?.unregister()
        hostActivity.activityResultRegistry.register("ISRH_${requestCode}", ConstantStringContract, ::ignoreStartIntentSenderInput)
        val launcher = hostActivity.activityResultRegistry.register("ISRH_${requestCode}", ActivityResultContracts.StartIntentSenderForResult()) {
            dispatchIntentSenderResult(intentSenderLaunchers, requestCode, callback, it)
        }
        intentSenderLaunchers.put(requestCode, launcher)
        // setFlags takes values first and mask second, the reverse of this method's parameter
        // order.
        val req = IntentSenderRequest.Builder(intent)
            .setFillInIntent(fillIntent)
            .setFlags(flagsValues, flagsMask).build()
        launcher.launch(req)
    }

    /**
     * No fill-in intent and a zero mask, so no flags are changed.
     */
    fun startIntentSenderForResult(intent: IntentSender, requestCode: Int, callback: ResultCallback?) {
        launchIntentSenderForResult(intent, requestCode, null, 0, 0, callback)
    }

    companion object {

        private fun ignoreStartInput(input: String) {

        }

        private fun ignoreStartIntentSenderInput(input: String) {

        }

        private fun onHostDestroyed(helper: ActivityResultHelper) {
            helper.unregisterLaunchers()
        }

         /**
          * Unregisters the launcher found for the code, so each launcher delivers one result; the
          * callback runs even if the array holds nothing for that code.
          */
         private fun<T> dispatchActivityResult(requestLaunchers: SparseArrayCompat<ActivityResultLauncher<T>>, requestCode: Int, callback: ResultCallback?, result: ActivityResult) {
            val launcher = requestLaunchers.get(requestCode)
            launcher?.unregister()
            callback?.onResult(requestCode, result.resultCode, result.data)
        }

        /**
         * Same steps as dispatchActivityResult, used for IntentSender launches.
         */
        private fun<T> dispatchIntentSenderResult(requestLaunchers: SparseArrayCompat<ActivityResultLauncher<T>>, requestCode: Int, callback: ResultCallback?, result: ActivityResult) {
            val launcher = requestLaunchers.get(requestCode)
            launcher?.unregister()
            callback?.onResult(requestCode, result.resultCode, result.data)
        }
    }
}
