/*
 * Shows a paged list of station stock adjustments, filtered by a status that comes in through the
 * fragment arguments, and lets the user reject or approve each entry. Refresh loads page 1 and
 * replaces the adapter data. Load-more asks for the page after mPageIndex and appends it, and
 * mPageIndex advances only on success. Reject and approve open a confirm dialog, then send the
 * check request behind a loading popup, and refresh after a success. A StationStockAdjustAddEvent
 * from the event bus also triggers a refresh.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationStockAdjustItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationStockAdjustResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.StationStockAdjustAdapter;
import android.fly.com.flystation.newui.inventory.event.StationStockAdjustAddEvent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryAdjustListFragment extends BaseNewFragment {

    /**
     * Bundle key that newInstance writes and initData reads back.
     */
    private static final String ARGS_STATUS = "_ARGS_STATUS_";

    private RecyclerView rvContent;

    private SmartRefreshLayout srlContent;

    private StationStockAdjustAdapter stationStockAdjustAdapter;

    /**
     * Last page loaded into the adapter. It is reset to 1 on refresh and raised only after a later
     * page arrives.
     */
    private int mPageIndex = 1;
    /**
     * Status filter sent with each list request; it stays 0 when the fragment has no arguments.
     */
    private int mStatus = 0;
    /**
     * Null until showCheckLoading first builds it; reused after that.
     */
    private LoadingPopupView checkLoading;

    /**
     * Passes the status through the arguments Bundle, so it survives when the system re-creates
     * the fragment.
     */
    public static InventoryAdjustListFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(ARGS_STATUS, status);
        InventoryAdjustListFragment fragment = new InventoryAdjustListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The null check covers an event that arrives before initViews has found the refresh layout.
     * autoRefresh leads to onRefresh, which reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationStockAdjustAdd(StationStockAdjustAddEvent event) {
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARGS_STATUS);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        stationStockAdjustAdapter = new StationStockAdjustAdapter();
        stationStockAdjustAdapter.setEmptyView(getEmptyView());
        stationStockAdjustAdapter.addChildClickViewIds(R.id.CellBtnReject, R.id.CellBtnAdopt);

        // CellBtnReject calls checkAdjust with reject=true and CellBtnAdopt with false. A null
        // item at the clicked position is ignored.
        stationStockAdjustAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            StationStockAdjustItem item = stationStockAdjustAdapter.getItem(i);
            if(item == null) {
                return;
            }

            if(view.getId() == R.id.CellBtnReject) {
                checkAdjust(true, item);
            } else if(view.getId() == R.id.CellBtnAdopt) {
                checkAdjust(false, item);
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationStockAdjustAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded,
                // so a failed load-more asks for the same page again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset first so that the next load-more asks for page 2.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        srlContent.autoRefresh();
    }

    /**
     * Fetches one page for mStatus. Page 1 replaces the list, and any other page is appended. On a
     * server failure the list and mPageIndex stay as they were.
     */
    public void loadList(final int pageIndex) {
        InventoryModel.getInstance().getStationStockAdjustList(pageIndex, mStatus, mStatus).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // Stops the indicator this request started: refresh for page 1, load-more for
                // later pages.
                if(pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String returnText) {
                StationStockAdjustResult result;
                // Unparseable text shows a parse-fail message and returns without touching the
                // list or mPageIndex.
                try {
                    result = JSON.parseObject(returnText, StationStockAdjustResult.class);
                } catch (JSONException e) {
                    showParseFail();
                    e.printStackTrace();
                    return;
                }
                if (result.isSuccess()) {
                    if (pageIndex == 1) {
                        stationStockAdjustAdapter.setNewInstance(result.getData());
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                    } else {
                        // Every later page is appended, the last one too, which also ends
                        // load-more.
                        stationStockAdjustAdapter.addData(result.getData());
                        // Advances only after a successful append. For example, loading page 3
                        // sets mPageIndex to 3, so the next load-more asks for 4.
                        mPageIndex = pageIndex;
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // A not-logged-in result goes to noLoginCheck; any other failure passes the
                    // result code to showShort.
                    if(result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getResult().intValue());
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation, then sends item's id with check code 2 for a reject or 1 for an
     * approval. The same flag picks the confirmation text.
     */
    private void checkAdjust(boolean reject, StationStockAdjustItem item) {
        String message = reject ? "确定驳回订单？" : "确定同意订单？";

        CommonDialog.newInstance()
                .setMessage(message)
                .setPositive("确定", dialog -> {
                    // The popup ignores back presses and outside touches, so it stays up until
                    // onFinish hides it.
                    showCheckLoading();

                    InventoryModel.getInstance().stationStockAdjustCheck(item.getId(), reject ? 2 : 1).subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideCheckLoading();
                        }

                        @Override
                        public void onNext(String returnText) {

                            try {
                                CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                                if (result.isSuccess()) {
                                    showShort(result.getMessage());
                                    // After a successful check, reloads from page 1 through
                                    // onRefresh.
                                    srlContent.autoRefresh();
                                } else {
                                    if(result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error leaves the list unchanged and only shows a
                                // parse-fail message.
                                showParseFail();
                                e.printStackTrace();
                            }
                        }
                    });
                })
                .setNegative("取消", dialog -> {

                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    private void hideCheckLoading() {
        // Does nothing if the popup was never built.
        if(checkLoading != null) {
            checkLoading.dismiss();
        }
    }

    private void showCheckLoading() {
        // Built only once and kept in checkLoading; later calls reset its style and show it again.
        if(checkLoading == null) {
            checkLoading = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false) //按返回键是否关闭弹窗，默认为true
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("审核中...", LoadingPopupView.Style.ProgressBar)
                    .show();

        }

        checkLoading.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoading.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_adjust_list;
    }

    /**
     * Returns true to opt into the event bus, which onStationStockAdjustAdd relies on.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
