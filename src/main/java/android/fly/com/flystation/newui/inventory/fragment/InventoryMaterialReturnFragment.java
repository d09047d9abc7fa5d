/*
 * Lets a station user return stock in one of three modes chosen by a tab: products, own-company
 * empty buckets tracked by source code, and other-brand empty buckets. Building the view loads the
 * station's material catalog and worker list, picks the first worker and fetches that worker's
 * stock detail, which seeds the adapter's rows for the current mode. In bucket mode, codes come
 * from the camera scanner or manual entry; each is checked against the adapter for duplicates and
 * stored per worker through a DAO on the disk IO executor. Confirming builds material forms, may
 * require a remote clock-in check, asks for confirmation and posts the return. On success, bucket
 * mode clears the stored codes and reloads; the other modes close the activity.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationMaterialForm;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationStockDetailResult;
import android.fly.com.flystation.data.result.StationStockListAddResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.dao.InventoryReturnBucketSourceCodeScanDao;
import android.fly.com.flystation.db.entity.InventoryReturnBucketSourceCodeScanEntity;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http.OnResultCallback2;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.constant.InventoryConstants;
import android.fly.com.flystation.newui.inventory.adapter.InventoryReturnMaterialAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.SourceCodeHelper;
import android.fly.com.flystation.util.StationUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.executor.AppExecutors;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Relies on the base fragment calling initData and initViews; the DAO, the scanner helper and the
 * adapter stay null until those run.
 */
public class InventoryMaterialReturnFragment extends BaseNewFragment {
    /**
     * Scanned bucket codes stored per worker id and code; every read and write in this class goes
     * through the disk IO executor.
     */
    private InventoryReturnBucketSourceCodeScanDao mSourceCodeScanDao;

    /**
     * Fallback rows that createDefaultReturnData uses when the stock detail yields nothing for a
     * mode: this one for other-brand buckets, the next three for products.
     */
    private final StationMaterial RETURN_TYPE_EMPTY_OTHER_DATA = new StationMaterial("113", "杂牌桶", "0", 4);
    private final StationMaterial RETURN_TYPE_MATERIAL_FLY = new StationMaterial("1", "飞龙雨", "1", 1);
    private final StationMaterial RETURN_TYPE_MATERIAL_SZSX = new StationMaterial("3", "山知水心", "1", 1);
    private final StationMaterial RETURN_TYPE_MATERIAL_XFL = new StationMaterial("5", "小飞龙", "1", 1);

    /**
     * Starts in product mode to match the first tab; the tab listener, submit and onSubmitCall all
     * branch on this value.
     */
    private int mReturnType = InventoryConstants.RETURN_TYPE_MATERIAL;
    private RecyclerView rvMaterial;
    /**
     * Static, so one adapter is shared by all instances of this fragment; initViews replaces it
     * each time a view is built.
     */
    private static InventoryReturnMaterialAdapter inventoryReturnMaterialAdapter;
    private Button tvGoodsAdd, tvGoodsAddBy;
    private TextView tvMaterialName, tvMaterialNum;
    private SegmentTabLayout stlReturnMaterialType;
    private BasePopupView popupView;
    /**
     * Indexes 0, 1 and 2 map to the product, own-bucket and other-bucket modes in onTabSelect.
     */
    private final String[] mReturnTitles = {"退产品", "退公司桶", "退杂牌桶"};
    private LinearLayout llStationWorker;
    private ImageView ivStationWorkerName;
    private TextView tvStationWorkerName;
    /**
     * Null until the list search returns a non-empty worker list, and submit refuses to proceed
     * while it is null.
     */
    private StationWorker mCurrentStationWorker;
    /**
     * Feeds the worker picker; the next field is the catalog the add-material dialog offers.
     */
    private List<StationWorker> mStationWorkers;
    private List<StationMaterial> mStationMaterials;
    /**
     * Stock detail rows of the current worker; createDefaultReturnData filters them per mode, and
     * null leaves only fallback rows.
     */
    private List<StationMaterial> mDefaultReturnList;
    /**
     * Stored scans of the worker loaded by initSourceCode; bucket mode restores them as rows, and
     * they are emptied after a successful bucket return.
     */
    private List<InventoryReturnBucketSourceCodeScanEntity> mSourceCodeScanList;
    private Button btnConfirm;
    private LoadingPopupView loadingReturnPopupView;

    private SourceCodeHelper sourceCodeHelper;
    /**
     * Gate that drops camera results while one is being handled; it reopens at once on a
     * duplicate, or after the DB write of a new code.
     */
    private boolean isScanFinish = true;
    private final long mLastTime = 0;
    /**
     * Passed to startScan and checked in onSuccess, so results requested with another tag are
     * ignored.
     */
    private static final String RESERVE_FOR_SCAN = "InventoryMaterialReturnFragment";

    /**
     * The arguments bundle carries no values.
     */
    public static InventoryMaterialReturnFragment newInstance() {
        Bundle args = new Bundle();
        InventoryMaterialReturnFragment fragment = new InventoryMaterialReturnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // The DAO has to exist before the scanner callback can store codes.
        mSourceCodeScanDao = AppDatabase.getInstance().inventoryReturnBucketSourceCodeScanDao();
        initScanCode();
    }

    /**
     * 获取当前配送下的退桶溯源码信息
     */
    private void initSourceCode(int stationWorkerId) {
        Timber.e("initSourceCode:" + stationWorkerId);
        // The query runs on disk IO and the list is handed back through post; until that runs, the
        // previous cache (or null) stays in place, so bucket rows built before then use the older
        // cache.
        AppExecutors.getInstance().diskIO().execute(() -> {
            List<InventoryReturnBucketSourceCodeScanEntity> list = mSourceCodeScanDao.findByStationWorkerId(stationWorkerId);
            Timber.i("initSourceCode:" + JSON.toJSONString(list));
            post(() -> mSourceCodeScanList = list);
        });
    }

    private void initScanCode() {
        // Continuous scan keeps the camera open across codes; each outcome calls back into the
        // helper so it can give its error, repeat or success feedback.
        sourceCodeHelper = new SourceCodeHelper().setIsContinueScan(true).setTag(RESERVE_FOR_SCAN).setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
            @Override
            public void onFail(String message) {
                Timber.e("OnSourceCodeScanListener:" + message);
                sourceCodeHelper.scanError();
                showShort(message);
            }

            @Override
            public void onSuccess(String url, String code, String reserve) {
                // Results from scans started with another tag are dropped first, then the gate
                // rejects results that arrive while the previous code is still being saved.
                if (!StringUtils.equals(RESERVE_FOR_SCAN, reserve)) return;
                if (!isScanFinish) return;
                isScanFinish = false;
                InventoryReturnBucketSourceCodeScanEntity entity = new InventoryReturnBucketSourceCodeScanEntity();
                entity.setSourceCode(code);
                entity.setSourceCodeUrl(url);
                entity.setState(1);
                entity.setAddTime(0);
                // The duplicate check runs on the adapter rows, not the DB, so a code restored
                // from storage and shown as a row is rejected too.
                if (inventoryReturnMaterialAdapter.contains(code)) {
                    showShort("当前溯源码已存在！");
                    sourceCodeHelper.scanRepeat();
                    isScanFinish = true;
                    Timber.e("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                } else {
                    showShort("扫码成功！");
                    sourceCodeHelper.scanSuccess();
                    long nowMills = TimeUtils.getNowMills();
                    // The row is added at once with the scan time as HH:mm:ss; the DB insert
                    // follows on disk IO with the same millisecond value, so a restored row shows
                    // the same time.
                    inventoryReturnMaterialAdapter.addData(getGoodsName(code, TimeUtils.millis2String(nowMills, "HH:mm:ss"), false));
                    tvMaterialNum.setText("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                    Timber.e("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        InventoryReturnBucketSourceCodeScanEntity dbEntity = new InventoryReturnBucketSourceCodeScanEntity();
                        dbEntity.setSourceCodeUrl(url);
                        dbEntity.setSourceCode(code);
                        dbEntity.setAddTime(nowMills);
                        int stationWorkerId = getStationWorkerId();
                        dbEntity.setStationWorkerId(stationWorkerId);
                        // The insert is skipped when this worker already has a row for the code,
                        // so a code scanned again after the list was rebuilt is not stored twice.
                        if (CollectionUtils.isEmpty(mSourceCodeScanDao.findByStationWorkerIdAndCode(stationWorkerId, code))) {
                            mSourceCodeScanDao.insert(dbEntity);
                        }
                        // The gate reopens only after this write, so the next code's lookup cannot
                        // run before this insert; the flag is set from the executor thread.
                        isScanFinish = true;
                    });
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_return;
    }

    @Override
    protected void initViews(View rootView) {
        tvGoodsAddBy = findViewById(R.id.tvGoodsAddBy);

        llStationWorker = findViewById(R.id.llStationWorker);
        ivStationWorkerName = findViewById(R.id.ivStationWorkerName);

        rvMaterial = findViewById(R.id.rvMaterial);
        stlReturnMaterialType = findViewById(R.id.stlReturnMaterialType);
        btnConfirm = findViewById(R.id.btnConfirm);
        tvGoodsAdd = findViewById(R.id.tvGoodsAdd);
        tvStationWorkerName = findViewById(R.id.tvStationWorkerName);
        tvMaterialName = findViewById(R.id.tvMaterialName);
        tvMaterialNum = findViewById(R.id.tvMaterialNum);

        // Only station users can switch worker: for others the row ignores clicks and shows no
        // arrow, and their detail requests use their own id.
        if (isStationUser()) {
            ivStationWorkerName.setVisibility(View.VISIBLE);
            llStationWorker.setEnabled(true);
        } else {
            llStationWorker.setEnabled(false);
            ivStationWorkerName.setVisibility(View.GONE);
        }
        inventoryReturnMaterialAdapter = new InventoryReturnMaterialAdapter();
        inventoryReturnMaterialAdapter.addChildClickViewIds(R.id.ivDelete);
        // A tap on ivDelete opens the delete confirmation for that row.
        inventoryReturnMaterialAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationMaterial item = (StationMaterial) adapter.getItem(position);
            if (view.getId() == R.id.ivDelete) {
                showDeleteGoodsDialog(item);
            }
        });
        rvMaterial.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMaterial.setAdapter(inventoryReturnMaterialAdapter);
        stlReturnMaterialType.setTabData(mReturnTitles);
        // Each tab sets the mode and which controls show, then replaces every row with rows
        // rebuilt from the last stock detail, discarding the previous list.
        stlReturnMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    mReturnType = InventoryConstants.RETURN_TYPE_MATERIAL;
                    tvGoodsAdd.setVisibility(View.VISIBLE);
                    tvMaterialName.setText("物资名称");
                    tvMaterialNum.setVisibility(View.GONE);
                    tvGoodsAdd.setText("添加物资");
                    tvGoodsAddBy.setVisibility(View.GONE);
                } else if (position == 1) {
                    mReturnType = InventoryConstants.RETURN_TYPE_EMPTY_MINE;
                    tvGoodsAdd.setVisibility(View.VISIBLE);
                    tvMaterialNum.setVisibility(View.VISIBLE);
                    tvGoodsAdd.setText("扫码退桶");
                    tvGoodsAddBy.setVisibility(View.VISIBLE);
                } else {
                    // Other-brand mode hides both add buttons, so only the rows from
                    // createDefaultReturnData can be returned.
                    mReturnType = InventoryConstants.RETURN_TYPE_EMPTY_OTHER;
                    tvGoodsAdd.setVisibility(View.GONE);
                    tvMaterialName.setText("物资名称");
                    tvMaterialNum.setVisibility(View.GONE);
                    tvGoodsAddBy.setVisibility(View.GONE);
                }
                inventoryReturnMaterialAdapter.setReturnType(mReturnType);
                Timber.e("RETURN_TYPE_EMPTY_MINE:" + JSON.toJSONString(mReturnType));
                inventoryReturnMaterialAdapter.setNewInstance(createDefaultReturnData(mReturnType));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        initListener();
        // Starts the load chain: catalog and workers first, then the first worker's stock detail.
        getStationStockListSearch();
    }

    private void initListener() {
        llStationWorker.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(tvStationWorkerName);
            // Opens the picker with the current worker preselected.
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(btnConfirm);
            submit();
        });
        tvGoodsAddBy.setOnClickListener(v -> {
            showAddBucketDialog();
        });
        // In bucket mode this button starts the camera; otherwise it opens the material picker (it
        // is hidden in other-brand mode).
        tvGoodsAdd.setOnClickListener((v) -> {
            Timber.e("tvGoodsAdd");
            KeyboardUtils.hideSoftInput(tvGoodsAdd);
            if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
                // The explanation popup is built once and kept, because isDestroyOnDismiss(false)
                // lets it be shown again.
                if (popupView == null) {
                    popupView = new XPopup.Builder(getContext()).atView(getView())
                            .isDestroyOnDismiss(false)
                            .popupAnimation(PopupAnimation.TranslateFromTop)
                            .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明", "用于扫描溯源码、本地获取图片识别溯源码等场景"));
                }

                // The explanation shows only while the permission is missing, but each request
                // result dismisses it; the scanner starts only when every requested permission is
                // granted.
                if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                    popupView.show();
                }
                PermissionX.init(this).permissions(PermissionHelper.getScanPermission()).onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消")).onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消")).request((allGranted, grantedList, deniedList) -> {
                    popupView.dismiss();
                    if (allGranted) {
                        sourceCodeHelper.startScan(v, getThis(), RESERVE_FOR_SCAN);
                    }
                });
            } else {
                showAddGoodsDialog();
            }
        });
    }

    /**
     * Manual code entry, reached through tvGoodsAddBy, which is visible only in bucket mode; other
     * modes fall back to the material picker.
     */
    private void showAddBucketDialog() {
        Timber.e("tvGoodsAdd");
        KeyboardUtils.hideSoftInput(tvGoodsAdd);
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            // setAutoDismiss(false) keeps the dialog open on an invalid code so it can be
            // corrected; a valid code closes it whether it was added or already present.
            CommonInputDialog.newInstance().setTitle("空桶溯源码")
                    .setHintMessage("请输入空桶溯源码")
                    .setAutoDismiss(false)
                    .setNegative(DialogFragment::dismiss)
                    .setPositive((sourceCode, dialog) -> {
                        if (!SourceCodeHelper.isSourceCode(sourceCode)) {
                            showShort("请输入正确的溯源码");
                        } else {
                            InventoryReturnBucketSourceCodeScanEntity entity = new InventoryReturnBucketSourceCodeScanEntity();
                            entity.setSourceCode(sourceCode);
                            entity.setSourceCodeUrl("https://trace.example/source/index.php?SN=" + sourceCode);
                            entity.setState(1);
                            entity.setAddTime(0);
                            // Same duplicate rule as the scanner, but without the scan gate, and
                            // the time comes from the current clock.
                            if (inventoryReturnMaterialAdapter.contains(sourceCode)) {
                                showShort("当前溯源码已存在！");
                            } else {
                                showShort("添加成功！");
                                long nowMills = TimeUtils.getNowMills();
                                inventoryReturnMaterialAdapter.addData(getGoodsName(sourceCode, TimeUtils.getNowString(new SimpleDateFormat("HH:mm:ss")), false));
                                tvMaterialNum.setText("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                                AppExecutors.getInstance().diskIO().execute(() -> {
                                    InventoryReturnBucketSourceCodeScanEntity dbEntity = new InventoryReturnBucketSourceCodeScanEntity();
                                    dbEntity.setSourceCodeUrl(sourceCode);
                                    dbEntity.setSourceCode(sourceCode);
                                    dbEntity.setAddTime(nowMills);
                                    int stationWorkerId = getStationWorkerId();
                                    dbEntity.setStationWorkerId(stationWorkerId);
                                    // Same insert-if-absent rule per worker and code as the
                                    // scanner path.
                                    if (CollectionUtils.isEmpty(mSourceCodeScanDao.findByStationWorkerIdAndCode(stationWorkerId, sourceCode))) {
                                        mSourceCodeScanDao.insert(dbEntity);
                                    }
                                });
                            }
                            dialog.dismiss();
                        }
                    }).show(getParentFragmentManager(), "CommonInputDialog");
        } else {
            showAddGoodsDialog();
        }
    }

    private void showChangeStationWorkerDialog(StationWorker stationWorker) {
        StationWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(stationWorker)
                .setOnSelectListener((dialog, select) -> {
                    // Single select hands back a map, and the loop keeps its last value as the new
                    // worker; the stock reload that follows also reloads that worker's stored
                    // scans.
                    for (StationWorker value : select.values()) {
                        mCurrentStationWorker = value;
                        tvStationWorkerName.setText(value.getName());
                    }
                    getStationWorkerStockDetail(mCurrentStationWorker.getId());
                })
                .setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the scanner when the view goes, so results no longer reach this fragment's
        // views.
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
    }

    private void submit() {
        // Bucket mode sends one form with goods id 54 and a quantity equal to the row count, plus
        // the comma-joined codes: three scans give quantity 3 and "A,B,C". Other modes send one
        // form per row with a positive quantity, skip zeros, stop on any negative, and send an
        // empty code string.
        List<StationMaterialForm> stationMaterials = new ArrayList<>();
        String materialSN = list2String(inventoryReturnMaterialAdapter.getData(), ",");
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            int size = CollectionUtils.size(inventoryReturnMaterialAdapter.getData());
            // An empty bucket list stops here, before any network call.
            if (size > 0) {
                StationMaterialForm createMaterialForm = new StationMaterialForm();
                createMaterialForm.setGoodsID(54);
                createMaterialForm.setQuantity(size);
                createMaterialForm.setIsBucket(0);
                stationMaterials.add(createMaterialForm);
            } else {
                showShort("物资不能为空!");
                return;
            }
        } else {
            for (StationMaterial datum : inventoryReturnMaterialAdapter.getData()) {
                // The edited quantity is copied into the row before the checks, so rows already
                // passed keep the new value even if a later negative stops the submit.
                int quantity = datum.getQuantityTemp();
                StationMaterialForm createMaterialForm = new StationMaterialForm();
                createMaterialForm.setGoodsID(Integer.parseInt(datum.getGoodsID()));
                createMaterialForm.setQuantity(quantity);
                createMaterialForm.setIsBucket(0);
                datum.setQuantity(quantity);
                if (quantity > 0) {
                    stationMaterials.add(createMaterialForm);
                } else if (quantity < 0) {
                    showShort("物资数量不能小于0!");
                    return;
                }
            }
            // Codes matter only for bucket returns, so the other modes send an empty string.
            materialSN = "";
        }
        // The worker check comes after the forms are built; a missing worker stops with a toast.
        if (mCurrentStationWorker == null) {
            showShort("配送员信息不能为空!");
            return;
        }

        int stationWorkerId = mCurrentStationWorker.getId();
        String dingTalkUserId = SPHelper.getDingTalkUserId();
        String dingTalkToken = SPHelper.getDingTalkToken();
        // Non-station users with a stored user id, when the stock-control setting's
        // getInStockOperate is 1, must pass a remote clock-in check first; a false result or a
        // failure shows a note instead of submitting.
        if (!isStationUser() && !StringUtils.isEmpty(dingTalkUserId)
                && StationUtils.getStockControlSetting() != null
                && StationUtils.getStockControlSetting().getInStockOperate() == 1) {
            // Effectively final copy for the callback, because materialSN is reassigned above.
            String finalMaterialSN = materialSN;
            CommonModel.getInstance().getDingTalkRecord(mCompositeDisposable, 5, dingTalkUserId, dingTalkToken, new OnResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean returnText) {
                    if (returnText) {
                        submit(finalMaterialSN, stationMaterials, stationWorkerId);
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
            submit(materialSN, stationMaterials, stationWorkerId);
        }
    }

    /**
     * Final step for both paths: confirmation dialog, loading popup, then the add request;
     * onFinish hides the loader and the subscription is registered through addDisposable.
     */
    private void submit(String finalMaterialSN, List<StationMaterialForm> stationMaterials, int stationWorkerId) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive((dialog) -> {
                    showReturnLoading();
                    InventoryModel.getInstance()
                            .stationWorkerStockAdd(1, finalMaterialSN, stationWorkerId, stationMaterials)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    hideReturnLoading();
                                }

                                @Override
                                public void onNext(String returnText) {
                                    onSubmitCall(returnText);
                                }
                            });
                }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Bucket mode parses the reply as StationStockListAddResult, which carries results per code;
     * other modes parse a BaseResult. A JSON error shows showParseFail.
     */
    private void onSubmitCall(String returnText) {
        try {
            if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
                StationStockListAddResult stationStockListAddResult = JSON.parseObject(returnText, StationStockListAddResult.class);
                if (stationStockListAddResult.isSuccess()) {
                    // On success this worker's stored scan rows are cleared, and the
                    // list is reloaded from the server.
                    int workerId = getStationWorkerId();
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        for (InventoryReturnBucketSourceCodeScanEntity entity : mSourceCodeScanDao.findByStationWorkerId(workerId)) {
                            mSourceCodeScanDao.deleteByStationWorkerIdAnSourceCode(workerId, entity.getSourceCode());
                        }
                    });
                    // Cleared at once, so rows rebuilt from this cache no longer include the
                    // returned codes.
                    if (mSourceCodeScanList != null) {
                        mSourceCodeScanList.clear();
                    }
                    getStationWorkerStockDetail(mCurrentStationWorker.getId());
                    showLong("退公司桶成功");
                } else if (stationStockListAddResult.isNoLogin()) {
                    noLoginCheck();
                } else {
                    // Rejected reply: every row is checked against every BucketCode in
                    // getResultArr, and a match sets repeat-scan on that row; setData runs for
                    // each pair and refreshes the row either way. For example, 2 rows and 3 result
                    // entries parse 6 JSON objects.
                    int position = 0;
                    for (StationMaterial datum : inventoryReturnMaterialAdapter.getData()) {
                        for (String resultArr : stationStockListAddResult.getResultArr()) {
                            JSONObject jsonObject = JSONObject.parseObject(resultArr);
                            if (jsonObject.getString("BucketCode").equals(datum.getBucketSN())) {
                                datum.setRepeatScan(true);
                                inventoryReturnMaterialAdapter.setData(position, datum);
                            } else {
                                inventoryReturnMaterialAdapter.setData(position, datum);
                            }
                        }
                        position++;
                    }
                    showShort(stationStockListAddResult.getMessage());
                }
            } else {
                BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                if (result.isSuccess()) {
                    // Non-bucket success shows a toast and closes the host activity.
                    if (mReturnType == InventoryConstants.RETURN_TYPE_MATERIAL) {
                        showShort("退产品成功");
                    } else if (InventoryConstants.RETURN_TYPE_EMPTY_OTHER == mReturnType) {
                        showShort("退杂牌空桶成功");
                    } else {
                        showLong(result.getMessage());
                    }
                    getActivity().finish();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            }
        } catch (JSONException e) {
            showParseFail();
            e.printStackTrace();
        }
    }

    /**
     * Joins the bucket codes with the separator and adds none at the end; a null or empty list
     * gives "". For example, codes X, Y and Z with "," give "X,Y,Z".
     */
    private String list2String(List<StationMaterial> list, String split) {
        if (list != null && !list.isEmpty()) {
            StringBuilder str = new StringBuilder();

            for (int i = 0; i < list.size(); ++i) {
                str.append(((StationMaterial) list.get(i)).getBucketSN());
                if (i < list.size() - 1) {
                    str.append(split);
                }
            }

            return str.toString();
        } else {
            return "";
        }
    }

    private void getStationStockListSearch() {
        InventoryModel.getInstance()
                .getStationStockListSearch()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            // Fills both the worker picker and the product catalog; the stock
                            // detail is fetched only when a worker exists and the catalog is
                            // non-empty, otherwise the rows stay as they were.
                            StationStockListSearchResult result = JSON.parseObject(returnText, StationStockListSearchResult.class);
                            if (result.isSuccess()) {
                                mStationMaterials = result.getResultArr();
                                mStationWorkers = result.getStationWorkerArr();
                                // An empty worker list leaves no current worker.
                                mCurrentStationWorker = CollectionUtils.isEmpty(mStationWorkers) ? null : mStationWorkers.get(0);
                                if (mCurrentStationWorker != null) {
                                    tvStationWorkerName.setText(mCurrentStationWorker.getName());
                                    if (mStationMaterials != null && !mStationMaterials.isEmpty()) {
                                        getStationWorkerStockDetail(mCurrentStationWorker.getId());
                                    }
                                }
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void getStationWorkerStockDetail(int stationWorkerID) {
        // For non-station users the passed id is swapped for their own, so the picker choice
        // affects only station users; the scan cache reload and the detail request start together,
        // and success rebuilds the rows for the current mode.
        if (!isStationUser()) {
            stationWorkerID = getCurrentUerId();
        }
        initSourceCode(stationWorkerID);
        InventoryModel.getInstance()
                .getStationStockDetail(stationWorkerID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationStockDetailResult result = JSON.parseObject(returnText, StationStockDetailResult.class);
                            if (result.isSuccess()) {
                                mDefaultReturnList = result.getResultInArr();
                                inventoryReturnMaterialAdapter.setNewInstance(createDefaultReturnData(mReturnType));
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void showDeleteGoodsDialog(StationMaterial item) {
        CommonDialog.newInstance().setTitle("操作提示")
                .setMessage("确认删除当前物资？")
                .setPositive(dialog -> {
                    // Removes the row, then deletes the stored code for the current worker by the
                    // row's getBucketSN, and shows the remaining row count.
                    inventoryReturnMaterialAdapter.remove(item);
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        mSourceCodeScanDao.deleteByStationWorkerIdAnSourceCode(getStationWorkerId(), item.getBucketSN());
                    });
                    int size = inventoryReturnMaterialAdapter.getData().size();
                    tvMaterialNum.setText("扫码数量: " + size);
                }).show(getParentFragmentManager(), "SingleSelectDialog");
    }

    private void showAddGoodsDialog() {
        // Offers catalog products that are not yet rows; chosen items start at quantity 0, which
        // submit skips unless edited.
        List<StationMaterial> selectReturnData = createSelectReturnData(mReturnType);
        if (selectReturnData.isEmpty()) {
            showShort("没有多余物资可选了！");
        } else {
            MaterialSelectDialog.newInstance()
                    .setAutoDismiss(true)
                    .setList(selectReturnData)
                    .setSelect(inventoryReturnMaterialAdapter.getData())
                    .setOnSelectListener((dialog, select) -> {
                        for (StationMaterial value : select.values()) {
                            value.setQuantity(0);
                            inventoryReturnMaterialAdapter.addData(value);
                        }
                    })
                    .setTitle("请选择物资")
                    .show(getParentFragmentManager(), "SingleSelectDialog");
        }
    }

    private StationMaterial getGoodsName(String GoodsCode, String addTime, boolean isRepeatScan) {
        // Maps a code to a row by its first two characters, dropping a leading zero: "01…" gives
        // id "1", "06…" gives "6", and "12…" stays "12" and falls to the default row. Codes need
        // at least two characters or substring throws.
        String substring = GoodsCode.substring(0, 2);
        if (substring.startsWith("0")) {
            substring = substring.substring(1);
        }
        switch (substring) {
            case "1":
                return new StationMaterial(substring, "飞龙雨", "1", 3, GoodsCode, addTime, isRepeatScan);
            case "2":
                return new StationMaterial(substring, "山知水心", "1", 3, GoodsCode, addTime, isRepeatScan);
            case "6":
                return new StationMaterial(substring, "小飞龙", "1", 3, GoodsCode, addTime, isRepeatScan);
            default:
                //当不是我们公司的桶，则是空杂牌桶
                return new StationMaterial(substring, "其他", "1", 3, GoodsCode, addTime, isRepeatScan);
        }
    }

    private List<StationMaterial> createDefaultReturnData(int returnType) {
        // Product mode keeps non-bucket rows, one per goods id, then adds any of the three fixed
        // products whose id is absent. Bucket mode sets the header from each type-3 row and adds
        // one row per stored scan. Other-brand mode keeps type-4 rows. If nothing is found, fixed
        // rows are used, except in bucket mode, which gets an empty list.
        Set<StationMaterial> res = new HashSet<>();
        if (mDefaultReturnList != null) {
            boolean isContain;
            for (StationMaterial datum : mDefaultReturnList) {
                if (returnType == InventoryConstants.RETURN_TYPE_MATERIAL) {
                    // Types 3 and 4 are buckets, left to the other modes.
                    if (datum.getGoodsType() == 3 || datum.getGoodsType() == 4) {
                        continue;
                    }
                    isContain = false;
                    for (StationMaterial re : res) {
                        if (TextUtils.equals(re.getGoodsID(), datum.getGoodsID())) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        res.add(datum);
                    }
                } else if (returnType == InventoryConstants.RETURN_TYPE_EMPTY_MINE) {
                    if (datum.getGoodsType() == 3) {
                        // Example: quantity 5 shows "(待还5)", while quantity -2 shows "(多还2)"
                        // through the absolute value.
                        if (datum.getQuantity() >= 0) {
                            tvMaterialName.setText("物资名称:  " + datum.getGoodsName() + "(待还" + datum.getQuantity() + ")");
                        } else if (datum.getQuantity() < 0) {
                            tvMaterialName.setText("物资名称:  " + datum.getGoodsName() + "(多还" + Math.abs(datum.getQuantity()) + ")");
                        }

                        Timber.e("RETURN_TYPE_EMPTY_MINE:" + JSON.toJSONString(mSourceCodeScanList));
                        if (mSourceCodeScanList != null) {
                            for (InventoryReturnBucketSourceCodeScanEntity entity : mSourceCodeScanList) {
                                res.add(getGoodsName(entity.getSourceCode(), TimeUtils.millis2String(entity.getAddTime(), "HH:mm:ss"), false));
                            }
                        }
                        // CollectionUtils.size reads 0 when the cache has not loaded yet.
                        tvMaterialNum.setText("扫码数量: " + CollectionUtils.size(mSourceCodeScanList));
                    }
                } else if (returnType == InventoryConstants.RETURN_TYPE_EMPTY_OTHER) {
                    if (datum.getGoodsType() == 4) {
                        res.add(datum);
                    }
                }
            }
        }
        // A null detail list also lands here, so product mode always offers at least the three
        // fixed products.
        if (res.isEmpty()) {
            List<StationMaterial> temp = new ArrayList<>();
            if (returnType == InventoryConstants.RETURN_TYPE_EMPTY_OTHER) {
                temp.add(RETURN_TYPE_EMPTY_OTHER_DATA);
            } else if (returnType != InventoryConstants.RETURN_TYPE_EMPTY_MINE) {
                temp.add(RETURN_TYPE_MATERIAL_FLY);
                temp.add(RETURN_TYPE_MATERIAL_SZSX);
                temp.add(RETURN_TYPE_MATERIAL_XFL);
            }
            return temp;
        } else {
            if (returnType == InventoryConstants.RETURN_TYPE_MATERIAL) {
                boolean isHaveGoodsFly = contains(res, RETURN_TYPE_MATERIAL_FLY);
                if (!isHaveGoodsFly) {
                    res.add(RETURN_TYPE_MATERIAL_FLY);
                }
                boolean isHaveGoodsSZSX = contains(res, RETURN_TYPE_MATERIAL_SZSX);
                if (!isHaveGoodsSZSX) {
                    res.add(RETURN_TYPE_MATERIAL_SZSX);
                }
                boolean isHaveGoodsXFL = contains(res, RETURN_TYPE_MATERIAL_XFL);
                if (!isHaveGoodsXFL) {
                    res.add(RETURN_TYPE_MATERIAL_XFL);
                }
            }
            // Rows come from a HashSet, so their order is not the server's order.
            return new ArrayList<>(res);
        }
    }

    private List<StationMaterial> createSelectReturnData(int returnType) {
        // Only product mode yields options: catalog entries whose goods id is not already a row
        // and whose type is neither 3 nor 4; any other mode, or a missing catalog, gives an empty
        // list.
        Set<StationMaterial> res = new HashSet<>();
        boolean isStockContain;
        if (mStationMaterials == null) {
            return new ArrayList<>(res);
        }
        for (StationMaterial datum : mStationMaterials) {
            String json = JSON.toJSONString(datum);
            Timber.e(json);
            isStockContain = false;
            for (StationMaterial data : inventoryReturnMaterialAdapter.getData()) {
                if (datum.getGoodsID().equals(data.getGoodsID())) {
                    isStockContain = true;
                    break;
                }
            }
            if (returnType == InventoryConstants.RETURN_TYPE_MATERIAL) {
                /**
                 * 不是桶且物资还没有添加过
                 */
                if (!isStockContain && datum.getGoodsType() != 3 && datum.getGoodsType() != 4) {
                    res.add(datum);
                }
            }
        }
        return new ArrayList<>(res);
    }

    /**
     * Matches by goods id only, so a server row that shares an id with a fixed product is kept
     * instead of the fixed one.
     */
    private boolean contains(Set<StationMaterial> res, StationMaterial goods) {
        if (res != null && !res.isEmpty()) {
            for (StationMaterial re : res) {
                if (re.getGoodsID().equals(goods.getGoodsID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Falls back to the logged-in user's id when no worker is selected; every DB write and delete
     * of scans in this class is keyed by this value.
     */
    private int getStationWorkerId() {
        int currentUerId = getCurrentUerId();
        if (mCurrentStationWorker != null) {
            currentUerId = mCurrentStationWorker.getId();
        }
        return currentUerId;
    }

    protected void showReturnLoading() {
        // The popup is created and shown on first use, then kept; later calls reset the progress
        // style and show it again.
        if (loadingReturnPopupView == null) {
            loadingReturnPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("退料中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingReturnPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingReturnPopupView.show();
    }

    protected void hideReturnLoading() {
        // Does nothing if no submit has shown the popup yet.
        if (loadingReturnPopupView != null) {
            loadingReturnPopupView.dismiss();
        }
    }

}
