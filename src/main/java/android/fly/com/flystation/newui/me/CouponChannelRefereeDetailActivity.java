/*
 * Shows one referee record of a coupon channel, identified by a channel sign and a member ID
 * passed as intent extras. initData reads the extras into fields, and initViews then calls
 * loadCount, which sends those fields with the request. So the extras must be read before the
 * views are set up. On a Result of 1, the seven text cells are filled from ResultArr. -1 goes to
 * the login check, and any other value shows the server's Message.
 */
package android.fly.com.flystation.newui.me;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponChannelRefereeDetailActivity extends BaseActivity {

    /**
     * Extra keys shared by start, which writes them, and initData, which reads them.
     */
    private static final String ARG_MEMBER_ID = "_ARG_MEMBER_ID_";
    private static final String ARG_CHANNEL_SIGN = "_ARG_CHANNEL_SIGN_";

    private TextView CellMemberID = null;
    private TextView CellMemberName = null;
    private TextView CellMemberMobile = null;
    private TextView CellChannelSign = null;
    private TextView CellCouponChannelName = null;
    private TextView CellLimitQuantity = null;
    private TextView CellStatus = null;

    /**
     * Placeholders until initData replaces them with the intent extras.
     */
    private String ChannelSign = "";
    private int MemberID = 0;


    /**
     * Takes a fragment: the intent is built from its host activity and launched through the
     * fragment.
     */
    public static void start(Fragment context, String channelSign, int memberID) {
        Intent starter = new Intent(context.getActivity(), CouponChannelRefereeDetailActivity.class);
        starter.putExtra(ARG_MEMBER_ID, memberID);
        starter.putExtra(ARG_CHANNEL_SIGN, channelSign);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        CellMemberID = findViewById(R.id.CellMemberID);
        CellMemberName = findViewById(R.id.CellMemberName);
        CellMemberMobile = findViewById(R.id.CellMemberMobile);
        CellChannelSign = findViewById(R.id.CellChannelSign);
        CellCouponChannelName = findViewById(R.id.CellCouponChannelName);
        CellLimitQuantity = findViewById(R.id.CellLimitQuantity);
        CellStatus = findViewById(R.id.CellStatus);

        loadCount();
    }

    @Override
    protected void initData() {
        // getStringExtra gives null when the extra is absent, which replaces the empty default.
        ChannelSign = getIntent().getStringExtra(ARG_CHANNEL_SIGN);
        // Falls back to 0 when no member ID was passed.
        MemberID = getIntent().getIntExtra(ARG_MEMBER_ID, 0);
    }

    private void loadCount() {
        showLoading();
        UserModel.getInstance()
                .getCouponChannelRefereeDetail(ChannelSign, MemberID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            //-1未登录，1成功,0 Message错误提示
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    JSONObject resultArr = jsonObject.getJSONObject("ResultArr");
                                    // org.json getString also returns numeric values as text, so a
                                    // numeric MemberID still displays.
                                    CellMemberID.setText(resultArr.getString("MemberID"));
                                    CellMemberName.setText(resultArr.getString("MemberName"));
                                    CellMemberMobile.setText(resultArr.getString("MemberMobile"));
                                    CellChannelSign.setText(resultArr.getString("ChannelSign"));
                                    CellCouponChannelName.setText(resultArr.getString("CouponChannelName"));

                                    // A limit of 0 shows the unlimited label; any other value
                                    // shows as its number. For example, 0 gives "不限" and 3 gives
                                    // "3".
                                    String limitQuantity = resultArr.getInt("LimitQuantity") == 0 ? "不限" : resultArr.getString("LimitQuantity");
                                    CellLimitQuantity.setText(limitQuantity);

                                    // Only a Status of 0 shows the disabled label; every other
                                    // value shows as normal.
                                    String status = resultArr.getInt("Status") == 0 ? "停用" : "正常";
                                    CellStatus.setText(status);
                                } else if (jsonObject.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(jsonObject.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_coupon_channel_referee_detail;
    }

    @Override
    protected String getNavTitle() {
        return "优惠券详情";
    }
}
