/*
 * Shows the station's payment QR code, which is fetched from the server and decoded from Base64
 * into an image. initData reads the goods id, name, amount, unit price, quantity and kind from the
 * launch intent, and submitClick builds the screen and the request from those fields. For kind 1
 * the goods line and amount are shown and the code is requested for that specific order. Any other
 * kind requests a generic code by kind alone. onQrCodeCallback sets the image and picks the
 * payment tip, which depends on the kind and on whether the amount matches quantity times price.
 */
package android.fly.com.flystation.newui.station;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class StationCollectionCodeActivity extends BaseActivity {
    /**
     * Both start overloads put the same six extras under the keys initData reads; one launches
     * from a context, the other from a fragment.
     */
    public static void start(Context context,String GoodsID,String GoodsName,float Amount,float price,int Quantity,int Kind ) {
        Intent intent = new Intent(context, StationCollectionCodeActivity.class);
        intent.putExtra("GoodsID", GoodsID);
        intent.putExtra("GoodsName", GoodsName);
        intent.putExtra("Amount", Amount);
        intent.putExtra("Price", price);
        intent.putExtra("Quantity", Quantity);
        intent.putExtra("Kind", Kind);
        context.startActivity(intent);
    }

    public static void start(Fragment fragment,String GoodsID,String GoodsName,float Amount,float price,int Quantity,int Kind ) {
        Intent intent = new Intent(fragment.getActivity(), StationCollectionCodeActivity.class);
        intent.putExtra("GoodsID", GoodsID);
        intent.putExtra("GoodsName", GoodsName);
        intent.putExtra("Amount", Amount);
        intent.putExtra("Price", price);
        intent.putExtra("Quantity", Quantity);
        intent.putExtra("Kind", Kind);
        fragment.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_collection_code;
    }

    @Override
    protected String getNavTitle() {
        return "供水站收款码";
    }

    private ImageView img = null;
    private TextView GoodsIDTV = null;
    private TextView AmountTV = null;
    private TextView Tips1View = null;
    private TextView CodeNameView = null;
    /**
     * Defaults used when the activity has no intent; when the intent lacks a numeric extra,
     * initData falls back to 0.
     */
    private String mGoodsID = "";
    private String mGoodsName = "";
    private float mAmount = 0.0f;
    private float mPrice = 0.0f;
    private int mQuantity = 0;
    private int mKind = 0;
    @Override
    protected void initViews() {
        GoodsIDTV = (TextView) findViewById(R.id.GoodsIDTV);
        AmountTV = (TextView) findViewById(R.id.AmountTV);
        img = (ImageView) findViewById(R.id.CodeImg);
        Tips1View = (TextView) findViewById(R.id.Tips1);
        CodeNameView = (TextView) findViewById(R.id.code_name);
        submitClick();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mGoodsID = intent.getStringExtra("GoodsID");
            mGoodsName = intent.getStringExtra("GoodsName");
            mAmount = intent.getFloatExtra("Amount",0.0f);
            mPrice = intent.getFloatExtra("Price",0.0f);
            mQuantity = intent.getIntExtra("Quantity",0);
            mKind = intent.getIntExtra("Kind",0);
        }
    }

    /**
     * Builds the screen text and starts the QR request. Example: quantity 3 at price 5.0 gives
     * 15.0, so an amount of 15.0 leaves IsTips false, while 12.0 sets it true. The flag is
     * computed once and handed to whichever request callback runs.
     */
    public void submitClick() {
        // Amount differs from quantity * unit price when the price was edited
        boolean IsTips = mAmount!=mQuantity*mPrice;

        // Kind 1 is a priced order, so the goods line with its quantity and the amount are shown.
        // Other kinds leave those views as laid out and only show the tip that water tickets are
        // preferred and cash is also accepted.
        if(mKind==1){
            GoodsIDTV.setText("商品："+mGoodsName + " (X "+mQuantity +")");
            AmountTV.setText("￥ "+mAmount);
            GoodsIDTV.setVisibility(View.VISIBLE);
            AmountTV.setVisibility(View.VISIBLE);
        }else {
            Tips1View.setText("水票优先 现金亦可");
        }

        RowUser rowUser = getRowUser();
        // Without a signed-in user or station, no request is made and no code is loaded.
        if(rowUser!=null){
            RowStation rowStation = rowUser.getRowStation();
            if(rowStation!=null){
                CodeNameView.setText(rowStation.getName());
                // Kind 1 sends the goods, quantity, amount, kind, current user, station and
                // station user, so the code is tied to this order; the other branch sends only the
                // kind.
                if(mKind==1){
                    CommonModel.getInstance()
                            .qRCode(mGoodsID,mQuantity,mAmount,mKind,
                                    getCurrentUerId(),getStationID(),rowStation.getStationUserID())
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onNext(String returnText) {
                                    onQrCodeCallback(returnText,IsTips);
                                }
                            });
                }else {
                    CommonModel.getInstance()
                            .qRCode(mKind)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onNext(String returnText) {
                                    onQrCodeCallback(returnText,IsTips);
                                }
                            });
                }

            }
        }
    }

    /**
     * Parses the response as JSON; only a Result of 1 updates the screen, and any other Result or
     * a missing one leaves it unchanged.
     */
    private void onQrCodeCallback(String returnText,boolean IsTips){
        // An empty response is treated as a network failure before any parsing is tried.
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }

        try {
            JSONObject json = new JSONObject(returnText);
            if (json.has("Result")) {
                int result = json.getInt("Result");

                if (result == 1) {
                    // CodeImg holds the code image as Base64 text, which is decoded into a bitmap
                    // for the image view.
                    Bitmap bitmap = BitmapUtils.base64ToBitmap(json.getString("CodeImg"));
                    img.setImageBitmap(bitmap);
                    // A matching amount gets the tip that water tickets are preferred and cash is
                    // also accepted. An edited price gets the tip that the order's unit price was
                    // changed and only cash is accepted.
                    if(!IsTips){
                        Tips1View.setText("水票优先 现金亦可");
                    }else {
                        Tips1View.setText("此订单修改过商品单价仅支持现金支付");
                    }
                    // Kind 0 always ends with the water-ticket-or-cash tip, which overrides the
                    // cash-only tip even when IsTips is true.
                    if(mKind==0){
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
