/*
 * Fetches the member's coupon code info from the server and shows it as a QR image plus a text
 * block of referrer and channel details. initViews binds the views and turns off load-more. It
 * requests once immediately and again on each pull-to-refresh. The reply is JSON whose Result
 * field picks the branch: 1 draws the code and fills the text, -1 goes to the login check, and any
 * other value shows the server's Message. The subscription is registered through addDisposable,
 * and onFinish ends the refresh animation.
 */
package android.fly.com.flystation.newui.station.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.util.QRCodeUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.core.util.BitmapUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class StationQRCodeCouponFragment extends BaseNewFragment {

    public static StationQRCodeCouponFragment newInstance() {
        Bundle args = new Bundle();
        StationQRCodeCouponFragment fragment = new StationQRCodeCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView ivCouponCode;
    private TextView tvCouponInfo;
    private SmartRefreshLayout srlContent;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_qrcode_coupon;
    }

    @Override
    protected void initViews(View mView) {
        ivCouponCode = findViewById(R.id.ivCouponCode);
        tvCouponInfo = findViewById(R.id.tvCouponInfo);
        srlContent = findViewById(R.id.srlContent);
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener((refreshLayout -> getCouponCode()));
        getCouponCode();
    }

    public void getCouponCode() {
        MemberModel.getInstance().getMemberCodeInfo("CouponCode")
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Stops the spinner only if a pull started it, since the first load from
                        // initViews runs without one.
                        if (srlContent.isRefreshing()) {
                            srlContent.finishRefresh();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            JSONObject returnJson = new JSONObject(returnText);
                            // A reply with no Result key is ignored without any message.
                            if (returnJson.has("Result")) {
                                if (returnJson.getInt("Result") == 1) {
                                    JSONObject returnArr = returnJson.getJSONObject("ResultArr");
                                    // An empty QRUrl leaves the image as it was, while the text
                                    // fields below are still filled in.
                                    if (!returnArr.getString("QRUrl").equals("")) {
                                        createImgCode(returnArr.getString("QRUrl"));
                                    }
                                    // getInt and getString throw when a key is missing, and the
                                    // catch then shows the parse-failure notice. In that case a QR
                                    // code drawn just above stays on screen while the text is not
                                    // updated.
                                    int MemberID = returnArr.getInt("MemberID");
                                    String MemberMobile = returnArr.getString("MemberMobile");
                                    String MemberName = returnArr.getString("MemberName");
                                    String ChannelSign = returnArr.getString("ChannelSign");
                                    String ChannelName = returnArr.getString("ChannelName");
                                    int LimitQuantity = returnArr.getInt("LimitQuantity");
                                    int Status = returnArr.getInt("Status");
                                    String statusStr = "正常";
                                    // Status 1 shows 正常; any other value, including 0 or a
                                    // negative one, shows 停用.
                                    if (Status == 1) {
                                        statusStr = "正常";
                                    } else {
                                        statusStr = "停用";
                                    }
                                    tvCouponInfo.setText("推荐人ID：" + MemberID + "\n推荐人姓名：" + MemberName + "\n推荐人电话：" + MemberMobile + "\n渠道标识：" + ChannelSign + "\n渠道名称：" + ChannelName + "\n领取数量：" + LimitQuantity + "\n状态：" + statusStr + "\n");
                                } else if (returnJson.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(returnJson.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }

                    }

                });
    }

    public void createImgCode(String CodeStr) {
        // Encodes the string into a 180x180 bitmap and overlays the code_logo drawable using
        // BitmapUtils.addLogo before showing it.
        Bitmap Base = QRCodeUtils.qrEncode(CodeStr, 180, 180);
        Bitmap Logo = BitmapFactory.decodeResource(getResources(), R.drawable.code_logo);
        Bitmap img = BitmapUtils.addLogo(Base, Logo);
        ivCouponCode.setImageBitmap(img);
    }
}
