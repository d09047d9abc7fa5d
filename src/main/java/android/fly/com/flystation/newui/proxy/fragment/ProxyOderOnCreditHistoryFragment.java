/*
 * Shows a paged, searchable list of credit orders, filtered by a type from the fragment arguments
 * and an optional product. From the list the user can return single orders or submit a batch of
 * selected orders. newInstance stores the type, initData reads it, and initViews wires the adapter
 * and refresh layout, loads the product list, and starts a refresh that calls loadData for page 1.
 * loadData builds its query from mPageIndex, the keyword field, mGoodsId and mType. Row selections
 * live in the adapter, and notifyStationSelectChange rebuilds the select-all control and the
 * summary text from them. showReturnDialog and submit each send a request and, where they succeed,
 * refresh the list again from page 1.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.CreditOrderListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOderOnCreditHistoryAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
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

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ProxyOderOnCreditHistoryFragment extends BaseFragment {

    /**
     * Bundle key that carries the list type from newInstance to initData.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";
    private EditText etKeyWord;
    private ImageView ivSearch;
    private AppCompatButton btnSelectProducts;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private AppCompatImageView ivbSelect;
    private AppCompatTextView tvSelect;
    private TextView tvSelectStatistic;
    private AppCompatButton btnSubmit;
    private LinearLayout llSubmit;

    /**
     * Goods filter passed to getCreditOrderList. It is null when no product is chosen and is set
     * or cleared together with mSelectedStationProduct by the product dialog.
     */
    private String mGoodsId;
    /**
     * Current page, counting from 1. onRefresh resets it to 1 and onLoadMore increments it.
     * Callbacks in loadData compare it to 1 to choose between replacing and appending rows, and
     * between finishing a refresh and finishing a load-more.
     */
    private int mPageIndex = 1;
    private StationProduct mSelectedStationProduct;
    /**
     * Products filled by loadProduct. The list stays null until that call succeeds, and until then
     * the product button only shows a toast.
     */
    private List<StationProduct> mStationProducts;
    private ProxyOderOnCreditHistoryAdapter proxyOderOnCreditHistoryAdapter;
    /**
     * List type sent to getCreditOrderList. It defaults to 1, and the value 3 hides the submit bar
     * in initViews.
     */
    private int mType = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit_history;
    }

    /**
     * Creates the fragment with the type stored in its arguments, so initData can read it back
     * after the fragment is recreated.
     */
    public static ProxyOderOnCreditHistoryFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE,type);
        ProxyOderOnCreditHistoryFragment fragment = new ProxyOderOnCreditHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null){
            // Falls back to type 1 when the key is missing from the arguments.
            mType = getArguments().getInt(ARG_TYPE,1);
        }
    }

    @Override
    protected void initViews(View inflated) {
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        btnSelectProducts = findViewById(R.id.btnSelectProducts);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        ivbSelect = findViewById(R.id.ivbSelect);
        tvSelect = findViewById(R.id.tvSelect);
        tvSelectStatistic = findViewById(R.id.tvSelectStatistic);
        btnSubmit = findViewById(R.id.btnSubmit);
        llSubmit = findViewById(R.id.llSubmit);
        proxyOderOnCreditHistoryAdapter = new ProxyOderOnCreditHistoryAdapter();
        // Registers tvReturn as a child view so a tap on it opens the return dialog instead of
        // toggling the row's selection.
        proxyOderOnCreditHistoryAdapter.addChildClickViewIds(R.id.tvReturn);
        proxyOderOnCreditHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            showReturnDialog(proxyOderOnCreditHistoryAdapter.getItem(position));
        });
        proxyOderOnCreditHistoryAdapter.setEmptyView(getEmptyView());
        // A row tap flips that row's selection and then refreshes the select-all state and the
        // summary.
        proxyOderOnCreditHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            proxyOderOnCreditHistoryAdapter.toggleSelect(position);
            notifyStationSelectChange();
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(proxyOderOnCreditHistoryAdapter);
        // Pull-to-refresh and load-more both go through loadData. The page counter is updated
        // before each request so the callbacks can see which kind of load is running.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // autoRefresh fires onRefresh, which loads page 1 with the current filters.
        srlContent.autoRefresh();
        // With type 3 the submit bar is hidden, so orders in that list cannot be submitted as a
        // batch.
        if (mType == 3){
            llSubmit.setVisibility(View.GONE);
        }else {
            llSubmit.setVisibility(View.VISIBLE);
        }
        initListener();
        loadProduct();
    }

    /**
     * Asks for confirmation before returning one order by its id. Loading is shown until onFinish.
     * Success and failure messages are both shown as toasts, but only a successful return reloads
     * the list.
     */
    private void showReturnDialog(ProxyOderOnCreditHistory item) {
        String title = "退回订单";

        CommonDialog.newInstance()
                .setTitle(title)
                .setMessage("确定要退回当前订单吗?")
                .setPositive(dialog -> {
                    showLoading();
                    OrderModel.getInstance()
                            .creditOrderReturn(item.getId())
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onFinish() {
                                    hideLoading();
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                                        if (result.isSuccess()) {
                                            showShort(result.getMessage());
                                            srlContent.autoRefresh();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });

                })
                .show(getParentFragmentManager(), "showReturnDialog");
    }

    private void initListener() {
        // Hides the keyboard and reloads from page 1, so loadData picks up the current etKeyWord
        // text.
        ivSearch.setOnClickListener(v->{
            KeyboardUtils.hideSoftInput(v);
            srlContent.autoRefresh();
        });
        ivbSelect.setOnClickListener(v->{
            // When no row can be selected the tap does nothing, so the label and icon stay
            // unchanged.
            if (CollectionUtils.isEmpty(proxyOderOnCreditHistoryAdapter.getCanSelectData())) return;
            proxyOderOnCreditHistoryAdapter.toggleSelectAll();
            notifyStationSelectChange();
        });
        btnSelectProducts.setOnClickListener(v->{
            // Guards against the product list being empty or not yet loaded by loadProduct.
            if (CollectionUtils.isEmpty(mStationProducts)) {
                showShort("没有商品");
                return;
            }
            // Opens a single-choice dialog with a minimum of 0, so the user can clear the current
            // choice to drop the product filter.
            StationProductSelectDialog dialog = StationProductSelectDialog.newInstance()
                    .setList(mStationProducts)
                    .setSelect(mSelectedStationProduct)
                    .setMinSelect(0)
                    .setMaxSelect(1)
                    .setAutoDismiss(true)
                    .setTitle("选择商品");
            dialog.setOnSelectListener((fg, selected) -> {
                Timber.i("SingleSelectDialog:%s", selected.isEmpty());
                // An empty selection clears the product, the button text and the goods filter
                // together.
                if (selected.isEmpty()) {
                    mSelectedStationProduct = null;
                    btnSelectProducts.setText("");
                    mGoodsId = null;
                } else {
                    // The loop keeps the last entry it visits, so if the map held several entries
                    // the last one would become the filter.
                    for (StationProduct item : selected.values()) {
                        mSelectedStationProduct = item;
                        btnSelectProducts.setText(item.getName());
                        mGoodsId = item.getId();
                        Timber.i("SingleSelectDialog:%s", item);
                    }
                }
                // Reloads from page 1 so the new goods filter is applied.
                srlContent.autoRefresh();
            }).show(getParentFragmentManager(), "StationProductSelectDialog");

        });
        btnSubmit.setOnClickListener(v->{
            submit();
        });
    }

    /**
     * Batches the selected orders into one creditPayLogAdd request. Every selected order must
     * share the goods and member of the first one, otherwise nothing is sent.
     */
    private void submit() {
        HashMap<Integer, ProxyOderOnCreditHistory> selectData = proxyOderOnCreditHistoryAdapter.getSelectData();
        if (selectData.isEmpty()){
            showShort("请至少选择一个订单");
            return;
        }
        List<String> orderNos = new ArrayList<>();
        // All selected orders must share the first one's goods and member
        ProxyOderOnCreditHistory proxyOderOnCreditHistory = new ArrayList<>(selectData.values()).get(0);
        // Example: A (goods g1, member m1) and B (goods g1, member m2) are selected. B fails the
        // member check, a warning dialog opens, and the order numbers gathered so far are
        // discarded. The first order always matches itself.
        for (ProxyOderOnCreditHistory item : proxyOderOnCreditHistoryAdapter.getSelectData().values()) {
            if (!StringUtils.equals(proxyOderOnCreditHistory.getGoodsID(),item.getGoodsID())
                    ||!StringUtils.equals(proxyOderOnCreditHistory.getMemberID(),item.getMemberID()))
            {
                CommonDialog.newInstance().setTitle("提示")
                        .setMessage("一次只能发送一个客户一种商品类型")
                        .show(getParentFragmentManager(), "CommonDialog");
                return;
            }
            orderNos.add(item.getMemberOrderNum());
        }
        if (CollectionUtils.isEmpty(orderNos)){
            showShort("请选择订单");
            return;
        }
        // Loading stays on until onFinish, which also reloads the list.
        showLoading();
        OrderModel.getInstance()
                .creditPayLogAdd(orderNos)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        srlContent.autoRefresh();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            BaseResult result = JSON.parseObject(returnText,BaseResult.class);
                            // Selections are cleared only on success, but the server's message is
                            // shown in a dialog in both cases.
                            if (result.isSuccess()){
                                proxyOderOnCreditHistoryAdapter.clearSelected();
                            }
                            CommonDialog.newInstance().setTitle("提示")
                                    .setMessage(result.getMessage())
                                    .setAlone(true)
                                    .setAutoDismiss(true)
                                    .setNegative("我知道了")
                                    .show(getParentFragmentManager(), "CommonDialog");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Recomputes the select-all control and the summary text from the adapter's current selection.
     */
    private void notifyStationSelectChange() {
        int siteSize = CollectionUtils.size(proxyOderOnCreditHistoryAdapter.getSelectData());
        int canSelectSize = CollectionUtils.size(proxyOderOnCreditHistoryAdapter.getCanSelectData());
        // The control switches to "cancel" only when at least one row is selected and every
        // selectable row is selected. For example, 3 selected out of 5 selectable keeps the
        // select-all label.
        if (siteSize == 0 || siteSize != canSelectSize) {
            tvSelect.setTextColor(getCompatColor(R.color.txtPrimary));
            tvSelect.setText("全选");
            ivbSelect.setImageResource(R.drawable.select_radio_check_sm);
        } else {
            tvSelect.setText("取消");
            tvSelect.setTextColor(getCompatColor(R.color.txtMain));
            ivbSelect.setImageResource(R.drawable.select_radio_checked_sm);
        }
        // Adds up the item counts of the selected orders. goodsName ends up as the name on the
        // last order visited, because selecting rows does not require them to share goods.
        int mTotalCount = 0;
        String goodsName = "";
        for (ProxyOderOnCreditHistory item:proxyOderOnCreditHistoryAdapter.getSelectData().values()) {
            mTotalCount = mTotalCount + item.getTotalCount();
            goodsName = item.getGoodsName();
        }
        // Example: two selected orders for goods "Rice" with counts 2 and 3 give the text
        // 已选中2单,Rice X5.
        StringBuffer buffer = new StringBuffer("已选中"+siteSize+"单");
        // When the total is 0, for instance with nothing selected, only the order count is shown.
        if (mTotalCount!=0){
            buffer.append(","+goodsName);
            buffer.append(" X"+mTotalCount+"");
        }
        tvSelectStatistic.setText(buffer);

    }


    /**
     * The keyword and goods filter are read when the request is built, so changing either takes
     * effect on the next refresh or load-more.
     */
    private void loadData(int pageIndex){
        OrderModel.getInstance()
                .getCreditOrderList(
                        pageIndex,
                        "",
                        0,
                        getTextString(etKeyWord),
                        mGoodsId,
                        mType,
                        0)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Uses the field rather than the pageIndex parameter. Callers always pass
                        // mPageIndex, so the two agree.
                        if (mPageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CreditOrderListResult result = JSON.parseObject(returnText, CreditOrderListResult.class);
                            Timber.e(JSON.toJSONString(result));
                            if (result.isSuccess()) {
                                // On the last page further load-more is switched off. Rows from
                                // that page are still added below.
                                if (result.isLastPage()) {
                                    srlContent.finishLoadMoreWithNoMoreData();
                                }
                                // Page 1 replaces the adapter's data, and later pages are
                                // appended.
                                if (mPageIndex == 1) {
                                    proxyOderOnCreditHistoryAdapter.setNewInstance(result.getData());
                                } else {
                                    proxyOderOnCreditHistoryAdapter.addData(result.getData());
                                }
                            } else {
                                // A failed result only shows the server's message, and the current
                                // rows stay in place.
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }
    /**
     * Fetches the products for this station for the product picker. The list is stored only on
     * success, so a failed call leaves the earlier value, which may be null.
     */
    public void loadProduct(){
        OrderModel.getInstance()
                .getCollectionInfoData(getStationID())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CollectionInfoDataResult result = JSON.parseObject(returnText,CollectionInfoDataResult.class);
                            if (result.isSuccess()){
                                mStationProducts = result.getData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }
}
