/*
 * Wraps a PoiInfoBean with an optional AddressComponent. The one-argument constructor leaves the
 * address component null, so callers of getAddressComponent must handle null; the POI itself is
 * final and fixed at construction.
 */
package android.fly.com.flystation.newui.customer.event;

import android.fly.com.flystation.data.baidu.AddressComponent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;

public class PoiInfoEvent {
    private final PoiInfoBean poiInfo;

    public PoiInfoEvent(PoiInfoBean poiInfo, AddressComponent addressComponent) {
        this.poiInfo = poiInfo;
        this.addressComponent = addressComponent;
    }

    private AddressComponent addressComponent;

    public PoiInfoEvent(PoiInfoBean poiInfo) {
        this.poiInfo = poiInfo;
    }

    public PoiInfoBean getPoiInfo() {
        return poiInfo;
    }


    public AddressComponent getAddressComponent() {
        return addressComponent;
    }
}
