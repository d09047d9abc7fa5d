/*
 * Collects the numbers used to create a sub-district: total building count, maximum unit and
 * maximum floor, plus free-text building prefix and suffix. Arguments from newInstance prefill the
 * three numeric fields. Confirm checks that each is non-empty digits, then checks their ranges,
 * and only when all pass does it call onCreate and dismiss. Cancel calls onCancel and dismisses,
 * and both buttons hide the soft keyboard first.
 */
package android.fly.com.flystation.newui.customer.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

public class CustomCreateSubDistrictDialog extends BaseDialogFragment {

    private static final String ARG_HOUSE_COUNT = "_ARG_HOUSE_COUNT_";
    private static final String ARG_UNIT = "_ARG_UNIT_";
    private static final String ARG_FLOOR = "_ARG_FLOOR_";

    private EditText etSubDistrictHouseCount;
    private EditText etSubDistrictHousePre;
    private EditText etSubDistrictHouseSuf;
    private EditText etUnit;
    private EditText etFloor;
    private Button btnConfirm;
    private Button btnCancel;

    private OnSubDistrictCreateListener onSubDistrictCreateListener;

    /**
     * The three values go into the argument Bundle, so they come back when the fragment is
     * recreated. They are shown as plain numbers, e.g. 0 for a unit count of zero.
     */
    public static CustomCreateSubDistrictDialog newInstance(int houseCount, int unit, int floor) {
        Bundle args = new Bundle();
        args.putInt(ARG_HOUSE_COUNT, houseCount);
        args.putInt(ARG_UNIT, unit);
        args.putInt(ARG_FLOOR, floor);
        CustomCreateSubDistrictDialog fragment = new CustomCreateSubDistrictDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public CustomCreateSubDistrictDialog setOnSubDistrictCreateListener(OnSubDistrictCreateListener onSubDistrictCreateListener) {
        this.onSubDistrictCreateListener = onSubDistrictCreateListener;
        return this;
    }

    @Override
    protected void initView(View view) {
        etSubDistrictHouseCount = findViewById(R.id.etSubDistrictHouseCount);
        etSubDistrictHousePre = findViewById(R.id.etSubDistrictHousePre);
        etSubDistrictHouseSuf = findViewById(R.id.etSubDistrictHouseSuf);
        etUnit = findViewById(R.id.etUnit);
        etFloor = findViewById(R.id.etFloor);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        if (getArguments() != null) {
            etSubDistrictHouseCount.setText(String.valueOf(getArguments().getInt(ARG_HOUSE_COUNT)));
            etUnit.setText(String.valueOf(getArguments().getInt(ARG_UNIT)));
            etFloor.setText(String.valueOf(getArguments().getInt(ARG_FLOOR)));
        }

        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            String houseCount = getTextString(etSubDistrictHouseCount);
            // The empty check must come first because TextUtils.isDigitsOnly returns true for an
            // empty string; the digits check rejects signs and decimals such as -3 or 2.5.
            if (StringUtils.isEmpty(houseCount) || !TextUtils.isDigitsOnly(houseCount)) {
                showShort("请输入正确的总楼数");
                return;
            }
            String u = getTextString(etUnit);
            if (StringUtils.isEmpty(u) || !TextUtils.isDigitsOnly(u)) {
                showShort("请输入正确的最大单元数");
                return;
            }
            String f = getTextString(etFloor);
            if (StringUtils.isEmpty(f) || !TextUtils.isDigitsOnly(f)) {
                showShort("请输入正确的最大层数");
                return;
            }

            // Building count must be 1 to 1000: 0 passes the digits check but is rejected here, as
            // is 1001.
            int parsedHouseCount = Integer.parseInt(houseCount);
            if (parsedHouseCount <= 0 || parsedHouseCount > 1000) {
                showShort("请输入0-1000楼数");
                return;
            }

            // Units and floors allow zero, with units 0 to 10 and floors 0 to 100; unit 11 or
            // floor 101 stops here.
            int parsedU = Integer.parseInt(u);
            if (parsedU < 0 || parsedU > 10) {
                showShort("请输入0-10单元数");
                return;
            }

            int parsedF = Integer.parseInt(f);
            if (parsedF < 0 || parsedF > 100) {
                showShort("请输入0-100楼层数");
                return;
            }

            if (onSubDistrictCreateListener != null) {
                // The numbers passed are the validated ones, parsed again; prefix and suffix are
                // passed unchecked and may be empty.
                onSubDistrictCreateListener.onCreate(Integer.parseInt(houseCount), Integer.parseInt(u), Integer.parseInt(f),
                        getTextString(etSubDistrictHousePre), getTextString(etSubDistrictHouseSuf));
            }

            // Dismisses even when no listener is set.
            this.dismiss();
        });

        btnCancel.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (onSubDistrictCreateListener != null) {
                onSubDistrictCreateListener.onCancel();
            }
            this.dismiss();
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_create_sub_district;
    }

    /**
     * onCreate fires only after every check passes; onCancel comes only from the Cancel button.
     */
    public interface OnSubDistrictCreateListener {
        void onCreate(int houseCount, int unit, int floor, String housePre, String houseSuf);

        void onCancel();
    }


}
