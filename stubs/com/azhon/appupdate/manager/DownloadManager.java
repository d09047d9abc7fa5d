// Stand-in for AppUpdate (com.azhon.appupdate): download() hands the apk's address to the
// system's download manager, saved as apkName in the app's external downloads folder.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class DownloadManager {
    private final Builder builder;

    private DownloadManager(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only enqueues the download and returns; nothing here installs the apk or shows progress,
     * whereas AppUpdate runs its own download service and starts the installer when the file is
     * complete.
     */
    public void download() {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(builder.apkUrl));
        request.setDestinationInExternalFilesDir(builder.activity, Environment.DIRECTORY_DOWNLOADS, builder.apkName);
        request.setNotificationVisibility(builder.showNotification
                ? android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : android.app.DownloadManager.Request.VISIBILITY_HIDDEN);
        android.app.DownloadManager system = (android.app.DownloadManager)
                builder.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = system.enqueue(request);
        if (builder.enableLog) {
            Log.d("AppUpdate", "downloading " + builder.apkUrl + " as " + builder.apkName + ", id " + id);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String apkName;
        private String apkUrl;
        private boolean enableLog;
        private boolean showNotification = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /** The system download manager draws its own notification icon. */
        public Builder smallIcon(int smallIcon) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        /** The system download manager uses its own notification channel. */
        public Builder notificationChannel(NotificationChannel channel) {
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
