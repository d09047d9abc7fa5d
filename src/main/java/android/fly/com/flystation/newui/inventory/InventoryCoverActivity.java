/*
 * Records a station worker taking materials from stock, either as a gift to a customer or for the
 * station's own use. initViews wires the pickers and starts loadData, which fills the material
 * list. The user picks a type, a material and a quantity; for gifts they also enter the customer's
 * name and phone and take a watermark photo through WaterCameraActivity, and the bitmap comes back
 * by an EventBus event into imgFile. submit validates these fields, then a confirm dialog chains
 * two requests: a stock entry first, and the cover record only if that succeeds, closing the
 * screen once the second reply reports success.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationMaterial;
import android.fly.com.flystation.data.StationMaterialForm;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationStockListSearchResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.dialog.MaterialSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.graphics.Bitmap;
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

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class InventoryCoverActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, InventoryCoverActivity.class);
        context.startActivity(intent);
    }

    private ImageView ivMore;
    private SettingBar sbType;
    private SettingBar sbProduct;
    private SettingBar sbNum;
    private LinearLayout llMemberName;
    private EditText etMemberName;
    private LinearLayout llMemberMobile;
    private ImageView ivMark;
    private FrameLayout flImageMark;
    private ImageView ivDelete;
    private EditText etMobile;
    private EditText etMark;
    private Button btnSubmit;

    /**
     * Type codes passed as the type argument to inventoryCover; mType starts as the gift type,
     * which matches the label set on sbType in initViews.
     */
    private final int TYPE_GIVE_CUSTOMER = 0x01;   //赠送客户
    private final int TYPE_STATION_USE = 0x02;       //水站自用
    private int mType = TYPE_GIVE_CUSTOMER;

    /**
     * Labels for the type picker; showTypeDialog maps index 0 to TYPE_GIVE_CUSTOMER and any other
     * index to TYPE_STATION_USE.
     */
    private final String[] PICK_TYPE = new String[]{"赠送客户", "水站自用"};
    /**
     * Quick quantity choices; the numeric entries are parsed straight into mNum, while the last
     * entry opens a free-entry dialog instead.
     */
    private final String[] PICK_NUMBER = new String[]{"1", "2", "3", "4", "5", "6", "其他"};

    /**
     * Chosen quantity; 0 means nothing chosen yet, and both submit and startWaterCameraActivity
     * refuse any value of 0 or below.
     */
    private int mNum = 0;

    /**
     * Created lazily by showConfirmLoading and reused for later submissions.
     */
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * Stays null until the user picks from the dialog; materialList stays null until loadData gets
     * a successful reply.
     */
    private StationMaterial selectedMaterial;
    private List<StationMaterial> materialList;

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_cover;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getNavTitle() {
        return "物料领取";
    }

    /**
     * Delivered on the main thread, so the views are updated directly; this is the only place
     * imgFile receives a photo, and submit requires that photo for gift records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.e("onWaterCameraResultEvent: " + event.getTag());
        imgFile = event.getBitmap();
        ivMark.setImageBitmap(imgFile);
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        ivMore = findViewById(R.id.ivMore);
        sbType = findViewById(R.id.sbType);
        sbProduct = findViewById(R.id.sbProduct);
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

        ivMore.setOnClickListener(view -> InventoryCoverHistoryActivity.start(getThis()));
        sbType.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showTypeDialog();
        });
        sbProduct.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showMaterialSelectDialog();
        });
        sbNum.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showPickNumberDialog();
        });
        // The request code goes into WaterCameraActivity's intent; the result launcher callback
        // never reads it.
        ivMark.setOnClickListener(v -> startWaterCameraActivity(1024));
        // Clearing imgFile makes submit reject a gift record until a new photo event arrives.
        ivDelete.setOnClickListener(v -> {
            imgFile = null;
            ivMark.setImageResource(R.drawable.ic_add_pic);
            ivDelete.setVisibility(View.GONE);
        });

        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submit();
        });

        // Keeps the label in step with the default mType before the user ever opens the type
        // picker.
        sbType.setRightText("赠送客户");

        loadData();
    }

    /**
     * Fetches the station's stock once per screen. A not-logged-in reply goes to noLoginCheck,
     * another failure shows the server message, and malformed JSON shows the parse-failure prompt.
     * In each of these cases materialList keeps its old value. The subscription is handed to
     * addDisposable.
     */
    private void loadData() {
        InventoryModel.getInstance()
                .getStationStockListSearch()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            StationStockListSearchResult result = JSON.parseObject(s, StationStockListSearchResult.class);
                            // Login state is checked before success, so an expired session is
                            // routed to noLoginCheck and not shown as an ordinary error.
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
                    }
                });
    }

    //region 提交
    private void submit() {
        // Checks run in order and stop at the first failure, each with its own prompt. Name, phone
        // and photo are only required when mType is TYPE_GIVE_CUSTOMER, so a self-use record goes
        // out with empty name and mobile. Example: self-use, a material chosen and mNum 3 go
        // straight to the confirm dialog.
        if (selectedMaterial == null) {
            showShort("请选择物资");
            return;
        }
        if (mNum <= 0) {
            showShort("请输入报销数量");
            return;
        }

        String customName = "";
        String customMobile = "";
        if (mType == TYPE_GIVE_CUSTOMER) {
            customName = getTextString(etMemberName);
            if (StringUtils.isEmpty(customName)) {
                showShort("请输入姓名");
                return;
            }
            customMobile = getTextString(etMobile);
            if (StringUtils.isEmpty(customMobile)) {
                showShort("请输入手机号");
                return;
            }
            if (imgFile == null) {
                showShort("请上传水印照片");
                return;
            }
        }

        String mark = getTextString(etMark);
        // getGoodsID returns a String that must hold a decimal integer, or parseInt throws here.
        showConfirmDialog(mType, mNum, Integer.parseInt(selectedMaterial.getGoodsID()), customName, customMobile, mark, imgFile);
    }

    /**
     * Builds a one-item form from the goods id and quantity, with isBucket 0; nothing is sent
     * until the user presses the positive button.
     */
    private void showConfirmDialog(int type, int num, int goodsId, String customerName, String customMobile, String mark, Bitmap bitmap) {
        StationMaterialForm stationMaterialForm = new StationMaterialForm();
        stationMaterialForm.setGoodsID(goodsId);
        stationMaterialForm.setQuantity(num);
        stationMaterialForm.setIsBucket(0);

        List<StationMaterialForm> form = new ArrayList<>();
        form.add(stationMaterialForm);

        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认信息无误后点击确认提交")
                .setPositive(dialog -> {
                    showConfirmLoading();
                    // stationWorkerStockAdd, called with 2 and the current user id, runs first,
                    // and flatMap issues inventoryCover only when that reply parses as success. On
                    // a failure reply or a parse error it shows a message, hides the loading popup
                    // and returns Observable.empty. As a result the onNext below never runs and
                    // the screen stays open, so the user can retry.
                    InventoryModel.getInstance()
                            .stationWorkerStockAdd(2, getCurrentUerId(), form)
                            .flatMap((Function<String, ObservableSource<String>>) s -> {
                                try {
                                    BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                                    if (baseResult.isSuccess()) {
                                        return InventoryModel.getInstance()
                                                .inventoryCover(type, num, goodsId, customerName, customMobile, mark, bitmap);
                                    } else {
                                        showShort(baseResult.getMessage());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showParseFail();
                                }
                                hideConfirmLoading();
                                return Observable.empty();
                            })
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Errors from either request end here, so the loading popup is
                                    // dismissed and the error text is shown.
                                    hideConfirmLoading();
                                    showShort(e.getMessage());
                                }

                                @Override
                                public void onNext(String s) {
                                    // Only the inventoryCover reply reaches onNext. Success closes
                                    // the activity, and a not-logged-in reply goes to the login
                                    // check.
                                    hideConfirmLoading();
                                    try {
                                        CommonResult result = JSON.parseObject(s, CommonResult.class);
                                        if (result.isSuccess()) {
                                            showShort("领取成功");
                                            finish();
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
                })
                .show(getSupportFragmentManager(), "submit");
    }
    //endregion

    private void showMaterialSelectDialog() {
        if (CollectionUtils.isEmpty(materialList)) {
            showShort("");
        }
        // The current selection is passed in so the dialog can show it as chosen when reopened.
        MaterialSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setList(materialList)
                .setSingleSelect()
                .setSelect(selectedMaterial)
                .setOnSelectListener((fragment, map) -> {
                    // A null or empty map leaves the previous selection and label unchanged;
                    // otherwise the loop keeps the last value in iteration order.
                    if (map != null && !map.isEmpty()) {
                        for (StationMaterial material : map.values()) {
                            selectedMaterial = material;
                        }
                        sbProduct.setRightText(selectedMaterial.getGoodsName());
                    }
                })
                .setTitle("请选择物资")
                .show(
                        getSupportFragmentManager(),
                        "SingleSelectDialog"
                );
    }

    // region XPopup选择领取数量
    private void showPickNumberDialog() {
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择领取数量", PICK_NUMBER, null,
                        (position, text) -> {
                            // The other labels are all digits, so parseInt cannot fail on them.
                            // Example: picking "4" sets mNum to 4 and shows "4" on sbNum.
                            if (StringUtils.equals(text, "其他")) {
                                showNumInputDialog();
                            } else {
                                mNum = Integer.parseInt(text);
                                sbNum.setRightText(text);
                            }
                        })
                .show();
    }

    private void showNumInputDialog() {
        CommonInputDialog.newInstance()
                .setTitle("领取数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(20)
                .setHintMessage("请输入领取数量")
                .setPositive((text, dialog) -> {
                    int num;
                    try {
                        // Empty text, non-numeric text or text beyond int range (up to 20 digits
                        // may be typed, e.g. "99999999999") fails here, keeps the old mNum and
                        // shows the prompt. Zero is accepted here but later rejected by submit.
                        num = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        showShort("请输入领取数量");
                        return;
                    }
                    sbNum.setRightText(text);
                    mNum = num;
                })
                .show(getSupportFragmentManager(), "CommonInputDialog");
    }
    // endregion

    private void showTypeDialog() {
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择领取类型", PICK_TYPE, null, (position, text) -> {
                    sbType.setRightText(text);
                    // Position 0 is the gift type and shows the customer fields and photo area.
                    // Self-use hides them and also clears name, phone and photo, so switching back
                    // to gift starts empty and submit asks for all three again.
                    if (position == 0) {
                        mType = TYPE_GIVE_CUSTOMER;
                        llMemberName.setVisibility(View.VISIBLE);
                        llMemberMobile.setVisibility(View.VISIBLE);
                        flImageMark.setVisibility(View.VISIBLE);
                    } else {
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

    //region loading
    protected void showConfirmLoading() {
        // Builds the popup only once; back press cannot dismiss it, so it stays up until
        // hideConfirmLoading runs. Resetting the style and calling show lets the same popup serve
        // each submission.
        if (loadingConfirmPopupView == null)
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideConfirmLoading() {
        // Does nothing when no popup has been created yet.
        if (loadingConfirmPopupView != null)
            loadingConfirmPopupView.dismiss();
    }
    //endregion

    //region 拍摄水印照片
    private void startWaterCameraActivity(int requestCode) {
        // Repeats submit's material and quantity checks, because those values are stamped onto the
        // photo. Customer name and phone are checked only for the gift type.
        if (selectedMaterial == null) {
            showShort("请选择物资");
            return;
        }
        if (mNum <= 0) {
            showShort("请选择领取数量");
            return;
        }
        String cName = getTextString(etMemberName);
        String cMobile = getTextString(etMobile);
        if (mType == TYPE_GIVE_CUSTOMER && (StringUtils.isEmpty(cName) || StringUtils.isEmpty(cMobile))) {
            showShort("请填写客户信息");
            return;
        }
        // 发送消息到照片页面
        List<WaterCameraItem> list = new ArrayList<>();
        if (mType == TYPE_GIVE_CUSTOMER) {
            list.add(new WaterCameraItem("赠送客户"));
        } else {
            list.add(new WaterCameraItem("水站自用"));
        }
        list.add(new WaterCameraItem("产品名称", selectedMaterial.getGoodsName()));
        list.add(new WaterCameraItem("产品数量", String.valueOf(mNum)));
        if (mType == TYPE_GIVE_CUSTOMER) {
            list.add(new WaterCameraItem("客户名称", cName));
            list.add(new WaterCameraItem("客户电话", cMobile));
        }

        // Posted sticky so WaterCameraActivity can still receive the items after it starts and
        // registers. Items are the type label, product name and quantity, plus customer name and
        // phone for gifts.
        EventBus.getDefault().postSticky(new WaterCameraEvent(list));
        Intent intent = WaterCameraActivity.createIntent(getThis(), requestCode);
        activityResultLauncher.launch(intent);
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * registerForActivityResult requires. The callback only logs the returned bitmap; imgFile is
     * filled by onWaterCameraResultEvent instead.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Bitmap bitmap = result.getData().getParcelableExtra("imgFile");
            Timber.i("imgFile: " + bitmap);
        }
    });

    /**
     * Current watermark photo, where null means none. It is set by the result event and cleared by
     * the delete button or by switching to self-use.
     */
    private Bitmap imgFile;
    //endregion
}
