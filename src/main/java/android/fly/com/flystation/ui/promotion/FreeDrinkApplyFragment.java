/*
 * Lists free-drink promotion events in a paged pull-to-refresh list and lets the station join an
 * event, switch its automatic approval, or open its review screen. initViews wires the adapter's
 * child clicks and the refresh layout: refresh resets mPage to 1, load-more increments it, and
 * both call loadData to fetch that page from StationModel. Joining goes through
 * FreeDrinkApplyDialog and stationPresentOwnerAdd, and switching goes through CommonDialog and
 * stationPresentOwnerAuthCheck. Both replies are parsed as CommonResult, and a success calls
 * autoRefresh so the list reloads from page 1.
 */
package android.fly.com.flystation.ui.promotion;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.FreeDrinkItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationPresentEventListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.order.adapter.FreeDrinkApplyAdapter;
import android.fly.com.flystation.newui.order.dialog.FreeDrinkApplyDialog;
import android.fly.com.flystation.ui.promotion.fragment.FreeDrinkExamineFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class FreeDrinkApplyFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private FreeDrinkApplyAdapter drinkAdapter;

    /**
     * Page most recently requested by loadData; set to 1 on refresh and raised by one before each
     * load-more request.
     */
    private int mPage = 1;
    /**
     * Built lazily on the first showConfirmLoading call and reused for later auto-check requests.
     */
    private LoadingPopupView loadingConfirmPopupView;

    public static FreeDrinkApplyFragment newInstance() {
        Bundle args = new Bundle();
        FreeDrinkApplyFragment fragment = new FreeDrinkApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_free_drink_apply;
    }

    @Override
    protected String getTitle() {
        return "免费喝水活动";
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        drinkAdapter = new FreeDrinkApplyAdapter();
        // Only these three child views report clicks to the listener below; any other id inside an
        // item never reaches the switch.
        drinkAdapter.addChildClickViewIds(R.id.tvApply, R.id.tvExamine, R.id.tvAutoCheck);
        drinkAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FreeDrinkItem item = (FreeDrinkItem) adapter.getItem(position);
            if (null == item) return;
            switch (view.getId()) {
                case R.id.tvAutoCheck:
                    showAutoCheckDialog(item);
                    break;
                case R.id.tvExamine:
                    startFragment(FreeDrinkExamineFragment.newInstance(item.getId()));
                    break;
                case R.id.tvApply:
                    // Statuses 0 and 1 are treated as already registered and only show a toast;
                    // any other value, e.g. 2, opens the apply dialog.
                    if (item.getOwnerStatus() == 1
                        || item.getOwnerStatus() == 0) {
                        showShort("您已参加当前活动，无需重复报名");
                        return;
                    }
                    this.showApplyDialog(item);
                    break;
            }
        });


        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(drinkAdapter);

        // Refresh restarts from page 1 while load-more asks for the next page; loadData uses
        // pageIndex == 1 to decide between replacing and appending.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPage += 1;
                loadData(mPage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                loadData(mPage);
            }
        });

        // autoRefresh fires onRefresh above, so the first load takes the same path as a manual
        // pull.
        srlContent.autoRefresh();
    }

    private void showAutoCheckDialog(FreeDrinkItem item) {
        // An item with isAutoConfirm 1 asks to cancel and sends 0; any other value, including 0,
        // asks to enable and sends 1.
        boolean autoChecked = item.getIsAutoConfirm() == 1;
        String title = autoChecked ? "确认取消自动审核？" : "确认开启自动审核？";
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage(title)
                .setPositive(dialog -> authCheck(item.getId(), autoChecked ? 0 : 1))
                .show(getParentFragmentManager(), "AutoCheckDialog");
    }

    /**
     * The popup is hidden as soon as any reply arrives, before its content is checked, so it also
     * closes on empty or unparseable replies.
     */
    private void authCheck(String id, int isAutoConfirm) {
        showConfirmLoading();
        StationModel.getInstance().stationPresentOwnerAuthCheck(id, isAutoConfirm, returnText -> {
            hideConfirmLoading();
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }
            // Like the list load, a malformed reply is reported as a parse failure.
            CommonResult result;
            try {
                result = JSON.parseObject(returnText, CommonResult.class);
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
                return;
            }
            if (result.isSuccess()) {
                showShort("操作成功");
                // Reloading page 1 makes the list show the item's new auto-confirm flag.
                srlContent.autoRefresh();

            } else if (result.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(result.getMessage());
            }
        });
    }

    private void showApplyDialog(FreeDrinkItem item) {
        FreeDrinkApplyDialog.newInstance(item.getEventName())
                .setOnFreeDrinkApplyDialogListener(new FreeDrinkApplyDialog.OnFreeDrinkApplyDialogListener() {
                    @Override
                    public void onConfirm(FreeDrinkApplyDialog drinkApplyDialog, Bitmap bitmap) {
                        // The Bitmap chosen in the dialog is uploaded together with the event id,
                        // and the reply is handled by onApplyCallback.
                        StationModel.getInstance().stationPresentOwnerAdd(item.getId(), bitmap,
                                returnText -> onApplyCallback(returnText));
                    }

                    @Override
                    public void onCancel(FreeDrinkApplyDialog drinkApplyDialog) {

                    }
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Checks run in this order: empty text reports a network failure, a JSON error reports a parse
     * failure, and then success is tested before the not-logged-in case.
     */
    private void onApplyCallback(String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        // Same as authCheck: a malformed reply is reported as a parse failure.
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
            srlContent.autoRefresh();
        } else if (result.isNoLogin()) {
            noLoginCheck();
        } else {
            showShort(result.getMessage());
        }
    }

    /**
     * The callback must end whichever indicator started the request: the success branches call
     * finishRefresh or finishLoadMore directly, and the error branches use finishLoading.
     */
    private void loadData(int pageIndex) {
        StationModel.getInstance().stationPresentEventList(pageIndex, 1, returnText -> {

            if (StringUtils.isEmpty(returnText)) {
                finishLoading();
                showNetworkFail();
                return;
            }
            try {
                StationPresentEventListResult result = JSON.parseObject(returnText, StationPresentEventListResult.class);
                // Unlike the two CommonResult handlers, the not-logged-in case is checked before
                // success here.
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else if (result.isSuccess()) {
                    // Page 1 replaces the adapter's data with setNewInstance, and later pages
                    // append with addData. For example, a refresh followed by two load-mores shows
                    // page 1 and then pages 2 and 3 added below it.
                    if (pageIndex == 1) {
                        // When the first page is also the last, load-more is disabled until the
                        // next refresh.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        // The empty view is set before setNewInstance, so an empty first page
                        // shows the placeholder.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            drinkAdapter.setEmptyView(getEmptyView("暂无活动"));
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
                    // On a failure reply the refresh or load-more indicator is finished here.
                    finishLoading();
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failure also finishes the refresh or load-more indicator.
                finishLoading();
                showParseFail();
            }

        });
    }

    /**
     * Both indicators are closed with a failed state because the error paths do not know whether a
     * refresh or a load-more started the request.
     */
    private void finishLoading() {
        srlContent.finishRefresh(false);
        srlContent.finishLoadMore(false);
    }

    /**
     * The first call builds and shows the popup. Later calls reset its style and show the same
     * instance again. Back cannot dismiss it while a request is pending.
     */
    protected void showConfirmLoading() {
        if (null == loadingConfirmPopupView) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if showConfirmLoading has never created the popup.
     */
    protected void hideConfirmLoading() {
        if (null != loadingConfirmPopupView) {
            loadingConfirmPopupView.dismiss();
        }
    }
}
