/*
 * Lets the station request a cash withdrawal to a bank card. initViews shows the card details and,
 * as the available balance, Amount1Left from the station's money array. The card details come from
 * the user's wallet when IsStationWallet is 1, and otherwise from the station. The submit button
 * validates the amount against that balance, asks for confirmation in a CommonDialog, and then
 * calls StationModel.cashAdd behind a loading popup. submitCall parses the reply and, on success,
 * posts CrashApplyChangeEvent on the default EventBus for its subscribers.
 */
package android.fly.com.flystation.ui.account;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.account.event.CrashApplyChangeEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.ClearEditText;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CashApplyBankFragment extends BaseFragment {
    private TextView tvBankName;
    private TextView tvuserName;
    private TextView tvBankNum;
    private Button btnSubmit;
    private TextView tvTotalLeft;
    private ClearEditText etAmount;
    private LoadingPopupView commitLoading;

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static CashApplyBankFragment newInstance() {
        Bundle args = new Bundle();
        CashApplyBankFragment fragment = new CashApplyBankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_cash_apply_bank;
    }

    @Override
    protected void initViews(View view) {
        tvBankName = findViewById(R.id.tvBankName);
        tvuserName = findViewById(R.id.tvuserName);
        tvBankNum = findViewById(R.id.tvBankNum);
        tvTotalLeft = findViewById(R.id.tvTotalLeft);
        etAmount = findViewById(R.id.etAmount);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonClick();
        });
        // With a station wallet, the wallet's bank name, account name and card number are shown.
        // Otherwise the station's own bank fields are shown.
        if (getRowUser().getIsStationWallet() == 1) {
            RowUser.RowWalletDTO walletDTO = getRowUser().getRowWallet();
            tvBankName.setText(walletDTO.getBankName());
            tvuserName.setText(walletDTO.getCustName());
            tvBankNum.setText(walletDTO.getCardNum());
        } else {
            RowStation rowStation = getRowStation();
            tvBankName.setText(rowStation.getStationUserBankName());
            tvuserName.setText(rowStation.getStationUserName());
            tvBankNum.setText(rowStation.getStationUserBankNum());
        }
        RowStation.StationMoneyArrDTO moneyArr = getRowStation().getStationMoneyArr();
        // Shows Amount1Left rather than TotalLeft, which is the same value submitButtonClick
        // compares the request against.
        tvTotalLeft.setText("" + moneyArr.getAmount1Left());
    }

    private void submitButtonClick() {
        String amountStr = getTextString(etAmount);
        if (StringUtils.isEmpty(amountStr)) {
            showShort("请输入提款金额！");
            etAmount.requestFocus();
            return;
        }
        // The money array is read again at click time from the cached station, so the limit is the
        // balance from the last refresh.
        RowStation.StationMoneyArrDTO moneyArr = getRowStation().getStationMoneyArr();
        // The input is parsed with Double.parseDouble; text that isn't a number throws
        // NumberFormatException here, which is handled like an empty entry.
        double amount;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
            showShort("请输入提款金额！");
            etAmount.requestFocus();
            return;
        }
        // Zero and negative amounts are rejected; for example, "0" and "-5" both stop here.
        if (amount <= 0) {
            showShort("提款金额不能为0，请检查！");
            etAmount.requestFocus();
            return;
        }
        // An amount equal to the balance is allowed. With 100 left, 100 passes and 100.01 is
        // rejected.
        if (amount > moneyArr.getAmount1Left()) {
            showShort("水站可用资金不足，申请失败！");
            etAmount.requestFocus();
            return;
        }
        // Nothing is sent until the positive button is tapped; the lambda captures the validated
        // amount.
        CommonDialog.newInstance().setTitle("操作提示")
                .setMessage("确认提交申请吗？")
                .setPositive(view -> {
                    showCommitLoading();
                    StationModel.getInstance().cashAdd(amount, returnText -> {
                        hideCommitLoading();
                        submitCall(returnText);
                    });
                }).show(getParentFragmentManager(), "submit");
    }

    /**
     * @param returnText 服务器返回json数据
     */
    private void submitCall(final String returnText) {
        // An empty reply counts as a network failure. Result 1 updates the user, shows Message and
        // posts the change event. -1 goes to noLoginCheck, and any other value shows Message. A
        // JSONException is only logged.
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        changeRowUser(jsonObject);
                        showShort(jsonObject.getString("Message"));
                        EventBus.getDefault().post(new CrashApplyChangeEvent());
                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void showCommitLoading() {
        if (commitLoading == null) {
            // Built once and reused; neither the back key nor a touch outside can close it while a
            // request is running.
            commitLoading = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar).show();
        }
        commitLoading.setStyle(LoadingPopupView.Style.ProgressBar);
        commitLoading.show();
    }

    protected void hideCommitLoading() {
        // Guarded so a hide before any show does nothing.
        if (commitLoading != null) {
            commitLoading.dismiss();
        }
    }
}
