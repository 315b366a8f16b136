/*
 * Ties audio focus for media playback to a lifecycle: ON_PAUSE abandons focus, and every ON_RESUME
 * after the first requests it again after a 1.2 second delay. The shared listening flag links the
 * two, since pausing clears it and the delayed request checks it, so a pause inside the delay
 * stops the pending request. Focus changes reported by the system are passed unchanged to the
 * onFocusChange callback.
 */
package com.ralsalia.videocut.observer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Handler
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.resources.AppHolder

class AudioFocusChangeObserver(
    private val context: Context?,
    private val onFocusChange: (focusState: Int) -> Unit
) : LifecycleObserver {

    private var audioManager: AudioManager? = null
    private var initialized = false
    /**
     * Cleared by abandonFocus and set again on resume; the delayed runnable reads it on the main
     * looper to decide whether to still request focus.
     */
    private var listening = true
    private val handler = Handler(AppHolder.application.mainLooper)

    /**
     * One request object is used for both requesting and abandoning, so the abandon call matches
     * the earlier request; delayed gain is accepted, so focus may be granted later through the
     * listener.
     */
    private val focusRequest: AudioFocusRequest =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).run {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            )
            setAcceptsDelayedFocusGain(true)
            setOnAudioFocusChangeListener { focusState ->
                onFocusChange.invoke(focusState)
            }
            build()
        }

    companion object {
        private const val TAG = "AudioFocusChangeObserver"
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun connectListener() {
        // The first resume only marks the observer as started; focus is requested on later resumes.
        if (!initialized) {
            initialized = true
            return
        }

        listening = true
        audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The request runs 1200 ms later on the main looper, and only if no pause has cleared
        // listening in the meantime.
        handler.postDelayed({
            if (listening) {
                val result = requestFocus()
                Log.d(TAG, "connectListener.. requestCode: $result")
            }
        }, 1200)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disconnectListener() {
        abandonFocus()
        Log.d(TAG, "disconnectListener")
    }

    fun abandonFocus(): Int {
        if (audioManager == null) {
            audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        listening = false
        // Returns the AudioManager result code, or -1 when no manager is held.
        return audioManager?.abandonAudioFocusRequest(focusRequest) ?: -1
    }

    fun requestFocus(): Int {
        if (audioManager == null) {
            audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        return audioManager?.requestAudioFocus(focusRequest) ?: -1
    }
}
