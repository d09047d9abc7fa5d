/*
 * Shows and edits the delivery remark of one member address. newInstance stores the address id in
 * the fragment arguments, and initData copies it into memberAddressID. initViews binds the views
 * and starts the load, whose callback fills the name, address and remark fields. Submitting asks
 * for confirmation, sends the edited remark for the same id, and on success broadcasts an
 * OrderChangeEvent and closes the fragment two seconds later.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.MemberAddressMarkResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.order.event.OrderChangeEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class OrderAddressRemarksFragment extends BaseFragment {

    private LinearLayout llMain;
    private TextView tvMemberName, tvMemberAddress;
    private EditText etMark;
    private Button btnSubmit;
    /**
     * Both the load request and the save request send this id; it stays 0 when no arguments bundle
     * was set.
     */
    public int memberAddressID = 0;

    /**
     * 载入地址
     *
     * @param id id
     */
    public static OrderAddressRemarksFragment newInstance(
            int id) {
        // The key MemberAddressID must match the key that initData reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("MemberAddressID", id);
        OrderAddressRemarksFragment fragment = new OrderAddressRemarksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, so a bundle without the id behaves like no
            // bundle.
            memberAddressID = bundle.getInt("MemberAddressID");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_address_remarks;
    }

    @Override
    protected String getTitle() {
        return "送水备注";
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        tvMemberName = findViewById(R.id.tvMemberName);
        tvMemberAddress = findViewById(R.id.tvMemberAddress);
        etMark = findViewById(R.id.etMark);
        btnSubmit = findViewById(R.id.btnSubmit);

        llMain.setOnClickListener(v -> {

        });

        btnSubmit.setOnClickListener(v -> {
            // Hides the keyboard tied to the clicked button before the remark is validated and the
            // dialog opens.
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
        // The load is started only after every view is bound, because its callback writes into
        // those views.
        getMemberAddress();
    }

    private void getMemberAddress() {
        StationModel.getInstance().getMemberAddressMark(memberAddressID, (returnText) -> {
            // A null or empty reply is reported as a network failure and is never parsed.
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }
            try {
                MemberAddressMarkResult result = JSON.parseObject(returnText, MemberAddressMarkResult.class);
                if (result.isSuccess()) {
                    displayAddressMark(result.getData());
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }

    /**
     * 显示地址备注
     *
     * @param address address
     */
    private void displayAddressMark(MemberAddressMarkResult.RowMemberAddressDTO address) {
        // The parts are joined with no separators, so "A", "B", "C" and "D" display as "ABCD"; a
        // null part would appear as the text null.
        tvMemberAddress.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress());
        tvMemberName.setText(address.getName() + "  " + address.getMobile());
        // Only mark2 is loaded into the editable field, so it is the value the user changes and
        // submits.
        etMark.setText(address.getMark2());
    }

    public void submitButtonOnClick() {
        String mark = getTextString(etMark);
        // An empty remark stops here with a prompt, and no dialog is shown.
        if (StringUtils.isEmpty(mark)) {
            showShort("请输入备注！");
            return;
        }

        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(v -> {
                    // mark was captured when submit was tapped, so edits made while the dialog is
                    // open are not sent.
                    StationModel.getInstance().changeMemberAddressMark(memberAddressID, mark, this::submitDataCall);
                }).show(getParentFragmentManager(), "CommonDialog");
    }

    private void submitDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            // The save reply is parsed with the same result type as the load, but only its success
            // flag and message are used.
            MemberAddressMarkResult result = JSON.parseObject(returnText, MemberAddressMarkResult.class);
            if (result.isSuccess()) {
                showShort("修改备注成功");
                // Subscribers learn that order data changed and can refresh before this fragment
                // closes.
                EventBus.getDefault().post(new OrderChangeEvent());
                // The 2000 ms delay lets the success message show before the fragment closes.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeFragment();
                    }
                }, 2000);
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }
}
