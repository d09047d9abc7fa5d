/*
 * Shows the member behind a station promotion QR code. The code's URL arrives as an intent extra
 * that initData reads. initViews binds the four text cells and then requests the detail, so QRUrl
 * must be set before initViews runs. The reply's Result field picks the outcome. A value of 1
 * fills member ID, name, mobile and company name from ResultArr. A value of -1 runs the login
 * check, and any other value shows the Message as a toast.
 */
package android.fly.com.flystation.newui.station;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class StationPromotionQRCodeDetailActivity extends BaseActivity {
    private static final String ARG_QR_URL = "QRUrl";
    private TextView cellMemberID = null;
    private TextView cellMemberName = null;
    private TextView cellMemberMobile = null;
    private TextView cellCompanyName = null;
    private String QRUrl = "";

    @Override
    protected void initData() {
        this.QRUrl = getIntent().getStringExtra(ARG_QR_URL);
    }

    /**
     * Stores the URL under the same key that initData reads.
     */
    public static void start(Fragment fragmentFrom, String QRUrl) {
        Intent intent = new Intent(fragmentFrom.getActivity(), StationPromotionQRCodeDetailActivity.class);
        intent.putExtra(ARG_QR_URL, QRUrl);
        fragmentFrom.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_promotion_qrcode_detail;
    }

    @Override
    protected String getNavTitle() {
        return "水站推广码详情";
    }

    @Override
    protected void initViews() {
        this.cellMemberID = findViewById(R.id.CellMemberID);
        this.cellMemberName = findViewById(R.id.CellMemberName);
        this.cellMemberMobile = findViewById(R.id.CellMemberMobile);
        this.cellCompanyName = findViewById(R.id.CellCompanyName);

        loadCount();
    }

    private void loadCount() {
        // The indicator shown here is hidden in onFinish, whether the request succeeds or fails.
        showLoading();
        StationModel.getInstance().getMemberQRCodeDetail(this.QRUrl).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    JSONObject jsonObjMain = new JSONObject(returnText);
                    // A reply without a Result field is ignored. Malformed JSON or a missing
                    // ResultArr or member key ends in the catch, which only prints the exception
                    // and leaves the cells as they were.
                    if (jsonObjMain.has("Result"))
                    {
                        if (jsonObjMain.getInt("Result") == 1) {
                            JSONObject jsonObj = jsonObjMain.getJSONObject("ResultArr");
                            cellMemberID.setText(jsonObj.getString("MemberID"));
                            cellMemberName.setText(jsonObj.getString("MemberName"));
                            cellMemberMobile.setText(jsonObj.getString("MemberMobile"));
                            cellCompanyName.setText(jsonObj.getString("CompanyName"));
                        } else if (jsonObjMain.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(jsonObjMain.getString("Message"));
                        }
                    }
                } catch (JSONException ex) {
                    System.out.println(ex);
                }
            }
        });
    }
}
