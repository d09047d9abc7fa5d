// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): no search service is reached;
// walking and driving searches are answered on the main thread with no routes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        handler.post(() -> {
            if (listener != null) {
                listener.onGetWalkingRouteResult(new WalkingRouteResult());
            }
        });
        // Both searches return true here whatever the option holds; the SDK returns false when a
        // request cannot be sent.
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        handler.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(new DrivingRouteResult());
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
