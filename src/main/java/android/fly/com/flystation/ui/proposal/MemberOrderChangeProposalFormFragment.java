/*
 * Collects a station choice, a start and end date and a remark, then submits them as a member
 * order change proposal through StationModel. initViews seeds both dates with today's yyyy-MM-dd
 * string and wires up the date pickers, the station search screen and the submit button. The
 * chosen station comes back later as a StationSearchEvent over EventBus, and onStationSelect
 * stores it in newStationID and toName. Submitting checks that a station is set and that the start
 * is not after the end, asks for confirmation, then shows a blocking popup until the server reply
 * is handled.
 */
package android.fly.com.flystation.ui.proposal;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.event.StationSearchEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.ui.station.StationSearchFragment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberOrderChangeProposalFormFragment extends BaseFragment {
    /**
     * Picker column switches in year, month, day, hour, minute, second order, so only the three
     * date columns are shown.
     */
    private final boolean[] DAY_OF_MONTH = {true, true, true, false, false, false};
    private AppCompatButton btnSelectStartDate; // 选择开始时间
    private AppCompatButton btnSelectEndDate; // 选择结束时间
    private TextView stationSearch = null;

    private TextView markEditText = null;

    /**
     * Zero means no station has been picked yet, and the submit button refuses to go on while it
     * stays zero.
     */
    private int newStationID = 0;
    private String toName = null;
    /**
     * Both dates are kept as yyyy-MM-dd strings, the same form the pickers write and
     * submitButtonOnClick parses back.
     */
    private String mStartTime;
    private String mEndTime;

    /**
     * Runs on the main thread because it writes to the station TextView; events only arrive
     * because useEventBus returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationSelect(StationSearchEvent stationSearchEvent) {
        newStationID = stationSearchEvent.getStationId();
        toName = stationSearchEvent.getStationName();
        stationSearch.setText(toName);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_change_proposal_form;
    }

    @Override
    protected void initViews(View rootView) {
        markEditText = (TextView) findViewById(R.id.Mark);
        btnSelectEndDate = (AppCompatButton) findViewById(R.id.btnSelectEndDate);
        btnSelectStartDate = (AppCompatButton) findViewById(R.id.btnSelectStartDate);
        // Calendar months are zero-based, so 0 below is January and sets a fixed earliest
        // selectable day. endDate stays at the moment the view was built, so the pickers open on
        // today and allow no later day.
        Calendar startDate = Calendar.getInstance(); // 起始时间
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance(); // 终止时间
        String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        btnSelectStartDate.setText(nowString);
        btnSelectEndDate.setText(nowString);
        // The fields start equal to the button text, so a submit without touching either picker
        // sends today for both dates.
        mStartTime = nowString;
        mEndTime = nowString;
        btnSelectStartDate.setOnClickListener(v -> {
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v1) -> {
                String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectStartDate.setText(time);
                mStartTime = time;
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            pvTime.show();
        });
        btnSelectEndDate.setOnClickListener(v -> {
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v1) -> {
                String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                btnSelectEndDate.setText(time);
                mEndTime = time;
            })
                    .setType(DAY_OF_MONTH)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            pvTime.show();
        });
        stationSearch = (TextView) findViewById(R.id.CellStationSearch);
        stationSearch.setTag(-1);
        // The search screen reports its choice back through EventBus rather than through a return
        // value.
        stationSearch.setOnClickListener(view1 -> startFragment(new StationSearchFragment()));
        findViewById(R.id.SubmitButton).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (newStationID == 0) {
                showShort("请选择水站！");
                return;
            }
            submitButtonOnClick(mStartTime, mEndTime);
        });
    }

    /**
     * Both dates are parsed with the same pattern into milliseconds so they can be compared as
     * numbers. Equal values pass, so a range with the same start and end day is accepted, while a
     * start one day after the end gets a toast and nothing is sent.
     */
    private void submitButtonOnClick(String OpenTime, String CloseTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long open = TimeUtils.string2Millis(OpenTime, format);
        long close = TimeUtils.string2Millis(CloseTime, format);
        if (open > close) {
            showShort("截止时间不能小于开始时间");
            return;
        }
        CommonDialog.newInstance().setTitle("操作提示").setMessage("确认保存？").setPositive(dialog -> {
            // The popup stays up until the callback runs, and it is dismissed before any result
            // branch, including the empty-reply network failure.
            showLoginLoading();
            StationModel.getInstance().addMemberOrderChangeProposalOperation(newStationID, getTextString(markEditText), OpenTime, CloseTime, returnText -> {
                hideLoginLoading();
                if (StringUtils.isEmpty(returnText)) {
                    showNetworkFail();
                    return;
                }
                // A non-empty reply is parsed into CommonResult, whose flags pick the branch.
                // Success and plain failure both toast the server's message, and a not-logged-in
                // result hands off to noLoginCheck.
                CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
                if (commonResult.isSuccess()) {
                    showShort(commonResult.getMessage());
                } else if (commonResult.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(commonResult.getMessage());
                }
            });
        }).show(getParentFragmentManager(), "submitDataCall");
    }


    private LoadingPopupView loadingLoginPopupView;

    /**
     * The popup is built on first use and then reused; back press cannot dismiss it, so only
     * hideLoginLoading closes it.
     */
    protected void showLoginLoading() {
        if (loadingLoginPopupView == null) {
            loadingLoginPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("登录中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingLoginPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingLoginPopupView.show();
    }

    protected void hideLoginLoading() {
        if (loadingLoginPopupView != null) {
            loadingLoginPopupView.dismiss();
        }
    }

    @Override
    protected String getTitle() {
        return "新增水站代送订单";
    }

    /**
     * Required for onStationSelect to receive the station choice.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
