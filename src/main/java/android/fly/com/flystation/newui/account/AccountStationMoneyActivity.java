/*
 * Shows station funds under four tabs, each an AccountStationMoneyHistoryFragment that initData
 * creates with a tab index from 0 to 3. The segment tab layout gets the titles, the fragment list
 * and the container id, and shows the fragment at the chosen tab's position in that container.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.account.fragment.AccountStationMoneyHistoryFragment;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class AccountStationMoneyActivity extends BaseActivity {

    private final String[] mTitles = {"全部", "收入", "支出", "处理中"};
    /**
     * Positions must match mTitles: fragment i is shown under title i, so both lists hold four
     * entries.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    private SegmentTabLayout stlStationTicket;
    private LinearLayout llMain;

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), AccountStationMoneyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        stlStationTicket = findViewById(R.id.stlStationTicket);
        stlStationTicket.setTabData(mTitles, getThis(), R.id.flStationTicket, mFragments);
    }

    @Override
    protected void initData() {
        // The index given to each fragment equals its tab position; for example newInstance(1)
        // sits under the second title.
        mFragments.add(AccountStationMoneyHistoryFragment.newInstance(0));
        mFragments.add(AccountStationMoneyHistoryFragment.newInstance(1));
        mFragments.add(AccountStationMoneyHistoryFragment.newInstance(2));
        mFragments.add(AccountStationMoneyHistoryFragment.newInstance(3));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_money_index;
    }

    @Override
    protected String getNavTitle() {
        return "水站资金";
    }
}
