/*
 * Lists the user's own members in a paged pull-to-refresh list and lets a long press delete a
 * member after confirmation. Refresh loads page 1 and load-more asks for the page after
 * mPageIndex, both through loadData, which replaces or appends data and marks the last page.
 * Unlike the other customer lists it shows no loading overlay, and it ends a failed request
 * through finishLoadFail, which reports the refresh or load-more as unsuccessful. A confirmed
 * delete calls the server and, on success, removes just that item from the adapter without
 * reloading.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.MemberListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.customer.adapter.CustomMemberAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 我的客户
 */
public class CustomListFragment extends BaseFragment {

    /**
     * Last page loaded successfully; only a successful later page advances it, so a failed
     * load-more asks for the same page next time.
     */
    private int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private CustomMemberAdapter customMemberAdapter;

    public static CustomListFragment newInstance() {
        Bundle args = new Bundle();
        CustomListFragment fragment = new CustomListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_list;
    }

    @Override
    protected String getTitle() {
        return "我的客户";
    }

    @Override
    protected void initViews(View view) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));

        customMemberAdapter = new CustomMemberAdapter();
        // Returning true consumes the long press so it is not also handled as a normal click.
        customMemberAdapter.setOnItemLongClickListener((adapter, view1, position) -> {
            showDeleteDialog(customMemberAdapter.getItem(position));
            return true;
        });

        rvContent.setAdapter(customMemberAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        srlContent.autoRefresh();
    }

    /**
     * Nothing is sent to the server unless the dialog's positive action runs.
     */
    private void showDeleteDialog(MemberItem item) {
        CommonDialog.newInstance().setTitle("警告")
                .setMessage("点击确定删除当前会员")
                .setPositive(dialog -> MemberModel.getInstance().deleteMember(item.getId(), item.getMobile(), returnText -> {
                    if (StringUtils.isEmpty(returnText)) {
                        showNetworkFail();
                        return;
                    }
                    try {
                        BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                        if (result.isSuccess()) {
                            showShort(result.getMessage());
                            // Only the deleted item is removed locally; the list is not reloaded.
                            customMemberAdapter.remove(item);
                        } else {
                            if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed is reported as a parse failure, not a
                        // network failure.
                        showParseFail();
                    }
                })).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 获取会员列表
     */
    private void loadData(int page) {
        // Page 1 replaces the list and ends the refresh; any other page appends and ends the
        // load-more.
        MemberModel.getInstance().getMemberList(page, returnText -> {
            if (StringUtils.isEmpty(returnText)) {
                finishLoadFail(page);
                showNetworkFail();
                return;
            }
            try {
                MemberListResult result = JSON.parseObject(returnText, MemberListResult.class);
                if (result.isSuccess()) {
                    // The normal finish is done before the last-page check, which then switches
                    // the layout into its no-more-data state.
                    if (page == 1) {
                        srlContent.finishRefresh();
                        customMemberAdapter.setNewInstance(result.getData());
                    } else {
                        srlContent.finishLoadMore();
                        customMemberAdapter.addData(result.getData());
                        mPageIndex = page;
                    }
                    if (result.isLastPage()) {
                        if (page == 1) {
                            srlContent.finishRefreshWithNoMoreData();
                        } else {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // A server-side failure ends the indicator as unsuccessful before the login
                    // check or message.
                    finishLoadFail(page);
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishLoadFail(page);
                showParseFail();
            }
        });
    }

    /**
     * Picks which indicator to end from the page number: page 1 belongs to a refresh, any higher
     * page to a load-more; passing false marks the attempt as failed.
     */
    private void finishLoadFail(int page) {
        if (page == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }
}
