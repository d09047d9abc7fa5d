/*
 * Collects a station, an optional remark and a start and end day, then submits them as a
 * member-order change proposal through StationModel. The station comes back from
 * StationSearchActivity as a StationSearchEvent, which fills newStationID and the label. The two
 * day buttons open date pickers that write mStartTime and mEndTime as yyyy-MM-dd strings.
 * Submitting needs a chosen station, then a start that is not after the end, then a confirmation
 * in a dialog; only then is the request sent, with a loading popup shown.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.event.StationSearchEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.station.StationSearchActivity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberOrderChangeProposalFormActivity extends BaseActivity {
    private AppCompatButton btnSelectEndDate;
    private AppCompatButton btnSelectStartDate;
    /**
     * Selected days as yyyy-MM-dd text. Both are set to today's date in initViews and are the
     * values the submit handler passes on, so after initViews they are never null.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Picker column flags in year, month, day, hour, minute, second order. Only the three date
     * columns are shown, matching the three labels passed to each picker.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    private TextView stationSearch = null;
    private TextView markEditText = null;
    /**
     * Station chosen on the search screen. 0 means nothing has been chosen yet and blocks
     * submission; toName holds the station's display name.
     */
    private int newStationID = 0;
    private String toName = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MemberOrderChangeProposalFormActivity.class));
    }

    /**
     * Runs on the main thread because it writes to stationSearch. A later event simply overwrites
     * the earlier choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationSelect(StationSearchEvent event) {
        newStationID = event.getStationId();
        toName = event.getStationName();
        stationSearch.setText(toName);
    }

    @Override
    protected void initViews() {
        markEditText = findViewById(R.id.Mark);
        btnSelectEndDate = findViewById(R.id.btnSelectEndDate);
        btnSelectStartDate = findViewById(R.id.btnSelectStartDate);

        // Pickers are limited to the days between this fixed earliest day and today. endDate is
        // also passed as the initial selection, so each picker opens on today rather than on the
        // day chosen before.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 1);
        Calendar endDate = Calendar.getInstance();

        SimpleDateFormat timestampFormat =
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Both buttons and both stored values start as today, so submitting without touching the
        // pickers sends a single-day range.
        String now = TimeUtils.getNowString(timestampFormat);
        btnSelectStartDate.setText(now);
        btnSelectEndDate.setText(now);
        mStartTime = now;
        mEndTime = now;

        // Each click builds a new picker. The callback formats the chosen Date with the same
        // pattern that the submit handler later parses.
        btnSelectStartDate.setOnClickListener(view -> new TimePickerBuilder(getThis(), (date, v) -> {
            String time = TimeUtils.date2String(date, "yyyy-MM-dd");
            //给buttons添加拿到的时间
            btnSelectStartDate.setText(time);
            //添加记录
            mStartTime = time;
        })
                .setType(DAY_OF_MONTH)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", null, null, null)
                .build().show());

        btnSelectEndDate.setOnClickListener(view -> new TimePickerBuilder(getThis(), (date, v) -> {
            String time = TimeUtils.date2String(date, "yyyy-MM-dd");
            //给buttons添加拿到的时间
            btnSelectEndDate.setText(time);
            //添加记录
            mEndTime = time;
        })
                .setType(DAY_OF_MONTH)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", null, null, null)
                .build().show());

        stationSearch = findViewById(R.id.CellStationSearch);
        stationSearch.setTag(-1);
        stationSearch.setOnClickListener(view -> {
            StationSearchActivity.start(MemberOrderChangeProposalFormActivity.this);
        });

        // Hides the keyboard the remark field may have left open. It then refuses to submit until
        // onStationSelect has set a non-zero station ID.
        findViewById(R.id.SubmitButton).setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            if (newStationID == 0) {
                showShort("请选择水站！");
                return;
            } else {
                submitButtonOnClick(mStartTime, mEndTime);
            }
        });
    }

    /**
     * Parses both day strings with the pattern they were written in and compares the resulting
     * millis. Equal days pass, so a start equal to the end is accepted, while a start one day
     * after the end is rejected. Nothing is sent until the dialog's positive button is pressed.
     */
    private void submitButtonOnClick(String OpenTime, String CloseTime) {
        long startTimestamp = TimeUtils.string2Millis(OpenTime, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        long endTimestamp = TimeUtils.string2Millis(CloseTime, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

        if (startTimestamp > endTimestamp) {
            showShort("截止时间不能小于开始时间");
            return;
        }

        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    showLoginLoading();
                    // Sends the station ID, the remark text and the raw day strings. The
                    // subscription is registered through addDisposable, and the popup is closed in
                    // onFinish.
                    StationModel.getInstance().addMemberOrderChangeProposalOperation(newStationID, getTextString(markEditText), OpenTime, CloseTime)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    // A success and a plain failure both just show the server
                                    // message, and the form stays open either way. A no-login
                                    // result goes to noLoginCheck, and an unparseable body goes to
                                    // showParseFail.
                                    try {
                                        CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                                        if (result.isSuccess()) {
                                            showShort(result.getMessage());
                                        } else if (result.isNoLogin()) {
                                            noLoginCheck();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    hideLoginLoading();
                                }
                            });
                })
                .show(getSupportFragmentManager(), "submitDataCall");
    }

    /**
     * Built lazily on the first showLoginLoading call and reused after that.
     */
    private LoadingPopupView loadingLoginPopupView;

    /**
     * Each call resets the style and shows the same popup again, so repeated submissions do not
     * stack new popups. Back press does not dismiss it.
     */
    protected void showLoginLoading() {
        if (loadingLoginPopupView == null) {
            loadingLoginPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("登录中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingLoginPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingLoginPopupView.show();
    }

    /**
     * Does nothing if no popup has been built yet.
     */
    protected void hideLoginLoading() {
        if (loadingLoginPopupView != null) {
            loadingLoginPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_change_proposal_form;
    }

    @Override
    protected String getNavTitle() {
        return "新增水站代送订单";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
