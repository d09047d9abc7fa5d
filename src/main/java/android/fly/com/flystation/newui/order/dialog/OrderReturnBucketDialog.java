/*
 * Lets the user pick a bucket type with a radio group and set a count with plus and minus buttons,
 * then reports the type and count to a listener. The count starts from the quantity read in
 * initData, and mType follows the radio selection, starting at TYPE_OWN. For station users,
 * confirm passes the values straight through. For other users, a positive TYPE_OWN count first
 * fetches a limit for the station and user, then the member's current own-bucket count, and
 * onConfirm runs only if their sum fits. Values from the chained setters live in plain fields, not
 * in the arguments bundle.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.MemberOrderPailCountResult;
import android.fly.com.flystation.data.result.StationWorkerAttributeSettingResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * 退桶对话框
 */
public class OrderReturnBucketDialog extends BaseDialogFragment {

    private static final String ARGS_QUANTITY = "quantity";

    /**
     * Only the quantity goes into the arguments bundle, where initData reads it back; user,
     * station, role and listener come from the chained setters.
     */
    public static OrderReturnBucketDialog newInstance(int quantity) {

        Bundle args = new Bundle();
        args.putInt(ARGS_QUANTITY, quantity);
        OrderReturnBucketDialog fragment = new OrderReturnBucketDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private int mUserId;
    private int mStationId;
    private boolean isStationUser;
    private int mQuantity;
    private OnDialogPositiveClickListener onPositiveClickListener;

    public OrderReturnBucketDialog setOnPositiveClickListener(OnDialogPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    /**
     * Used as the workerId in the limit lookup, not as the member whose buckets are counted.
     */
    public OrderReturnBucketDialog setUserId(int userId) {
        mUserId = userId;
        return this;
    }

    public OrderReturnBucketDialog setStationId(int stationId) {
        mStationId = stationId;
        return this;
    }

    /**
     * When true, confirm skips both network lookups and calls onConfirm at once.
     */
    public OrderReturnBucketDialog setIsStationUser(boolean isStationUser) {
        this.isStationUser = isStationUser;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_return_bucket;
    }

    @Override
    protected void initData() {
        // Without arguments, mQuantity stays 0, and that becomes the initial text of the count
        // field.
        if (getArguments() != null) {
            mQuantity = getArguments().getInt(ARGS_QUANTITY, 0);
        }
    }

    @Override
    protected void initView(View view) {
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        btnSub = findViewById(R.id.btnSub);
        etNum = findViewById(R.id.etNum);
        // The field is disabled, so the count changes only through the plus and minus buttons and
        // keeps the digit form that Integer.parseInt expects.
        etNum.setEnabled(false);
        btnAdd = findViewById(R.id.btnAdd);
        rgType = findViewById(R.id.rgType);
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbOwn) {
                mType = TYPE_OWN;
            } else {
                mType = TYPE_RETURN;
            }
        });
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a lone "-" is replaced with "0" so the parseInt calls in the
                // button handlers get a number. The setText here fires the watcher again, but "0"
                // fails this test, so it does not loop.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                }
            }
        });
        Timber.e("quantity:%s", mQuantity);
        etNum.setText(String.valueOf(mQuantity));
        // Reads the current text, adds one and writes it back, so "3" becomes "4"; no upper bound
        // is applied.
        btnAdd.setOnClickListener(v -> {
            String strTemp = etNum.getText().toString().trim();
            int num = Integer.parseInt(strTemp);
            num++;
            etNum.setText(String.valueOf(num));
        });
        btnSub.setOnClickListener(v -> {
            String strTemp = etNum.getText().toString().trim();
            int num = Integer.parseInt(strTemp);
            // Keeps the count at zero or above: "0" stays "0", and "2" becomes "1".
            if (num <= 0) {
                etNum.setText("0");
            } else {
                num--;
                etNum.setText(String.valueOf(num));
            }
        });
        btnConfirm.setOnClickListener(v -> {
            // num is final so the asynchronous callbacks below can capture it.
            final int num = Integer.parseInt(getTextString(etNum));
            if (isStationUser) {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onConfirm(this, mType, num);
                }
            } else {
                // Only a positive TYPE_OWN count from a non-station user needs the limit check;
                // TYPE_RETURN or a zero count confirms at once.
                if (mType == TYPE_OWN && num > 0) {
                    getLimitAttribute(mStationId, mUserId, new OnCountGetListener() {
                        @Override
                        public void onLimit(int limitCount) {
                            getMemberOwnBucketCount(count -> {
                                // A negative limit always blocks. Example: with a limit of 5 and 3
                                // buckets already owned, num 3 gives 6 > 5, so a toast shows and
                                // onConfirm is skipped; num 2 gives 5 and passes. A limit of 0
                                // blocks any positive num.
                                if (limitCount < 0 || count + num > limitCount) {
                                    showLong("欠桶超出最大数量" + limitCount + "请联系管理员处理");
                                    return;
                                }
                                if (onPositiveClickListener != null) {
                                    onPositiveClickListener.onConfirm(OrderReturnBucketDialog.this, mType, num);
                                }
                            });
                        }

                        @Override
                        public void onNoLimit() {
                            if (onPositiveClickListener != null) {
                                onPositiveClickListener.onConfirm(OrderReturnBucketDialog.this, mType, num);
                            }
                        }
                    });
                } else {
                    if (onPositiveClickListener != null) {
                        onPositiveClickListener.onConfirm(this, mType, num);
                    }
                }
            }
        });
        // Cancel dismisses first and then notifies the listener. Confirm never dismisses, so
        // closing after a confirm is left to the listener.
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onCancel(this);
            }
        });
    }

    public interface OnOwnBucketListener {
        void onCountGet(int count);
    }

    /**
     * Delivers the member's current own-bucket count to the listener. A request error, an
     * unsuccessful result or a JSON parse failure each report 0, so the limit check then compares
     * the limit against num alone.
     */
    private void getMemberOwnBucketCount(OnOwnBucketListener listener) {
        MemberModel.getInstance()
                .getMemberOwnBucketCount()
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onError(Throwable ex) {
                        listener.onCountGet(0);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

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
     * Turns the station worker attribute into a limit. A lent flag of 1 passes bucketLentLimit,
     * and a flag of 0 passes 0, which blocks any positive own count. Any other flag, an
     * unsuccessful or empty result, a parse failure or a request error calls onNoLimit, which lets
     * confirm go through.
     */
    private void getLimitAttribute(int stationId, int workerId, OnCountGetListener listener) {

        StationModel.getInstance()
                .stationWorkerAttribute(stationId, workerId)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onError(Throwable ex) {
                        listener.onNoLimit();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationWorkerAttributeSettingResult result = JSON.parseObject(returnText, StationWorkerAttributeSettingResult.class);
                            if (result.isSuccess() && result.getData() != null) {
                                if (result.getData().getIsMemberBucketLent() == 1) {
                                    listener.onLimit(result.getData().getBucketLentLimit());
                                } else if (result.getData().getIsMemberBucketLent() == 0) {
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
     * The two outcomes of the limit lookup: a numeric cap, or no cap at all.
     */
    private interface OnCountGetListener {
        void onLimit(int limit);
        void onNoLimit();
    }

    private EditText etNum;
    private Button btnCancel;
    private Button btnConfirm;
    private Button btnSub;
    private Button btnAdd;
    private RadioGroup rgType;
    /**
     * These are the values passed as numType to onConfirm; rbOwn selects TYPE_OWN and any other
     * checked id selects TYPE_RETURN.
     */
    private final int TYPE_OWN = 0;
    private final int TYPE_RETURN = 1;
    private int mType = TYPE_OWN;
    public static final String TAG = "ReturnBucketDialog";


    public interface OnDialogPositiveClickListener {
        void onCancel(OrderReturnBucketDialog dialog);

        /**
         * numType is TYPE_OWN (0) or TYPE_RETURN (1), and num is the count parsed from the field,
         * which the buttons keep at zero or above.
         */
        void onConfirm(OrderReturnBucketDialog dialog, int numType, int num);
    }
}
