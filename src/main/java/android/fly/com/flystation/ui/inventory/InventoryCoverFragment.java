/*
 * Form for claiming station materials, either as a gift to a customer or for the station's own
 * use. On creation loadData fetches the material list that the selection dialog offers, and
 * picking a material queries the user's stock for it and shows the result. For a customer gift,
 * the photo comes from startWaterCameraActivity: it posts a sticky WaterCameraEvent with the
 * watermark lines and launches WaterCameraActivity, and the bitmap comes back through
 * WaterCameraResultEvent. submit validates the shared state (mType, mNum, selectedMaterial,
 * imgFile and the text fields), asks for confirmation, sends everything to inventoryCover and
 * closes the fragment on success.
 */
package android.fly.com.flystation.ui.inventory;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.InventoryByUserResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class InventoryCoverFragment extends BaseFragment {

    /**
     * The arguments bundle is empty; the form keeps all its state in fields.
     */
    public static InventoryCoverFragment newInstance() {
        Bundle args = new Bundle();
        InventoryCoverFragment fragment = new InventoryCoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.e("onWaterCameraResultEvent: " + event.getTag());
        imgFile = event.getBitmap();
        ivMark.setImageBitmap(imgFile);
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_cover;
    }

    @Override
    protected String getTitle() {
        return "物料领取";
    }

    private ImageView ivMore;
    private SettingBar sbType;
    private SettingBar sbProduct;
    private SettingBar sbInventory;
    private SettingBar sbNum;
    private LinearLayout llMemberName;
    private EditText etMemberName;
    private LinearLayout llMemberMobile;
    private EditText etMobile;
    private EditText etMark;
    private ImageView ivMark;
    private FrameLayout flImageMark;
    private ImageView ivDelete;
    private Button btnSubmit;

    @Override
    protected void initViews(View v) {
        ivMore = findViewById(R.id.ivMore);
        sbType = findViewById(R.id.sbType);
        sbProduct = findViewById(R.id.sbProduct);
        sbInventory = findViewById(R.id.sbInventory);
        sbNum = findViewById(R.id.sbNum);
        llMemberName = findViewById(R.id.llMemberName);
        etMemberName = findViewById(R.id.etMemberName);
        llMemberMobile = findViewById(R.id.llMemberMobile);
        ivMark = findViewById(R.id.ivMark);
        flImageMark = findViewById(R.id.flImageMark);
        ivDelete = findViewById(R.id.ivDelete);
        etMobile = findViewById(R.id.etMobile);
        etMark = findViewById(R.id.etMark);
        btnSubmit = findViewById(R.id.btnSubmit);

        // ivMore opens the claim history screen.
        ivMore.setOnClickListener(v1 -> {
            startFragment(InventoryCoverHistoryFragment.newInstance());
        });
        sbType.setOnClickListener(v1 -> {
            KeyboardUtils.hideSoftInput(v1);
            showTypeDialog();
        });
        sbProduct.setOnClickListener(v1 -> {
            KeyboardUtils.hideSoftInput(v1);
            showMaterialSelectDialog();
        });
        // sbInventory is looked up in initViews together with the other rows; the layout's
        // activity twin leaves the row hidden.
        sbInventory.setVisibility(View.VISIBLE);
        // The stock row needs a chosen material and re-runs the stock query for it on every tap.
        sbInventory.setOnClickListener(v1 -> {
            if (selectedMaterial == null) {
                showShort("请先选择产品");
                return;
            }
            // The goods ID is held as a string and is parsed to an int before the stock query.
            getInventoryByUser(Integer.parseInt(selectedMaterial.getGoodsID()));
        });
        sbNum.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showPickNumberDialog();
        });
        // Tapping the photo starts the watermark camera, which first checks the form fields it
        // prints on the image.
        ivMark.setOnClickListener(view -> {
            startWaterCameraActivity(1024);
        });
        ivDelete.setOnClickListener(v1 -> {
            // Clearing imgFile means a customer-gift submit is refused until a new photo is taken.
            imgFile = null;
            ivMark.setImageResource(R.drawable.ic_add_pic);
            ivDelete.setVisibility(View.GONE);
        });
        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submit();
        });

        // The initial label matches mType's starting value, TYPE_GIVE_CUSTOMER.
        sbType.setRightText("赠送客户");
        loadData();
    }

    /**
     * Fills materialList for the selection dialog. The login check comes before the success check,
     * and on any failure materialList keeps its previous value, which is null before the first
     * success.
     */
    private void loadData() {
        InventoryModel.getInstance().getStationStockListSearch(response -> {
            if (StringUtils.isEmpty(response)) {
                showNoNetworkFail();
                return;
            }
            try {
                StationStockListSearchResult result = JSON.parseObject(response, StationStockListSearchResult.class);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else if (result.isSuccess()) {
                    materialList = result.getResultArr();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                showParseFail();
                e.printStackTrace();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows a message and stops: material, then a
     * quantity above 0, then (for a customer gift only) name, mobile and photo. For station use,
     * the name and mobile are sent as empty strings.
     */
    private void submit() {
        int mType = this.mType;
        if (selectedMaterial == null) {
            showShort("请选择物资");
            return;
        }
        if (mNum <= 0) {
            showShort("请输入报销数量");
            return;
        }
        String mName = "";
        String mMobile = "";
        if (mType == TYPE_GIVE_CUSTOMER) {
            mName = getTextString(etMemberName);
            if (StringUtils.isEmpty(mName)) {
                showShort("请输入姓名");
                return;
            }
            mMobile = getTextString(etMobile);
            if (StringUtils.isEmpty(mMobile)) {
                showShort("请输入手机号");
                return;
            }
            if (imgFile == null) {
                showShort("请上传水印照片");
                return;
            }
        }

        // Example: a station-use claim of 3 units of goods "12" calls showConfirmDialog(2, 3, 12,
        // "", "", remark, imgFile). imgFile is null here because switching to station use clears
        // it.
        showConfirmDialog(mType, mNum, Integer.parseInt(selectedMaterial.getGoodsID()),
                mName, mMobile, getTextString(etMark), imgFile);
    }

    /**
     * Every value is passed in when the dialog is built, so editing the form while the dialog is
     * open does not change what is sent. Confirming shows the loading popup and calls
     * inventoryCover.
     */
    private void showConfirmDialog(int mType, int mNum, int goodsId, String mName, String mMobile, String mark, Bitmap bitmap) {
        CommonDialog dialog = CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认信息无误后点击确认提交")
                .setPositive(dialog1 -> {
                    showConfirmLoading();
                    InventoryModel.getInstance().inventoryCover(mType, mNum, goodsId, mName, mMobile, mark, bitmap, response -> {
                        hideConfirmLoading();
                        if (StringUtils.isEmpty(response)) {
                            showNoNetworkFail();
                            return;
                        }
                        try {
                            CommonResult result = JSON.parseObject(response, CommonResult.class);
                            if (result.isSuccess()) {
                                showShort("领取成功");
                                // After a successful claim the form closes instead of resetting.
                                closeFragment();
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    });
                });
        dialog.show(getParentFragmentManager(), "submit");
    }

    /**
     * Null until loadData succeeds.
     */
    private List<StationMaterial> materialList;

    private void showMaterialSelectDialog() {

        if (CollectionUtils.isEmpty(materialList)) {
            showShort("");
        }

        MaterialSelectDialog dialog = MaterialSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setList(materialList)
                .setSingleSelect()
                .setSelect(selectedMaterial)
                .setOnSelectListener((dialog1, selects) -> {
                    // The listener receives a map of selections, and an empty or null map leaves
                    // the current choice unchanged.
                    if (selects != null && !selects.isEmpty()) {
                        // single select: keep the last selected entry
                        Iterator<StationMaterial> iterator = selects.values().iterator();
                        while (iterator.hasNext()) {
                            selectedMaterial = iterator.next();
                        }
                        // The label and the stock row are both refreshed for the newly chosen
                        // material.
                        sbProduct.setRightText(selectedMaterial.getGoodsName());
                        getInventoryByUser(Integer.parseInt(selectedMaterial.getGoodsID()));
                    }
                })
                .setTitle("请选择物资");
        dialog.show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Sets the no-stock text before the request, so the previous material's quantity is not shown
     * while waiting. A quantity of 0 or less, missing data, an error reply or no reply all show
     * the no-stock text. Example: a quantity of 5 shows "5".
     */
    private void getInventoryByUser(int mGoodsId) {
        sbInventory.setRightText("当前产品无库存");
        InventoryModel.getInstance().getInventoryByUser(mGoodsId, 2, response -> {
            if (StringUtils.isEmpty(response)) {
                showNoNetworkFail();
                sbInventory.setRightText("当前产品无库存");
                return;
            }
            try {
                InventoryByUserResult result = JSON.parseObject(response, InventoryByUserResult.class);
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        int quantity = result.getData().getQuantity();
                        if (quantity <= 0) {
                            sbInventory.setRightText("当前产品无库存");
                        } else {
                            sbInventory.setRightText(String.valueOf(quantity));
                        }
                    } else {
                        sbInventory.setRightText("当前产品无库存");
                    }
                } else {
                    sbInventory.setRightText("当前产品无库存");
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }

    private StationMaterial selectedMaterial;
    /**
     * Index 0 maps to TYPE_GIVE_CUSTOMER and index 1 to TYPE_STATION_USE in showTypeDialog.
     */
    private final String[] PICK_TYPE = {"赠送客户", "水站自用"};
    /**
     * The last entry opens a free number input instead of setting a fixed count.
     */
    private final String[] PICK_NUMBER = new String[]{"1", "2", "3", "4", "5", "6", "其他"};
    /**
     * Starts at 0, which both submit and startWaterCameraActivity refuse until a count is chosen.
     */
    private int mNum;

    private void showPickNumberDialog() {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList(
                        "请选择领取数量",
                        PICK_NUMBER,
                        null,
                        (position, text) -> {
                            // Every other entry is a digit string and is parsed directly. Example:
                            // "3" sets mNum to 3.
                            if (StringUtils.equals(text, "其他")) {
                                showNumInputDialog();
                                return;
                            }
                            mNum = Integer.parseInt(text);
                            sbNum.setRightText(text);
                        })
                .show();
    }

    private void showNumInputDialog() {
        // The field takes digits only but up to 20 of them. Anything above Integer.MAX_VALUE, or
        // an empty entry, makes parseInt throw; that entry is refused and mNum keeps its value.
        CommonInputDialog dialog = CommonInputDialog.newInstance()
                .setTitle("领取数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(20)
                .setHintMessage("请输入领取数量")
                .setPositive((text, dialog1) -> {
                    try {
                        mNum = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        showShort("请输入领取数量");
                        return;
                    }
                    // The label changes only after parsing succeeds, so it always matches mNum.
                    sbNum.setRightText(text);
                });
        dialog.show(getParentFragmentManager(), "CommonInputDialog");
    }

    /**
     * The current claim type; it starts as a customer gift, matching the label set in initViews.
     */
    private int mType = 1;
    private final int TYPE_GIVE_CUSTOMER = 1;
    private final int TYPE_STATION_USE = 2;

    private void showTypeDialog() {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择领取类型", PICK_TYPE, null, (position, text) -> {
                    sbType.setRightText(text);
                    if (position == 0) {
                        mType = TYPE_GIVE_CUSTOMER;
                        llMemberName.setVisibility(View.VISIBLE);
                        llMemberMobile.setVisibility(View.VISIBLE);
                        flImageMark.setVisibility(View.VISIBLE);
                    } else {
                        // Switching to station use clears the name, mobile and photo as well as
                        // hiding them, so hidden values are not sent. Switching back shows the
                        // fields empty.
                        mType = TYPE_STATION_USE;
                        llMemberName.setVisibility(View.GONE);
                        llMemberMobile.setVisibility(View.GONE);
                        etMemberName.setText("");
                        etMobile.setText("");
                        imgFile = null;
                        ivMark.setImageResource(R.drawable.ic_add_pic);
                        flImageMark.setVisibility(View.GONE);
                    }
                })
                .show();
    }

    /**
     * The watermarked photo. It is set by WaterCameraResultEvent and cleared by the delete button
     * or by switching to station use.
     */
    private Bitmap imgFile;

    /**
     * Created on first submit and reused after that; back press does not dismiss it.
     */
    private LoadingPopupView loadingConfirmPopupView;

    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    /**
     * Runs the same material, quantity and customer checks as submit, except the photo check. It
     * then builds the watermark lines in this order: type label, product name, quantity and, for a
     * customer gift only, customer name and phone. Example: station use with 2 units gives three
     * lines.
     */
    private void startWaterCameraActivity(int imageType) {
        if (selectedMaterial == null) {
            showShort("请选择物资");
            return;
        }
        if (mNum <= 0) {
            showShort("请选择领取数量");
            return;
        }
        String mName = getTextString(etMemberName);
        String mMobile = getTextString(etMobile);

        if (mType == TYPE_GIVE_CUSTOMER) {
            if (StringUtils.isEmpty(mName) || StringUtils.isEmpty(mMobile)) {
                showShort("请填写客户信息");
                return;
            }
        }

        List<WaterCameraItem> waterCameraItems = new ArrayList<>();
        if (mType == TYPE_GIVE_CUSTOMER) {
            waterCameraItems.add(new WaterCameraItem("赠送客户"));
        } else {
            waterCameraItems.add(new WaterCameraItem("水站自用"));
        }
        waterCameraItems.add(new WaterCameraItem("产品名称", selectedMaterial.getGoodsName()));
        waterCameraItems.add(new WaterCameraItem("产品数量", mNum + ""));
        if (mType == TYPE_GIVE_CUSTOMER) {
            waterCameraItems.add(new WaterCameraItem("客户名称", mName));
            waterCameraItems.add(new WaterCameraItem("客户电话", mMobile));
        }
        // The event is posted as sticky, so it is kept and delivered to WaterCameraActivity when
        // that activity subscribes after it starts.
        EventBus.getDefault().postSticky(new WaterCameraEvent(waterCameraItems));
        activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis(), imageType));
    }

    /**
     * The launcher is registered when the field is initialised, because registerForActivityResult
     * has to run before the fragment is started. The callback only logs the returned extra; the
     * form's bitmap arrives through WaterCameraResultEvent.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Timber.i("imgFile: " + result.getData().getParcelableExtra("imgFile"));
                }
            });

}
