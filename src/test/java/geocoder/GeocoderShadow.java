package geocoder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * The host's binding of android.location.Geocoder to the stand-in of the device's geocoder
 * service (stubs/geocoder/TownGeocoder.java). Registered for every run in robolectric.properties.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return TownGeocoder.getFromLocation(latitude, longitude, maxResults);
    }
}
