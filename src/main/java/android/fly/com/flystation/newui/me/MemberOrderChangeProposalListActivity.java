/*
 * Shows the member-order change proposals page by page and lets the user accept or stop a proposal
 * from its row. Pull-to-refresh and load-more both go through loadList, which keeps mPageIndex in
 * step with the page that actually loaded; page 1 replaces the rows and later pages append to
 * them. Each row's accept and stop buttons open a confirmation dialog, send an action string for
 * that proposal through StationModel, and pass the reply to onCheckCallback, which refreshes the
 * whole list on success. List loads use the base class's loading indicator, while accept and stop
 * requests use a separate popup.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberOrderChangeProposalOperationListItem;
import android.fly.com.flystation.data.result.MemberOrderChangeProposalOperationListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.MemberOrderChangeProposalListAdapter;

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

import org.json.JSONObject;

public class MemberOrderChangeProposalListActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * The page last asked for. It is raised before a load-more request and lowered again by
     * onLoadListFailed when that request fails, so it tracks the last page that actually loaded.
     */
    private int mPageIndex = 1;
    private MemberOrderChangeProposalListAdapter memberOrderChangeProposalListAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MemberOrderChangeProposalListActivity.class));
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        memberOrderChangeProposalListAdapter = new MemberOrderChangeProposalListAdapter();
        memberOrderChangeProposalListAdapter.setEmptyView(getEmptyView());
        // Only clicks on these two child views reach the listener below. The view ID decides which
        // action is started for the row at that position.
        memberOrderChangeProposalListAdapter.addChildClickViewIds(R.id.CellAcceptBth, R.id.CellStopBth);
        memberOrderChangeProposalListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MemberOrderChangeProposalOperationListItem item = memberOrderChangeProposalListAdapter.getItem(position);
            int id = view.getId();
            if (id == R.id.CellAcceptBth) {
                accept(item);
            } else if (id == R.id.CellStopBth) {
                stop(item);
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(memberOrderChangeProposalListAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments first, so the request asks for the next page.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, which loadList treats as replacing the
                // whole list.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Triggers onRefresh, so the first page loads as soon as the views are set up.
        srlContent.autoRefresh();
    }

    /**
     * The page parameter, not mPageIndex, decides whether the result replaces or extends the list
     * and which indicator is finished. Each request therefore keeps its own page even if
     * mPageIndex changes meanwhile.
     */
    private void loadList(int page) {
        showLoading();
        StationModel.getInstance().getMemberOrderChangeProposalOperationList(page)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberOrderChangeProposalOperationListResult result = JSON.parseObject(returnText, MemberOrderChangeProposalOperationListResult.class);
                            if (result.isSuccess()) {
                                // Page 1 ends the refresh animation and replaces the adapter's
                                // rows. If it is also the last page, the refresh finishes in the
                                // no-more-data state, so load-more stops offering further pages.
                                if (page == 1) {
                                    srlContent.finishRefresh();
                                    memberOrderChangeProposalListAdapter.setNewInstance(result.getData());
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    srlContent.finishLoadMore();
                                    // A later page's rows are always appended; when it is flagged
                                    // as last, the no-more-data state is set as well.
                                    memberOrderChangeProposalListAdapter.addData(result.getData());
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else if (result.isNoLogin()) {
                                onLoadListFailed(page);
                                noLoginCheck();
                            } else {
                                onLoadListFailed(page);
                                showShort(result.getResult());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onLoadListFailed(page);
                            showParseFail();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoadListFailed(page);
                        super.onError(e);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    /**
     * Finishes the matching indicator as unsuccessful. For a later page it also rolls mPageIndex
     * back: a failed request for page 3 leaves mPageIndex at 2, so the next load-more asks for
     * page 3 again. A failed page 1 leaves the index at 1.
     */
    private void onLoadListFailed(int page) {
        if (page == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = page - 1;
            srlContent.finishLoadMore(false);
        }
    }

    /**
     * Asks for confirmation, then sends acceptReplace for the row's ID. The popup is shown before
     * the request and closed in onFinish.
     */
    private void accept(MemberOrderChangeProposalOperationListItem item) {
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("代送订单“转单不转客”，代送期结束后，原水站客户下单自动转回去，订单不再派到您的水站。您务必知晓！ 确定代对方水站配送会员订单？")
                .setPositive(dialog -> {
                    showCheckLoading();
                    StationModel.getInstance().checkMemberOrderChangeProposalOperation(item.getId(), "acceptReplace")
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    onCheckCallback(returnText);
                                }

                                @Override
                                public void onFinish() {
                                    hideCheckLoading();
                                }
                            });
                })
                .show(getSupportFragmentManager(), "acceptButtonCall");
    }

    /**
     * Reads the reply with org.json rather than fastjson. Result 1 shows Message and reloads from
     * page 1 so the row's new state appears; -1 goes to noLoginCheck; any other value shows the
     * List field. A reply without a Result key shows no message, and any parse or missing-field
     * exception ends in showParseFail.
     */
    private void onCheckCallback(String returnText) {
        try {
            JSONObject jsonObject = new JSONObject(returnText);
            if (jsonObject.has("Result")) {
                if (jsonObject.getInt("Result") == 1) {
                    //刷新页面
                    srlContent.autoRefresh();
                    //弹出文本
                    showShort(jsonObject.getString("Message"));
                } else if (jsonObject.getInt("Result") == -1) {
                    noLoginCheck();
                } else {
                    showShort(jsonObject.getString("List"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * Same flow as accept, but with the stopReplace action, its own dialog text and its own dialog
     * tag.
     */
    private void stop(MemberOrderChangeProposalOperationListItem item) {
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("停止代送后订单转回您的水站，代送期还未结束，确定停止代送？")
                .setPositive(dialog -> {
                    showCheckLoading();
                    StationModel.getInstance().checkMemberOrderChangeProposalOperation(item.getId(), "stopReplace")
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    onCheckCallback(returnText);
                                }

                                @Override
                                public void onFinish() {
                                    hideCheckLoading();
                                }
                            });
                })
                .show(getSupportFragmentManager(), "stopButtonCall");
    }

    /**
     * Created on first use and reused for every accept or stop request.
     */
    private LoadingPopupView checkPopupView;

    /**
     * Resets the style and reshows the same popup each time. Back press does not close it, so it
     * stays until hideCheckLoading runs.
     */
    protected void showCheckLoading() {
        if (checkPopupView == null) {
            checkPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("审核中", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        checkPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        checkPopupView.show();
    }

    protected void hideCheckLoading() {
        if (checkPopupView != null) {
            checkPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_change_proposal_list;
    }

    @Override
    protected String getNavTitle() {
        return "代送申请记录";
    }
}
