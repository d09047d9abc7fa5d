/*
 * Shows the current station's score list, a page at a time, in a pull-to-refresh RecyclerView.
 * initViews wires a refresh listener that resets mPageIndex to 1 and a load-more listener that
 * advances it. Both call loadList, and autoRefresh then loads the first page when the screen
 * opens. loadList fetches one page through StationModel and parses the JSON text with fastjson.
 * Page 1 replaces the adapter's items and later pages are appended. Each outcome closes the
 * spinner that matches the page number, marks it failed on a server or parse error, and hands a
 * no-login result to noLoginCheck.
 */
package android.fly.com.flystation.newui.stationscore;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.StationScoreListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.station.adapter.StationScoreAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anet.channel.GlobalAppRuntimeInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class StationScoreActivity extends BaseActivity {

    private TextView tvStationName;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationScoreAdapter adapter;

    /**
     * Both start overloads launch the screen with a bare Intent and no extras; the station comes
     * from getStationID and getStationName instead.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,StationScoreActivity.class));
    }

    /**
     * The Intent is built from the fragment's host activity, so the fragment must be attached for
     * getActivity to return a context.
     */
    public static void start(Fragment context){
        context.startActivity(new Intent(context.getActivity(),StationScoreActivity.class));
    }

    @Override
    protected void initViews() {
        tvStationName = findViewById(R.id.tvStationName);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        tvStationName.setText(getStationName());

        adapter = new StationScoreAdapter();
        adapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(GlobalAppRuntimeInfo.getContext()));
        rvContent.setAdapter(adapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more bumps the shared counter before asking, so with pages 1 and 2 shown
                // the next request is for page 3.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes loadList replace the list rather than append to it.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // autoRefresh runs onRefresh as if the user had pulled, so page 1 loads without a gesture.
        srlContent.autoRefresh();
    }

    /**
     * Only the two listeners write this counter. loadList receives it as a parameter, so each
     * response is handled with the page number its own request used, even if the field has moved
     * on.
     */
    private int mPageIndex = 1;

    /**
     * pageIndex decides both what is asked for and how the reply is applied: 1 replaces the rows
     * and closes the refresh spinner, and anything higher appends and closes the load-more
     * spinner.
     */
    public void loadList(int pageIndex){
        showLoading();
        StationModel.getInstance()
                .getStationScoreList(pageIndex,getStationID())
                .subscribe(new ToastObserver<String>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes to the base activity's addDisposable so it is
                        // tracked there.
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // Also runs after a network error, which no branch below sees.
                        if(pageIndex==1){
                            srlContent.finishRefresh();
                        }else{
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            // A parse failure ends up in the catch below, which closes the
                            // pending refresh or load-more as failed.
                            StationScoreListResult result = JSON.parseObject(returnText,StationScoreListResult.class);
                            if(result.isSuccess()){
                                if(pageIndex==1){
                                    // The refresh spinner is closed as successful here. The
                                    // failure branch below closes it as failed.
                                    srlContent.finishRefresh();
                                    // setNewInstance swaps out every row, so a refresh drops all
                                    // pages loaded earlier.
                                    adapter.setNewInstance(result.getData());
                                    if(result.isLastPage()){
                                        // When page 1 is already the last, the refresh is closed
                                        // with no-more-data so load-more is not offered.
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                }else{
                                    srlContent.finishLoadMore();
                                    // The page's items are added, and when the server flags the
                                    // last page no further load-more is offered.
                                    adapter.addData(result.getData());
                                    if(result.isLastPage()){
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }else{
                                if(pageIndex==1){
                                    srlContent.finishRefresh(false);
                                }else{
                                    srlContent.finishLoadMore(false);
                                }
                                // A non-success result is either a lost login, which goes to
                                // noLoginCheck, or an error whose text from getResult is shown as
                                // a short toast.
                                if(result.isNoLogin()){
                                    noLoginCheck();
                                }else{
                                    showShort(result.getResult());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(pageIndex==1){
                                srlContent.finishRefresh(false);
                            }else{
                                srlContent.finishLoadMore(false);
                            }
                            showParseFail();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_score;
    }

    @Override
    protected String getNavTitle() {
        // Title shown in the navigation bar for this screen.
        return "水站级累计服务分";
    }
}
