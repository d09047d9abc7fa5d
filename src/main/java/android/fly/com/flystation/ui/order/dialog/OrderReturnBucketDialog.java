/*
 * Lets the operator pick a number of buckets and whether they are owed or returned, then reports
 * the choice to a listener. initData takes the starting count from the arguments, and initView
 * puts it in the disabled count field. On confirm, a station user's choice goes straight through.
 * For other users, an owed count above zero first runs two chained asynchronous lookups. The first
 * gets the worker's bucket-lending limit and the second the member's current owed count. The
 * choice is confirmed only if the new total stays within the limit. setStationId, setUserId and
 * setIsStationUser should be called before the dialog is shown, because confirm reads them.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.MemberOrderPailCountResult;
import android.fly.com.flystation.data.result.StationWorkerAttributeSettingResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.model.StationModel;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;

import timber.log.Timber;

public class OrderReturnBucketDialog extends BaseDialogFragment {
    public static final String TAG = "ReturnBucketDialog";
    /**
     * Key for the starting bucket count; newInstance writes it and initData reads it back.
     */
    private static final String ARGS_QUANTITY = "quantity";

    private Button btnConfirm;
    private Button btnCancel;
    private Button btnSub;
    private EditText etNum;
    private Button btnAdd;

    private RadioGroup rgType;

    private final int TYPE_OWN = 0;
    private final int TYPE_RETURN = 1;
    /**
     * Stays TYPE_OWN until the radio group reports another checked button.
     */
    private int mType = TYPE_OWN;
    private int mQuantity;

    private OnDialogPositiveClickListener onPositiveClickListener;

    private int mUserId;
    private int mStationId;
    private boolean isStationUser;

    public OrderReturnBucketDialog setOnPositiveClickListener(OnDialogPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public OrderReturnBucketDialog setUserId(int UserId) {
        this.mUserId = UserId;
        return this;
    }

    public OrderReturnBucketDialog setStationId(int StationId) {
        this.mStationId = StationId;
        return this;
    }

    public OrderReturnBucketDialog setIsStationUser(boolean isStationUser) {
        this.isStationUser = isStationUser;
        return this;
    }

    public static OrderReturnBucketDialog newInstance(int quantity) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_QUANTITY, quantity);
        OrderReturnBucketDialog orderReturnBucketDialog = new OrderReturnBucketDialog();
        orderReturnBucketDialog.setArguments(bundle);
        return orderReturnBucketDialog;
    }

    @Override
    protected void initData() {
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
        etNum.setEnabled(false);
        btnAdd = findViewById(R.id.btnAdd);

        //退桶类型
        rgType = findViewById(R.id.rgType);
        // rbOwn maps to TYPE_OWN and any other checked id to TYPE_RETURN.
        rgType.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rbOwn) {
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
            public void afterTextChanged(Editable editable) {
                // Resets empty or minus-only text to 0 so the Integer.parseInt calls in the
                // handlers see a number; the setText re-enters this watcher with 0, which passes.
                if (editable == null || editable.toString().isEmpty() || editable.toString().equals("-")) {
                    etNum.setText("0");
                }
            }
        });

        Timber.e("quantity:%s", mQuantity);
        etNum.setText(String.valueOf(mQuantity));
        btnAdd.setOnClickListener(view1 -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            etNum.setText(String.valueOf(num + 1));
        });
        btnSub.setOnClickListener(view12 -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            // Decrement stops at 0; pressing subtract at 0 keeps 0.
            if (num <= 0) {
                etNum.setText("0");
            } else {
                etNum.setText(String.valueOf(num - 1));
            }
        });
        // Confirm does not dismiss; the listener gets the dialog and decides. The count is parsed
        // from the field, which the watcher keeps numeric.
        btnConfirm.setOnClickListener(view13 -> {
            int num = Integer.parseInt(getTextString(etNum));
            if (isStationUser) {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onConfirm(this, mType, num);
                }
            } else {
                // Only an owed count above zero from a non-station user is checked against the
                // lending limit; returns and zero counts go straight to the listener.
                if (mType == TYPE_OWN && num > 0) {
                    getLimitAttribute(mStationId, mUserId, new OnCountGetListener() {
                        @Override
                        public void onLimit(int limitCount) {
                            getMemberOwnBucketCount(new OnOwnBucketListener() {
                                @Override
                                public void onCountGet(int ownCount) {
                                    // Example: a limit of 5 with 3 already owed allows 2 more
                                    // (3+2=5) but blocks 3 (3+3=6) and shows the limit in the
                                    // message. A negative limit blocks every request.
                                    if (limitCount < 0 || ownCount + num > limitCount) {
                                        showLong("欠桶超出最大数量" + limitCount + "请联系管理员处理");
                                    } else {
                                        if (onPositiveClickListener != null) {
                                            onPositiveClickListener.onConfirm(OrderReturnBucketDialog.this, mType, num);
                                        }
                                    }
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
        btnCancel.setOnClickListener(view14 -> {
            dismiss();
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onCancel(this);
            }
        });
    }


    /**
     * Result of the lending-limit lookup: either a numeric limit or no limit at all.
     */
    private interface OnCountGetListener {
        void onLimit(int limitCount);

        void onNoLimit();
    }

    public interface OnOwnBucketListener {
        void onCountGet(int ownCount);
    }

    /**
     * Reports the member's owed bucket count. An empty response, an unsuccessful result and a
     * parse error all report 0, so the later check then counts only the new buckets.
     */
    private void getMemberOwnBucketCount(OnOwnBucketListener onOwnBucketListener) {
        MemberModel.getInstance().getMemberOwnBucketCount(s -> {
            if (StringUtils.isEmpty(s)) {
                onOwnBucketListener.onCountGet(0);
                return;
            }

            try {
                MemberOrderPailCountResult memberOrderPailCountResult = JSON.parseObject(s, MemberOrderPailCountResult.class);
                if (memberOrderPailCountResult.isSuccess()) {
                    onOwnBucketListener.onCountGet(memberOrderPailCountResult.getCount());
                } else {
                    onOwnBucketListener.onCountGet(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onOwnBucketListener.onCountGet(0);
            }
        });

    }


    /**
     * Called with mUserId as WorkerId. IsMemberBucketLent 1 uses BucketLentLimit. A value of 0
     * gives a limit of 0, so 0 owed plus 1 requested already exceeds it. Any other value, missing
     * data, an empty response or a parse error means no limit, and confirm proceeds.
     */
    private void getLimitAttribute(int StationId, int WorkerId, OnCountGetListener onCountGetListener) {
        StationModel.getInstance().stationWorkerAttribute(StationId, WorkerId, s -> {
            if (StringUtils.isEmpty(s)) {
                onCountGetListener.onNoLimit();
                return;
            }
            try {
                StationWorkerAttributeSettingResult result = JSON.parseObject(s, StationWorkerAttributeSettingResult.class);
                if (result.isSuccess() && result.getData() != null) {
                    if (result.getData().getIsMemberBucketLent() == 1) {
                        onCountGetListener.onLimit(result.getData().getBucketLentLimit());
                    } else if (result.getData().getIsMemberBucketLent() == 0) {
                        onCountGetListener.onLimit(0);
                    } else {
                        onCountGetListener.onNoLimit();
                    }
                } else {
                    onCountGetListener.onNoLimit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onCountGetListener.onNoLimit();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_return_bucket;
    }


    /**
     * returnType is TYPE_OWN (0) or TYPE_RETURN (1); num is the count parsed from the field at
     * confirm time.
     */
    public interface OnDialogPositiveClickListener {
        void onConfirm(OrderReturnBucketDialog orderReturnBucketDialog, int returnType, int num);

        void onCancel(OrderReturnBucketDialog orderReturnBucketDialog);
    }
}
