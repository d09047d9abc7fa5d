/*
 * Shows on-credit order history split across four segmented tabs, each backed by its own fragment
 * placed into flContent. initViews hands mFragments to setTabData, so the list must already be
 * filled by initData when initViews runs and must stay aligned with mTitles by index. Tabs 0 and 3
 * use the history fragment with arguments 1 and 3, while tabs 1 and 2 use the pay-log fragment
 * with arguments 1 and 2.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOderOnCreditHistoryFragment;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOderOnCreditPayLogFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * 签单挂账历史记录
 */
public class ProxyOderOnCreditHistoryActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ProxyOderOnCreditHistoryActivity.class);
        context.startActivity(intent);
    }

    private SegmentTabLayout stlContent;
    /**
     * Titles pair with mFragments by position: unpaid, processing, completed, discarded.
     */
    private final String[] mTitles = {"未结账", "处理中", "已完成", "已废弃"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void initData() {
        mFragments.add(ProxyOderOnCreditHistoryFragment.newInstance(1));
        mFragments.add(ProxyOderOnCreditPayLogFragment.newInstance(1));
        mFragments.add(ProxyOderOnCreditPayLogFragment.newInstance(2));
        mFragments.add(ProxyOderOnCreditHistoryFragment.newInstance(3));
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_proxy_order_on_credit_history;
    }

    @Override
    protected String getNavTitle() {
        return "签单挂账历史记录";
    }
}
