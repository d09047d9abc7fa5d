/*
 * Lists the station's messages page by page, opens a message's details on tap, and can mark all
 * messages read. loadMessage fetches a page, replacing the rows for page 1 and appending later
 * pages. It uses a per-request flag to roll mPageIndex back when a later page fails. Marking all
 * read confirms in a dialog, calls ArticleModel, and on success posts an AccountInfoChangeEvent
 * and refreshes the list; receiving that same event type here also triggers a refresh.
 */
package android.fly.com.flystation.newui.me;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MessageListItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.MessageListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.ArticleModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationMessageAdapter;
import android.fly.com.flystation.newui.me.event.AccountInfoChangeEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private TextView tvSubTitle;
    private StationMessageAdapter adapter = null;
    /**
     * The page last requested. It is reset to 1 on refresh, raised on load-more, and lowered again
     * in loadMessage's onFinish when that page did not load.
     */
    private int mPageIndex = 1;

    /**
     * Takes a Fragment and starts the activity from it, using the fragment's host activity as the
     * Intent's context.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), MessageActivity.class));
    }

    /**
     * Refreshes on any AccountInfoChangeEvent. The null check skips events that arrive before
     * initViews has found the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountInfoChangeEvent event) {
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initViews() {
        tvSubTitle = findViewById(R.id.tvSubTitle);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // The subtitle acts as the mark-all-read control, guarded by a confirmation dialog.
        tvSubTitle.setOnClickListener(view -> {
            CommonDialog.newInstance()
                    .setTitle("提示")
                    .setMessage("确定标记全部消息已读")
                    .setPositive(dialog -> {
                        readAllMessage();
                    })
                    .show(getSupportFragmentManager(), "dialog");
        });

        adapter = new StationMessageAdapter();
        adapter.setEmptyView(getEmptyView());
        // Opens the details screen with the tapped row's message ID.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MessageListItem item = adapter.getItem(position);
            MessageDetailsActivity.start(getThis(), item.getId());
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(adapter);

        // mPageIndex is raised before a load-more request and reset before a refresh, so each
        // callback passes the page it wants.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadMessage(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadMessage(mPageIndex);
            }
        });

        srlContent.autoRefresh();
    }

    /**
     * Shows its own popup rather than the list's loading indicator, and closes it in onFinish.
     */
    private void readAllMessage() {
        showCheckLoading();
        ArticleModel.getInstance().messageReplyAll()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                            // On success the server message is shown, an AccountInfoChangeEvent is
                            // posted so subscribers can update, and the list reloads from page 1
                            // to show the read state. A body that fastjson cannot parse is
                            // reported through showNetworkFail.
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
                    }

                    @Override
                    public void onFinish() {
                        hideCheckLoading();
                    }
                });
    }


    private void loadMessage(int page) {
        showLoading();
        StationModel.getInstance().getMessageList(page)
                .subscribe(new ToastObserver<String>() {
                    // A new observer is created for each call, so this flag starts false for every
                    // request. It is set only when the server reports success; no-login replies,
                    // error replies and parse failures all leave it false.
                    private boolean loaded;

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MessageListResult result = JSON.parseObject(returnText, MessageListResult.class);
                            if (result.isSuccess()) {
                                loaded = true;
                                // Page 1 replaces the rows; a later page is appended, and when
                                // flagged as last it also ends load-more.
                                if (page == 1) {
                                    adapter.setNewInstance(result.getData());
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                } else {
                                    adapter.addData(result.getData());
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getResult());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }

                    // The refresh and load-more indicators are closed here rather than in onNext,
                    // so they also end on errors and unparseable bodies. A failed load-more steps
                    // the page back, so the next load-more asks for that page again.
                    @Override
                    public void onFinish() {
                        hideLoading();
                        // For example, if load-more asked for page 4 and it did not load,
                        // mPageIndex goes back to 3 and the next load-more requests page 4 again.
                        // A failed page 1 leaves the index at 1.
                        if (!loaded && page > 1) {
                            mPageIndex = page - 1;
                        }
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Built on the first showCheckLoading call and reused for later mark-all-read requests.
     */
    private LoadingPopupView checkLoadingPopupView;

    /**
     * Resets the style and reshows the same popup each time. Back press does not dismiss it.
     */
    protected void showCheckLoading() {
        if (checkLoadingPopupView == null) {
            checkLoadingPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("正在标记已读", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        checkLoadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        checkLoadingPopupView.show();
    }

    /**
     * Does nothing if the popup was never created.
     */
    protected void hideCheckLoading() {
        if (checkLoadingPopupView != null) {
            checkLoadingPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_message;
    }

    @Override
    protected String getNavTitle() {
        return "我的消息";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
