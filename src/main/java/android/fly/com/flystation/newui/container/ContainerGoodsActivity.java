/*
 * Lists the goods of one container, named by the id and name passed to start, and lets the user
 * restock or count each item. Paging works as in the container list: refresh loads page 1 and
 * replaces the rows, load-more appends the page after mPageIndex, and the page index is committed
 * only on success. The restock and count actions each collect a positive number of at most three
 * digits in an input dialog. They then send it through InventoryModel while a blocking loading
 * popup is shown, and on success call autoRefresh so the list reloads from page 1. Log, statistics
 * and row taps open history or statistics screens scoped to this container and goods id.
 */
package android.fly.com.flystation.newui.container;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationContainerGoodsItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationContainerGoodsListResult;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.container.adapter.ContainerGoodsAdapter;
import android.text.InputType;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

/**
 * 无人货柜商品列表
 */
public class ContainerGoodsActivity extends BaseActivity {
    /**
     * Extra keys shared by start and initData; changing one side alone leaves mId and
     * mContainerName null.
     */
    private static final String ARG_CONTAINER_ID = "_ARG_CONTAINER_ID_";
    private static final String ARG_CONTAINER_NAME = "_ARG_CONTAINER_NAME_";

    /**
     * Container id from the Intent, sent with every goods-list request and passed on to the
     * history and statistics screens.
     */
    private String mId;
    private String mContainerName;

    /**
     * Page last loaded. onRefresh resets it to 1, and loadData raises it only after a load-more
     * append succeeds.
     */
    private int mPageIndex = 1;
    private TextView tvContainerName;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private ContainerGoodsAdapter containerGoodsAdapter;

    /**
     * Each popup is created lazily on first use and then reused, so restocking and counting each
     * keep their own label.
     */
    private LoadingPopupView addGoodsLoadingView;
    private LoadingPopupView stocktakingGoodsLoadingView;

    private static final String[] LOG_TYPES = {"订单记录", "调整记录"};

    public static void start(Context context, String containerId, String containerName) {
        Intent intent = new Intent(context, ContainerGoodsActivity.class);
        intent.putExtra(ARG_CONTAINER_ID, containerId);
        intent.putExtra(ARG_CONTAINER_NAME, containerName);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the extra is absent, so a caller that skips start
        // leaves both fields null.
        mId = getIntent().getStringExtra(ARG_CONTAINER_ID);
        mContainerName = getIntent().getStringExtra(ARG_CONTAINER_NAME);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_container_goods;
    }

    @Override
    protected String getNavTitle() {
        return "商品列表";
    }

    @Override
    protected void initViews() {
        tvContainerName = findViewById(R.id.tvContainerName);

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        tvContainerName.setText(mContainerName);

        containerGoodsAdapter = new ContainerGoodsAdapter();

        containerGoodsAdapter.addChildClickViewIds(R.id.btnGoodsAdd, R.id.btnGoodsLog, R.id.btnGoodsStatistic, R.id.btnStocktaking);
        containerGoodsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationContainerGoodsItem goodsItem = (StationContainerGoodsItem) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.btnGoodsLog:
                    showLogChooseDialog(goodsItem);
                    break;
                case R.id.btnGoodsAdd:
                    showGoodsAddDialog(goodsItem);
                    break;
                case R.id.btnGoodsStatistic:
                    // Passing the goods id narrows the statistics screen to this one item instead
                    // of the whole container.
                    ContainerOrderStatisticActivity.start(getThis(), mId, mContainerName, goodsItem.getId());
                    break;
                case R.id.btnStocktaking:
                    showStocktakingDialog(goodsItem);
                    break;
            }
        });

        // A row tap goes straight to order history for the item, the same target as choosing the
        // first log type.
        containerGoodsAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationContainerGoodsItem goodsItem = (StationContainerGoodsItem) adapter.getItem(position);
            ContainerOrderHistoryActivity.start(getThis(), mId, mContainerName, goodsItem.getId());
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(containerGoodsAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // Fires onRefresh, which loads page 1 through loadData.
        srlContent.autoRefresh();
    }

    private void showLogChooseDialog(StationContainerGoodsItem goodsItem) {

        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("选择记录类型", LOG_TYPES, null, (position, text) -> {
                    // Position 0 matches the first LOG_TYPES label; any other position opens
                    // goods-add history.
                    if (position == 0) {
                        ContainerOrderHistoryActivity.start(getThis(), mId, mContainerName, goodsItem.getId());
                    } else {
                        ContainerGoodsAddHistoryActivity.start(getThis(), mId, mContainerName, goodsItem.getId());
                    }
                }).show();
    }

    private void showStocktakingDialog(StationContainerGoodsItem item) {
        CommonInputDialog.newInstance()
                .setTitle("盘点货柜")
                .setMessage(item.getGoodsName())
                .setHintMessage("请输入盘点数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(3)
                .setAutoDismiss(false)
                .setNegative(DialogFragment::dismiss)
                .setPositive((text, dialog) -> {
                    if (StringUtils.isEmpty(text)) {
                        showShort("请输入盘点数量");
                        return;
                    }

                    // The numeric input type and the three-character limit keep the text to digits
                    // between 0 and 999, so parseInt cannot overflow. An entry such as "000"
                    // parses to 0 and is rejected below.
                    int inptNum = Integer.parseInt(text);
                    if (inptNum <= 0) {
                        showShort("盘点数量必须大于零");
                        return;
                    }

                    stocktakingContainerGoods(item.getId(), inptNum);
                    dialog.dismiss();
                })
                .show(getSupportFragmentManager(), "showGoodsAddDialog");
    }

    /**
     * 弹出补货填写框
     */
    private void showGoodsAddDialog(StationContainerGoodsItem goodsItem) {
        // Restocking draws on the user's own stock, so the dialog is not opened at all when that
        // stock is 0 or below.
        if (goodsItem.getUserStockNum() <= 0) {
            showShort("您当前商品库存为0无法补货，请先去领料");
            return;
        }

        CommonInputDialog.newInstance()
                .setTitle("商品补货")
                .setMessage(goodsItem.getGoodsName())
                .setHintMessage("请输入补货数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(3)
                .setAutoDismiss(false)
                .setNegative(DialogFragment::dismiss)
                .setPositive((text, dialog) -> {
                    if (StringUtils.isEmpty(text)) {
                        showShort("请输入补货数量");
                        return;
                    }

                    // The same bounds hold as in the count dialog: at most 999, and 0 is refused.
                    int inptNum = Integer.parseInt(text);
                    if (inptNum <= 0) {
                        showShort("补货数量必须大于零");
                        return;
                    }

                    changeContainerGoods(goodsItem.getId(), inptNum);
                    dialog.dismiss();
                })
                .show(getSupportFragmentManager(), "showGoodsAddDialog");
    }

    /**
     * 改变商品数量
     */
    private void changeContainerGoods(String goodsId, int inptNum) {
        // The popup is shown before the request starts and hidden in onFinish, so repeated taps
        // cannot send a second restock while one is in flight.
        showAddGoodsLoading();
        InventoryModel.getInstance().addContainerGoods(goodsId, inptNum).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideAddGoodsLoading();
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
                        // Reloads from page 1 rather than patching the row, so the changed stock
                        // figures come back from the server.
                        srlContent.autoRefresh();
                        showShort(result.getMessage());
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    // A parse failure here is reported as a parse error, whereas loadData reports
                    // the same exception as a network failure.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    /**
     * 盘点货柜商品
     */
    private void stocktakingContainerGoods(String goodsId, int inptNum) {
        // The count request follows the same pattern as changeContainerGoods, but with its own
        // loading popup and endpoint.
        showStocktakingGoodsLoading();
        InventoryModel.getInstance().stocktakingContainerGoods(goodsId, inptNum).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideStocktakingGoodsLoading();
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
                        // As with restocking, a successful count reloads the first page to show
                        // the server's new numbers.
                        srlContent.autoRefresh();
                        showShort(result.getMessage());
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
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
     * Same flow as the container list, but each request carries mId. A value of 1 replaces the
     * rows and ends the refresh; any other page appends and ends the load-more.
     */
    private void loadData(int pageIndex) {
        InventoryModel.getInstance().getContainerGoodsList(mId, pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationContainerGoodsListResult result = JSON.parseObject(returnText, StationContainerGoodsListResult.class);
                    if (result.isSuccess()) {
                        if (pageIndex == 1) {
                            // A last first page disables load-more, so no request for page 2 is
                            // made.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            containerGoodsAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            containerGoodsAdapter.addData(result.getData());
                            // Advanced only here, so a failed load-more retries the same page next
                            // time.
                            mPageIndex = pageIndex;
                        }
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    showNetworkFail();
                }
            }
        });
    }


    protected void showAddGoodsLoading() {
        if (addGoodsLoadingView == null) {
            // The builder's show displays the popup on first creation; later calls reuse this
            // instance.
            addGoodsLoadingView = (LoadingPopupView) new XPopup.Builder(getThis()).dismissOnBackPressed(false) //按返回键是否关闭弹窗，默认为true
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false) //点击外部是否关闭弹窗，默认为true
                    .asLoading("补货中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }

        // Resets the style and shows the popup again on every call, which covers the reused
        // instance after an earlier dismiss.
        addGoodsLoadingView.setStyle(LoadingPopupView.Style.ProgressBar);
        addGoodsLoadingView.show();
    }

    protected void hideAddGoodsLoading() {
        if (addGoodsLoadingView != null) {
            // Null-safe, because onFinish may run before the popup was ever created.
            addGoodsLoadingView.dismiss();
        }
    }

    protected void showStocktakingGoodsLoading() {
        if (stocktakingGoodsLoadingView == null) {
            // Built once with its own label, and the user cannot dismiss it; in the code here only
            // hideStocktakingGoodsLoading closes it.
            stocktakingGoodsLoadingView = (LoadingPopupView) new XPopup.Builder(getThis()).dismissOnBackPressed(false) //按返回键是否关闭弹窗，默认为true
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false) //点击外部是否关闭弹窗，默认为true
                    .asLoading("盘点中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }

        stocktakingGoodsLoadingView.setStyle(LoadingPopupView.Style.ProgressBar);
        stocktakingGoodsLoadingView.show();
    }

    protected void hideStocktakingGoodsLoading() {
        if (stocktakingGoodsLoadingView != null) {
            // Dismissing keeps the instance for reuse by the next count request.
            stocktakingGoodsLoadingView.dismiss();
        }
    }
}
