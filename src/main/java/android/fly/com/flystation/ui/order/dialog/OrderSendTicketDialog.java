/*
 * Asks the user to confirm sending free exchange vouchers to a customer. newInstance stores the
 * customer name, mobile, goods name and voucher count in the argument bundle, and initView reads
 * them back and renders them into one coloured message; the click listener is held only in a
 * field. The confirm button calls the listener only once the agreement checkbox is ticked, and it
 * does not dismiss the dialog. The close icon reports cancellation and then dismisses.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.core.util.MobileUtils;

public class OrderSendTicketDialog extends BaseDialogFragment {

    private static final String ARG_CUSTOM_NAME = "customName";
    private static final String ARG_CUSTOM_MOBILE = "customMobile";
    private static final String ARG_GOOD_NAME = "goodName";
    private static final String ARG_TICKET_COUNT = "ticketCount";

    private String customName;
    private String customMobile;
    private String goodName;
    private int ticketCount;


    private TextView tvTitle;
    private TextView tvMessage;
    private CheckBox cbAgree;
    private Button btnConfirm;
    private ImageView ivClose;


    private OnSendTicketClickListener onSendTicketClickListener;


    public static OrderSendTicketDialog newInstance(String customName, String customMobile, String goodName, int ticketCount) {
        Bundle args = new Bundle();
        args.putString(ARG_CUSTOM_NAME, customName);
        args.putString(ARG_CUSTOM_MOBILE, customMobile);
        args.putString(ARG_GOOD_NAME, goodName);
        args.putInt(ARG_TICKET_COUNT, ticketCount);

        OrderSendTicketDialog fragment = new OrderSendTicketDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderSendTicketDialog setOnSendTicketClickListener(OnSendTicketClickListener onSendTicketClickListener) {
        this.onSendTicketClickListener = onSendTicketClickListener;
        return this;
    }

    @Override
    protected void initView(View view) {
        // Without arguments the fields keep their defaults, null strings and a count of 0, and the
        // message is built from those.
        if (getArguments() != null) {
            customName = getArguments().getString(ARG_CUSTOM_NAME);
            customMobile = getArguments().getString(ARG_CUSTOM_MOBILE);
            goodName = getArguments().getString(ARG_GOOD_NAME);
            ticketCount = getArguments().getInt(ARG_TICKET_COUNT);
        }

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        cbAgree = (CheckBox) findViewById(R.id.cbAgree);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        ivClose = (ImageView) findViewById(R.id.ivClose);

        tvMessage.setText(createMessage(customName, customMobile, goodName, ticketCount));

        ivClose.setOnClickListener(v -> {
            if (onSendTicketClickListener != null) {
                onSendTicketClickListener.onCancel(this);
            }
            dismiss();
        });
        btnConfirm.setOnClickListener(v -> {
            // With the checkbox unticked, only a toast is shown and the listener is not called.
            if (!cbAgree.isChecked()) {
                showShort("请同意赠券须知后再操作");
            } else {
                if (onSendTicketClickListener != null) {
                    onSendTicketClickListener.onSendTicketClick(this);
                }
            }
        });
    }

    /**
     * Builds the message segment by segment, giving each its own colour resource so the name,
     * goods and count stand apart from the surrounding text.
     */
    private SpannableStringBuilder createMessage(String customName, String customMobile, String goodName, int ticketCount) {
        MyColorString myColorString = new MyColorString();
        myColorString.append("即将向客户", getCompatColor(R.color.txtPrimary));
        myColorString.append(customName, getCompatColor(R.color.txtMain));
        // MobileUtils.hidePhoneNumber masks the mobile before it is shown, and this segment is
        // appended without a colour argument.
        myColorString.append("(" + MobileUtils.hidePhoneNumber(customMobile) + ")");
        myColorString.append("赠送", getCompatColor(R.color.txtPrimary));
        // Concatenating with an empty string turns the int into text; for example 2 becomes "2".
        myColorString.append("" + ticketCount, getCompatColor(R.color.txtDanger));
        myColorString.append("张", getCompatColor(R.color.txtPrimary));
        myColorString.append(goodName, getCompatColor(R.color.txtMain));
        myColorString.append("免费兑换券。\n客户可用此券在飞龙雨送水到家微信公众号中免费订水。客户下单后订单自动派到您的水站。", getCompatColor(R.color.txtPrimary));

        // The heading of the cost note is appended without a colour, and the note itself follows
        // in the secondary text colour.
        myColorString.append("\n免费兑换券费用说明：\n");
        myColorString.append("供水站与飞龙雨公司共同承担客户免费兑换券的费用，飞龙雨公司承担桶装水的成本，供水站承担配送费。", getCompatColor(R.color.txtSecondary));

        return myColorString.getString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_send_ticket;
    }

    /**
     * Both callbacks receive this dialog instance.
     */
    public interface OnSendTicketClickListener {
        void onSendTicketClick(OrderSendTicketDialog dialog);

        void onCancel(OrderSendTicketDialog dialog);
    }
}
