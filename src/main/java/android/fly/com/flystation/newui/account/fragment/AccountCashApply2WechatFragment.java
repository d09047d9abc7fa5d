/*
 * Lets the signed-in user withdraw money from the station balance to a WeChat account. initViews
 * binds the views, asks the server for the WeChat avatar and nickname, and fills in the remaining
 * balance and station user name from the cached station row. submit checks the typed amount
 * against a fixed range and the available balance, then asks for confirmation before weChatPay
 * sends the request. On a Result of 1, the response is turned into a new user row whose station
 * data redraws the balance. In both responses a Result of -1 goes to noLoginCheck.
 */
package android.fly.com.flystation.newui.account.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.util.ImageLoader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.ClearEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCashApply2WechatFragment extends BaseNewFragment {

    private CircleImageView civUserPhoto;
    private TextView tvNickName;
    private TextView tvName;
    private TextView tvTotalLeft;
    private ClearEditText etAmount;
    private Button btnSubmit;

    /**
     * The Bundle stays empty because none of the shown code reads fragment arguments.
     */
    public static AccountCashApply2WechatFragment newInstance() {
        Bundle args = new Bundle();
        AccountCashApply2WechatFragment fragment = new AccountCashApply2WechatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_account_cash_apply_2_wechat;
    }

    @Override
    protected void initViews(View rootView) {
        civUserPhoto = findViewById(R.id.civUserPhoto);
        tvNickName = findViewById(R.id.tvNickName);
        tvName = findViewById(R.id.tvName);
        tvTotalLeft = findViewById(R.id.tvTotalLeft);
        etAmount = findViewById(R.id.etAmount);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The profile request runs asynchronously, so the balance from getRowStation appears at
        // once and the avatar and nickname fill in when the response arrives.
        getWeChatPayInfo();
        showCashInfo(getRowStation());
        btnSubmit.setOnClickListener(v -> submit());
    }

    /**
     * Called after a successful withdrawal so the amount just sent does not stay in the field.
     */
    public void clearInput() {
        etAmount.setText("");
    }

    /**
     * With a null station the views are left as they are and only noLoginCheck runs. The station's
     * money object is read without a null check. This runs once at start-up and again with the
     * refreshed station after a withdrawal.
     */
    public void showCashInfo(RowStation rowStation) {
        if (rowStation == null) {
            noLoginCheck();
            return;
        }
        RowStation.StationMoneyArrDTO sm = rowStation.getStationMoneyArr();
        // Concatenating with an empty string turns the number into display text, so a balance of
        // 25.5 is shown as "25.5".
        tvTotalLeft.setText(sm.getAmount1Left() + "");
        tvName.setText(rowStation.getStationUserName());
    }

    public void submit() {
        String amount = getTextString(etAmount);
        if (StringUtils.isEmpty(amount)) {
            showShort("请输入提现金额！");
            etAmount.requestFocus();
            return;
        }
        RowStation.StationMoneyArrDTO sm = getRowStation().getStationMoneyArr();
        // Values of 1 or less are rejected while 10000 itself is allowed, so 1.5 passes and 1
        // fails. A non-numeric entry, such as ".", is rejected too.
        double amountNum;
        try {
            amountNum = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            showShort("请输入2~10000的金额！");
            etAmount.requestFocus();
            return;
        }
        if (amountNum <= 1 || amountNum > 10000) {
            showShort("请输入2~10000的金额！");
            etAmount.requestFocus();
            return;
        }
        // The range check alone does not cover the balance. With 50 left, 60 passes the range
        // check but fails here, while exactly 50 is accepted.
        double amountLeft = sm.getAmount1Left();
        if (amountNum > amountLeft) {
            showShort("可用资金不足，申请失败！");
            etAmount.requestFocus();
            return;
        }
        // The confirmed request sends the amount string exactly as typed, not the parsed double,
        // so an entry like "05" goes to the server unchanged.
        CommonDialog.newInstance().setTitle("操作提示")
                .setMessage("确认提现吗？")
                .setPositive(dialog -> weChatPay(amount))
                .show(getParentFragmentManager(), "submitDialog");
    }
    
    /**
     * The loading indicator stays up until onFinish, whatever the outcome.
     */
    private void weChatPay(String ammount) {
        showLoading();
        StationModel.getInstance().weChatPay(getStationID(), ammount).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String returnData) {
                // A response with no Result key changes nothing on screen, and a malformed body is
                // only printed to the log.
                try {
                    JSONObject object = new JSONObject(returnData);
                    if (object.has("Result")) {
                        if (object.getInt("Result") == 1) {
                            // changeRowUser builds the updated user from the response, and its
                            // station row supplies the new balance shown below.
                            RowUser rowUserNew = changeRowUser(object);
                            showShort(object.getString("Message"));
                            clearInput();
                            //更新提现信息
                            showCashInfo(rowUserNew.getRowStation());
                        } else if (object.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(object.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * This request shows no loading indicator. It expects a WeChatInfo object holding headimgurl
     * and nickname. If either key is missing, getString throws, the exception is only logged, and
     * neither view is updated.
     */
    public void getWeChatPayInfo() {
        StationModel.getInstance().getWeChatPayInfo().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnData) {
                try {
                    JSONObject object = new JSONObject(returnData);
                    if (object.has("Result")) {
                        if (object.getInt("Result") == 1) {
                            String headimgurl = object.getJSONObject("WeChatInfo").getString("headimgurl");
                            String nickname = object.getJSONObject("WeChatInfo").getString("nickname");
                            showWechatInfo(headimgurl, nickname);
                        } else if (object.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(object.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * The avatar is loaded only for a non-empty URL, with image_default as the placeholder while
     * it loads. The nickname is set in every case, even when it is empty.
     */
    private void showWechatInfo(String headimgurl, String nickname) {
        if (!StringUtils.isEmpty(headimgurl)) {
            ImageLoader.with(getThis())
                    .load(headimgurl)
                    .placeholder(R.drawable.image_default)
                    .into(civUserPhoto);
        }
        tvNickName.setText(nickname);
    }
}
