/*
 * Hosts the WeChat cash-out form and its history under two segment tabs, each switching the
 * fragment shown in the content frame.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.account.fragment.AccountCashApply2WechatFragment;
import android.fly.com.flystation.newui.account.fragment.AccountCashApply2WechatHistoryFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

/**
 * Cash out to the bound WeChat account: two segment tabs, the application form and its history.
 */
public class AccountCashApply2WechatActivity extends BaseActivity {
    private SegmentTabLayout stlContent;
    /**
     * The titles line up by index with the fragments added in initData.
     */
    private final String[] mTitles = {"我要提现", "提现记录"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Launched from a Fragment; its host activity supplies the Intent's context.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountCashApply2WechatActivity.class));
    }

    @Override
    protected String getNavTitle() {
        return "提现到微信";
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        // Gets the same list object that initData fills, so each title must match the fragment at
        // the same index.
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected void initData() {
        // Tab 0 shows the form and tab 1 the history; reordering these lines swaps what the tabs
        // show.
        mFragments.add(AccountCashApply2WechatFragment.newInstance());
        mFragments.add(AccountCashApply2WechatHistoryFragment.newInstance());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_account_cash_apply_2_wechat;
    }
}
