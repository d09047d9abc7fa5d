/*
 * Submits a transfer of station funds to another account. The user first picks the other side's
 * account type from a bottom list. Then the user opens AccountSelectTransferAccountActivity with
 * that type, and the chosen account comes back through an EventBus event. submit checks login, the
 * amount, the chosen account and the available balance, then asks for confirmation before calling
 * StationModel.transferAdd. On Result 1 it shows the message, clears every input and shows the
 * available amount from the user returned by changeRowUser. Result -1 runs the login check.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationToUserItem;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.account.AccountSelectTransferAccountActivity;
import android.fly.com.flystation.newui.account.event.AccountsTransferSelectEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.ClearEditText;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金转帐--转帐提交
 */
public class AccountTransferFragment extends BaseNewFragment {
    public static AccountTransferFragment newInstance() {
        
        Bundle args = new Bundle();
        
        AccountTransferFragment fragment = new AccountTransferFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private SettingBar sbTransferType;
    private SettingBar sbTransferAccount;
    private TextView tvAllowAmount;
    private ClearEditText etAmount;
    private ClearEditText etMark;
    private Button btnSubmit;
    /**
     * The chosen label itself is the account type: it is passed to the account picker and sent
     * with the transfer request.
     */
    private final String[] ACCOUNT_TYPE=new String[]{"配送站","承运人"};
    /**
     * Null until a type is picked, and reset by clearInput; the account picker will not open while
     * it is empty.
     */
    private String accountType=null;
    /**
     * Set only by onAccountSelect and cleared by clearInput; submit refuses to continue while it
     * is null.
     */
    private StationToUserItem selectUser;
    /**
     * Runs on the main thread because it writes to the setting bar. The bar text is the picked
     * item's name and user name, one per line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountSelect(AccountsTransferSelectEvent event){
        selectUser=event.getItem();
        sbTransferAccount.setRightText(selectUser.getName()+"\n"+selectUser.getUserName()+"\n"+selectUser.getUserName());
    }
    @Override
    protected int getContentViewId() {
        return R.layout.fg_account_transfer;
    }

    /**
     * Turns on EventBus registration in the base fragment, which onAccountSelect needs to receive
     * the picker's result.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews(View rootView) {
        sbTransferType=findViewById(R.id.sbTransferType);
        sbTransferAccount=findViewById(R.id.sbTransferAccount);
        tvAllowAmount=findViewById(R.id.tvAllowAmount);
        etAmount=findViewById(R.id.etAmount);
        etMark=findViewById(R.id.etMark);
        btnSubmit=findViewById(R.id.btnSubmit);

        sbTransferType.setOnClickListener(v->{
            showTypeDialog();
        });
        sbTransferAccount.setOnClickListener(v->{
            // The type has to be chosen first because the picker is started with it.
            if (StringUtils.isEmpty(accountType)){
                showShort("请先选择对方账户类型");
                return;
            }
            AccountSelectTransferAccountActivity.start(getThis(),accountType);
        });

        btnSubmit.setOnClickListener(v -> { submit(); });

        // Shows the available amount from the user already held when the view opens.
        showAllowAmount(getRowUser());
    }
    private void showTypeDialog(){
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("选择类型", ACCOUNT_TYPE, null, (position, text) -> {
                    accountType=text;
                    sbTransferType.setRightText(text);
                })
                .show();
    }
    /**
     * Shows amount1Left with a yuan suffix. A null user or station leaves the label as it was.
     */
    public void showAllowAmount(RowUser rowUser){
        if (rowUser!=null){
            if (rowUser.getRowStation()!=null){
                tvAllowAmount.setText(rowUser.getRowStation().getStationMoneyArr().getAmount1Left()+"元");
            }
        }
    }
    /**
     * Also clears the account type, so the next transfer starts again from choosing a type.
     */
    public void clearInput(){
        etAmount.setText("");
        etMark.setText("");
        selectUser=null;
        sbTransferAccount.setRightText("");
        accountType=null;
        sbTransferType.setRightText("");
    }
    /**
     * Checks run in order: logged-in station, amount present and numeric, amount above zero,
     * account chosen, amount within the limit. The first check that fails shows its message and
     * stops.
     */
    public void submit(){
        RowStation rowStation=getRowStation();
        if (rowStation==null){
            noLoginCheck();
            return;
        }
        final String amountStr=getTextString(etAmount);
        if (StringUtils.isEmpty(amountStr)){
            showShort("请输入转账金额！");
            etAmount.requestFocus();
            return;
        }else{
            double amount;
            // Text that is not a number gets the same message as an empty field.
            try {
                amount=Double.parseDouble(amountStr);
            }catch (NumberFormatException e){
                showShort("请输入转账金额！");
                etAmount.requestFocus();
                return;
            }
            // Rejects both zero and negative amounts.
            if (amount<=0){
                showShort("转账金额不能为0，请检查！");
                etAmount.requestFocus();
                return;
            }
        }
        if (selectUser==null){
            showShort("请选择对方信息！");
            return;
        }
        RowStation.StationMoneyArrDTO stationMoneyArr=rowStation.getStationMoneyArr();
        double maxAmount;
        // The limit depends on the station's amount2Cash flag. For example, with totalLeft 500 and
        // amount1Left 300, an entry of 400 passes only when the flag is 1, even though the label
        // always shows amount1Left.
        if (rowStation.getAmount2Cash()==1){
            maxAmount=stationMoneyArr.getTotalLeft();;
        }else{
            maxAmount=stationMoneyArr.getAmount1Left();;
        }

        // Parsing again cannot fail here, because the same string already parsed above.
        if (Double.parseDouble(amountStr)>maxAmount){
            showShort("可转出资金不足，申请失败！");
            etAmount.requestFocus();
            return;
        }

        // The amount string is fixed at submit time. The remark is read only when the user
        // confirms.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认提交申请吗？")
                .setPositive(v->{
                    transferAdd(selectUser.getId(),accountType,getCurrentStationId(),amountStr,getTextString(etMark));
                })
                .show(getParentFragmentManager(),"submit");
    }
    /**
     * Shows the loading indicator for the request; onFinish hides it.
     */
    private void transferAdd(String id,String accountType,int currentStationId,String ammount,String mark){
        showLoading();
        StationModel.getInstance().transferAdd(id,accountType,currentStationId,ammount, mark).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base fragment so it is tracked with its other
                // disposables.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {

                try {
                    JSONObject jsonObject=new JSONObject(returnText);
                    // A reply without a Result key is ignored and shows no message.
                    if (jsonObject.has("Result")){
                        if (jsonObject.getInt("Result")==1){
                            // The RowUser from changeRowUser feeds showAllowAmount after the
                            // inputs are cleared; if it is null or has no station, the label keeps
                            // its old value.
                            RowUser rowUser=changeRowUser(jsonObject);
                            showShort(jsonObject.getString("Message"));
                            clearInput();
                            showAllowAmount(rowUser);
                        }else if (jsonObject.getInt("Result")==-1){
                            noLoginCheck();
                        }else{
                            showShort(jsonObject.getString("Message"));
                        }
                    }
                }catch (JSONException e){
                    // Any org.json failure, such as text that is not JSON or a missing Message,
                    // shows a parse failure instead of a result.
                    showParseFail();
                    e.printStackTrace();
                }

            }
        });
    }
    private void transferAddCall(@NonNull String returnText){
        if (StringUtils.isEmpty(returnText)){
            showNetworkFail();
        }
    }
}
