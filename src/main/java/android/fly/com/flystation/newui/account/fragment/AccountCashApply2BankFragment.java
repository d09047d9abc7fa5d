/*
 * Lets the user request a withdrawal of station funds to a bank account. initData reads the
 * current user once, and showCashInfo displays the payee bank details and the remaining available
 * amount. submit checks the amount in order: empty, not a number, zero or less, then more than is
 * available. Only after the user confirms does cashAdd send the request. On Result 1 the user is
 * rebuilt from the response and the screen is redrawn; -1 goes to noLoginCheck, and any other
 * result shows the server's message.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.StringUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCashApply2BankFragment extends BaseNewFragment {

    private TextView tvBankName;
    private TextView tvUserName;
    private TextView tvBankNum;
    private TextView tvTotalLeft;
    private AppCompatEditText etAmount;
    private Button btSubmit;

    /**
     * The user shown on screen; it is replaced by the value changeRowUser builds after a
     * successful request.
     */
    private RowUser rowUser;

    public static AccountCashApply2BankFragment newInstance() {
        Bundle args = new Bundle();
        AccountCashApply2BankFragment fragment = new AccountCashApply2BankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        rowUser = getRowUser();
    }

    @Override
    protected void initViews(View rootView) {
        tvBankName = findViewById(R.id.tvBankName);
        tvUserName = findViewById(R.id.tvUserName);
        tvBankNum = findViewById(R.id.tvBankNum);
        tvTotalLeft = findViewById(R.id.tvTotalLeft);
        etAmount = findViewById(R.id.etAmount);
        btSubmit = findViewById(R.id.btSubmit);

        btSubmit.setOnClickListener(v -> {
            submit();
        });

        showCashInfo(rowUser);
    }

    private void showCashInfo(RowUser rowUser) {
        // A missing user or station leaves every field as laid out.
        if (rowUser == null || rowUser.getRowStation() == null) {

        } else {
            // An isStationWallet value of 1 takes the bank details from the wallet; any other
            // value takes them from the station's own bank fields.
            if (rowUser.getIsStationWallet() == 1) {
                RowUser.RowWalletDTO walletDTO = getRowUser().getRowWallet();
                tvBankName.setText(walletDTO.getBankName());
                tvUserName.setText(walletDTO.getCustName());
                tvBankNum.setText(walletDTO.getCardNum());
            }else {
                RowStation rowStation = rowUser.getRowStation();
                tvBankName.setText(rowStation.getStationUserBankName());
                tvUserName.setText(rowStation.getStationUserName());
                tvBankNum.setText(rowStation.getStationUserBankNum());
            }

            RowStation.StationMoneyArrDTO stationMoneyArr = rowUser.getRowStation().getStationMoneyArr();
            // The same amount1Left figure is the limit that submit checks against.
            tvTotalLeft.setText(stationMoneyArr.getAmount1Left() + "");
        }
    }

    private void submit() {
        String amountString = getTextString(etAmount);

        if (StringUtils.isEmpty(amountString)) {
            showShort("请输入提款金额！");
            etAmount.requestFocus();
            return;
        }

        // A value that does not parse as a number, such as ".", is rejected.
        double amountNum;
        try {
            amountNum = Double.parseDouble(amountString);
        } catch (NumberFormatException e) {
            showShort("请输入正确的提款金额！");
            etAmount.requestFocus();
            return;
        }
        // Needed because strings such as "-5" or "0" parse fine.
        if (amountNum <= 0) {
            showShort("提款金额不能为0，请检查！");
            etAmount.requestFocus();
            return;
        }

        // Only an amount strictly greater than amount1Left is rejected. With 500 available, 600
        // fails and 500 passes.
        if (amountNum > getRowStation().getStationMoneyArr().getAmount1Left()) {
            showShort("水站可用资金不足，申请失败！");
            etAmount.requestFocus();
            return;
        }

        // Nothing is sent until the confirm dialog's positive action runs cashAdd with the
        // validated amount.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认提交申请吗？")
                .setPositive(dialog -> {
                    cashAdd(amountNum);
                })
                .show(getParentFragmentManager(), "submit");
    }

    private void cashAdd(double amountNum) {
        // The loading indicator stays visible until onFinish hides it.
        showLoading();
        StationModel.getInstance().cashAdd(amountNum)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is handed to addDisposable, which ties it to this
                        // fragment.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A response with no Result key is ignored: no message is shown and
                            // nothing is updated.
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    // rowUser is replaced before showCashInfo runs, so the redrawn
                                    // details come from the response rather than the old snapshot.
                                    rowUser = changeRowUser(jsonObject);
                                    clearInput();
                                    showCashInfo(rowUser);
                                } else if (jsonObject.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(jsonObject.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not JSON, when Result is not an int, or
                            // when Message is missing, because org.json's getters throw
                            // JSONException in those cases.
                            showParseFail();
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void clearInput() {
        etAmount.setText("");
    }

    /**
     * Only a null or empty reply triggers the network-failure message; any other text does
     * nothing.
     */
    private void submitCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_account_cash_apply_2_bank;
    }
}
