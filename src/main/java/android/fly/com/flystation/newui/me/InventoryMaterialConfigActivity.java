/*
 * Shows a station's four stock-control settings as switches and lets station users change and save
 * them. displayConfig reads the saved settings from the cached user's station, where they are
 * stored as a JSON string. submit turns the switches back into 1/0 flags and sends them. On
 * success, the user returned by changeRowUser is displayed again. Both the back key and the
 * nav-bar back go through showBackDialog, so station users are asked whether to save before
 * leaving. A fifth, disabled switch shows whether the user has a DingTalk user ID.
 */
package android.fly.com.flystation.newui.me;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SwitchButton;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class InventoryMaterialConfigActivity extends BaseActivity {

    private SwitchButton sbwScanBeforeFetch;
    private SwitchButton sbwInStockOperate;
    private SwitchButton sbwFetchBeforeAccept;
    private SwitchButton sbwStockControlWhenComplete;
    private SwitchButton sbwBindDingTalk;
    private TextView tvSubmit;

    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), InventoryMaterialConfigActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void initViews() {
        sbwScanBeforeFetch = findViewById(R.id.sbwScanBeforeFetch);
        sbwInStockOperate = findViewById(R.id.sbwInStockOperate);
        sbwFetchBeforeAccept = findViewById(R.id.sbwFetchBeforeAccept);
        sbwStockControlWhenComplete = findViewById(R.id.sbwStockControlWhenComplete);
        sbwBindDingTalk = findViewById(R.id.sbwBindDingTalk);
        tvSubmit = findViewById(R.id.tvSubmit);
        // Only station users get a submit button; for everyone else the screen is read-only.
        tvSubmit.setVisibility(isStationUser() ? View.VISIBLE : View.GONE);
        // Saving from the button keeps the screen open.
        tvSubmit.setOnClickListener(view -> submit(false));
        displayConfig(getRowUser());
        // Display only: checked when a user exists and has a non-empty DingTalk user ID.
        sbwBindDingTalk.setEnabled(false);
        sbwBindDingTalk.setChecked(getRowUser() != null && !StringUtils.isEmpty(getRowUser().getDingTalkUserID()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to showBackDialog instead of super.onKeyDown, so the dialog decides whether
        // the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBackDialog() {
        // Users who are not station users cannot edit anything, so they leave without a prompt.
        if (isStationUser()) {
            CommonDialog.newInstance()
                    .setTitle("温馨提示")
                    .setMessage("当前配置信息未保存是否保存并退出？")
                    .setPositive(new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            // Saves and then finishes in the request's onFinish, since submit is
                            // called with autoFinish true.
                            submit(true);
                        }
                    }).setNegative(dialog -> finish())
                    .show(getSupportFragmentManager(), "CommonDialog");
        } else {
            finish();
        }
    }

    @Override
    protected void onNavBarBackClick() {
        showBackDialog();
    }

    private void displayConfig(RowUser rowUser) {
        // Enabling is done before the early return, so the switches are locked or unlocked
        // correctly even when no setting is saved.
        sbwStockControlWhenComplete.setEnabled(isStationUser());
        sbwInStockOperate.setEnabled(isStationUser());
        sbwScanBeforeFetch.setEnabled(isStationUser());
        sbwFetchBeforeAccept.setEnabled(isStationUser());
        // With no user, no station or an empty setting string, the switches keep whatever states
        // they already show.
        if (rowUser == null || rowUser.getRowStation() == null || StringUtils.isEmpty(rowUser.getRowStation().getStockControlSetting())) {
            return;
        }
        RowStation.StockControlSettingDTO stockControlSetting = GsonUtils.fromJson(rowUser.getRowStation().getStockControlSetting(), RowStation.StockControlSettingDTO.class);
        Timber.i("stockControlSetting:" + JSON.toJSONString(stockControlSetting));
        // A stored 1 turns a switch on; any other value leaves it off.
        sbwFetchBeforeAccept.setChecked(stockControlSetting.getFetchBeforeAccept() == 1);
        sbwInStockOperate.setChecked(stockControlSetting.getInStockOperate() == 1);
        sbwScanBeforeFetch.setChecked(stockControlSetting.getScanBeforeFetch() == 1);
        sbwStockControlWhenComplete.setChecked(stockControlSetting.getStockControlWhenComplete() == 1);
    }

    /**
     * Each switch becomes 1 when checked and 0 otherwise. For example, with only
     * fetch-before-accept on, FetchBeforeAccept is 1 and the other three flags are 0. autoFinish
     * closes the screen once the request finishes.
     */
    public void submit(boolean autoFinish) {
        RowStation.StockControlSettingDTO stockControlSettingDTO = new RowStation.StockControlSettingDTO();
        stockControlSettingDTO.setFetchBeforeAccept(sbwFetchBeforeAccept.isChecked() ? 1 : 0);
        stockControlSettingDTO.setInStockOperate(sbwInStockOperate.isChecked() ? 1 : 0);
        stockControlSettingDTO.setScanBeforeFetch(sbwScanBeforeFetch.isChecked() ? 1 : 0);
        stockControlSettingDTO.setStockControlWhenComplete(sbwStockControlWhenComplete.isChecked() ? 1 : 0);
        StationModel.getInstance()
                .changeStockControlSetting(stockControlSettingDTO)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onFinish() {
                        if (autoFinish) {
                            finish();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnText);
                            //-1未登录，1成功,0 Message错误提示
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {
                                    showShort("修改成功");
                                    // The switches are redrawn from the user that changeRowUser
                                    // builds from the reply, so they show what the server
                                    // accepted.
                                    RowUser rowUser = changeRowUser(jsonObject);
                                    displayConfig(rowUser);
                                } else if (jsonObject.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(jsonObject.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            // An unparseable reply leaves the switches as the user set them.
                            showParseFail();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_material_config;
    }

    @Override
    protected String getNavTitle() {
        return "库存严管配置";
    }
}
