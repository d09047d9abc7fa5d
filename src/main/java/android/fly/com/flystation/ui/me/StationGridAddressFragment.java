/*
 * Shows the addresses that belong to one grid. initData reads the grid id from the fragment
 * arguments. initViews sets up the list adapter and asks StationModel for that grid's addresses,
 * and the callback either fills the adapter or shows an empty view.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.StationGridAddressListResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationGridAddressAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class StationGridAddressFragment extends BaseFragment {

    private static final String ARG_GRID_ID = "gridId";
    /**
     * Stays -1 when no arguments are set. loadData then skips the request entirely, leaving the
     * list blank with no empty view.
     */
    private int mGridId = -1;
    private StationGridAddressAdapter stationGridAddressAdapter;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Stores the grid id in the arguments bundle so initData can read it back.
     */
    public static StationGridAddressFragment newInstance(int gridId) {
        Bundle args = new Bundle();
        args.putInt(ARG_GRID_ID, gridId);
        StationGridAddressFragment fragment = new StationGridAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent from a non-null bundle, so only a missing
            // bundle keeps -1.
            mGridId = getArguments().getInt(ARG_GRID_ID);
        }
    }

    @Override
    protected String getTitle() {
        return "网格地址";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_grid_address;
    }

    @Override
    protected void initViews(View view) {
        stationGridAddressAdapter = new StationGridAddressAdapter();
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationGridAddressAdapter);
        // Uses whatever mGridId holds at this point. The adapter is created and attached first so
        // the callback has a target.
        loadData(mGridId);
    }

    /**
     * The parameter shadows the field of the same name, and the caller passes the field.
     */
    private void loadData(int mGridId) {
        if (mGridId != -1) {
            StationModel.getInstance().getStationGridAddressList(mGridId, new OnResultCallback() {
                @Override
                public void onResult(String data) {
                    if (StringUtils.isEmpty(data)) {
                        showNetworkFail();
                        return;
                    }
                    try {
                        StationGridAddressListResult result = JSON.parseObject(data, StationGridAddressListResult.class);
                        if (result.isSuccess()) {
                            // A non-empty list replaces the adapter data. An empty or null list
                            // leaves the data as it is and sets the empty view instead.
                            if (!CollectionUtils.isEmpty(result.getData())){
                                stationGridAddressAdapter.setNewInstance(result.getData());
                            }else {
                                stationGridAddressAdapter.setEmptyView(getEmptyView());
                            }
                        } else {
                            // An expired login goes to noLoginCheck, and any other failure is
                            // shown as a network failure.
                            if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showNetworkFail();
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged. The user sees no message and the list
                        // keeps its previous state.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
