package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.InventoryDuring;
import android.fly.com.flystation.data.InventoryDuringMemberDetailsItem;
import android.fly.com.flystation.data.result.StationStockListDetailResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.ui.inventory.adapter.InventoryDuringMemberDetailsAdapter;
import android.fly.com.flystation.newui.inventory.event.InventoryDuringDetailsEvent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.NetworkUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the per-member stock details for one item on one day. Its input comes from a sticky
 * InventoryDuringDetailsEvent, which must be posted before this fragment is created.
 */
public class InventoryDuringMemberDetailsFragment extends BaseFragment {

    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private InventoryDuringMemberDetailsAdapter inventoryDuringMemberDetailsAdapter;

    private TextView tvGoodsName;
    private TextView tvGoodsNumStart;
    private TextView tvGoodsNumEnd;
    private TextView tvStationWorkerName;
    private TextView tvTime;

    private InventoryDuring mInventoryDuring;
    private String mTime;

    public static InventoryDuringMemberDetailsFragment newInstance() {
        Bundle args = new Bundle();
        InventoryDuringMemberDetailsFragment fragment = new InventoryDuringMemberDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Because the event is sticky, it is delivered on registration, before initViews reads
     * mInventoryDuring. Without it, initViews throws a NullPointerException.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataInit(InventoryDuringDetailsEvent event){
        mInventoryDuring = event.getInventoryDuring();
        mTime = event.getTime();
        // The sticky event is removed once read, so a later instance does not pick up stale data.
        EventBus.getDefault().removeStickyEvent(event);
    }
    /**
     * 初始化视图
     */
    @Override
    protected void initViews(View view) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvGoodsNumStart = findViewById(R.id.tvGoodsNumStart);
        tvGoodsNumEnd = findViewById(R.id.tvGoodsNumEnd);
        tvStationWorkerName = findViewById(R.id.tvStationWorkerName);
        tvTime = findViewById(R.id.tvTime);
        inventoryDuringMemberDetailsAdapter = new InventoryDuringMemberDetailsAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(inventoryDuringMemberDetailsAdapter);
        srlContent.setOnRefreshListener(refreshLayout -> loadData());
        // The list is loaded in one request, so only pull-to-refresh is enabled and load-more is
        // turned off.
        srlContent.setEnableLoadMore(false);

        tvGoodsName.setText(mInventoryDuring.getGoodsName());
        // The empty-string concatenation turns the numbers into text. Passing a bare int would
        // make setText treat it as a resource id.
        tvGoodsNumStart.setText("" + mInventoryDuring.getStartNum());
        tvGoodsNumEnd.setText("" + mInventoryDuring.getEndNum());
        tvTime.setText(mTime);
        loadData();
    }

    public void loadData() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        // The same day is passed as both the start and the end of the range, so the query covers
        // that single day.
        String replace = mTime;
        InventoryModel.getInstance().getStationStockListDetail(mInventoryDuring.getGoodsID(), replace, replace, new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                // A parse failure and an empty response are both reported as a network failure.
                try {
                    if (!TextUtils.isEmpty(returnText)) {
                        StationStockListDetailResult result = JSON.parseObject(returnText, StationStockListDetailResult.class);
                        if (result.isSuccess()) {
                            inventoryDuringMemberDetailsAdapter.setNewInstance(result.getData());
                        } else if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    } else {
                        showNetworkFail();
                    }
                } catch (JSONException e) {
                    showNetworkFail();
                } finally {
                    // In the finally block, the refresh indicator stops on every path, including
                    // errors.
                    srlContent.finishRefresh();
                }
            }
        });
    }

    /**
     * Adds an opening-balance row at the front and a closing-balance row at the end. With data [a,
     * b] the result is [start, a, b, end]. A null input yields just those two rows. A non-null
     * list is changed in place, so it must be mutable.
     */
    private List<InventoryDuringMemberDetailsItem> filterData(List<InventoryDuringMemberDetailsItem> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        InventoryDuringMemberDetailsItem item = new InventoryDuringMemberDetailsItem();
        item.setRelationKindName("期初（前日结余）");
        item.setTotalQuantity(mInventoryDuring.getStartNum());
        data.add(0, item);
        item = new InventoryDuringMemberDetailsItem();
        item.setRelationKindName("结余（应退回数量）");
        item.setTotalQuantity(mInventoryDuring.getEndNum());
        data.add(item);

        return data;
    }

    private void initView() {

    }

    /**
     * 初始化布局
     */
    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_during_member_details;
    }

    /**
     * 获取标题栏标题
     */
    @Override
    protected String getTitle() {
        return "每日库存表详情";
    }
}
