/*
 * Hosts three QR code tabs, for station promotion, coupon claim and bucket deposit, in a segmented
 * tab bar that swaps the matching fragment into flContent. Titles and fragments are paired by
 * index. initData must add the three fragments before initViews passes the list to setTabData.
 */
package android.fly.com.flystation.newui.station;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.station.fragment.StationQRCodeCouponFragment;
import android.fly.com.flystation.newui.station.fragment.StationQRCodeImpawnBucketFragment;
import android.fly.com.flystation.newui.station.fragment.StationQRCodePromotionFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class StationQRCodeActivity extends BaseActivity {
    private SegmentTabLayout stlContent;
    /**
     * Tab titles; each index must match the fragment at the same index in mFragments.
     */
    private final String[] mTitles = {
            "水站推广码", "优惠券领取码", "押桶码"
    };
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Fragment fragmentFrom) {
        Intent intent = new Intent(fragmentFrom.getActivity(), StationQRCodeActivity.class);
        fragmentFrom.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_qrcode_index;
    }

    @Override
    protected String getNavTitle() {
        return "我的二维码";
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(StationQRCodePromotionFragment.newInstance());
        mFragments.add(StationQRCodeCouponFragment.newInstance());
        mFragments.add(StationQRCodeImpawnBucketFragment.newInstance());
    }
}
