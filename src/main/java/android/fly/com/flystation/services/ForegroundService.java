/*
 * Runs as a sticky foreground service with a low-importance ongoing notification and feeds each
 * location fix from LocationHelper through UploadLocationListener. The listener filters fixes in a
 * fixed order: fix type, login, time since the last upload, unchanged position, then hour of day.
 * A fix that passes starts a server upload tracked in compositeDisposable and, separately, writes
 * a row to the local database on the disk executor. onDestroy stops location updates and disposes
 * pending uploads.
 */
package android.fly.com.flystation.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.entity.LocationUploadEntity;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.newmodel.UserModel;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.executor.AppExecutors;

import java.util.Calendar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * Keeps the app awake in the foreground (the "自动唤醒" setting) and uploads the worker's location
 * while it runs, by the same rules as Index: a logged-in user, at most every 20 s, only when the
 * position moved, from 07:00 to 21:59; each upload is also logged in the local database.
 */
public class ForegroundService extends Service {

    private static final String CHANNEL_ID = "foreground_service";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * 20,000 ms, compared with <= below, so a fix exactly 20 s after the last upload is still
     * skipped.
     */
    private static final long UP_LOAD_LOCATION_INTERVAL = 20 * 1000;

    private LocationHelper locationHelper;
    /**
     * Time of the last fix that passed the login and interval checks, in ms; 0 lets the first such
     * fix through.
     */
    private long mLastUploadLocationTime = 0;
    /**
     * Holds the upload subscriptions so onDestroy can dispose any that are still running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called first, so the service is in the foreground before location work begins; a service
        // started as a foreground service must do this promptly.
        startForeground(NOTIFICATION_ID, createNotification());
        locationHelper = LocationHelper.getInstance();
        // The shared helper is initialised before start hands it the listener.
        locationHelper.init();
        locationHelper.start(new UploadLocationListener());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the intent is
        // never read, so a null intent on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        // Disposes upload requests still in flight; database writes already queued on the disk
        // executor are not affected.
        compositeDisposable.clear();
        stopForeground(true);
        super.onDestroy();
    }

    private Notification createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0; low importance shows the notification without
            // sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台运行", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("供水站")
                .setContentText("正在后台运行，及时接收订单消息")
                .setOngoing(true)
                .build();
    }

    private class UploadLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, offline and network fixes count; any other result is dropped before any
            // state changes.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation) {
                return;
            }
            if (!MyApplication.getInstance().isLogin()) {
                return;
            }
            long nowTime = System.currentTimeMillis();
            // Example: last upload at 1,000,000 ms, so a fix at 1,020,000 gives 20,000 and is
            // skipped, while one at 1,020,001 goes on.
            if (nowTime - mLastUploadLocationTime <= UP_LOAD_LOCATION_INTERVAL) {
                return;
            }
            // Stamped before the position check, so an unmoved fix still restarts the 20 s wait.
            mLastUploadLocationTime = nowTime;
            // Exact comparison with the last stored fix; any change in either coordinate counts as
            // moved.
            if (AppConstants.latitude == location.getLatitude() && AppConstants.longitude == location.getLongitude()) {
                return;
            }
            // The position is stored in AppConstants' static fields even outside working hours,
            // since the hour check comes after.
            AppConstants.latitude = location.getLatitude();
            AppConstants.longitude = location.getLongitude();
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Example: 21:59 gives hour 21 and uploads, while 22:00 gives 22 and 06:30 gives 6,
            // and both skip.
            if (currentHour > 21 || currentHour < 7) {
                return;
            }
            RowUser rowUser = MyApplication.getInstance().getUser_2();
            Timber.i("ForegroundService 定位信息上传");
            // The server's answer is ignored; only sending the position matters here.
            UserModel.getInstance().uploadLocation(rowUser.getId(), location.getLongitude(), location.getLatitude()).subscribe(new ToastObserver<String>(false) {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(String returnText) {
                }
            });
            // The local row is written whatever the upload's outcome, on the disk I/O executor
            // instead of the location callback's thread.
            AppExecutors.getInstance().diskIO().execute(() -> {
                LocationUploadEntity locationUploadEntity = new LocationUploadEntity();
                locationUploadEntity.setAddTime(TimeUtils.getNowMills());
                locationUploadEntity.setLatitude(String.valueOf(location.getLatitude()));
                locationUploadEntity.setLongitude(String.valueOf(location.getLongitude()));
                AppDatabase.getInstance().locationUploadDao().insert(locationUploadEntity);
            });
        }
    }
}
