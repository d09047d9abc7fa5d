/*
 * Shows a message passed in at creation and, below it, a QR code fetched for the current member.
 * initView fills the message, makes both buttons only dismiss, and starts getQRCode, whose
 * callback parses the JSON reply. Depending on the reply's fields, the callback swaps the message
 * for registration steps, draws a QR code with a logo into ivQrCode, or hides ivQrCode.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.util.QRCodeUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信二维码对话框
 */
public class OrderWechatQRCodeDialog extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "_ARG_MESSAGE_";

    public static OrderWechatQRCodeDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        OrderWechatQRCodeDialog fragment = new OrderWechatQRCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tvMessage;
    private ImageView ivQrCode;
    private Button btnConfirm, btnCancel;

    @Override
    protected void initView(View view) {
        tvMessage = findViewById(R.id.tvMessage);
        ivQrCode = findViewById(R.id.ivQrCode);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        if (getArguments() != null) {
            tvMessage.setText(getArguments().getString(ARG_MESSAGE));
        }
        btnConfirm.setOnClickListener(v -> dismiss());
        btnCancel.setOnClickListener(v -> dismiss());

        getQRCode();
    }

    /**
     * 获取二维码
     */
    private void getQRCode() {
        // The request runs when the view is built; the callback touches only tvMessage and ivQrCode
        // (the logo is read through ivQrCode's resources), so a result that arrives after the
        // dialog is closed still finds them.
        MemberModel.getInstance().getMemberCodeInfo("MemberQRCodeDetail", result -> {
            // A null or empty reply hides the image.
            if (!StringUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getInt throws JSONException when "Status" is missing or not a number. The
                    // catch below handles that and hides the image.
                    int status = object.getInt("Status");
                    // The reply counts as a success only when "Result" is present and equals 1.
                    // Any other reply hides the image.
                    boolean hasSuccess = object.has("Result") && object.getInt("Result") == 1;
                    if (hasSuccess) {
                        // RowUser is read before the status is checked. A successful reply without
                        // RowUser therefore throws and hides the image, even for status 1 or 3.
                        JSONObject rowUser = object.getJSONObject("RowUser");
                        // Status 2 replaces the message with sign-up steps that name the mobile
                        // number from RowUser. It leaves the image visibility as it was.
                        if (status == 2) {
                            //未注册
                            tvMessage.setText("请用 " + rowUser.getString("Mobile")
                                    + " (当前手机号)\n到蓝泉送水到家微信公众号注册会员后，按如下顺序处理以后回到当前页面查看水站推广码：\n蓝泉公众号 - 个人中心  - 推荐蓝泉（页面最下面） -过去邀请海报"
                            );
                        } else if (status == 1 || status == 3) {
                            // Status 1 and 3 take the code URL from ResultArr.QRUrl, and an empty
                            // URL hides the image. Any status other than 1, 2 or 3 also hides it.
                            JSONObject rowCodeRecord = object.getJSONObject("ResultArr");
                            String qrUrl = rowCodeRecord.getString("QRUrl");
                            if (!StringUtils.isEmpty(qrUrl)) {
                                // The URL is encoded into a 180 by 180 bitmap, and the code_logo
                                // drawable is laid over it before it is shown.
                                Bitmap bitmap = QRCodeUtils.qrEncode(qrUrl, 180, 180);
                                bitmap = BitmapUtils.addLogo(bitmap, BitmapFactory.decodeResource(ivQrCode.getResources(), R.drawable.code_logo));
                                ivQrCode.setImageBitmap(bitmap);
                                ivQrCode.setVisibility(View.VISIBLE);
                            } else {
                                ivQrCode.setVisibility(View.GONE);
                            }
                        } else {
                            ivQrCode.setVisibility(View.GONE);
                        }
                    } else {
                        ivQrCode.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ivQrCode.setVisibility(View.GONE);
                }
            } else {
                ivQrCode.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_wechat_qrcode;
    }
}
