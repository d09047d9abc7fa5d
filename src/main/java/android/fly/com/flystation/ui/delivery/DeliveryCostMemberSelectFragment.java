/*
 * Lets the user search station members page by page, tick several of them, and send the ticked set
 * back as a DeliveryCustomSelectEvent before closing. The search button and the initial
 * autoRefresh both go through onRefresh, which calls loadList(1) with the current keyword;
 * load-more asks for the next page. The selection lives in the adapter's select map, and the count
 * label is refreshed after each toggle and after each page-1 load.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.StationMemberResult;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryCustomerAdapter;
import android.fly.com.flystation.newui.delivery.event.DeliveryCustomSelectEvent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.MapUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DeliveryCostMemberSelectFragment extends BaseFragment {

    private EditText etKeyWord;
    private ImageView ivSearch;
    private TextView tvSelectStatistic;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private DeliveryCustomerAdapter deliveryCustomerAdapter;
    private TextView tvConfirm;

    /**
     * The last page loaded successfully; only a successful load-more moves it forward.
     */
    private int mPageIndex = 1;

    public static DeliveryCostMemberSelectFragment newInstance() {
        Bundle bundle = new Bundle();
        DeliveryCostMemberSelectFragment fragment = new DeliveryCostMemberSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        tvSelectStatistic = (TextView) findViewById(R.id.tvSelectStatistic);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        deliveryCustomerAdapter = new DeliveryCustomerAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(deliveryCustomerAdapter);


        // Search reuses the refresh path, so each new keyword starts again from page 1.
        ivSearch.setOnClickListener(v -> srlContent.autoRefresh());

        tvConfirm.setOnClickListener(v -> {
            Timber.e("已选择客户：%s", JSON.toJSONString(deliveryCustomerAdapter.getSelectData()));
            // The map's values are copied into a new list so the event carries its own list rather
            // than a view of the adapter's map.
            EventBus.getDefault().post(new DeliveryCustomSelectEvent(new ArrayList<>(deliveryCustomerAdapter.getSelectData().values())));
            closeFragment();
        });

        deliveryCustomerAdapter.setOnItemClickListener((adapter, view1, position) -> {
            deliveryCustomerAdapter.toggleSelect(position);
            // Recounts the selection after each toggle so the label matches the adapter's select
            // map.
            tvSelectStatistic.setText(String.format("已选择%s个客户", MapUtils.size(deliveryCustomerAdapter.getSelectData())));
        });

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
    }

    /**
     * Shows the loading state and hides the keyboard, then requests the given page with the
     * keyword from etKeyWord. An empty reply counts as a network failure. Every failure path, and
     * any exception thrown while handling the reply, calls finishLoading so the indicator stops.
     */
    private void loadList(final int page) {
        showLoading();
        KeyboardUtils.hideSoftInput(getActivity());
        CustomModel.getInstance().getStationMember(page, -1, getTextString(etKeyWord), (s) -> {
            hideLoading();
            Timber.i(s);
            try {
                if (!TextUtils.isEmpty(s)) {
                    StationMemberResult result = JSON.parseObject(s, StationMemberResult.class);
                    if (result.isSuccess()) {
                        if (page == 1) {
                            if (CollectionUtils.isEmpty(result.getData())) {
                                deliveryCustomerAdapter.setEmptyView(R.layout.include_no_data);
                            }

                            if (result.isLastPage()) {
                                // Marks the list as fully loaded when the first page is also the
                                // last one, so load-more does not fire again.
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishRefresh();
                            deliveryCustomerAdapter.setNewInstance(result.getData());

                            // Recounted after setNewInstance so the label shows whatever the
                            // select map holds once the list has been replaced.
                            tvSelectStatistic.setText(String.format("已选择%s个客户", MapUtils.size(deliveryCustomerAdapter.getSelectData())));
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            srlContent.finishLoadMore();
                            deliveryCustomerAdapter.addData(result.getData());
                            // Advanced only after a successful append, so a failed load-more
                            // requests the same page again.
                            mPageIndex = page;
                        }
                    } else {
                        finishLoading(page);
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } else {
                    finishLoading(page);
                    showNetworkFail();
                }
            } catch (Exception e) {
                finishLoading(page);
                showParseFail();
                e.printStackTrace();
            }
        });
    }

    /**
     * Ends the indicator that matches the request: page 1 came from a refresh, and any other page
     * came from a load-more.
     */
    private void finishLoading(int page) {
        if (page == 1) {
            srlContent.finishRefresh();
        } else {
            srlContent.finishLoadMore();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_member_select;
    }

    @Override
    protected String getTitle() {
        return "选择客户";
    }
}
