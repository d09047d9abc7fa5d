/*
 * Shows a paged list of after-sale service records fetched through
 * StationModel.getMemberAfterServiceList, with pull-to-refresh and load-more on a
 * SmartRefreshLayout and the page number kept in mPageIndex. initViews wires the list, an add
 * button that opens OrderAfterSaleAddFragment, and thumbnail taps that open PhotoViewFragment,
 * then starts the first refresh. loadData parses the JSON reply and either replaces the list for
 * page 1 or appends later pages, finishing the matching indicator. onCreate listens on the parent
 * fragment manager for the "RESULT_KEY_ADD_SUCCESS" result, so a successful add reloads the list
 * from page 1.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberAfterServiceListItem;
import android.fly.com.flystation.data.result.MemberAfterServiceListResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.order.adapter.OrderAfterSaleAdapter;
import android.fly.com.flystation.ui.PhotoViewFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.StringHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class OrderAfterSaleListFragment extends BaseFragment {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private Button btnAdd;
    private OrderAfterSaleAdapter orderAfterSaleAdapter;
    /**
     * Page number of the latest request: a refresh resets it to 1 and each load-more increments it
     * before calling loadData, so after a refresh and two load-mores the request sends 3.
     */
    private int mPageIndex = 1;

    /**
     * Attaches an empty argument bundle; this class reads no arguments from it.
     */
    public static OrderAfterSaleListFragment newInstance() {
        Bundle args = new Bundle();
        OrderAfterSaleListFragment fragment = new OrderAfterSaleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取反馈结果
        getParentFragmentManager().setFragmentResultListener("RESULT_KEY_ADD_SUCCESS",this,(requestKey,result)->{
            // srlContent is assigned in initViews; autoRefresh goes through onRefresh, so the
            // counter drops back to 1 and the new record list replaces the old one.
            srlContent.autoRefresh();
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_after_sale_list;
    }

    @Override
    protected String getTitle() {
        return "售后服务";
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnAdd =  findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(v-> {
            startFragment(OrderAfterSaleAddFragment.newInstance());
        });
        orderAfterSaleAdapter = new OrderAfterSaleAdapter();
        // Registering these ids routes taps on the three thumbnail views to the child click
        // listener below.
        orderAfterSaleAdapter.addChildClickViewIds(R.id.ivImage1,R.id.ivImage2,R.id.ivImage3);
        orderAfterSaleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item's picture field is split into a list, and the tapped thumbnail picks the
            // entry: ivImage1 uses index 0, ivImage2 index 1 and ivImage3 index 2. Each entry is
            // appended to a fixed host prefix to build the address passed to PhotoViewFragment.
            List<String> images = StringHelper.string2List(((MemberAfterServiceListItem) adapter.getItem(position)).getIssuePicUrl());
            switch (view.getId()) {
                case R.id.ivImage1:
                    startFragment(PhotoViewFragment.newInstance("https://api.photo-host.example/"+images.get(0)));
                    break;
                case R.id.ivImage2:
                    startFragment(PhotoViewFragment.newInstance("https://api.photo-host.example/"+images.get(1)));
                    break;
                case R.id.ivImage3:
                    startFragment(PhotoViewFragment.newInstance("https://api.photo-host.example/"+images.get(2)));
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(orderAfterSaleAdapter);
        // Both gestures go through loadData, which uses pageIndex == 1 to choose between replacing
        // and appending.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // The first load runs through onRefresh, so it follows the same path as a pull-down.
        srlContent.autoRefresh();
    }

    /**
     * Requests one page and handles the raw JSON string in the callback. Every branch finishes the
     * refresh or load-more indicator, because otherwise the spinner keeps running.
     */
    private void loadData(int pageIndex) {
        StationModel.getInstance().getMemberAfterServiceList(pageIndex, results -> {
            // An empty response is treated as a network failure. The refresh and load-more
            // indicators are finished on this path.
            if (StringUtils.isEmpty(results)) {
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                showNetworkFail();
                return;
            }
            try {
                MemberAfterServiceListResult result = JSON.parseObject(results, MemberAfterServiceListResult.class);
                if (result.isSuccess()) {
                    // Page 1 is a fresh list: its data replaces the adapter contents with
                    // setNewInstance, while later pages are appended with addData.
                    if (pageIndex == 1) {
                        // When the first page is already the last one, load-more is switched off
                        // at once.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(result.getData())) {
                            // The empty view is set before setNewInstance, so an empty first page
                            // shows it.
                            orderAfterSaleAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        orderAfterSaleAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        orderAfterSaleAdapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    // Both indicators are finished whichever gesture started the request.
                    srlContent.finishRefresh();
                    srlContent.finishLoadMore();
                    // A not-logged-in reply goes to noLoginCheck. Any other failure shows the
                    // server's message.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            }catch (JSONException e) {
                // A reply that cannot be parsed is handled like a network failure.
                e.printStackTrace();
                srlContent.finishRefresh();
                srlContent.finishLoadMore();
                showNetworkFail();
            }
        });
    }
}
