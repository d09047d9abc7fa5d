/*
 * Lets station staff return stock in three modes picked from a segmented tab: products, the
 * company's own empty buckets identified by source codes, and off-brand buckets. When the view is
 * built it asks for location permission and starts location updates. It then loads the station's
 * workers and material catalogue, and the first worker's stock detail fills the list through
 * createDefaultReturnData. Bucket codes, whether scanned or typed, go into the adapter and are
 * also stored per worker in a local database on the disk executor, so initSourceCode can reload
 * them later. Bucket actions are allowed only within a set distance of the station. submit builds
 * the goods form, may check a clock-in record, asks for confirmation and posts it; onSubmitCall
 * then handles the reply according to the current mode.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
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
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.model.CommonModel;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryReturnMaterialAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.ui.inventory.constant.InventoryConstants;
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
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * @Desc: 退料
 */
public class InventoryMaterialReturnFragment extends BaseFragment {

    /**
     * Tag given to SourceCodeHelper when a scan starts and compared in onSuccess, so scan results
     * carrying any other tag are ignored by this screen.
     */
    private static final String RESERVE_FOR_SCAN = "InventoryMaterialReturnFragment";
    /**
     * Held statically, so it is shared by every instance of this fragment. initViews replaces it
     * each time a view is built, and the scan listener always reads whichever instance was set
     * last.
     */
    private static InventoryReturnMaterialAdapter inventoryReturnMaterialAdapter;
    private RecyclerView rvMaterial;
    private SegmentTabLayout stlReturnMaterialType;
    private Button btnConfirm;
    private SourceCodeHelper sourceCodeHelper;
    private ImageView ivStationWorkerName;
    private LinearLayout llStationWorker, llDistance;
    private TextView tvStationWorkerName, tvMaterialNum, tvMaterialName, tvDistance, tvRefreshLocation;
    private Button tvGoodsAdd, tvGoodsAddBy;
    /**
     * mStationMaterials is the station-wide catalogue used to offer choices in the add dialog.
     * mDefaultReturnList is the selected worker's stock detail, which createDefaultReturnData uses
     * to prefill the list.
     */
    private List<StationMaterial> mStationMaterials, mDefaultReturnList;
    private List<StationWorker> mStationWorkers;
    private StationWorker mCurrentStationWorker;
    /**
     * Codes stored for the current worker. They are loaded on the disk executor by initSourceCode
     * and assigned on the main thread, and the field stays null until the first load finishes.
     */
    private List<InventoryReturnBucketSourceCodeScanEntity> mSourceCodeScanList;
    private InventoryReturnBucketSourceCodeScanDao mSourceCodeScanDao;
    private BasePopupView popupView;
    private BasePopupView locationPopupView;
    private LoadingPopupView loadingReturnPopupView;
    private LocationHelper locationHelper;
    /**
     * Starts in product mode to match tab 0, which is the tab selected before the user touches the
     * tab bar.
     */
    private int mReturnType = InventoryConstants.RETURN_TYPE_MATERIAL;

    /**
     * Fallback row that createDefaultReturnData returns on its own when the off-brand tab finds no
     * type-4 stock.
     */
    private final StationMaterial RETURN_TYPE_EMPTY_OTHER_DATA = new StationMaterial("113", "杂牌桶", "0",
                                                                                     4);
    /**
     * This and the two rows below are the product fallbacks. They make up the whole product list
     * when the worker has no eligible stock, and each is added separately when its goods ID is
     * missing from the stock.
     */
    private final StationMaterial RETURN_TYPE_MATERIAL_FLY = new StationMaterial("1", "飞龙雨", "1",
                                                                                 1);
    private final StationMaterial RETURN_TYPE_MATERIAL_SZSX = new StationMaterial("3", "山知水心", "1",
                                                                                  1);
    private final StationMaterial RETURN_TYPE_MATERIAL_XFL = new StationMaterial("5", "小飞龙", "1",
                                                                                 1);

    /**
     * Index order matters: onTabSelect maps positions 0, 1 and 2 to RETURN_TYPE_MATERIAL,
     * RETURN_TYPE_EMPTY_MINE and RETURN_TYPE_EMPTY_OTHER.
     */
    private final String[] mReturnTitles = {"退产品", "退公司桶", "退杂牌桶"};
    //定位
    private double mLongitude = 0.0;      // 当前经度
    /**
     * Both coordinates stay at 0.0 until the first accepted fix. Until then, isInScanLocation
     * measures from that point and refuses bucket actions unless the station is within
     * mMinDistance of it.
     */
    private double mLatitude = 0.0;       // 当前纬度
    private BDLocationListener bdLocationListener;
    /**
     * Filled only in initData, and only when the user has a positive scan distance. The location
     * listener uses them for the distance label, while isInScanLocation reads the station itself
     * each time.
     */
    private double stationLatitude, stationLongitude;
    /**
     * Limit for bucket actions, inclusive, in metres. It is replaced by the user's
     * bucketScanMaxDistance when that value is positive.
     */
    private double mMinDistance = 100;//最小距离   单位米
    private final long SCAN_DELAY = 2000;
    /**
     * Gate for the continuous scanner. While it is false, further scan results are dropped, and it
     * goes back to true after a duplicate is rejected or after a new code has been written to the
     * database.
     */
    private boolean isScanFinish = true;
    private final long mLastTime = 0;

    public InventoryMaterialReturnFragment() {
    }

    /**
     * Factory with an empty argument bundle; the fragment reads nothing from its arguments.
     */
    public static InventoryMaterialReturnFragment newInstance() {
        Bundle bundle = new Bundle();
        InventoryMaterialReturnFragment fragment = new InventoryMaterialReturnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        RowUser rowUser = getRowUser();
        // If the user is missing or has no positive limit, the 100 m default is kept and the
        // station coordinates stay at 0,0. In that case the distance label measures from that
        // point.
        if (rowUser != null && rowUser.getBucketScanMaxDistance() > 0) {
            if (rowUser.getBucketScanMaxDistance() > 0) {
                mMinDistance = rowUser.getBucketScanMaxDistance();
            }
            stationLatitude = getRowStation().getLatitude();
            stationLongitude = getRowStation().getLongitude();
        }
        mSourceCodeScanDao = AppDatabase.getInstance().inventoryReturnBucketSourceCodeScanDao();
        initScanCode();
    }

    /**
     * Reads the given worker's stored codes on the disk executor and posts the list back to the
     * main thread. getStationWorkerStockDetail calls this just before its network request, so the
     * stored codes may not be ready when the detail reply rebuilds the list.
     */
    private void initSourceCode(int stationWorkId) {
        Timber.e("initSourceCode:" + stationWorkId);
        AppExecutors.getInstance().diskIO().execute(() -> {
            List<InventoryReturnBucketSourceCodeScanEntity> tempSourceCodeScanList = mSourceCodeScanDao.findByStationWorkerId(
                    stationWorkId);
            Timber.i("initSourceCode:" + JSON.toJSONString(tempSourceCodeScanList));
            post(() -> mSourceCodeScanList = tempSourceCodeScanList);
        });
    }

    /**
     * 初始化扫码监听器
     */
    private void initScanCode() {
        // Continuous mode keeps the camera open across codes; that is why the isScanFinish gate
        // below is needed. onMyDestroy unregisters this helper.
        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(true)
                .setTag(RESERVE_FOR_SCAN)
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
                    @Override
                    public void onFail(String errorMessage) {
                        Timber.e("OnSourceCodeScanListener:" + errorMessage);
                        // Plays the helper's error feedback before showing the reason as a toast.
                        sourceCodeHelper.scanError();
                        showShort(errorMessage);
                    }

                    @Override
                    public void onSuccess(String data, String sourceCode, String reserveScan) {
                        if (!StringUtils.equals(RESERVE_FOR_SCAN, reserveScan)) {
                            return;
                        }
                        // With continuous scanning the same code can arrive again while the
                        // previous one is still being stored. This check drops it until the
                        // earlier write has finished.
                        if (!isScanFinish) {
                            return;
                        }
                        isScanFinish = false;
                        InventoryReturnBucketSourceCodeScanEntity sourceCodeScan =
                                new InventoryReturnBucketSourceCodeScanEntity();
                        sourceCodeScan.setSourceCode(sourceCode);
                        sourceCodeScan.setSourceCodeUrl(data);
                        sourceCodeScan.setState(1);
                        sourceCodeScan.setAddTime(0);
                        // Duplicates are detected against the codes already listed in the adapter.
                        // A duplicate gets the repeat feedback and releases the gate straight
                        // away, because nothing is stored for it.
                        if (inventoryReturnMaterialAdapter.contains(sourceCode)) {
                            showShort("当前溯源码已存在！");
                            sourceCodeHelper.scanRepeat();
                            isScanFinish = true;
                            Timber.e("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                        } else {
                            showShort("扫码成功！");
                            sourceCodeHelper.scanSuccess();
                            // getGoodsName turns the code's two-character prefix into a list row.
                            // For example, a code starting with "06" becomes goods ID "6".
                            StationMaterial goodsName = getGoodsName(sourceCode, TimeUtils.millis2String(0, "HH:mm:ss"), false);
                            inventoryReturnMaterialAdapter.addData(goodsName);

                            //更新物资数量
                            tvMaterialNum.setText("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                            Timber.e("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                            // The row is stored only if no row already exists for the same worker
                            // and code, so repeated entries of one code leave a single row. The
                            // gate reopens only after this query and insert, so the next scan
                            // waits for the write.
                            AppExecutors.getInstance().diskIO().execute(() -> {
                                InventoryReturnBucketSourceCodeScanEntity sourceCodeScanEntity =
                                        new InventoryReturnBucketSourceCodeScanEntity();
                                sourceCodeScanEntity.setSourceCodeUrl(data);
                                sourceCodeScanEntity.setSourceCode(sourceCode);
                                sourceCodeScanEntity.setAddTime(0);
                                // getStationWorkerId is read on the disk thread at write time. It
                                // falls back to the logged-in user's ID when no worker is
                                // selected.
                                int stationWorkerId = getStationWorkerId();
                                sourceCodeScanEntity.setStationWorkerId(stationWorkerId);
                                List<InventoryReturnBucketSourceCodeScanEntity> scanEntities =
                                        mSourceCodeScanDao.findByStationWorkerIdAndCode(stationWorkerId, sourceCode);
                                if (CollectionUtils.isEmpty(scanEntities)) {
                                    mSourceCodeScanDao.insert(sourceCodeScanEntity);
                                }
                                isScanFinish = true;
                            });
                        }
                    }
                });
    }

    /**
     * Reuses one listener instance, so pressing refresh again restarts the singleton helper
     * without creating another callback object.
     */
    private void initLocation() {
        locationHelper = LocationHelper.getInstance();
        locationHelper.init();
        if (bdLocationListener == null) {
            bdLocationListener = new BDLocationListener();
        }
        locationHelper.start(bdLocationListener);
    }

    @Override
    protected void initViews(View view) {
        tvDistance = findViewById(R.id.tvDistance);
        llDistance = findViewById(R.id.llDistance);
        tvRefreshLocation = findViewById(R.id.tvRefreshLocation);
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

        // Only station users can open the worker selector. For everyone else,
        // getStationWorkerStockDetail ignores the chosen worker and loads the user's own stock.
        if (isStationUser()) {
            ivStationWorkerName.setVisibility(View.VISIBLE);
            llStationWorker.setEnabled(true);
        } else {
            llStationWorker.setEnabled(false);
            ivStationWorkerName.setVisibility(View.GONE);
        }

        inventoryReturnMaterialAdapter = new InventoryReturnMaterialAdapter();
        inventoryReturnMaterialAdapter.addChildClickViewIds(R.id.ivDelete);
        // The only child click registered is the delete icon, which opens a confirmation before
        // the row is removed.
        inventoryReturnMaterialAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            StationMaterial material = (StationMaterial) adapter.getItem(position);
            if (view1.getId() == R.id.ivDelete) {
                showDeleteGoodsDialog(material);
            }
        });
        rvMaterial.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMaterial.setAdapter(inventoryReturnMaterialAdapter);

        stlReturnMaterialType.setTabData(mReturnTitles);
        // Each tab sets the mode and shows or hides its controls, then replaces the adapter
        // contents with createDefaultReturnData. Unsaved quantities and rows are discarded, but
        // stored bucket codes come back through mSourceCodeScanList. Tab 1 leaves the name label
        // alone because createDefaultReturnData writes the pending count into it.
        stlReturnMaterialType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    mReturnType = InventoryConstants.RETURN_TYPE_MATERIAL;
                    tvGoodsAdd.setVisibility(View.VISIBLE);
                    tvMaterialName.setText("物资名称");
                    tvMaterialNum.setVisibility(View.GONE);
                    tvGoodsAdd.setText("添加物资");
                    llDistance.setVisibility(View.GONE);
                    tvGoodsAddBy.setVisibility(View.GONE);
                } else if (position == 1) {
                    mReturnType = InventoryConstants.RETURN_TYPE_EMPTY_MINE;
                    tvGoodsAdd.setVisibility(View.VISIBLE);
                    tvMaterialNum.setVisibility(View.VISIBLE);
                    tvGoodsAdd.setText("扫码退桶");
                    llDistance.setVisibility(View.VISIBLE);
                    tvGoodsAddBy.setVisibility(View.VISIBLE);
                } else {
                    mReturnType = InventoryConstants.RETURN_TYPE_EMPTY_OTHER;
                    tvGoodsAdd.setVisibility(View.GONE);
                    tvMaterialName.setText("物资名称");
                    tvMaterialNum.setVisibility(View.GONE);
                    llDistance.setVisibility(View.GONE);
                    tvGoodsAddBy.setVisibility(View.GONE);
                }
                // The adapter's mode is set before the new rows arrive, so they are bound under
                // the new mode.
                inventoryReturnMaterialAdapter.setReturnType(mReturnType);
                Timber.e("RETURN_TYPE_EMPTY_MINE:" + JSON.toJSONString(mReturnType));
                inventoryReturnMaterialAdapter.setNewInstance(createDefaultReturnData(mReturnType));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Location permission is requested first. Click listeners are then attached before the
        // catalogue request, whose reply fills the worker name and the list.
        startLocation();
        initListener();
        getStationStockListSearch();
    }

    private void initListener() {
        // Opens the single-choice worker picker with the current worker preselected. Choosing a
        // worker reloads that worker's stock and stored codes.
        llStationWorker.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(tvStationWorkerName);
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(btnConfirm);
            submit();
        });

        // Manual code entry, for the bucket tab only. This button is visible only on that tab.
        tvGoodsAddBy.setOnClickListener(v -> showAddBucketDialog());


        // In bucket mode the button first enforces the station distance, then shows a permission
        // explanation when scan permission is missing. The camera opens only if every requested
        // permission is granted. In product mode it opens the goods picker instead; the off-brand
        // tab hides this button.
        tvGoodsAdd.setOnClickListener(view -> {
            Timber.e("tvGoodsAdd");
            KeyboardUtils.hideSoftInput(tvGoodsAdd);
            if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
                if (!isInScanLocation()) {
                    showShort("请在水站内添加物资");
                    return;
                }
                // Built once and kept after dismissal so it can be shown again on later taps. The
                // permission result callback dismisses it.
                if (popupView == null) {
                    popupView = new XPopup.Builder(getContext()).atView(getView())
                                                                .isDestroyOnDismiss(false)
                                                                .popupAnimation(PopupAnimation.TranslateFromTop)
                                                                .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明",
                                                                                                   "用于扫描溯源码、本地获取图片识别溯源码等场景"));
                }
                if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                    popupView.show();
                }

                PermissionX.init(this)
                           .permissions(PermissionHelper.getScanPermission())
                           .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                               //提示用户权限作用
                               scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消");
                           })
                           .onForwardToSettings((scope, deniedList) -> {
                               //权限被永久拒绝后，提示用户用户跳转到系统设置手动打开权限
                               scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消");
                           })
                           .request((allGranted, grantedList, deniedList) -> {
                               popupView.dismiss();
                               if (allGranted) {
                                   sourceCodeHelper.startScan(view, getThis(), RESERVE_FOR_SCAN);
                               }
                           });
            } else {
                //添加物资
                showAddGoodsDialog();
            }
        });

        // Reruns the whole permission flow. On success, initLocation restarts updates, which
        // refreshes the coordinates used by the distance check.
        tvRefreshLocation.setOnClickListener(v -> {
            startLocation();
        });
    }

    /**
     * Shows the location usage notice only when permission is missing, then requests it. If the
     * user refuses, a dialog offers to retry, and retrying calls this method again, so the loop
     * runs for as long as the user keeps choosing to retry.
     */
    private void startLocation() {
        if (locationPopupView == null) {
            locationPopupView = new XPopup.Builder(getContext()).atView(getView())
                                                                .isDestroyOnDismiss(false)
                                                                .popupAnimation(PopupAnimation.TranslateFromTop)
                                                                .asCustom(new NotificationMsgPopup(getContext(), "位置权限使用说明",
                                                                                                   "用于水站限定范围内退桶、更新水站位置、拍摄水印照片等场景"));
        }
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            locationPopupView.show();
        }
        PermissionX.init(this)
                   .permissions(PermissionHelper.getLocationPermission())
                   .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                       //提示用户权限作用
                       scope.showRequestReasonDialog(deniedList, "当前功能需要获取以下权限，用于更新水站位置，建议您允许。", "我已明白", "取消");
                   })
                   .onForwardToSettings((scope, deniedList) -> {
                       //权限被永久拒绝后，提示用户用户跳转到系统设置手动打开权限
                       scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消");
                   })
                   .request((allGranted, grantedList, deniedList) -> {
                       locationPopupView.dismiss();
                       if (allGranted) {
                           //定位
                           initLocation();
                       } else {
                           CommonDialog.newInstance()
                                       .setTitle("权限提醒")
                                       .setMessage("当前需要获取定位权限才能进行定位，是否重新获取")
                                       .setPositive("重新获取", d -> {
                                           startLocation();
                                       })
                                       .show(getParentFragmentManager(), "CommonDialog");
                       }
                   });
    }

    /**
     * Typed-code path, parallel to the scan path. Because the dialog does not close on its own, an
     * invalid code keeps it open for correction. A valid code closes it whether or not the code
     * was already listed. Outside bucket mode it falls through to the goods picker.
     */
    private void showAddBucketDialog() {
        Timber.e("tvGoodsAdd");
        KeyboardUtils.hideSoftInput(tvGoodsAdd);
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            if (!isInScanLocation()) {
                showShort("请在水站内添加物资");
                return;
            }
            CommonInputDialog.newInstance()
                             .setTitle("空桶溯源码")
                             .setHintMessage("请输入空桶溯源码")
                             .setAutoDismiss(false)
                             .setNegative(DialogFragment::dismiss)
                             .setPositive((s, dialog) -> {
                                 if (!SourceCodeHelper.isSourceCode(s)) {
                                     showShort("请输入正确的溯源码");
                                     return;
                                 }
                                 InventoryReturnBucketSourceCodeScanEntity sourceCodeScan =
                                         new InventoryReturnBucketSourceCodeScanEntity();
                                 sourceCodeScan.setSourceCode(s);
                                 sourceCodeScan.setSourceCodeUrl("https://trace.example/source/index.php?SN=" + s);
                                 sourceCodeScan.setState(1);
                                 sourceCodeScan.setAddTime(0);
                                 if (inventoryReturnMaterialAdapter.contains(s)) {
                                     showShort("当前溯源码已存在！");
                                 } else {
                                     showShort("添加成功！");
                                     // Manual rows show the current time as HH:mm:ss. The stored
                                     // entity gets the epoch milliseconds captured just below.
                                     StationMaterial goodsName = getGoodsName(s,
                                                                              TimeUtils.getNowString(new SimpleDateFormat("HH" +
                                                                                                                         ":mm:ss")),
                                                                              false);
                                     // Captured on the main thread before the background write, so
                                     // the stored add time matches the moment the code was
                                     // accepted.
                                     long now = TimeUtils.getNowMills();
                                     inventoryReturnMaterialAdapter.addData(goodsName);
                                     //更新物资数量
                                     tvMaterialNum.setText("扫码数量：" + CollectionUtils.size(inventoryReturnMaterialAdapter.getData()));
                                     // Same store-if-absent rule as the scan path, keyed by worker
                                     // and code. This path does not touch isScanFinish.
                                     AppExecutors.getInstance().diskIO().execute(() -> {
                                         InventoryReturnBucketSourceCodeScanEntity sourceCodeScanEntity =
                                                 new InventoryReturnBucketSourceCodeScanEntity();
                                         sourceCodeScanEntity.setSourceCodeUrl(s);
                                         sourceCodeScanEntity.setSourceCode(s);
                                         sourceCodeScanEntity.setAddTime(now);
                                         int stationWorkerId = getStationWorkerId();
                                         sourceCodeScanEntity.setStationWorkerId(stationWorkerId);
                                         List<InventoryReturnBucketSourceCodeScanEntity> scanEntities =
                                                 mSourceCodeScanDao.findByStationWorkerIdAndCode(stationWorkerId, s);
                                         if (CollectionUtils.isEmpty(scanEntities)) {
                                             mSourceCodeScanDao.insert(sourceCodeScanEntity);
                                         }
                                     });
                                 }
                                 dialog.dismiss();
                             })
                             .show(getParentFragmentManager(), "CommonInputDialog");
        } else {
            //添加物资
            showAddGoodsDialog();
        }
    }

    /**
     * 切换站内配送员对话框
     */
    private void showChangeStationWorkerDialog(StationWorker stationWorker) {
        // The picker is single-select, so the loop leaves the one chosen worker in
        // mCurrentStationWorker. That worker's stock detail is then reloaded, which replaces the
        // list and reloads the worker's stored codes.
        StationWorkerSelectDialog.newInstance()
                                 .setAutoDismiss(true)
                                 .setSingleSelect()
                                 .setList(mStationWorkers)
                                 .setSelect(stationWorker)
                                 .setOnSelectListener((fragment, data) -> {
                                     for (StationWorker stationWorker1 : data.values()) {
                                         mCurrentStationWorker = stationWorker1;
                                         tvStationWorkerName.setText(stationWorker1.getName());
                                     }
                                     getStationWorkerStockDetail(mCurrentStationWorker.getId());
                                 })
                                 .setTitle("请选择配送员")
                                 .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Not a lifecycle override: it stops location updates and unregisters the scan listener only
     * when something calls it.
     */
    public void onMyDestroy() {
        Timber.e("onDestroyView");
        KeyboardUtils.hideSoftInput(getActivity());
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
    }

    //=======================================================网络操作=======================================================//

    /**
     * 提交
     */
    private void submit() {
        // Builds the goods form for the current mode and checks its preconditions in order: the
        // distance and a non-empty list for buckets, non-negative quantities for products, and
        // then a selected worker. It then decides whether a clock-in check is needed before the
        // confirmation dialog.
        List<StationMaterialForm> station_ware_house_goods_list = new ArrayList<>();
        // Bucket codes joined with commas. For example, listed codes A, B and C give "A,B,C".
        // Product modes reset this to an empty string further down.
        String bucketSNLists = list2String(inventoryReturnMaterialAdapter.getData(), ",");
        if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
            if (!isInScanLocation()) {
                showShort("请在水站内提交物资");
                return;
            }
            int size = CollectionUtils.size(inventoryReturnMaterialAdapter.getData());
            if (size <= 0) {
                showShort("物资不能为空!");
                return;
            }
            // In bucket mode the whole list collapses into a single form entry whose quantity is
            // the number of codes. Three listed codes give quantity 3, and the codes themselves
            // travel in bucketSNLists.
            StationMaterialForm materialStocks = new StationMaterialForm();
            materialStocks.setGoodsID(54);
            materialStocks.setQuantity(size);
            materialStocks.setIsBucket(0);
            station_ware_house_goods_list.add(materialStocks);
        } else {
            // In product modes each row's entered quantity becomes one entry. Zero rows are
            // skipped, so quantities 2, 0 and 5 give two entries, and a list of all zeros goes
            // ahead with an empty form list. A negative value stops the whole submit, but rows
            // before it have already had their quantity copied.
            for (StationMaterial stationMaterial : inventoryReturnMaterialAdapter.getData()) {
                int quantity = stationMaterial.getQuantityTemp();
                StationMaterialForm materialStock = new StationMaterialForm();
                // Goods IDs must be numeric strings; a non-numeric ID throws NumberFormatException
                // here.
                materialStock.setGoodsID(Integer.parseInt(stationMaterial.getGoodsID()));
                materialStock.setQuantity(quantity);
                materialStock.setIsBucket(0);
                stationMaterial.setQuantity(quantity);
                if (quantity > 0) {
                    station_ware_house_goods_list.add(materialStock);
                } else if (quantity < 0) {
                    showShort("物资数量不能小于0!");
                    return;
                }
            }
            bucketSNLists = "";
        }
        if (mCurrentStationWorker == null) {
            showShort("配送员信息不能为空!");
            return;
        }
        // Copied into effectively final locals so the callback lambdas below can capture them.
        String finalBucketSNLists = bucketSNLists;
        int stationWorkerId = mCurrentStationWorker.getId();
        String dingTalkUserId = SPHelper.getDingTalkUserId();
        String dingTalkToken = SPHelper.getDingTalkToken();
        // Station users, and anyone without a stored user ID, submit straight away. Other users
        // are checked only when the stock control setting has inStockOperate equal to 1, and they
        // proceed only if the record check returns true; otherwise they are told to clock in
        // first.
        if (isStationUser() || StringUtils.isEmpty(dingTalkUserId)) {
            submit(finalBucketSNLists, station_ware_house_goods_list, stationWorkerId);
        } else {
            if (StationUtils.getStockControlSetting() != null && StationUtils.getStockControlSetting()
                                                                             .getInStockOperate() == 1) {
                CommonModel.getInstance()
                           .getDingTalkRecord(mCompositeDisposable, 5, dingTalkUserId, dingTalkToken,
                                              new OnResultCallback2<Boolean>() {

                                                  @Override
                                                  public void onResult(Boolean returnText) {
                                                      if (returnText) {
                                                          submit(finalBucketSNLists, station_ware_house_goods_list, stationWorkerId);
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
                submit(finalBucketSNLists, station_ware_house_goods_list, stationWorkerId);
            }
        }
    }

    /**
     * Shows a confirmation and, once confirmed, a loading popup for the request. The callback
     * hides the popup before handling the reply, so the popup closes whatever the outcome.
     */
    private void submit(String finalBucketSNLists, List<StationMaterialForm> station_ware_house_goods_list, int stationWorkerId) {
        Timber.e("submitDataCall#stationWorkerId:" + stationWorkerId);
        Timber.e("submitDataCall:" + JSON.toJSONString(station_ware_house_goods_list));
        CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确认保存？")
                    .setPositive(v -> {
                        showReturnLoading();
                        InventoryModel.getInstance()
                                      .stationWorkerStockAdd(1, finalBucketSNLists, stationWorkerId, station_ware_house_goods_list,
                                                             returnText -> {
                                                                 hideReturnLoading();
                                                                 onSubmitCall(returnText);
                                                             });
                    }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 提交回调
     */
    private void onSubmitCall(final String response) {
        // An empty reply is treated as a network failure.
        if (StringUtils.isEmpty(response)) {
            showNetworkFail();
            return;
        }
        try {
            // Bucket replies are parsed as StationStockListAddResult. On success, this worker's
            // stored codes are deleted and the detail is reloaded. On failure, rows whose code
            // appears in the reply's result array are flagged as repeat scans.
            if (InventoryConstants.RETURN_TYPE_EMPTY_MINE == mReturnType) {
                StationStockListAddResult result = JSON.parseObject(response, StationStockListAddResult.class);
                if (result.isSuccess()) {
                    //清除已扫描的数据，仅当前配送员的
                    int workerId = getStationWorkerId();
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        for (InventoryReturnBucketSourceCodeScanEntity entity : mSourceCodeScanDao.findByStationWorkerId(workerId)) {
                            mSourceCodeScanDao.deleteByStationWorkerIdAnSourceCode(workerId, entity.getSourceCode());
                        }
                    });
                    // Clears the in-memory copy so the bucket tab rebuilt by the detail reload
                    // does not list the codes that were just submitted.
                    if (mSourceCodeScanList != null) {
                        mSourceCodeScanList.clear();
                    }
                    getStationWorkerStockDetail(mCurrentStationWorker.getId());
                    showLong("退公司桶成功");
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    // Each element of the result array is a JSON string whose BucketCode is
                    // compared with each row's code. If the reply lists code B and the rows are A
                    // and B, only B is flagged. Every row is written back so the adapter redraws
                    // it.
                    List<StationMaterial> materials = inventoryReturnMaterialAdapter.getData();
                    int index = 0;
                    for (StationMaterial stationMaterial : materials) {
                        for (String str : result.getResultArr()) {
                            JSONObject jsonObject = JSONObject.parseObject(str);
                            if (jsonObject.getString("BucketCode").equals(stationMaterial.getBucketSN())) {
                                stationMaterial.setRepeatScan(true);
                                inventoryReturnMaterialAdapter.setData(index, stationMaterial);
                            } else {
                                inventoryReturnMaterialAdapter.setData(index, stationMaterial);
                            }
                        }
                        index++;
                    }
                    showShort(result.getMessage());
                }
            } else {
                // Product and off-brand replies are parsed as BaseResult. On success the fragment
                // closes after a mode-specific message.
                BaseResult result = JSON.parseObject(response, BaseResult.class);

                if (result.isSuccess()) {
                    if (mReturnType == InventoryConstants.RETURN_TYPE_MATERIAL) {
                        showShort("退产品成功");
                    } else if (InventoryConstants.RETURN_TYPE_EMPTY_OTHER == mReturnType) {
                        showShort("退杂牌空桶成功");
                    } else {
                        showLong(result.getMessage());
                    }
                    closeFragment();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            }
        } catch (JSONException e) {
            showNetworkFail();
            e.printStackTrace();
            System.out.println("submitDataCall Exception:" + e);
        }
    }

    /**
     * Joins each row's bucket code with the separator and adds no trailing separator. A null or
     * empty list gives an empty string.
     */
    private String list2String(List<StationMaterial> mDataList, String separator) {
        if (mDataList == null || mDataList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mDataList.size(); i++) {
            StationMaterial materialStock = mDataList.get(i);
            stringBuilder.append(materialStock.getBucketSN());
            if (i < mDataList.size() - 1) {
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取站内配送员和物资信息
     */
    private void getStationStockListSearch() {
        // Without a connection, nothing is requested and the user sees the no-network message.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        InventoryModel.getInstance().getStationStockListSearch(response -> {
            if (!TextUtils.isEmpty(response)) {
                StationStockListSearchResult result = JSON.parseObject(response, StationStockListSearchResult.class);
                if (result.isSuccess()) {
                    // Both lists are replaced with the server's data on each successful reply.
                    mStationMaterials = result.getResultArr();
                    mStationWorkers = result.getStationWorkerArr();
                    // The first worker returned becomes the default selection; none leaves no
                    // current worker.
                    mCurrentStationWorker = CollectionUtils.isEmpty(mStationWorkers) ? null : mStationWorkers.get(0);
                    if (mCurrentStationWorker == null) {
                        return;
                    }
                    tvStationWorkerName.setText(mCurrentStationWorker.getName());
                    // When the catalogue is empty, the worker name is shown but no stock detail is
                    // requested, so the list is not rebuilt.
                    if (mStationMaterials == null || mStationMaterials.isEmpty()) {
                        return;
                    }
                    getStationWorkerStockDetail(mCurrentStationWorker.getId());
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } else {
                showNetworkFail();
            }
        });
    }

    /**
     * 获取站内物资信息
     */
    private void getStationWorkerStockDetail(int id) {
        // Non-station users always load their own stock, whatever ID is passed in. initSourceCode
        // is started with the same ID, so stored codes and stock belong to one person.
        if (!isStationUser()) {
            id = getCurrentUerId();
        }
        initSourceCode(id);
        InventoryModel.getInstance().getStationStockDetail(id, response -> {
            if (!TextUtils.isEmpty(response)) {
                StationStockDetailResult result = JSON.parseObject(response, StationStockDetailResult.class);
                if (result.isSuccess()) {
                    // A successful reply replaces the worker's stock and rebuilds the list for the
                    // mode that is current when the reply arrives.
                    mDefaultReturnList = result.getResultInArr();
                    Timber.e("RETURN_TYPE_EMPTY_MINE:" + JSON.toJSONString(mReturnType));
                    inventoryReturnMaterialAdapter.setNewInstance(createDefaultReturnData(mReturnType));
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } else {
                showNetworkFail();
            }
        });
    }

    //=======================================================弹窗处理=======================================================//

    /**
     * 删除货物
     */
    private void showDeleteGoodsDialog(StationMaterial stationMaterialTemp) {
        CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确认删除当前物资？")
                    .setPositive(v -> {
                        // The row leaves the adapter immediately, and the stored code row for the
                        // current worker and this row's code is deleted on the disk thread.
                        inventoryReturnMaterialAdapter.remove(stationMaterialTemp);
                        AppExecutors.getInstance().diskIO().execute(() -> {
                            mSourceCodeScanDao.deleteByStationWorkerIdAnSourceCode(getStationWorkerId(),
                                                                                   stationMaterialTemp.getBucketSN());
                        });
                        int size = inventoryReturnMaterialAdapter.getData().size();
                        tvMaterialNum.setText("扫码数量: " + size);
                    }).show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * 添加货物
     */
    private void showAddGoodsDialog() {
        // Builds the choices from the catalogue minus what is already listed. An empty result
        // shows a message instead of the dialog; this is also what happens on every non-product
        // tab.
        List<StationMaterial> stationMaterialForms = createSelectReturnData(mReturnType);
        if (stationMaterialForms.isEmpty()) {
            showShort("没有多余物资可选了！");
            return;
        }
        MaterialSelectDialog.newInstance()
                            .setAutoDismiss(true)
                            .setList(stationMaterialForms)
                            .setSelect(inventoryReturnMaterialAdapter.getData())
                            .setOnSelectListener((fragment, data) -> {
                                // Chosen items are appended with their quantity reset to 0, so
                                // they add nothing to a submit until a quantity is entered.
                                for (StationMaterial station : data.values()) {
                                    station.setQuantity(0);
                                    inventoryReturnMaterialAdapter.addData(station);
                                }
                            })
                            .setTitle("请选择物资")
                            .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Maps a source code to a list row by its first two characters, dropping a leading "0". For
     * example, "01…" becomes "1", "06…" becomes "6", and "12…" stays "12" and falls to the default
     * branch. The prefix itself becomes the goods ID, and a code shorter than two characters
     * throws StringIndexOutOfBoundsException.
     */
    private StationMaterial getGoodsName(String GoodsCode, String addTime, boolean repeatScan) {
        String substring = GoodsCode.substring(0, 2);
        if (substring.startsWith("0")) {
            substring = substring.substring(1);
        }
        switch (substring) {
            case "1":
                return new StationMaterial(substring, "飞龙雨", "1", 3, GoodsCode,
                                           addTime, repeatScan);
            case "2":
                return new StationMaterial(substring, "山知水心", "1",
                                           3, GoodsCode, addTime, repeatScan);
            case "6":
                return new StationMaterial(substring, "小飞龙", "1", 3, GoodsCode,
                                           addTime, repeatScan);
            default:
                return new StationMaterial(substring, "其他", "1", 3, GoodsCode,
                                           addTime, repeatScan);

        }
    }

    /**
     * @param returnType 退料类型
     * @return 默认的退料数据
     */
    private List<StationMaterial> createDefaultReturnData(int returnType) {
        // Builds the starting list for a mode from mDefaultReturnList, and adds the mode's
        // fallbacks when nothing matches. Rows come back in the set's iteration order, not in
        // server order.
        Set<StationMaterial> res = new HashSet<>();
        if (mDefaultReturnList != null) {
            for (StationMaterial stationMaterial : mDefaultReturnList) {
                // Product mode skips goods types 3 and 4 and keeps only the first row for each
                // goods ID.
                if (returnType == InventoryConstants.RETURN_TYPE_MATERIAL) {
                    boolean exist = false;
                    if (stationMaterial.getGoodsType() == 3
                            || stationMaterial.getGoodsType() == 4) {
                        continue;
                    }
                    for (StationMaterial stationMaterial2 : res) {
                        if (TextUtils.equals(stationMaterial2.getGoodsID(), stationMaterial.getGoodsID())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        res.add(stationMaterial);
                    }
                } else if (returnType == InventoryConstants.RETURN_TYPE_EMPTY_MINE) {
                    if (stationMaterial.getGoodsType() == 3) {
                        if (stationMaterial.getQuantity() >= 0) {
                            tvMaterialName.setText("物资名称:  " + stationMaterial.getGoodsName() + "(待还" + stationMaterial.getQuantity() + ")");
                        } else if (stationMaterial.getQuantity() < 0) {
                            tvMaterialName.setText(
                                    "物资名称:  " + stationMaterial.getGoodsName() + "(多还" + Math.abs(stationMaterial.getQuantity()) + ")");
                        }
                        Timber.e("RETURN_TYPE_EMPTY_MINE:" + JSON.toJSONString(mSourceCodeScanList));
                        if (mSourceCodeScanList != null) {
                            for (InventoryReturnBucketSourceCodeScanEntity sourceCodeScanEntity : mSourceCodeScanList) {
                                StationMaterial goodsName =
                                        getGoodsName(sourceCodeScanEntity.getSourceCode(),
                                                     TimeUtils.millis2String(sourceCodeScanEntity.getAddTime(), "HH:mm:ss"),
                                                     false);
                                res.add(goodsName);
                            }
                        }
                        // CollectionUtils.size gives 0 when the stored list has not loaded yet.
                        tvMaterialNum.setText("扫码数量: " + CollectionUtils.size(mSourceCodeScanList));
                    }
                } else if (returnType == InventoryConstants.RETURN_TYPE_EMPTY_OTHER) {
                    // The off-brand tab keeps only type-4 stock rows.
                    if (stationMaterial.getGoodsType() == 4) {
                        res.add(stationMaterial);
                    }
                }
            }
        }
        // If nothing matched, the fallback list is returned on its own: one off-brand row, three
        // product rows, or an empty list for company buckets.
        if (res.isEmpty()) {
            List<StationMaterial> defaultList = new ArrayList<>();
            if (returnType == InventoryConstants.RETURN_TYPE_EMPTY_OTHER) {
                defaultList.add(RETURN_TYPE_EMPTY_OTHER_DATA);
            } else if (returnType == InventoryConstants.RETURN_TYPE_EMPTY_MINE) {
                // 退公司桶没有默认数据
            } else {
                defaultList.add(RETURN_TYPE_MATERIAL_FLY);
                defaultList.add(RETURN_TYPE_MATERIAL_SZSX);
                defaultList.add(RETURN_TYPE_MATERIAL_XFL);
            }
            return defaultList;
        }
        // For example, stock with goods IDs 1 and 7 gets the fallbacks with IDs 3 and 5 added,
        // giving four rows. The fallback with ID 1 is skipped because contains compares goods IDs.
        if (returnType == InventoryConstants.RETURN_TYPE_MATERIAL) {
            if (!contains(res, RETURN_TYPE_MATERIAL_FLY)) {
                res.add(RETURN_TYPE_MATERIAL_FLY);
            }
            if (!contains(res, RETURN_TYPE_MATERIAL_SZSX)) {
                res.add(RETURN_TYPE_MATERIAL_SZSX);
            }
            if (!contains(res, RETURN_TYPE_MATERIAL_XFL)) {
                res.add(RETURN_TYPE_MATERIAL_XFL);
            }
        }

        return new ArrayList<>(res);
    }

    /**
     * @param returnType 退料类型
     * @return 可供选择的退料数据
     */
    private List<StationMaterial> createSelectReturnData(int returnType) {
        // Offers catalogue goods whose ID is not already in the adapter and whose type is neither
        // 3 nor 4. With catalogue IDs 1, 3 and 9, and 1 and 3 already listed, only 9 is offered.
        Set<StationMaterial> res = new HashSet<>();
        // Until getStationStockListSearch has loaded mStationMaterials there is nothing to offer.
        // Only the product tab yields choices, so the other tabs always get an empty list and the
        // "no more" message.
        if (mStationMaterials == null) {
            return new ArrayList<>(res);
        }
        for (StationMaterial stationMaterial : mStationMaterials) {
            boolean exist = false;
            String toJSONString = JSON.toJSONString(stationMaterial);
            Timber.e(toJSONString);
            for (StationMaterial stationMaterial2 : inventoryReturnMaterialAdapter.getData()) {
                if (stationMaterial.getGoodsID().equals(stationMaterial2.getGoodsID())) {
                    exist = true;
                    break;
                }
            }
            if (returnType == InventoryConstants.RETURN_TYPE_MATERIAL && !exist) {
                if (stationMaterial.getGoodsType() == 3
                        || stationMaterial.getGoodsType() == 4) {
                    continue;
                }
                res.add(stationMaterial);
            }
        }

        return new ArrayList<>(res);
    }

    /**
     * 是否包含
     */
    private boolean contains(Set<StationMaterial> res, StationMaterial stationMaterial) {
        // Membership by goods ID rather than by object, so a fallback row matches a stock row with
        // the same ID. A null or empty set gives false.
        if (res == null || res.isEmpty()) {
            return false;
        }
        for (StationMaterial temp : res) {
            if (temp.getGoodsID().equals(stationMaterial.getGoodsID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在站内提交
     */
    private boolean isInScanLocation() {
        // Returns false when there is no station. Otherwise it measures from the station's current
        // coordinates to the last accepted fix and compares the result with mMinDistance
        // inclusively. With the 100 m default, 99.5 m passes and 100.1 m fails.
        RowStation rowStation = getRowStation();
        if (rowStation == null) {
            return false;
        }
        double stationLatitude = getRowStation().getLatitude();
        double stationLongitude = getRowStation().getLongitude();
        double distance = DistanceUtil.getDistance(new LatLng(stationLatitude, stationLongitude), new LatLng(mLatitude, mLongitude));
        return distance <= mMinDistance;
    }

    /**
     * 获取配送员id
     */
    private int getStationWorkerId() {
        // Falls back to the logged-in user's ID when no worker is selected. Scan storage and
        // deletion use this value as their key.
        int workerId = getCurrentUerId();
        if (mCurrentStationWorker != null) {
            workerId = mCurrentStationWorker.getId();
        }
        return workerId;
    }

    /**
     * 显示«退料中» loading
     */
    protected void showReturnLoading() {
        // The first call builds the popup and shows it; later calls reuse the same instance and
        // show it again.
        if (loadingReturnPopupView == null) {
            loadingReturnPopupView =
                    (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false).isLightNavigationBar(true).asLoading(
                            "退料中...", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingReturnPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingReturnPopupView.show();
    }

    /**
     * 隐藏 loading
     */
    protected void hideReturnLoading() {
        // Does nothing if the popup was never built.
        if (loadingReturnPopupView != null) {
            loadingReturnPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_return;
    }

    /**
     * 百度地图定位回调
     */
    private class BDLocationListener extends BDAbstractLocationListener {
        /**
         * Only GPS, offline and network fixes update the coordinates; any other location type is
         * ignored, so the last good position is kept. The distance label measures from the station
         * coordinates cached in initData.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                mLongitude = bdLocation.getLongitude();//当前经度
                mLatitude = bdLocation.getLatitude();//当前纬度
                double distance = DistanceUtil.getDistance(new LatLng(stationLatitude, stationLongitude), new LatLng(mLatitude, mLongitude));
                tvDistance.setText(getString(R.string.inventory_in_out_distance, distance));
            }
        }
    }
}
