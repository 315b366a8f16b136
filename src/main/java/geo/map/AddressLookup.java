package geo.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import location.AddressResult;
import app.maps.MapHelper;

import java.io.IOException;
import java.util.List;

/**
 * Пытается найти адрес на основе координат
 *
 * geocoder: Geocoder to find location by using latitude and longitude
 * coordinates. Created in the constructor only in default mode, otherwise on first lookup.
 */
public final class AddressLookup {

    private Geocoder geocoder;

    public AddressLookup(Context context) {
        if (MapHelper.isDefaultMode()) {
            geocoder = new Geocoder(context);
        }
    }

    /**
     * When the constructor left the geocoder null, the context from the first call creates it, and
     * contexts passed on later calls are ignored.
     */
    private List<Address> lookupAddresses(Context context, double latitude, double longitude, int maxResults) {
        if (geocoder == null) {
            geocoder = new Geocoder(context);
        }
        // Only IOException is turned into null, and any other exception reaches the caller.
        try {
            return geocoder.getFromLocation(latitude, longitude, maxResults);
        }
        catch (IOException ex) {
            //will be null if the geocoder service fails
            return null;
        }
    }

    /**
     * Do reverse geocoding.
     * @param context Context
     * @param latitude Location latitude
     * @param longitude Location longitude
     * @param maxResults Maximal number of results we want the Geocoder to return
     */
    public AddressResult reverseGeocode(Context context, double latitude, double longitude, int maxResults) {
        // The list may be null after a failed lookup and is passed on as it is.
        List<Address> addresses = lookupAddresses(context, latitude, longitude, maxResults);
        return AddressResult.FACTORY.create(addresses);
    }

}
