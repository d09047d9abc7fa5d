/*
 * Hosts two segment tabs, each backed by a fragment. initData fills mFragments, and initViews
 * hands that same list to the tab layout, which shows the selected fragment in the flContent
 * container. Titles and fragments pair up by position.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.account.fragment.AccountTransferFragment;
import android.fly.com.flystation.newui.account.fragment.AccountTransferHistoryFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class AccountTransferActivity extends BaseActivity {
    private SegmentTabLayout stlContent;
    private final String[] mTitles = {"我要转账", "转账记录"};
    /**
     * Shared by initData and initViews; its order must match mTitles.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), AccountTransferActivity.class));
    }

    @Override
    protected String getNavTitle() {
        return "申请转账";
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(AccountTransferFragment.newInstance());
        mFragments.add(AccountTransferHistoryFragment.newInstance());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_account_transfer;
    }
}
