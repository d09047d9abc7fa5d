/*
 * A form that saves one bucket record: a member address, a quantity, a type chosen by radio
 * button, and the delivery worker. The address arrives as a MemberAddressSearchEvent from
 * MemberAddressSearchListFragment, and the worker as a StationWorkerSearchEvent from
 * StationWorkerSearchFragment. Each event is stored in fields and shown in text views, and
 * initData makes the logged-in user the default worker. Submitting validates the fields, asks for
 * confirmation in a CommonDialog, and sends the record through
 * MemberModel.addOrderBucketOperation. On success it posts MemberOrderBucketChangeEvent, so the
 * list screen reloads, then closes.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.event.MemberAddressSearchEvent;
import android.fly.com.flystation.data.event.MemberOrderBucketChangeEvent;
import android.fly.com.flystation.data.event.StationWorkerSearchEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.MemberModel;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderBucketAddFragment extends BaseFragment {
    private LinearLayout llMain, llMemberAddress, llStationWorker;
    private TextView tvMemberAddress, tvMemberName, tvStationWorker;
    private RadioGroup rgType;
    private EditText etQuantity;
    private Button btnSubmit;
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * Taken from the arguments, or 0 when there are none. Picking an address replaces it with that
     * address's member.
     */
    private int memberID = 0;
    private static final String ARG_TO_QUERY_MEMBER_ID = "_ARG_TO_QUERY_MEMBER_ID_";

    public static OrderBucketAddFragment newInstance(int memberID) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TO_QUERY_MEMBER_ID, memberID);
        OrderBucketAddFragment fragment = new OrderBucketAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This factory leaves the arguments null, so memberID stays 0 until an address is picked.
     */
    public static OrderBucketAddFragment newInstance() {
        return new OrderBucketAddFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelect(MemberAddressSearchEvent event) {
        // The selected address decides the member, even when a different memberID came in the
        // arguments.
        memberID = event.getMemberID();
        mAddress = event.getAddress();
        mAddressID = event.getAddressId();
        tvMemberName.setText(event.getMemberName() + " " + event.getMemberMobile());
        tvMemberAddress.setText(event.getAddress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationWorkerSelect(StationWorkerSearchEvent event) {
        stationWorkerID = event.getStationWorkerID();
        stationWorkerName = event.getStationWorkerName();
        stationWorkerMobile = event.getStationWorkerMobile();
        tvStationWorker.setText(event.getStationWorkerName() + " " + event.getStationWorkerMobile());
    }

    @Override
    protected void initData() {
        // The logged-in user fills the worker fields, so the worker check in submitButtonOnClick
        // passes unless the user's id is 0.
        RowUser user = getRowUser();
        if (getArguments() != null) {
            memberID = getArguments().getInt(ARG_TO_QUERY_MEMBER_ID, 0);
        }
        stationWorkerID = user.getId();
        stationWorkerName = user.getName();
        stationWorkerMobile = user.getMobile();
    }

    @Override
    protected void initViews(View view) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        llMemberAddress = (LinearLayout) findViewById(R.id.llMemberAddress);
        tvMemberAddress = (TextView) findViewById(R.id.tvMemberAddress);
        tvMemberName = (TextView) findViewById(R.id.tvMemberName);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        etQuantity = (EditText) findViewById(R.id.etQuantity);
        llStationWorker = (LinearLayout) findViewById(R.id.llStationWorker);
        tvStationWorker = (TextView) findViewById(R.id.tvStationWorker);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Consume clicks on the root layout
        llMain.setOnClickListener(v -> {
        });
        tvStationWorker.setText(stationWorkerName + "  " + stationWorkerMobile);
        // mType is 0 for rbOwn and 1 for rbReturn. If no button is ever checked, it keeps its
        // default of 0.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.rbOwn == checkedId) {
                mType = 0;
            } else if (R.id.rbReturn == checkedId) {
                mType = 1;
            }
        });
        llMemberAddress.setOnClickListener(view1 -> {
            // The search receives the current memberID, which is 0 if neither the arguments nor a
            // selection set it.
            startFragment(MemberAddressSearchListFragment.newInstance(memberID));
        });
        llStationWorker.setOnClickListener(view1 -> {
            startFragment(new StationWorkerSearchFragment());
        });
        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
    }

    /**
     * Hides the keyboard in case the quantity field still holds focus as the screen goes away.
     */
    @Override
    public void onDestroy() {
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    /**
     * The checks run in order: address chosen, quantity entered, worker id non-zero, then quantity
     * parses as an int. The first failure shows its message and stops. For example, "12" becomes
     * 12, "1.5" or "abc" fail to parse, and "-3" parses and passes.
     */
    private void submitButtonOnClick() {
        if (StringUtils.isEmpty(mAddress)) {
            showShort("请选择用户地址！");
            return;
        }
        final String quantity = getTextString(etQuantity);
        if (StringUtils.isEmpty(quantity)) {
            showShort("请输入数量！");
            return;
        }
        if (stationWorkerID == 0) {
            showShort("请选择送水员！");
            return;
        }
        // Declared final so the dialog lambda can capture the parsed value.
        final int quantityValue;
        try {
            quantityValue = Integer.parseInt(quantity);
        } catch (NumberFormatException e) {
            showShort("请输入正确的数量！");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    // The loading popup covers the request. The reply callback hides it before
                    // handling the result.
                    showConfirmLoading();
                    MemberModel.getInstance().addOrderBucketOperation(memberID,
                            mAddressID,
                            mAddress,
                            stationWorkerID,
                            quantityValue,
                            mType,
                            returnText -> {
                                hideConfirmLoading();
                                submitDataCall(returnText);
                            });
                    // The dialog closes as soon as the request is sent; it does not wait for the
                    // reply.
                    dialog.dismiss();
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Handles the save reply. An empty reply counts as a network failure; success notifies
     * listeners and closes; a not-logged-in reply goes to noLoginCheck; any other failure shows
     * the server's message; unparseable text shows a parse failure.
     */
    private void submitDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
            if (commonResult.isSuccess()) {
                // Posting before closing lets MemberOrderBucketFragment refresh its list as this
                // screen leaves.
                EventBus.getDefault().post(new MemberOrderBucketChangeEvent());
                closeFragment();
            } else if (commonResult.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(commonResult.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * Builds the popup on the first call and reuses it afterwards. Each call resets the style and
     * shows it again.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar);
            loadingConfirmPopupView.show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_add;
    }

    @Override
    protected String getTitle() {
        return "新增空桶记录";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Selection state filled by the event handlers and initData. An empty mAddress blocks
     * submitting until an address is picked.
     */
    private String mAddress, mAddressID, stationWorkerName, stationWorkerMobile;
    private int stationWorkerID = 0;
    /**
     * Defaults to 0, the same value rbOwn selects.
     */
    private int mType;
}
