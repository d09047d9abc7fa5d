package android.fly.com.flystation;

import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.map.LocationHelper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * "地理位置测试" of the me page: locates once and shows what the location service reports.
 */
public class TestFragment extends BaseFragment {

    private TextView tvLocation;
    private LocationHelper locationHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_test;
    }

    @Override
    protected String getTitle() {
        return "地理位置测试";
    }

    @Override
    protected void initViews(View rootView) {
        tvLocation = findViewById(R.id.tvLocation);
        Button btnLocate = findViewById(R.id.btnLocate);
        btnLocate.setOnClickListener(v -> locate());
    }

    private void locate() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        tvLocation.setText("定位中...");
        locationHelper = LocationHelper.getInstance().setOnceLocation(true).setAutoNotify(false);
        locationHelper.init();
        locationHelper.start(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String text = "定位类型：" + location.getLocType()
                        + "\n纬度：" + location.getLatitude()
                        + "\n经度：" + location.getLongitude()
                        + "\n精度：" + location.getRadius()
                        + "\n地址：" + location.getAddrStr();
                tvLocation.post(() -> tvLocation.setText(text));
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroyView();
    }
}
