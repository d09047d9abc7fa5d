/*
 * Lets a station worker scan source codes for a single material and then submit them as one
 * material-collection request. The material and worker arrive through a sticky EventBus event and
 * are stored in fields that initData, the scan listener and submit all read. Each accepted scan is
 * checked against the material's goods id and against codes already in the list, then added as a
 * row in the adapter, which acts as the only store of scanned items. Submit may first require a
 * clock-in check, then asks for confirmation, sends the adapter's contents with the worker id, and
 * closes the screen on success.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationMaterialForm;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.db.entity.InventoryReturnBucketSourceCodeScanEntity;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http.OnResultCallback2;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryScanReceiveMaterialAdapter;
import android.fly.com.flystation.newui.inventory.event.StationMaterialDetailsEvent;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.SourceCodeHelper;
import android.fly.com.flystation.util.StationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class InventoryMaterialScanActivity extends BaseActivity {

    /**
     * Scan results are handled only when the tag passed back equals this value, which matches the
     * tag the scan button passes to startScan.
     */
    private static final String TAG = "InventoryMaterialScanActivity";

    /**
     * Numeric goods id of the material being collected, parsed in initData; it stays 0 if no
     * material was delivered.
     */
    private int mGoodsId;
    /**
     * Acts as a busy flag so a second result arriving while one is processed is ignored; every
     * branch that clears it must set it back to true, or all later scans are dropped.
     */
    private boolean isScanFinish = true;

    private SourceCodeHelper sourceCodeHelper;

    private TextView tvInfo;
    private TextView tvGoodsName;
    private RecyclerView rvScanMaterial;
    private TextView tvCommit;
    private TextView tvScan;
    private StationMaterial mStationMaterial;
    private StationWorker mCurrentStationWorker;
    /**
     * Fixed at zero; it is stored as each entity's add time and formatted as the time shown on
     * each added row.
     */
    private final long mLastTime = 0L;

    private InventoryScanReceiveMaterialAdapter inventoryScanReceiveMaterialAdapter;

    private BasePopupView popupView;

    /**
     * Opens this screen from a fragment's host activity; the material and worker are expected to
     * be posted as a sticky event beforehand, not passed through the intent.
     */
    public static void start(Fragment context) {

        Intent intent = new Intent(context.getActivity(), InventoryMaterialScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * Receives the posted material details and removes the sticky event, so a later screen does
     * not pick up the same material again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(StationMaterialDetailsEvent stationMaterialDetailsEvent) {

        mStationMaterial = stationMaterialDetailsEvent.getStationMaterial();
        mCurrentStationWorker = stationMaterialDetailsEvent.getCurrentStationWorker();
        EventBus.getDefault().removeStickyEvent(stationMaterialDetailsEvent);
    }

    /**
     * Uses mStationMaterial, so it relies on the sticky event having been delivered first; a goods
     * id that is not numeric makes parseInt throw NumberFormatException.
     */
    @Override
    protected void initData() {
        if (mStationMaterial != null) {
            mGoodsId = Integer.parseInt(mStationMaterial.getGoodsID());
        }
        initScanCode();
    }

    @Override
    protected void initViews() {
        tvInfo = findViewById(R.id.tvInfo);
        tvGoodsName = findViewById(R.id.tvGoodsName);
        rvScanMaterial = findViewById(R.id.rvScanMaterial);
        tvCommit = findViewById(R.id.tvCommit);
        tvScan = findViewById(R.id.tvScan);
        if (mStationMaterial != null) {
            tvGoodsName.setText(mStationMaterial.getGoodsName());
        }
        inventoryScanReceiveMaterialAdapter = new InventoryScanReceiveMaterialAdapter();
        // Shows this hint while the list is empty.
        inventoryScanReceiveMaterialAdapter.setEmptyView(getEmptyView("请添加溯源码"));
        inventoryScanReceiveMaterialAdapter.addChildClickViewIds(R.id.ivDelete);
        // Only the delete icon is registered for child clicks, so deleting always goes through a
        // confirmation dialog.
        inventoryScanReceiveMaterialAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationMaterial stationMaterial = (StationMaterial) adapter.getItem(position);
            if (view.getId() == R.id.ivDelete) {
                showDeleteDialog(stationMaterial);
            }
        });
        rvScanMaterial.setLayoutManager(new LinearLayoutManager(getThis()));
        rvScanMaterial.setAdapter(inventoryScanReceiveMaterialAdapter);
        tvScan.setOnClickListener(view -> {
            // The explanation popup is built once and kept, with destroy on dismiss turned off, so
            // the same instance can be shown again on later taps.
            if (popupView == null) {
                popupView = new XPopup.Builder(getThis())
                        .atView(view)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(
                                getThis(),
                                "相机权限和媒体访问权限使用说明",
                                "用于扫描溯源码、本地获取图片识别溯源码等场景"));
            }
            // The explanation is shown only while the scan permissions are still missing;
            // PermissionX is asked either way.
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                popupView.show();
            }
            PermissionX.init(this)
                    .permissions(PermissionHelper.getScanPermission())
                    .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                            scope.showRequestReasonDialog(deniedList,
                                    "扫描二维码须依赖以下权限",
                                    "我已明白",
                                    "取消")
                    )
                    .onForwardToSettings((scope, deniedList) ->
                            scope.showForwardToSettingsDialog(deniedList,
                                    "到应用程序手动开启以下权限",
                                    "去打开",
                                    "取消")
                    )
                    .request((allGranted, grantedList, deniedList) -> {
                        // The explanation popup is dismissed whatever the outcome, and scanning
                        // starts only when every requested permission was granted.
                        popupView.dismiss();
                        if (allGranted) {
                            sourceCodeHelper.startScan(view, getThis(), "InventoryMaterialScanActivity");
                        }
                    });
        });
        tvCommit.setOnClickListener(view -> {
            String dingTalkUserId = SPHelper.getDingTalkUserId();
            String dingTalkToken = SPHelper.getDingTalkToken();
            // Station users, and users with no stored clock-in user id, skip the attendance check
            // and submit directly.
            if (isStationUser() || StringUtils.isEmpty(dingTalkUserId)) {
                submit();
            } else {
                // The clock-in check runs only when the stock control setting's in-stock operate
                // flag equals 1; in every other case the request is submitted directly.
                if (StationUtils.getStockControlSetting() != null && StationUtils.getStockControlSetting().getInStockOperate() == 1) {
                    // Queries the attendance record with type 5; a true result allows the
                    // submission, false or a failure only shows a message.
                    CommonModel.getInstance().getDingTalkRecord(mCompositeDisposable, 5, dingTalkUserId, dingTalkToken, new OnResultCallback2<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                submit();
                            } else {
                                showNoteMessage("请先到打卡机打卡");
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            showNoteMessage(errorMsg);
                        }
                    });
                } else {
                    submit();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the scan helper before the activity is destroyed; the null check covers a
        // destroy that happens before initData created it.
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
        super.onDestroy();
    }

    private void showDeleteDialog(StationMaterial stationMaterial) {
        new XPopup.Builder(getThis())
                .isDestroyOnDismiss(true)
                .asConfirm("提示",
                        "确定删除该条数据？",
                        "取消",
                        "确定",
                        () -> {
                            // Removing the row from the adapter is all that deletion does, because
                            // the adapter is the only list that submit reads.
                            inventoryScanReceiveMaterialAdapter.remove(stationMaterial);
                        },
                        null,
                        false
                )
                .show();
    }

    private void initScanCode() {
        // Continuous scanning keeps the scanner open after each result, so duplicate and
        // wrong-goods results are handled one at a time through the busy flag.
        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(true)
                .setTag("InventoryMaterialReturnFragment")
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
                    @Override
                    public void onFail(String msg) {
                        Timber.e("OnSourceCodeScanListener:" + msg);
                        // Signals the scan error back to the helper before the message is shown.
                        sourceCodeHelper.scanError();
                        showShort(msg);
                    }

                    @Override
                    public void onSuccess(String scanUrl, String scanResult, String tag) {
                        Timber.i("onSuccess:" + scanResult + ",reserve:" + tag + ",mGoodsId:" + mGoodsId + ",isScanFinish:" + isScanFinish);
                        // A result is processed only if its tag matches and no earlier result is
                        // still being handled; otherwise it is dropped without feedback.
                        if (StringUtils.equals(tag, TAG) && isScanFinish) {
                            isScanFinish = false;
                            // Rejects codes whose goods do not match mGoodsId before the duplicate
                            // check, so a duplicate of wrong goods is reported as wrong goods.
                            if (sourceCodeHelper.isSameGoods(mGoodsId, scanResult)) {
                                InventoryReturnBucketSourceCodeScanEntity entity = new InventoryReturnBucketSourceCodeScanEntity();
                                entity.setSourceCode(scanResult);
                                entity.setSourceCodeUrl(scanUrl);
                                entity.setState(1);
                                entity.setAddTime(mLastTime);
                                // The duplicate check asks the adapter whether this scan result is
                                // already in the list.
                                if (inventoryScanReceiveMaterialAdapter.contains(scanResult)) {
                                    showShort("当前溯源码已存在！");
                                    sourceCodeHelper.scanRepeat();
                                    isScanFinish = true;
                                } else {
                                    showShort("扫码成功！");
                                    sourceCodeHelper.scanSuccess();
                                    // Adds a row built from the code, so the list count rises by
                                    // one; the label below is then refreshed from the adapter's
                                    // size.
                                    inventoryScanReceiveMaterialAdapter.addData(getGoodsName(scanResult, TimeUtils.millis2String(mLastTime, "HH:mm:ss"), false));
                                    tvInfo.setText("扫码数量：" + CollectionUtils.size(inventoryScanReceiveMaterialAdapter.getData()));
                                    isScanFinish = true;
                                }
                            } else {
                                // Names the expected material in the message; mStationMaterial is
                                // read here without a null check.
                                showShort("当前溯源码不属于" + mStationMaterial.getGoodsName());
                                sourceCodeHelper.scanError();
                                isScanFinish = true;
                            }
                        }
                    }
                });
    }

    // Derives the goods id and name from the first two digits of the source code.
    private StationMaterial getGoodsName(String GoodsCode, String addTime, boolean repeatScan) {
        // Takes the two leading characters, so a code shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String goodsId = GoodsCode.substring(0, 2);
        // Only a leading zero is dropped: "06" becomes "6", but "10" stays "10" and falls to the
        // default name.
        if (goodsId.startsWith("0")) {
            goodsId = goodsId.substring(1);
        }
        String goodsName;
        // Three ids have fixed names and every other id gets the default label; for example a code
        // starting "12" gives id "12" and the default name.
        switch (goodsId) {
            case "1":
                goodsName = "飞龙雨";
                break;
            case "2":
                goodsName = "山知水心";
                break;
            case "6":
                goodsName = "小飞龙";
                break;
            default:
                goodsName = "其他";
        }
        // The scanned code and its display time are passed into the row along with the derived id
        // and name.
        return new StationMaterial(goodsId, goodsName, "1", 3, GoodsCode, addTime, repeatScan);
    }

    private void submit() {
        List<StationMaterial> stationMaterials = inventoryScanReceiveMaterialAdapter.getData();
        // Nothing is sent when no codes have been scanned.
        if (CollectionUtils.isEmpty(stationMaterials)) {
            showShort("请添加物料");
            return;
        }
        // The quantity sent is the number of scanned rows, for example 3 rows give quantity 3.
        List<StationMaterialForm> stationMaterialForms = getStationMaterialForms(CollectionUtils.size(stationMaterials));
        if (CollectionUtils.isEmpty(stationMaterialForms)) {
            showShort("物资数量不能小于0！");
            return;
        }
        // The worker is checked last, after both list checks have passed.
        if (mCurrentStationWorker == null) {
            showShort("配送员信息不能为空!");
            return;
        }

        // Joins the bucket serial numbers of all rows with commas; this string and the worker id
        // are taken before the dialog opens.
        String bucketSns = list2String(inventoryScanReceiveMaterialAdapter.getData(), ",");
        int stationWorkerId = mCurrentStationWorker.getId();
        Timber.e("submitDataCall#stationWorkerId:" + stationWorkerId);
        Timber.e("submitDataCall:" + JSON.toJSONString(stationMaterialForms));
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认领料？")
                .setPositive(dialog -> {
                    showReceiveLoading();
                    // The request is sent only after the user confirms, with 2 as its first
                    // argument.
                    InventoryModel.getInstance().stationWorkerStockAdd(2, bucketSns, stationWorkerId, stationMaterialForms)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Registers the subscription with the activity's disposables.
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    // Hides the loading popup that was shown just before the
                                    // request.
                                    hideReceiveLoading();
                                }

                                @Override
                                public void onNext(String s) {
                                    try {
                                        BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                                        // Only a successful result closes the screen; a
                                        // not-logged-in result goes to the login check, and any
                                        // other result shows the server message.
                                        if (baseResult.isSuccess()) {
                                            showLong("领料成功");
                                            finish();
                                        } else if (baseResult.isNoLogin()) {
                                            noLoginCheck();
                                        } else {
                                            showShort(baseResult.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });
                }).show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * Builds a single form for the delivered material, so the returned list always holds one entry
     * whose quantity is the given size.
     */
    private List<StationMaterialForm> getStationMaterialForms(int size) {
        List<StationMaterialForm> list = new ArrayList<>();
        StationMaterialForm stationMaterialForm = new StationMaterialForm();
        stationMaterialForm.setGoodsID(Integer.parseInt(mStationMaterial.getGoodsID()));
        stationMaterialForm.setQuantity(size);
        stationMaterialForm.setIsBucket(0);  //领料都是用物料，不用桶
        stationMaterialForm.setBucketSN(mStationMaterial.getBucketSN());
        list.add(stationMaterialForm);
        return list;
    }

    /**
     * Produces one string from the rows' bucket serial numbers; for example three rows with A, B
     * and C joined by "," give "A,B,C".
     */
    private String list2String(List<StationMaterial> materials, String splice) {
        // A null or empty list gives an empty string rather than null.
        if (materials == null || materials.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < materials.size(); i++) {
            sb.append(materials.get(i).getBucketSN());
            // The separator is added between items only, so there is no trailing comma.
            if (i < materials.size() - 1) {
                sb.append(splice);
            }
        }
        return sb.toString();
    }

    /**
     * Created on first use and reused for later requests.
     */
    private LoadingPopupView loadingReceivePopupView;

    protected void showReceiveLoading() {
        if (loadingReceivePopupView == null) {
            // Back presses cannot dismiss the loading popup, so it stays up until the request
            // reaches onFinish.
            loadingReceivePopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("领料中...", LoadingPopupView.Style.ProgressBar);
            loadingReceivePopupView.show();
        }
        // Resets the style and shows again on each call, so a reused popup looks the same on later
        // submissions.
        loadingReceivePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingReceivePopupView.show();
    }

    /**
     * Does nothing if loading was never shown.
     */
    protected void hideReceiveLoading() {
        if (loadingReceivePopupView != null) {
            loadingReceivePopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_scan;
    }

    @Override
    protected String getNavTitle() {
        return "扫码领料";
    }

    /**
     * Returning true has BaseActivity register this activity with EventBus, which is how
     * initData(StationMaterialDetailsEvent) receives the sticky event.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
