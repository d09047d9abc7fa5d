/*
 * Shows an order search screen with three segment tabs. Each tab hosts its own search fragment,
 * built from a type code and an optional mobile number taken from the launching intent. initData
 * reads the number, and initViews then creates the fragments and hands them to the tab layout,
 * which swaps them inside the content container.
 */
package android.fly.com.flystation.newui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.order.fragment.OrderSearchTypeFragment;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class OrderSearchActivity extends BaseActivity {

  private static final String ARG_MOBILE = "mobile";

  private SegmentTabLayout stlMaterialType;

  private final String[] mTitles = {"全部", "有备注", "到付"};

  private final ArrayList<Fragment> mFragments = new ArrayList<>();

  private String mMobile;

  /**
   * Launches with a mobile number that every tab's fragment receives. The Fragment variant below
   * puts no extra, so getStringExtra yields null there.
   */
  public static void start(Activity context, String mobile) {
    Intent intent = new Intent(context, OrderSearchActivity.class);
    intent.putExtra(ARG_MOBILE, mobile);
    context.startActivity(intent);
  }

  public static void start(Fragment context) {
    context.startActivity(new Intent(context.getActivity(), OrderSearchActivity.class));
  }

  @Override
  protected void initData() {
    mMobile = getIntent().getStringExtra(ARG_MOBILE);
  }

  @Override
  protected void initViews() {
    stlMaterialType = findViewById(R.id.stlMaterialType);

    // Type codes 0, 1 and 2 line up by index with mTitles (all, with remarks, pay on delivery),
    // and mMobile must already be set by initData at this point.
    mFragments.add(OrderSearchTypeFragment.newInstance(0, mMobile));
    mFragments.add(OrderSearchTypeFragment.newInstance(1, mMobile));
    mFragments.add(OrderSearchTypeFragment.newInstance(2, mMobile));

    stlMaterialType.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    stlMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {

        }

        @Override
        public void onTabReselect(int position) {

        }
    });
  }

  @Override
  protected int getContentViewId() {
    return R.layout.fg_order_search;
  }

  @Override
  protected String getNavTitle() {
    return "订单查询";
  }

}
