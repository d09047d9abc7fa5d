/*
 * Lists free-drink events page by page in a pull-to-refresh list and lets the station act on each
 * row: enrol with a photo, switch auto-confirmation on or off, or open the examine screen for that
 * event. Paging state lives in mPage. A pull refresh resets it to 1 and a load-more increments it,
 * and both go through loadData, which replaces the adapter data on page 1 and appends to it on
 * later pages. Each request's Disposable is handed to addDisposable. A successful enrol or toggle
 * calls autoRefresh, so the list reloads from page 1.
 */
package android.fly.com.flystation.newui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.FreeDrinkItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationPresentEventListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.order.adapter.FreeDrinkApplyAdapter;
import android.fly.com.flystation.newui.order.dialog.FreeDrinkApplyDialog;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class OrderFreeDrinkApplyActivity extends BaseActivity {
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private FreeDrinkApplyAdapter drinkAdapter;
    /**
     * Page last requested, where 1 is the first page; onRefresh resets it to 1 before loading.
     */
    private int mPage = 1;
    /**
     * Created on the first showConfirmLoading call and reused afterwards; only the auto-check
     * request shows it.
     */
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * Both start overloads open the screen with no extras; the list fetches itself once the views
     * are set up.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, OrderFreeDrinkApplyActivity.class);
        context.startActivity(starter);
    }

    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderFreeDrinkApplyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_free_drink_apply;
    }

    @Override
    protected String getNavTitle() {
        return "免费喝水活动";
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        drinkAdapter = new FreeDrinkApplyAdapter();
        drinkAdapter.setEmptyView(getEmptyView("暂无活动"));
        // Only these three child ids reach the listener below; clicks on other views in a row are
        // not routed to it.
        drinkAdapter.addChildClickViewIds(R.id.tvApply, R.id.tvExamine, R.id.tvAutoCheck);
        drinkAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FreeDrinkItem item = (FreeDrinkItem) adapter.getItem(position);
            // A null item for the clicked position drops the click.
            if (item == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.tvApply: {
                    // An owner status of 0 or 1 counts as already enrolled, so only a toast is
                    // shown; any other value, such as 2, opens the enrol dialog.
                    if (item.getOwnerStatus() == 1 || item.getOwnerStatus() == 0) {
                        showShort("您已参加当前活动，无需重复报名");
                    } else {
                        showApplyDialog(item);
                    }
                    break;
                }
                case R.id.tvAutoCheck: {
                    showAutoCheckDialog(item);
                    break;
                }
                case R.id.tvExamine: {
                    // Passes the event id of the tapped row to the examine screen as an extra.
                    OrderFreeDrinkExamineActivity.start(getThis(), item.getId());
                    break;
                }
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(drinkAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request, so with pages 1 and 2 loaded the next pull asks
                // for page 3.
                mPage++;
                loadData(mPage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                loadData(mPage);
            }
        });
        // Fires onRefresh from code, so the first page loads as soon as the screen is built.
        srlContent.autoRefresh();
    }

    private void showAutoCheckDialog(FreeDrinkItem item) {
        // An isAutoConfirm of 1 means auto-confirmation is on. The dialog then asks to cancel it
        // and the positive button sends 0. Any other value asks to enable it and sends 1.
        boolean isOpen = item.getIsAutoConfirm() == 1;
        String msg = isOpen ? "确认取消自动审核？" : "确认开启自动审核？";
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage(msg)
                .setPositive(dialog -> {
                    authCheck(item.getId(), isOpen ? 0 : 1);
                })
                .show(getSupportFragmentManager(), "AutoCheckDialog");
    }

    /**
     * Sends the new auto-confirm flag for one event while the blocking loader is shown. onFinish
     * hides the loader, and on success the list reloads from page 1 so the rows show the new flag.
     */
    private void authCheck(String id, int isAutoConfirm) {
        showConfirmLoading();
        StationModel.getInstance()
                .stationPresentOwnerAuthCheck(id, isAutoConfirm)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideConfirmLoading();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                            if (result.isSuccess()) {
                                showShort("操作成功");
                                srlContent.autoRefresh();
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON for CommonResult ends up here and is
                            // reported as a parse failure, so the observer does not crash.
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void showApplyDialog(FreeDrinkItem item) {
        // The dialog is seeded with the event name. onCancel does nothing, and onConfirm uploads
        // the returned photo together with the event id.
        FreeDrinkApplyDialog.newInstance(item.getEventName())
                .setOnFreeDrinkApplyDialogListener(new FreeDrinkApplyDialog.OnFreeDrinkApplyDialogListener() {
                    @Override
                    public void onCancel(FreeDrinkApplyDialog freeDrinkApplyDialog) {

                    }

                    @Override
                    public void onConfirm(FreeDrinkApplyDialog freeDrinkApplyDialog, Bitmap imgFile) {
                        onApplyCallback(StationModel.getInstance().stationPresentOwnerAdd(item.getId(), imgFile));
                    }
                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * Subscribes to the enrol upload. Unlike authCheck it shows no loader, so the list stays
     * usable while the upload runs.
     */
    private void onApplyCallback(Observable<String> stationPresentOwnerAdd) {
        stationPresentOwnerAdd.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                // Like the other handlers, a malformed reply is reported as a parse failure.
                CommonResult result;
                try {
                    result = JSON.parseObject(returnText, CommonResult.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                    return;
                }
                if (result.isSuccess()) {
                    showShort("报名成功");
                    // Reloading from page 1 lets the row pick up its new owner status, which then
                    // blocks a second enrolment.
                    srlContent.autoRefresh();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            }
        });
    }

    /**
     * Fetches one page of events and settles the refresh layout. pageIndex decides whether results
     * replace or extend the list, and whether finishRefresh or finishLoadMore is called. The
     * second argument is sent as 1 for every page.
     */
    private void loadData(final int pageIndex) {
        StationModel.getInstance()
                .stationPresentEventList(pageIndex, 1)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish settles the indicator for whichever kind of load this was,
                        // which matters when no onNext arrives to do it.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationPresentEventListResult result = JSON.parseObject(returnText, StationPresentEventListResult.class);
                            // Here the login check comes before the success check, the reverse
                            // order of the other handlers in this screen.
                            if (result.isNoLogin()) {
                                noLoginCheck();
                            } else if (result.isSuccess()) {
                                if (pageIndex == 1) {
                                    // The no-more-data state is set before finishing. Page 1
                                    // replaces the whole list through setNewInstance, while later
                                    // pages append their rows after the current ones.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    srlContent.finishRefresh();
                                    drinkAdapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    drinkAdapter.addData(result.getData());
                                    srlContent.finishLoadMore();
                                }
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
     * Builds the loader on first use with back-press dismissal turned off, so the user cannot
     * close it while the request runs. Later calls reset the style and show the same instance
     * again.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if the loader was never created.
     */
    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

}
