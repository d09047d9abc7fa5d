/*
 * Lists the station's charge activities in a single pull-to-refresh list and lets the user start a
 * recharge for one of them. initViews wires the refresh layout, the adapter and the row click
 * handlers, then calls autoRefresh, which runs loadActivities. A row's charge button leads through
 * a pay-type popup and a confirmation dialog to eventRechargeAdd, which posts the order and hands
 * the returned payment data to UnifyPayPlugin. The plan button passes its item to the plan dialog
 * through a sticky EventBus event. List and recharge subscriptions are handed to addDisposable.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.ChargeActivityItem;
import android.fly.com.flystation.data.result.StationRechargeEventListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.PayTypeBottomDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.adapter.ChargeActivityAdapter;
import android.fly.com.flystation.newui.account.dialog.ChargeActivityPlanDialog;
import android.fly.com.flystation.newui.account.event.ChargeActivityPlanDialogEvent;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AccountChargeActivityLimitFragment extends BaseNewFragment {

    private SmartRefreshLayout stlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;

    private ChargeActivityAdapter chargeActivityAdapter;
    /**
     * Assigned only in initData from the logged-in user's station pay kind; stays 0 when
     * getRowUser returns null.
     */
    private int payKind;

    /**
     * The arguments Bundle is set but carries no keys, so this fragment reads nothing from its
     * arguments.
     */
    public static AccountChargeActivityLimitFragment newInstance() {
        Bundle args = new Bundle();
        AccountChargeActivityLimitFragment fragment = new AccountChargeActivityLimitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getRowUser() != null) {
            payKind = getRowUser().getStationPayKind();
        }
    }

    @Override
    protected void initViews(View rootView) {
        stlContent = findViewById(R.id.stlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);

        // Only a refresh listener is set below, so this list is always loaded as one page, with no
        // load-more step.
        stlContent.setEnableAutoLoadMore(false);
        // A pull-down reloads the whole activity list from the server.
        stlContent.setOnRefreshListener(refreshLayout -> loadActivities());

        chargeActivityAdapter = new ChargeActivityAdapter();
        chargeActivityAdapter.setEmptyView(getEmptyView("暂无活动"));
        chargeActivityAdapter.setOnItemClickListener((adapter, view, position) -> {
            //查看详情
            getChargeActivityDetails(chargeActivityAdapter.getItem(position).getId());
        });
        // Child clicks fire only for ids registered here, so both ids must be listed for the
        // switch below to be reached.
        chargeActivityAdapter.addChildClickViewIds(R.id.tvCharge, R.id.tvPlan);
        chargeActivityAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ChargeActivityItem item = chargeActivityAdapter.getItem(position);
            // Any other child view id falls through the switch with no action.
            switch (view.getId()) {
                case R.id.tvCharge:
                    //选择支付类型
                    showPayTypeDialog(item);
                    break;
                case R.id.tvPlan:
                    //查看优惠方案
                    showPlanDialog(item);
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(chargeActivityAdapter);

        // autoRefresh fires the refresh listener, so the first load runs through loadActivities
        // just like a manual pull.
        stlContent.autoRefresh();
    }

    private void showPlanDialog(ChargeActivityItem chargeActivityItem) {
        // Posted sticky before the dialog is shown, so a subscriber that registers after this post
        // still receives the item.
        EventBus.getDefault().postSticky(new ChargeActivityPlanDialogEvent(chargeActivityItem));
        ChargeActivityPlanDialog.newInstance().show(getParentFragmentManager(), "ChargeActivityPlanDialog");
    }

    private void getChargeActivityDetails(int id) {
        StationModel.getInstance().loadChargeActivityDetails(id).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String returnText) {

            }
        });
    }

    private void loadActivities() {
        // The refresh animation ends as soon as the request starts, not when the response arrives.
        stlContent.finishRefresh();
        StationModel.getInstance().loadChargeActivityList().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    // A malformed body throws fastjson's JSONException, which the catch below only
                    // logs, leaving the list as it was.
                    StationRechargeEventListResult result = JSON.parseObject(returnText, StationRechargeEventListResult.class);
                    // The no-login check comes before the success check, so a session-expired
                    // response always goes to noLoginCheck.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else if (result.isSuccess()) {
                        // isNotEmpty is false for both a null and an empty list, so either case
                        // takes the branch below.
                        if (CollectionUtils.isNotEmpty(result.getData())) {
                            chargeActivityAdapter.setNewInstance(result.getData());
                        } else {
                            //没有数据了
                            stlContent.finishRefreshWithNoMoreData();
                            // Passing null clears the rows, so the adapter can show the empty view
                            // set in initViews.
                            chargeActivityAdapter.setNewInstance(null);
                        }
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示支付方式选择框
     */
    private void showPayTypeDialog(final ChargeActivityItem item) {
        // With isDestroyOnDismiss set, each tap builds a new popup instead of reusing a dismissed
        // one.
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .moveUpToKeyboard(true)
                .isViewMode(false)
                .isDestroyOnDismiss(true)
                .asCustom(new PayTypeBottomDialog(getActivity(), new PayTypeBottomDialog.OnDialogClickListener() {
                    @Override
                    public void onWeiChatPay() {
                        // The pay type string is passed unchanged to eventRechargeAdd and sent to
                        // the server with the order.
                        showPayConfirmDialog(item, "WXPay");
                    }

                    @Override
                    public void onAliPay() {
                        showPayConfirmDialog(item, "aliPay");
                    }

                    @Override
                    public void onBankPay() {

                    }
                }))
                .show();
    }

    /**
     * Only the positive button leads to eventRechargeAdd; dismissing the dialog sends no request.
     */
    private void showPayConfirmDialog(ChargeActivityItem item, String payType) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认充值吗？")
                .setPositive(dialog -> {
                    eventRechargeAdd(item, payType);
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    private void eventRechargeAdd(ChargeActivityItem item, String payType) {
        // The animation started here is stopped in onFinish of the same request.
        loadingView.startAnimation();
        // The amount sent is the item's stationPayAmount, not a value the user types, together
        // with the item id and the chosen pay type.
        StationModel.getInstance().eventRechargeAdd(item.getId(), item.getStationPayAmount(), payType)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        JSONObject jsonObject;
                        try {
                            // This response is read with org.json rather than fastjson; a
                            // malformed body lands in the org.json catch below, which also shows a
                            // network failure.
                            jsonObject = new JSONObject(returnText);
                            // A response without a Result key is ignored with no message.
                            if (jsonObject.has("Result")) {
                                // Result 2 is the only branch that reads targetSys and PayArr and
                                // launches a payment; -1 goes to the login check and any other
                                // value shows Message.
                                if (jsonObject.getInt("Result") == 2) {
                                    String targetSys = jsonObject.getString("targetSys");
                                    JSONObject PayArr = jsonObject.getJSONObject("PayArr");
                                    // The channel is chosen from the server's targetSys, not from
                                    // the payType sent; a targetSys matching neither string
                                    // launches nothing.
                                    if (targetSys.equals("Alipay 2.0")) {
                                        UnifyPayRequest msg = new UnifyPayRequest();
                                        msg.payChannel = "04"; //支付渠道：04支付宝
                                        // The appPayRequest string from PayArr is passed to the
                                        // plugin as it stands.
                                        msg.payData = PayArr.getString("appPayRequest");
                                        UnifyPayPlugin.getInstance(getContext()).sendPayRequest(msg);
                                    } else if (targetSys.equals("WXPay")) {
                                        UnifyPayRequest msg = new UnifyPayRequest();
                                        msg.payChannel = "01"; //支付渠道：01微信
                                        msg.payData = PayArr.getString("appPayRequest");
                                        UnifyPayPlugin.getInstance(getContext()).sendPayRequest(msg);
                                    }
                                } else if (jsonObject.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(jsonObject.getString("Message"));
                                }
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the loading animation started at the top of eventRechargeAdd.
                        loadingView.stopAnimation();
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_charge_activity_limit;
    }
}
