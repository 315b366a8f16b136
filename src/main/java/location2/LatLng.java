/*
 * Plain holder for a coordinate pair; the two-argument constructor takes latitude first, then
 * longitude.
 */
package location2;

public class LatLng
{
    private double latitude;

    private double longitude;

    public LatLng(){

    }

    public LatLng(double alt, double lng)
    {
        this.latitude = alt;
        this.longitude = lng;
    }
    public double getLatitude()
    {
        return this.latitude;
    }
    public double getLongitude()
    {
        return this.longitude;
    }

}
