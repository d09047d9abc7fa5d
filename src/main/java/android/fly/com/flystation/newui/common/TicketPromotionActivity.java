/*
 * Shows a paged list of members targeted by a ticket promotion, and lets staff dial a member or
 * mark one as contacted. Two buttons open the promotion's web page and the station target screen.
 * initViews wires the views and calls autoRefresh, which reaches onRefresh and loads page 1;
 * pulling up loads the next page. loadList replaces the adapter's data for page 1 and appends it
 * for later pages, and mPageIndex records the last page that loaded. The loading view's animation
 * state acts as a busy flag shared by the list request and the flag-contacted request.
 */
package android.fly.com.flystation.newui.common;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.TicketPromotionMemberItem;
import android.fly.com.flystation.data.result.TicketPromotionMemberListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.common.adapter.TicketPromotionAdapter;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class TicketPromotionActivity extends BaseActivity {
    private Button btnTarget;
    private Button btnEvent;

    private LoadingView loadingView;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private TicketPromotionAdapter ticketPromotionAdapter;
    /**
     * Last page that loaded successfully. It starts at 1, is reset to 1 on refresh, and is
     * otherwise written only in loadList's success branch.
     */
    private int mPageIndex = 1;

    /**
     * Builds the intent from the fragment's host activity, so the fragment must be attached when
     * this is called.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), TicketPromotionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        btnTarget = findViewById(R.id.btnTarget);
        btnEvent = findViewById(R.id.btnEvent);
        btnEvent.setOnClickListener(v -> {
            // The page URL carries the stored session token as a query parameter, so the web page
            // is opened for the logged-in user.
            BrowserActivity.start(getThis(), "水票促销介绍", "https://api.watertickets.example/api/web/TicketPromotionEvent.php?Token=" + SPHelper.getToken());
        });
        btnTarget.setOnClickListener(v -> {
            TicketPromotionStationTargetActivity.start(getThis());
        });

        loadingView = findViewById(R.id.loadingView);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        ticketPromotionAdapter = new TicketPromotionAdapter();
        ticketPromotionAdapter.setEmptyView(getEmptyView());
        // Only these two row views are registered, so the switch below receives clicks from
        // nothing else.
        ticketPromotionAdapter.addChildClickViewIds(R.id.CellMobile, R.id.CellFlagContacted);
        ticketPromotionAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TicketPromotionMemberItem rowValues = ticketPromotionAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.CellMobile:
                    // Dials the full mobile number from the item, not the masked form the adapter
                    // displays.
                    openByDialRecord(view, rowValues.getMemberMobile(), 4, "");
                    break;
                case R.id.CellFlagContacted:
                    flagContactedButtonClick(rowValues);
                    break;
            }
        });
        rvContent = findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(ticketPromotionAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for the page after the last one loaded; the counter only advances
                // once that page arrives, so a failed or skipped request asks for the same page
                // again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The counter is reset before the request is sent, so it reads 1 even if this
                // refresh fails.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Shows the refresh header and fires onRefresh, so page 1 loads as soon as the screen
        // opens.
        srlContent.autoRefresh();
    }

    public void loadList(int pageIndex) {
        // Only one list request runs at a time; a refresh or load-more started while the loading
        // view is animating finishes the refresh layout and returns here.
        if (loadingView.isStarting) {
            // The page number decides which refresh-layout state to close: page 1 belongs to
            // pull-to-refresh, and any other page belongs to load-more.
            if (pageIndex == 1) {
                srlContent.finishRefresh();
            } else {
                srlContent.finishLoadMore();
            }
            return;
        }
        // Starting the animation marks the screen as busy, so the guard above rejects overlapping
        // list requests until onFinish stops it.
        loadingView.startAnimation();
        StationModel.getInstance().getTicketPromotionMemberList(pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the base activity's disposable collection so that
                // it can be cleared with the screen.
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // The flag-contacted request shares this loading view, so the animation is stopped
                // only if it is still running.
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
                if (pageIndex == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String returnText) {
                // An empty body is handled the same way as a failed connection.
                if (StringUtils.isEmpty(returnText)) {
                    showNetworkFail();
                } else {
                    try {
                        TicketPromotionMemberListResult result = JSON.parseObject(returnText, TicketPromotionMemberListResult.class);
                        if (result.isSuccess()) {
                            // The page is recorded only after the server reports success. For
                            // example, a load-more for page 3 that succeeds moves the counter from
                            // 2 to 3.
                            mPageIndex = pageIndex;
                            if (pageIndex == 1) {
                                // When the first page is also the last one, load-more is switched
                                // off at once.
                                if (result.isLastPage()) {
                                    srlContent.finishRefreshWithNoMoreData();
                                }
                                // setNewInstance discards the rows from any earlier pages, while
                                // addData below appends after them.
                                ticketPromotionAdapter.setNewInstance(result.getData());
                            } else {
                                if (result.isLastPage()) {
                                    srlContent.finishLoadMoreWithNoMoreData();
                                }
                                ticketPromotionAdapter.addData(result.getData());
                            }
                        } else if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    } catch (JSONException ee) {
                        showNetworkFail();
                    }
                }
            }
        });
    }

    /**
     * Sends the contacted flag for the item's id. It does not check the busy flag and does not
     * reload the list, so the row keeps its current button state until the next refresh.
     */
    private void flagContactedButtonClick(TicketPromotionMemberItem item) {
        loadingView.startAnimation();
        StationModel.getInstance().getTicketPromotionFlagContacted(item.getId()).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                if (loadingView.isStarting) {
                    loadingView.stopAnimation();
                }
            }

            @Override
            public void onNext(String returnText) {
                try {
                    JSONObject jsonObject = new JSONObject(returnText);
                    // Result 1 shows the server's message and -1 triggers the login check. A reply
                    // without a Result key changes nothing.
                    if (jsonObject.has("Result") == true) {
                        if (jsonObject.getInt("Result") == 1) {
                            showShort(jsonObject.getString("Message"));
                        } else if (jsonObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(jsonObject.getString("List"));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("loadListCall Exception A:" + e);
                }

            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_ticket_promotion;
    }

    @Override
    protected String getNavTitle() {
        return "水票促销";
    }
}
