/*
 * Holds a latitude and longitude pair, set only through the constructor.
 */
package location;

public final class Coordinates {
    private double latitude;
    private double longitude;

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
