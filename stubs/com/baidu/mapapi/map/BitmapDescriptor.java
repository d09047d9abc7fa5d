// Stand-in for the Baidu map SDK (com.baidu.mapapi): an overlay icon (a drawable resource id).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Nothing to free, as only a resource id is held; the SDK's recycle releases the bitmap it
     * loaded.
     */
    public void recycle() {
    }
}
