/*
 * Edits a worker setting that is either switched off or switched on with a positive whole-number
 * limit, which the prompts call the maximum allowed number of owed buckets. Starting values arrive
 * as fragment arguments. The radio group switches the mode and shows or hides the limit field.
 * Confirm validates the input before passing the mode and limit to the listener. The dialog
 * dismisses itself only on cancel, leaving the confirm case to the listener.
 */
package android.fly.com.flystation.newui.me.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

public class StationWorkerPailDialog extends BaseDialogFragment {

    /**
     * Bundle keys for the starting values; arguments survive fragment re-creation, unlike plain
     * fields.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_LIMIT = "limit";


    private RadioGroup rgType;

    private RadioButton rbOpen;
    private RadioButton rbClose;

    private EditText etLimit;

    private Button btnConfirm;
    private Button btnCancel;

    /**
     * A plain field, so unlike the arguments it is not restored if the system re-creates the
     * fragment.
     */
    private OnDialogClickListener onDialogClickListener;

    public static StationWorkerPailDialog newInstance(int openType, int limit) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, openType);
        args.putInt(ARG_LIMIT, limit);
        StationWorkerPailDialog fragment = new StationWorkerPailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public StationWorkerPailDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    public interface OnDialogClickListener {
        /**
         * openType is 1 for on and 0 for off; limit is always 0 when the type is off.
         */
        void onConfirm(StationWorkerPailDialog dialog, int openType, int limit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_worker_pail;
    }


    private final int OPEN_TYPE_OPEN = 1;
    private final int OPEN_TYPE_CLOSE = 0;
    /**
     * These defaults hold when no arguments were set.
     */
    private int mOpenType = OPEN_TYPE_OPEN;
    private int mLimit = 0;

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mOpenType = getArguments().getInt(ARG_TYPE);
            mLimit = getArguments().getInt(ARG_LIMIT);
        }
    }

    @Override
    protected void initView(View view) {
        rgType = findViewById(R.id.rgType);

        rbOpen = findViewById(R.id.rbOpen);
        rbClose = findViewById(R.id.rbClose);

        etLimit = findViewById(R.id.etLimit);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        // A limit of 0 leaves the field blank instead of showing "0".
        if (mLimit != 0) {
            etLimit.setText(String.valueOf(mLimit));
        }

        // Registered before the initial check below, so that the first check also sets the field's
        // visibility; for example, newInstance(0, 5) hides the limit field.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbClose) {
                etLimit.setVisibility(View.GONE);
                mOpenType = OPEN_TYPE_CLOSE;
            } else if (checkedId == R.id.rbOpen) {
                etLimit.setVisibility(View.VISIBLE);
                mOpenType = OPEN_TYPE_OPEN;
            }
        });

        if (mOpenType == OPEN_TYPE_OPEN) {
            rbOpen.setChecked(true);
        } else {
            rbClose.setChecked(true);
        }

        // Confirm does not dismiss; the listener receives the dialog and must close it itself.
        btnConfirm.setOnClickListener(view1 -> {
            KeyboardUtils.hideSoftInput(view1);

            String limitStr = getTextString(etLimit);

            int limit = 0;
            // Only the on mode reads the field; on with "5" gives onConfirm(dialog, 1, 5), while
            // off gives onConfirm(dialog, 0, 0) whatever the text.
            if (mOpenType == OPEN_TYPE_OPEN) {
                if (StringUtils.isEmpty(limitStr)) {
                    showShort("请输入允许的最大欠桶数量");
                    return;
                } else {
                    limit = Integer.parseInt(limitStr);
                    if (limit <= 0) {
                        showShort("允许的最大欠桶数量不能小于等于零");
                        return;
                    }
                }
            }

            if (onDialogClickListener != null) {
                onDialogClickListener.onConfirm(this, mOpenType, limit);
            }
        });

        btnCancel.setOnClickListener(view1 -> {
            KeyboardUtils.hideSoftInput(view1);
            dismiss();
        });
    }
}
