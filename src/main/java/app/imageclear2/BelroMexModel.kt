/*
 * Ranks the images inside each group of the map by a score from a bridge component, then reorders
 * each group's list in place so higher scores come first. startBelroMex resolves and binds the
 * component, runs the scoring on a background job, and suspends until that job resumes it.
 * cancelBelroMex and cancelling the caller both stop the job through the shared cancelled flag.
 * The volatile flags scanning, starting and cancelled are shared between the caller, the job and
 * other threads, and isIdle reports scanning.
 */
package app.imageclear2

import android.content.Context
import android.util.Log
import androidx.collection.ArrayMap
import app.component.BridgeComponent
import app.res.AppContextHolder
import imageclear.data.ImagePathTimeScoreSimIndex
import java.util.Hashtable
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import router.RouterHelper

class BelroMexModel {

    companion object BelroMexCompanion {

        /**
         * Set for each run so cancelBelroMex can reach the component, and cleared again by
         * cancelBelroMex.
         */
        @Volatile
        private var belroMexManager: BridgeComponent? = null

        @Volatile
        private var cancelled = false

        @Volatile
        private var starting = false

        @Volatile
        private var scanning = false

        // Prefers the top shot manager and falls back to the blur score one when it is not ready
        private fun createBelroMexManager(context: Context): BridgeComponent {
            val routerHelper = RouterHelper.getInstance()
            var bridgeComponent = routerHelper.getComponent(
                BridgeComponent::class.java, "/TopShot/BelroMexManager"
            ) as BridgeComponent
            if (!bridgeComponent.isReady) {
                bridgeComponent = routerHelper.getComponent(
                    BridgeComponent::class.java, "/BlurScore//BelroMexManager"
                ) as BridgeComponent
            }
            return bridgeComponent.bindContext(context)
        }

        /**
         * Handles one map entry at a time and reorders that entry's list in place. isCancelled is
         * checked for each item while copying and for each returned score; a true result returns
         * without sorting the current group.
         */
        private fun scoreEachGroup(
            imageMap: ArrayMap<String, ArrayList<ImagePathTimeScoreSimIndex>>,
            manager: BridgeComponent,
            isCancelled: () -> Boolean,
        ) {
            val sortItemsFun = SortItemsAction.instance
            var group = ArrayList<ImagePathTimeScoreSimIndex>()
            for (index in 0 until imageMap.size) {
                // group is reused across entries but holds the same item objects as itemList, so
                // scores written through group land in the map's lists.
                group.clear()
                val itemList = imageMap.valueAt(index)
                for (item in itemList) {
                    if (isCancelled()) {
                        return
                    }
                    group.add(item)
                }
                if (group.isEmpty()) {
                    continue
                }
                // Reset to -1 so an item with no returned score ends at 0 once sortItems clamps
                // it.
                group.forEach { item -> item.score = -1 }
                // A single image needs no query; sortItems only clamps its -1 to 0.
                if (group.size <= 1) {
                    sortItemsFun(0, itemList)
                    continue
                }

                val scoreMap = Ref.ObjectRef<Hashtable<String, Int>?>()
                val paths = group.map { it.filePath }
                manager.queryItems(false, paths) { table ->
                    storeScores(scoreMap, table)
                }
                // The table is read right after queryItems returns, so only a table handed to the
                // callback before that return is used. A missing or empty table leaves every score
                // at 0 and the order unchanged.
                if (scoreMap.element.isNullOrEmpty()) {
                    sortItemsFun(0, itemList)
                    continue
                }

                var maxScore = 0
                for (entry in scoreMap.element!!.entries) {
                    if (isCancelled()) {
                        return
                    }
                    val score = entry.value ?: 0
                    if (score > maxScore) {
                        maxScore = score
                    }
                    // Only the first item with a matching path gets the score, so a duplicate path
                    // keeps 0.
                    for (item in group) {
                        if (item.filePath != entry.key) {
                            continue
                        }
                        item.score = entry.value
                        break
                    }
                }
                // Example: scores a=30 and b=80 with none for c give maxScore 80 and the order b,
                // a, c.
                sortItemsFun(maxScore, itemList)
            }
        }

        private fun storeScores(
            scoreMap: Ref.ObjectRef<Hashtable<String, Int>?>,
            table: Hashtable<String, Int>?
        ) {
            scoreMap.element = table
        }

        /**
         * Stateless function object shared through instance, so every group reuses one object.
         */
        private class SortItemsAction private constructor() :
            Function2<Int, ArrayList<ImagePathTimeScoreSimIndex>, Unit> {

            override fun invoke(maxScore: Int, items: ArrayList<ImagePathTimeScoreSimIndex>) {
                sortItems(maxScore, items)
            }

            private fun sortItems(maxScore: Int, items: ArrayList<ImagePathTimeScoreSimIndex>) {
                for (item in items) {
                    if (item.score < 0) {
                        item.score = 0
                    }
                }
                // With no positive score there is nothing to rank, so the original order is kept.
                if (maxScore == 0 || items.size <= 1) {
                    return
                }
                // Descending by score; sortWith is stable, so tied items keep their relative
                // order.
                items.sortWith { lhs, rhs ->
                    compareValues(rhs.score, lhs.score)
                }
            }

            companion object {

                val instance = SortItemsAction()
            }
        }

        fun isIdle(): Boolean = !scanning

        suspend fun startBelroMex(image2BelroMex: ArrayMap<String, ArrayList<ImagePathTimeScoreSimIndex>>) {
            coroutineScope {
                // An empty or null map returns at once, leaving the flags and the stored component
                // unchanged.
                if (image2BelroMex.isNullOrEmpty()) {
                    return@coroutineScope
                } else {
                    var imageCount = 0
                    for (entry in image2BelroMex) { // 统计最佳照片选择照片 数量
                        imageCount += entry.value.size
                    }
                    Log.d("ImageClear", "startBelroMex4SimilarPics: ($imageCount)")
                }

                // The flags are set before launching so isIdle reports busy at once, and a cancel
                // left from an earlier run is cleared.
                scanning = true
                starting = false
                cancelled = false

                val context = AppContextHolder.instance.context
                val belroMexManager = createBelroMexManager(context).apply {
                    setVerbose(true)
                }

                this@BelroMexCompanion.belroMexManager = belroMexManager

                var belroMexJob: Job? = null

                // Suspends the caller until the background job resumes it. Cancelling the caller
                // stops the job, which releases the manager as it exits.
                suspendCancellableCoroutine<Unit> { cont ->
                    cont.invokeOnCancellation { e ->
                        Log.w("ImageClear", "cancel set best shot", e)
                        cancelled = true
                        belroMexJob?.cancel("cancel set best shot")
                    }

                    // Runs on the default dispatcher outside the caller's scope. Whenever
                    // scoreEachGroup returns, including on an early cancel, the job releases the
                    // component and clears the flags before resuming the caller.
                    belroMexJob = GlobalScope.launch(Dispatchers.Default) {
                        starting = true
                        scoreEachGroup(image2BelroMex, belroMexManager) {
                            // Stops when this job is cancelled or when cancelBelroMex sets the
                            // shared flag.
                            !isActive || cancelled
                        }
                        belroMexManager.release()
                        Log.d("ImageClear", "run set best shot job finish")
                        starting = false
                        scanning = false

                        cont.resume(Unit)
                    }
                }
            }
        }

        fun cancelBelroMex(reason: String) {
            // A call before the job sets starting, or after the job ends, has no effect, so
            // callers that must stop a run repeat it.
            if (starting) {
                cancelled = true
                belroMexManager?.setActive(true)
                belroMexManager = null
                Log.d("ImageClear", "[$reason] request to cancel best shot job")
            }
        }
    }
}
