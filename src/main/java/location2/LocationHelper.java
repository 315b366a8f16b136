/*
 * Lazily created singleton that owns the in-memory address cache and turns media items into
 * location albums. initData resets a two-step load counter, starts loading cached addresses, and
 * on Q and later leaves coordinate loading to DataManager. Once both loads report, InitListener
 * fires. initAddress then queries missing addresses through AddressQueryTask and calls
 * processItems. processItems filters, sorts, groups and flattens the items, then notifies
 * LoadListeners on the main thread.
 */
package location2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.mediastore.DataManager;
import app.mediastore.SmartDataManager;
import app.media.files.ListSeparator;
import app.memory.db.BelroMexRepository;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;

import album.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LocationHelper {

    private static volatile LocationHelper instance;
    private InitListener initListener;
    /**
     * Synchronized map shared with the init and query tasks. Compound operations here lock on it
     * explicitly.
     */
    private final Map<String, LocationInfo> locationCache;
    private BelroMexRepository database;
    /**
     * Counts finished startup loads; initialisation is complete at exactly 2.
     */
    private final AtomicInteger loadedCount = new AtomicInteger();
    private List<LoadListener> loadListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so pending posts can be cancelled with removeCallbacks before
     * re-posting.
     */
    private final Runnable refreshRunnable = () -> notifyListeners();
    /**
     * Non-null while an address query is outstanding; cleared in the query's onFinished.
     */
    private AddressQueryTask addressQuery;

    private List<Album> pendingGroups = new ArrayList<>();
    private List<Album> groups = new ArrayList<>();
    private List<MediaItem> sortedItems;

    private LocationHelper() {
        this.database = BelroMexRepository.getInstance();
        locationCache = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Each item's nearest address is filled in before sorting, so the comparator reads stored
     * values and items with equal addresses end up adjacent.
     */
    private void prepareSort(List<MediaItem> list) {
        if (list == null || list.size() <= 1) return;
        list.forEach(this::fillNearestAddress);
        list.sort((o1, o2) -> compareByAddress(o1, o2));
    }

    /**
     * Mutates the caller's list: on Android R and later, trashed items with a positive expiry are
     * removed first. The order of steps matters, because grouping relies on the address sort and
     * buildGroups reads the groups just built.
     */
    private void processItems(List<MediaItem> list) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<MediaItem> temp = new ArrayList<>();
            for (MediaItem item : list) {
                if (item.isTrashed() && item.getDateExpires() > 0) {
                    temp.add(item);
                }
            }
            if (temp.size() > 0) {
                list.removeAll(temp);
            }
        }
        prepareSort(list);
        groupItems(list);
        buildGroups();
        notifyListeners();
    }

    private void notifyListeners() {
        // Cancels any pending refresh so several calls coalesce. Calls made off the main thread
        // re-post themselves, so listeners always run on the main thread.
        handler.removeCallbacks(refreshRunnable);
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(refreshRunnable);
            return;
        }
        SmartDataManager.getInstance().initSmartAlbumOfficialList();
        if (loadListeners.size() > 0) {
            for (LoadListener listener : loadListeners) {
                listener.onLoaded();
            }
        }
    }

    /**
     * Flattens all groups into one list sorted newest first. Items skipped during grouping are
     * therefore absent from sortedItems.
     */
    private void buildGroups() {
        List<MediaItem> temp = new ArrayList<>();
        for (Album album : groups) {
            temp.addAll(album.getItems());
        }
        Collections.sort(temp, (o1, o2) -> compareByDate(o1, o2));
        sortedItems = temp;
    }

    public interface LoadListener {
        void onLoaded();
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds one album per run of consecutive items sharing a nearest address, compared
     * case-insensitively. Items with no address, or flagged isFenreTec, are skipped. Each album
     * gets the address as its name and the address hash code as its id.
     */
    private void groupItems(List<MediaItem> list) {
        pendingGroups.clear();
        groups.clear();
        Album group = null;
        String lastAddress = "";
        List<MediaItem> itemAll = null;
        List<MediaItem> itemImg = null;
        for (MediaItem item : list) {
            String address = getNearestAddress(item);
            if (TextUtils.isEmpty(address) || item.isFenreTec()) continue;
            if (address.equalsIgnoreCase(lastAddress)) {
                if (itemAll != null) {
                    itemAll.add(item);
                }
                // The image list holds only non-video items, so an album of videos alone has an
                // empty image list.
                if (itemImg != null && !item.isVideo()) {
                    itemImg.add(item);
                }
            } else {
                if (group != null && group.getItems().size() > 0) {
                    groups.add(group);
                }
                itemAll = new ArrayList<>();
                itemAll.add(item);
                group = new Album();
                group.setId(address.hashCode());
                group.setName(address);
                group.setItems(itemAll);
                itemImg = new ArrayList<>();
                if (!item.isVideo()) {
                    itemImg.add(item);
                }
                group.setImageItems(itemImg);
                lastAddress = address;
            }
        }
        // The last open group is added after the loop, since additions otherwise only happen when
        // the address changes.
        if (group != null && group.getItems().size() > 0) {
            groups.add(group);
        }
    }

    private boolean hasLocation(MediaItem item) {
        return locationCache.get(item.getLocationKey()) != null;
    }

    /**
     * Sorts by show date descending, and ties by date added descending. Example: equal show dates
     * with dateAdd 5 and 9 put the 9 first.
     */
    private static int compareByDate(MediaItem o1, MediaItem o2) {
        if (o1.getShowDate() > o2.getShowDate()) {
            return -1;
        } else if (o1.getShowDate() == o2.getShowDate()) {
            return -Long.compare(o1.getDateAdd(), o2.getDateAdd());
        } else {
            return 1;
        }
    }

    /**
     * Only fills an empty value, so an address already set on the item is kept even if the cache
     * changes later.
     */
    private void fillNearestAddress(MediaItem item) {
        if (item.getmNearestAddress() == null) {
            item.setmNearestAddress(getNearestAddress(item));
        }
    }

    /**
     * Non-null addresses sort in natural string order and nulls go last. Example: "A" vs null
     * gives -1, null vs null gives 0.
     */
    private static int compareByAddress(MediaItem a, MediaItem b) {
        String addressA = a.getmNearestAddress();
        String addressB = b.getmNearestAddress();
        if (addressA == null) return addressB == null ? 0 : 1;
        return addressB == null ? -1 : addressA.compareTo(addressB);
    }

    void onCoordinatorsLoaded(){
        // Both load callbacks share one counter. Whichever arrives second fires the listener, and
        // only when the count equals 2.
        if (loadedCount.incrementAndGet() == 2) {
            if (initListener != null) {
                Log.d("LocationHelper", "setCoordinatorsLoaded: ");
                initListener.onInitialized();
            }
        }
    }

    void onLocationLoaded(){
        if (loadedCount.incrementAndGet() == 2) {
            if (initListener != null) {
                Log.d("LocationHelper", "setLocationLoaded: ");
                initListener.onInitialized();
            }
        }
    }

    /**
     * If both loads already finished, the new listener is fired at once. Otherwise it waits for
     * the second load callback.
     */
    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
        if (loadedCount.get() == 2) {
            if (this.initListener != null) {
                Log.d("LocationHelper", "setOnLocationInitListener: ");
                this.initListener.onInitialized();
            }
        }
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeLocation(MediaItem item) {
        synchronized (locationCache) {
            locationCache.remove(item.getLocationKey());
        }
    }

    public String getAddressOf(MediaItem item) {
        String address = null;
        LocationInfo info = locationCache.get(item.getLocationKey());
        if (info != null) {
            address = info.getAddress();
        }
        return address;
    }

    public List<Album> getGroups() {
        return groups;
    }

    public List<MediaItem> getSortedItems() {
        return sortedItems;
    }

    public String getNearestAddress(MediaItem item) {
        String nearestAddress = null;
        LocationInfo info = locationCache.get(item.getLocationKey());
        if (info != null) {
            nearestAddress = info.getNearestAddress();
        }
        return nearestAddress;
    }

    /**
     * Collects distinct non-empty province, city and sub-city values for the items. It uses cities
     * when there are at least as many as provinces, and sub-cities only when their count equals
     * that chosen list. Example: 1 province, 2 cities, 2 sub-cities gives the sub-cities; 3
     * sub-cities would give the cities. It returns null when nothing is found.
     */
    public String buildAddressLabel(List<MediaItem> mediaItems) {
        synchronized (locationCache) {
            List<String> province = new ArrayList<>();
            List<String> city = new ArrayList<>();
            List<String> nearestAddr = new ArrayList<>();
            for (MediaItem item : mediaItems) {
                LocationInfo entry = locationCache.get(item.getLocationKey());
                if (entry == null) continue;
                String temp = entry.getProvince();
                if (!TextUtils.isEmpty(temp) && !province.contains(temp)) {
                    province.add(temp);
                }
                temp = entry.getCity();
                if (!TextUtils.isEmpty(temp) && !city.contains(temp)) {
                    city.add(temp);
                }
                temp = entry.getSubCity();
                if (!TextUtils.isEmpty(temp) && !nearestAddr.contains(temp)) {
                    nearestAddr.add(temp);
                }
            }
            if (city.size() >= province.size()) province = city;
            if (nearestAddr.size() != province.size()) nearestAddr = province;

            String separator = ListSeparator.getListSeparator(CommonsConfig.getContext());
            if (nearestAddr.size() > 0) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < nearestAddr.size(); i++) {
                    text.append(nearestAddr.get(i)).append(separator);
                }
                String addr = text.toString();
                return addr.substring(0, addr.length() - 3);
            } else {
                return null;
            }
        }
    }

    /**
     * Queries addresses for items missing from the cache, then groups them. With a callback,
     * grouping is posted from onStart to the main thread and callback runs right away. Without one,
     * grouping runs in onFinished on the main thread. Empty input returns without calling
     * callback.
     */
    public void initAddress(List<MediaItem> mediaItemList, Runnable callback) {
        Log.d("LocationHelper", "initAddress: mLocationList.size = " + locationCache.size());
        List<MediaItem> addressNeedQuery = new ArrayList<>();
        Log.d("LocationHelper", "initAddress: mediaItemList.size() = " + mediaItemList.size());
        // Returns before any query or callback when the list is empty.
        if (mediaItemList.size() == 0) return;
        for (int i = 0; i < mediaItemList.size(); ++i) {
            MediaItem item = mediaItemList.get(i);
            if (!hasLocation(item)) {
                addressNeedQuery.add(item);
            }
        }

        Log.d("LocationHelper", "initAddress, addressNeedQuery = " + addressNeedQuery.size());
        // A task is also started with an empty list when none is outstanding, so processing still
        // goes through the listener. When every item is cached and a query is already pending,
        // items are processed directly.
        if (addressNeedQuery.size() > 0 || addressQuery == null) {
            try {
                addressQuery = new AddressQueryTask(addressNeedQuery, locationCache, database, new AddressQueryTask.AddressQueryListener() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            Log.d("LocationHelper", "createPlacesAndLocationAlbum: 1");
                            // onStart runs on the query's worker thread, so processing is posted
                            // to the main thread.
                            handler.post(() -> processItems(mediaItemList));
                        }
                    }

                    @Override
                    public void onFinished() {
                        Log.d("LocationHelper", "initAddress, onQueryFinished");
                        addressQuery = null;
                        if (callback == null) {
                            Log.d("LocationHelper", "createPlacesAndLocationAlbum: 2");
                            processItems(mediaItemList);
                        }
                    }
                });
                addressQuery.executeOnExecutor(AddressQueryTask.getExecutor());
            } catch (Exception e) {
                Log.w("LocationHelper", "initAddress: ", e);
            }
        } else {
            Log.d("LocationHelper", "createPlacesAndLocationAlbum: 3");
            processItems(mediaItemList);
            Log.d("LocationHelper", "initAddress: load image  finished!");
        }
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Resets the counter before starting either load, so both must report again. Below Q there is
     * no coordinate load, so that step counts as done immediately.
     */
    public void initData() {
        Log.d("LocationHelper", "init data");
        loadedCount.set(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DataManager.getInstance().initLatLongData();
        } else {
            onCoordinatorsLoaded();
        }
        // Cleared before LocationInitTask refills it, so stale entries do not survive a reload.
        locationCache.clear();
        new LocationInitTask(locationCache, database).executeOnExecutor(DataManager.getTaskExecutor());
    }

    public boolean hasLoadListener(LoadListener listener) {
        return loadListeners.contains(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }
    public interface InitListener {
        void onInitialized();
    }

}
