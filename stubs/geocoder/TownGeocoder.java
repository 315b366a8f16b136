package geocoder;

import android.location.Address;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's geocoder service behind android.location.Geocoder, whose server can't
 * be had here. Under Robolectric Geocoder.getFromLocation is bound to this class
 * (src/test/java/geocoder/GeocoderShadow.java). It reverse-geocodes a coordinate to the towns of a
 * short table that lie within 50 km of it, nearest first (great-circle distance), each with its
 * locality, region and country; a coordinate farther from every town has no address.
 */
public final class TownGeocoder {
    /** Farthest a town may be from the coordinate, in km. */
    private static final double MAX_KM = 50;
    /** Town, region, country, ISO country code, latitude, longitude. */
    private static final Object[][] TOWNS = {
            {"Lisbon", "Lisbon", "Portugal", "PT", 38.7223, -9.1393},
            {"Porto", "Porto", "Portugal", "PT", 41.1579, -8.6291},
            {"Madrid", "Community of Madrid", "Spain", "ES", 40.4168, -3.7038},
            {"Paris", "Ile-de-France", "France", "FR", 48.8566, 2.3522},
            {"London", "England", "United Kingdom", "GB", 51.5072, -0.1276},
            {"Berlin", "Berlin", "Germany", "DE", 52.5200, 13.4050},
            {"Rome", "Lazio", "Italy", "IT", 41.9028, 12.4964},
            {"Oslo", "Oslo", "Norway", "NO", 59.9139, 10.7522},
            {"Bergen", "Vestland", "Norway", "NO", 60.3913, 5.3221},
            {"Stockholm", "Stockholm County", "Sweden", "SE", 59.3293, 18.0686},
            {"New York", "New York", "United States", "US", 40.7128, -74.0060},
            {"Tokyo", "Tokyo", "Japan", "JP", 35.6762, 139.6503},
            {"Sydney", "New South Wales", "Australia", "AU", -33.8688, 151.2093},
    };

    private TownGeocoder() {
    }

    public static List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Object[]> near = new ArrayList<>();
        for (Object[] town : TOWNS) {
            if (km(latitude, longitude, (double) town[4], (double) town[5]) <= MAX_KM) {
                near.add(town);
            }
        }
        near.sort(Comparator.comparingDouble(town -> km(latitude, longitude, (double) town[4], (double) town[5])));
        List<Address> addresses = new ArrayList<>();
        for (Object[] town : near.subList(0, Math.min(Math.max(maxResults, 0), near.size()))) {
            Address address = new Address(Locale.getDefault());
            address.setLocality((String) town[0]);
            address.setAdminArea((String) town[1]);
            address.setCountryName((String) town[2]);
            address.setCountryCode((String) town[3]);
            address.setLatitude((double) town[4]);
            address.setLongitude((double) town[5]);
            address.setAddressLine(0, town[0] + ", " + town[1] + ", " + town[2]);
            addresses.add(address);
        }
        return addresses;
    }

    /** Great-circle distance in km (haversine, mean Earth radius). */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
