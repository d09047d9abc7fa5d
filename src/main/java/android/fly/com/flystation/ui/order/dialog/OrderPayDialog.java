/*
 * Shows a payment dialog for one order and lets the operator choose how much to collect before
 * picking cash or scan payment. It reads the first item of the order's JSON item array to show the
 * goods name, bucket count and total price. setOrder must be called before the view is built,
 * because initView passes mOrder straight to displayDetails. The amount field is disabled and
 * changes only through the add and subtract buttons. A text watcher then clamps it between a
 * minimum and a maximum price. The pay buttons do not dismiss the dialog; they hand it and the
 * amount text to the listener.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayDialog extends BaseDialogFragment {
    public static final String TAG = "OrderPayDialog";

    private ImageView ivClose;
    private TextView tvMessage;
    private Button btnSub;
    private EditText etNum;
    private Button btnAdd;

    private Button btnScanWechat;
    private Button btnCashPay;

    /**
     * Filled from the first item's Quantity; if parsing fails it stays 0, which makes both
     * maxPrice and minPrice 0.
     */
    private int mQuantity = 0;

    private Order mOrder;
    private String mGoodsName;

    private OnPayTypeClickListener onPayTypeClickListener;

    public static OrderPayDialog newInstance() {
        Bundle bundle = new Bundle();
        OrderPayDialog orderPayDialog = new OrderPayDialog();
        orderPayDialog.setArguments(bundle);
        return orderPayDialog;
    }

    public OrderPayDialog setOrder(Order order) {
        mOrder = order;
        return this;
    }

    public OrderPayDialog setOnPayTypeClickListener(OnPayTypeClickListener onPayTypeClickListener) {
        this.onPayTypeClickListener = onPayTypeClickListener;
        return this;
    }

    @Override
    protected void initView(View view) {
        ivClose = findViewById(R.id.ivClose);
        tvMessage = findViewById(R.id.tvMessage);
        btnSub = findViewById(R.id.btnSub);
        etNum = findViewById(R.id.etNum);
        btnAdd = findViewById(R.id.btnAdd);
        btnScanWechat = findViewById(R.id.btnScanWechat);
        btnCashPay = findViewById(R.id.btnCashPay);

        // Disabled so the amount only changes through btnAdd and btnSub, whose results pass
        // through the clamping watcher set up in displayDetails.
        etNum.setEnabled(false);
        displayDetails(mOrder);

        ivClose.setOnClickListener(view1 -> dismiss());

        btnCashPay.setOnClickListener(view12 -> {
            if (onPayTypeClickListener != null) {
                onPayTypeClickListener.onCashPay(this, getTextString(etNum));
            }
        });
        btnScanWechat.setOnClickListener(view13 -> {
            if (onPayTypeClickListener != null) {
                // Scan payment also receives the item quantity and goods name parsed in
                // displayDetails.
                onPayTypeClickListener.onScanPay(this, getTextString(etNum), mQuantity, mGoodsName);
            }
        });
    }

    private void displayDetails(Order mOrder) {
        float floatingPrice = 0f;
        float goodsPrice = 0f;
        try {
            // Only element 0 of the order's item array is read; on a JSONException the price,
            // quantity and name keep their defaults and the dialog still renders.
            JSONArray array = new JSONArray(mOrder.getOrderArr());
            JSONObject object = array.getJSONObject(0);
            mQuantity = object.getInt("Quantity");
            goodsPrice = (float) object.getDouble("GoodsPrice");
            mGoodsName = object.getString("GoodsName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: GoodsPrice 15 and Quantity 2 give maxPrice 30.0, shown as the goods name, 2,
        // the bucket unit, 30.0 and the currency unit.
        float maxPrice = goodsPrice * mQuantity;
        String msg = mGoodsName + mQuantity + "桶" + maxPrice + "元";
        tvMessage.setText(msg);

        if (1 == mOrder.getIsStationCollectionCodeSetAmount()) {
            floatingPrice = mOrder.getFloatingPrice();
        }

        // The floating price lowers the floor only when the collection-code flag is 1;
        // floatingPrice 3 with Quantity 2 makes minPrice 30.0 - 6 = 24.0.
        float minPrice = maxPrice - floatingPrice * mQuantity;

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text or a lone minus sign becomes 0. Each setText here re-enters this
                // method, so the replacement is checked again; 0 below minPrice 24.0 is raised to
                // 24.0.
                if (editable == null || editable.toString().isEmpty() || editable.toString().equals("-")) {
                    etNum.setText("0");
                } else {
                    if (Float.parseFloat(editable.toString().trim()) > maxPrice) {
                        etNum.setText(maxPrice + "");
                    } else if (Float.parseFloat(editable.toString().trim()) < minPrice) {
                        etNum.setText(minPrice + "");
                    }
                }
            }
        });

        // Set after the watcher is attached, so the starting amount also goes through the range
        // check.
        etNum.setText(maxPrice + "");
        btnAdd.setOnClickListener(view -> {
            float num = Float.parseFloat(etNum.getText().toString().trim());
            // Adding 1 to 30.0 gives 31.0, which the watcher pulls back to maxPrice.
            etNum.setText(String.valueOf(num + 1));
        });
        btnSub.setOnClickListener(view -> {
            float num = Float.parseFloat(etNum.getText().toString().trim());
            // Subtract stops at 0 here; anything below minPrice is raised again by the watcher.
            if (num <= 0) {
                etNum.setText("0");
            } else {
                etNum.setText(String.valueOf(num - 1));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_pay;
    }


    /**
     * num is the amount text from etNum, a float string such as 24.0.
     */
    public interface OnPayTypeClickListener {
        void onCashPay(OrderPayDialog orderPayDialog, String num);

        void onScanPay(OrderPayDialog orderPayDialog, String num, int quantity, String goodsName);
    }
}
