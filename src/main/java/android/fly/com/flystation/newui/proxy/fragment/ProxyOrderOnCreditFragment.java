/*
 * Switches on-credit ordering between a big-customer fragment and a normal-customer fragment
 * through a two-segment tab bar. initData builds the fragment list, and initViews passes it with
 * mTitles to the tab layout, which places the fragments in flOnCredit.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 代下单-挂账:大客户/普通客户 选择
 * </pre>
 */
public class ProxyOrderOnCreditFragment extends BaseNewFragment {

    private SegmentTabLayout stlOnCredit;
    /**
     * Index 0 is the big-customer tab and index 1 the normal one; the fragment list must follow
     * the same order.
     */
    private String[] mTitles = {"大客户", "普通客户"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static ProxyOrderOnCreditFragment newInstance() {
        ProxyOrderOnCreditFragment fragment = new ProxyOrderOnCreditFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit;
    }

    @Override
    protected void initData() {
        // Added in the same order as mTitles so each tab opens its matching fragment.
        mFragments.add(ProxyOrderOnCreditBigCustomerFragment.newInstance());
        mFragments.add(ProxyOrderOnCreditNormalFragment.newInstance());
    }

    @Override
    protected void initViews(View rootView) {
        stlOnCredit = findViewById(R.id.stlOnCredit);

        // flOnCredit is the container that receives the selected fragment.
        stlOnCredit.setTabData(mTitles, getActivity(), R.id.flOnCredit, mFragments);

    }
}
