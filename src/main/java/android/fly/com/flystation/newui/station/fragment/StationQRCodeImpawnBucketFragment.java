/*
 * Requests a QR URL for the current station from the member model and draws it, with the app logo,
 * into an image view. The request runs once from initViews and again on each pull-to-refresh, with
 * load-more disabled. Result 1 draws the code, -1 triggers the login check, and other values show
 * the server's Message. A malformed reply shows the parse-failure notice, and onFinish ends the
 * refresh animation.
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

import com.peldevo.core.util.BitmapUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class StationQRCodeImpawnBucketFragment extends BaseNewFragment {

    public static StationQRCodeImpawnBucketFragment newInstance() {
        Bundle args = new Bundle();
        StationQRCodeImpawnBucketFragment fragment = new StationQRCodeImpawnBucketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SmartRefreshLayout srlContent;
    private ImageView ivImpawnBucketCode;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_qrcode_impawn_bucket;
    }

    @Override
    protected void initViews(View mView) {

        srlContent=findViewById(R.id.srlContent);
        ivImpawnBucketCode=findViewById(R.id.ivImpawnBucketCode);
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getImpawnBucketCode();
            }
        });
        getImpawnBucketCode();
    }

    public void getImpawnBucketCode(){
        MemberModel.getInstance().getImpawnBucketCode(getStationID())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the fragment so it is tracked through
                        // addDisposable like other requests.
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
                                    // QRUrl is read from the top level of the reply, and the
                                    // station ID is appended to it before encoding. For example,
                                    // station ID 12 makes the encoded text the returned URL
                                    // followed by 12. An empty QRUrl leaves the image as it was.
                                    if (!returnJson.getString("QRUrl").equals("")) {
                                        ImgCode(3, returnJson.getString("QRUrl") + getStationID());
                                    }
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

    /**
     * 创建二维码
     *
     * @param Type 类型
     * @param CodeStr 二维码内容
     **/
    public void ImgCode(int Type, String CodeStr) {
        // Encodes CodeStr into a 180x180 bitmap and overlays the code_logo drawable with
        // BitmapUtils.addLogo before setting it on the image view.
        Bitmap Base = QRCodeUtils.qrEncode(CodeStr, 180, 180);
        Bitmap Logo = BitmapFactory.decodeResource(getResources(), R.drawable.code_logo);
        Bitmap img = BitmapUtils.addLogo(Base, Logo);
        ivImpawnBucketCode.setImageBitmap(img);
    }
}
