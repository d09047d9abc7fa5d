/*
 * Shows one pay-status page of credit orders, loaded in pages through pull-to-refresh and
 * filterable by keyword and by at most one product, and lets the user select several orders and
 * send them in one request. initViews wires the views, listeners and adapter, then starts the
 * product fetch and the first list load. loadData is the single fetch path: search, product
 * choice, refresh, load-more and a successful submit all reach it after setting mPageIndex. The
 * spinner's isStarting flag is shared busy state that gates list loads and is cleared in each
 * response callback. Selection lives in the adapter, and notifyStationSelectChange redraws the
 * select-all control and summary after every change.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.CreditOrderListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.ui.proxy.adapter.ProxyOderOnCreditHistoryAdapter;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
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
import java.util.List;

import timber.log.Timber;

public class ProxyOderOnCreditHistoryNewFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the pay status that initData reads back.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";
    private ImageView ivbSelect;
    private TextView tvSelect;
    private TextView tvSelectStatistic;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private AppCompatButton btnSelectProducts;
    private List<StationProduct> mStationProducts;
    /**
     * One-based page number sent with each list request; set back to 1 for a fresh list and raised
     * only when a load-more is accepted.
     */
    private int mPageIndex = 1;
    /**
     * Pay status filter passed to every list request, taken from the arguments in initData.
     */
    private int mPayStatus = 0;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ProxyOderOnCreditHistoryAdapter proxyOderOnCreditHistoryAdapter;
    private LoadingView loadingView;
    private AppCompatButton btnSubmit;
    private LinearLayout llSubmit;
    private String mMemberID;
    /**
     * Product ID filter from the product dialog; null when no product is chosen.
     */
    private String mGoodsId;
    /**
     * Product last chosen in the dialog, handed back to it as the preselection the next time it
     * opens.
     */
    private StationProduct mSelectedStationProduct;


    /**
     * Puts the pay status into the arguments Bundle; the index fragment creates one instance each
     * for status 0, 1 and 2.
     */
    public static ProxyOderOnCreditHistoryNewFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, status);
        ProxyOderOnCreditHistoryNewFragment fragment = new ProxyOderOnCreditHistoryNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The fallback of 1 applies only when arguments exist without the key; newInstance
            // always sets it, and with no arguments the field keeps 0.
            mPayStatus = bundle.getInt(ARG_TYPE, 1);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit_history_new;
    }

    @Override
    protected String getTitle() {
        return "签单挂账历史记录";
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        ivbSelect = findViewById(R.id.ivbSelect);
        tvSelect = findViewById(R.id.tvSelect);
        tvSelectStatistic = findViewById(R.id.tvSelectStatistic);
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        btnSelectProducts = findViewById(R.id.btnSelectProducts);
        btnSubmit = findViewById(R.id.btnSubmit);
        llSubmit = findViewById(R.id.llSubmit);


        initListener();

        proxyOderOnCreditHistoryAdapter = new ProxyOderOnCreditHistoryAdapter();

        // Tapping a row toggles its selection inside the adapter, which holds the selection state;
        // the header and summary are then redrawn from it.
        proxyOderOnCreditHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            proxyOderOnCreditHistoryAdapter.toggleSelect(position);
            notifyStationSelectChange();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(proxyOderOnCreditHistoryAdapter);


        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // While a request is still running, the load-more is ended as failed without
                // raising the page, so mPageIndex does not skip a page that was never fetched.
                if (loadingView.isStarting) {
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                mPageIndex++;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, which makes loadData replace the list
                // instead of appending to it.
                mPageIndex = 1;
                loadData();
            }
        });

        // Products and the first page are requested independently; until the product response
        // arrives mStationProducts is null and the dialog receives that.
        loadProduct();


        loadData();
    }

    private void notifyStationSelectChange() {
        int size = CollectionUtils.size(proxyOderOnCreditHistoryAdapter.getSelectData());
        int canSelectSize = CollectionUtils.size(proxyOderOnCreditHistoryAdapter.getCanSelectData());
        // Select-all shows as checked only when every selectable row is selected: with 3
        // selectable rows, 3 selected gives the cancel state, while 2 or 0 selected gives the
        // select-all state.
        if (size == 0 || size != canSelectSize) {
            tvSelect.setTextColor(getCompatColor(R.color.txtPrimary));
            tvSelect.setText("全选");
            ivbSelect.setImageResource(R.drawable.select_radio_check_sm);
        } else {
            tvSelect.setText("取消");
            tvSelect.setTextColor(getCompatColor(R.color.txtMain));
            ivbSelect.setImageResource(R.drawable.select_radio_checked_sm);
        }

        // goodsName ends as the name of the last selected entry visited, so it names the whole
        // selection only when all entries share one product, the rule submit checks.
        String goodsName = "";
        int goodsCount = 0;
        for (ProxyOderOnCreditHistory proxyCreditLogEntity : proxyOderOnCreditHistoryAdapter.getSelectData().values()) {
            goodsCount += proxyCreditLogEntity.getTotalCount();
            goodsName = proxyCreditLogEntity.getGoodsName();
        }

        // Example: two selected orders with counts 2 and 3 give "已选中2单,<name> X5"; when the summed
        // count is 0 the product part is left off.
        StringBuffer selectStatistic = new StringBuffer();
        selectStatistic.append("已选中" + size + "单");
        if (goodsCount != 0) {
            selectStatistic.append("," + goodsName);
            selectStatistic.append(" X" + goodsCount);
        }
        tvSelectStatistic.setText(selectStatistic);
    }

    private void initListener() {
        etKeyWord.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                KeyboardUtils.hideSoftInput(v);
            }
        });
        ivSearch.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            srlContent.autoRefresh();
        });
        // The dialog allows zero or one product; confirming with nothing chosen clears the product
        // filter, and either way the list reloads from page 1.
        btnSelectProducts.setOnClickListener(v ->
                StationProductSelectDialog.newInstance()
                        .setList(mStationProducts)
                        .setSelect(mSelectedStationProduct)
                        .setMinSelect(0)
                        .setMaxSelect(1)
                        .setAutoDismiss(true)
                        .setTitle("选择商品")
                        .setOnSelectListener((dialogFragment, selectDatas) -> {
                            Timber.i("SingleSelectDialog:%s", selectDatas.isEmpty());
                            if (selectDatas.isEmpty()) {
                                mSelectedStationProduct = null;
                                btnSelectProducts.setText("");
                                mGoodsId = null;
                            } else {
                                // setMaxSelect(1) caps the choice at one, so this loop takes that
                                // single entry.
                                for (StationProduct data : selectDatas.values()) {
                                    mSelectedStationProduct = data;
                                    btnSelectProducts.setText(data.getName());
                                    mGoodsId = mSelectedStationProduct.getId();
                                    Timber.i("SingleSelectDialog:%s", data);
                                }
                            }
                            // Reloads from the first page.
                            mPageIndex = 1;
                            loadData();
                        })
                        .show(getParentFragmentManager(), "StationProductSelectDialog"));

        // The icon and its label both toggle select-all, and both do nothing when no row can be
        // selected.
        ivbSelect.setOnClickListener(v -> {
            if (CollectionUtils.isEmpty(proxyOderOnCreditHistoryAdapter.getCanSelectData()))
                return;
            proxyOderOnCreditHistoryAdapter.toggleSelectAll();
            notifyStationSelectChange();
        });
        tvSelect.setOnClickListener(v -> {
            if (CollectionUtils.isEmpty(proxyOderOnCreditHistoryAdapter.getCanSelectData()))
                return;

            proxyOderOnCreditHistoryAdapter.toggleSelectAll();
            notifyStationSelectChange();
        });

        btnSubmit.setOnClickListener(v -> {
            submit();
        });

        llSubmit.setOnClickListener(v -> {
            //消费点击事件，防止穿透到下层列表
        });
    }


    /**
     * Sends the numbers of the selected orders in one request, but only when they all belong to
     * the same member and the same goods.
     */
    private void submit() {
        if (proxyOderOnCreditHistoryAdapter.getSelectData().isEmpty()) {
            showShort("请至少选择一个订单");
            return;
        }

        List<String> memberOrderNums = new ArrayList<>();
        // Every selected order is compared with this one, so any difference in goods ID or member
        // ID aborts with a dialog before anything is sent.
        ProxyOderOnCreditHistory firstData = new ArrayList<>(proxyOderOnCreditHistoryAdapter.getSelectData().values()).get(0);

        for (ProxyOderOnCreditHistory data : proxyOderOnCreditHistoryAdapter.getSelectData().values()) {
            if (!StringUtils.equals(firstData.getGoodsID(), data.getGoodsID()) || !StringUtils.equals(firstData.getMemberID(), data.getMemberID())) {
                CommonDialog.newInstance()
                        .setTitle("提示")
                        .setMessage("一次只能发送一个客户一种商品类型")
                        .show(getParentFragmentManager(), "CommonDialog");
                return;
            }
            memberOrderNums.add(data.getMemberOrderNum());
        }

        if (CollectionUtils.isEmpty(memberOrderNums)) {
            showShort("请选择订单");
            return;
        }

        // Starting the spinner sets the busy flag loadData checks, so list loads are dropped until
        // this response stops it.
        loadingView.startAnimation();
        OrderModel.getInstance()
                .creditPayLogAdd(memberOrderNums, response -> {
                    try {
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }
                        BaseResult baseResult = JSON.parseObject(response, BaseResult.class);
                        // On success the selection is cleared and the list reloads from page 1;
                        // the server message is shown in a dialog whether or not the call
                        // succeeded.
                        if (baseResult.isSuccess()) {
                            proxyOderOnCreditHistoryAdapter.clearSelected();
                            mPageIndex = 1;
                            loadData();
                        }

                        CommonDialog.newInstance()
                                .setTitle("提示")
                                .setMessage(baseResult.getMessage())
                                .setAlone(true)
                                .setAutoDismiss(true)
                                .setNegative("我知道了")
                                .show(getParentFragmentManager(), "CommonDialog");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkFail();
                    }
                });
    }

    /**
     * Requests page mPageIndex with the keyword, product and pay-status filters, then replaces the
     * rows for page 1 or appends them for later pages.
     */
    private void loadData() {
        // The connectivity check comes first, so when offline nothing is requested and the spinner
        // is not started.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        String key = getTextString(etKeyWord);
        // While the spinner runs, a second load is dropped; a refresh can be skipped this way.
        if (loadingView.isStarting)
            return;
        loadingView.startAnimation();
        OrderModel.getInstance()
                .getCreditOrderList(mPageIndex, mMemberID, -1, key, mGoodsId, mPayStatus, response -> {
                    // The spinner is stopped before parsing, so an empty or unparseable response
                    // still clears the busy flag for the next load.
                    if (loadingView.isStarting) {
                        loadingView.stopAnimation();
                    }
                    try {
                        if (StringUtils.isEmpty(response))
                            return;
                        CreditOrderListResult creditOrderListResult = JSON.parseObject(response, CreditOrderListResult.class);

                        Timber.e(JSON.toJSONString(creditOrderListResult));
                        if (creditOrderListResult.isSuccess()) {
                            // Page 1 replaces the list and ends the refresh; an empty page also
                            // installs the empty view, and a last page turns off further
                            // load-more.
                            if (mPageIndex == 1) {
                                if (creditOrderListResult.isLastPage()) {
                                    srlContent.finishRefreshWithNoMoreData();
                                }

                                if (CollectionUtils.isEmpty(creditOrderListResult.getData())) {
                                    proxyOderOnCreditHistoryAdapter.setEmptyView(getEmptyView());
                                }

                                srlContent.finishRefresh();
                                proxyOderOnCreditHistoryAdapter.setNewInstance(creditOrderListResult.getData());
                            } else {
                                // Later pages append to the current rows; a last page marks
                                // load-more as having no more data.
                                if (creditOrderListResult.isLastPage()) {
                                    srlContent.finishLoadMoreWithNoMoreData();
                                }
                                proxyOderOnCreditHistoryAdapter.addData(creditOrderListResult.getData());
                                srlContent.finishLoadMore();
                            }
                        } else if (creditOrderListResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(creditOrderListResult.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkFail();
                    } finally {
                        // Runs after every outcome, including an empty response, so the refresh
                        // indicator is ended once each response has been handled.
                        srlContent.finishRefresh();
                    }
                });
    }


    /**
     * Fetches the current station's product list for the product dialog without touching the
     * spinner, so it never blocks list loads.
     */
    public void loadProduct() {
        OrderModel.getInstance()
                .getCollectionInfoData(MyApplication.getInstance().getStationID(), response -> {
                    try {
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }
                        CollectionInfoDataResult collectionInfoDataResult = JSON.parseObject(response, CollectionInfoDataResult.class);
                        if (collectionInfoDataResult.isSuccess()) {
                            // Only a successful response replaces the stored list; a failed one
                            // leaves the previous list in place.
                            mStationProducts = collectionInfoDataResult.getData();
                        } else if (collectionInfoDataResult.isNoLogin()) {
                            noLoginCheck();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkFail();
                    }
                });
    }
}
