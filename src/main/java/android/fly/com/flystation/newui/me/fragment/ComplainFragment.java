/*
 * Collects a complaint: a type from a fixed list, a respondent and the complaint text. Both text
 * fields must be non-empty, and the user confirms in a CommonDialog before
 * StationModel.addComplain sends it. The chosen type is kept only as an index into COMPLAIN_TYPE,
 * and the bottom-list popup and clearInput keep that index in step with the SettingBar label. Each
 * reply is parsed with fastjson into a CommonResult. On success the fragment posts a
 * StationComplainChangeEvent so listeners such as the history list can reload, shows the server
 * message and resets the form.
 */
package android.fly.com.flystation.newui.me.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.event.StationComplainChangeEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ComplainFragment extends BaseNewFragment {
    /**
     * Picker labels; the array position is what mSelectComplainType stores, while the label text,
     * not the index, is what gets submitted.
     */
    private final String[] COMPLAIN_TYPE = new String[]{"片区经理", "运输司机", "物流调度", "财务结算", "其它"};
    private Button btnSubmit;
    private EditText etContent;
    private EditText etRespondent;
    private SettingBar sbComplainType;
    /**
     * Index into COMPLAIN_TYPE that stays within the array, since it is set only from the popup's
     * position or reset to 0; it starts on the first label.
     */
    private int mSelectComplainType = 0;

    public static ComplainFragment newInstance() {
        // The arguments bundle is empty, so the form takes no input from whoever creates it.
        Bundle args = new Bundle();
        ComplainFragment fragment = new ComplainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View v) {
        sbComplainType = (SettingBar) findViewById(R.id.sbComplainType);
        etRespondent = (EditText) findViewById(R.id.etRespondent);
        etContent = (EditText) findViewById(R.id.etContent);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        sbComplainType.setOnClickListener(v1 -> {
            // The keyboard is hidden first so it does not cover the bottom-sheet picker.
            KeyboardUtils.hideSoftInput(v1);
            showComplainTypeSelectDialog();
        });
        // Shows the default label before any choice is made, so the bar and the index agree from
        // the start.
        sbComplainType.setRightText(COMPLAIN_TYPE[mSelectComplainType]);
        btnSubmit.setOnClickListener(v1 -> {
            KeyboardUtils.hideSoftInput(v1);
            submitButtonClick();
        });
    }

    private void showComplainTypeSelectDialog() {
        // The popup is destroyed on dismiss, so each tap builds a new one; passing
        // mSelectComplainType as the checked position preselects the current choice.
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择投诉类型", COMPLAIN_TYPE, null, mSelectComplainType,
                        (position, text) -> {
                            // Label and index are updated together because the submit step reads
                            // only the index.
                            sbComplainType.setRightText(text);
                            mSelectComplainType = position;
                        })
                .show();
    }

    /**
     * 清空
     */
    public void clearInput(){
        // Restores the initial state: type index 0 with its label and both fields empty; called
        // after a successful submission.
        mSelectComplainType = 0;
        sbComplainType.setRightText(COMPLAIN_TYPE[0]);
        etContent.setText("");
        etRespondent.setText("");
    }

    private void submitButtonClick() {
        // The values are captured before the dialog opens, so the request sends what was on screen
        // at the moment of the click.
        final String type = COMPLAIN_TYPE[mSelectComplainType];
        final String stationOrCompanyName = getTextString(etRespondent);
        final String content = getTextString(etContent);
        // The respondent is checked first, so with both fields empty only the respondent prompt
        // appears.
        if (StringUtils.isEmpty(stationOrCompanyName)) {
            showShort("请输入投诉对象！");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showShort("请输入投诉内容！");
            return;
        }
        // The request is made only from the positive button; closing the dialog any other way
        // sends nothing.
        CommonDialog
                .newInstance()
                .setTitle("操作提示")
                .setMessage("点击确定按钮提交投诉")
                .setPositive(dialog -> StationModel
                        .getInstance()
                        .addComplain(type, stationOrCompanyName, content)
                        .subscribe(new ToastObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(String returnText) {
                                try {
                                    // The reply arrives as raw JSON text; a malformed body throws
                                    // JSONException, which is caught below.
                                    final CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                                    if (result.isSuccess()) {
                                        //trigger next message
                                        EventBus.getDefault().post(new StationComplainChangeEvent());
                                        //notify user
                                        showShort(result.getMessage());
                                        //clear data
                                        clearInput();
                                    } else {
                                        // Not-logged-in replies go to noLoginCheck instead of
                                        // showing the server message.
                                        if (result.isNoLogin()) {
                                            noLoginCheck();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // After a parse failure the input is left as typed, so the
                                    // user can submit again.
                                    showParseFail();
                                }
                            }
                        }))
                .show(getParentFragmentManager(), "CommonDialog");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_complain;
    }
}
