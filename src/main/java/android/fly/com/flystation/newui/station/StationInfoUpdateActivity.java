/*
 * Lets the user replace a water station's address. A location request fills in the current address
 * and coordinates, a camera screen supplies a watermarked photo, and a confirmed commit uploads
 * both. The original address arrives through a sticky StationInfoUpdateEvent handled by onInit.
 * The photo comes back as a WaterCameraResultEvent, not through the activity result. The commit
 * button needs a located address, nonzero coordinates and a photo before it opens the confirmation
 * dialog, and a successful reply closes the screen. A LocationHelper is created on the first
 * refresh tap and stopped in onDestroy.
 */
package android.fly.com.flystation.newui.station;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.station.event.StationInfoUpdateEvent;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.lxj.xpopup.core.BasePopupView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StationInfoUpdateActivity extends BaseActivity {

    /**
     * Registered when the activity is constructed, before it starts; the callback only reads the
     * result code, so the photo itself is delivered by event.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> result.getResultCode());

    /**
     * Address and coordinates as passed in through StationInfoUpdateEvent.
     */
    private String mAddress;
    private double mLongitude;
    private double mLatitude;
    /**
     * Coordinates and address from the latest accepted location fix; commit sends these, and a
     * value of 0 means no fix has arrived yet.
     */
    private double mCurrentLongitude;
    private double mCurrentLatitude;
    private String mCurrentAddress;
    private BasePopupView scanPopupView;
    private TextView tvLocationAddress;
    private TextView tvLatitudeLongitude;
    private ImageView ivWaterCamera;
    private ImageView ivDelete;
    private TextView tvRefreshLocation;
    private Button btnCommit;
    private LoadingView loadingView;
    private LocationHelper locationHelper;
    private BDLocationListener bdLocationListener;
    /**
     * Photo from the camera screen; it is null until one arrives or after the delete icon is
     * tapped, and commit refuses to proceed while it is null.
     */
    private Bitmap mBitmap;

    public static void start(Context activity) {
        Intent intent = new Intent(activity, StationInfoUpdateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_info_update;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getNavTitle() {
        return "更新水站地址";
    }

    /**
     * Sticky, so an event posted before this activity registered on the bus is still delivered
     * once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInit(StationInfoUpdateEvent event) {
        mAddress = event.getAddress();
        mLongitude = event.getLongitude();
        mLatitude = event.getLatitude();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.i("onWaterCameraResultEvent");
        mBitmap = event.getBitmap();
        // Shows the captured photo in place of the add-picture placeholder and reveals the delete
        // icon.
        ivWaterCamera.setImageBitmap(mBitmap);
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        tvLocationAddress = findViewById(R.id.tvLocationAddress);
        tvLatitudeLongitude = findViewById(R.id.tvLatitudeLongitude);
        ivWaterCamera = findViewById(R.id.ivWaterCamera);
        ivDelete = findViewById(R.id.ivDelete);
        tvRefreshLocation = findViewById(R.id.tvRefreshLocation);
        loadingView = findViewById(R.id.loadingView);

        tvRefreshLocation.setOnClickListener(view -> {
            startLocation();
        });

        btnCommit = findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(view -> {
            // A coordinate of exactly 0 counts as no fix, because the fields start at 0 and only
            // the location listener sets them.
            if (StringUtils.isEmpty(mCurrentAddress) || mCurrentLatitude == 0 || mCurrentLongitude == 0) {
                showShort("请先更新位置！");
                return;
            }
            if (mBitmap == null) {
                showShort("请上传水站水印照片");
                return;
            }
            // On confirm, the bitmap is encoded as Base64 and sent with the located address and
            // coordinates; the loading animation runs until onFinish, whatever the outcome.
            CommonDialog.newInstance().setTitle("提示").setMessage("确定更新水站地址信息？").setAutoDismiss(true).setPositive("确定", dialog -> {
                loadingView.startAnimation();
                StationModel.getInstance().updateAddressInfo(mCurrentAddress, mCurrentLongitude, mCurrentLatitude, BitmapUtils.bitmapToBase64(mBitmap)).subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        loadingView.stopAnimation();
                    }

                    @Override
                    public void onNext(String returnText) {
                        onStationAddressUpdate(returnText);
                    }
                });
            }).show(getSupportFragmentManager(), "CommonDialog");
        });

        ivWaterCamera.setOnClickListener(view -> {
            // The sticky WaterCameraEvent is posted before the launch, so it is already on the bus
            // when the camera screen starts.
            EventBus.getDefault().postSticky(new WaterCameraEvent(null));
            activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis()));
        });

        ivDelete.setOnClickListener(view -> {
            // Clearing the bitmap restores the placeholder and makes commit refuse again until a
            // new photo arrives.
            mBitmap = null;
            ivWaterCamera.setImageResource(R.drawable.ic_add_pic);
            ivDelete.setVisibility(View.GONE);
        });
    }

    /**
     * Parses the reply as CommonResult. Success shows a toast and closes the screen, failure shows
     * the server's message, and unparsable text shows a parse-error toast instead of crashing.
     */
    private void onStationAddressUpdate(String returnText) {
        try {
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess()) {
                showShort("更新成功");
                finish();
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showShort("接口解析错误");
        }
    }

    /**
     * The helper and listener are created once, on the first tap; later taps reuse both and only
     * restart locating.
     */
    private void startLocation() {
        if (locationHelper == null) {
            locationHelper = LocationHelper.getInstance();
            locationHelper.init();
        }
        if (bdLocationListener == null) {
            bdLocationListener = new BDLocationListener();
        }
        locationHelper.start(bdLocationListener);
    }

    @Override
    protected void onDestroy() {
        // Null when refresh was never tapped, so there is nothing to stop.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }

    /**
     * Accepts only GPS, offline and network fixes; any other location type leaves the previous
     * address, coordinates and on-screen text unchanged.
     */
    private class BDLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                Log.e("BDLocationListener", JSON.toJSONString(bdLocation));
                // Joins the street address and the location description, e.g. address A and
                // description B give "A(B)".
                mCurrentAddress = bdLocation.getAddrStr() + "(" + bdLocation.getLocationDescribe() + ")";
                mCurrentLongitude = bdLocation.getLongitude();
                mCurrentLatitude = bdLocation.getLatitude();

                tvLocationAddress.setText(mCurrentAddress);
                // Longitude is shown before latitude, separated by two spaces.
                tvLatitudeLongitude.setText(bdLocation.getLongitude() + "  " + bdLocation.getLatitude());
            }
        }
    }
}
