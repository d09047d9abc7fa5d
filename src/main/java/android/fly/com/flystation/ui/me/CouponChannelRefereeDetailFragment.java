/*
 * Shows one member's coupon-channel referee record. The channel sign and member ID come from the
 * arguments. loadCount fetches the record once the views are bound and parses it with org.json. It
 * fills seven text cells when Result is 1 and calls noLoginCheck when Result is -1. Any other
 * Result shows the server message.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.model.UserModel;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponChannelRefereeDetailFragment extends BaseFragment {
    private static final String ARG_CHANNEL_SIGN = "_ARG_CHANNEL_SIGN_";
    private static final String ARG_MEMBER_ID = "_ARG_MEMBER_ID_";
    private TextView cellMemberID = null;
    private TextView cellMemberName = null;
    private TextView cellMemberMobile = null;
    private TextView cellChannelSign = null;
    private TextView cellCouponChannelName = null;
    private TextView cellLimitQuantity = null;
    private TextView cellStatus = null;
    /**
     * Defaults to empty and 0 when no arguments were set. A bundle without the key yields null for
     * ChannelSign.
     */
    private String ChannelSign = "";
    private int MemberID = 0;


    public static CouponChannelRefereeDetailFragment newInstance(String channelSign, int memberID) {

        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_SIGN, channelSign);
        args.putInt(ARG_MEMBER_ID, memberID);

        CouponChannelRefereeDetailFragment fragment = new CouponChannelRefereeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // initData reads the arguments. loadCount sends the request with the values read here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ChannelSign = bundle.getString(ARG_CHANNEL_SIGN);
            MemberID = bundle.getInt(ARG_MEMBER_ID);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_coupon_channel_referee_detail;
    }

    @Override
    protected String getTitle() {
        return "优惠券详情";
    }

    @Override
    protected void initViews(View view) {

        cellMemberID = findViewById(R.id.CellMemberID);
        cellMemberName = findViewById(R.id.CellMemberName);
        cellMemberMobile = findViewById(R.id.CellMemberMobile);
        cellChannelSign = findViewById(R.id.CellChannelSign);
        cellCouponChannelName = findViewById(R.id.CellCouponChannelName);
        cellLimitQuantity = findViewById(R.id.CellLimitQuantity);
        cellStatus = findViewById(R.id.CellStatus);
        // The request starts only after every cell is bound, because the callback writes straight
        // into them.
        loadCount();
    }


    private void loadCount() {
        showLoading();
        // A blank response shows a network failure and leaves the cells unchanged.
        UserModel.getInstance().getCouponChannelRefereeDetail(ChannelSign, MemberID, response -> {
            hideLoading();
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A response without a Result key is ignored silently.
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        JSONObject resultArr = jsonObject.getJSONObject("ResultArr");
                        // getString turns numeric JSON values into text, so a numeric MemberID
                        // still displays. A missing key throws and is handled below.
                        cellMemberID.setText(resultArr.getString("MemberID"));
                        cellMemberName.setText(resultArr.getString("MemberName"));
                        cellMemberMobile.setText(resultArr.getString("MemberMobile"));
                        cellChannelSign.setText(resultArr.getString("ChannelSign"));
                        cellCouponChannelName.setText(resultArr.getString("CouponChannelName"));
                        // A limit of 0 is shown as "不限". Otherwise the number is shown as text, so
                        // 3 displays as "3".
                        String LimitQuantity = resultArr.getInt("LimitQuantity") == 0 ? "不限" : resultArr.getString("LimitQuantity");
                        cellLimitQuantity.setText(LimitQuantity);
                        // Only a status of 0 is shown as "停用". Any other value, such as 1 or 2, is
                        // shown as "正常".
                        String Status = resultArr.getInt("Status") == 0 ? "停用" : "正常";
                        cellStatus.setText(Status);
                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        showShort(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException e) {
                // A malformed response or a missing field is only printed. Cells set before the
                // failing field keep their new text, and the rest keep their old text.
                System.out.println(e);
            }
        });

    }
}
