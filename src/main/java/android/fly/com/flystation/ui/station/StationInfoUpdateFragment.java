/*
 * Lets a station user take a fresh location reading and a watermarked photo, then submit both as
 * the station's new address. The station's stored address and coordinates arrive through a sticky
 * StationInfoUpdateEvent into mAddress, mLongitude and mLatitude. The reading from the refresh
 * link, found through LocationHelper and BDLocationListener, fills the mCurrent fields, and only
 * those coordinates are sent. The photo comes back from WaterCameraActivity as a
 * WaterCameraResultEvent on the event bus and is kept in mBitmap until it is deleted or submitted.
 * Commit requires both a located address and a photo, asks for confirmation, uploads through
 * StationModel.updateAddressInfo and closes the screen on success.
 */
package android.fly.com.flystation.ui.station;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.model.StationModel;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StationInfoUpdateFragment extends BaseFragment {
    private TextView tvLocationAddress;
    private TextView tvLatitudeLongitude;
    private ImageView ivWaterCamera;
    private ImageView ivDelete;
    private TextView tvRefreshLocation;
    private Button btnCommit;
    private String mAddress;
    private double mLongitude;
    private double mLatitude;
    private String mCurrentAddress;
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private BDLocationListener bdLocationListener;
    private LocationHelper locationHelper;

    /**
     * The photo itself reaches this screen through onWaterCameraResultEvent, not through this
     * launcher's result.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                int resultCode = result.getResultCode();
            });

    /**
     * Sticky, so the event posted before this fragment existed is delivered as soon as the
     * fragment registers on the bus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInit(StationInfoUpdateEvent event) {
        mAddress = event.getAddress();
        mLongitude = event.getLongitude();
        mLatitude = event.getLatitude();
    }

    private Bitmap mBitmap;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.i("onWaterCameraResultEvent");
        // A new photo replaces any earlier one, and the delete icon is shown so it can be cleared.
        mBitmap = event.getBitmap();
        ivWaterCamera.setImageBitmap(mBitmap);
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_info_update;
    }

    @Override
    protected String getTitle() {
        return "更新水站地址";
    }

    @Override
    protected void initViews(View rootView) {
        tvLocationAddress = findViewById(R.id.tvLocationAddress);
        tvLatitudeLongitude = findViewById(R.id.tvLatitudeLongitude);
        ivWaterCamera = findViewById(R.id.ivWaterCamera);
        ivDelete = findViewById(R.id.ivDelete);
        tvRefreshLocation = findViewById(R.id.tvRefreshLocation);
        loadingView = findViewById(R.id.loadingView);
        tvRefreshLocation.setOnClickListener(view -> startLocation());
        btnCommit = findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(view -> {
            // The mCurrent doubles stay 0 until a location is received, so a zero latitude or
            // longitude counts as "not located". A real reading of exactly 0 is refused as well.
            if (StringUtils.isEmpty(mCurrentAddress)
                    || mCurrentLatitude == 0
                    || mCurrentLongitude == 0) {
                showShort("请先更新位置！");
                return;
            }
            if (mBitmap == null) {
                showShort("请上传水站水印照片");
                return;
            }
            // setAutoDismiss(true) closes the dialog when the user confirms. The loading animation
            // then runs until the update callback returns.
            CommonDialog.newInstance().setTitle("提示").setMessage("确定更新水站地址信息？").setAutoDismiss(true).setPositive("确定", dialog -> {
                loadingView.startAnimation();
                // The photo is Base64-encoded and sent in the same request as the address and
                // coordinates.
                StationModel.getInstance().updateAddressInfo(mCurrentAddress, mCurrentLongitude, mCurrentLatitude, BitmapUtils.bitmapToBase64(mBitmap), returnText -> {
                    loadingView.stopAnimation();
                    onStationAddressUpdate(returnText);
                });
            }).show(getParentFragmentManager(), "CommonDialog");
        });

        ivWaterCamera.setOnClickListener(view -> {
            // A sticky WaterCameraEvent carrying null is posted before launch, so the camera
            // screen can receive it once it registers.
            EventBus.getDefault().postSticky(new WaterCameraEvent(null));
            activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis()));
        });
        ivDelete.setOnClickListener(view -> {
            // Clearing mBitmap makes the commit check refuse again until a new photo arrives.
            mBitmap = null;
            ivWaterCamera.setImageResource(R.drawable.ic_add_pic);
            ivDelete.setVisibility(View.GONE);
        });
    }

    private void onStationAddressUpdate(String returnText) {
        try {
            // A success result closes this screen. Any other result shows the server's message,
            // and a JSON parse failure shows a generic parse error.
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess()) {
                showShort("更新成功");
                closeFragment();
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showShort("接口解析错误");
        }
    }

    private LoadingView loadingView;

    /**
     * The helper is initialised once and the listener created once. Later refresh taps reuse both
     * and only start location again.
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
    public void onDestroyView() {
        if (locationHelper != null) {
            // Stopping location here keeps the listener from writing into views that are being
            // torn down.
            locationHelper.stop();
        }
        super.onDestroyView();
    }

    private class BDLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, offline and network fixes are accepted. Any other location type leaves the
            // previous reading and its text unchanged.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                Log.e("BDLocationListener", "" + JSON.toJSONString(bdLocation));
                // The shown and submitted address is the street address followed by the location
                // description in parentheses, for example "Main St 1(near the park)".
                mCurrentAddress = bdLocation.getAddrStr() + "(" + bdLocation.getLocationDescribe() + ")";
                mCurrentLongitude = bdLocation.getLongitude();
                mCurrentLatitude = bdLocation.getLatitude();
                tvLocationAddress.setText(mCurrentAddress);
                tvLatitudeLongitude.setText("" + bdLocation.getLongitude() + "  " + bdLocation.getLatitude());
            }
        }
    }
}
