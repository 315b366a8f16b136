/*
 * Resolves street addresses for media items that have valid coordinates but no cached address, on
 * a background thread. For each item it asks MapHelper.getTile for candidate addresses and picks
 * one. For Hong Kong, Macao and Taiwan it rearranges the address fields. It then formats the
 * address, stores it in the database and adds it to a private cache seeded from the shared
 * locations map. At the end, new entries are merged back into that shared map. The listener's
 * onStart runs on the worker thread before the task returns, and onFinished runs later from
 * onPostExecute.
 */
package location2;

import android.location.Address;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.maps.MapHelper;
import app.memory.db.BelroMexRepository;
import app.resource.drawable.StringResourceIds;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.SimpleThreadPool;

import location.AddressResult;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AddressQueryTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Working copy of the shared locations map. Lookups and new results go here first, so the
     * shared map is only written once, after the loop.
     */
    private final Map<String, LocationInfo> addressCache = new HashMap<>();
    /**
     * Country name taken from the last address resolved with code "CN". It is kept across loop
     * iterations so that later Hong Kong, Macao or Taiwan items can reuse it without another
     * lookup.
     */
    private String chinaCountryName = null;
    private List<MediaItem> items;
    private Map<String, LocationInfo> locations;

    /**
     * Size of the shared map at construction. The cache is only merged back if it has grown past
     * this.
     */
    private int existingCount;
    private BelroMexRepository database;

    private AddressQueryListener listener;

    /**
     * Static, so every task instance shares one executor; LocationHelper starts its address
     * queries on it.
     */
    private static final ExecutorService EXECUTOR =
            SimpleThreadPool.newPool(1, 3L, 10, "locationQuery").getExecutor();

    public AddressQueryTask(List<MediaItem> items, Map<String, LocationInfo> locations , BelroMexRepository database , AddressQueryListener listener) {
        this.items = items;
        this.locations = locations;
        this.addressCache.putAll(locations);
        this.existingCount = this.locations.size();
        this.database = database;
        this.listener = listener;
    }

    private String formatAddress(Address address) {
        String addressString = null;
        if (address != null) {
            // Chinese locales build the text from largest to smallest unit with no separator.
            // Other locales build it from smallest to largest, joined by ", ".
            boolean isZh = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
            String spliCharacter = "";
            if (!isZh) {
                spliCharacter = ", ";
            }
            String mAddressLine = address.getAddressLine(0);
            String mThoroughfare = address.getThoroughfare();
            String mSubLocality = address.getSubLocality();
            String mLocality = address.getLocality();
            String mAdminArea = address.getAdminArea();
            String mCountryName = address.getCountryName();
            // Empty separator means the Chinese branch: country, admin area, locality,
            // sub-locality, thoroughfare, each appended only if non-empty.
            if (spliCharacter.equalsIgnoreCase("")) {
                addressString = "";
                if (!TextUtils.isEmpty(mCountryName)) {
                    addressString = addressString + mCountryName;
                }
                if (!TextUtils.isEmpty(mAdminArea)) {
                    addressString = addressString + mAdminArea;
                }
                if (!TextUtils.isEmpty(mLocality)) {
                    addressString = addressString + mLocality;
                }
                if (!TextUtils.isEmpty(mSubLocality)) {
                    addressString = addressString + mSubLocality;
                }
                if (!TextUtils.isEmpty(mThoroughfare)) {
                    addressString = addressString + mThoroughfare;
                }
            } else {
                // Each part is appended after a separator only when something is already present,
                // so no leading or doubled separator appears. Example: thoroughfare "Main St", no
                // sub-locality, locality "Springfield", country "X" gives "Main St, Springfield,
                // X".
                if (!TextUtils.isEmpty(mThoroughfare)) {
                    addressString = mThoroughfare;
                }
                if (!TextUtils.isEmpty(mSubLocality)) {
                    if (!TextUtils.isEmpty(addressString)) {
                        addressString = addressString + spliCharacter + mSubLocality;
                    } else {
                        addressString = mSubLocality;
                    }
                }
                if (!TextUtils.isEmpty(mLocality)) {
                    if (!TextUtils.isEmpty(addressString)) {
                        addressString = addressString + spliCharacter + mLocality;
                    } else {
                        addressString = mLocality;
                    }
                }
                if (!TextUtils.isEmpty(mAdminArea)) {
                    if (!TextUtils.isEmpty(addressString)) {
                        addressString = addressString + spliCharacter + mAdminArea;
                    } else {
                        addressString = mAdminArea;
                    }
                }
                if (!TextUtils.isEmpty(mCountryName)) {
                    if (!TextUtils.isEmpty(addressString)) {
                        addressString = addressString + spliCharacter + mCountryName;
                    } else {
                        addressString = mCountryName;
                    }
                }
            }
            if (!TextUtils.isEmpty(addressString)) {
                return addressString;
            } else {
                return mAddressLine;
            }
        }
        return addressString;
    }



    private String extractLocality(Address address) {
        if (address != null) {
            return address.getLocality();
        }
        return null;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /**
     * Picks the first non-empty of locality, admin area and sub-locality, in that order, or null
     * if all are empty.
     */
    private String extractShortName(Address address) {
        if (address != null) {
            String locality = address.getLocality();
            String adminArea = address.getAdminArea();
            String subLocality = address.getSubLocality();
            if (!TextUtils.isEmpty(locality)) {
                return locality;
            } else if (!TextUtils.isEmpty(adminArea)) {
                return adminArea;
            } else if (!TextUtils.isEmpty(subLocality)) {
                return subLocality;
            }
        }
        return null;
    }

    private String extractAdminArea(Address address) {
        if (address != null) {
            return address.getAdminArea();
        }
        return null;
    }

    /**
     * Only called after isSpecialRegion has confirmed the code is TW, MO or HK, so the switch
     * never sees a null code here. Those three get a string resource; any other code keeps the
     * geocoder's country name.
     */
    private String mapCountryName(Address address) {
        String countryName;
        String code = address.getCountryCode();
        switch (code) {
            case "TW":
                countryName = CommonsConfig.getContext().getString(StringResourceIds.taiwan);
                break;
            case "MO":
                countryName = CommonsConfig.getContext().getString(StringResourceIds.macao);
                break;
            case "HK":
                countryName = CommonsConfig.getContext().getString(StringResourceIds.hongkong);
                break;
            default:
                countryName = address.getCountryName();
        }
        return countryName;
    }

    private String extractSubLocality(Address address) {
        if (address != null) {
            return address.getSubLocality();
        }
        return null;
    }

    /**
     * Inclusive range check: longitude must be in [-180, 180] and latitude in [-90, 90].
     */
    public static boolean isValidCoordinate(double longitude, double latitude) {
        return longitude >= -180.0 && longitude <= 180.0 && latitude >= -90.0 && latitude <= 90.0;
    }

    private boolean isCached(MediaItem item){
        return  addressCache.get(item.getLocationKey()) != null;
    }

    private boolean isSpecialRegion(String isoCountryCode) {
        if (isoCountryCode == null) {
            return false;
        }
        return isoCountryCode.equals("HK") || isoCountryCode.equals("MO") || isoCountryCode.equals("TW");
    }

    /**
     * Runs on the AsyncTask worker thread. It returns false if the loop stopped early: a result
     * was not ready, came back empty, or threw three times. Otherwise it returns true.
     */
    @Override
    protected Boolean doInBackground(Void... unused) {
        Address address;
        List<Address> addresses;
        String addressLine;
        String shortAddress;
        String area;
        String city;
        String subCity;
        List<Address> chinaAddresses;
        Address chinaAddress;
        Log.d("LocationQueryTask", "doInBackground start");
        MediaItem item;
        boolean isAll = true;
        int count = 0;
        for (int i = 0; i < items.size(); ++i) {
            item = items.get(i);
            // Items whose coordinates are out of range are skipped without a query.
            if(!isValidCoordinate(item.getLocationLongitude(),item.getLocationLatitude())){
                continue;
            }
            // Items whose location key already has a cached entry, from the shared map or from an
            // earlier iteration, are skipped.
            if(isCached(item)){
                continue;
            }
            try {
                AddressResult addressResult = MapHelper.getTile(CommonsConfig.getContext(), item.getLocationLatitude(), item.getLocationLongitude(), 3);
                // A not-ready or empty result stops the whole loop, not just this item. Later
                // items are left for a later run.
                if (!addressResult.isReady()) {
                    addressResult.getSource();
                    isAll = false;
                    break;
                }
                addresses = addressResult.getAddresses();
                if (addresses == null || addresses.size() == 0) {
                    isAll = false;
                    break;
                }
                address = addresses.get(addresses.size() - 1);
                if (address != null && (address.getAddressLine(0) != null || (address = addresses.get(0)) != null)) {
                    // For a Chinese address with no locality, the first candidate is used instead.
                    // Non-Chinese addresses, and Chinese ones with a locality, keep the current
                    // choice.
                    if (!"CN".equals(address.getCountryCode()) || extractLocality(address) != null || (address = addresses.get(0)) != null) {
                        if ("CN".equals(address.getCountryCode())) {
                            chinaCountryName = address.getCountryName();
                        }
                        if (isSpecialRegion(address.getCountryCode())) {
                            // Shifts the hierarchy down one level: sub-locality takes the old
                            // locality, locality takes the old admin area, and admin area becomes
                            // the region name. The country is then set to the remembered Chinese
                            // country name.
                            address.setSubLocality(address.getLocality());
                            address.setLocality(address.getAdminArea());
                            address.setAdminArea(mapCountryName(address));
                            address.setCountryName(chinaCountryName);
                            if (chinaCountryName == null) {
                                // When no Chinese country name has been seen yet, a single query
                                // at a fixed coordinate is tried. Its name is used only if that
                                // result's code is "CN"; otherwise the country name stays null.
                                chinaAddresses = MapHelper.getTile(CommonsConfig.getContext(), 22.10140037536621, 113.53130340576172, 1).getAddresses();
                                if (chinaAddresses != null && chinaAddresses.size() > 0) {
                                    chinaAddress = chinaAddresses.get(0);
                                    if ("CN".equals(chinaAddress.getCountryCode())) {
                                        chinaCountryName = chinaAddress.getCountryName();
                                        address.setCountryName(chinaCountryName);
                                    }
                                }
                            }
                        }
                        // Only addresses with a first address line are stored. The others are
                        // skipped without counting as a failure.
                        if (address.getAddressLine(0) != null) {
                            addressLine = formatAddress(address);
                            shortAddress = extractShortName(address);
                            area = extractAdminArea(address);
                            city = extractLocality(address);
                            subCity = extractSubLocality(address);
                            if (addressLine != null) {
                                // Persisted first, then cached in memory under the entry's own
                                // location key, so later items at the same coordinates are
                                // skipped.
                                database.insertLocation(item.getLocationLatitude(), item.getLocationLongitude(), addressLine, shortAddress, area, city, subCity);
                                LocationInfo info = new LocationInfo(item.getLocationLatitude(), item.getLocationLongitude(), addressLine, shortAddress, area, city, subCity);
                                addressCache.put(info.getLocationKey(), info);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("LocationQueryTask", "LocationQueryTask: " + e.toString());
                count++;
                if (count >= 3) {
                    isAll = false;
                    break;
                }
            }
        }
        if (addressCache.size() > existingCount) {
            locations.putAll(addressCache);
        }
        // Called from doInBackground, so the listener's onStart runs on the worker thread, not the
        // main thread.
        if(listener != null){
            listener.onStart();
        }
        Log.d("LocationQueryTask", "doInBackground end");
        return isAll;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if(listener != null){
            listener.onFinished();
        }
    }


    public interface AddressQueryListener{

        /**
         * Optional hook with an empty default; see the note on the call in doInBackground about
         * which thread it runs on.
         */
        default void onStart(){

        }

        /**
         * 任务结束
         */
        void onFinished();

    }
}
