/*
 * Shows a paged order list for one year and keyword, filled by pull-to-refresh and load-more.
 * initData reads the list type and keyword from the arguments. initViews sets up the adapter and
 * the year picker, then starts a refresh. Both the refresh and load-more listeners set mPageIndex
 * and call loadList, which picks one of three OrderModel queries by mType. onOrderListCallback
 * parses each JSON reply and either replaces or appends adapter data. Picking a year in the dialog
 * changes mSelectYear and refreshes from page 1.
 */
package android.fly.com.flystation.newui.order.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.result.OrderListResult;
import android.fly.com.flystation.dialog.SelectItem;
import android.fly.com.flystation.dialog.SingleSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.order.OrderAddressRemarksActivity;
import android.fly.com.flystation.newui.order.adapter.OrderHistoryAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class OrderSearchTypeFragment extends BaseNewFragment {

    /**
     * Bundle keys written by newInstance and read back by initData; both sides must use the same
     * constants.
     */
    private static final String ARG_TO_QUERY_TYPE = "_ARG_TO_QUERY_TYPE_";
    private static final String ARG_TO_QUERY_KEY_WORD = "_ARG_TO_QUERY_KEY_WORD_";
    private EditText etKeyWord;
    private ImageButton ivbSearch;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    /**
     * One-based page number shared by the refresh listener, the load-more listener and the reply
     * callback; a refresh always resets it to 1.
     */
    private int mPageIndex = 1;
    /**
     * Picks the query in loadList: 1 and 2 select the remarked and arrived-payment lists, and any
     * other value, including the default 0, selects the plain order list.
     */
    private int mType = 0;
    private String mKeyWord = "";

    private LinearLayout llSelectYear;
    private TextView tvSelectYear;
    private List<SelectItem> mYearList;
    /**
     * Holds the year label with the 年 suffix, as the dialog lists it; loadList and the label view
     * strip the suffix before use.
     */
    private YearItem mSelectYear;

    private OrderHistoryAdapter orderHistoryAdapter;

    public static OrderSearchTypeFragment newInstance(int type, String keyWord) {

        Bundle args = new Bundle();
        args.putInt(ARG_TO_QUERY_TYPE, type);
        args.putString(ARG_TO_QUERY_KEY_WORD, keyWord);
        OrderSearchTypeFragment fragment = new OrderSearchTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_search_type;
    }


    @Override
    protected boolean showNavBar() {
        return false;
    }

    @Override
    protected void initData() {
        // Without arguments the keyword stays empty and the type stays 0.
        if(getArguments() != null){
            mKeyWord = getArguments().getString(ARG_TO_QUERY_KEY_WORD);
            mType = getArguments().getInt(ARG_TO_QUERY_TYPE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        etKeyWord = findViewById(R.id.etKeyWord);
        llSelectYear = findViewById(R.id.llSelectYear);
        tvSelectYear = findViewById(R.id.tvSelectYear);
        ivbSearch = findViewById(R.id.ivbSearch);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        llSelectYear = findViewById(R.id.llSelectYear);
        tvSelectYear = findViewById(R.id.tvSelectYear);

        // The keyword is put into the field before the first autoRefresh, because loadList reads
        // the query text from the field, not from mKeyWord.
        etKeyWord.setText(mKeyWord);

        // Has to run before the autoRefresh below: loadList sends no request while mSelectYear is
        // null.
        initYearSelect();

        orderHistoryAdapter = new OrderHistoryAdapter();
        orderHistoryAdapter.setEmptyView(getEmptyView());
        orderHistoryAdapter.addChildClickViewIds(R.id.CellMark2LinearLayout, R.id.tvAddressMark);
        // Tapping either the remark row or the address mark opens the remarks screen for that
        // order's member address ID.
        orderHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Order item = (Order)adapter.getItem(position);
            int id = view.getId();
            if (id == R.id.CellMark2LinearLayout || id == R.id.tvAddressMark) {
                OrderAddressRemarksActivity.start(getThis(), item.getMemberAddressID());
            }
        });
        orderHistoryAdapter.setShow(false);
        orderHistoryAdapter.setUser(getRowUser());
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(orderHistoryAdapter);

        // The search button only triggers a refresh, so onRefresh resets the page to 1 before the
        // new keyword is queried.
        ivbSearch.setOnClickListener(v -> {
            srlContent.autoRefresh();
        });

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request is sent, and it is rolled back if the
                // request fails.
                mPageIndex++;
                loadList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList();
            }
        });
        srlContent.autoRefresh();
    }


    /**
     * Reads the field text at call time, so every page of a load-more uses the keyword currently
     * typed, even if it has been edited since the first page.
     */
    public void loadList() {
        KeyboardUtils.hideSoftInput(getActivity());

        if(mSelectYear != null) {
            // A label made of the year digits followed by 年 is reduced to just the digits for the
            // query.
            String year = mSelectYear.name().replace("年", "");
            Observable<String> request;
            if(mType == 1){//已备注
                request = OrderModel.getInstance().getOrderListRemarked(year, mPageIndex, getTextString(etKeyWord));
            }else if(mType == 2){//已回款
                request = OrderModel.getInstance().getOrderListArrivedPayment(year, mPageIndex, getTextString(etKeyWord));
            }else{
                request = OrderModel.getInstance().getOrderList(year, mPageIndex, getTextString(etKeyWord));
            }
            // The page is passed by value, so the callback can later check whether mPageIndex has
            // moved on since this request was sent.
            onOrderListCallback(mPageIndex, request);
        }
    }

    private void onOrderListCallback(int pageIndex, Observable<String> request) {
        request.subscribe(new ToastObserver<String>() {
            // Set only when a reply parses and reports success; a failed parse or an error reply
            // leaves it false for this request.
            private boolean loaded;

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // Rolls back only if this request did not load and no newer request has changed
                // the page. Example: load-more moves the page from 2 to 3 and the request fails,
                // so the page returns to 2. If a refresh has reset it to 1 in the meantime, 1 ≠ 3
                // and nothing is changed.
                if (!loaded && pageIndex > 1 && mPageIndex == pageIndex) {
                    mPageIndex = pageIndex - 1;
                }
                // The captured page decides which indicator to stop: page 1 ends the refresh, any
                // later page ends the load-more.
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String returnText) {
                try {
                    OrderListResult result = JSON.parseObject(returnText, OrderListResult.class);
                    if (result.isSuccess()) {
                        loaded = true;
                        if (pageIndex == 1) {
                            // Station workers are set only from the first page and are then reused
                            // for the appended pages.
                            orderHistoryAdapter.setStationWorkers(result.getStationWorkers());
                            // Marking no more data here turns off load-more when the whole result
                            // fits on the first page.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // Page 1 replaces the list; later pages append through addData below.
                            orderHistoryAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            orderHistoryAdapter.addData(result.getData());
                        }
                    } else if(result.isNoLogin()){
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }


    /**
     * Defaults the selection to the current calendar year, so the first refresh queries that year.
     */
    private void initYearSelect() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        mSelectYear = new YearItem(year + "年");
        tvSelectYear.setText(mSelectYear.name().replace("年", ""));

        llSelectYear.setOnClickListener(v -> {
            // setSelect can match the current choice in the list because YearItem equality
            // compares labels, not instances.
            SingleSelectDialog dialog = SingleSelectDialog.newInstance().setSelect(mSelectYear)
                    .setTitle("请选择年").setSingleSelect().setList(createListYear()).setOnSelectListener((f, map) -> {
                        f.dismiss();

                        // With single-select the map should hold one entry; if there were more,
                        // the last one iterated would win.
                        Collection<SelectItem> values = map.values();
                        for (SelectItem selectItem : values) {
                            mSelectYear = (YearItem) selectItem;
                            Timber.i("SingleSelectDialog:%s", selectItem);
                        }
                        if(!TextUtils.isEmpty(mSelectYear.name())) {
                            tvSelectYear.setText(mSelectYear.name().replace("年", ""));
                        }

                        // Refreshes from page 1 so the list shows only the newly chosen year.
                        srlContent.autoRefresh();
                    });
            dialog.show(getParentFragmentManager(), "SingleSelectDialog");
        });
    }

    /**
     * Built once and cached: the list runs from the current year down to 2016 inclusive, newest
     * first.
     */
    private List<SelectItem> createListYear() {
        if (mYearList == null) {
            mYearList = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            while (year >= 2016) {
                mYearList.add(new YearItem(year + "年"));
                year--;
            }
        }

        return mYearList;
    }

    /**
     * A value object for one year label; equals and hashCode use only the label, and id is always
     * 0, so the id cannot tell two items apart.
     */
    private static class YearItem implements SelectItem {

        private final String year;

        @Override
        public int id() {
            return 0;
        }

        public YearItem(String year) {
            this.year = year;
        }

        @Override
        public String name() {
            return year;
        }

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
    }
}
