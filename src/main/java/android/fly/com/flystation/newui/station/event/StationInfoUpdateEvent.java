/*
 * Carries a station address with its coordinates. The constructor takes longitude before latitude,
 * so callers must pass them in that order; both are double, so swapping them compiles and silently
 * stores a wrong position.
 */
package android.fly.com.flystation.newui.station.event;

public class StationInfoUpdateEvent {
    private String address;
    private double latitude;
    private double longitude;

    public StationInfoUpdateEvent(String address, double longitude, double latitude) {
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
