/*
 * Decodes a response carrying one truck user's position record. Fastjson maps the
 * TruckUserPosition JSON object into the nested static class, whose fields each bind to a
 * capitalised key. Code that needs a coordinate calls getTruckUserPosition and then its getters.
 * The outer class adds only this one object to the BaseResult fields.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;

import com.alibaba.fastjson.annotation.JSONField;

public class GetTruckUserPositionResult extends BaseResult {

    /**
     * Null when the response has no TruckUserPosition key, so check it before reading the
     * coordinates.
     */
    @JSONField(name = "TruckUserPosition")
    private TruckUserPosition truckUserPosition;

    public TruckUserPosition getTruckUserPosition() {
        return truckUserPosition;
    }

    public void setTruckUserPosition(TruckUserPosition truckUserPosition) {
        this.truckUserPosition = truckUserPosition;
    }

    /**
     * Declared static so fastjson can create it through its no-argument constructor, without an
     * enclosing GetTruckUserPositionResult instance.
     */
    public static class TruckUserPosition {

        /**
         * ID is a String while TruckUserID is an int, so the two identifiers need different
         * handling.
         */
        @JSONField(name = "ID")
        private String id;
        @JSONField(name = "TruckUserID")
        private int truckUserID;
        /**
         * Longitude and latitude are doubles that default to 0.0 when their keys are missing,
         * which cannot be told apart from a real zero coordinate.
         */
        @JSONField(name = "Longitude")
        private double longitude;
        @JSONField(name = "Latitude")
        private double latitude;
        @JSONField(name = "LocationID")
        private String locationID;
        /**
         * AddTime is decoded as a long. The class applies no unit or conversion to it.
         */
        @JSONField(name = "AddTime")
        private long addTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getTruckUserID() {
            return truckUserID;
        }

        public void setTruckUserID(int truckUserID) {
            this.truckUserID = truckUserID;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public String getLocationID() {
            return locationID;
        }

        public void setLocationID(String locationID) {
            this.locationID = locationID;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }
    }
}
