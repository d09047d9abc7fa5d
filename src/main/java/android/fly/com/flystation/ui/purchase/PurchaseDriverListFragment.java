/*
 * Shows the station's drivers in a pull-to-refresh list and lets the user call one. Setting up the
 * views triggers an automatic refresh, whose listener calls loadData. Each response stops the
 * refresh animation, then either fills the adapter or shows the empty view. Tapping a row opens a
 * confirmation dialog that dials the driver's truck-user mobile.
 */
package android.fly.com.flystation.ui.purchase;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationDriverItem;
import android.fly.com.flystation.data.result.StationDriverListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.purchase.adapter.PurchaseDriverAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PurchaseDriverListFragment extends BaseFragment {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private PurchaseDriverAdapter purchaseDriverAdapter;

    public static PurchaseDriverListFragment newInstance() {
        Bundle args = new Bundle();
        PurchaseDriverListFragment fragment = new PurchaseDriverListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_purchase_driver_list;
    }

    @Override
    protected String getTitle() {
        return "司机列表";
    }

    @Override
    protected void initViews(View rootView) {
        // An empty listener still makes the root view clickable, so taps on blank areas are
        // consumed here.
        findViewById(R.id.llMain).setOnClickListener(v -> {

        });

        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        purchaseDriverAdapter = new PurchaseDriverAdapter();
        // Rows whose item is null are ignored.
        purchaseDriverAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationDriverItem driverItem = (StationDriverItem) adapter.getItem(position);
            if (driverItem == null) {
                return;
            }
            showCallDialog(driverItem.getTruckUserMobile());
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(purchaseDriverAdapter);

        srlContent.setOnRefreshListener(refreshLayout -> loadData());

        // Starts the first load through the refresh listener rather than by calling loadData
        // directly.
        srlContent.autoRefresh();
    }

    /**
     * The mobile appears in the prompt and is passed unchanged to call when the positive button is
     * pressed.
     */
    private void showCallDialog(String mobile) {
        CommonDialog dialog = CommonDialog.newInstance()
                .setTitle("呼叫司机")
                .setMessage("是否呼叫司机" + mobile + "？")
                .setPositive("呼叫", d -> {
                    call(mobile);
                });
        dialog.show(getParentFragmentManager(), "CommonDialog");
    }


    private void loadData() {
        StationModel.getInstance().getDriverList(response -> {
            // The refresh indicator is finished before any check, so it also stops on empty,
            // failed or unparsable responses.
            srlContent.finishRefresh();
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                StationDriverListResult result = JSON.parseObject(response, StationDriverListResult.class);
                if (result.isSuccess()) {
                    // An empty successful result gets the empty view set before the data is
                    // applied. A failed or unparsable result shows the empty view without
                    // replacing the current rows.
                    if (CollectionUtils.isEmpty(result.getData())) {
                        purchaseDriverAdapter.setEmptyView(getEmptyView());
                    }
                    purchaseDriverAdapter.setNewInstance(result.getData());
                } else {
                    purchaseDriverAdapter.setEmptyView(getEmptyView());
                }
            } catch (JSONException e) {
                showParseFail();
                purchaseDriverAdapter.setEmptyView(getEmptyView());
                e.printStackTrace();
            }
        });
    }

}
