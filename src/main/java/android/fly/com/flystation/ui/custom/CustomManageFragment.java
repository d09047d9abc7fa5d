/*
 * Shows a customer-management screen: a four-column grid of menu tiles, each opening another
 * fragment, above a pull-to-refresh list of family address entries loaded page by page from
 * CustomModel for the current station. initViews wires both adapters and the refresh layout, then
 * starts an automatic refresh that resets the page to 1 and calls loadData. loadData parses the
 * JSON reply and either replaces the list (page 1) or appends to it, with mPageIndex as the page
 * counter shared by the refresh callbacks. Tapping an entry's connect view posts that entry as a
 * sticky event and then opens a dialog.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.FamilyAddressListItem;
import android.fly.com.flystation.data.result.FamilyAddressListResult;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomFamilyAdapter;
import android.fly.com.flystation.newui.customer.adapter.CustomMenuAdapter;
import android.fly.com.flystation.newui.customer.constants.CustomMenu;
import android.fly.com.flystation.newui.customer.dialog.CustomConnectFamilyDialog;
import android.fly.com.flystation.newui.customer.event.CustomConnectFamilyEvent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomManageFragment extends BaseFragment {

    private RecyclerView rvMenus;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private CustomMenuAdapter customMenuAdapter;
    private CustomFamilyAdapter customFamilyAdapter;

    public static CustomManageFragment newInstance() {

        // The bundle carries no values; it is set only so the fragment has an arguments object.
        Bundle args = new Bundle();

        CustomManageFragment fragment = new CustomManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_manage;
    }

    @Override
    protected String getTitle() {
        return "客户管理";
    }

    @Override
    protected boolean showBackNav() {
        return false;
    }

    @Override
    protected void initViews(View rootView) {
        rvMenus = findViewById(R.id.rvMenus);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);


        customMenuAdapter = new CustomMenuAdapter(createMenus());
        // Dispatch goes by the menu's id, not its grid position, so reordering createMenus does
        // not change what a tile opens; id 5 has no case and falls to default, which only shows a
        // toast.
        customMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            CustomMenu customMenu = (CustomMenu) adapter.getItem(position);

            switch (customMenu.getId()) {
                case 1://小区管理
                    startFragment(SubDistrictListFragment.newInstance());
                    break;
                case 2://我的客户
                    startFragment(CustomMineFragment.newInstance(true));
                    break;
                case 3://家庭客户
                    startFragment(CustomFamilyFragment.newInstance());
                    break;
                case 4://单位客户
                    startFragment(CustomCompanyFragment.newInstance());
                    break;
                case 6://添加客户
                    startFragment(CustomAddFragment.newInstance());
                    break;
                case 7://自提客户
                    startFragment(CustomSelfPickupListFragment.newInstance());
                    break;
                default:
                    showShort("功能暂未开放");
                    break;
            }
        });
        // With seven menus and four columns the tiles fill two rows, four then three.
        rvMenus.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvMenus.setAdapter(customMenuAdapter);

        customFamilyAdapter = new CustomFamilyAdapter();
        // Only taps on the tvConnect view reach the child-click listener below, which uses the
        // position to fetch that row's item.
        customFamilyAdapter.addChildClickViewIds(R.id.tvConnect);
        customFamilyAdapter.setOnItemChildClickListener((adapter, view, position) -> showConnectDialog((FamilyAddressListItem) adapter.getItem(position)));
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(customFamilyAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so the next load-more asks for page 2
                // again.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // autoRefresh drives the first load through onRefresh, so no separate initial loadData
        // call is made.
        srlContent.autoRefresh();
        srlContent.setEnableLoadMore(false);
    }

    private void showConnectDialog(FamilyAddressListItem item) {
        // The item travels as a sticky event posted before the dialog is shown, so the dialog
        // still receives it when it registers later; a plain post would be dropped if nothing were
        // subscribed yet.
        EventBus.getDefault().postSticky(new CustomConnectFamilyEvent(item));
        CustomConnectFamilyDialog.newInstance().setOnClickListener((s, dialog) -> {
            // Whatever string the dialog hands back is passed straight to call.
            call(s);
        }).show(getParentFragmentManager(), "CustomConnectFamilyDialog");
    }

    /**
     * Last page loaded; changed only by onRefresh (back to 1) and by loadData after a later page
     * succeeds.
     */
    private int mPageIndex = 1;

    private void loadData(final int pageIndex) {
        CustomModel.getInstance().getFamilyList(pageIndex, MyApplication.getInstance().getStationID(),
                s -> {
                    // An empty reply returns before the try block, so its finally does not run;
                    // the indicator has to be stopped here or it would keep spinning.
                    if (StringUtils.isEmpty(s)) {
                        showNetworkFail();
                        // pageIndex 1 means the request came from a refresh, any other value from
                        // a load-more, which decides which indicator to stop.
                        if (pageIndex == 1) srlContent.finishRefresh();
                        else srlContent.finishLoadMore();
                        return;
                    }

                    try {
                        FamilyAddressListResult result = JSON.parseObject(s, FamilyAddressListResult.class);
                        if (result.isSuccess()) {
                            if (pageIndex == 1) {//第一页
                                // Marks that no more data exists, so load-more stops, for example
                                // when everything fits on one page.
                                if (result.isLastPage()) {
                                    srlContent.finishRefreshWithNoMoreData();
                                }
                                // The empty view is set before the data, so an empty first page
                                // shows it instead of a blank list.
                                if (CollectionUtils.isEmpty(result.getData())) {
                                    customFamilyAdapter.setEmptyView(getEmptyView());
                                }
                                // Replaces all rows, so old pages do not remain after a refresh.
                                customFamilyAdapter.setNewInstance(result.getData());
                            } else {
                                if (result.isLastPage()) {
                                    srlContent.finishLoadMoreWithNoMoreData();
                                }
                                customFamilyAdapter.addData(result.getData());
                                // For example, with mPageIndex at 2 a load-more requests page 3;
                                // only this successful append moves mPageIndex to 3.
                                mPageIndex = pageIndex;
                            }
                        } else {
                            // A failed result either goes to the login check or shows the server
                            // message; the list is left unchanged.
                            if (result.isNoLogin()) noLoginCheck();
                            else showShort(result.getMessage());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkFail();
                    } finally {
                        // Runs after success, a failed result or a parse error alike, so the
                        // indicator for this request always stops.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }
                }
        );
    }

    /**
     * List order is the grid's display order; the first number of each entry is the id the click
     * handler switches on.
     */
    private List<CustomMenu> createMenus() {
        List<CustomMenu> menus = new ArrayList<>();
        menus.add(new CustomMenu(3, "家庭客户", R.mipmap.ic_custom_menu_family));
        menus.add(new CustomMenu(2, "我的客户", R.mipmap.ic_custom_menu_custom_manage));
        menus.add(new CustomMenu(4, "单位客户", R.mipmap.ic_custom_menu_companey));
        menus.add(new CustomMenu(1, "小区管理", R.mipmap.ic_custom_menu_sub_district_manage));
        menus.add(new CustomMenu(5, "潜在客户", R.mipmap.ic_custom_menu_potential_custom));
        menus.add(new CustomMenu(6, "添加客户", R.mipmap.ic_custom_menu_add_custom));
        menus.add(new CustomMenu(7, "自提客户", R.mipmap.ic_custom_menu_self_pickup));
        return menus;
    }
}
