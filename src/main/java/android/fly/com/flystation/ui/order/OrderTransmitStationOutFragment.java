/*
 * Transfers one member order to another station. newInstance puts the order ID into the fragment
 * arguments, and initData reads it back. The target station arrives as a StationSearchEvent after
 * StationSearchFragment is opened, and the transfer type comes from a two-item list dialog.
 * Submitting checks the station, the order ID and the type in that order, asks for confirmation,
 * and shows a loading popup while OrderModel sends the request. It then parses the reply and
 * closes the fragment two seconds after a success.
 */
package android.fly.com.flystation.ui.order;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.event.StationSearchEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.ui.station.StationSearchFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderTransmitStationOutFragment extends BaseFragment {
    private LinearLayout llMain;
    private SettingBar sbStation;
    private SettingBar sbTransmitType;
    private EditText etMark;
    private Button btnSubmit;

    /**
     * Zero means no station has been chosen yet; submission is refused while it stays zero.
     */
    private int newStationID = 0;
    private String toName = null;
    /**
     * Stays -1 when the fragment was created without arguments or without the MemberOrderID key,
     * which blocks submission.
     */
    private int memberOrderID = -1;
    private int mTransmitType = -1; //1=只转单 2=转单又转客

    /**
     * Created on first use and reused for later submissions.
     */
    private LoadingPopupView loadingChangeOrderPopupView;

    public static OrderTransmitStationOutFragment newInstance(int memberOrderID) {
        Bundle args = new Bundle();
        args.putInt("MemberOrderID", memberOrderID);

        OrderTransmitStationOutFragment fragment = new OrderTransmitStationOutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread because it writes to a view; it stores the chosen station's ID and
     * name and shows the name on the station row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationSelect(StationSearchEvent event) {
        newStationID = event.getStationId();
        toName = event.getStationName();

        sbStation.setRightText(toName);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            memberOrderID = args.getInt("MemberOrderID", -1);
        }
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        sbStation = findViewById(R.id.sbStation);
        sbTransmitType = findViewById(R.id.sbTransmitType);
        etMark = findViewById(R.id.etMark);
        btnSubmit = findViewById(R.id.btnSubmit);

        llMain.setOnClickListener(view -> {

        });

        /*选择转出驿站*/
        sbStation.setOnClickListener(view -> {
            // The search fragment reports the chosen station through an event rather than a return
            // value, so its result arrives in onStationSelect.
            startFragment(new StationSearchFragment());
        });

        /*选择转出类型*/
        sbTransmitType.setOnClickListener(v -> {
            showTransmitDialog();
        });

        /*提交*/
        btnSubmit.setOnClickListener(view -> {
            // Hides the keyboard opened by the remark field before the confirmation dialog
            // appears.
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });
    }

    @Override
    protected String getTitle() {
        return "跨站转发";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_transmit_station_out;
    }

    private void showTransmitDialog() {
        XPopup.Builder builder = new XPopup.Builder(getContext());
        BasePopupView basePopupView = builder
                .maxHeight(800)
                .isDestroyOnDismiss(true)
                .asCenterList(
                        "请选择转出类型",
                        new String[]{"只转单", "转单又转客"},
                        (index, text) -> {
                            // List positions start at zero while the type codes start at 1, so the
                            // first item gives 1 and the second gives 2.
                            mTransmitType = (index + 1);
                            sbTransmitType.setRightText(text);
                        });
        basePopupView.show();
    }

    private void submitButtonOnClick() {
        if (newStationID == 0) {
            showShort("请选择水站！");
            return;
        }

        if (memberOrderID == -1) {
            showShort("请选择正确的订单ID");
            return;
        }

        if (mTransmitType == -1) {
            showShort("请选择转出类型");
            return;
        }

        // Nothing is sent until the user confirms; the loading popup is shown inside the positive
        // action, so it covers just the request.
        CommonDialog
                .newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive("确定", dialog -> {
                    showChangeOrderLoading();
                    OrderModel.getInstance()
                            .memberOrderTransmitAddNew(
                                    memberOrderID,
                                    newStationID,
                                    mTransmitType,
                                    getTextString(etMark),
                                    returnText -> {
                                        // Hides the popup before handling the reply so it closes
                                        // on every outcome, including an empty or unparsable
                                        // response.
                                        hideChangeOrderLoading();
                                        submitDataCall(returnText);
                                    });
                })
                .show(getParentFragmentManager(), "dialog");
    }

    public void submitDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }

        try {
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess()) {
                showShort(result.getMessage());
                // Delays closing by 2000 ms so the success message can be read before the fragment
                // goes away.
                postDelayed(() -> closeFragment(), 2000);
            } else if (result.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            showParseFail();
            e.printStackTrace();
        }
    }

    protected void showChangeOrderLoading() {
        if (loadingChangeOrderPopupView == null) {
            XPopup.Builder builder = new XPopup.Builder(getContext());
            // The first call builds and shows the popup in one step, and the lines after it then
            // run on that same instance; later calls skip creation and just show the same popup
            // again.
            loadingChangeOrderPopupView = (LoadingPopupView) builder
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("转单中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }

        loadingChangeOrderPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingChangeOrderPopupView.show();
    }

    protected void hideChangeOrderLoading() {
        if (loadingChangeOrderPopupView != null) {
            loadingChangeOrderPopupView.dismiss();
        }
    }
}
