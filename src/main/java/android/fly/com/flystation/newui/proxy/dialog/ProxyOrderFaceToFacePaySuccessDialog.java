/*
 * Shows a success notice after a face-to-face payment, listing a message, package name, quantity,
 * total price and mobile number, with one button that closes it. newInstance packs the five
 * strings into the fragment's argument bundle, which Android keeps when it recreates the fragment.
 * initData copies them back into fields and initView binds them to the layout's text views.
 */
package android.fly.com.flystation.newui.proxy.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ProxyOrderFaceToFacePaySuccessDialog extends BaseDialogFragment {

    /**
     * Null until initData reads the arguments; with no bundle they stay null, so the text views
     * show empty text and the price shows as ¥null.
     */
    private String message, name, quantity, mobile, totalPrice;

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_NAME = "name";
    private static final String ARG_TOTAL_PRICE = "totalPrice";
    /**
     * Keys only need to be unique within this bundle and identical in newInstance and initData;
     * their differing styles have no effect.
     */
    private static final String ARG_QUANTITY = "_ARG_QUANTITY_";
    private static final String ARG_MOBILE = "_ARG_MOBILE_";

    private TextView tvMessage, tvName, tvNumber, tvTotalPrice, tvMobile;
    private Button btnConfirm;


    /**
     * Argument order differs from display order: mobile comes second and the package name third.
     * All five are Strings, so a swapped call still compiles. The package name is stored under
     * ARG_NAME and shown in tvName, and quantity is shown in tvNumber.
     */
    public static ProxyOrderFaceToFacePaySuccessDialog newInstance(String message, String mobile, String ticketPackageName, String quantity, String totalPrice) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE, message);
        bundle.putString(ARG_NAME, ticketPackageName);
        bundle.putString(ARG_QUANTITY, quantity);
        bundle.putString(ARG_MOBILE, mobile);
        bundle.putString(ARG_TOTAL_PRICE, totalPrice);
        ProxyOrderFaceToFacePaySuccessDialog dialog = new ProxyOrderFaceToFacePaySuccessDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
            name = getArguments().getString(ARG_NAME);
            quantity = getArguments().getString(ARG_QUANTITY);
            totalPrice = getArguments().getString(ARG_TOTAL_PRICE);
            mobile = getArguments().getString(ARG_MOBILE);
        }
    }

    @Override
    protected void initView(View view) {
        tvMessage = findViewById(R.id.tvMessage);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        btnConfirm = findViewById(R.id.btnConfirm);
        tvMobile = findViewById(R.id.tvMobile);

        // The only on-screen exit; it closes the dialog without any callback.
        btnConfirm.setOnClickListener(v -> dismiss());

        tvMessage.setText(message);
        tvName.setText(name);
        tvNumber.setText(quantity);
        tvTotalPrice.setText("¥" + totalPrice);
        tvMobile.setText(mobile);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_proxy_order_face_to_face_pay_success;
    }
}
