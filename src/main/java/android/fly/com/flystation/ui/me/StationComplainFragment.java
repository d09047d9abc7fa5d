/*
 * Complaint form in which the user picks a complaint type from a fixed list in a bottom popup and
 * fills in the respondent and content. After a confirm dialog, the form is sent through
 * StationModel.addComplain. On success it posts StationComplainChangeEvent, which lets subscribers
 * such as the history list reload, and then resets the form. mSelectComplainType is an index into
 * COMPLAIN_TYPE that the picker, the submit step and clearInput all read or write.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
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

import org.greenrobot.eventbus.EventBus;

public class StationComplainFragment extends BaseFragment {
    private SettingBar sbComplainType;
    private EditText etRespondent;
    private EditText etContent;
    private Button btnSubmit;
    /**
     * The valid indexes are 0 to 4, and the array order is the order shown in the picker.
     */
    private final String[] COMPLAIN_TYPE = new String[]{"片区经理", "运输司机", "物流调度", "财务结算", "其它"};
    /**
     * Starts at 0, so the first type is preselected and shown on the row.
     */
    private int mSelectComplainType = 0;

    public static StationComplainFragment newInstance() {
        StationComplainFragment fragment = new StationComplainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_complain;
    }

    @Override
    protected void initViews(View rootView) {
        sbComplainType = findViewById(R.id.sbComplainType);
        etRespondent = findViewById(R.id.etRespondent);
        etContent = findViewById(R.id.etContent);
        btnSubmit = findViewById(R.id.btnSubmit);

        // The keyboard is hidden first so it does not cover the bottom popup.
        sbComplainType.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showComplainTypeSelectDialog();
        });
        // Sets the row label to match the current index before any selection is made.
        sbComplainType.setRightText(COMPLAIN_TYPE[mSelectComplainType]);


        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonClick();
        });
    }

    private void showComplainTypeSelectDialog() {
        // A new popup is built on each tap because it is destroyed on dismiss, and it preselects
        // the current index.
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择投诉类型", COMPLAIN_TYPE, null,
                        mSelectComplainType, (which, text) -> {
                            // which is the index into COMPLAIN_TYPE, so the label and the stored
                            // index stay in step.
                            sbComplainType.setRightText(text);
                            mSelectComplainType = which;
                        })
                .show();
    }

    /**
     * Resets the form to its initial state: type index 0 and both text fields empty.
     */
    public void clearInput() {
        mSelectComplainType = 0;
        sbComplainType.setRightText(COMPLAIN_TYPE[0]);

        etContent.setText("");
        etRespondent.setText("");
    }

    private void submitButtonClick() {
        // The values are captured before the dialog opens, so edits made while it is showing are
        // not sent.
        String complainType = COMPLAIN_TYPE[mSelectComplainType];
        String respondent = getTextString(etRespondent);
        String content = getTextString(etContent);
        // The respondent is checked first, so with both fields empty only the respondent prompt
        // appears.
        if (StringUtils.isEmpty(respondent)) {
            showShort("请输入投诉对象！");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showShort("请输入投诉内容！");
            return;
        }
        // The network call runs only when the positive button of the confirm dialog is pressed.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("点击确定按钮提交投诉")
                .setPositive(dialog -> {
                    StationModel.getInstance().addComplain(complainType, respondent, content, json -> {
                        // An empty or null response is treated as a network failure.
                        if (StringUtils.isEmpty(json)) {
                            showNetworkFail();
                        } else {
                            try {
                                // A parsed result takes one of three paths: success, not logged
                                // in, or an error whose server message is shown.
                                CommonResult commonResult = JSON.parseObject(json, CommonResult.class);
                                if (commonResult.isSuccess()) {
                                    // The event is posted before the form is cleared, and the
                                    // server's message is shown as the confirmation.
                                    EventBus.getDefault().post(new StationComplainChangeEvent());
                                    showShort(commonResult.getMessage());
                                    clearInput();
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
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }
}
