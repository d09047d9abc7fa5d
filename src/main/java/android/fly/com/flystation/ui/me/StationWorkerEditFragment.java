/*
 * Form for adding a station delivery worker or editing an existing one. The worker to edit arrives
 * as a sticky EventBus event, and a null worker means add mode. Both getTitle and initViews read
 * that worker, so the event has to be delivered before they run. On submit, the fields are
 * validated and confirmed in a dialog, then sent through StationModel.editStationWorker.
 * submitDataCall parses the reply as a CommonResult and closes the fragment on success.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.event.StationWorkerEditEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StationWorkerEditFragment extends BaseFragment {

    private LinearLayout llMain;
    private EditText etName;
    private EditText etMobile;
    private EditText etIDCard;
    private EditText etPassword;
    private EditText etPassword2;
    private Button btnSubmit;

    private StationWorkerListItem mStationWorker;

    /**
     * Sticky delivery means an event posted before this fragment subscribed still arrives.
     * Removing the event afterwards stops a later instance from picking up the same worker and
     * opening in edit mode.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataInit(StationWorkerEditEvent event) {
        mStationWorker = event.getStationWorkerItem();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected String getTitle() {
        if (mStationWorker != null) {
            return "编辑配送员";
        } else {
            return "新增配送员";
        }
    }

    @Override
    protected void initViews(View rootView) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        etName = (EditText) findViewById(R.id.etName);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etIDCard = (EditText) findViewById(R.id.etIDCard);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        llMain.setOnClickListener(view -> {
            //空方法，拦截点击事件
        });

        if (mStationWorker != null) {
            // In edit mode both password fields are prefilled with the same text, so the empty and
            // match checks pass if the user leaves them alone. In that case the prefilled text is
            // what gets submitted as the password.
            etPassword.setText("#########");
            etPassword2.setText("#########");
            etName.setText(mStationWorker.getName());
            etMobile.setText(mStationWorker.getMobile());
            etIDCard.setText(mStationWorker.getCardID());
        }

        btnSubmit.setOnClickListener((v) -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
    }

    /**
     * Checks run in field order and stop at the first failure with a toast. Only emptiness and the
     * equality of the two passwords are checked, not format.
     */
    public void submitButtonOnClick() {
        String name = getTextString(etName);
        if (StringUtils.isEmpty(name)) {
            showShort("请输入姓名！");
            return;
        }
        String mobile = getTextString(etMobile);
        if (StringUtils.isEmpty(mobile)) {
            showShort("请输入手机号码！");
            return;
        }

        String cardID = getTextString(etIDCard);
        if (StringUtils.isEmpty(cardID)) {
            showShort("请输入身份证号！");
            return;
        }

        String newPsw = getTextString(etPassword);
        if (StringUtils.isEmpty(newPsw)) {
            showShort("请输入登录密码！");
            return;
        }

        String rePsw = getTextString(etPassword2);
        if (StringUtils.isEmpty(rePsw)) {
            showShort("请再次输入登录密码！");
            return;
        }

        if (!StringUtils.equals(rePsw, newPsw)) {
            showShort("两次输入的密码不一致！");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    // Add mode sends action "add" with worker ID 0. Edit mode sends "change" with
                    // the existing worker's ID.
                    String actionStr = "add";
                    int wokerID = 0;
                    if (mStationWorker != null) {
                        actionStr = "change";
                        wokerID = mStationWorker.getId();
                    }
                    StationModel.getInstance().editStationWorker(actionStr, wokerID, name, mobile, cardID,
                            newPsw, new OnResultCallback() {
                                @Override
                                public void onResult(String returnText) {
                                    submitDataCall(returnText);
                                }
                            });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * An empty reply shows a network failure. On success a toast matching the mode is shown and
     * the form closes. A no-login result goes to noLoginCheck, any other result shows the server
     * message, and a fastjson parse error shows a parse failure.
     */
    private void submitDataCall(String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
            if (commonResult.isSuccess()) {
                if (mStationWorker != null) {
                    showShort("修改成功！");
                } else {
                    showShort("添加成功！");
                }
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


    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_edit;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
