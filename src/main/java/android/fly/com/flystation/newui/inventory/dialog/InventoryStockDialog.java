/*
 * Lets the user enter a counted stock quantity for one product. newInstance puts the goods name
 * and current quantity into the arguments, initData copies them into fields, and initView then
 * shows them with the edit field prefilled, so initData has to run before initView. Plus and minus
 * adjust the number in the field, and confirm parses it and hands it to onConfirm. Cancel calls
 * onCancel, and the close icon dismisses without any callback.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;

public class InventoryStockDialog extends BaseDialogFragment {

    private static final String ARG_STOCK_QUANTITY = "stockQuantity";
    private static final String ARG_GOODS_NAME = "goodsName";

    private ImageView ivClose;
    private TextView tvGoodsName;
    private Button btnSub;
    private Button btnAdd;
    private EditText etNum;
    private Button btnConfirm;
    private Button btnCancel;

    private boolean batch;

    private int stockQuantity;
    private String goodsName;

    private OnInventoryStockDialogListener mListener;

    public static InventoryStockDialog newInstance(String goodsName, int stockQuantity) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_GOODS_NAME, goodsName);
        bundle.putInt(ARG_STOCK_QUANTITY, stockQuantity);
        InventoryStockDialog dialog = new InventoryStockDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    public InventoryStockDialog setBatch(boolean b) {
        this.batch = b;
        return this;
    }

    public InventoryStockDialog setOnInventoryStockDialogListener(OnInventoryStockDialogListener l) {
        mListener = l;
        return this;
    }

    /**
     * With no arguments, the fields stay 0 and null, so the edit field shows 0 and the name view
     * is empty.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            stockQuantity = getArguments().getInt(ARG_STOCK_QUANTITY);
            goodsName = getArguments().getString(ARG_GOODS_NAME);
        }
    }

    @Override
    protected void initView(View view) {
        ivClose = findViewById(R.id.ivClose);
        etNum = findViewById(R.id.etNum);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        tvGoodsName = findViewById(R.id.tvGoodsName);

        tvGoodsName.setText(goodsName);
        // String.valueOf stops setText from reading the number as a resource id; a quantity of 12
        // shows "12".
        etNum.setText(String.valueOf(stockQuantity));

        ivClose.setOnClickListener(v -> {
            dismiss();
        });

        btnConfirm.setOnClickListener((v) -> {
            // The keyboard is closed first, even when the input is then rejected.
            KeyboardUtils.hideSoftInput(v);

            String num = getTextString(etNum);
            // Empty input shows a toast and keeps the dialog open without calling the listener.
            if (StringUtils.isEmpty(num)) {
                showShort("请输入盘点库存数量");
                return;
            }

            // Any text that is not a whole number within int range throws here. A leading minus is
            // accepted, so "-3" reaches onConfirm as -3.
            int stock = Integer.parseInt(num);
            if (mListener != null) {
                mListener.onConfirm(stock);
            }

            // Closes only after the listener has received the value.
            dismiss();
        });

        btnCancel.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onCancel();
            }
            dismiss();
        });

        btnSub = findViewById(R.id.btnSub);
        btnAdd = findViewById(R.id.btnAdd);

        // Plus and minus parse the field directly, so invalid text throws; an empty field is
        // ignored. There is no lower bound, so minus can go below zero.
        btnAdd.setOnClickListener((v) -> {
            String text = etNum.getText().toString().trim();
            if (StringUtils.isEmpty(text)) {
                return;
            }
            int num = Integer.parseInt(text);

            // Example: "12" becomes "13". At Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE.
            etNum.setText(String.valueOf(num + 1));
        });

        btnSub.setOnClickListener((v) -> {
            String text = etNum.getText().toString().trim();
            if (StringUtils.isEmpty(text)) {
                return;
            }
            int num = Integer.parseInt(text);
            etNum.setText(String.valueOf(num - 1));
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_stock;
    }

    /**
     * onConfirm receives the parsed field value. onCancel fires only from the cancel button, never
     * from the close icon.
     */
    public interface OnInventoryStockDialogListener {
        void onConfirm(int num);

        void onCancel();
    }
}
