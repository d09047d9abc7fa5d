/*
 * Builds a one-tap list dialog in which the chosen index picks both a map app's package and its
 * own deep-link URI. The package is checked for installation before an intent pinned to that
 * package is launched, so the link is only ever opened by the chosen app.
 */
package android.fly.com.flystation.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;

/**
 * Asks which map app to navigate with (Baidu, Gaode or Tencent maps) and starts its navigation to
 * the given point (gcj02, the coordinate type the app's location uses).
 */
public class MapNavigationUtils {

    /**
     * Each package name is used twice: for the installed check and to pin the intent.
     */
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String TENCENT_PACKAGE = "com.tencent.map";

    public void ShowPopupWindow(final Context context, final String address, final double latitude, final double longitude) {
        // The order here must match the branches below: 0 is Baidu, 1 is Gaode, anything else is
        // Tencent.
        final String[] names = new String[]{"百度地图", "高德地图", "腾讯地图"};
        new AlertDialog.Builder(context)
                .setTitle("选择地图导航")
                .setItems(names, (dialog, which) -> {
                    String packageName;
                    String uri;
                    if (which == 0) {
                        packageName = BAIDU_PACKAGE;
                        // The address is URI-encoded so an & or | inside it can't break the query;
                        // coordinates go in as Java prints a double, for example 39.9.
                        uri = "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                                + "|name:" + Uri.encode(address) + "&coord_type=gcj02&mode=driving&src=" + context.getPackageName();
                    } else if (which == 1) {
                        packageName = GAODE_PACKAGE;
                        uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                                + "&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(address) + "&dev=0&t=0";
                    } else {
                        packageName = TENCENT_PACKAGE;
                        uri = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(address)
                                + "&tocoord=" + latitude + "," + longitude + "&referer=" + context.getPackageName();
                    }
                    // A missing app only shows a toast naming the chosen map; no other app is
                    // tried.
                    if (!AppUtils.isAppInstalled(packageName)) {
                        Toast.makeText(context, "请先安装" + names[which], Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // Pinning the package keeps another app that handles the same scheme from
                    // taking the link.
                    intent.setPackage(packageName);
                    // NEW_TASK lets the start work when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
