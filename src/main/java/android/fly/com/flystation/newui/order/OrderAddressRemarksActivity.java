/*
 * Shows one member address and lets the user edit its note (mark2). start passes the address ID as
 * an intent extra and initData reads it. initViews wires the button and then fetches the current
 * address, so the note field is pre-filled. Saving needs a non-empty note and a confirmed dialog;
 * on success it posts OrderChangeEvent and finishes the screen after two seconds. Both requests
 * register their Disposable through addDisposable and report a response that cannot be parsed with
 * showParseFail.
 */
package android.fly.com.flystation.newui.order;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.MemberAddressMarkResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.order.event.OrderChangeEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class OrderAddressRemarksActivity extends BaseActivity {
    private TextView tvMemberName,tvMemberAddress;
    private EditText etMark;
    private Button btnSubmit;
    /**
     * Stays 0 when the intent is null or carries no MemberAddressID extra.
     */
    public int memberAddressID = 0;
    public static void start(Fragment fragment, int memberAddressID) {
        Intent intent = new Intent(fragment.getActivity(), OrderAddressRemarksActivity.class);
        intent.putExtra("MemberAddressID", memberAddressID);
        fragment.startActivity(intent);
    }

    @Override
    protected void initViews() {
        tvMemberName = findViewById(R.id.tvMemberName);
        tvMemberAddress = findViewById(R.id.tvMemberAddress);
        etMark = findViewById(R.id.etMark);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The soft keyboard is hidden before validation, so the toast or the confirmation dialog
        // opens with the keyboard closed.
        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
        // The fetch reads memberAddressID, so initData must already have set it; otherwise the
        // request is made for ID 0.
        getMemberAddress();
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            memberAddressID = getIntent().getIntExtra("MemberAddressID", 0);
        }
    }

    private void getMemberAddress(){
        StationModel.getInstance()
                .getMemberAddressMark(memberAddressID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberAddressMarkResult result = JSON.parseObject(returnText, MemberAddressMarkResult.class);
                            // A parsed response with isSuccess false only shows the server
                            // message; the fields keep whatever they held before.
                            if(result.isSuccess()){
                                displayAddressMark(result.getData());
                            }else{
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void displayAddressMark(MemberAddressMarkResult.RowMemberAddressDTO address){
        // The parts are joined with no separator, so province, city, district and street run
        // together as one string.
        tvMemberAddress.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress());
        tvMemberName.setText(address.getName() + "  " +  address.getMobile());
        // The existing note is written into the edit field, so the user changes the current value
        // rather than typing it again.
        etMark.setText(address.getMark2());
    }

    public void submitButtonOnClick(){
        String mark = getTextString(etMark);
        // StringUtils.isEmpty rejects only null or zero-length text, so a note of spaces passes.
        // An empty note cannot be saved from this screen.
        if(StringUtils.isEmpty(mark)){
            showShort("请输入备注！");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> submitDataCall(StationModel.getInstance().changeMemberAddressMark(memberAddressID, mark)))
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * Parses the reply to any passed request as MemberAddressMarkResult and reacts only to its
     * success flag and message.
     */
    private void submitDataCall(Observable<String> request){
        request.subscribe(new ToastObserver<String>() {
            @Override
            
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(String s) {
                try {
                    MemberAddressMarkResult result = JSON.parseObject(s, MemberAddressMarkResult.class);
                    if(result.isSuccess()){
                        showShort("修改备注成功");
                        // The event is posted before the delayed finish, so listeners are told of
                        // the change while this screen is still open.
                        EventBus.getDefault().post(new OrderChangeEvent());
                        // The screen closes 2000 ms after the success toast is shown.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }else{
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });

    }
    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_address_remarks;
    }

    @Override
    protected String getNavTitle() {
        return "送水备注";
    }
}
