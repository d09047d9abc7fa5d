/*
 * Hosts three MemberBucketMortgageFragment tabs (indexes 0, 1 and 2, each given the same member
 * mobile) under a SegmentTabLayout, titled by TITLES in the same order. The mobile and a mode flag
 * arrive as Intent extras through the three-argument start. The other start overloads pass no
 * extras, which leaves the mobile null and the flag 0. A text button opens the daily bucket
 * statistics screen.
 */
package android.fly.com.flystation.newui.member;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.member.fragment.MemberBucketMortgageFragment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class MemberBucketMortgageActivity extends BaseActivity {

    private static final String ARG_MEMBER_MOBILE = "MemberMobile";
    private static final String ARG_IS_BUCKET_MORTGAGE = "IsBucketMortgage";
    private static final String ARG_KIND = "Kind";

    /**
     * Tab labels in tab order; the label at index i names the fragment at mFragments index i.
     */
    private final String[] TITLES = new String[]{"押桶待处理", "退桶待处理", "押退桶记录"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private String memberMobile;
    /**
     * Mode flag read from the Intent; only the value 2 changes the starting tab, and the default 0
     * keeps the first tab.
     */
    private int isBucketMortgage = 0;

    private TextView tvMore;
    private SegmentTabLayout stlContent;

    public static void start(Activity context) {
        final Intent it = new Intent(context, MemberBucketMortgageActivity.class);
        context.startActivity(it);
    }

    public static void start(Fragment context) {
        start(context.getActivity());
    }

    public static void start(Fragment context, String mobile, int isBucketMortgage) {
        final Intent it = new Intent(context.getActivity(), MemberBucketMortgageActivity.class);
        it.putExtra(ARG_MEMBER_MOBILE, mobile);
        it.putExtra(ARG_IS_BUCKET_MORTGAGE, isBucketMortgage);
        context.startActivity(it);
    }

    @Override
    protected void initData() {
        // The fragment list is filled here and given to the tab layout in initViews, so it has to
        // be complete by then.
        memberMobile = getIntent().getStringExtra(ARG_MEMBER_MOBILE);
        isBucketMortgage = getIntent().getIntExtra(ARG_IS_BUCKET_MORTGAGE, 0);
        mFragments.add(MemberBucketMortgageFragment.newInstance(0, memberMobile));
        mFragments.add(MemberBucketMortgageFragment.newInstance(1, memberMobile));
        mFragments.add(MemberBucketMortgageFragment.newInstance(2, memberMobile));
    }

    @Override
    protected void initViews() {
        tvMore = (TextView) findViewById(R.id.tvMore);
        stlContent = (SegmentTabLayout) findViewById(R.id.stlContent);
        tvMore.setOnClickListener(v -> MemberBucketStatisticsDailyActivity.start(getThis()));
        // Tabs map one to one onto mFragments and are shown inside flContent.
        stlContent.setTabData(TITLES, getThis(), R.id.flContent, mFragments);
        // open on the refund tab when requested
        if (isBucketMortgage == 2) {
            stlContent.setCurrentTab(1);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_member_bucket_impawn_refund;
    }

    @Override
    protected String getNavTitle() {
        return "会员押桶";
    }
}
