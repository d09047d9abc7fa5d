/*
 * Shows the addresses that belong to one station grid as a list. initData reads the grid id from
 * the launch Intent. initViews sets up the RecyclerView with an adapter and empty view and then
 * calls loadData with that id, so initData must run first. loadData fetches the address list
 * through StationModel and puts it into the adapter.
 */
package android.fly.com.flystation.newui.grid;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.StationGridAddressListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationGridAddressAdapter;
import android.fly.com.flystation.ui.me.StationGridAddressFragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

public class StationGridAddressActivity extends BaseActivity {

    private static final String ARG_GRID_ID = "gridId";
    /**
     * -1 remains only when there is no Intent; a missing extra yields 0 instead.
     */
    private int mGridId = -1;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private StationGridAddressAdapter stationGridAddressAdapter;

    public static void start(Context context, int gridId) {
        Intent intent = new Intent(context, StationGridAddressActivity.class);
        intent.putExtra(ARG_GRID_ID, gridId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_grid_address;
    }

    @Override
    protected String getNavTitle() {
        return "网格地址";
    }

    @Override
    protected void initViews() {
        stationGridAddressAdapter = new StationGridAddressAdapter();
        // The empty view is set before any data arrives, so an empty or not-yet-loaded list shows
        // it.
        stationGridAddressAdapter.setEmptyView(getEmptyView());
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(stationGridAddressAdapter);
        loadData(mGridId);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mGridId = getIntent().getIntExtra(ARG_GRID_ID, 0);
        }
    }

    private void loadData(int gridId) {
        // -1 skips the request and leaves the list empty.
        if (gridId != -1) {
            StationModel.getInstance().getStationGridAddressList(gridId).subscribe(new ToastObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String stringResult) {
                    try {
                        StationGridAddressListResult result = JSON.parseObject(stringResult, StationGridAddressListResult.class);
                        if (result.isSuccess()) {
                            // setNewInstance replaces the adapter's whole list with the response
                            // data.
                            stationGridAddressAdapter.setNewInstance(result.getData());
                        } else if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            // Any other unsuccessful reply is shown as a network failure rather
                            // than with the server's message.
                            showNetworkFail();
                        }
                    } catch (JSONException e) {
                        showParseFail();
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
