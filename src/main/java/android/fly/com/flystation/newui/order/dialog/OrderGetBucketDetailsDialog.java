/*
 * Collects how many empty buckets a delivery worker took back for one order and compares that
 * total with the delivered quantity. Chained setters or an Order fill the fields; initData derives
 * them from the order, and initView binds the widgets, wires the listeners, seeds the two counters
 * and queries position info. Every counter edit recomputes the difference and shows a returned or
 * owed note, and owing buckets needs a reason and allows an optional photo. Confirming validates
 * the input and, for non-station users who owe buckets, chains two requests (the worker's lending
 * limit, then the member's owed count) before handing the result to the listener.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.constants.AppConstants;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.MemberOrderPailCountResult;
import android.fly.com.flystation.data.result.StationWorkerAttributeSettingResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.MobileUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class OrderGetBucketDetailsDialog extends BaseDialogFragment {
    public static final String TAG = "GetBucketDetailsDialog";
    private static final String ARG_QUANTITY = "_ARG_QUANTITY_";
    private static final String ARG_SHOW_RANGE_GROUP = "_ARG_SHOW_RANGE_GROUP_";
    private static final String ARG_IS_STOCK_CONTROL = "_ARG_IS_STOCK_CONTROL_";

    private TextView tvTitle;
    private Button btnSub1;
    private EditText etNum1;
    private Button btnAdd1;
    private Button btnSub2;
    private EditText etNum2;
    private Button btnAdd2;
    private TextView tvGetBucketNote;
    private View vGetBucketNote;
    private TextView tvMemberNoAddressNote;
    private View vInLocation;
    private LinearLayout llInLocation;
    private RadioGroup rgInLocation;
    private LinearLayout llOtherBucket;
    private RadioButton rbYes;
    private RadioButton rbNo;
    private TextView tvNoLocationNote;
    private View vNoLocationNote;
    private Button btnConfirm;
    private Button btnCancel;

    /**
     * Codes held in mOwnReasonType; NOTHING (-1) means no reason was picked, which onConfirm
     * rejects whenever buckets are owed.
     */
    private final int OWN_BUCKET_REASON_NOTHING = -1;
    private final int OWN_BUCKET_REASON_OTHER = 1;
    private final int OWN_BUCKET_REASON_NO_HOME = 2;
    private final int OWN_BUCKET_REASON_HAS_WATER = 3;

    private LinearLayout llGetBucketNote;
    private RadioGroup rgOwnReason;
    private ImageView ivOwnPic;
    private ImageView ivDelete;
    private EditText etOwnReason;

    /**
     * -1 while nothing is picked, 0 for rbNo, 1 for rbYes; only 1 is passed to the listener as
     * true.
     */
    private int mLocationInMemberNoAddress = -1;
    private int mOwnReasonType = OWN_BUCKET_REASON_NOTHING;
    private Bitmap mOwnPicBitmap;
    /**
     * One-shot guard for the zero-quantity warning: the first confirm with mQuantity 0 only warns
     * and sets this, the second goes through. It is never reset.
     */
    private boolean confirmed = false;

    private int mStationId;
    private int mUserId;
    /**
     * When true, onConfirm skips the lending-limit lookup entirely.
     */
    private boolean isStationUser;

    private int     mQuantity;
    private Order   mOrder;
    private Order.Good mGoods;
    private boolean mShowRangeGroup;
    private boolean mIsStockControl;
    private String mOrderNum;
    private String mStationWorkerName;
    private String mMemberMobile;

    /**
     * The bundle stays empty; all state arrives through the chained setters below and lives only
     * in fields.
     */
    public static OrderGetBucketDetailsDialog newInstance() {
        Bundle bundle = new Bundle();
        OrderGetBucketDetailsDialog f = new OrderGetBucketDetailsDialog();
        f.setArguments(bundle);
        return f;
    }

    public OrderGetBucketDetailsDialog setStationId(int stationId){
        mStationId = stationId;
        return this;
    }

    public OrderGetBucketDetailsDialog setUserId(int userId){
        mUserId = userId;
        return this;
    }

    public OrderGetBucketDetailsDialog setIsStationUser(boolean isStationUser){
        this.isStationUser = isStationUser;
        return this;
    }

    public OrderGetBucketDetailsDialog setQuantity(int quantity){
        mQuantity = quantity;
        return this;
    }

    public OrderGetBucketDetailsDialog setOrder(Order rowValues) {
        mOrder = rowValues;
        return this;
    }

    public OrderGetBucketDetailsDialog setShowRangeGroup(boolean showRangeGroup){
        mShowRangeGroup = showRangeGroup;
        return this;
    }

    public OrderGetBucketDetailsDialog setStockControl(boolean stockControl){
        mIsStockControl = stockControl;
        return this;
    }

    public OrderGetBucketDetailsDialog setOrderNum(String orderNum){
        mOrderNum = orderNum;
        return this;
    }

    /**
     * Parses a JSON array of goods and keeps only the first entry; an empty array or a parse
     * failure leaves mGoods null. If an Order is also set, initData overwrites this value.
     */
    public OrderGetBucketDetailsDialog setGoods(String orderArr){
        try{
            List<Order.Good> list = JSON.parseArray(orderArr, Order.Good.class);
            if (CollectionUtils.isNotEmpty(list)){
                mGoods = list.get(0);
            } else {
                mGoods = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mGoods = null;
        }
        return this;
    }

    public OrderGetBucketDetailsDialog setStationWorkerName(String stationWorkerName){
        mStationWorkerName = stationWorkerName;
        return this;
    }

    public OrderGetBucketDetailsDialog setMemberMobile(String memberMobile){
        mMemberMobile = memberMobile;
        return this;
    }

    /**
     * Runs on the main thread when a camera result event arrives: keeps the bitmap, shows it in
     * place of the add icon and reveals the delete button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.i("onWaterCameraResultEvent");
        mOwnPicBitmap = event.getBitmap();
        ivOwnPic.setImageBitmap(mOwnPicBitmap);
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_get_bucket_details;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        if(mOrder != null){
            try{
                List<Order.Good> list = JSON.parseArray(mOrder.getOrderArr(), Order.Good.class);
                if (CollectionUtils.isNotEmpty(list)){
                    mGoods = list.get(0);
                } else {
                    mGoods = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mGoods = null;
            }
            mQuantity = mOrder.getTotalCount();
            mOrderNum = mOrder.getId()+"";
            mMemberMobile = mOrder.getMemberMobile();
            mStationWorkerName = mOrder.getStationWorkerName();
            mShowRangeGroup = mOrder.getCheckStatus() == 0 && mOrder.getStationTimelinessKind() == 0
                    && !StringUtils.equals(mOrder.getPayKind(), "到付") && AppConstants.latitude > 0.00065  && AppConstants.longitude > 0.00065  ;
        }
    }

    @Override
    protected void initView(View view) {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnSub1 = (Button) findViewById(R.id.btnSub1);
        etNum1 = (EditText) findViewById(R.id.etNum1);
        btnAdd1 = (Button) findViewById(R.id.btnAdd1);
        btnSub2 = (Button) findViewById(R.id.btnSub2);
        etNum2 = (EditText) findViewById(R.id.etNum2);
        btnAdd2 = (Button) findViewById(R.id.btnAdd2);
        tvGetBucketNote = (TextView) findViewById(R.id.tvGetBucketNote);
        vGetBucketNote = findViewById(R.id.vGetBucketNote);
        tvMemberNoAddressNote = (TextView) findViewById(R.id.tvMemberNoAddressNote);
        vInLocation = findViewById(R.id.vInLocation);
        llInLocation = (LinearLayout) findViewById(R.id.llInLocation);
        rgInLocation = (RadioGroup) findViewById(R.id.rgInLocation);
        llOtherBucket = (LinearLayout) findViewById(R.id.llOtherBucket);
        rbYes = (RadioButton) findViewById(R.id.rbYes);
        rbNo = (RadioButton) findViewById(R.id.rbNo);
        tvNoLocationNote = (TextView) findViewById(R.id.tvNoLocationNote);
        vNoLocationNote = findViewById(R.id.vNoLocationNote);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        llGetBucketNote = (LinearLayout) findViewById(R.id.llGetBucketNote);
        rgOwnReason = (RadioGroup) findViewById(R.id.rgOwnReason);
        ivOwnPic = (ImageView) findViewById(R.id.ivOwnPic);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        etOwnReason = (EditText) findViewById(R.id.etOwnReason);

        // The title embeds the delivered count, e.g. mQuantity 5 gives "本次送水5桶".
        tvTitle.setText("收桶明细: " + "本次送水" + mQuantity + "桶");
        // The location question row and its divider appear together only when mShowRangeGroup is
        // true.
        if (mShowRangeGroup){
            llInLocation.setVisibility(View.VISIBLE);
            vInLocation.setVisibility(View.VISIBLE);
        } else {
            llInLocation.setVisibility(View.GONE);
            vInLocation.setVisibility(View.GONE);
        }
        // Under stock control the section holding the yes/no buttons is hidden, so
        // mLocationInMemberNoAddress stays -1 unless rgInLocation is used.
        if (mIsStockControl) {
            llOtherBucket.setVisibility(View.GONE);
        } else {
            llOtherBucket.setVisibility(View.VISIBLE);
        }

        // Confirm never dismisses the dialog itself; the listener receives the dialog instance and
        // decides when to close it.
        btnConfirm.setOnClickListener(v->onConfirm());
        // Cancel notifies the listener first and then always dismisses.
        btnCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel(OrderGetBucketDetailsDialog.this);
            }
            dismiss();
        });

        // Only "other" shows the free-text box. Switching to another reason hides the box but
        // keeps its text, and onConfirm reads that text only for OWN_BUCKET_REASON_OTHER.
        rgOwnReason.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNoHome://客户不在家
                    mOwnReasonType = OWN_BUCKET_REASON_NO_HOME;
                    etOwnReason.setVisibility(View.GONE);
                    break;
                case R.id.rbHasWater://水没喝完
                    mOwnReasonType = OWN_BUCKET_REASON_HAS_WATER;
                    etOwnReason.setVisibility(View.GONE);
                    break;
                case R.id.rbOther://其它
                    mOwnReasonType = OWN_BUCKET_REASON_OTHER;
                    etOwnReason.setVisibility(View.VISIBLE);
                    break;
                default:
                    mOwnReasonType = OWN_BUCKET_REASON_NOTHING;
                    break;
            }
        });

        // Clearing the group or any unknown id resets the answer to -1, which is reported as
        // false.
        rgInLocation.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbNo:
                    mLocationInMemberNoAddress = 0;
                    break;
                case R.id.rbYes:
                    mLocationInMemberNoAddress = 1;
                    break;
                default:
                    mLocationInMemberNoAddress = -1;
                    break;
            }
        });

        // The caption data is posted as a sticky event before the launch, so it stays available to
        // a subscriber that registers after the post.
        ivOwnPic.setOnClickListener(v -> {
            EventBus.getDefault().postSticky(createWaterCameraEvent());
            activityResultLauncher.launch(WaterCameraActivity.createIntent(this));
        });
        // Dropping the photo nulls the bitmap, so onConfirm then passes null to the listener.
        ivDelete.setOnClickListener(v -> {
            mOwnPicBitmap = null;
            ivOwnPic.setImageResource(R.mipmap.icon_add);
            ivDelete.setVisibility(View.GONE);
        });
        // initStepOne seeds etNum1 and initStepTwo seeds etNum2; each setText fires its watcher
        // and refreshes the returned/owed note.
        initStepOne();
        initStepTwo();
        loadPositionInfo();
    }

    /**
     * Builds the caption rows for the photo: masked member mobile, order id, worker name, the
     * first goods entry as name "X" quantity when known, and the returned total, e.g. 3 + 1 gives
     * "4".
     */
    private WaterCameraEvent createWaterCameraEvent() {
        int num1 = Integer.parseInt(etNum1.getText().toString().trim());
        int num2 = Integer.parseInt(etNum2.getText().toString().trim());
        int num = num1 + num2;
        List<WaterCameraItem> data = new ArrayList<>();
        data.add(new WaterCameraItem("客户", MobileUtils.hidePhoneNumber(mMemberMobile)));
        data.add(new WaterCameraItem("订单ID", mOrderNum));
        data.add(new WaterCameraItem("送水员", mStationWorkerName));
        if(mGoods != null) {
            data.add(new WaterCameraItem(mGoods.getGoodsName() + "X" + mGoods.getQuantity()));
        }
        data.add(new WaterCameraItem("退桶数量", num + ""));
        return new WaterCameraEvent(data);
    }

    /**
     * Registered as a field initializer, which puts registration during fragment construction; the
     * photo itself reaches this dialog through onWaterCameraResultEvent, not through this result.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> result.getResultCode()
    );

    private void onConfirm(){
        // Zero delivered buckets needs two presses: the first shows the warning and returns, later
        // presses continue.
        if (!confirmed && mQuantity == 0) {
            showShort("当前送水量为0，请确认本次送水数量，有误请关闭后重新打开，无误再次点击确认按钮");
            confirmed = true;
            return;
        }

        int num1 = Integer.parseInt(getTextString(etNum1));
        int num2 = Integer.parseInt(getTextString(etNum2));
        int num = num1 + num2;
        // Negative means buckets are owed: delivered 5 with 3 + 1 returned gives owingNum -1,
        // which requires a reason; zero or more means nothing is owed.
        int owingNum = num - mQuantity;
        String ownReason;
        // For owed buckets the reason text comes from the box for "other" (blank is rejected) or
        // from a fixed phrase for the two preset reasons; no selection aborts with a prompt.
        if (owingNum < 0) {
            switch (mOwnReasonType) {
                case OWN_BUCKET_REASON_OTHER:
                    ownReason = getTextString(etOwnReason);
                    if (StringUtils.isEmpty(ownReason)) {
                        showShort("请填写具体原因");
                        return;
                    }
                    break;
                case OWN_BUCKET_REASON_HAS_WATER: {
                    ownReason = "水没喝完";
                    break;
                }
                case OWN_BUCKET_REASON_NO_HOME: {
                    ownReason = "客户不在家";
                    break;
                }
                default:
                    showShort("请选择欠桶原因");
                    return;
            }
        } else {
            // When nothing is owed, any photo taken is dropped and a fixed "no owed buckets" text
            // is sent.
            ownReason = "无欠桶";
            mOwnPicBitmap = null;
        }
        // Only non-station users who owe buckets go through the limit check; everyone else goes
        // straight to the listener.
        if (!isStationUser && owingNum < 0) {
            getLimitAttribute(mStationId, mUserId, new OnCountGetListener() {
                @Override
                public void onLimit(int limitCount) {
                    // The first callback supplies the lending limit, then the member's current
                    // owed count is fetched and added to this order's shortfall.
                    int moreOwingNum = -owingNum;
                    getMemberOwnBucketCount(new OnOwnBucketListener() {
                        @Override
                        public void onCountGet(int ownCount) {
                            // Rejects when the limit is negative or the new total exceeds it:
                            // limit 2, member already owes 1, this order owes 2 gives 3 > 2 and
                            // shows the warning. A limit of 0 blocks any owed bucket. On rejection
                            // the listener is not called.
                            if (limitCount < 0 || (ownCount + moreOwingNum) > limitCount) {
                                showLong("欠桶超出最大数量" + limitCount + "请联系管理员处理");
                            } else {
                                if (mListener != null) {
                                    mListener.onConfirm(mQuantity, num1, num2, mLocationInMemberNoAddress == 1, ownReason, mOwnPicBitmap, OrderGetBucketDetailsDialog.this);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onNoLimit() {
                    if (mListener != null) {
                        mListener.onConfirm(mQuantity, num1, num2, mLocationInMemberNoAddress == 1, ownReason, mOwnPicBitmap, OrderGetBucketDetailsDialog.this);
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onConfirm(mQuantity, num1, num2, mLocationInMemberNoAddress == 1, ownReason, mOwnPicBitmap, OrderGetBucketDetailsDialog.this);
            }
        }
    }

    /**
     * Wires the first counter so it never stays empty: the watcher swaps empty text or a lone "-"
     * for "0", and setText inside afterTextChanged re-enters the watcher once, which then sees "0"
     * and stops.
     */
    private void initStepOne() {
        etNum1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum1.setText("0");
                }
                displayGetBucketNote();
            }
        });
        // Seeding with the delivered quantity makes the default state "nothing owed", so the note
        // starts hidden.
        etNum1.setText(mQuantity + "");

        btnAdd1.setOnClickListener(v -> {
            int num1 = Integer.parseInt(getTextString(etNum1)) + 1;
            etNum1.setText(String.valueOf(num1));
        });
        // Minus floors the count at 0; plus has no upper bound.
        btnSub1.setOnClickListener(v -> {
            int num1 = Integer.parseInt(getTextString(etNum1));
            if (num1 <= 0) {
                etNum1.setText("0");
            } else {
                etNum1.setText(String.valueOf(num1 - 1));
            }
        });
    }

    /**
     * Mirrors initStepOne for the second counter, which starts at 0, so the totals compared
     * against mQuantity are the sum of both counters.
     */
    private void initStepTwo() {
        etNum2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum2.setText("0");
                }
                displayGetBucketNote();
            }
        });
        etNum2.setText("0");

        btnAdd2.setOnClickListener(v -> {
            int num2 = Integer.parseInt(getTextString(etNum2)) + 1;
            etNum2.setText(String.valueOf(num2));
        });
        btnSub2.setOnClickListener(v -> {
            int num2 = Integer.parseInt(getTextString(etNum2));
            if (num2 <= 0) {
                etNum2.setText("0");
            } else {
                etNum2.setText(String.valueOf(num2 - 1));
            }
        });

    }

    /**
     * Compares the summed counters with mQuantity. Equal hides the note, its divider and the
     * reason section. More shows a "returned" note with the surplus, e.g. 6 against 5 shows 1.
     * Fewer shows an "owed" note with the shortfall and reveals the reason and photo section.
     */
    private void displayGetBucketNote() {
        int num = Integer.parseInt(getTextString(etNum1)) + Integer.parseInt(getTextString(etNum2));
        int num3 = num - mQuantity;
        if (num == mQuantity) {
            vGetBucketNote.setVisibility(View.GONE);
            tvGetBucketNote.setVisibility(View.GONE);
            llGetBucketNote.setVisibility(View.GONE);
        } else {
            vGetBucketNote.setVisibility(View.VISIBLE);
            tvGetBucketNote.setVisibility(View.VISIBLE);
            if (num > mQuantity) {
                llGetBucketNote.setVisibility(View.GONE);
                tvGetBucketNote.setText("客户【还】水站" + Math.abs(num3) + "个空桶，请确认！");
            } else {
                llGetBucketNote.setVisibility(View.VISIBLE);
                tvGetBucketNote.setText("客户【欠】水站" + Math.abs(num3) + "个空桶，请确认！");
            }
        }
    }

    /**
     * The no-location note and divider show only when the reply's Result equals 1 and hide for any
     * other value. A reply without Result, or unparsable JSON, leaves them unchanged.
     */
    private void loadPositionInfo() {
        StationModel.getInstance().getPositionList()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            if (jsonObject.has("Result")) {
                                int result = jsonObject.getInt("Result");
                                if (result == 1) {
                                    tvNoLocationNote.setVisibility(View.VISIBLE);
                                    vNoLocationNote.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoLocationNote.setVisibility(View.GONE);
                                    vNoLocationNote.setVisibility(View.GONE);
                                }
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            System.out.println("loadListCall Exception B:" + e);
                        }
                    }
                });
    }

    /**
     * Any error, unsuccessful reply or parse failure reports 0, so the limit check then treats the
     * member as owing nothing yet.
     */
    private void getMemberOwnBucketCount(OnOwnBucketListener listener) {
        MemberModel.getInstance().getMemberOwnBucketCount()
                .subscribe(new ToastObserver<String>(false) {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onCountGet(0);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberOrderPailCountResult result = JSON.parseObject(returnText, MemberOrderPailCountResult.class);
                            if (result.isSuccess()) {
                                listener.onCountGet(result.getCount());
                            } else {
                                listener.onCountGet(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onCountGet(0);
                        }
                    }
                });
    }

    /**
     * Translates the worker's lending setting into a callback: flag 1 passes the configured limit,
     * flag 0 passes a limit of 0 (no lending), and any other flag, missing data, parse failure or
     * request error reports no limit.
     */
    private void getLimitAttribute(int stationId, int userId, OnCountGetListener listener) {
        StationModel.getInstance().stationWorkerAttribute(stationId, userId).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                listener.onNoLimit();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationWorkerAttributeSettingResult result = JSON.parseObject(returnText, StationWorkerAttributeSettingResult.class);
                    if (result.isSuccess() && result.getData() != null) {
                        StationWorkerAttributeSettingResult.ResultData resultData = result.getData();
                        if (resultData.getIsMemberBucketLent() == 1) {
                            listener.onLimit(resultData.getBucketLentLimit());
                        } else if (resultData.getIsMemberBucketLent() == 0) {
                            listener.onLimit(0);
                        } else {
                            listener.onNoLimit();
                        }
                    } else {
                        listener.onNoLimit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onNoLimit();
                }
            }
        });
    }

    /**
     * Both confirm and cancel skip the callback when this was never set.
     */
    public OrderGetBucketDetailsDialog setOnGetBucketDetailsDialogListener(OnGetBucketDetailsDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    private OnGetBucketDetailsDialogListener mListener;

    /**
     * onConfirm receives the delivered quantity, both counters, whether rbYes was chosen, the
     * reason text and the optional photo, plus the dialog so the caller can dismiss it.
     */
    public interface OnGetBucketDetailsDialogListener {
        void onConfirm(int quantity, int num1, int num2, boolean isLocationInMemberNoAddress, String ownBucketReason, Bitmap bitmap, OrderGetBucketDetailsDialog dialog);

        void onCancel(OrderGetBucketDetailsDialog dialog);
    }

    /**
     * Result of getLimitAttribute: onLimit with a count to enforce, or onNoLimit to skip the
     * check.
     */
    private interface OnCountGetListener {
        void onLimit(int limitCount);

        void onNoLimit();
    }

    /**
     * Delivers the member's current owed-bucket count, 0 on any failure.
     */
    public interface OnOwnBucketListener {
        void onCountGet(int count);
    }
}
