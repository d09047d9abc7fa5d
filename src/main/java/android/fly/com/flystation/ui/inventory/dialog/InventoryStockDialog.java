/*
 * Dialog for entering a counted quantity of one goods item, checked against a recorded quantity,
 * with a reason required when the count is lower. newInstance packs the mark, name, quantity and
 * stock quantity into arguments, and initData unpacks them into fields. initView needs those
 * fields already filled, because it uses them for the title, the reason box, the recorded quantity
 * and the editable count. Plus and minus step the count by one, and confirm validates it before
 * passing the count and reason to the listener and dismissing.
 */
package android.fly.com.flystation.ui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

public class InventoryStockDialog extends BaseDialogFragment {

    private static final String ARG_MARK = "mark";
    private static final String ARG_GOODS_NAME = "goodsName";
    private static final String ARG_QUANTITY = "quantity";
    private static final String ARG_STOCK_QUANTITY = "stockQuantity";

    private OnInventoryStockDialogListener mListener;
    private String mark;
    /**
     * The recorded quantity: it is shown read-only and is the threshold below which a reason is
     * required.
     */
    private int quantity;
    /**
     * The starting value placed in the editable count field.
     */
    private int stockQuantity;
    private String goodsName;

    public static InventoryStockDialog newInstance(String mark, String goodsName, int quantity, int stockQuantity) {
        Bundle args = new Bundle();
        args.putString(ARG_MARK, mark);
        args.putString(ARG_GOODS_NAME, goodsName);
        args.putInt(ARG_QUANTITY, quantity);
        args.putInt(ARG_STOCK_QUANTITY, stockQuantity);
        InventoryStockDialog fragment = new InventoryStockDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public InventoryStockDialog setOnInventoryStockDialogListener(OnInventoryStockDialogListener listener) {
        mListener = listener;
        return this;
    }


    @Override
    protected void initData() {
        // With no arguments the fields stay null and zero.
        if (getArguments() != null) {
            mark = getArguments().getString(ARG_MARK);
            quantity = getArguments().getInt(ARG_QUANTITY);
            stockQuantity = getArguments().getInt(ARG_STOCK_QUANTITY);
            goodsName = getArguments().getString(ARG_GOODS_NAME);
        }
    }

    @Override
    protected void initView(View view) {
        tvQuantity = findViewById(R.id.tvQuantity);
        etNum = findViewById(R.id.etNum);
        etMark = findViewById(R.id.etMark);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(goodsName + "库存盘点");
        etMark.setText(mark);
        tvQuantity.setText(String.valueOf(quantity));
        btnConfirm.setOnClickListener((view1) -> {
            KeyboardUtils.hideSoftInput(view1);
            // An empty or non-numeric entry shows a toast and keeps the dialog open.
            int num;
            try {
                num = Integer.parseInt(getTextString(etNum));
            } catch (NumberFormatException e) {
                showShort("请输入盘点数量");
                return;
            }
            // The local mark shadows the field, so the listener gets the text as currently edited,
            // not the value the dialog opened with.
            String mark = getTextString(etMark);
            // With quantity 10, a count of 8 and an empty reason shows a toast and keeps the
            // dialog open, while a count of 10 or 12 passes with an empty reason.
            if (num < quantity) {
                if (StringUtils.isEmpty(mark)) {
                    showShort("请输入亏损原因");
                    return;
                }
            }
            if (mListener != null)
                mListener.onAgree(num, mark);
            dismiss();
        });
        etNum.setText(String.valueOf(stockQuantity));
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
        btnSub = findViewById(R.id.btnSub);
        btnAdd = findViewById(R.id.btnAdd);
        etNum.setText("" + stockQuantity);
        // An empty field is ignored by plus and minus.
        btnAdd.setOnClickListener(view12 -> {
            if (StringUtils.isEmpty(getTextString(etNum))) {
                return;
            }
            int num = Integer.parseInt(etNum.getText().toString().trim());
            num = num + 1;
            etNum.setText(String.valueOf(num));
        });
        btnSub.setOnClickListener(view12 -> {
            // Nothing bounds the decrement, so repeated taps go below zero.
            if (StringUtils.isEmpty(getTextString(etNum))) {
                return;
            }
            int num = Integer.parseInt(etNum.getText().toString().trim());
            num = num - 1;
            etNum.setText(String.valueOf(num));
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_stock;
    }

    private EditText etNum;
    private TextView tvQuantity;
    private EditText etMark;
    private Button btnConfirm;
    private Button btnCancel;
    private Button btnSub;
    private Button btnAdd;
    private TextView tvTitle;



    /**
     * The reason may be empty whenever the count is not below the recorded quantity.
     */
    public interface OnInventoryStockDialogListener {
        void onAgree(int quantity, String reason);
    }

}
