/*
 * Shows a paged list of pending bucket-debt check records and lets the user approve or reject one
 * record, or approve all of them at once. The pull-to-refresh layout drives loadList: a refresh
 * resets mPageIndex to 1, and load-more asks for mPageIndex + 1. mPageIndex only moves forward
 * once a later page has been added. Approve, reject and approve-all each ask for confirmation in a
 * CommonDialog, send a request through MemberModel, and on success call autoRefresh so the list
 * reloads from page 1. Two separate loading popups are kept, one for list loads and one for check
 * requests; each is built the first time it is needed and then reused.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberOrderBucketCheckListItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.MemberOrderBucketCheckListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.bucket.adapter.MemberOrderBucketCheckAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldevo.core.util.CollectionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 欠桶审核 fragment
 */
public class OrderBucketCheckFragment extends BaseFragment {

    private LinearLayout llMain;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * Built in initViews; loadList later replaces or appends its rows.
     */
    private MemberOrderBucketCheckAdapter memberOrderBucketCheckAdapter = null;
    private LoadingPopupView loadingConfirmPopupView; // 数据提交中 加载框
    /**
     * Popup shown while an approve, reject or approve-all request is in flight; created on first
     * use in showCheckLoading.
     */
    private LoadingPopupView loadingCheckView;
    private TextView tvSubTitle;

    // 顾客请求读取列表 页数
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_check;
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvSubTitle = findViewById(R.id.tvSubTitle);

        // 阻断用户点击穿透
        llMain.setOnClickListener((View view) -> {
        });

        // Tapping the subtitle confirms and then approves every record in a single request. On
        // success, autoRefresh fires onRefresh, which reloads page 1 so the approved records drop
        // out of view.
        tvSubTitle.setOnClickListener((View view) -> {
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确定全部记录审核通过？")
                    .setPositive(dialog -> {
                        showCheckLoading();
                        MemberModel.getInstance().memberOrderBucketCheckAll((String response) -> {
                            // The check popup is hidden before any branching, so it closes on
                            // every outcome, including an empty response.
                            hideCheckLoading();
                            if (StringUtils.isEmpty(response)) {
                                showNetworkFail();
                                return;
                            }
                            CommonResult result = JSON.parseObject(response, CommonResult.class);
                            if (result.isSuccess()) {
                                srlContent.autoRefresh();
                                showShort(result.getMessage());
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        });
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        });

        memberOrderBucketCheckAdapter = new MemberOrderBucketCheckAdapter();
        // Tapping a row opens that member's bucket detail, keyed by the member id of the tapped
        // item.
        memberOrderBucketCheckAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            MemberOrderBucketCheckListItem item = (MemberOrderBucketCheckListItem) adapter.getItem(position);
            startFragment(MemberOrderBucketFragment.newInstance(item.getMemberID()));
        });
        // Child clicks are only delivered for the view ids registered here. The two cell buttons
        // map to memberOrderBucketCheck with isReject false for adopt and true for reject.
        memberOrderBucketCheckAdapter.addChildClickViewIds(R.id.CellBtnReject, R.id.CellBtnAdopt);
        memberOrderBucketCheckAdapter.setOnItemChildClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            MemberOrderBucketCheckListItem item = (MemberOrderBucketCheckListItem) adapter.getItem(position);
            int id = view.getId();
            if (id == R.id.CellBtnAdopt) {
                memberOrderBucketCheck(item, false);
            } else if (id == R.id.CellBtnReject) {
                memberOrderBucketCheck(item, true);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberOrderBucketCheckAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page without touching mPageIndex; loadList stores the index
                // only after that page is added. Example: after pages 1 and 2 have loaded,
                // mPageIndex is 2 and load-more requests 3; if that fails, the next load-more
                // still requests 3.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Starts the refresh animation and onRefresh, so page 1 loads as soon as the views are
        // wired.
        srlContent.autoRefresh();
    }

    /**
     * 加载欠桶审核列表数据
     *
     * @param listPageIndex 读取页数
     */
    public void loadList(int listPageIndex) {
        // The confirm popup covers the whole list request; the callback hides it before handling
        // the result.
        showConfirmLoading();
        MemberModel.getInstance().getMemberOrderBucketCheckList(listPageIndex, (String response) -> {
            hideConfirmLoading();
            // An empty response is treated as a network failure. finishListLoading closes
            // whichever indicator (refresh or load-more) started this call, so the spinner does
            // not hang.
            if (StringUtils.isEmpty(response)) {
                finishListLoading(listPageIndex);
                showNetworkFail();
                return;
            }
            try {
                MemberOrderBucketCheckListResult result = JSON.parseObject(response, MemberOrderBucketCheckListResult.class);
                if (result.isSuccess()) {
                    // Page 1 replaces all adapter rows; any other page appends to them.
                    if (listPageIndex == 1) {
                        // 初始化请求数据
                        srlContent.finishRefresh();
                        memberOrderBucketCheckAdapter.setNewInstance(result.getData()); // 刷新列表数据
                        // 判断是否显示提示已经到了最后一页
                        if (result.isLastPage()) {
                            // Marks the list as having no more pages, so load-more is not offered
                            // after a one-page result.
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        // 显示空数据文案信息
                        if (CollectionUtils.isEmpty(result.getData())) {
                            // The empty view is only set when page 1 comes back with no items; an
                            // empty later page just appends nothing.
                            memberOrderBucketCheckAdapter.setEmptyView(getEmptyView());
                        }
                    } else {
                        // 加载下一页数据
                        srlContent.finishLoadMore();
                        // 判断是否显示提示已经到了最后一页
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        memberOrderBucketCheckAdapter.addData(result.getData()); // 刷新列表数据
                        // This is the only place mPageIndex advances, and only after the page's
                        // rows were added.
                        mPageIndex = listPageIndex;
                    }
                } else {
                    // A response that parsed but reports failure still has to stop the active
                    // indicator before the login check or the message is handled.
                    finishListLoading(listPageIndex);
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getResult());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors close the indicator as failed, the same way as a network failure,
                // but show the parse-failure message.
                finishListLoading(listPageIndex);
                showParseFail();
            }
        });
    }

    /**
     * Page 1 can only come from onRefresh and any other page from onLoadMore, so the page number
     * tells which indicator to end as failed.
     */
    private void finishListLoading(int listPageIndex) {
        if (listPageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    /**
     * 业务-欠桶审核审核-通过|驳回
     *
     * @param isReject 是否驳回
     */
    private void memberOrderBucketCheck(MemberOrderBucketCheckListItem item, boolean isReject) {
        // Asks for confirmation with wording that depends on isReject, then submits the decision
        // for the item's member.
        String message = isReject ? "确定驳回订单？" : "确定通过订单？";
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage(message)
                .setPositive(dialog -> {
                    showCheckLoading();
                    // The status sent is 2 for reject and 1 for approve; for example, tapping
                    // CellBtnReject sends 2 with item.getMemberID().
                    int checkStatus = isReject ? 2 : 1;
                    MemberModel.getInstance().memberOrderBucketCheck(checkStatus, item.getMemberID(), (String response) -> {
                        hideCheckLoading();
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }

                        CommonResult result = JSON.parseObject(response, CommonResult.class);
                        if (result.isSuccess()) {
                            showShort(result.getMessage());
                            // Reloads from page 1 so the handled record's new state is shown;
                            // load-more position is reset.
                            srlContent.autoRefresh(); // 请求刷新
                        } else if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    });
                })
                .show(getParentFragmentManager(), "ReConfirmDialog");
    }

    /**
     * 数据提交中... 显示加载框
     */
    protected void showConfirmLoading() {
        // The builder's show() already displays the popup on first use; later calls reuse the same
        // instance and show it again. Back-press dismissal is off, so it stays up until
        // hideConfirmLoading.
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar).show();
        }
        // The style is set again on every call before showing the reused instance.
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * 数据提交中... 隐藏加载框
     */
    protected void hideConfirmLoading() {
        // Calling hide before the popup was ever created does nothing.
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    /**
     * Follows the same build-once-then-reuse pattern as showConfirmLoading, but keeps its own
     * popup and text for check requests.
     */
    protected void showCheckLoading() {
        if (loadingCheckView == null) {
            loadingCheckView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("审核中...", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingCheckView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingCheckView.show();
    }

    protected void hideCheckLoading() {
        if (loadingCheckView != null) {
            loadingCheckView.dismiss();
        }
    }

    @Override
    protected String getTitle() {
        return "欠桶审核";
    }
}
