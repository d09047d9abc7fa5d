/*
 * Shows a QR code built from a code string passed in the launching Intent, with an optional
 * description, and lets the user save the shown content to the photo album. The static start
 * helpers put the code and description into Intent extras. initViews reads them back, renders a
 * 1200x1200 bitmap on the disk IO executor and posts it to the main thread for the ImageView. A
 * missing or empty code shows only a message and leaves the save button without a listener.
 */
package android.fly.com.flystation.ui;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.util.QRCodeUtils;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.executor.AppExecutors;

public class CreateQRCodeActivity extends BaseActivity {

    /**
     * These extra keys link the start helpers to initViews; a mismatch would make initViews see no
     * code.
     */
    private static final String KEY_TO_QUERY_QR_CODE = "_KEY_TO_QUERY_QR_CODE_";
    private static final String KEY_TO_QUERY_DESC = "_KEY_TO_QUERY_DESC_";
    private ImageView ivContent;
    private TextView tvDesc;

    public static void start(Context context, String qrCode, String desc) {
        Intent intent = new Intent(context, CreateQRCodeActivity.class);
        intent.putExtra(KEY_TO_QUERY_QR_CODE, qrCode);
        intent.putExtra(KEY_TO_QUERY_DESC, desc);
        context.startActivity(intent);
    }
    /**
     * Sets no description, so initViews reads a null description extra.
     */
    public static void start(Context context, String qrCode) {
        Intent intent = new Intent(context, CreateQRCodeActivity.class);
        intent.putExtra(KEY_TO_QUERY_QR_CODE, qrCode);
        context.startActivity(intent);
    }
    public static void start(Fragment context, String qrCode) {
        Intent intent = new Intent(context.getActivity(), CreateQRCodeActivity.class);
        intent.putExtra(KEY_TO_QUERY_QR_CODE, qrCode);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        ivContent = (ImageView) findViewById(R.id.ivContent);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        // Without a code there is nothing to encode, so it returns before scheduling the render or
        // wiring the save button.
        if (getIntent() == null || StringUtils.isEmpty(getIntent().getStringExtra(KEY_TO_QUERY_QR_CODE))) {
            tvDesc.setText("没有二维码信息");
            return;
        }
        String qrCode = getIntent().getStringExtra(KEY_TO_QUERY_QR_CODE);
        String desc = getIntent().getStringExtra(KEY_TO_QUERY_DESC);
        tvDesc.setText(desc);
        // Encoding happens off the UI thread, and the bitmap is handed back through mainThread
        // because views may only be touched on the main thread.
        AppExecutors.getInstance().diskIO().execute(()->{

            // The code is added as the Code query parameter of a fixed URL, so scanning yields
            // that URL, not the bare code.
            Bitmap bitmap = QRCodeUtils.generateQRCode("https://wechat.station.example/wechat2/member_address_code.php?Code="+qrCode, 1200, 1200);
            AppExecutors.getInstance().mainThread().execute(()->{
                ivContent.setImageBitmap(bitmap);
            });

        });

        LinearLayout llContent = findViewById(R.id.llContent);
        findViewById(R.id.tvSaveImage).setOnClickListener(v->{
            // Captures llContent as drawn at the moment of the tap, not the generated bitmap on
            // its own.
            Bitmap bitmap = ImageUtils.view2Bitmap(llContent);
            // The last argument true tells the library to recycle the bitmap once it is saved.
            ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG, true);
            showShort("图片已保存到相册");
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_qr_code;
    }


}
