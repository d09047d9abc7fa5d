/*
 * Shows the summary of one credit-order paylog and, below it, its history list. initData receives
 * the paylog through a sticky event on the main thread, copies its fields into public fields and
 * removes the event. initViews then writes those fields into the header views and starts a
 * refresh. The refresh calls loadData, which requests the list by OrderID and replaces the
 * adapter's contents. The header shows only what the fields hold when initViews runs, so the event
 * has to be delivered before that point; otherwise the header shows the defaults.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;
import android.fly.com.flystation.data.result.CreditOrderListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOderOnCreditHistoryAdapter;
import android.fly.com.flystation.newui.proxy.event.ProxyCreditOrderPaylogEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProxyCreditOrderPaylogDetailActivity extends BaseActivity {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private ProxyOderOnCreditHistoryAdapter proxyOderOnCreditHistoryAdapter;

    private TextView TvMemberName;
    private TextView TvGoodsName;
    private TextView TvStatus;
    private TextView TvOrderCount;
    private TextView TvGoodsNum;
    private TextView TvEndTime;
    private TextView TvAddTime;
    private TextView TvPayKind;
    private TextView TvTotalAmount;


    /**
     * Filled only by initData; if no paylog arrives it stays "", and loadData still sends that
     * empty ID.
     */
    public String OrderID = "";
    public String MemberName = "";
    public String GoodsName = "";
    public int Status = 0;
    public String AddTime = "";
    public String EndTime = "";
    public String PayKind = "";
    public int TotalCount = 0;
    public int OrderCount = 0;
    public float TotalAmount = 0;

    /**
     * No extras are put on the intent: the paylog has to be posted as a sticky
     * ProxyCreditOrderPaylogEvent, since that is the only way this screen gets its data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProxyCreditOrderPaylogDetailActivity.class);
        context.startActivity(intent);
    }

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), ProxyCreditOrderPaylogDetailActivity.class);
        context.startActivity(intent);
    }

    public boolean isFirstStart = true;

    /**
     * Sticky delivery hands this subscriber an event that was posted before the activity
     * registered, such as one posted just before start was called.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(ProxyCreditOrderPaylogEvent event) {

        ProxyCreditOrderPaylog paylog = event.getPaylog();
        // A null paylog leaves every field at its default, so the header shows empty text and
        // zeros.
        if (paylog != null) {
            OrderID = paylog.getId();
            Status = paylog.getStatus();
            OrderCount = paylog.getOrderCount();
            MemberName = paylog.getMemberName();
            GoodsName = paylog.getGoodsName();
            AddTime = paylog.getAddTime();
            EndTime = paylog.getEndDate();
            PayKind = paylog.getPayKind();
            TotalAmount = paylog.getTotalAmount();
            TotalCount = paylog.getTotalCount();
        }


        // Removing the sticky event keeps a later instance from receiving this stale paylog.
        EventBus.getDefault().removeStickyEvent(event);

    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_credit_order_paylog_detail;
    }

    @Override
    protected String getNavTitle() {
        return "签单挂账历史记录";
    }

    @Override
    protected void initViews() {

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        TvMemberName = (TextView) findViewById(R.id.TvMemberName);
        TvGoodsName = (TextView) findViewById(R.id.TvGoodsName);
        TvStatus = (TextView) findViewById(R.id.TvStatus);
        TvOrderCount = (TextView) findViewById(R.id.TvOrderCount);
        TvGoodsNum = (TextView) findViewById(R.id.TvGoodsNum);
        TvEndTime = (TextView) findViewById(R.id.TvEndTime);
        TvAddTime = (TextView) findViewById(R.id.TvAddTime);
        TvPayKind = (TextView) findViewById(R.id.TvPayKind);
        TvTotalAmount = (TextView) findViewById(R.id.TvTotalAmount);
        // Numbers are shown as raw strings: the amount uses the float's default format, Status
        // shows its integer code, and OrderCount gets a 次 suffix.
        TvTotalAmount.setText(""+TotalAmount);
        TvMemberName.setText(MemberName);
        TvGoodsName.setText(GoodsName);
        TvStatus.setText(""+Status);
        TvOrderCount.setText(OrderCount+"次");
        TvGoodsNum.setText(""+TotalCount);
        TvEndTime.setText(EndTime);
        TvAddTime.setText(AddTime);
        TvPayKind.setText(PayKind);
        proxyOderOnCreditHistoryAdapter = new ProxyOderOnCreditHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(proxyOderOnCreditHistoryAdapter);
        // Only refresh is wired, with no load-more, so each pull fetches the list again for the
        // same OrderID.
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadData();
        });
        srlContent.autoRefresh();

    }


    private void loadData() {
            // Each call subscribes again; the disposable goes to addDisposable so it is tracked by
            // the base activity.
            OrderModel.getInstance().getCreditOrderList(OrderID).subscribe(new ToastObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onFinish() {
                    // Runs whatever the reply contained, so the refresh indicator is stopped even
                    // after an error or a parse failure.
                    srlContent.finishRefresh();
                }

                @Override
                public void onNext(String returnText) {
                    try {
                        CreditOrderListResult result = JSON.parseObject(returnText, CreditOrderListResult.class);
                        if (result.isSuccess()) {
                                // Ending with no more data here marks the list as complete after a
                                // single page.
                                if (result.isLastPage()) {
                                    srlContent.finishRefreshWithNoMoreData();
                                }
                                // Replaces the whole list instead of appending, matching the
                                // refresh-only loading.
                                proxyOderOnCreditHistoryAdapter.setNewInstance(result.getData());

                        } else if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON shows the parse-failure message and
                        // leaves the current list as it was.
                        showParseFail();
                        e.printStackTrace();
                    }
                }
            });
        }

    /**
     * Opts in to the base class's event-bus handling, which initData relies on to receive its
     * paylog.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

}
