/*
 * Runs media-detail extraction for a Uri, keyed by a caller-chosen target, on a background
 * HandlerThread and delivers the grid items on callbackHandler's thread. loadDetails stores target
 * to Uri in a concurrent map and queues a message. The worker reads the current Uri, extracts, and
 * posts the result back. The result is delivered only if the map still holds that same Uri and
 * quit was not called, so the map also acts as cancellation. Call start() before loadDetails or
 * clearQueue, since getLooper() only yields a looper for a started thread.
 */
package loader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralsadex.gallery.details.GridDetailItem;
import com.ralsadex.gallery.details.DetailsExtractor;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DetailsLoader<T> extends HandlerThread {
    /**
     * Volatile because it may be created lazily from a caller thread or from the looper thread.
     */
    private volatile Handler handler;
    private Context context;
    /**
     * Set by quit and read by the posted runnable to suppress late deliveries.
     */
    private Boolean quitting = false;

    /**
     * Latest requested Uri per target; an entry exists only while its request is pending.
     */
    private ConcurrentHashMap<T, Uri> cache = new ConcurrentHashMap<>();

    private final Handler callbackHandler;

    private static final int MESSAGE_REQUEST = 111;
    private DetailsCallback listener;

    public interface DetailsCallback<T>{
        void onDetailsLoaded(T request, List<GridDetailItem> details);
    }


    public DetailsLoader( Context context,  Handler mainThreadHandler) {
        super(DetailsLoader.class.getSimpleName());
        // The application context avoids holding an Activity; a null context leaves the field
        // null.
        if(context != null) this.context=context.getApplicationContext();
        this.callbackHandler = mainThreadHandler;
    }

    public void clearQueue() {
        Log.d("DetailsTest", "clearQueue: ");
        ensureHandler();
        // Drops queued requests; clearing the map also stops an extraction already running from
        // being delivered.
        handler.removeMessages(MESSAGE_REQUEST);
        cache.clear();
    }

    /**
     * 确认Handler已经初始化，如果没有初始化则进行初始化
     */
    private void ensureHandler() {
        if(handler != null)
            return;

        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(msg.what == MESSAGE_REQUEST) {
                    T target = (T)msg.obj;
                    if(target == null){
                        Log.w("DetailsLoader","receive null target");
                        return;
                    }
                    // Reads the current value, not one stored in the message. Example:
                    // loadDetails(t, A) then loadDetails(t, B) queues two messages. The first
                    // extracts B and delivers and removes it, so the second finds null and
                    // returns.
                    Uri value = cache.get(target);
                    if(value == null){
                        Log.w("DetailsLoader","receive null value with " + target);
                        return;
                    }
                    DetailsExtractor extractor = new DetailsExtractor();
                    extractor.getMediaDetail(context, value);
                    List<GridDetailItem> details = extractor.getGridDetails(context, value);
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("DetailsTest", "run: " + target);
                            //double check
                            if(cache.get(target) == value && !quitting){
                                // Removal marks completion, so duplicate queued messages for this
                                // target find no entry.
                                cache.remove(target);
                                if(listener != null)
                                    listener.onDetailsLoaded(target, details);
                            }
                        }
                    });
                }
            }
        };
    }

    public void loadDetails(T target, Uri uri){
        // ConcurrentHashMap rejects null keys; the logged Exception records the caller's stack.
        if(target == null){
            Log.w("DetailsLoader","receive null target with " + uri,new Exception());
            return;
        }
        if(uri == null){
            Log.d("DetailsLoader", "loadDetails: remove -> " + target);
            //取消任务
            cache.remove(target);
        }else{
            Log.d("DetailsLoader", "loadDetails: put");
            cache.put(target,uri);
            ensureHandler();
            // One message per call; repeats for a target collapse through the map lookup.
            handler.obtainMessage(MESSAGE_REQUEST, target).sendToTarget();
        }
    }

    /**
     * Read on the callback thread; if it is null, results are dropped but the entry is still
     * removed.
     */
    public void setListener(DetailsCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        ensureHandler();
    }

    @Override
    public boolean quit() {
        // Set before quitting so results already posted to callbackHandler are not delivered.
        quitting = true;
        return super.quit();
    }
}
