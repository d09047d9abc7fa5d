/*
 * Collects and submits an empty-bucket record for a member. The member address and the station
 * worker are picked in separate search screens that send their choices back as EventBus events,
 * which these handlers copy into fields and labels. The worker starts out as the logged-in user,
 * and the type comes from a radio group. On submit, the input is checked and the user must confirm
 * in a dialog. The record is then sent through MemberModel while a loading popup is shown. A
 * successful reply posts a change event and closes the screen.
 */
package android.fly.com.flystation.newui.bucket;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.event.MemberAddressSearchEvent;
import android.fly.com.flystation.data.event.MemberOrderBucketChangeEvent;
import android.fly.com.flystation.data.event.StationWorkerSearchEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderBucketAddActivity extends BaseActivity {
    /**
     * Intent extra key for an optional member id that the screen starts with.
     */
    private static final String ARG_TO_QUERY_MEMBER_ID = "_ARG_TO_QUERY_MEMBER_ID_";
    private LinearLayout llMain;
    private LinearLayout llMemberAddress;
    private RadioGroup rgType;
    private EditText etQuantity;
    private LinearLayout llStationWorker;
    private Button btnSubmit;
    private TextView tvMemberName;
    private TextView tvMemberAddress;
    private TextView tvStationWorker;

    /**
     * 0 means no member is set; it is replaced by the member of whichever address gets selected.
     */
    private int mMemberID = 0;
    /**
     * Together with mAddress, set only by onAddressSelect; an empty mAddress blocks submission.
     */
    private String mAddressID;
    private String mAddress;
    /**
     * 0 when rbOwn is checked, 1 for rbReturn; stays 0 until the radio group reports a change.
     */
    private int mType;
    /**
     * 0 means no worker; initData fills in the logged-in user's id, so this is non-zero unless
     * that id is 0.
     */
    private int mStationWorkerID = 0;
    private String mStationWorkerName;
    private String mStationWorkerMobile;

    /**
     * Created on the first submission and reused afterwards.
     */
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * Opens the form with memberId passed on to the address search as its starting member.
     */
    public static void start(Context context, int memberId) {
        Intent starter = new Intent(context, OrderBucketAddActivity.class);
        starter.putExtra(ARG_TO_QUERY_MEMBER_ID, memberId);
        context.startActivity(starter);
    }

    /**
     * With no extra set, initData reads the member id as 0.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OrderBucketAddActivity.class);
        context.startActivity(starter);
    }

    /**
     * Builds the intent from the fragment's host activity but starts it through the fragment.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderBucketAddActivity.class);
        context.startActivity(starter);
    }

    /**
     * Called on the main thread when the address search reports a choice; it overwrites any member
     * id given in the intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelect(MemberAddressSearchEvent event) {
        mMemberID = event.getMemberID();
        mAddress = event.getAddress();
        mAddressID = event.getAddressId();
        tvMemberName.setText(event.getMemberName() + " " + event.getMemberMobile());
        tvMemberAddress.setText(event.getAddress());
    }

    /**
     * Replaces the default logged-in worker with the one picked in the worker search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationWorkerSelect(StationWorkerSearchEvent event) {
        mStationWorkerID = event.getStationWorkerID();
        mStationWorkerName = event.getStationWorkerName();
        mStationWorkerMobile = event.getStationWorkerMobile();
        tvStationWorker.setText(event.getStationWorkerName() + " " + event.getStationWorkerMobile());
    }

    @Override
    protected void initViews() {
        llMemberAddress = findViewById(R.id.llMemberAddress);
        tvMemberAddress = findViewById(R.id.tvMemberAddress);
        tvMemberName = findViewById(R.id.tvMemberName);
        rgType = findViewById(R.id.rgType);
        etQuantity = findViewById(R.id.etQuantity);
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorker = findViewById(R.id.tvStationWorker);
        btnSubmit = findViewById(R.id.btnSubmit);

        // initData has already filled the worker fields at this point, so the worker line starts
        // out showing the current user's name and mobile.
        tvStationWorker.setText(mStationWorkerName + " " + mStationWorkerMobile);

        // Radio ids other than rbOwn and rbReturn leave mType unchanged.
        rgType.setOnCheckedChangeListener((radioGroup, id) -> {
            if (R.id.rbOwn == id) {
                mType = 0;
            } else if (R.id.rbReturn == id) {
                mType = 1;
            }
        });
        // Passes the current mMemberID to the address search, which is 0 when the screen was
        // opened without a member.
        llMemberAddress.setOnClickListener(view -> OrderMemberAddressSearchActivity.start(getThis(), mMemberID));
        llStationWorker.setOnClickListener(view -> OrderStationWorkerSearchActivity.start(getThis()));
        // The soft keyboard is hidden before the input is checked.
        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });
    }

    @Override
    protected void initData() {
        RowUser user = getRowUser();
        // Defaults to 0 when the screen was started without a member id.
        mMemberID = getIntent().getIntExtra(ARG_TO_QUERY_MEMBER_ID, 0);
        mStationWorkerID = user.getId();
        mStationWorkerName = user.getName();
        mStationWorkerMobile = user.getMobile();

    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard for this window before the activity is torn down.
        KeyboardUtils.hideSoftInput(getThis());
        super.onDestroy();
    }

    /**
     * 表单提交
     */
    private void submitButtonOnClick() {
        // Checks run in this order: address, quantity text, worker, then numeric parse, and each
        // stops at the first failure with its own toast. For example, "5" becomes 5, while "5a" or
        // a value beyond int range such as "99999999999" throws NumberFormatException and shows
        // the invalid-quantity message.
        if (StringUtils.isEmpty(mAddress)) {
            showShort("请选择用户地址！");
            return;
        }
        String quantity = getTextString(etQuantity);
        if (StringUtils.isEmpty(quantity)) {
            showShort("请输入数量！");
            return;
        }

        if (mStationWorkerID == 0) {
            showShort("请选择送水员！");
            return;
        }

        int quantityValue;
        try {
            quantityValue = Integer.parseInt(quantity);
        } catch (NumberFormatException e) {
            showShort("请输入正确的数量！");
            return;
        }

        // Nothing is sent until the user confirms; quantityValue is captured by the lambda, so
        // later edits to the field do not affect the submitted number.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive((dialog) -> {
                    // The loading popup goes up before the request starts, and onFinish takes it
                    // down when the observer finishes.
                    showConfirmLoading();
                    MemberModel.getInstance()
                            .addOrderBucketOperation(mMemberID, mAddressID, mAddress, mStationWorkerID, quantityValue, mType)
                            .subscribe(new ToastObserver<String>() {

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    addDisposable(disposable);
                                }

                                @Override
                                public void onFinish() {
                                    hideConfirmLoading();
                                }

                                @Override
                                public void onNext(String s) {
                                    submitDataCall(s);
                                }
                            });
                    // The dialog closes right after the request starts and does not wait for the
                    // reply.
                    dialog.dismiss();

                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * An empty reply counts as a network failure. A success reply posts
     * MemberOrderBucketChangeEvent so subscribers can react, then closes the form. A not-logged-in
     * reply goes to noLoginCheck without a toast. Any other failure shows the server's message,
     * and unparsable JSON shows a parse-failure message.
     */
    private void submitDataCall(final String returnText) {
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
        } else {
            try {
                CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new MemberOrderBucketChangeEvent());
                    finish();
                } else {
                    if (result.isNoLogin()) {
                        noLoginCheck();
                        return;
                    }
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        }
    }

    /**
     * Back presses cannot dismiss the popup while a submit is running; on later calls the existing
     * popup gets its style reset and is shown again.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(
                    getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading(
                            "提交中...",
                            LoadingPopupView.Style.ProgressBar
                    ).show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if the popup was never created.
     */
    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    @Override
    protected String getNavTitle() {
        return "新增空桶记录";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_add;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
