// Stand-in for the zxing scanner library (com.yzq.zxinglibrary): the camera is a device, so this
// scanner screen takes the code as typed text. 确定 hands it out the three ways the app listens for:
// the activity result (extra "codedContent"), a local broadcast "NewLampInspectionBroadcastReceiver"
// (extra "Code"), and, when the config has a scan tag, an EventBus QRCodeEvent. It closes after a
// code unless the config asks for continuous scanning; a ScanFinishEvent closes it.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yzq.zxinglibrary.QRCodeEvent;
import com.yzq.zxinglibrary.ScanFinishEvent;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptureActivity extends Activity {
    private ZxingConfig config;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etCode = new EditText(this);
        etCode.setHint("输入条码/二维码内容");
        Button btnConfirm = new Button(this);
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(v -> onCode(etCode.getText().toString()));
        root.addView(etCode);
        root.addView(btnConfirm);
        setContentView(root);
        EventBus.getDefault().register(this);
    }

    private void onCode(String code) {
        Intent data = new Intent();
        data.putExtra("codedContent", code);
        setResult(RESULT_OK, data);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("NewLampInspectionBroadcastReceiver").putExtra("Code", code));
        if (config.getScanTag() != null) {
            EventBus.getDefault().post(new QRCodeEvent(config.getScanTag(), code, config.getReserve()));
        }
        etCode.setText("");
        if (config.getIsContinueScan() != 1) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanFinish(ScanFinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
