/*
 * Scores a list of image files with a TopShotApi ranker and reports one value per path through a
 * ResultCallback. queryItems optionally sorts the paths, calls startRanking with the path count,
 * then creates one FrameScoreTask per path and runs it either inline or on the pool. Each task's
 * callback records the path against its frame index and bumps the shared taskCount. The callback
 * that brings the count up to the path count ranks the frames, releases the api, turns each rank
 * into 50 minus rank, delivers the map and shuts the pool down. The pool and api are created only
 * in bindContext, so queries must go to the instance that bindContext returns.
 */
package belromex;

import android.content.Context;
import android.util.Log;

import com.ralsadex.hkrnd.topshot.TopShotApi;
import com.ralsadex.router.facade.annotation.Route;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.component.BridgeComponent;
import app.component.ResultCallback;

@Route(path = "/TopShot/BelroMexManager")
public class BelroMexManager implements BridgeComponent {

    private Context context;
    private ResultCallback callback;

    /**
     * Completions shared across pool threads; the increment is atomic, so exactly one callback
     * sees the count reach scoresSize and does the ranking.
     */
    private AtomicInteger taskCount = new AtomicInteger();
    private TopShotApi api;
    private ThreadPoolExecutor executor;

    /**
     * When true, each frame task runs on the thread that called queryItems instead of on the pool.
     */
    private boolean sequential = false;

    /**
     * Volatile so pool threads see a cancel set from another thread before they decode their
     * frame.
     */
    private volatile boolean cancelled = false;

    private void addFrameTask(final Hashtable<String, Integer> result, final Hashtable<String, Integer> scoresIndex, final long total_timer, final int scoresSize, int index, String pictureBeanPath) {
        Runnable task = new FrameScoreTask(api, pictureBeanPath, index, new FrameScoreTask.Callback() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public void onFrameScored(String path, int score) {
                // A skipped task reports null and -1, so it is counted below but gets no entry and
                // no score.
                if (path != null && score >= 0) {
                    scoresIndex.put(path, score);
                }
                // Rank once every frame has been handled
                int count = taskCount.incrementAndGet();
                if (count >= scoresSize) {
                    int[] suggestedSequence = api.rankFrames(1);
                    // If the ranker returns a different number of ranks than frames, the result
                    // map is delivered while still empty.
                    if (suggestedSequence.length != scoresSize) {
                        api.release();
                        callback.onResult(result);
                        shutdownExecutor();
                        return;
                    }
                    api.release();
                    long total_out = System.currentTimeMillis();
                    Log.d("BelroMexManager", "total time :" + (total_out - total_timer));
                    for (String path_score : scoresIndex.keySet()) {
                        // The stored value is the frame index given at submission, which indexes
                        // the rank array; for example, index 2 with suggestedSequence[2] = 5
                        // yields 50 - 5 = 45.
                        int index = scoresIndex.get(path_score);
                        int rank = suggestedSequence[index];
                        result.put(path_score, 50 - rank);
                        Log.d("BelroMexManager", "result suggestedSequence[" + index + "] " + rank + " " + path_score);
                    }
                    callback.onResult(result);
                    shutdownExecutor();
                }
            }
        });
        if (sequential) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    private void createExecutor() {
        if (executor == null) {
            // Fixed-size pool of at most four threads; on an eight-core device the size is 4, and
            // on a two-core device it is 2.
            final int cpuCount = Math.min(4, Runtime.getRuntime().availableProcessors());
            Log.d("BelroMexManager", "cpuCount=" + cpuCount);
            // A queue bound of 128 plus a rejection handler that runs the task on the submitting
            // thread means every frame still runs once the queue is full, just not on the pool.
            executor = new ThreadPoolExecutor(cpuCount, cpuCount, 0L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(128), new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "get topshot api #" + counter.getAndIncrement());
                }
            }, (r, pool) -> r.run());
        }
    }

    // Orders names by length, then by the two characters 8 to 6 places from the end
    private static int compareFileNames(String f1, String f2) {
        int l1 = f1.length();
        int l2 = f2.length();
        // Names under 9 characters are ordered by length alone.
        if (l1 < 9 || l2 < 9) return Integer.compare(l1, l2);
        int s;
        if(l1 != l2)
        {
            s = l1 - l2;
            return Integer.compare(s, 0);
        }
        else {
            // For equal lengths of 9 or more, the two characters at positions length-8 and
            // length-7 are compared; for "xx15yyyyyy" against "xx27yyyyyy" that is "15" against
            // "27".
            s = l1 - 8;
            String sub =  f1.substring(s, l1 - 6);
            String sub_o = f2.substring(s, l1 - 6 );
            // A '2' in the first of those characters sorts after any other character, so in the
            // example above the first name returns -1.
            if ((sub.charAt(0) == '2') != (sub_o.charAt(0) == '2'))
                return sub.charAt(0) == '2' ? 1 : -1;
            // If neither or both first characters are '2', the second characters decide; for
            // example, '3' against '5' gives a negative result.
            s = sub.charAt(1) - sub_o.charAt(1);
            return  Integer.compare(s, 0);
        }
    }

    private void shutdownExecutor() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones, and clearing the field
            // lets release see that no pool remains.
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadItems(List<String> paths, ResultCallback cb) {
        // Loading always sorts the paths by compareFileNames before scoring.
        queryItems(true, paths, cb);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void release() {
        Log.d("BelroMexManager", "releaseAssert: topShotApi");
        setCancelled(true);
        ThreadPoolExecutor pool = executor;
        if (pool != null) {
            // Queued frames still run, see the cancel flag and let the ranking step finish.
            pool.shutdown();
        } else if (api != null) {
            // With no pool, the completion counter is reset so a later query counts from zero.
            taskCount.set(0);
        }
    }

    @Override
    public void queryItems(boolean sorted, List<String> paths, ResultCallback cb) {
        Hashtable<String, Integer> result = new Hashtable<>();
        Hashtable<String, Integer> scoresIndex = new Hashtable<>();
        callback = cb;
        final long total_timer = System.currentTimeMillis();
        if (sorted) {
            // Sorts the caller's list in place, and the frame indices below follow the sorted
            // order.
            paths.sort((fa, fb) -> compareFileNames(fa, fb));
        }

        int scoresSize = paths.size();
        // The ranker is told the frame count before any frame is added.
        api.startRanking(scoresSize);
        Log.d("BelroMexManager", "initRanking items :" + scoresSize);
        int i = 0;
        for (String path : paths) {
            // Once cancelled, each frame is skipped by its own task, so every frame is still counted.
            addFrameTask(result, scoresIndex, total_timer, scoresSize, i, path);
            i++;
        }
    }

    @Override
    public BridgeComponent bindContext(Context context) {
        // Returns a new, fully set-up instance, while the receiver itself stays unbound.
        BelroMexManager newInstance = new BelroMexManager();
        newInstance.context = context;
        newInstance.createExecutor();
        newInstance.api = new TopShotApi();
        newInstance.api.initWithModel(newInstance.context.getAssets(), null);
        return newInstance;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void setSequential(boolean sequential) {
        this.sequential = sequential;
    }
}
