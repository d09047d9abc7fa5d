/*
 * Lets the operator set the payment amount for an order's buckets of goods and choose cash or scan
 * payment. setOrder must supply an order before the view is built, because initView reads it at
 * once through displayDetails. displayDetails takes quantity, unit price and goods name from the
 * first entry of the order's JSON array. The amount box is disabled, so only the add and subtract
 * buttons change it, and a text watcher holds it between a floor and a ceiling derived from the
 * order. Either payment button passes the current amount text to the registered listener, and
 * neither one dismisses the dialog.
 */
package android.fly.com.flystation.newui.order.dialog;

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

import timber.log.Timber;

public class OrderPayDialog extends BaseDialogFragment {

    public static final String TAG = "OrderPayDialog";

    private ImageView ivClose;

    private TextView tvMessage;

    private Button btnSub;

    private EditText etNum;

    private Button btnAdd;

    private Button btnScanWechat;

    private Button btnCashPay;

    private OnPayTypeClickListener onPayTypeClickListener;

    private Order mOrder;

    /**
     * Stays 0 until displayDetails parses the first order entry, and is the count passed to
     * onScanPay.
     */
    private int mQuantity = 0;//水桶数量

    private String mGoodsName;//商品名称


    /**
     * money is the amount box text exactly as shown, for example "54.0", not a parsed number.
     */
    public interface OnPayTypeClickListener {

        void onCashPay(OrderPayDialog dialog, String money);

        void onScanPay(OrderPayDialog dialog, String money, int bucketNumber, String goodsName);

    }


    public static OrderPayDialog newInstance() {
        Bundle args = new Bundle();

        OrderPayDialog dialog = new OrderPayDialog();
        dialog.setArguments(args);
        return dialog;
    }


    /*设置订单**/
    public OrderPayDialog setOrder(Order order) {

        this.mOrder = order;

        return this;
    }


    public OrderPayDialog setOnPayTypeClickListener(OnPayTypeClickListener onPayTypeClickListener) {

        this.onPayTypeClickListener = onPayTypeClickListener;

        return this;
    }


    @Override
    protected void initView(View view) {

        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnSub = (Button) findViewById(R.id.btnSub);
        etNum = (EditText) findViewById(R.id.etNum);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnScanWechat = (Button) findViewById(R.id.btnScanWechat);
        btnCashPay = (Button) findViewById(R.id.btnCashPay);


        // With the field disabled, the plus and minus buttons are the only way to change the
        // amount, so every value goes through the watcher's clamp.
        etNum.setEnabled(false);

        displayDetails(mOrder);


        ivClose.setOnClickListener(v -> dismiss());


        btnCashPay.setOnClickListener(v -> {

            if (onPayTypeClickListener != null)
                onPayTypeClickListener.onCashPay(OrderPayDialog.this, getTextString(etNum));
        });

        btnScanWechat.setOnClickListener(v -> {

            if (onPayTypeClickListener != null)
                onPayTypeClickListener.onScanPay(OrderPayDialog.this, getTextString(etNum), mQuantity, mGoodsName);

        });


    }

    /*显示信息**/
    private void displayDetails(Order mOrder) {

        float price = 0;
        try {
            // Only the first array element is read; on a parse failure the stack trace is printed
            // and work goes on, so price stays 0 and any field not yet read keeps its earlier
            // value.
            JSONArray jsonArray = new JSONArray(mOrder.getOrderArr());

            JSONObject jsonObject = jsonArray.getJSONObject(0);

            mQuantity = jsonObject.getInt("Quantity");

            price = (float) jsonObject.getDouble("GoodsPrice");

            mGoodsName = jsonObject.getString("GoodsName");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Ceiling amount; for example 3 buckets at 18.0 give 54.0.
        float maxPrice = mQuantity * price;


        String tip = mGoodsName + mQuantity + "桶" + maxPrice + "元";

        tvMessage.setText(tip);


        // 设置了收款码金额时，允许按浮动价下调
        float floating = mOrder.getIsStationCollectionCodeSetAmount() == 1 ? mOrder.getFloatingPrice() : 0;

        // Floor amount: the floating price comes off once per bucket, so a floating price of 2.0
        // turns the 54.0 ceiling into a 48.0 floor; without a set collection-code amount, floor
        // and ceiling are equal.
        float minPrice = maxPrice - floating * mQuantity;

        Timber.i("minPrice:" + minPrice + " maxPrice:" + maxPrice);

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence numString, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable num) {
                // Calling setText inside this callback runs the watcher again, so an empty box
                // becomes "0", and that value is then raised to minPrice whenever the floor is
                // above zero.
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    etNum.setText("0");
                    return;
                }

                double money = Double.valueOf(num.toString().trim());


                // A value beyond either bound is replaced by the bound itself, written as the
                // float's text such as "54.0".
                if ((float) money > maxPrice) {
                    etNum.setText("" + maxPrice);
                    return;
                }


                if ((float) money < minPrice) {
                    etNum.setText("" + minPrice);
                    return;
                }

            }

        });

        // This is set after the watcher is attached, so the starting amount is the ceiling and
        // already passes both checks.
        etNum.setText(maxPrice + "");


        // Adds one; if the result goes over, the watcher pulls it back to maxPrice.
        btnAdd.setOnClickListener(view -> {

            double n = Double.valueOf(etNum.getText().toString().trim());

            etNum.setText(String.valueOf((n + 1)));


        });

        btnSub.setOnClickListener(view -> {


            double n = Double.valueOf(etNum.getText().toString().trim());
            // At or below zero the box is reset to "0" rather than going negative; otherwise one
            // is taken off and the watcher lifts the result to minPrice if needed.
            if (n <= 0) {
                etNum.setText("0");
                return;
            }

            etNum.setText(String.valueOf(n - 1));

        });


    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_pay;
    }
}
