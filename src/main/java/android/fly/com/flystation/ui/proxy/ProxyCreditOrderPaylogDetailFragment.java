/*
 * Shows a read-only view of one credit paylog and the credit orders recorded under it. The paylog
 * arrives as a sticky ProxyCreditOrderPaylogEvent, and initData copies its values into the public
 * fields. initViews then writes those fields into the text views once and starts an automatic
 * refresh. Each refresh, automatic or pulled by the user, calls loadData, which fetches the order
 * list by OrderID and replaces the adapter's contents. The fields must be filled before initViews
 * runs, or the screen shows the defaults.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;
import android.fly.com.flystation.data.result.CreditOrderListResult;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOderOnCreditHistoryAdapter;
import android.fly.com.flystation.newui.proxy.event.ProxyCreditOrderPaylogEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProxyCreditOrderPaylogDetailFragment extends BaseFragment {
    /**
     * These fields hold the values copied from the paylog event; they keep their defaults if the
     * event carries no paylog.
     */
    public String OrderID = "";//签单编号
    public String MemberName = "";
    public String GoodsName = "";
    public int Status = 0;
    public String AddTime = "";
    public String EndTime = "";
    public String PayKind = "";//结账类型
    public int TotalCount = 0;
    public int OrderCount = 0;
    public float TotalAmount = 0;//总金额

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ProxyOderOnCreditHistoryAdapter proxyOderOnCreditHistoryAdapter;
    public boolean isFirstStart = true;
    private TextView TvMemberName;
    private TextView TvGoodsName;
    private TextView TvStatus;
    private TextView TvOrderCount;
    private TextView TvGoodsNum;
    private TextView TvAddTime;
    private TextView TvEndTime;
    private TextView TvPayKind;
    private TextView TvTotalAmount;

    public static ProxyCreditOrderPaylogDetailFragment newInstance() {
        Bundle args = new Bundle();
        ProxyCreditOrderPaylogDetailFragment fragment = new ProxyCreditOrderPaylogDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sticky delivery hands over a paylog that was posted before this fragment subscribed, and
     * runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(ProxyCreditOrderPaylogEvent event) {
        ProxyCreditOrderPaylog userInfo = event.getPaylog();
        if (userInfo != null) {
            OrderID = userInfo.getId();
            Status = userInfo.getStatus();
            OrderCount = userInfo.getOrderCount();
            MemberName = userInfo.getMemberName();
            GoodsName = userInfo.getGoodsName();
            AddTime = userInfo.getAddTime();
            EndTime = userInfo.getEndDate();
            PayKind = userInfo.getPayKind();
            TotalAmount = userInfo.getTotalAmount();
            TotalCount = userInfo.getTotalCount();
        }
        // The event is removed even when it held no paylog, so a later subscriber does not receive
        // this same paylog again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_credit_order_paylog_detail;
    }

    @Override
    protected void initViews(final View view) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        TvMemberName = findViewById(R.id.TvMemberName);
        TvGoodsName = findViewById(R.id.TvGoodsName);
        TvStatus = findViewById(R.id.TvStatus);
        TvOrderCount = findViewById(R.id.TvOrderCount);
        TvGoodsNum = findViewById(R.id.TvGoodsNum);
        TvEndTime = findViewById(R.id.TvEndTime);
        TvAddTime = findViewById(R.id.TvAddTime);
        TvPayKind = findViewById(R.id.TvPayKind);
        TvTotalAmount = findViewById(R.id.TvTotalAmount);

        // The values are read only here, so changing a field after initViews does not update the
        // screen; numbers become strings, e.g. amount 12.5 shows as "12.5".
        TvTotalAmount.setText(""+TotalAmount);
        TvMemberName.setText(MemberName);
        TvGoodsName.setText(GoodsName);
        TvStatus.setText(""+Status);
        // The order count gets a "次" suffix, e.g. 3 becomes "3次".
        TvOrderCount.setText(OrderCount+"次");
        TvGoodsNum.setText(""+TotalCount);
        TvEndTime.setText(EndTime);
        TvAddTime.setText(AddTime);
        TvPayKind.setText(PayKind);

        proxyOderOnCreditHistoryAdapter = new ProxyOderOnCreditHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(proxyOderOnCreditHistoryAdapter);
        // Pull-to-refresh and autoRefresh both go through loadData, so autoRefresh performs the
        // first load.
        srlContent.setOnRefreshListener(refreshLayout -> loadData());
        srlContent.autoRefresh();
    }

    private void loadData() {
        // finishRefresh runs first, so the spinner stops in every branch; an empty result changes
        // nothing else.
        OrderModel.getInstance().getCreditOrderList(OrderID, (String result) -> {
            srlContent.finishRefresh();
            if (!StringUtils.isEmpty(result)) {
                CreditOrderListResult userResult = JSON.parseObject(result, CreditOrderListResult.class);
                if (userResult.isSuccess()) {
                    // A last-page response marks the layout as having no more data, and
                    // setNewInstance replaces rather than appends the rows.
                    if (userResult.isLastPage()) {
                        srlContent.finishRefreshWithNoMoreData();
                    }
                    proxyOderOnCreditHistoryAdapter.setNewInstance(userResult.getData());
                } else if (userResult.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(userResult.getMessage());
                }
            }
        });
    }

    @Override
    protected String getTitle() {
        return "签单挂账历史记录";
    }
}
