/*
 * Shows a paged list of member records waiting for owed-bucket review, and lets the user approve
 * or reject one row or approve all rows at once. List loads go through loadList, which either
 * replaces the adapter data for page 1 or appends a later page. Pull-to-refresh and load-more both
 * call loadList, and every successful check calls autoRefresh so the list is reloaded from page 1.
 * List loading and check requests each have their own lazily built loading popup. Each
 * subscription is handed to addDisposable.
 */
package android.fly.com.flystation.newui.bucket;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberOrderBucketCheckListItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.MemberOrderBucketCheckListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newui.bucket.adapter.MemberOrderBucketCheckAdapter;
import android.widget.TextView;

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

import io.reactivex.disposables.Disposable;

public class OrderBucketCheckActivity extends BaseActivity {

    /**
     * Built on the first showConfirmLoading call and reused after that; it covers list loads from
     * loadList, not the check requests.
     */
    private LoadingPopupView loadingConfirmPopupView;//数据提交
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberOrderBucketCheckAdapter memberOrderBucketCheckAdapter = null;
    private TextView tvSubTitle;
    /**
     * Page last loaded; reset to 1 on refresh and moved on once a load-more's page has loaded, so
     * a failed load-more asks for the same page again.
     */
    private int mPageIndex = 1;
    /**
     * A separate popup for approve and reject requests, so a check and a list reload can each show
     * and hide their own indicator.
     */
    private LoadingPopupView loadingCheckView;//审核通过或者驳回

    /**
     * Starts from a Fragment, using its host activity as the Intent context; no extras are passed.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderBucketCheckActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_check;
    }

    @Override
    protected String getNavTitle() {
        return "欠桶审核";
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvSubTitle = findViewById(R.id.tvSubTitle);

        // Tapping the subtitle asks for confirmation, then approves every record in one request
        // instead of going row by row.
        tvSubTitle.setOnClickListener(view ->
                CommonDialog.newInstance()
                        .setTitle("操作提示").setMessage("确定全部记录审核通过？")
                        .setPositive(dialog -> {
                            // Shown before the request is sent and dismissed in the observer's
                            // onFinish.
                            showCheckLoading();
                            MemberModel.getInstance()
                                    .memberOrderBucketCheckAll()
                                    .subscribe(new ToastObserver<String>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            addDisposable(d);
                                        }

                                        @Override
                                        public void onFinish() {
                                            // The check popup is dismissed here rather than in
                                            // onNext's branches.
                                            hideCheckLoading();
                                        }

                                        @Override
                                        public void onNext(String returnText) {
                                            try {
                                                // A body that fastjson cannot parse throws
                                                // JSONException, which is caught below and reported
                                                // with showParseFail.
                                                CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                                                if (result.isSuccess()) {
                                                    // autoRefresh runs onRefresh, which resets
                                                    // mPageIndex to 1 and reloads the first page so the
                                                    // list matches the server after the bulk approval.
                                                    srlContent.autoRefresh();
                                                    showShort(result.getMessage());
                                                } else {
                                                    // A not-logged-in result goes to noLoginCheck
                                                    // instead of a toast.
                                                    if (result.isNoLogin()) {
                                                        noLoginCheck();
                                                    } else {
                                                        showShort(result.getMessage());
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                showParseFail();
                                            }
                                        }
                                    });
                        }).show(getSupportFragmentManager(), "CommonDialog"));

        memberOrderBucketCheckAdapter = new MemberOrderBucketCheckAdapter();
        memberOrderBucketCheckAdapter.setEmptyView(getEmptyView());
        // Tapping a row opens the detail screen by the row's member ID, not by the check record's
        // own id.
        memberOrderBucketCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
            MemberOrderBucketCheckListItem item = (MemberOrderBucketCheckListItem) adapter.getItem(position);
            OrderBucketDetailActivity.start(getThis(),item.getMemberID());
        });
        // Only these two button ids are routed to the child click listener below; clicks elsewhere
        // on the row go to the item click listener.
        memberOrderBucketCheckAdapter.addChildClickViewIds(R.id.CellBtnReject, R.id.CellBtnAdopt);
        memberOrderBucketCheckAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MemberOrderBucketCheckListItem item = (MemberOrderBucketCheckListItem) adapter.getItem(position);
            // Reject maps to reject=true and Adopt to reject=false; any other id falls through and
            // does nothing.
            switch (view.getId()) {
                case R.id.CellBtnReject://驳回
                    memberOrderBucketCheck(item, true);
                    break;
                case R.id.CellBtnAdopt://通过
                    memberOrderBucketCheck(item, false);
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(memberOrderBucketCheckAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last loaded one without moving mPageIndex; for
                // example, with pages 1 and 2 loaded this requests 3, and mPageIndex becomes 3
                // only when loadList succeeds.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the page before loading, so a refresh after several load-mores starts
                // over at page 1.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Starts the first load through the refresh header, which calls onRefresh and so
        // loadList(1).
        srlContent.autoRefresh();
    }

    /**
     * 加载数据
     *
     * @param pageIndex 页码
     */
    public void loadList(int pageIndex) {
        // The same popup instance is reused across loads; showConfirmLoading only builds it when
        // it is still null.
        showConfirmLoading();
        MemberModel.getInstance()
                .getMemberOrderBucketCheckList(pageIndex)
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
                            MemberOrderBucketCheckListResult result = JSON.parseObject(returnText, MemberOrderBucketCheckListResult.class);
                            if (result.isSuccess()) {
                                // Page 1 replaces the whole adapter list with setNewInstance, so
                                // rows from earlier pages are dropped on refresh.
                                if (pageIndex == 1) {//第一页
                                    srlContent.finishRefresh();

                                    memberOrderBucketCheckAdapter.setNewInstance(result.getData());
                                    if (result.isLastPage()) {//最后一页，没有更多数据
                                        // Called after finishRefresh, so the footer is marked as
                                        // having no more data and load-more stops when the first
                                        // page is already the last.
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                } else {//是否最后一页
                                    // Later pages are appended with addData, keeping the rows
                                    // already shown.
                                    srlContent.finishLoadMore();
                                    memberOrderBucketCheckAdapter.addData(result.getData());
                                    // mPageIndex is updated only on this success path. For
                                    // example, a load-more from page 2 that returns page 3 sets it
                                    // to 3.
                                    mPageIndex = pageIndex;
                                    if (result.isLastPage()) {
                                        // On a last page beyond the first, its items are
                                        // appended and the no-more-data state is set.
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else {
                                // On a server-side failure the header or footer is closed as
                                // failed, and mPageIndex keeps its old value.
                                finishListLoading(pageIndex);
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getResult());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure also closes the header or footer, so the refresh
                            // layout is not left spinning.
                            finishListLoading(pageIndex);
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Picks the header or the footer by page: 1 means the call came from a refresh, anything else
     * from load-more. Passing false marks that operation as failed.
     */
    private void finishListLoading(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    /**
     * 会员欠桶审核
     *
     * @param reject true驳回，false通过
     */
    private void memberOrderBucketCheck(MemberOrderBucketCheckListItem item, boolean reject) {
        // Asks for confirmation with a message that matches the action, then sends the record id
        // with status -1 for reject or 1 for approve; on success it shows the server message and
        // reloads from page 1.
        String message;
        if (reject) {
            message = "确定驳回订单？";
        } else {
            message = "确定通过订单？";
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage(message)
                .setPositive(dialog -> {
                    showCheckLoading();
                    // Sends item.getId(), the check record's id, unlike the row tap, which uses
                    // the member ID.
                    MemberModel.getInstance()
                            .memberOrderBucketCheck(item.getId(), reject ? -1 : 1)
                            .subscribe(new ToastObserver<String>() {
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
                                            // Refreshing restarts at page 1, so after a check the
                                            // list is rebuilt rather than patched row by row.
                                            srlContent.autoRefresh();
                                        } else {
                                            if (result.isNoLogin()) {
                                                noLoginCheck();
                                            } else {
                                                showShort(result.getMessage());
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });
                }).show(getSupportFragmentManager(), "ReConfirmDialog");
    }

    /**
     * Builds the popup only once; back press does not dismiss it. Later calls reset the style and
     * show the same instance again.
     */
    protected void showConfirmLoading() {
        if (null == loadingConfirmPopupView) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar);
            loadingConfirmPopupView.show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if the popup was never built.
     */
    protected void hideConfirmLoading() {
        if (null != loadingConfirmPopupView) {
            loadingConfirmPopupView.dismiss();
        }
    }

    /**
     * Same lazy build-and-reuse pattern as showConfirmLoading, but with its own popup for check
     * requests.
     */
    protected void showCheckLoading() {
        if (null == loadingCheckView) {
            loadingCheckView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("审核中...", LoadingPopupView.Style.ProgressBar);
            loadingCheckView.show();
        }
        loadingCheckView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingCheckView.show();
    }

    /**
     * Does nothing if no check has been started yet.
     */
    protected void hideCheckLoading() {
        if (null != loadingCheckView) {
            loadingCheckView.dismiss();
        }
    }

}
