/*
 * Asks for confirmation before giving a customer free exchange tickets. The customer name, mobile,
 * product name and ticket count travel in the arguments bundle, and initView reads them back to
 * render a multi-coloured message with the mobile masked. Confirm requires the agreement checkbox
 * to be ticked and then notifies the listener without dismissing. The close icon calls onCancel
 * and then dismisses.
 */
package android.fly.com.flystation.newui.order.dialog;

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

/**
 * 赠送免费兑换券对话框
 */
public class OrderSendTicketDialog extends BaseDialogFragment {

    private static final String ARG_CUSTOM_NAME = "customName";
    private static final String ARG_CUSTOM_MOBILE = "customMobile";
    private static final String ARG_GOOD_NAME = "goodName";
    private static final String ARG_TICKET_COUNT = "ticketCount";

    /**
     * The values go through the arguments bundle, so initView can read them back when it builds
     * the message.
     */
    public static OrderSendTicketDialog newInstance(String customName,
                                                    String customMobile,
                                                    String goodName,
                                                    int ticketCount) {

        Bundle args = new Bundle();

        args.putString(ARG_CUSTOM_NAME, customName);
        args.putString(ARG_CUSTOM_MOBILE, customMobile);
        args.putString(ARG_GOOD_NAME, goodName);
        args.putInt(ARG_TICKET_COUNT, ticketCount);

        OrderSendTicketDialog fragment = new OrderSendTicketDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onSendTicketClick fires only after the agreement box is ticked, and onCancel only from the
     * close icon; closing after a send is left to the implementer.
     */
    public interface OnSendTicketClickListener {
        void onSendTicketClick(OrderSendTicketDialog dialog);

        void onCancel(OrderSendTicketDialog dialog);
    }

    private String customName;
    private String customMobile;
    private String goodName;
    private int ticketCount;
    private OnSendTicketClickListener onSendTicketClickListener;

    public OrderSendTicketDialog setOnSendTicketClickListener(OnSendTicketClickListener onSendTicketClickListener) {
        this.onSendTicketClickListener = onSendTicketClickListener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_send_ticket;
    }

    @Override
    protected void initView(View view) {
        // Without arguments, the strings stay null and the count stays 0, and createMessage
        // renders whatever those fields hold.
        if (getArguments() != null) {
            customName = getArguments().getString(ARG_CUSTOM_NAME);
            customMobile = getArguments().getString(ARG_CUSTOM_MOBILE);
            goodName = getArguments().getString(ARG_GOOD_NAME);
            ticketCount = getArguments().getInt(ARG_TICKET_COUNT);
        }
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        cbAgree = findViewById(R.id.cbAgree);
        btnConfirm = findViewById(R.id.btnConfirm);
        ivClose = findViewById(R.id.ivClose);
        tvMessage.setText(createMessage(customName, customMobile, goodName, ticketCount));
        ivClose.setOnClickListener(v -> {
            if (onSendTicketClickListener != null) {
                onSendTicketClickListener.onCancel(this);
            }
            dismiss();
        });
        btnConfirm.setOnClickListener(v -> {
            // Until the box is ticked, confirm only shows a short toast and the dialog stays open.
            if (!cbAgree.isChecked()) {
                showShort("请同意赠券须知后再操作");
                return;
            }
            if (onSendTicketClickListener != null) {
                onSendTicketClickListener.onSendTicketClick(this);
            }
        });
    }

    /**
     * Assembles the message segment by segment, each with its own colour resource: connecting text
     * in txtPrimary, customer and product names in txtMain, the ticket count in txtDanger and the
     * cost note in txtSecondary. Example: a count of 2 is turned into the string "2" and coloured
     * as danger text between the give and sheets segments.
     */
    private SpannableStringBuilder createMessage(String customName,
                                                 String customMobile,
                                                 String goodName,
                                                 int ticketCount) {
        MyColorString string = new MyColorString();
        string.append("即将向客户", getCompatColor(R.color.txtPrimary));
        string.append(customName, getCompatColor(R.color.txtMain));
        // The mobile is masked by MobileUtils.hidePhoneNumber and wrapped in parentheses. Like the
        // cost heading further down, it uses the append that takes no colour argument.
        string.append("("+ MobileUtils.hidePhoneNumber(customMobile)+")");
        string.append("赠送", getCompatColor(R.color.txtPrimary));
        string.append(ticketCount + "", getCompatColor(R.color.txtDanger));
        string.append("张", getCompatColor(R.color.txtPrimary));
        string.append(goodName, getCompatColor(R.color.txtMain));
        string.append("免费兑换券。\n客户可用此券在蓝泉送水到家微信公众号中免费订水。客户下单后订单自动派到您的水站。", getCompatColor(R.color.txtPrimary));
        string.append("\n免费兑换券费用说明：\n");
        string.append("供水站与蓝泉公司共同承担客户免费兑换券的费用，蓝泉公司承担桶装水的成本，供水站承担配送费。", getCompatColor(R.color.txtSecondary));
        return string.getString();
    }

    private TextView tvTitle;
    private TextView tvMessage;
    private CheckBox cbAgree;
    private Button btnConfirm;
    private ImageView ivClose;

}
