/*
 * Runs the material-draw screen, where a delivery worker's materials and quantities are collected
 * and then submitted as one draw. initViews wires the list and buttons and calls loadMaterial.
 * That call fetches every station material and worker and picks the first worker.
 * getStationWorkerStockDetail then fetches that worker's stock, and createDefaultReceiveData turns
 * it into the adapter rows, padded with three fixed materials. Adding rows goes through
 * createSelectReceiveData and a picker dialog. Submitting turns each row's quantityTemp into a
 * form, may first require an attendance check, and then asks for confirmation before posting.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationMaterialForm;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationStockDetailResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.http.OnResultCallback2;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.InventoryMaterialScanActivity;
import android.fly.com.flystation.newui.inventory.adapter.InventoryReceiveMaterialAdapter;
import android.fly.com.flystation.newui.inventory.dialog.StationWorkerSelectDialog;
import android.fly.com.flystation.newui.inventory.event.StationMaterialDetailsEvent;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Description: 库存 -> 领料Fragment
 */

public class InventoryMaterialReceiveFragment extends BaseNewFragment {

    private LinearLayout llStationWorker;
    private TextView tvStationWorkerName;
    private ImageView ivStationWorkerName;
    private RecyclerView rvMaterial;
    private AppCompatButton tvGoodsAdd;
    private Button btnConfirm;

    /**
     * Static, so it is shared by every instance of this fragment, and each call to initViews
     * replaces it with a new adapter. All the row logic below reads and writes through this field.
     */
    private static InventoryReceiveMaterialAdapter inventoryReceiveMaterialAdapter;
    /**
     * Full station material list from loadMaterial; it stays null until that request succeeds,
     * which makes createSelectReceiveData return null and the add dialog show its "nothing left"
     * toast.
     */
    private List<StationMaterial> mStationMaterials;
    /**
     * The worker's stock rows from getStationStockDetail; the only input createDefaultReceiveData
     * iterates, so it must be set before that method runs.
     */
    private List<StationMaterial> mDefaultReceiveList;
    /**
     * Workers offered by the worker picker; taken unchanged from the same search response as the
     * materials.
     */
    private List<StationWorker> mStationWorkers;
    /**
     * Worker the draw is made for: set to the first worker on load and replaced by the picker;
     * while null, scanning and submitting are both refused.
     */
    private StationWorker mCurrentStationWorker;

    /**
     * Arguments are an empty Bundle; nothing is read back from it in this class.
     */
    public static InventoryMaterialReceiveFragment newInstance() {
        Bundle args = new Bundle();
        InventoryMaterialReceiveFragment fragment = new InventoryMaterialReceiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_receive;
    }

    @Override
    protected void initViews(View view) {
        llStationWorker = findViewById(R.id.llStationWorker);
        tvStationWorkerName = findViewById(R.id.tvStationWorkerName);
        ivStationWorkerName = findViewById(R.id.ivStationWorkerName);
        rvMaterial = findViewById(R.id.rvMaterial);
        tvGoodsAdd = findViewById(R.id.tvGoodsAdd);
        btnConfirm = findViewById(R.id.btnConfirm);

        // Only a station user may switch workers, so only then is the worker row clickable and its
        // arrow shown; other users keep the worker chosen on load.
        if (isStationUser()) {
            ivStationWorkerName.setVisibility(View.VISIBLE);
            llStationWorker.setEnabled(true);
        } else {
            llStationWorker.setEnabled(false);
            ivStationWorkerName.setVisibility(View.GONE);
        }

        inventoryReceiveMaterialAdapter = new InventoryReceiveMaterialAdapter(getRowUser());
        // Registers the delete icon and the scan link so the child-click listener below receives
        // their clicks; other child views are not routed there.
        inventoryReceiveMaterialAdapter.addChildClickViewIds(R.id.ivDelete, R.id.tvScanReceive);
        inventoryReceiveMaterialAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            StationMaterial stationMaterial = (StationMaterial) adapter.getItem(position);
            if (view1.getId() == R.id.ivDelete) {
                showDeleteGoodsDialog(stationMaterial);
            } else if (view1.getId() == R.id.tvScanReceive) {
                if (mCurrentStationWorker == null) {
                    showShort("请先选择送水员");
                    return;
                }
                // Posted sticky because the scan activity is started after the post; EventBus
                // keeps the last sticky event of a type and delivers it to a subscriber that
                // registers later.
                EventBus.getDefault().postSticky(new StationMaterialDetailsEvent(stationMaterial, mCurrentStationWorker));
                InventoryMaterialScanActivity.start(getThis());
            }
        });
        rvMaterial.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMaterial.setAdapter(inventoryReceiveMaterialAdapter);

        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(btnConfirm);
            submit();
        });

        tvGoodsAdd.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showAddGoodsDialog();
        });

        llStationWorker.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(tvStationWorkerName);
            showChangeStationWorkerDialog(mCurrentStationWorker);
        });

        // Starts the load chain: material and worker list first, then the chosen worker's stock,
        // then the adapter rows.
        loadMaterial();
    }

    //======================= 配送员 Start =====================
    private void showChangeStationWorkerDialog(StationWorker currentStationWorker) {
        // With single select the loop runs at most once; if several entries came back, the last
        // one would win. Choosing a worker re-fetches stock, which replaces every adapter row.
        StationWorkerSelectDialog.newInstance().setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setSelect(currentStationWorker)
                .setOnSelectListener((dialog1, selected) -> {
                    for (StationWorker stationWorker : selected.values()) {
                        mCurrentStationWorker = stationWorker;
                        tvStationWorkerName.setText(stationWorker.getName());
                    }
                    if (mCurrentStationWorker != null) {
                        getStationWorkerStockDetail(mCurrentStationWorker.getId());
                    }
                })
                .setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    //======================= 配送员 end =====================

    //======================= 领取 Start =====================

    private void submit() {
        //组装网络请求参数
        final List<StationMaterialForm> list = new ArrayList<>();
        // quantityTemp holds the edited amount; it is copied into quantity so that a later
        // rebuild, which resets quantityTemp from quantity, keeps it. Example: rows 3, 0, 2 give
        // two forms (3 and 2), and the 0 row is left out.
        final List<StationMaterial> data = inventoryReceiveMaterialAdapter.getData();
        for (StationMaterial stationMaterial : data) {
            int quantity = stationMaterial.getQuantityTemp();

            final StationMaterialForm stationMaterialForm = new StationMaterialForm();
            // goodsID must be a numeric string; Integer.parseInt throws NumberFormatException
            // otherwise, and nothing here catches it.
            stationMaterialForm.setGoodsID(Integer.parseInt(stationMaterial.getGoodsID()));
            stationMaterialForm.setQuantity(quantity);
            stationMaterialForm.setIsBucket(0);
            stationMaterial.setQuantity(quantity);

            if (quantity > 0) {
                list.add(stationMaterialForm);
            } else {
                // A negative row stops the whole submit, but rows before it have already had
                // quantity overwritten.
                if (quantity < 0) {
                    showShort("物资数量不能小于0!");
                    return;
                }
            }
        }

        // Reached when every row is zero or the adapter holds no rows, since only positive
        // quantities are collected.
        if (CollectionUtils.isEmpty(list)) {
            showShort("物资数量不能小于0！");
            return;
        }

        if (mCurrentStationWorker == null) {
            showShort("配送员信息不能为空!");
            return;
        }

        // The worker id is captured now, so the asynchronous attendance callback submits for this
        // worker even if the selection changes meanwhile.
        int currentUerId = mCurrentStationWorker.getId();

        String dingTalkUserId = SPHelper.getDingTalkUserId();
        String accessToken = SPHelper.getDingTalkToken();
        // The attendance check applies only to non-station users who have a stored DingTalk user
        // id and whose stock setting has inStockOperate equal to 1. A true result continues to the
        // confirmation, false asks the user to clock in first, and a failure shows the error.
        if (!isStationUser() && !StringUtils.isEmpty(dingTalkUserId)) {
            if (StationUtils.getStockControlSetting() != null &&
                    StationUtils.getStockControlSetting().getInStockOperate() == 1) {
                CommonModel.getInstance().getDingTalkRecord(mCompositeDisposable, 5, dingTalkUserId, accessToken,
                        new OnResultCallback2<Boolean>() {
                            @Override
                            public void onResult(Boolean returnText) {
                                if (returnText) {
                                    submit(list, currentUerId);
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
                submit(list, currentUerId);
            }
        } else {
            submit(list, currentUerId);
        }
    }

    /**
     * Nothing is sent until the user confirms; the positive button shows the loading popup and
     * posts the forms with stationWorkerStockAdd, passing 2 and the worker id.
     */
    private void submit(final List<StationMaterialForm> list, int currentUerId) {
        CommonDialog commonDialog = CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认领料？")
                .setPositive(dialog1 -> {
                    showReceiveLoading();
                    InventoryModel.getInstance().stationWorkerStockAdd(2, currentUerId, list)
                            .subscribe(new ToastObserver<String>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Registered so the request can be disposed together with the
                                    // fragment's other subscriptions.
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        final BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                                        if (result.isSuccess()) {
                                            showLong("领料成功");
                                            // On success the hosting activity is closed, so this
                                            // fragment does not refresh its own rows.
                                            getActivity().finish();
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

                                @Override
                                public void onFinish() {
                                    // Hides the loading popup once the request ends.
                                    hideReceiveLoading();
                                }

                            });
                });

        commonDialog.show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 删除物资
     */
    private void showDeleteGoodsDialog(StationMaterial stationMaterial) {
        // Rows are removed only after confirmation, and by object identity through the adapter's
        // remove.
        CommonDialog commonDialog = CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认删除当前物资？")
                .setPositive(dialog -> {
                    inventoryReceiveMaterialAdapter.remove(stationMaterial);
                });

        commonDialog.show(getParentFragmentManager(), "delete:");
    }

    /**
     * 添加物资
     */
    private void showAddGoodsDialog() {
        // The candidate list is null before materials load and empty when every eligible material
        // is already a row; both cases end with the same toast.
        final List<StationMaterial> list = createSelectReceiveData();
        if (CollectionUtils.isEmpty(list)) {
            showShort("没有多余物资可选了！");
            return;
        }

        MaterialSelectDialog.newInstance().setAutoDismiss(true)
                .setList(list)
                .setSelect(inventoryReceiveMaterialAdapter.getData())
                .setOnSelectListener((dialog1, selected) -> {
                    Iterator<StationMaterial> iter = selected.values().iterator();
                    while (iter.hasNext()) {
                        StationMaterial stationMaterial = iter.next();
                        stationMaterial.setQuantity(0);
                        inventoryReceiveMaterialAdapter.addData(stationMaterial);
                    }
                })
                .setTitle("请选择物资")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * 可选物资：排除当前领料明细中已有的，以及 goodsType 为 3、4 的物资
     */
    private List<StationMaterial> createSelectReceiveData() {
        if (mStationMaterials == null) {
            return null;
        }

        // A HashSet, so the returned order follows its iteration order rather than the server's
        // list order.
        Set<StationMaterial> list = new HashSet<>();
        for (StationMaterial materialReturn : mStationMaterials) {
            String msg = JSON.toJSONString(materialReturn);
            Timber.i(msg);

            boolean isContain = false;
            // Materials already in the adapter are matched by goodsID string equality, not by
            // object, so a row rebuilt from another response still counts.
            for (StationMaterial stationMaterial : inventoryReceiveMaterialAdapter.getData()) {
                if (stationMaterial.getGoodsID().equals(materialReturn.getGoodsID())) {
                    isContain = true;
                    break;
                }
            }

            if (isContain) {
                continue;
            }

            if (materialReturn.getGoodsType() != 3 && materialReturn.getGoodsType() != 4) {
                list.add(materialReturn);
            }
        }

        return new ArrayList<>(list);
    }

    //======================= 领取 end =====================

    //======================= 加载网络数据 Start =====================

    /**
     * 获取站点列表和物资列表查询
     */
    public void loadMaterial() {
        InventoryModel.getInstance().getStationStockListSearch().subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    final StationStockListSearchResult result = JSON.parseObject(returnText, StationStockListSearchResult.class);
                    if (result.isSuccess()) {
                        mStationMaterials = result.getResultArr();
                        mStationWorkers = result.getStationWorkerArr();
                        mCurrentStationWorker = CollectionUtils.isEmpty(result.getStationWorkerArr())
                                ? null : result.getStationWorkerArr().get(0);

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

    /**
     * 获取送水员库存明细
     */
    private void getStationWorkerStockDetail(int stationWorkerID) {
        // Non-station users always query their own id from getCurrentUerId, whatever id the caller
        // passed.
        if (!isStationUser()) {
            stationWorkerID = getCurrentUerId();
        }

        InventoryModel.getInstance().getStationStockDetail(stationWorkerID).subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    final StationStockDetailResult result = JSON.parseObject(returnText, StationStockDetailResult.class);
                    if (result.isSuccess()) {
                        mDefaultReceiveList = result.getResultOutArr();
                        // setNewInstance replaces all adapter data, which discards rows added by
                        // hand unless the rebuild keeps them.
                        inventoryReceiveMaterialAdapter.setNewInstance(createDefaultReceiveData());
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

    /**
     * 获取默认使用领取的集合
     */
    private List<StationMaterial> createDefaultReceiveData() {
        // A LinkedHashSet keeps the server's stock order, with the fixed defaults appended after
        // it.
        Set<StationMaterial> list = new LinkedHashSet<>();
        //先获取 默认list中的数据
        for (StationMaterial stationMaterial : mDefaultReceiveList) {
            String msg = com.alibaba.fastjson.JSON.toJSONString(stationMaterial);
            Timber.i(msg);

            boolean isContain = false;
            // Runs for every stock row and never breaks, so before the adapter is replaced each
            // existing row's quantityTemp is reset to its stored quantity, dropping edits that
            // were not submitted.
            for (StationMaterial stationMaterial1 : inventoryReceiveMaterialAdapter.getData()) {
                stationMaterial1.setQuantityTemp(stationMaterial1.getQuantity());

                if (stationMaterial1.getGoodsID().equals(stationMaterial.getGoodsID())) {
                    isContain = true;
                }
            }

            // Items already in the adapter are kept in the rebuilt list; only a repeat of a row
            // already collected here is skipped.
            if (isContain && contains(list, stationMaterial)) {
                continue;
            }

            // goodsType 3 and 4 are kept out of the draw rows here, just as in the add picker.
            if (stationMaterial.getGoodsType() != 3 && stationMaterial.getGoodsType() != 4) {
                list.add(stationMaterial);
            }
        }

        // With no usable stock rows, the list is exactly the three fixed materials in FLY, SZSX,
        // XFL order.
        if (list.isEmpty()) {
            List<StationMaterial> list1 = new ArrayList<>();
            list1.add(RETURN_TYPE_MATERIAL_FLY);
            list1.add(RETURN_TYPE_MATERIAL_SZSX);
            list1.add(RETURN_TYPE_MATERIAL_XFL);
            return list1;
        }

        //判断list中的数据是否包含  RETURN_TYPE_MATERIAL_FLY、RETURN_TYPE_MATERIAL_SZSX、RETURN_TYPE_MATERIAL_XFL、
        if (!contains(list, RETURN_TYPE_MATERIAL_FLY)) {
            list.add(RETURN_TYPE_MATERIAL_FLY);
        }
        if (!contains(list, RETURN_TYPE_MATERIAL_SZSX)) {
            list.add(RETURN_TYPE_MATERIAL_SZSX);
        }
        if (!contains(list, RETURN_TYPE_MATERIAL_XFL)) {
            list.add(RETURN_TYPE_MATERIAL_XFL);
        }

        return new ArrayList<>(list);
    }

    /**
     * Linear scan by goodsID; a null or empty set yields false.
     */
    private boolean contains(Set<StationMaterial> res, StationMaterial returnType) {
        if (res != null && !res.isEmpty()) {
            for (StationMaterial stationMaterial : res) {
                if (stationMaterial.getGoodsID().equals(returnType.getGoodsID())) {
                    return true;
                }
            }
        }

        return false;
    }

    //======================= 加载网络数据 end =====================

    /**
     * 领取初始化默认三个物资
     */
    private final StationMaterial RETURN_TYPE_MATERIAL_FLY = new StationMaterial("1", "飞龙雨", "1",
            1);
    private final StationMaterial RETURN_TYPE_MATERIAL_SZSX = new StationMaterial("3", "山知水心", "1",
            1);
    private final StationMaterial RETURN_TYPE_MATERIAL_XFL = new StationMaterial("5", "小飞龙", "1",
            1);

    /**
     * Created lazily on the first draw and reused for later draws.
     */
    private LoadingPopupView loadingReceivePopupView;
    protected void showReceiveLoading() {
        // The builder's show displays the popup the first time; later calls reuse the same view.
        if (loadingReceivePopupView == null) {
            loadingReceivePopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)      //设置导航栏为浅色
                    .asLoading("领料中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }

        // The style is set again before each show, so a reused popup always shows the progress
        // bar.
        loadingReceivePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingReceivePopupView.show();
    }

    protected void hideReceiveLoading() {
        // Guarded because the finish callback can run before any popup was created.
        if (loadingReceivePopupView != null) {
            loadingReceivePopupView.dismiss();
        }
    }
}
