/*
 * Shows a full-screen dialog with a QR code built from a code string passed in through the
 * fragment arguments, plus up to two description lines and the code ID. newInstance packs the four
 * strings into a Bundle, and initView reads them back after the layout is inflated. The QR bitmap
 * is generated on the disk-IO executor and handed to the main thread, which hides the spinner,
 * shows the image and enables saving. Saving first asks for confirmation, then renders the whole
 * content layout into a JPEG in the photo album.
 */
package android.fly.com.flystation.newui.customer.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.util.QRCodeUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.executor.AppExecutors;

public class StationOrderQRCodeDialog extends BaseDialogFragment {


    /**
     * These keys are shared by newInstance and initView, so changing one side alone would make the
     * dialog read null values.
     */
    private static final String ARG_QUERY_QR_DESC = "_ARG_QUERY_QR_DESC_";
    private static final String ARG_QUERY_QR_DESC2 = "_ARG_QUERY_QR_DESC2_";
    private static final String ARG_QUERY_QR_CODE_ID = "_ARG_QUERY_QR_CODE_ID_";
    private static final String ARG_QUERY_QR_CODE = "_ARG_QUERY_QR_CODE_";
    public static final String TAG = "StationOrderQRCodeDialog";

    public StationOrderQRCodeDialog() {
        super();
    }

    /**
     * The values go into the arguments Bundle rather than fields, so they survive the system
     * recreating the fragment.
     */
    public static StationOrderQRCodeDialog newInstance(String qrCodeId, String qrCode, String desc, String desc2) {
        StationOrderQRCodeDialog dialog = new StationOrderQRCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_QUERY_QR_CODE_ID, qrCodeId);
        bundle.putString(ARG_QUERY_QR_CODE, qrCode);
        bundle.putString(ARG_QUERY_QR_DESC, desc);
        bundle.putString(ARG_QUERY_QR_DESC2, desc2);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in initView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    protected void initView(View view) {

        ImageView ivContent = view.findViewById(R.id.ivContent);
        TextView tvDesc = view.findViewById(R.id.tvDesc);
        TextView tvDesc2 = view.findViewById(R.id.tvDesc2);
        ContentLoadingProgressBar pbLoad = findViewById(R.id.pbLoad);
        TextView tvSaveImage =  view.findViewById(R.id.tvSaveImage);
        TextView tvAddressCodeId = view.findViewById(R.id.tvAddressCodeId);
        // The spinner stays visible until the main-thread callback below hides it once the bitmap
        // exists.
        pbLoad.show();
        view.findViewById(R.id.ivClose).setOnClickListener(v->{
            dismiss();
        });
        if(getArguments() != null) {
            String desc = getArguments().getString(ARG_QUERY_QR_DESC);
            String qrCode = getArguments().getString(ARG_QUERY_QR_CODE);
            String qrCodeId = getArguments().getString(ARG_QUERY_QR_CODE_ID);
            String desc2 = getArguments().getString(ARG_QUERY_QR_DESC2);
            tvDesc.setText(desc);

            // A null or empty desc2 leaves the view at its layout default, while desc is always
            // set, even to null.
            if(!StringUtils.isEmpty(desc2))
                tvDesc2.setText(desc2);
            // Without a code, the ID, bitmap and save action are all skipped, and the first
            // description is replaced with a fixed message.
            if(!StringUtils.isEmpty(qrCode)) {
                tvAddressCodeId.setText(qrCodeId);
                // Build the QR bitmap off the main thread, then show it on the main thread
                AppExecutors.getInstance().diskIO().execute(() -> {
                    // The encoded text is a fixed web address with the code appended as its Code
                    // query parameter, drawn at 1200 by 1200 pixels.
                    Bitmap bitmap = QRCodeUtils.generateQRCode("https://wechat.station.example/wechat2/member_address_code.php?" +
                            "Code=" + qrCode, 1200, 1200);
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        pbLoad.hide();
                        ivContent.setImageBitmap(bitmap);
                        // Enabling the save button here ties saving to the moment the QR image is
                        // shown.
                        tvSaveImage.setEnabled(true);
                    });
                });
                // The save captures this container, so the stored picture holds all of its child
                // views, not just the QR image.
                LinearLayout layout = view.findViewById(R.id.llContent);
                tvSaveImage.setOnClickListener(v->{
                    // The capture and album write run only in the confirmation's positive
                    // callback, followed by a short message.
                    CommonDialog.newInstance().setTitle("保存二维码")
                            .setMessage("保存二维码到相册").setPositive(dialog -> {
                                ImageUtils.save2Album(ImageUtils.view2Bitmap(layout), Bitmap.CompressFormat.JPEG, true);
                                showShort( "图片已保存到相册");
                            }).show(getParentFragmentManager(), "CommonDialog");
                });
            }else
                tvDesc.setText("没有二维码信息");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_order_qr_code;
    }
}
