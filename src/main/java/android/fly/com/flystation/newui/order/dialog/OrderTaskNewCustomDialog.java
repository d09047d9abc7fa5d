/*
 * Shows a customer-task tip for an order. For one task type, it also asks whether the address
 * belongs to a new or existing customer while showing a QR code fetched for the station.
 * newInstance stores the station id and the auto-complete flag in the arguments, and
 * setRelationship supplies the task data. initView reads both to pick the tip text, the button
 * label and which widgets are visible, and showQRCode renders the fetched code into ivQrCode. The
 * confirm button passes newCustomType to OnConfirmClickListener.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.OrderMemberRelationship;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.newui.order.OrderConstants;
import android.fly.com.flystation.util.QRCodeUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTaskNewCustomDialog extends BaseDialogFragment {

    private static final String ARG_STATION_ID = "_ARG_STATION_ID_";
    private static final String ARG_AUTO_COMPLETE_ORDER = "_ARG_AUTO_COMPLETE_ORDER_";

    private TextView tvMessage;
    private ImageView ivQrCode;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvNewCustomer;
    private RadioGroup rgNewCustom;
    private RadioButton rbNewCustom;
    private RadioButton rbOldCustom;

    private int mStationId = 0;
    /**
     * When true, the dialog shows the unfinished-task tip and the 完成订单 label; when false, it shows
     * the general task tip and 我知道了.
     */
    private boolean mAutoCompleteOrder;
    /**
     * Required before the dialog is shown, because initView and the confirm handler dereference it
     * without a null check.
     */
    private OrderMemberRelationship mOrderMemberRelationship;
    private OnConfirmClickListener mListener;
    // -1 未选择，1 新客户，0 老客户
    private int newCustomType = -1;

    public static OrderTaskNewCustomDialog newInstance(int stationId, boolean autoCompleteOrder) {
        Bundle args = new Bundle();
        args.putInt(ARG_STATION_ID, stationId);
        args.putBoolean(ARG_AUTO_COMPLETE_ORDER, autoCompleteOrder);
        OrderTaskNewCustomDialog fragment = new OrderTaskNewCustomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderTaskNewCustomDialog setRelationship(OrderMemberRelationship orderMemberRelationship) {
        this.mOrderMemberRelationship = orderMemberRelationship;
        return this;
    }

    public OrderTaskNewCustomDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override protected void initView(View rootView) {
        // Arguments are read before any widget is configured. A missing bundle leaves station id 0
        // and the flag false.
        if (getArguments() != null) {
            mStationId = getArguments().getInt(ARG_STATION_ID);
            mAutoCompleteOrder = getArguments().getBoolean(ARG_AUTO_COMPLETE_ORDER);
        }
        tvMessage = findViewById(R.id.tvMessage);
        ivQrCode = findViewById(R.id.ivQrCode);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        tvNewCustomer = findViewById(R.id.tvNewCustomer);
        rgNewCustom = findViewById(R.id.rgNewCustomer);
        rbNewCustom = findViewById(R.id.rbNewCustomer);
        rbOldCustom = findViewById(R.id.rbOldCustomer);
        // Only the two known buttons change newCustomType. Any other checked id, including the -1
        // of a cleared group, leaves the last value in place.
        rgNewCustom.setOnCheckedChangeListener((group, checkedId) -> {
            if (rbNewCustom.getId() == checkedId) {
                newCustomType = 1;
            } else if (rbOldCustom.getId() == checkedId) {
                newCustomType = 0;

            }
        });
        tvMessage.setText(mAutoCompleteOrder ? mOrderMemberRelationship.getTaskDetail().getUnfinishedTip()
                                             : mOrderMemberRelationship.getTaskDetail().getTaskTip());
        // Only the NEW_CUSTOM_NO task type shows the QR code and the new/old question and starts
        // the QR request. Other types hide all three widgets, so newCustomType stays -1 for them.
        if (mOrderMemberRelationship.getTaskTypeID() == OrderConstants.OrderTaskType.NEW_CUSTOM_NO) {
            ivQrCode.setVisibility(View.VISIBLE);
            tvNewCustomer.setVisibility(View.VISIBLE);
            rgNewCustom.setVisibility(View.VISIBLE);
            showQRCode();
        } else {
            rgNewCustom.setVisibility(View.GONE);
            tvNewCustomer.setVisibility(View.GONE);
            ivQrCode.setVisibility(View.GONE);
        }
        btnConfirm.setText(mAutoCompleteOrder ? "完成订单" : "我知道了");
        // Cancel just dismisses without notifying the listener.
        btnCancel.setOnClickListener(view -> {
            dismiss();
        });
        btnConfirm.setOnClickListener(view -> {
            // The choice is mandatory only for NEW_CUSTOM_NO; other task types reach onConfirm
            // with -1.
            if (mOrderMemberRelationship.getTaskTypeID() == OrderConstants.OrderTaskType.NEW_CUSTOM_NO && newCustomType == -1) {
                showShort("请协助判断此地址是否为新家庭地址");
                return;
            }
            if (mListener != null) {
                mListener.onConfirm(newCustomType);
            }
            dismiss();
        });
    }

    /**
     * Fetches the station's member code of type ImpawnBucketCode and parses the callback string as
     * JSON. An empty response hides the image.
     */
    private void showQRCode() {
        MemberModel.getInstance()
                   .getMemberCodeInfo(mStationId, "ImpawnBucketCode", codeResult -> {
                      if (!StringUtils.isEmpty(codeResult)) {
                          try {
                              JSONObject jsonObject = new JSONObject(codeResult);
                              // If Result is absent or not 1, no branch runs and ivQrCode keeps
                              // its current visibility and image. A Result that cannot be read as
                              // an int throws a JSONException and hides the image.
                              if (jsonObject.has("Result") && jsonObject.getInt("Result") == 1) {
                                  // getString throws a JSONException when QRUrl is missing, which
                                  // the catch turns into a hidden image, the same outcome as an
                                  // empty URL.
                                  String url = jsonObject.getString("QRUrl");
                                  if (!StringUtils.isEmpty(url)) {
                                      // Encodes the URL into a 180 by 180 bitmap, then overlays
                                      // the code_logo drawable on it with BitmapUtils.addLogo.
                                      Bitmap qrBitmap = QRCodeUtils.qrEncode(url, 180, 180);
                                      // The logo is decoded through the image view's own
                                      // resources, so the callback needs no separate Context.
                                      Bitmap shotBitmap = BitmapFactory.decodeResource(ivQrCode.getResources(), R.drawable.code_logo);
                                      Bitmap targetBitmap = BitmapUtils.addLogo(qrBitmap, shotBitmap);
                                      ivQrCode.setImageBitmap(targetBitmap);
                                  } else {
                                      ivQrCode.setVisibility(View.GONE);
                                  }
                              }
                          } catch (JSONException e) {
                              ivQrCode.setVisibility(View.GONE);
                          }
                      } else {
                          ivQrCode.setVisibility(View.GONE);
                      }
                   });
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_order_task_new_custom;
    }

    public interface OnConfirmClickListener {
        void onConfirm(int newCustomType);
    }
}
