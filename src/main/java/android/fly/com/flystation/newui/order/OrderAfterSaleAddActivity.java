/*
 * Collects an after-sale service record for one station product and submits it to the server.
 * Products are loaded when the views are set up. The user then fills the form through list
 * dialogs, a trace-code scan and up to three photos. Photos come back as bitmaps through an
 * EventBus event and are kept in three slots. The submit step validates the form in a fixed order,
 * Base64-encodes the photos, asks for confirmation and sends everything through StationModel. It
 * ends the screen with RESULT_OK only when the server reports success.
 */
package android.fly.com.flystation.newui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.fly.com.flystation.util.SourceCodeHelper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Choice state is held in index fields that start at -1, meaning nothing has been chosen yet. The
 * same fields are passed back to each list dialog as its preselected row, so reopening a dialog
 * highlights the earlier choice.
 */
public class OrderAfterSaleAddActivity extends BaseActivity {

    //<!-- 商品 -->
    private SettingBar sbProduct;
    //<!-- 是否开封 -->
    private SettingBar sbIsUsed;
    //<!-- 是否取回 -->
    private SettingBar sbIsReturn;
    //<!-- 是否换桶 -->
    private SettingBar sbIsReplace;
    //<!-- 漏水 -->
    private SettingBar sbIsLeakage;
    //<!-- 问题 -->
    private SettingBar sbProblem;
    //<!--  问题图片 -->
    private ImageView ivImage1, ivImage2, ivImage3;
    /**
     * Each delete icon is shown only while its photo slot holds a bitmap. Tapping it clears the
     * slot and puts back the add placeholder.
     */
    private ImageView ivImage1Delete, ivImage2Delete, ivImage3Delete;
    //<!-- 联系方式 -->
    private AppCompatEditText etCustomMobile;
    //<!-- 溯源码 -->
    private TextView tvSourceCode;
    /**
     * Visible only after a successful scan. Tapping it clears the code and hides itself again.
     */
    private ImageView ivDeleteSourceCode;
    private TextView tvScanSourceCode;
    //<!-- 客户地址 -->
    private EditText etAddress;
    //<!-- 订单号码 -->
    private EditText etOrderNum;
    //<!-- 备注 -->
    private EditText etMark;
    //<!-- 提交 -->
    private Button btnSubmit;

    private LinearLayout llMain;
    /**
     * Permission explanation popup. It is built lazily on the first scan tap and kept, because
     * isDestroyOnDismiss(false) lets the same instance be shown again.
     */
    private BasePopupView popupView;

    /**
     * Photo slots filled by onWaterCameraResultEvent. A null slot is skipped at submit, and at
     * least one slot must be non-null to submit.
     */
    private Bitmap imgFile1, imgFile2, imgFile3;
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * Filled only when loadProduct gets a successful response. It stays null until then, and the
     * product dialog receives whatever value it holds when opened.
     */
    private List<StationProduct> mStationProducts;
    private StationProduct mStationProduct;

    /**
     * Index 0 is the "no" label and index 1 is the "yes" label. Submit sends isReturn and
     * isReplace as these raw indices, so "no" becomes 0 and "yes" becomes 1.
     */
    private final String[] HAS_TYPE = {"否", "是"};
    /**
     * Position 0 is the leak problem. Selecting it hides the separate leakage row, and submit
     * matches on this exact text to force isLeakage to 1.
     */
    private final String[] PROBLEM_TYPE = {"漏水", "口感不好", "有异味","有蚊虫", "其他"};

    /**
     * Values passed to the camera screen. They equal the tags 1, 2 and 3 that
     * onWaterCameraResultEvent uses to pick a photo slot.
     */
    private final int IMAGE_TYPE_ONE = 1, IMAGE_TYPE_TWO = 2, IMAGE_TYPE_THREE = 3;

    private int mSelectIsLeakage = -1, mSelectIsUsed = -1, mSelectIsReturn = -1, mSelectIsReplace = -1, mSelectProblem = -1;
    private String mSelectProblemText;

    private SourceCodeHelper sourceCodeHelper;
    /**
     * Passed as the reserve argument of startScan. onSuccess ignores results whose reserve
     * differs, so only scans started from this screen update the code.
     */
    private final String RESERVE_FOR_SCAN = "RESERVE_FOR_SCAN";

    /**
     * Null until a scan succeeds and set to an empty string by the delete icon. Submit sends it in
     * either state, because a trace code is not required.
     */
    private String mSourceCode;

    /**
     * Uses request code 0. The caller gets RESULT_OK only after a successful submit.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OrderAfterSaleAddActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The camera result only logs the bitmap. The photo actually shown and submitted is taken from
     * the WaterCameraResultEvent handler below.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Bitmap imgFile = result.getData().getParcelableExtra("imgFile");
                    Timber.i("imgFile: %s", imgFile);
                }
            });

    /**
     * Runs on the main thread because it touches views. The event tag picks the slot, so tag 2
     * fills imgFile2 and shows its delete icon. Any tag other than 1, 2 or 3 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.e("onWaterCameraResultEvent: " + event.getTag());
        Bitmap bitmap = event.getBitmap();
        if (event.getTag() == 1) {
            imgFile1 = bitmap;
            ivImage1Delete.setVisibility(View.VISIBLE);
            showImage(ivImage1, imgFile1);
        } else if (event.getTag() == 2) {
            imgFile2 = bitmap;
            ivImage2Delete.setVisibility(View.VISIBLE);
            showImage(ivImage2, imgFile2);
        } else if (event.getTag() == 3) {
            imgFile3 = bitmap;
            ivImage3Delete.setVisibility(View.VISIBLE);
            showImage(ivImage3, imgFile3);
        }
    }

    private void showImage(ImageView iv, Bitmap bitmap) {
        ImageLoader.with(this)
                .load(bitmap)
                .into(iv);
    }

    @Override
    protected String getNavTitle() {
        return "添加售后服务记录";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_after_sale_add;
    }

    /**
     * Order matters only loosely. loadProduct starts an async request that later fills
     * mStationProducts. initListener's scan click reads sourceCodeHelper when tapped, so
     * initScanCode only needs to run before the first tap.
     */
    @Override
    protected void initViews() {
        sbProduct = findViewById(R.id.sbProduct);
        sbIsUsed = findViewById(R.id.sbIsUsed);
        sbIsReturn = findViewById(R.id.sbIsReturn);
        sbIsReplace = findViewById(R.id.sbIsReplace);
        sbProblem = findViewById(R.id.sbProblem);
        sbIsLeakage = findViewById(R.id.sbIsLeakage);

        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        ivImage3 = findViewById(R.id.ivImage3);

        ivImage1Delete = findViewById(R.id.ivImage1Delete);
        ivImage2Delete = findViewById(R.id.ivImage2Delete);
        ivImage3Delete = findViewById(R.id.ivImage3Delete);

        etCustomMobile = findViewById(R.id.etCustomMobile);
        tvSourceCode = findViewById(R.id.tvSourceCode);
        ivDeleteSourceCode = findViewById(R.id.ivDeleteSourceCode);
        tvScanSourceCode = findViewById(R.id.tvScanSourceCode);
        etAddress = findViewById(R.id.etAddress);
        etOrderNum = findViewById(R.id.etOrderNum);
        etMark = findViewById(R.id.etMark);
        btnSubmit = findViewById(R.id.btnSubmit);

        loadProduct();

        initListener();
        initScanCode();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The helper is created in initScanCode, so it may be null if that never ran. It is
        // unregistered before the base class tears down.
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
        super.onDestroy();
    }

    private void initListener() {
        sbProduct.setOnClickListener(view -> showProductSelectDialog());

        sbIsUsed.setOnClickListener(view -> showIsUsedSelectDialog());

        sbIsReturn.setOnClickListener(view -> showIsReturnSelectDialog());

        sbIsReplace.setOnClickListener(view -> showIsReplaceSelectDialog());

        sbProblem.setOnClickListener(view -> showProductProblemSelectDialog());

        sbIsLeakage.setOnClickListener(view -> showIsLeakageSelectDialog());

        // The three image views start the camera with their own slot number. The request is
        // refused until a product has been chosen.
        ivImage1.setOnClickListener(view -> startWaterCameraActivity(IMAGE_TYPE_ONE));

        ivImage2.setOnClickListener(view -> startWaterCameraActivity(IMAGE_TYPE_TWO));

        ivImage3.setOnClickListener(view -> startWaterCameraActivity(IMAGE_TYPE_THREE));

        tvScanSourceCode.setOnClickListener(view -> {
            Timber.e("tvGoodsAdd");
            KeyboardUtils.hideSoftInput(view);

            // The explanation popup is created once and anchored to the scan button.
            if (popupView == null) {
                popupView = new XPopup.Builder(getThis())
                        .atView(view)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getThis(),
                                "相机权限和媒体访问权限使用说明",
                                "用于扫描溯源码、本地获取图片识别溯源码等场景"));
            }

            //没有权限就展示该提示的弹窗
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                // The popup shows only when permission is missing, but the request callback
                // dismisses it in every case. This keeps it from staying on screen after the
                // system dialog closes.
                popupView.show();
            }

            PermissionX.init(this)
                    .permissions(PermissionHelper.getScanPermission())
                    .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                        scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消");
                    }).onForwardToSettings((scope, deniedList) -> {
                scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消");
            }).request((allGranted, grantedList, deniedList) -> {
                popupView.dismiss();
                if (allGranted) {
                    // The scan starts only when every requested permission is granted. If any is
                    // denied, the popup is dismissed and nothing else happens.
                    sourceCodeHelper.startScan(view, getThis(), RESERVE_FOR_SCAN);
                }
            });
        });

        ivDeleteSourceCode.setOnClickListener(view -> {
            tvSourceCode.setText("点击上方按钮扫溯源码");
            // Reset to an empty string rather than null. Submit then sends an empty code.
            mSourceCode = "";
            ivDeleteSourceCode.setVisibility(View.GONE);
        });

        ivImage1Delete.setOnClickListener(view -> {
            imgFile1 = null;
            ivImage1.setImageResource(R.mipmap.icon_add);
            ivImage1Delete.setVisibility(View.GONE);
        });

        ivImage2Delete.setOnClickListener(view -> {
            imgFile2 = null;
            ivImage2.setImageResource(R.mipmap.icon_add);
            ivImage2Delete.setVisibility(View.GONE);
        });

        ivImage3Delete.setOnClickListener(view -> {
            imgFile3 = null;
            ivImage3.setImageResource(R.mipmap.icon_add);
            ivImage3Delete.setVisibility(View.GONE);
        });

        btnSubmit.setOnClickListener(view -> {
            submit();
        });

    }

    private void initScanCode() {
        // Single-shot scanning. On failure the listener shows the message and calls scanError so
        // the helper can recover.
        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(false)
                .setTag("OrderAfterSaleAddFragment")
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
                    @Override
                    public void onFail(String message) {
                        Timber.e("OnSourceCodeScanListener:" + message);
                        showShort(message);
                        sourceCodeHelper.scanError();
                    }

                    @Override
                    public void onSuccess(String url, String sourceCode, String reserve) {
                        // Results tagged with another reserve value are dropped, so the label, the
                        // stored code and the delete icon change only for this screen's own scans.
                        if (StringUtils.equals(reserve, RESERVE_FOR_SCAN)) {
                            tvSourceCode.setText(sourceCode);
                            mSourceCode = sourceCode;
                            ivDeleteSourceCode.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Every new problem choice clears the earlier leakage answer. This stops a stale answer from
     * surviving a switch between problems. Position 0, the leak problem, hides the leakage row.
     * Any other position shows it and requires a fresh answer before submit.
     */
    private void showProductProblemSelectDialog() {
        new XPopup.Builder(getThis())
                .asCenterList("请选择产品质量问题", PROBLEM_TYPE, null, mSelectProblem, (position, text) -> {
                    sbProblem.setRightText(text);
                    mSelectProblem = position;
                    mSelectProblemText = text;
                    mSelectIsLeakage = -1;
                    sbIsLeakage.setRightText("请选择产品是否漏水");
                    if (position == 0) {
                        sbIsLeakage.setVisibility(View.GONE);
                    } else {
                        sbIsLeakage.setVisibility(View.VISIBLE);
                    }
                })
                .show();

    }

    private void showIsReplaceSelectDialog() {
        new XPopup.Builder(getThis())
                .asCenterList("请选择是否换桶", HAS_TYPE, null, mSelectIsReplace, (position, text) -> {
                    sbIsReplace.setRightText(text);
                    mSelectIsReplace = position;
                })
                .show();
    }

    private void showIsLeakageSelectDialog() {
        new XPopup.Builder(getThis())
                .asCenterList("请选择是否漏水", HAS_TYPE, null, mSelectIsLeakage, (position, text) -> {
                    sbIsLeakage.setRightText(text);
                    mSelectIsLeakage = position;
                })
                .show();
    }

    private void showIsReturnSelectDialog() {
        new XPopup.Builder(getThis())
                .asCenterList("请选择是否退桶", HAS_TYPE, null, mSelectIsReturn, (position, text) -> {
                    sbIsReturn.setRightText(text);
                    mSelectIsReturn = position;
                })
                .show();
    }

    private void showIsUsedSelectDialog() {
        new XPopup.Builder(getThis())
                .asCenterList("请选择是否开封", HAS_TYPE, null, mSelectIsUsed, (position, text) -> {
                    sbIsUsed.setRightText(text);
                    mSelectIsUsed = position;
                })
                .show();
    }

    /**
     * Allows zero or one selection. An empty result clears the chosen product and restores the
     * prompt. A non-empty result keeps the last value iterated, which with a maximum of one is the
     * only one.
     */
    private void showProductSelectDialog() {
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((dialog, mSingleSelects) -> {
                    Timber.i("SingleSelectDialog:%s", mSingleSelects.isEmpty());
                    if (mSingleSelects.isEmpty()) {
                        mStationProduct = null;
                        sbProduct.setRightText("请选择问题产品");
                    } else {
                        for (StationProduct item : mSingleSelects.values()) {
                            mStationProduct = item;
                            sbProduct.setRightText(item.getName());
                            Timber.i("SingleSelectDialog:%s", item);
                        }
                    }
                })
                .show(getSupportFragmentManager(), "StationProductSelectDialog");
    }

    /**
     * Checks run in order and stop at the first failure: product, opened, returned, replaced,
     * problem, then leakage, and finally at least one photo. Only the first missing field is
     * reported.
     */
    private void submit() {
        if (mStationProduct == null) {
            showShort("请选择问题产品");
            return;
        }
        if (mSelectIsUsed == -1) {
            showShort("请选择是否开封");
            return;
        }
        if (mSelectIsReturn == -1) {
            showShort("请选择是否取回问题产品");
            return;
        }
        if (mSelectIsReplace == -1) {
            showShort("请选择是否为客户更换产品");
            return;
        }
        if (StringUtils.isEmpty(mSelectProblemText)) {
            showShort("请选择产品质量问题");
            return;
        }
        if (!StringUtils.equals("漏水", mSelectProblemText) && mSelectIsLeakage == -1) {
            showShort("请选择产品是否漏水");
            return;
        }

        // isReturn and isReplace are sent as the raw HAS_TYPE index. isLeakage is either the
        // forced value 1 or the user's index.
        int isOpened = mSelectIsUsed == 0 ? 1 : 0;
        int isReturn = mSelectIsReturn;
        // Choosing the "漏水" problem hides the leakage row and forces isLeakage to 1. For any other
        // problem the leakage choice is checked above before submit.
        int isLeakage = StringUtils.equals("漏水", mSelectProblemText) ? 1 : mSelectIsLeakage;
        int isReplace = mSelectIsReplace;

        if (imgFile1 == null && imgFile2 == null && imgFile3 == null) {
            showShort("请至少添加一张图片");
            return;
        }

        // Only filled slots are encoded, in slot order, so gaps close up. With photos in slots 1
        // and 3, the list holds two strings: slot 1 first, then slot 3. Encoding happens before
        // the confirmation dialog, so cancelling discards this work.
        List<String> imageList = new ArrayList<>();
        if (imgFile1 != null) {
            imageList.add(BitmapUtils.bitmapToBase64(imgFile1));
        }
        if (imgFile2 != null) {
            imageList.add(BitmapUtils.bitmapToBase64(imgFile2));
        }
        if (imgFile3 != null) {
            imageList.add(BitmapUtils.bitmapToBase64(imgFile3));
        }


        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("确定提交数据吗")
                .setPositive(dialog -> {
                    // The loading popup blocks back presses until onFinish hides it.
                    showConfirmLoading();
                    StationModel.getInstance()
                            .addMemberAfterService(mStationProduct.getId(), 1, mSelectProblemText, isOpened, isReturn, isLeakage, isReplace, getTextString(etMark), mSourceCode, getTextString(etCustomMobile), getTextString(etAddress),
                                    getTextString(etOrderNum), imageList)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The subscription is handed to the activity's disposable
                                    // tracking so it can be ended with the activity.
                                    OrderAfterSaleAddActivity.this.addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    OrderAfterSaleAddActivity.this.hideConfirmLoading();
                                }

                                @Override
                                public void onNext(String returnValue) {
                                    try {
                                        // Success sets RESULT_OK for the caller of start and
                                        // closes the screen. A not-logged-in response goes to
                                        // noLoginCheck. Any other failure shows the server
                                        // message, and a parse failure shows the parse-failure
                                        // notice.
                                        CommonResult result = JSON.parseObject(returnValue, CommonResult.class);
                                        if (result.isSuccess()) {
                                            showShort("提交成功");
                                            OrderAfterSaleAddActivity.this.setResult(RESULT_OK, new Intent());
                                            OrderAfterSaleAddActivity.this.finish();
                                        } else if (result.isNoLogin()) {
                                            OrderAfterSaleAddActivity.this.noLoginCheck();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        OrderAfterSaleAddActivity.this.showParseFail();
                                    }
                                }
                            });
                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * Only a successful response replaces mStationProducts. A not-logged-in result goes to
     * noLoginCheck, and other failures leave the list unchanged, so the product dialog may receive
     * null.
     */
    public void loadProduct() {
        OrderModel.getInstance()
                .getCollectionInfoData(getStationID()).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                OrderAfterSaleAddActivity.this.addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    CollectionInfoDataResult result = JSON.parseObject(s, CollectionInfoDataResult.class);
                    if (result.isSuccess()) {
                        mStationProducts = result.getData();
                    } else if (result.isNoLogin()) {
                        OrderAfterSaleAddActivity.this.noLoginCheck();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    OrderAfterSaleAddActivity.this.showParseFail();
                }
            }
        });
    }

    private void startWaterCameraActivity(int imageType) {
        // A product is required first, because its name is the only item sent to the camera
        // screen.
        if (mStationProduct == null) {
            showShort("请选择问题产品");
            return;
        }
        // The event is posted sticky before launching, so a subscriber that registers after the
        // camera screen starts still receives the latest event.
        EventBus.getDefault().postSticky(createWaterCameraEvent(mStationProduct));
        activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis(), imageType));
    }

    private WaterCameraEvent createWaterCameraEvent(StationProduct stationProduct) {
        List<WaterCameraItem> waterCameraItems = new ArrayList<>();
        waterCameraItems.add(new WaterCameraItem(stationProduct.getName()));
        return new WaterCameraEvent(waterCameraItems);
    }

    /**
     * The popup is built and shown on first use and reused afterwards. The style is set again
     * before each show so every submit shows the progress-bar look.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideConfirmLoading() {
        // Null when no submit has started yet, so hiding is then a no-op.
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

}
