/*
 * Shows a paged list of station messages with pull-to-refresh and load-more, and lets the user
 * mark every message as read. initViews wires the views, the adapter and the refresh listener,
 * then calls autoRefresh so that onRefresh loads page 1 through loadMessage. loadMessage parses
 * the response into a MessageListResult and either replaces the list (page 1) or appends to it,
 * closing the refresh or load-more state. Failed or unparsable responses go through
 * finishLoadFail. The mark-all-read action asks for confirmation, calls messageReplyAll behind its
 * own loading popup, then posts AccountInfoChangeEvent and reloads. That event is also handled
 * here, where it triggers a reload.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MessageListItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.MessageListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.ArticleModel;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationMessageAdapter;
import android.fly.com.flystation.newui.me.event.AccountInfoChangeEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的消息
 *
 */
public class StationMessageFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private LinearLayout llMain;
    private TextView tvSubTitle;

    private StationMessageAdapter adapter = null;

    /**
     * One-based number of the page most recently requested. Refresh resets it to 1, load-more
     * increments it before requesting, and finishLoadFail rolls it back.
     */
    private int mPageIndex = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountInfoChangeEvent event) {
        // Skips events that arrive before initViews has assigned srlContent.
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_message;
    }

    @Override
    protected String getTitle() {
        return "我的消息";
    }

    @Override
    protected void initData() {
        registerBroadcast();
    }

    @Override
    protected void initViews(View rootView) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        // Swallow clicks on the root layout
        llMain.setOnClickListener(v -> {
        });

        // readAllMessage runs only from the dialog's positive button, never directly from the
        // click.
        tvSubTitle.setOnClickListener(v -> CommonDialog.newInstance()
                .setTitle("提示")
                .setMessage("确定标记全部消息已读")
                .setPositive(dialog -> readAllMessage()).show(getParentFragmentManager(), "dialog"));

        adapter = new StationMessageAdapter();
        // The message id comes from the item at the clicked position and is passed to the details
        // fragment. The lambda's adapter parameter shadows the field.
        adapter.setOnItemClickListener((adapter, view, position) -> startFragment(StationMessageDetailsFragment.newInstance(((MessageListItem) adapter.getItem(position)).getId())));

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(adapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more bumps the page before the request; a failed or unparsable response
                // steps mPageIndex back, so the next load-more asks for that page again.
                mPageIndex++;
                loadMessage(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadMessage(mPageIndex);
            }
        });

        // Triggers onRefresh, so page 1 loads as soon as the views are set up.
        srlContent.autoRefresh();
    }

    /**
     * Created lazily by showCheckLoading on first use and reused on later calls.
     */
    private LoadingPopupView checkLoadingPopupView;

    /**
     * Empty response shows a network failure. Success shows the server message, posts
     * AccountInfoChangeEvent and reloads from page 1. A no-login result goes to noLoginCheck, and
     * a JSON parse error shows a network failure.
     */
    private void readAllMessage() {
        showCheckLoading();
        ArticleModel.getInstance().messageReplyAll(response -> {
            hideCheckLoading();
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }

            try {
                CommonResult result = JSON.parseObject(response, CommonResult.class);
                if (result.isSuccess()) {
                    showShort(result.getMessage());
                    EventBus.getDefault().post(new AccountInfoChangeEvent());
                    srlContent.autoRefresh();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkFail();
            }
        });
    }

    /**
     * pageIndex is captured by the callback, so the branches below use the page that was
     * requested, even if mPageIndex changed meanwhile.
     */
    private void loadMessage(int pageIndex) {
        showLoading();
        StationModel.getInstance().getMessageList(pageIndex, response -> {
            hideLoading();

            // On an empty or failed response the refresh or load-more is finished as failed and
            // the page index is stepped back.
            if (StringUtils.isEmpty(response)) {
                finishLoadFail(pageIndex);
                showNetworkFail();
                return;
            }

            try {
                MessageListResult result = JSON.parseObject(response, MessageListResult.class);
                if (result.isSuccess()) {
                    // Page 1 replaces all adapter data; for example, a refresh returning 10 items
                    // leaves exactly those 10 rows.
                    if (pageIndex == 1) {
                        srlContent.finishRefresh();
                        adapter.setNewInstance(result.getData());

                        // A first page that is also the last stops further load-more.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        // The empty view is set only when the first page comes back empty.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            adapter.setEmptyView(getEmptyView());
                        }
                    } else {
                        srlContent.finishLoadMore();
                        // Later pages append only when they carry data; an empty page still ends
                        // the load-more normally.
                        if (!CollectionUtils.isEmpty(result.getData())) {
                            adapter.addData(result.getData());
                        }

                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else if (result.isNoLogin()) {
                    finishLoadFail(pageIndex);
                    noLoginCheck();
                } else {
                    finishLoadFail(pageIndex);
                    showShort(result.getResult());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishLoadFail(pageIndex);
                showParseFail();
            }
        });
    }

    /**
     * Page 1 ends the refresh as failed. For later pages the index steps back by one: a failed
     * page 3 sets mPageIndex to 2, so the next load-more asks for page 3 again.
     */
    private void finishLoadFail(int pageIndex) {
        if (pageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            mPageIndex = pageIndex - 1;
            srlContent.finishLoadMore(false);
        }
    }

    protected void showCheckLoading() {
        if (checkLoadingPopupView == null) {
            // Built once with back-press dismissal turned off, so the user cannot close it while
            // the request runs.
            checkLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("正在标记已读", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // Style is reset and the popup shown on every call, so the reused instance reappears each
        // time.
        checkLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoadingPopupView.show();
    }

    protected void hideCheckLoading() {
        // Does nothing if the popup was never created.
        if (checkLoadingPopupView != null) {
            checkLoadingPopupView.dismiss();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
