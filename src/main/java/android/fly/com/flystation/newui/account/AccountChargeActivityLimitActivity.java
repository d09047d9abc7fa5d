/*
 * Hosts three segment tabs for time-limited recharge promotions. Each tab swaps its fragment into
 * the content frame, and each title is tied by position to one fragment.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.account.fragment.AccountChargeActivityLimitCrashHistoryFragment;
import android.fly.com.flystation.newui.account.fragment.AccountChargeActivityLimitFragment;
import android.fly.com.flystation.newui.account.fragment.AccountChargeActivityLimitHistoryFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * Time-limited recharge promotions in three segment tabs: the promotions, their payment records
 * and their cash-back records.
 */
public class AccountChargeActivityLimitActivity extends BaseActivity {
    private SegmentTabLayout stlContent;
    /**
     * The titles line up by index with the fragments added in initData.
     */
    private final String[] mTitles = {"活动", "付款记录", "返现记录"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Launched from a Fragment, whose host activity builds the Intent.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountChargeActivityLimitActivity.class));
    }

    @Override
    protected String getNavTitle() {
        return "限时充值活动";
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        // Gets the list object that initData fills, so all three titles need a fragment at the
        // same index.
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected void initData() {
        // The order fixes the tabs: 0 is the promotions, 1 the payment records and 2 the cash-back
        // records. Adding a tab means adding both a title and a fragment here.
        mFragments.add(AccountChargeActivityLimitFragment.newInstance());
        mFragments.add(AccountChargeActivityLimitHistoryFragment.newInstance());
        mFragments.add(AccountChargeActivityLimitCrashHistoryFragment.newInstance());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_account_charge_activity_limit;
    }
}
