/*
 * Shows station water tickets under three tabs, one each for unused tickets, redemption records
 * and gift records. Each tab uses its own fragment type, added in initData in the same order as
 * the titles. The segment tab layout gets the titles, the fragments and the container id, and
 * shows the fragment for the chosen tab in that container.
 */
package android.fly.com.flystation.newui.account;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.account.fragment.AccountStationTicketGiftHistoryFragment;
import android.fly.com.flystation.newui.account.fragment.AccountStationTicketUnUseFragment;
import android.fly.com.flystation.newui.account.fragment.AccountStationTicketUsedFragment;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class AccountStationTicketActivity extends BaseActivity {

    private final String[] mTitles = {"未使用水票", "兑换记录", "派赠记录"};
    /**
     * Fragment order must match mTitles, because tab i shows fragment i.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    private SegmentTabLayout stlStationTicket;
    private LinearLayout llMain;

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), AccountStationTicketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        stlStationTicket = findViewById(R.id.stlStationTicket);
        llMain = findViewById(R.id.llMain);
        // Any click listener, even an empty one, makes llMain clickable, so taps on its empty area
        // stop there instead of reaching views behind it.
        llMain.setOnClickListener(view -> {
            // 外层容器点击监听
        });

        stlStationTicket.setTabData(mTitles, getThis(), R.id.flStationTicket, mFragments);
    }

    @Override
    protected void initData() {
        mFragments.add(AccountStationTicketUnUseFragment.newInstance());
        mFragments.add(AccountStationTicketUsedFragment.newInstance());
        mFragments.add(AccountStationTicketGiftHistoryFragment.newInstance());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_ticket_list;
    }

    @Override
    protected String getNavTitle() {
        return "水站水票";
    }
}
