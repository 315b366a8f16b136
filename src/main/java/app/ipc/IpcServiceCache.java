/*
 * Keeps binders in two static maps keyed by string: service binders by name, and event-listener
 * binders by event class name. Every method is static synchronized, so all of them share one lock
 * on the class. getAllEventServices wraps each stored event binder in an IpcEventListener proxy.
 */
package app.ipc;

import android.os.IBinder;

import ipc.IpcEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IpcServiceCache {
    private static final Map<String, IBinder> serviceCache = new HashMap<>();
    private static final Map<String, IBinder> eventServiceCache = new HashMap<>();
    private static final Map<String, Object> objectCache = new HashMap<>();

    /**
     * put replaces any binder already stored under the same name; the log shows the map as it was
     * before the put.
     */
    public static synchronized void addService(String name, IBinder serviceBinder) {
        Map<String, IBinder> cache = serviceCache;
        IpcLogger.log("IPC_LOG", "IPCServiceCache.addService:" + name + ",serviceCache:" + cache);
        cache.put(name, serviceBinder);
    }

    /**
     * Returns the removed binder, or null if the name was not registered.
     */
    public static synchronized IBinder removeService(String name) {
        Map<String, IBinder> cache = serviceCache;
        IpcLogger.log("IPC_LOG", "IPCServiceCache.removeService:" + name + ",serviceCache:" + cache);
        return cache.remove(name);
    }

    public static synchronized void addEventService(String eventClassName, IBinder serviceBinder) {
        eventServiceCache.put(eventClassName, serviceBinder);
    }

    public static synchronized IBinder removeEventService(String eventClassName) {
        return eventServiceCache.remove(eventClassName);
    }

    public static synchronized List<IpcEventListener> getAllEventServices() {
        Map<String, IBinder> map = eventServiceCache;
        if (map.isEmpty()) {
            // Returns null, not an empty list, when no event service is registered, so callers
            // must check for null.
            return null;
        }
        List<IpcEventListener> arrayList = new ArrayList<>();
        Iterator<IBinder> it = map.values().iterator();
        while (it.hasNext()) {
            // Each binder is wrapped through asInterface; the list follows HashMap iteration
            // order, not the order of registration.
            arrayList.add(IpcEventListener.Stub.asInterface(it.next()));
        }
        IpcLogger.log("IPC_LOG", "IPCServiceCache.getAllEventServices:" + arrayList);
        return arrayList;
    }

    /**
     * Returns null for a key that was never added or has been removed.
     */
    public static synchronized IBinder getService(String serviceKey) {
        Map<String, IBinder> map = serviceCache;
        IpcLogger.log("IPC_LOG", "IPCServiceCache.getService:" + serviceKey + ",serviceCache:" + map);
        return map.get(serviceKey);
    }
}
