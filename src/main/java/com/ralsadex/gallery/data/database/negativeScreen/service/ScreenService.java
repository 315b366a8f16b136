/*
 * A bound service that holds the latest memory video item and pushes it to every registered remote
 * ScreenCallback. On create it reads the last confirmed memory id from preferences and starts a
 * background QueryTask, whose result comes back through dispatchItem. dispatchItem stores the item
 * in currentItem and the binder and notifies the callbacks. A local broadcast carrying an id, a
 * delete flag or an empty flag updates that id and then either reloads or tells the callbacks
 * there is no item. Callback iteration takes the read lock, binder add and remove take the write
 * lock, and startQuery holds queryLock while swapping tasks.
 */
package com.ralsadex.gallery.data.database.negativeScreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.gallery.data.database.negativeScreen.service.item.ScreenVideoItem;
import com.ralsadex.gallery.data.database.negativeScreen.service.preference.MemoryPreferences;
import com.ralsadex.gallery.data.database.negativeScreen.service.remote.ScreenCallback;
import com.ralsadex.gallery.data.database.negativeScreen.service.remote.binder.ScreenServiceStub;
import com.ralsadex.gallery.utils.CommonsConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ScreenService extends Service {
    /**
     * Last item delivered to callbacks; dispatchItem and the empty-memory broadcast keep
     * binder.item equal to it.
     */
    private ScreenVideoItem currentItem = null;
    private final List<ScreenCallback> callbacks = new LinkedList<ScreenCallback>();
    /**
     * Several notification loops may read the LinkedList at once under the read lock, while add
     * and remove take the write lock and wait for all readers.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();//读锁
    private Lock writeLock = rwLock.writeLock();//写锁

    private final ScreenBinder binder = new ScreenBinder();
    private ScreenReceiver receiver;
    /**
     * Becomes true after the first broadcast and is then passed as forceReload by getNewestItem.
     */
    private boolean confirmed = false;
    private long memoryId = 0;
    private QueryTask queryTask;
    /**
     * Serialises startQuery so that closing the old task and starting the new one happen as a
     * single step.
     */
    private ReentrantLock queryLock = new ReentrantLock();

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("ScreenService", "onBind: ");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ScreenService", "onCreate: ");
        registerReceiver();
        confirmed = false;
        memoryId = MemoryPreferences.getLong("memory_album_confirm_memory_id", 0L);
        Log.d("ScreenService", "onCreate: mMemoryId = " + memoryId);
        // No task exists yet at creation, so this always starts a query.
        loadItem(false, memoryId);
    }

    @Override
    public void onDestroy() {
        Log.d("ScreenService", "onDestroy: ");
        stopQuery();
        unregisterReceiver();
        super.onDestroy();
    }

    private void stopQuery() {
        if (queryTask != null) {
            // Clearing the field makes the next loadItem start a fresh query instead of replaying
            // the cached item.
            queryTask.close();
            queryTask = null;
            Log.d("ScreenService", "closeComputing: ");
        }
    }

    private void dispatchItem(ScreenVideoItem item) throws RemoteException {
        // A null result leaves the previous item and callbacks untouched.
        if (item == null) {
            return;
        }
        Log.d("ScreenService", "runQueryJob: id = " + item.getMemoryId());
        currentItem = item;
        // Lets getNewestItem return this item without waiting on the callbacks.
        binder.setItem(item);
        Log.d("ScreenService", "runQueryJob ----> mScreenCallbackListener = " + callbacks.size());
        readLock.lock();//读写锁，避免其他写线程写入
        try {
            // A RemoteException from one callback (its screen died) is only printed; the callbacks
            // after it are still told about this item.
            for (ScreenCallback callback : callbacks) {
                try {
                    callback.onMemoryUpdate(item);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 注册更新广播
     */
    private void registerReceiver() {
        // The receiver object is created once and reused if registration runs again.
        if (receiver == null) {
            receiver = new ScreenReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsadex.negative.screen.update.local.broadcast");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
        // arrive.
        LocalBroadcastManager.getInstance(CommonsConfig.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * 异步线程更新
     */
    private void startQuery(long memoryId) {
        Log.d("ScreenService", "runQueryJob");
        queryLock.lock();
        try {
            stopQuery();
            // The task's result is handed to dispatchItem, which updates state and notifies
            // callbacks.
            queryTask = new QueryTask(this, memoryId, item -> dispatchItem(item));
            QueryExecutor.execute(queryTask);
        } finally {
            queryLock.unlock();
        }
    }

    /**
     * 加载到视频数据
     *
     * @param forceReload 为 true 时即使已有数据也重新查询
     * @param memoryId    要查询的回忆 id
     */
    private void loadItem(boolean forceReload, long memoryId) {
        if (queryTask == null) {
            startQuery(memoryId);
        } else {
            // A finished query's item is replayed straight to callbacks when it has media and no
            // reload is forced; an empty or missing item, or forceReload, starts a new query.
            if (currentItem != null && !currentItem.getMediaItemList().isEmpty() && !forceReload) {
                Log.d("ScreenService", "tryToGetNewestMemoryItems ----> mScreenCallbackListener = " + callbacks.size());
                readLock.lock();
                try {
                    for (ScreenCallback callback : callbacks) {
                        try {
                            callback.onMemoryUpdate(currentItem);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    readLock.unlock();
                }
            } else {
                startQuery(memoryId);
            }
        }
    }

    /**
     * 注销
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            // Only a receiver that was created is unregistered; the field keeps its reference
            // afterwards.
            LocalBroadcastManager.getInstance(CommonsConfig.getContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * 广播接收器
     */
    class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            confirmed = true;
            // A missing id extra becomes 0, which is also saved as the confirmed id.
            long id = intent.getLongExtra("confirm_memory_id", 0L);
            MemoryPreferences.putLong("memory_album_confirm_memory_id", id);
            memoryId = id;
            boolean deleteFlag = intent.getBooleanExtra("memory_delete_flag", false);
            boolean memoryIsEmpty = intent.getBooleanExtra("memory_is_empty", false);
            Log.d("ScreenService", "onReceive: memoryId = " + id + " ---->deleteFlag = " + deleteFlag + "--->memoryIsEmpty = " + memoryIsEmpty);
            // An empty memory clears the item and notifies every callback with null instead of
            // querying.
            if (memoryIsEmpty) {
                Log.d("ScreenService", "onReceive: memory is empty, need to update the memory screen!");
                currentItem = null;
                binder.setItem(currentItem);
                Log.d("ScreenService", "runQueryJob ----> mScreenCallbackListener = " + callbacks.size());
                readLock.lock();
                try {
                    for (ScreenCallback callback : callbacks) {
                        try {
                            callback.onMemoryUpdate(currentItem);
                        }catch (RemoteException e){
                            e.printStackTrace();
                        }
                    }
                } finally {
                    readLock.unlock();
                }
            } else {
                // A delete reloads only when the deleted id is the current item's; other deletes
                // do nothing, but with no current item the request falls through to a normal
                // reload of that id.
                if (currentItem != null && deleteFlag) {
                    if (currentItem.getMemoryId() == id) {
                        MemoryPreferences.putInt("memory_album_save_position", 0);
                        // After the current memory is deleted, the saved position resets to 0 and
                        // the reload uses id 0 rather than the deleted id.
                        loadItem(true, 0L);
                    }
                } else {
                    loadItem(true, id);
                }
            }
        }
    }

    /**
     * Binder
     */
    class ScreenBinder extends ScreenServiceStub {
        /**
         * The binder's copy of the current item, returned to remote callers by getNewestItem.
         */
        ScreenVideoItem item;

        @Override
        public void setItem(ScreenVideoItem item) {
            this.item = item;
        }

        @Override
        public void removeCallback(ScreenCallback mScreenCallback) {
            writeLock.lock();
            try {
                callbacks.remove(mScreenCallback);
            } finally {
                writeLock.unlock();
            }
        }

        @Override
        public ScreenVideoItem getNewestItem() {
            // With no item or an empty media list, a load starts and the current, possibly null,
            // item is returned at once; any new result reaches clients through their callbacks.
            if (item == null || item.getMediaItemList().isEmpty()) {
                loadItem(confirmed, memoryId);
            } else {
                Log.d("ScreenService", "getNewestMemoryData: mScreenVideoItem.id = " + item.getMemoryId());
            }
            return item;
        }

        @Override
        public void addCallback(ScreenCallback mScreenCallback) {
            writeLock.lock();
            try {
                // Duplicates are allowed: a callback added twice is notified twice, and each
                // removeCallback removes only one entry.
                callbacks.add(mScreenCallback);
            } finally {
                writeLock.unlock();
            }
        }
    }
}
