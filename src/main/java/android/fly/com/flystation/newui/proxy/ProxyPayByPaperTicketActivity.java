/*
 * Lets a worker enter or scan a paper ticket code to redeem it offline. The scan icon runs a
 * ScanHelper that initData configured; a scanned value goes into the code field only if
 * StationUtils.isPaperTicket accepts it, otherwise a toast is shown. The overflow icon opens the
 * redemption history screen. The pay button checks that a code has been entered, and the scan
 * listener needs scanHelper to exist by the time the icon is tapped.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.util.ScanHelper;
import android.fly.com.flystation.util.StationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.ClearEditText;

/**
 * 线下兑换纸质水票
 */
public class ProxyPayByPaperTicketActivity extends BaseActivity {

    private AppCompatImageView ivMore;
    private ClearEditText           etCode;
    private ImageView               ivScanCode;
    private TextView                tvPay;
    private ScanHelper              scanHelper;

    /**
     * Builds the intent from the fragment's host activity, so the fragment must be attached when
     * this is called.
     */
    public static void start(Fragment context){
        context.startActivity(new Intent(context.getActivity(),ProxyPayByPaperTicketActivity.class) );
    }


    @Override
    protected void initData() {
        scanHelper = new ScanHelper();
        // Sets the helper's target QR code count to 1 before any scan can be started from the scan
        // icon.
        scanHelper.setTargetQRCodeNum(1);

    }


    @Override
    protected void initViews() {
        ivMore     = findViewById(R.id.ivMore);
        etCode     = findViewById(R.id.etCode);
        ivScanCode = findViewById(R.id.ivScanCode);
        tvPay      = findViewById(R.id.tvPay);

        ivMore.setOnClickListener(v -> ProxyPayByPaperTicketHistoryActivity.start(getThis()));

        ivScanCode.setOnClickListener(v ->
        scanHelper.startScan(v, getThis(), "paper", new ScanHelper.OnCodeScanListener() {
            @Override
            public void onSuccess(String qrCode) {
                // Only codes that pass the paper-ticket format check replace the field's text;
                // anything else leaves the field as it was and shows a format-error toast.
                if (StationUtils.isPaperTicket(qrCode)){
                    etCode.setText(qrCode);
                }else{
                    showShort("二维码格式错误，请检查是否是纸质水票");
                }
            }

            @Override
            public void onFail(String message) {
                // The helper's failure message is shown to the worker as it is.
                showShort(message);
            }
        }));

        tvPay.setOnClickListener(v -> {
            // An empty code field, whether never filled or cleared, gives a prompt to enter the
            // ticket number.
            if (StringUtils.isEmpty(getTextString(etCode))){
                showShort("请输入水票号码");
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_proxy_pay_by_paper_ticket;
    }
}
