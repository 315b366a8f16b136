/*
 * Loads the search map of album keys to text pairs in the background, then publishes album names
 * on the main thread. execute seeds engMap from searchMap and adds an entry for each recognized
 * label id that has resource text. It then copies each pair's first value into albumNameMap before
 * calling the callback. Each execute cancels and awaits the previous job, and the lifecycle
 * observer cancels the job when the host is destroyed.
 */
package com.ralsadex.gallery.smartalbums.search

import android.text.TextUtils
import android.util.Log
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.search.AlbumKey
import com.ralsadex.gallery.data.database.PictureLabelDatabase
import com.ralsadex.gallery.data.item.PairCompat
import com.tclhz.gallery.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LoadSearchMapTask(
    private val host: FragmentActivity,
    private val engMap: MutableMap<AlbumKey, PairCompat<String, String>>,
    private val albumNameMap: MutableMap<AlbumKey, String>,
    private val searchMap: Map<AlbumKey, PairCompat<String, String>>?,
    private val callback: Callback?) {

    private var job: Job? = null

    /**
     * The job runs in GlobalScope, so this observer is what stops it on destroy. It unregisters
     * itself first, so it fires once.
     */
    init {
        host.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    source.lifecycle.removeObserver(this)
                    cancelWithReason("life destroyed")
                }
            }
        })
    }

    fun cancel() {
        cancelWithReason()
    }

    fun cancelWithReason(reason: String? = null) {
        job?.cancel(reason ?: "user req cancel")
        job = null
    }

    fun execute() {
        val appCxt = host.applicationContext
        val previous = job
        cancelWithReason("cancel pre task")
        job = GlobalScope.launch(Dispatchers.IO) {
            // Waiting for the cancelled job keeps two coroutines from mutating engMap at once.
            previous?.join()
            engMap.clear()
            if (!searchMap.isNullOrEmpty()) {
                engMap.putAll(searchMap)
            }
            // load data
            val labIds = appCxt.resources.getIntArray(R.array.google_ml_kit_img_label_id)
            val labTexts = appCxt.resources.getStringArray(R.array.google_ml_kit_img_label_text)
            val labelTextMap = SparseArrayCompat<String>(labIds.size)
            // Texts are paired with ids by index, so the text array must be at least as long as
            // the id array.
            labIds.forEachIndexed { index, id -> labelTextMap.put(id, labTexts[index]) }
            val recognizedLabelIds = PictureLabelDatabase.getInstance(appCxt).labelDao().getLabelIndexes()
            Log.d("SearchActivity", "recognizedLabelIds size = ${recognizedLabelIds.size}")
            val tmpIds = mutableListOf<Int>()
            recognizedLabelIds.forEach { id ->
                if (!isActive) {
                    engMap.clear()
                    return@launch
                }
                val text = labelTextMap[id]
                // tmpIds skips ids the database returns more than once. A label entry replaces any
                // searchMap entry with the same key.
                if (!tmpIds.contains(id) && !TextUtils.isEmpty(text)) {
                    tmpIds.add(id)
                    engMap[AlbumKey(id, 4)] = PairCompat(text, text)
                }
            }
            withContext(Dispatchers.Main.immediate) {
               // Map writes and the callback happen only while the activity is alive. A cancel
               // during the copy leaves albumNameMap empty and skips the callback.
               if (!host.isFinishing && !host.isDestroyed) {
                   albumNameMap.clear()
                   engMap.forEach {
                       if (!isActive) {
                           albumNameMap.clear()
                           return@withContext
                       }
                       albumNameMap[it.key] = it.value.first
                   }
                   callback?.onFinished()
               }
            }
        }
    }

    interface Callback {
        fun onFinished()
    }
}
