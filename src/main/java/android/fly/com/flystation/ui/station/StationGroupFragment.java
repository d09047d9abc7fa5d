/*
 * Lists the station groups a user can switch to and performs the switch. initViews wires a paged
 * list: pull-to-refresh resets mPageIndex to 1 and load-more increments it, and both call
 * loadList, which parses a StationGroupListResult and either replaces or appends the adapter data.
 * Tapping an item takes one of two paths. A station worker goes through stationWorkerChange, which
 * hands the reply to changeRowUser, sets the IsUpdateTitle flag in DBCache and then calls
 * autoLogin with the returned user's token. Other users go straight to autoLogin with the item's
 * token. autoLogin refreshes the session, hands the reply to changeRowUser, broadcasts the
 * UserLogin action and passes the new station ID to the adapter.
 */
package android.fly.com.flystation.ui.station;

import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationGroupListItem;
import android.fly.com.flystation.data.result.StationGroupListResult;
import android.fly.com.flystation.db.DBCache;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.newui.station.adapter.StationGroupAdapter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONObject;

/**
 * 切换站点
 */
public class StationGroupFragment extends BaseFragment {
    private LinearLayout llMain;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationGroupAdapter stationGroupAdapter = null;

    /**
     * Built on first use by showLoginLoading and reused on later calls.
     */
    private LoadingPopupView loginPopupView;

    /**
     * Last page requested; page 1 replaces the list while higher pages are appended.
     */
    private int mPageIndex = 1;

    /**
     * Created in initData; stationWorkerChange writes the IsUpdateTitle flag through it.
     */
    private DBCache dbCache;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_group;
    }

    @Override
    protected String getTitle() {
        return "切换水站";
    }

    @Override
    protected void initData() {
        dbCache = new DBCache(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        // The empty listener makes llMain clickable, so taps on it are consumed here.
        llMain.setOnClickListener(v -> {

        });

        // The adapter starts with the current station ID; autoLogin gives it the new one after a
        // successful switch.
        stationGroupAdapter = new StationGroupAdapter(MyApplication.getInstance().getStationID());
        stationGroupAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationGroupListItem stationGroupListItem = (StationGroupListItem) adapter.getItem(position);

            if (isStationWorker()) {
                stationWorkerChange(stationGroupListItem.getStationID(), stationGroupListItem.getToken());
            } else {
                autoLogin(stationGroupListItem.getToken());
            }
        });


        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(stationGroupAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page, for example 2 after the first page.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // autoRefresh fires onRefresh, so page 1 loads as soon as the views are set up.
        srlContent.autoRefresh();
    }

    public void loadList(final int pageIndex) {
        // hideLoading runs first in the callback, so the indicator closes whatever the outcome.
        showLoading();
        StationModel.getInstance().getStationGroupList(pageIndex, (call) -> {
            hideLoading();

            if (StringUtils.isEmpty(call)) {
                showNetworkFail();
                return;
            }

            try {
                StationGroupListResult result = JSON.parseObject(call, StationGroupListResult.class);
                if (result.isSuccess()) {
                    if (pageIndex == 1) {
                        // The last page ends the refresh with no more data, so load-more is not
                        // offered.
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        // The empty view is only set when the first page has no items.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            stationGroupAdapter.setEmptyView(getEmptyView());
                        }

                        srlContent.finishRefresh();
                        stationGroupAdapter.setNewInstance(result.getData());
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        // Later pages are appended to the items already shown.
                        stationGroupAdapter.addData(result.getData());
                        srlContent.finishLoadMore();
                    }
                } else {
                    // A not-logged-in reply goes to noLoginCheck; any other failure shows the
                    // server message.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                // A fastjson parse error is reported the same way as a network failure.
                e.printStackTrace();
                showNetworkFail();
            }
        });
    }

    private void autoLogin(String Token) {
        // An item without a token cannot be switched to; the user must log in to that station
        // again.
        if (StringUtils.isEmpty(Token)) {
            showLong("请退出登陆后，重新登陆此站点进行授权");
            return;
        }

        UserModel.getInstance().refresh(Token, call -> {
            if (StringUtils.isEmpty(call)) {
                showNetworkFail();
                return;
            }

            try {
                JSONObject dataJsonObject = new JSONObject(call);
                if (dataJsonObject.has("Result")) {
                    int result = dataJsonObject.getInt("Result");
                    if (result == 1) {
                        // The reply goes to changeRowUser before the broadcast, so UserLogin
                        // receivers run after it.
                        changeRowUser(dataJsonObject);

                        Intent intent = new Intent();
                        intent.setAction("android.fly.com.flystation.UserLogin");
                        intent.putExtra("Result", "Success");
                        sendBroadcast(intent);

                        // The station ID is read again after changeRowUser so the adapter gets the
                        // switched station.
                        stationGroupAdapter.setStationId(MyApplication.getInstance().getStationID());

                        showShort("切换站点成功");
                    } else {
                        String message = dataJsonObject.getString("Message");
                        showShort(message);
                    }
                }
            } catch (Exception e) {
                // Any exception, including JSON errors, is only printed, and the user sees no
                // message.
                System.out.println("login Call:" + e);
            }
        });
    }

    ///////////////////// 服务器交互 /////////////////////
    public void stationWorkerChange(int StationID, String Token) {
        // Connectivity is checked before the popup is shown, so an offline tap shows no loading
        // popup.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }

        showLoginLoading();
        StationModel.getInstance().stationWorkerChange(StationID, Token, call -> {
            hideLoginLoading();

            if (StringUtils.isEmpty(call)) {
                showNetworkFail();
                return;
            }

            try {
                JSONObject dataJsonObject = new JSONObject(call);
                if (dataJsonObject.has("Result")) {
                    if (dataJsonObject.getInt("Result") == 1) {
                        // A success reply without a RowUser only hides the popup and changes
                        // nothing else.
                        if (dataJsonObject.has("RowUser")) {
                            RowUser user = changeRowUser(dataJsonObject);

                            // Stores the string "1" in the cache under IsUpdateTitle.
                            dbCache.set("IsUpdateTitle", "1");

                            showShort("已切换登陆！！");

                            // The follow-up login uses the token from the user returned by
                            // changeRowUser, not the tapped item's token.
                            autoLogin(user.getToken());
                        }
                    } else if (dataJsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        String message = dataJsonObject.getString("Message");
                        showShort(message);
                    }
                }
            } catch (Exception e) {
                System.out.println("loadListCall Exception A:" + e);
            }
        });
    }

    protected void showLoginLoading() {
        // The first call builds the popup and shows it; later calls reset its style and show the
        // same instance again.
        if (loginPopupView == null) {
            loginPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("切换中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }

        loginPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loginPopupView.show();
    }

    protected void hideLoginLoading() {
        if (loginPopupView != null) {
            // Does nothing if showLoginLoading has never been called.
            loginPopupView.dismiss();
        }
    }
}
