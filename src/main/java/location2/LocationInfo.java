/*
 * Address record for one coordinate pair, holding the full address, a short "nearest" name and
 * province, city and sub-city parts. It is filled either by the full constructor or, when read
 * from the database, by its setters. Its location key, derived from the coordinates, is the key
 * used by every address cache.
 */
package location2;

import com.ralsadex.gallery.utils.NumberStrings;

public class LocationInfo {
    private  double latitude;
    private  double longitude;
    private String address;

    private String nearestAddress;
    private String province;
    private String city;
    private String subCity;

    public LocationInfo(){

    }

    /**
     * Argument order is latitude, longitude, full address, short address, province, city,
     * sub-city, matching how AddressQueryTask builds it.
     */
    public LocationInfo(double alt, double lng , String address,String nearestAddress,String province, String city, String subCity){
        this.latitude = alt;
        this.longitude = lng;
        this.address = address;
        this.nearestAddress = nearestAddress;
        this.province = province;
        this.city = city;
        this.subCity = subCity;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /**
     * Built from the current latitude and longitude, so changing either setter changes the key. An
     * entry already stored in a map stays under its old key.
     */
    public String getLocationKey() {
        return NumberStrings.concat(latitude,longitude);
    }

    public String getNearestAddress() {
        return nearestAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getSubCity() {
        return subCity;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNearestAddress(String nearestAddress) {
        this.nearestAddress = nearestAddress;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSubCity(String subCity) {
        this.subCity = subCity;
    }
}
