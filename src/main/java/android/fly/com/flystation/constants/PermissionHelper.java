/*
 * Builds lists of runtime permission names for the watermark camera, storage picking, scanning and
 * location, chosen by SDK level, and checks whether they are granted. Storage depends on the
 * level: API 33 and up asks for the three READ_MEDIA permissions, API 30 to 32 for
 * MANAGE_EXTERNAL_STORAGE, older devices for the legacy read and write pair. The list check treats
 * MANAGE_EXTERNAL_STORAGE apart because it is granted in system settings, not through a runtime
 * dialog, so it asks Environment.isExternalStorageManager instead of PermissionX.
 */
package android.fly.com.flystation.constants;

import android.Manifest;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.peldevo.core.util.CollectionUtils;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    //水印相机权限（定位、相机、存储）
    public static List<String> getWaterCameraPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Below API 23 permissions are granted at install, so camera is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否不低于23
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissionList;
    }

    //存储权限
    public static List<String> getMatissePermission() {
        // Returns the same list as getStoragePermission.
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissionList;
    }
    //存储权限
    public static List<String> getStoragePermission() {
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        } else {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissionList;
    }
    /**
     * 扫码权限
     * @return
     */
    public static List<String> getScanPermission() {
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否不低于23
            permissionList.add(Manifest.permission.CAMERA);
        }
        return permissionList;
    }
    // 位置权限
    public static ArrayList<String> getLocationPermission() {
        // Both fine and coarse are requested, since users can grant only approximate location.
        ArrayList<String> permissionList = new ArrayList<>();
        //定位相关权限
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionList;
    }

    //根据权限判断是否拥有权限
    public static boolean isPermissionGranted(String permission) {
        // Delegates to PermissionX with the application context, so no activity is needed.
        return PermissionX.isGranted(Utils.getApp(), permission);
    }

    //根据权限和安卓版本来判断
    public static boolean isPermissionGranted(List<String> permissionList) {
        // A null or empty list counts as not granted; e.g. getScanPermission below API 23 returns
        // an empty list, so this returns false.
        if (CollectionUtils.isEmpty(permissionList)) return false;
        for (String s : permissionList) {
            if (StringUtils.equals(s, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                // isExternalStorageManager exists from API 30, and the builders only add this
                // permission on API 30 to 32.
                if (!Environment.isExternalStorageManager()) return false;
            } else if (!PermissionX.isGranted(Utils.getApp(), s)) {
                // Stops at the first missing permission, so every entry must be granted for true.
                return false;
            }
        }
        return true;
    }
}
