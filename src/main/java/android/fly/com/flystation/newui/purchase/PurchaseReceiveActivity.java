/*
 * Hosts a segmented tab bar that switches between receipt-confirmation fragments inside the
 * flContent container. setTabData receives the title array as tab labels and mFragments as the
 * pages, with this activity as their owner.
 */
package android.fly.com.flystation.newui.purchase;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.purchase.fragment.PurchaseReceiveFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class PurchaseReceiveActivity extends BaseActivity {

    /**
     * Tab labels for pending and confirmed receipts.
     */
    private final String[] RECEIVE_TYPE_TITLE = new String[]{"待确认", "已确认"};

    private SegmentTabLayout stlContent;

    /**
     * initData fills this list with PurchaseReceiveFragment instances created with 0, 1 and 2, and
     * setTabData receives this same list object.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), PurchaseReceiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_purchase_receive;
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        // getThis() is the activity whose fragments are shown in R.id.flContent.
        stlContent.setTabData(RECEIVE_TYPE_TITLE, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(PurchaseReceiveFragment.newInstance(0));
        mFragments.add(PurchaseReceiveFragment.newInstance(1));
        mFragments.add(PurchaseReceiveFragment.newInstance(2));
    }

    @Override
    protected String getNavTitle() {
        return "确认收货";
    }
}
