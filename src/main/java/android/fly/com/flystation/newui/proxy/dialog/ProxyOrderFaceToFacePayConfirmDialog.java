/*
 * Shows a centered confirm-or-cancel popup with an order's name, number, mobile and total price
 * before a face-to-face payment is taken. Callers create it with newInstance, may attach a confirm
 * listener, then call showDialog, which hands the instance to an XPopup builder. The popup library
 * then calls getImplLayoutId and onCreate, where the views are looked up, filled and wired.
 * Confirm runs the listener and then closes the popup, while cancel only closes it.
 */
package android.fly.com.flystation.newui.proxy.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class ProxyOrderFaceToFacePayConfirmDialog extends CenterPopupView {

    private OnConfirmClickListener onConfirmClickListener;
    /**
     * Fixed at construction and only written to the views in onCreate, so showing different values
     * means creating a new dialog.
     */
    private final String name, number, totalPrice, mobile;
    private TextView tvName, tvNumber, tvTotalPrice;
    private TextView tvMobile;
    private Button btnConfirm, btnCancel;

    private static final String ARG_NAME = "name";
    private static final String ARG_NUMBER = "number";
    private static final String ARG_TOTAL_PRICE = "totalPrice";
    private static final String ARG_MOBILE = "mobile";

    private ProxyOrderFaceToFacePayConfirmDialog(@NonNull Context context, String name, String number, String totalPrice, String mobile) {
        super(context);
        this.name = name;
        this.number = number;
        this.totalPrice = totalPrice;
        this.mobile = mobile;
    }

    public static ProxyOrderFaceToFacePayConfirmDialog newInstance(@NonNull Context context, String name, String number, String totalPrice, String mobile) {
        return new ProxyOrderFaceToFacePayConfirmDialog(context, name, number, totalPrice, mobile);
    }

    /**
     * Returns this so it can be chained between newInstance and showDialog; it must be set before
     * confirm is tapped, and with null, confirm just closes the popup.
     */
    public ProxyOrderFaceToFacePayConfirmDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        tvMobile = findViewById(R.id.tvMobile);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        // The listener runs before dismiss, so it is called while the popup is still open, and it
        // receives this dialog instance.
        btnConfirm.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick(ProxyOrderFaceToFacePayConfirmDialog.this);
            }

            dismiss();
        });

        btnCancel.setOnClickListener(v -> dismiss());

        tvName.setText(name);
        tvNumber.setText(number);
        tvMobile.setText(mobile);
        // Only the total gets a currency prefix: a price of "12.50" shows as ¥12.50, and a null
        // price shows as ¥null because string concatenation turns null into that text.
        tvTotalPrice.setText("¥" + totalPrice);
    }

    public void showDialog() {
        // Touch-outside dismissal is turned off, so a tap beside the popup does not close it and
        // the two buttons are the on-screen exits.
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(false)
                .asCustom(ProxyOrderFaceToFacePayConfirmDialog.this)
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_proxy_order_face_to_face_pay_confirm;
    }

    public interface OnConfirmClickListener {
        void onClick(ProxyOrderFaceToFacePayConfirmDialog dialog);
    }
}
