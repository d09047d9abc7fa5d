/*
 * Displays the station's payment QR code. newInstance packs goods ID, name, amount, price,
 * quantity and kind into the arguments; initData reads them back, and initViews binds the views
 * and then calls submitClick. For kind 1 the goods line and amount are shown and the code is
 * requested with the goods, quantity, amount, current user, station and station user; for any
 * other kind it is requested by kind alone. onQrCodeCallback decodes the base64 image from the
 * JSON reply and picks the payment tip, depending on the kind and on whether the amount differs
 * from quantity times price.
 */
package android.fly.com.flystation.ui.station;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.model.CommonModel;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水站收款码
 */
public class StationCollectionCodeFragment extends BaseFragment {

    private ImageView img = null;
    private TextView GoodsIDTV = null;
    private TextView AmountTV = null;
    private TextView Tips1View = null;
    private TextView CodeNameView = null;

    /**
     * Defaults for when no arguments were set; initData overwrites them from the bundle.
     */
    private String mGoodsID = "";
    private String mGoodsName = "";
    private float mAmount = 0.00f;
    private float mPrice = 0.00f;
    private int mQuantity = 0;
    private int mKind = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_collection_code;
    }

    @Override
    protected String getTitle() {
        return "供水站收款码";
    }

    public static StationCollectionCodeFragment newInstance(String GoodsID, String GoodsName, float Amount, float Price, int Quantity, int Kind) {
        Bundle bundle = new Bundle();
        bundle.putString("GoodsID", GoodsID);
        bundle.putString("GoodsName", GoodsName);
        bundle.putFloat("Amount", Amount);
        bundle.putFloat("Price", Price);
        bundle.putInt("Quantity", Quantity);
        bundle.putInt("Kind", Kind);
        StationCollectionCodeFragment fragment = new StationCollectionCodeFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString gives null for a missing key, so these string fields can end up
            // null.
            mGoodsID = bundle.getString("GoodsID");
            mGoodsName = bundle.getString("GoodsName");
            mAmount = bundle.getFloat("Amount");
            mPrice = bundle.getFloat("Price");
            mQuantity = bundle.getInt("Quantity");
            mKind = bundle.getInt("Kind");
        }
    }

    @Override
    protected void initViews(View rootView) {
        // An empty listener still makes llMain clickable, so taps on it are consumed here instead
        // of reaching views behind it.
        findViewById(R.id.llMain).setOnClickListener(v -> {

        });

        GoodsIDTV = findViewById(R.id.GoodsIDTV);
        AmountTV = findViewById(R.id.AmountTV);
        img = findViewById(R.id.CodeImg);
        Tips1View = findViewById(R.id.Tips1);
        CodeNameView = findViewById(R.id.code_name);

        submitClick();
    }

    public void submitClick() {
        // Exact float comparison: quantity 3 at price 5.0 with amount 15.0 gives false, while
        // amount 12.0 gives true, which marks an edited price.
        boolean IsTips = (mAmount != mQuantity * mPrice);

        // Only kind 1 shows the goods line and the amount; other kinds show just the generic tip.
        if (mKind == 1) {
            GoodsIDTV.setText("商品：" + mGoodsName + " (X " + mQuantity + ")");
            AmountTV.setText("￥ " + mAmount);

            GoodsIDTV.setVisibility(View.VISIBLE);
            AmountTV.setVisibility(View.VISIBLE);
        } else {
            Tips1View.setText("水票优先 现金亦可");
        }

        RowUser rowUser = getRowUser();

        // If there is no user or no station, no code is requested and the image stays empty.
        if (rowUser != null) {
            RowStation rowStation = rowUser.getRowStation();

            if (rowStation != null) {
                CodeNameView.setText(rowStation.getName());

                if (mKind == 1) {
                    // Both callbacks capture IsTips, computed before the request, for use in
                    // onQrCodeCallback.
                    CommonModel.getInstance().qRCode(mGoodsID, mQuantity, mAmount, mKind, getCurrentUerId(), MyApplication.getInstance().getStationID(), rowStation.getStationUserID(), text -> {
                        onQrCodeCallback(text, IsTips);
                    });
                } else {
                    CommonModel.getInstance().qRCode(mKind, text -> {
                        onQrCodeCallback(text, IsTips);
                    });
                }
            }
        }
    }

    private void onQrCodeCallback(String returnText, boolean IsTips) {
        // An empty reply is treated as a network failure.
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }

        try {
            JSONObject dataJsonObject = new JSONObject(returnText);
            if (dataJsonObject.has("Result")) {
                int result = dataJsonObject.getInt("Result");
                // A Result other than 1, or no Result at all, leaves the image and tip unchanged
                // with no message.
                if (result == 1) {
                    String CodeImg = dataJsonObject.getString("CodeImg");

                    // CodeImg holds the QR image as a base64 string, decoded into the bitmap
                    // shown.
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(CodeImg);
                    img.setImageBitmap(bitmap);

                    if (!IsTips) {
                        Tips1View.setText("水票优先 现金亦可");
                    } else {
                        Tips1View.setText("此订单修改过商品单价仅支持现金支付");
                    }

                    // For kind 0 the generic tip replaces any price-edit warning set just above;
                    // other kinds keep the warning.
                    if (mKind == 0) {
                        Tips1View.setText("水票优先 现金亦可");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }
}
