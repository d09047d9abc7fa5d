/*
 * Add-or-edit form for one station worker: a sticky StationWorkerEditEvent, when present, supplies
 * the worker and switches the screen from adding to changing. initViews fills the form from that
 * worker. The submit button checks every field, asks for confirmation, then sends one
 * editStationWorker request. submitDataCall reads the reply, and on success the screen returns
 * RESULT_OK so the caller can reload its list.
 */
package android.fly.com.flystation.newui.station;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.event.StationWorkerEditEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配送员编辑
 */
public class StationWorkerEditActivity extends BaseActivity {

    private LinearLayout llMain;
    private EditText etName;
    private EditText etMobile;
    private EditText etIDCard;
    private EditText etPassword;
    private EditText etPassword2;
    private Button btnSubmit;

    /**
     * Worker being edited, or null when adding; it decides the title, the prefill, the action
     * type, the id sent and the success toast.
     */
    private StationWorkerListItem mStationWorker;

    /**
     * Opens the screen with no extras, for a result; whether it edits or adds depends only on a
     * sticky StationWorkerEditEvent posted before this call.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, StationWorkerEditActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Takes the worker from the sticky event and then removes the event, so a later add that posts
     * no event is not turned into an edit of the same worker. initViews reads mStationWorker, so
     * this must be delivered before it runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataInit(StationWorkerEditEvent event){
        mStationWorker = event.getStationWorkerItem();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void initViews() {
        llMain = findViewById(R.id.llMain);
        etName = findViewById(R.id.etName);
        etMobile = findViewById(R.id.etMobile);
        etIDCard = findViewById(R.id.etIDCard);
        etPassword = findViewById(R.id.etPassword);
        etPassword2 = findViewById(R.id.etPassword2);
        btnSubmit = findViewById(R.id.btnSubmit);

        // An empty listener makes the root layout clickable, so taps on it are consumed there.
        llMain.setOnClickListener(view -> {});

        if(mStationWorker != null){
            // Both password fields get the same fixed text, so the match check passes if the user
            // leaves them alone; in that case this text is sent as the password.
            etPassword.setText("#########");
            etPassword2.setText("#########");
            etName.setText(mStationWorker.getName());
            etMobile.setText(mStationWorker.getMobile());
            etIDCard.setText(mStationWorker.getCardID());
        }

        btnSubmit.setOnClickListener(view -> {
            // The keyboard for the tapped view is hidden before validation toasts or the confirm
            // dialog appear.
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });
    }

    @Override
    protected String getNavTitle() {
        return mStationWorker != null ? "编辑配送员" : "新增配送员";
    }

    /**
     * Fields are checked in screen order, and the first empty one shows its toast and stops the
     * check. For example, an empty mobile number reports only that, even if the ID card is also
     * empty. The two passwords must then be equal as strings. Nothing is sent until the confirm
     * dialog's positive button is pressed.
     */
    public void submitButtonOnClick(){
        final String name = getTextString(etName);
        if(StringUtils.isEmpty(name)){showShort("请输入姓名！"); return;}
        final String mobile = getTextString(etMobile);
        if(StringUtils.isEmpty(mobile)){showShort("请输入手机号码！"); return;}
        final String idCard = getTextString(etIDCard);
        if(StringUtils.isEmpty(idCard)){showShort("请输入身份证号！"); return;}
        final String password = getTextString(etPassword);
        if(StringUtils.isEmpty(password)){showShort("请输入登录密码！"); return;}
        final String password2 = getTextString(etPassword2);
        if(StringUtils.isEmpty(password2)){showShort("请再次输入登录密码！"); return;}
        if(!StringUtils.equals(password, password2)){ showShort("两次输入的密码不一致！"); return;}

        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {

                    final StationModel model = StationModel.getInstance();
                    final String actionType;
                    final int workerID;
                    // An edit sends "change" with the worker's id, and an add sends "add" with id
                    // 0.
                    if(mStationWorker != null){
                        actionType = "change";
                        workerID = mStationWorker.getId();
                    }else {
                        actionType = "add";
                        workerID = 0;
                    }

                    model.editStationWorker(actionType, workerID, name, mobile, idCard, password)
                            .subscribe(new ToastObserver<String>(){

                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    submitDataCall(returnText);
                                }

                            });
                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * An empty reply counts as a network failure. Otherwise the JSON is read as a CommonResult.
     * Success shows a toast, sets RESULT_OK and closes the screen. A not-logged-in reply goes to
     * noLoginCheck, and any other reply shows the server message. Malformed JSON shows a parse
     * failure.
     */
    private void submitDataCall(String json){
        if(StringUtils.isEmpty(json)) {
            showNetworkFail();
        }else {
            try {
                final CommonResult commonResult = JSON.parseObject(json, CommonResult.class);
                if (commonResult.isSuccess()) {
                    showShort(mStationWorker != null ? "修改成功！" : "添加成功！");
                    // RESULT_OK is what makes StationWorkerManageActivity reload its list when
                    // this screen closes.
                    setResult(RESULT_OK);
                    finish();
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
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_edit;
    }

    /**
     * Returning true opts this screen into EventBus, which the sticky subscriber above relies on.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
