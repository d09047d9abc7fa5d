/*
 * Shows a customer-management screen: a four-column grid of menu shortcuts above a pull-to-refresh
 * list of family customers for the current station. Tapping a menu opens the screen chosen by its
 * id. Tapping the connect view on a list row posts that row as a sticky event and then opens a
 * dialog whose click result is handed to call. mPageIndex is shared by the refresh listener and
 * loadData, and the page number decides whether fetched results replace the list or extend it.
 */
package android.fly.com.flystation.newui.fragment;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.FamilyAddressListItem;
import android.fly.com.flystation.data.event.HomeTabReselectEvent;
import android.fly.com.flystation.data.result.FamilyAddressListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CustomModel;
import android.fly.com.flystation.newui.customer.CustomAddActivity;
import android.fly.com.flystation.newui.customer.CustomCompanyActivity;
import android.fly.com.flystation.newui.customer.CustomFamilyActivity;
import android.fly.com.flystation.newui.customer.CustomMineActivity;
import android.fly.com.flystation.newui.customer.CustomSelfPickupListActivity;
import android.fly.com.flystation.newui.customer.SubDistrictListActivity;
import android.fly.com.flystation.newui.customer.adapter.CustomFamilyAdapter;
import android.fly.com.flystation.newui.customer.adapter.CustomMenuAdapter;
import android.fly.com.flystation.newui.customer.constants.CustomConstants;
import android.fly.com.flystation.newui.customer.constants.CustomMenu;
import android.fly.com.flystation.newui.customer.dialog.CustomConnectFamilyDialog;
import android.fly.com.flystation.newui.customer.event.CustomConnectFamilyEvent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomManageFragment extends BaseNewFragment {

    private RecyclerView rvMenus, rvContent;
    private SmartRefreshLayout srlContent;

    private CustomMenuAdapter customMenuAdapter;
    private CustomFamilyAdapter customFamilyAdapter;

    /**
     * One-based page number of the latest request; refresh resets it to 1 and load more increments
     * it before loading.
     */
    private int mPageIndex = 1;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabReselectEvent(HomeTabReselectEvent event) {
        // Only type 1 triggers a refresh; srlContent is assigned in initViews, so an event
        // arriving before that is ignored.
        if (event.getType() == 1) {
            if (srlContent != null) {
                srlContent.autoRefresh();
            }
        }
    }

    /**
     * The arguments bundle is empty; it only gives the fragment a non-null arguments object.
     */
    public static CustomManageFragment newInstance() {
        Bundle args = new Bundle();
        CustomManageFragment fragment = new CustomManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        rvMenus = (RecyclerView) findViewById(R.id.rvMenus);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);


        customMenuAdapter = new CustomMenuAdapter(createMenus());
        customMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The menu id, not the position, picks the target, so reordering createMenus does not
            // change where a tap leads.
            CustomMenu menu = (CustomMenu) adapter.getItem(position);
            switch (menu.getId()) {
                case CustomConstants.CustomMenu.CUSTOM_MENU_SUB_DISTRICT_MANAGE: // 小区管理
                    SubDistrictListActivity.start(this);
                    break;
                case CustomConstants.CustomMenu.CUSTOM_MENU_CUSTOM_MANAGE:// 我的客户
                    CustomMineActivity.start(this);
                    break;
                case CustomConstants.CustomMenu.CUSTOM_MENU_FAMILY_MANAGE: // 家庭客户
                    CustomFamilyActivity.start(this);
                    break;
                case CustomConstants.CustomMenu.CUSTOM_MENU_COMPANY_MANAGE:// 单位客户
                    CustomCompanyActivity.start(this);
                    break;
                // Potential customers and any unmatched id only show a not-yet-available toast.
                case CustomConstants.CustomMenu.CUSTOM_MENU_POTENTIAL_CUSTOM: // 潜在客户
                    showShort("功能暂未开放");
                    break;
                case CustomConstants.CustomMenu.CUSTOM_MENU_ADD_CUSTOM: // 添加客户
                    CustomAddActivity.start(this);
                    break;
                case CustomConstants.CustomMenu.CUSTOM_MENU_SELF_PICKUP_CUSTOM: // 自提客户
                    CustomSelfPickupListActivity.start(this);
                    break;
                default:
                    showShort("功能暂未开放");
            }
        });

        // With the seven menus from createMenus, four columns give two rows, of four and then
        // three.
        rvMenus.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvMenus.setAdapter(customMenuAdapter);


        customFamilyAdapter = new CustomFamilyAdapter();
        // The empty view appears whenever the adapter holds no items, including after a first page
        // that returns none.
        customFamilyAdapter.setEmptyView(getEmptyView());

        // Only taps on tvConnect are reported to the child click listener below; other views in
        // the row are not.
        customFamilyAdapter.addChildClickViewIds(R.id.tvConnect);
        customFamilyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FamilyAddressListItem item = (FamilyAddressListItem) adapter.getItem(position);
            showConnectDialog(item);
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(customFamilyAdapter);

        // 刷新逻辑
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, after page 1 has loaded, load more requests page 2.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onNext replace the list instead of appending to it.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // 进入页面立马刷新
        srlContent.autoRefresh();
        // 关闭加载更多
        srlContent.setEnableLoadMore(false);

    }

    /**
     * The row is posted as a sticky event before the dialog is shown, so a subscriber registered
     * later, while the dialog is created, still receives it.
     */
    private void showConnectDialog(FamilyAddressListItem item) {
        // 发粘性事件
        EventBus.getDefault().postSticky(new CustomConnectFamilyEvent(item));

        // The dialog is attached to the parent fragment manager under a fixed tag.
        CustomConnectFamilyDialog.newInstance()
                .setOnClickListener((text, dialog) -> call(text))
                .show(getParentFragmentManager(), "CustomConnectFamilyDialog");
    }

    /**
     * pageIndex is captured by the observer, so each response is handled according to the page it
     * requested, even if mPageIndex has since changed.
     */
    private void loadData(int pageIndex) {
        CustomModel.getInstance()
                .getFamilyList(pageIndex, MyApplication.getInstance().getStationID())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        // Page 1 came from a refresh and ends the refresh indicator; any other
                        // page ends the load-more indicator.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the fragment's disposable store so that it
                        // can be disposed together with the fragment.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // The response arrives as a raw JSON string and is parsed here, so a
                            // malformed body surfaces as a JSONException.
                            FamilyAddressListResult result = JSON.parseObject(s, FamilyAddressListResult.class);
                            if (result.isSuccess()) {
                                if (pageIndex == 1) {
                                    // A last first page marks the list as having no more data, so
                                    // load more stops being offered.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    // setNewInstance replaces the adapter's whole list with the
                                    // first page.
                                    customFamilyAdapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    // Later pages are appended after the rows already shown.
                                    customFamilyAdapter.addData(result.getData());
                                }
                            } else {
                                // A not-logged-in result goes to noLoginCheck; any other failure
                                // shows the server's message as a toast.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is reported to the user as a network failure.
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    }
                });
    }

    /**
     * List order sets grid order, so family customers fill the first cell and self-pickup
     * customers the last.
     */
    private List<CustomMenu> createMenus() {
        List<CustomMenu> menus = new ArrayList<>();

        menus.add(new CustomMenu(CustomConstants.CustomMenu.CUSTOM_MENU_FAMILY_MANAGE, "家庭客户", R.mipmap.ic_custom_menu_family));

        menus.add(new CustomMenu(CustomConstants.CustomMenu.CUSTOM_MENU_CUSTOM_MANAGE, "我的客户", R.mipmap.ic_custom_menu_custom_manage));

        menus.add(new CustomMenu(CustomConstants.CustomMenu.CUSTOM_MENU_COMPANY_MANAGE, "单位客户", R.mipmap.ic_custom_menu_companey));

        menus.add(new CustomMenu(CustomConstants.CustomMenu.CUSTOM_MENU_SUB_DISTRICT_MANAGE, "小区管理", R.mipmap.ic_custom_menu_sub_district_manage));

        menus.add(new CustomMenu(CustomConstants.CustomMenu.CUSTOM_MENU_POTENTIAL_CUSTOM, "潜在客户", R.mipmap.ic_custom_menu_potential_custom));

        menus.add(new CustomMenu(CustomConstants.CustomMenu.CUSTOM_MENU_ADD_CUSTOM, "添加客户", R.mipmap.ic_custom_menu_add_custom));

        menus.add(new CustomMenu(CustomConstants.CustomMenu.CUSTOM_MENU_SELF_PICKUP_CUSTOM, "自提客户", R.mipmap.ic_custom_menu_self_pickup));

        return menus;
    }

    @Override
    protected int getContentViewId() {
        // Layout containing rvMenus, srlContent and rvContent, which initViews looks up.
        return R.layout.fg_custom_manage;
    }

    @Override
    protected String getTitle() {
        // Title shown for this screen.
        return "客户管理";
    }

    @Override
    protected boolean showBackNav() {
        // No back navigation, since this is a home tab page.
        return false;
    }

    @Override
    protected boolean useEventBus() {
        // Returning true lets the base class register this fragment for the @Subscribe handler
        // above.
        return true;
    }
}
