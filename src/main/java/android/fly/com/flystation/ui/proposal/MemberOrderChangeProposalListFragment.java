/*
 * Shows member order change proposals in a paged list and lets the user accept or stop each one.
 * SmartRefreshLayout drives loading: pull-to-refresh resets to page 1 and load-more asks for the
 * next page, both through loadList, which fills or extends the adapter and closes the matching
 * refresh state. mPageIndex is the shared paging cursor, and onLoadListFailed rolls it back when a
 * later page fails. Accept and stop confirm in a dialog and send the item id with an action string
 * to StationModel. On success, onCheckCallback reloads the whole list.
 */
package android.fly.com.flystation.ui.proposal;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberOrderChangeProposalOperationListItem;
import android.fly.com.flystation.data.result.MemberOrderChangeProposalOperationListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.MemberOrderChangeProposalListAdapter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONObject;

public class MemberOrderChangeProposalListFragment extends BaseFragment {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberOrderChangeProposalListAdapter memberOrderChangeProposalListAdapter;
    /**
     * Page of the last request that succeeded or is in flight; pages start at 1.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_change_proposal_list;
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        memberOrderChangeProposalListAdapter = new MemberOrderChangeProposalListAdapter();
        // Only the two registered child ids reach the listener below, which tells them apart by
        // view id.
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
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberOrderChangeProposalListAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request and is lowered again if the request
                // fails.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Triggers onRefresh, so the first page loads as soon as the views exist.
        srlContent.autoRefresh();
    }

    /**
     * The parameter shadows the field, so the callback checks the page it asked for, not whatever
     * the field holds when the reply arrives.
     */
    private void loadList(int mPageIndex) {
        showLoading();
        StationModel.getInstance().getMemberOrderChangeProposalOperationList(mPageIndex, returnText -> {
            hideLoading();
            if (StringUtils.isEmpty(returnText)) {
                onLoadListFailed(mPageIndex);
                showNetworkFail();
                return;
            }
            MemberOrderChangeProposalOperationListResult result = JSON.parseObject(returnText, MemberOrderChangeProposalOperationListResult.class);
            if (result.isSuccess()) {
                // Page 1 replaces the adapter contents. If that page is also the last one,
                // load-more is turned off at once, and an empty result shows the empty view.
                if (mPageIndex == 1) {
                    srlContent.finishRefresh();
                    memberOrderChangeProposalListAdapter.setNewInstance(result.getData());
                    if (result.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    if (CollectionUtils.isEmpty(result.getData())) {
                        memberOrderChangeProposalListAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    srlContent.finishLoadMore();
                    if (result.isLastPage()) {
                        // the last page still carries items to show
                        if (!CollectionUtils.isEmpty(result.getData())) {
                            memberOrderChangeProposalListAdapter.addData(result.getData());
                        }
                        srlContent.finishLoadMoreWithNoMoreData();
                    } else {
                        // A page that is not the last is appended as it is.
                        memberOrderChangeProposalListAdapter.addData(result.getData());
                    }
                }
            } else if (result.isNoLogin()) {
                onLoadListFailed(mPageIndex);
                noLoginCheck();
            } else {
                onLoadListFailed(mPageIndex);
                showShort(result.getResult());
            }
        });
    }

    /**
     * A failed refresh only stops the header, while a failed later page sets the cursor back to
     * the page before it. Example: page 3 fails, mPageIndex becomes 2, and the next load-more asks
     * for page 3 again.
     */
    private void onLoadListFailed(int page) {
        if (page == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = page - 1;
            srlContent.finishLoadMore(false);
        }
    }

    private void accept(MemberOrderChangeProposalOperationListItem item) {
        CommonDialog.newInstance().setTitle("温馨提示")
                .setMessage("代送订单“转单不转客”，代送期结束后，原水站客户下单自动转回去，订单不再派到您的水站。您务必知晓！ 确定代对方水站配送会员订单？")
                .setPositive(dialog -> {
                    showCheckLoading();
                    // The action string tells the server which check to apply to the item's id.
                    // Stop sends a different string through the same call and callback.
                    StationModel.getInstance().checkMemberOrderChangeProposalOperation(item.getId(), "acceptReplace", returnText -> {
                        hideCheckLoading();
                        onCheckCallback(returnText);
                    });
                }).show(getParentFragmentManager(), "acceptButtonCall");
    }

    /**
     * Reads the reply as raw JSON rather than as a result class. Result 1 reloads the list through
     * autoRefresh and toasts Message, -1 goes to noLoginCheck, and any other value toasts the List
     * field. A reply without Result does nothing, and a parse error is only printed.
     */
    private void onCheckCallback(String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            JSONObject object = new JSONObject(returnText);
            if (object.has("Result")) {
                if (object.getInt("Result") == 1) {
                    srlContent.autoRefresh(); // 刷新列表
                    showShort(object.getString("Message"));
                } else if (object.getInt("Result") == -1) {
                    noLoginCheck();
                } else {
                    showShort(object.getString("List"));
                }
            }
        } catch (Exception e) {
            System.out.println("loadListCall Exception A:" + e);
        }
    }


    private void stop(MemberOrderChangeProposalOperationListItem item) {
        CommonDialog.newInstance().setTitle("温馨提示")
                .setMessage("停止代送后订单转回您的水站，代送期还未结束，确定停止代送？")
                .setPositive(dialog -> {
                    showCheckLoading();
                    StationModel.getInstance().checkMemberOrderChangeProposalOperation(item.getId(), "stopReplace", returnText -> {
                        hideCheckLoading();
                        onCheckCallback(returnText);
                    });
                }).show(getParentFragmentManager(), "stopButtonCall");
    }

    /**
     * Built once and reused for both accept and stop; it is separate from the showLoading popup
     * used by loadList.
     */
    private LoadingPopupView checkPopupView;

    protected void showCheckLoading() {
        if (checkPopupView == null) {
            checkPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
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
    protected String getTitle() {
        return "代送申请记录";
    }
}
