/*
 * Shows orders in pages with pull-to-refresh and load-more, filtered by year and keyword.
 * newInstance(int) makes tab pages without a nav bar: type 1 requests remarked orders, type 2
 * arrived-payment orders, and any other type the general list. newInstance(String) makes a keyword
 * search with a nav bar that always requests the general list. mPageIndex is shared state: refresh
 * sets it to 1, load-more increments it, and finishLoadFail rolls it back. The first page replaces
 * the adapter's data, and later pages are appended to it.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.result.OrderListResult;
import android.fly.com.flystation.dialog.SelectItem;
import android.fly.com.flystation.dialog.SingleSelectDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.order.adapter.OrderHistoryAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class OrderSearchTypeFragment extends BaseFragment {
    /**
     * Argument keys; only one of type or keyword is put by each factory.
     */
    private static final String ARG_TO_QUERY_TYPE = "_ARG_TO_QUERY_TYPE_";
    private static final String ARG_TO_QUERY_KEY_WORD = "_ARG_TO_QUERY_KEY_WORD_";
    private static final String ARG_TO_SHOW_TITLE = "_ARG_TO_SHOW_TITLE_";

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private TextView tvSelectYear;
    private EditText etKeyWord;
    private ImageButton ivbSearch;

    private OrderHistoryAdapter orderHistoryAdapter;
    /**
     * 1-based page number. Refresh resets it to 1, load-more increments it, and a failed load-more
     * takes it back down.
     */
    private int mPageIndex = 1;
    private int mType = 0;
    /**
     * Tab instances have no keyword argument, so initData sets this to null and the keyword box
     * starts empty.
     */
    private String mKeyWord = "";

    private LinearLayout llSelectYear;
    private List<SelectItem> mYearList;
    private YearItem mSelectYear;
    /**
     * True only for keyword-search instances. It shows the nav bar and makes loadList ignore
     * mType.
     */
    private boolean mShowTitle = false;

    public static OrderSearchTypeFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TO_QUERY_TYPE, type);
        bundle.putBoolean(ARG_TO_SHOW_TITLE,false);
        OrderSearchTypeFragment fragment = new OrderSearchTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OrderSearchTypeFragment newInstance(String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TO_QUERY_KEY_WORD, keyWord);
        bundle.putBoolean(ARG_TO_SHOW_TITLE,true);
        OrderSearchTypeFragment fragment = new OrderSearchTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_search_type;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mKeyWord = getArguments().getString(ARG_TO_QUERY_KEY_WORD);
            mType = getArguments().getInt(ARG_TO_QUERY_TYPE);
            mShowTitle =  getArguments().getBoolean(ARG_TO_SHOW_TITLE);
        }
    }

    @Override
    protected boolean showNavBar() {
        return mShowTitle;
    }

    @Override
    protected void initViews(View root) {
        etKeyWord = findViewById(R.id.etKeyWord);
        llSelectYear = findViewById(R.id.llSelectYear);
        tvSelectYear = findViewById(R.id.tvSelectYear);
        ivbSearch = findViewById(R.id.ivbSearch);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        llSelectYear = findViewById(R.id.llSelectYear);
        tvSelectYear = findViewById(R.id.tvSelectYear);

        //初始化查询数据
        etKeyWord.setText(mKeyWord);
        initYearSelect();
        orderHistoryAdapter = new OrderHistoryAdapter();
        // Taps on either remark area open the address remarks for that order's member address.
        orderHistoryAdapter.addChildClickViewIds(R.id.CellMark2LinearLayout, R.id.tvAddressMark);
        orderHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Order order = (Order) adapter.getItem(position);
            if (view.getId() == R.id.CellMark2LinearLayout || view.getId() == R.id.tvAddressMark) {
                mark2LinearLayoutClick(order.getMemberAddressID());
            }

        });
        // Row display options are set before the adapter is attached to the list.
        orderHistoryAdapter.setShow(false);
        orderHistoryAdapter.setUser(getRowUser());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(orderHistoryAdapter);

        //列表
        ivbSearch.setOnClickListener(view ->srlContent.autoRefresh());
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back when the load fails.
                mPageIndex++;
                loadList();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList();

            }
        });
        // Initial load, which runs onRefresh on page 1 with the current year selected in
        // initYearSelect.
        srlContent.autoRefresh();
    }

    private void mark2LinearLayoutClick(int memberAddressId ) {
       startFragment(OrderAddressRemarksFragment.newInstance(memberAddressId));
    }

    /**
     * Hides the keyboard and fails at once when offline. Otherwise it strips the year suffix from
     * the selected item, reads the keyword from the box at request time, and picks the request by
     * mode and type.
     */
    public void loadList() {
        KeyboardUtils.hideSoftInput(getActivity());
        if (!NetworkUtils.isConnected()) {
            finishLoadFail(mPageIndex);
            showNoNetworkFail();
            return;
        }
        if(mSelectYear==null){//异常
            return;
        }
        final String year = mSelectYear.name().replace("年", "");
        if(mShowTitle){//搜索订单
            // Keyword-search mode always sends the general list request, whatever mType is.
            OrderModel.getInstance().getOrderList(year,mPageIndex, getTextString(etKeyWord), returnText -> onOrderListCallback(mPageIndex, returnText));
        }else{
            if (mType == 1) {//有备注
                OrderModel.getInstance().getOrderListRemarked(year,mPageIndex, getTextString(etKeyWord), returnText -> onOrderListCallback(mPageIndex, returnText));
            } else if (mType == 2) {//到付
                OrderModel.getInstance().getOrderListArrivedPayment(year,mPageIndex, getTextString(etKeyWord), returnText -> onOrderListCallback(mPageIndex, returnText));
            } else {
                OrderModel.getInstance().getOrderList(year,mPageIndex, getTextString(etKeyWord), returnText -> onOrderListCallback(mPageIndex, returnText));
            }
        }
    }

    /**
     * pageIndex 1 means a refresh and replaces the data; any other value appends it. Server
     * failures, not-logged-in replies, parse errors and empty replies all end the load through
     * finishLoadFail.
     */
    private void onOrderListCallback( int pageIndex, String returnText) {
        if (!StringUtils.isEmpty(returnText)) {
            try {
                OrderListResult result = JSON.parseObject(returnText, OrderListResult.class);
                if (result.isSuccess()) {
                    if (pageIndex == 1) {
                        orderHistoryAdapter.setStationWorkers(result.getStationWorkers());

                        // The no-more-data state is set before finishRefresh, so the footer stops
                        // offering load-more when the first page is also the last.
                        if (result.isLastPage()) { //判断是否加载完全部数据
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        // The empty view is set only when the first page has no rows.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            orderHistoryAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        orderHistoryAdapter.setNewInstance(result.getData());
                    } else {//加载更多
                        if (result.isLastPage()) { //判断是否加载完全部数据
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        orderHistoryAdapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                }else if (result.isNoLogin()) {
                    finishLoadFail(pageIndex);
                    noLoginCheck();
                } else {
                    finishLoadFail(pageIndex);
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishLoadFail(pageIndex);
                showNetworkFail();
            }
        } else {
            finishLoadFail(pageIndex);
            showNetworkFail();
        }
    }

    /**
     * A failed refresh simply ends as failed. A failed load-more undoes the increment so the same
     * page is tried again; for example, a failed page 3 sets mPageIndex back to 2, and the next
     * load-more requests 3 again.
     */
    private void finishLoadFail(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = pageIndex - 1;
            srlContent.finishLoadMore(false);
        }
    }

    /**
     * 初始化年份选择
     */
    private void initYearSelect() {
        // Defaults to the current calendar year.
        mSelectYear = new YearItem(Calendar.getInstance().get(Calendar.YEAR) + "年");
        tvSelectYear.setText(mSelectYear.name().replace("年", ""));
        llSelectYear.setOnClickListener(view -> SingleSelectDialog.newInstance()
                .setSelect(mSelectYear)
                .setTitle("请选择年")
                .setSingleSelect()
                .setList(createListYear())
                .setOnSelectListener((dialog, dataMap) -> {
                    dialog.dismiss();
                    // With single selection the map should hold at most one item. If it holds
                    // several, the last one wins; if it is empty, mSelectYear is left unchanged.
                    for (SelectItem logItem : dataMap.values()) {
                        mSelectYear = (YearItem) logItem;
                        Timber.i("SingleSelectDialog:%s", logItem);
                    }
                    if (!TextUtils.isEmpty(mSelectYear.name())) {
                        tvSelectYear.setText(mSelectYear.name().replace("年", ""));
                    }
                    // Reloads from page 1 for the newly chosen year.
                    srlContent.autoRefresh();

                }).show(getParentFragmentManager(), "SingleSelectDialog")
        );

    }

    /**
     * Built once and cached. It runs from the current year down to 2016 inclusive, newest first,
     * so it holds the current year minus 2015 entries.
     */
    private List<SelectItem> createListYear() {
        if (mYearList == null) {
            mYearList = new ArrayList<>();
            for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= 2016; i--) {
                mYearList.add(new YearItem(i + "年"));
            }
        }
        return mYearList;
    }


    /**
     * A year choice for the select dialog; its name keeps the year suffix, which callers strip
     * before display or query.
     */
    private static class YearItem implements SelectItem {
        private final String year;

        public YearItem(String year) {
            this.year = year;
        }

        /**
         * Equality and hash depend only on the year string. This makes the item built in
         * initYearSelect equal to the matching entry from createListYear, even though they are
         * separate objects.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof YearItem) {
                return ((YearItem) obj).year.equals(year);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return year.hashCode();
        }

        @Override
        public int id() {
            // Every item reports id 0, so only the year string tells items apart.
            return 0;
        }

        @Override
        public String name() {
            return year;
        }
    }


}
