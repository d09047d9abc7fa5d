/*
 * Lists the station's limited-time recharge activities and lets the user pay for one.
 * Pull-to-refresh calls loadActivities, and its callback parses the reply into the adapter. A
 * row's charge button opens a payment-type sheet, then a confirmation dialog, then sends the
 * recharge request. submitCall turns a Result of 2 into a request to UnifyPayPlugin. The plan
 * button hands its item to ChargeActivityPlanDialog through a sticky EventBus event posted before
 * the dialog is shown, and every callback uses the views and adapter created in initViews.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.ChargeActivityItem;
import android.fly.com.flystation.data.result.StationRechargeEventListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.PayTypeBottomDialog;
import android.fly.com.flystation.model.StationModel;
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
import com.blankj.utilcode.util.StringUtils;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChargeActivityLimitFragment extends BaseFragment {

    private SmartRefreshLayout stlContent;

    private RecyclerView rvContent;

    private LoadingView loadingView;

    private ChargeActivityAdapter chargeActivityAdapter;

    /**
     * Station pay kind copied from the logged-in user in initData; it stays 0 when getRowUser
     * returns null.
     */
    private int payKind;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static ChargeActivityLimitFragment newInstance() {
        Bundle bundle = new Bundle();
        ChargeActivityLimitFragment fragment = new ChargeActivityLimitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_charge_activity_limit;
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

        // Auto load-more is off because the activity list arrives in a single request with no page
        // index, so only pull-to-refresh reloads it.
        stlContent.setEnableAutoLoadMore(false);
        stlContent.setOnRefreshListener((v) -> loadActivities());

        chargeActivityAdapter = new ChargeActivityAdapter();
        // A row click requests details by the id of the item at the tapped position.
        chargeActivityAdapter.setOnItemClickListener((adapter, v, position) -> {
            getChargeActivityDetails(chargeActivityAdapter.getItem(position).getId());
        });
        // Only ids registered here reach the child-click listener, so a new button needs its id
        // both here and in the switch below.
        chargeActivityAdapter.addChildClickViewIds(R.id.tvCharge, R.id.tvPlan);
        chargeActivityAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ChargeActivityItem chargeActivityItem = chargeActivityAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.tvCharge:
                    showPayTypeDialog(chargeActivityItem);
                    break;
                case R.id.tvPlan:
                    showPlanDialog(chargeActivityItem);
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(chargeActivityAdapter);
        // autoRefresh fires the refresh listener, so the first load also goes through
        // loadActivities.
        stlContent.autoRefresh();
    }

    private void showPlanDialog(ChargeActivityItem chargeActivityItem) {
        // A sticky post stays available to subscribers that register after it, which is why it is
        // posted before the dialog is shown.
        EventBus.getDefault().postSticky(new ChargeActivityPlanDialogEvent(chargeActivityItem));
        ChargeActivityPlanDialog.newInstance().show(getParentFragmentManager(), "ChargeActivityPlanDialog");
    }

    private void getChargeActivityDetails(int id) {
        StationModel.getInstance().loadChargeActivityDetails(id, this::onChargeActivityDetailsGet);
    }

    private void onChargeActivityDetailsGet(String result) {

    }

    private void loadActivities() {
        // The refresh indicator is closed as soon as the request is sent, not when it returns, so
        // no failure path has to stop it.
        stlContent.finishRefresh();
        StationModel.getInstance().loadChargeActivityList(this::onChargeActivityListGet);
    }

    /**
     * A null or empty result counts as a network failure. Otherwise there are three outcomes: not
     * logged in runs the login check, success fills or empties the list, and any other reply shows
     * the server message.
     */
    private void onChargeActivityListGet(String result) {
        if (StringUtils.isEmpty(result)) {
            showNetworkFail();
            return;
        }

        try {
            StationRechargeEventListResult baseResult = JSON.parseObject(result, StationRechargeEventListResult.class);
            if (baseResult.isNoLogin()) {
                noLoginCheck();
                return;
            }

            if (baseResult.isSuccess()) {
                if (CollectionUtils.isNotEmpty(baseResult.getData())) {
                    // A non-empty list replaces all rows at once, because the whole list comes in
                    // one response.
                    chargeActivityAdapter.setNewInstance(baseResult.getData());
                } else {
                    // Empty data marks no more data, clears stale rows and shows an empty view
                    // with a no-activities message.
                    stlContent.finishRefreshWithNoMoreData();
                    chargeActivityAdapter.setNewInstance(null);
                    chargeActivityAdapter.setEmptyView(getEmptyView("暂无活动"));
                }
            } else {
                showShort(baseResult.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sheet is built on each tap and destroyed on dismiss, so nothing carries over between
     * openings. Each choice passes a fixed payType string on to the confirmation step.
     */
    private void showPayTypeDialog(ChargeActivityItem chargeActivityItem) {
        new XPopup.Builder(getContext())
                .hasShadowBg(true)
                .moveUpToKeyboard(true)
                .isViewMode(false)
                .isDestroyOnDismiss(true)
                .asCustom(new PayTypeBottomDialog(getActivity(), new PayTypeBottomDialog.OnDialogClickListener() {
                    @Override
                    public void onWeiChatPay() {
                        showPayConfirmDialog(chargeActivityItem, "WXPay");
                    }

                    @Override
                    public void onAliPay() {
                        showPayConfirmDialog(chargeActivityItem, "aliPay");
                    }

                    @Override
                    public void onBankPay() {

                    }
                })).show();
    }

    private void showPayConfirmDialog(ChargeActivityItem chargeActivityItem, String payType) {
        // The recharge request goes out only after the user confirms. The loading view runs from
        // that tap until the request's callback arrives.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认充值吗？")
                .setPositive((dialog) -> {
                    loadingView.startAnimation();
                    // Sends the item's id and its station pay amount together with the chosen pay
                    // type.
                    StationModel.getInstance().eventRechargeAdd(chargeActivityItem.getId(),
                            chargeActivityItem.getStationPayAmount(), payType, (result) -> {
                                loadingView.stopAnimation();
                                submitCall(result);
                            });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Expects a JSON object with an integer Result. A value of 2 hands PayArr.appPayRequest to the
     * payment plugin, -1 runs the login check, and anything else shows Message. A reply without
     * Result is ignored. returnStr must not be null, since isEmpty is called on it directly.
     */
    private void submitCall(final String returnStr) {
        if (!returnStr.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(returnStr);
                if (obj.has("Result")) {
                    if (obj.getInt("Result") == 2) {
                        String targetSys = obj.getString("targetSys");
                        JSONObject rowPayInfo = obj.getJSONObject("PayArr");

                        // The channel code is chosen by the server's targetSys, not by the payType
                        // the user picked. Any targetSys other than these two strings sends
                        // nothing to the plugin.
                        if (targetSys.equals("Alipay 2.0")) {
                            UnifyPayRequest msg = new UnifyPayRequest();
                            msg.payChannel = "04";
                            msg.payData = rowPayInfo.getString("appPayRequest");

                            UnifyPayPlugin.getInstance(getContext()).sendPayRequest(msg);
                        } else if (targetSys.equals("WXPay")) {
                            UnifyPayRequest msg = new UnifyPayRequest();
                            msg.payChannel = "01";
                            msg.payData = rowPayInfo.getString("appPayRequest");

                            UnifyPayPlugin.getInstance(getContext()).sendPayRequest(msg);
                        }
                    } else if (obj.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(obj.getString("Message"));
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                showNetworkFail();
            }
        } else {
            showNetworkFail();
        }
    }
}
