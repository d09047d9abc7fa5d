/*
 * Reports whether a package with one fixed name is installed by scanning every package the package
 * manager lists and comparing names.
 */
package android.fly.com.flystation.util;

import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

public class PayUtils {

    /**
     * 判断支付宝是否安装
     *
     * @return true 已安装
     */
    public static boolean isAlipayInstalled() {
        // Flags 0 ask for no extra package details, since only names are compared. An empty list
        // gives false.
        List<PackageInfo> list = Utils.getApp().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo packageInfo = list.get(i);
            if (StringUtils.equals(packageInfo.packageName, "com.eg.android.AlipayGphone")) {
                return true;
            }
        }
        return false;
    }
}
