/*
 * Shows the station's family customers as a paged, searchable pull-to-refresh list, where tapping
 * an item's connect view opens a dialog that can place a call. Every request goes through
 * loadList, which sends the page, a page size of 20, the station ID and the current keyword text,
 * then replaces the list on page 1 or appends on later pages. The search icon only triggers a
 * refresh, so a new keyword always restarts from page 1. The item for the dialog is handed over
 * through a sticky EventBus event posted before the dialog is shown.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.FamilyAddressListItem;
import android.fly.com.flystation.data.result.FamilyAddressListResult;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomFamilyAdapter;
import android.fly.com.flystation.newui.customer.dialog.CustomConnectFamilyDialog;
import android.fly.com.flystation.newui.customer.event.CustomConnectFamilyEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 家庭客户
 */
public class CustomFamilyFragment extends BaseFragment {

    private EditText etKeyWord;
    private ImageView ivSearch;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private CustomFamilyAdapter customFamilyAdapter;

    /**
     * Last page loaded successfully; it moves forward only after a later page arrives, so a failed
     * load-more retries the same page.
     */
    private int mPageIndex = 1;

    public static CustomFamilyFragment newInstance() {
        Bundle args = new Bundle();
        CustomFamilyFragment fragment = new CustomFamilyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_family;
    }

    @Override
    protected String getTitle() {
        return "家庭客户";
    }

    @Override
    protected void initViews(View view) {

        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);

        customFamilyAdapter = new CustomFamilyAdapter();
        customFamilyAdapter.addChildClickViewIds(R.id.tvConnect);
        // The clicked item is passed on to the connect dialog rather than dialled directly.
        customFamilyAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            FamilyAddressListItem item = (FamilyAddressListItem) adapter.getItem(position);
            showConnectDialog(item);
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(customFamilyAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        srlContent.autoRefresh();

        // autoRefresh runs onRefresh, which resets mPageIndex to 1 before loading, so results for
        // a new keyword are never appended to the old list.
        ivSearch.setOnClickListener(v -> srlContent.autoRefresh());
    }

    /**
     * 获取数据
     */
    private void loadList(int pageIndex) {
        // The keyboard is closed on every request, including the ones started by the search icon.
        KeyboardUtils.hideSoftInput(getActivity());
        showLoading();
        // The keyword is read again on each call, so load-more pages use whatever text is in the
        // box at that moment, even if it changed since the last refresh.
        CustomModel.getInstance().getFamilyList(pageIndex, 20, MyApplication.getInstance().getStationID(), getTextString(etKeyWord), returnText -> {
            hideLoading();
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
                // Returning here skips the finally block, which is why the indicator is ended just
                // above.
                return;
            }
            try {
                FamilyAddressListResult result = JSON.parseObject(returnText, FamilyAddressListResult.class);
                if (result.isSuccess()) {

                    if (pageIndex == 1) {
                        if (result.isLastPage()) srlContent.finishRefreshWithNoMoreData();
                        if (CollectionUtils.isEmpty(result.getData())) {
                            customFamilyAdapter.setEmptyView(getEmptyView());
                        }
                        customFamilyAdapter.setNewInstance(result.getData());
                    } else {
                        // Reaching the last page on load-more stops further load-more requests.
                        if (result.isLastPage()) srlContent.finishLoadMoreWithNoMoreData();
                        customFamilyAdapter.addData(result.getData());
                        mPageIndex = pageIndex;
                    }
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkFail();
            } finally {
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }
        });
    }

    private void showConnectDialog(FamilyAddressListItem item) {
        // Posted as sticky so the item remains available to subscribers that register after this
        // call.
        EventBus.getDefault().postSticky(new CustomConnectFamilyEvent(item));
        // The dialog reports back a string that is passed straight to call.
        CustomConnectFamilyDialog.newInstance()
                .setOnClickListener((s, dialog) -> call(s))
                .show(getParentFragmentManager(), "CustomConnectFamilyDialog");
    }
}
