/*
 * Lists the stations of the user's station group page by page in a pull-to-refresh list, and
 * switches the logged-in account to a tapped station. initViews wires the adapter and the refresh
 * callbacks, then starts an automatic refresh, which runs loadList with page 1; load-more calls it
 * with the next page held in mPageIndex. A tap goes straight to autoLogin with the item's token,
 * or for station workers goes through stationWorkerChange first, whose success stores a new user
 * and then calls autoLogin with that user's token. Every request registers its Disposable with
 * addDisposable, and only autoLogin's success posts the change event and broadcast.
 */
package android.fly.com.flystation.newui.station;

import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationGroupListItem;
import android.fly.com.flystation.data.event.StationGroupChangeEvent;
import android.fly.com.flystation.data.result.StationGroupListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.station.adapter.StationGroupAdapter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StationGroupActivity extends BaseActivity {

    /**
     * Opens the screen from a fragment, using the fragment's host activity as the Intent's
     * context.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), StationGroupActivity.class));
    }

    private LinearLayout llMain;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationGroupAdapter stationGroupAdapter = null;


    @Override
    protected void initViews() {
        llMain = findViewById(R.id.llMain);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);


        llMain.setOnClickListener(v-> {

        });

        // The adapter is seeded with the current station ID; after a successful switch, autoLogin
        // replaces it with the application's new station ID.
        stationGroupAdapter = new StationGroupAdapter(getStationID());

        stationGroupAdapter.setEmptyView(getEmptyView());

        // Station workers must first be moved to the tapped station on the server, which returns a
        // user whose token is then used; other users log in directly with the token carried by the
        // list item.
        stationGroupAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            StationGroupListItem item = (StationGroupListItem) adapter.getItem(position);
            if (isStationWorker()) {
                stationWorkerChange(item.getStationID(), item.getToken());
            } else {
                autoLogin(item.getToken());
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationGroupAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter advances before the request, so load-more asks for page 2, then 3
                // and so on after a refresh that loaded page 1.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh resets paging, so the next load-more continues from page 2.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // 自动加载
        srlContent.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_group;
    }

    @Override
    protected String getNavTitle() {
        return "切换水站";
    }

    private int mPageIndex = 1;

    /**
     * The page number is captured so the callbacks know whether to replace the list and end the
     * refresh (page 1) or append rows and end the load-more (any later page).
     */
    public void loadList(final int page) {
        showLoading();
        StationModel.getInstance().getStationGroupList(page)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();

                        // Closes whichever indicator started this request: the pull-to-refresh
                        // header for page 1, the load-more footer otherwise.
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }

                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationGroupListResult result = JSON.parseObject(returnText, StationGroupListResult.class);
                            if (result.isSuccess()) {
                                if (page == 1) {

                                    // On the last page the layout is told there is no more data,
                                    // so further load-more gestures stop firing.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }

                                    // Page 1 replaces the whole list, dropping rows from any
                                    // earlier pages.
                                    stationGroupAdapter.setNewInstance(result.getData());

                                } else {

                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }

                                    // Later pages are appended after the rows already shown.
                                    stationGroupAdapter.addData(result.getData());

                                }
                            } else {
                                // A failed result either hands a not-logged-in state to
                                // noLoginCheck or shows the server's message as a toast.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is logged and reported as a parse failure, and
                            // the list keeps the rows it already had.
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Logs in with a station's token through UserModel.refresh; unlike stationWorkerChange, it
     * shows no loading popup of its own.
     */
    private void autoLogin(String token) {

        // A station without a stored token cannot be switched to, so the user is asked to log out
        // and sign in to that station again to authorise it.
        if (StringUtils.isEmpty(token)) {
            showLong("请退出登陆后，重新登陆此站点进行授权");
            return;
        }

        UserModel.getInstance().refresh(token)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {

                        try {
                            JSONObject object = new JSONObject(returnText);

                            // A response without a Result key is ignored silently; only Result 1
                            // counts as success, and any other value shows the server's Message.
                            if (object.has("Result")) {
                                if (object.getInt("Result") == 1) {

                                    changeRowUser(object);

                                    // After the stored user is replaced, other screens are
                                    // notified twice: through an EventBus StationGroupChangeEvent
                                    // and through a system broadcast with the UserLogin action and
                                    // a Result extra of Success.
                                    EventBus.getDefault().post(new StationGroupChangeEvent());

                                    Intent intent = new Intent();
                                    intent.setAction("android.fly.com.flystation.UserLogin");
                                    intent.putExtra("Result", "Success");
                                    sendBroadcast(intent);

                                    // Updates the adapter's current station from the application
                                    // after the switch.
                                    stationGroupAdapter.setStationId(MyApplication.getInstance().getStationID());

                                    showShort("切换站点成功");
                                } else {
                                    showShort(object.getString("Message"));
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Moves a station worker to the given station on the server, showing a non-cancellable popup
     * from the start of the request until onFinish.
     */
    public void stationWorkerChange(int stationID, String token) {
        showLoginLoading();
        StationModel.getInstance().stationWorkerChange(stationID, token)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoginLoading();
                    }

                    @Override
                    public void onNext(String returnText) {

                        try {
                            JSONObject object = new JSONObject(returnText);

                            if (object.has("Result")) {
                                if (object.getInt("Result") == 1) {

                                    // On Result 1 the returned RowUser is stored and its token is
                                    // passed to autoLogin, which completes the switch; a success
                                    // without a RowUser changes nothing and shows nothing.
                                    if (object.has("RowUser")) {
                                        RowUser user = changeRowUser(object);
                                        showShort("已切换登陆！！");
                                        autoLogin(user.getToken());
                                    }


                                } else if (object.getInt("Result") == -1) {
                                    // Result -1 is treated as a lost login.
                                    noLoginCheck();
                                } else {
                                    showShort(object.getString("Message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private LoadingPopupView loginPopupView;

    /**
     * The popup is built once and reused; back-press dismissal is disabled so it cannot be closed
     * while the switch runs, and only hideLoginLoading closes it.
     */
    protected void showLoginLoading() {
        if (loginPopupView == null) {
            loginPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("切换中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loginPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loginPopupView.show();
    }


    /**
     * Does nothing if the popup was never built.
     */
    protected void hideLoginLoading() {
        if (loginPopupView != null) {
            loginPopupView.dismiss();
        }
    }

}
