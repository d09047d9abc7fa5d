/*
 * Shows who a station promotion QR code belongs to. It reads the code's URL from the "QRUrl"
 * argument, asks StationModel for the member behind it, and fills four text cells with the
 * returned member ID, name, mobile and company. The lookup starts 500 ms after the activity is
 * created. The JSON reply is read by its Result field: 1 carries data, -1 triggers the login
 * check, and any other value shows the server's message.
 */
package android.fly.com.flystation.ui.station;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推广二维码详情
 */
public class StationPromotionQRCodeDetailFragment extends MyFragment {
    /**
     * Stays an empty string when no "QRUrl" argument is supplied, and the lookup is then sent with
     * that empty value.
     */
    private String QRUrl = "";
    private TextView cellMemberID = null;
    private TextView cellMemberName = null;
    private TextView cellMemberMobile = null;
    private TextView cellCompanyName = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_station_promotion_qrcode_detail, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFirstStart = this.isFirstStart;
        setNavigationTitle("水站推广码详情");
        setBackButtonDefault();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("QRUrl")) {
                QRUrl = bundle.getString("QRUrl");
            }
        }

        cellMemberID = findViewById(R.id.CellMemberID);
        cellMemberName = findViewById(R.id.CellMemberName);
        cellMemberMobile = findViewById(R.id.CellMemberMobile);
        cellCompanyName = findViewById(R.id.CellCompanyName);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCount();
            }
        }, 500);
    }

    public void loadCount() {
        loadingView.startAnimation();
        StationModel.getInstance().getMemberQRCodeDetail(QRUrl, returnText -> {
            loadingView.stopAnimation();
            // An empty reply is reported as a network failure. A reply without a Result field is
            // ignored and shows nothing.
            if (!StringUtils.isEmpty(returnText)) {
                try {
                    JSONObject returnObject = new JSONObject(returnText);
                    if (returnObject.has("Result")) {
                        if (returnObject.getInt("Result") == 1) {
                            JSONObject resultArr = returnObject.getJSONObject("ResultArr");
                            cellMemberID.setText(resultArr.getString("MemberID"));
                            cellMemberName.setText(resultArr.getString("MemberName"));
                            cellMemberMobile.setText(resultArr.getString("MemberMobile"));
                            cellCompanyName.setText(resultArr.getString("CompanyName"));
                        } else if (returnObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            dropHUD.showFailText(returnObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    System.out.println(e);
                }
            } else {
                dropHUD.showNetworkFail();
            }
        });
    }
}
