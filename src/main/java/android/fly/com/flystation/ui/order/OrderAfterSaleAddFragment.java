/*
 * Lets a station user file an after-sales service record for a problem product: a product chosen
 * from a list loaded at start-up, several yes/no answers, a quality problem, up to three photos,
 * an optional scanned source code and free-text contact fields. initViews loads the product list,
 * wires every row and image to a dialog or the camera, and builds the scan helper. Dialog
 * callbacks and event handlers store their answers in the mSelect*, mStationProduct, mSourceCode
 * and imgFile* fields. submit reads those fields, checks them in a fixed order, encodes the photos
 * and, after confirmation, posts everything through StationModel.
 */
package android.fly.com.flystation.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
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
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.fly.com.flystation.util.SourceCodeHelper;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OrderAfterSaleAddFragment extends BaseFragment {

    /**
     * Options for every yes/no dialog; the chosen index (0 = "否", 1 = "是") is stored in the
     * matching mSelect* field and, apart from isUsed, sent as-is.
     */
    private final String[] HAS_TYPE = {"否", "是"};
    /**
     * Problem options; index 0 ("漏水") is the one that hides the leakage row and forces leakage to
     * 1 on submit.
     */
    private final String[] PROBLEM_TYPE = {"漏水", "口感不好", "有异味", "有蚊虫", "其他"};
    /**
     * Slot tags passed to the camera screen and matched again in onWaterCameraResultEvent to
     * decide which of the three photo slots gets the bitmap.
     */
    private final int IMAGE_TYPE_ONE = 1;
    private final int IMAGE_TYPE_TWO = 2;
    private final int IMAGE_TYPE_THREE = 3;
    private Button btnSubmit;
    private ImageView ivImage1;
    private ImageView ivImage2;
    private ImageView ivImage3;
    private ImageView ivImage1Delete;
    private ImageView ivImage2Delete;
    private ImageView ivImage3Delete;
    private TextView tvSourceCode;
    private EditText etAddress;
    private EditText etOrderNum;
    private EditText etMark;
    private ImageView ivDeleteSourceCode;
    private TextView tvScanSourceCode;
    private AppCompatEditText etCustomMobile;
    private LinearLayout llMain;
    private SettingBar sbProduct;
    private List<StationProduct> mStationProducts;
    private StationProduct mStationProduct;
    private SettingBar sbIsUsed;
    private SettingBar sbIsReturn;
    private SettingBar sbIsReplace;
    private SettingBar sbProblem;
    private SettingBar sbIsLeakage;
    /**
     * Captured photos per slot; null means the slot is empty, and submit needs at least one
     * non-null.
     */
    private Bitmap imgFile1;
    private Bitmap imgFile2;
    private Bitmap imgFile3;

    /**
     * Each -1 marks a question not yet answered; submit rejects -1 for every question except
     * leakage when the problem is "漏水".
     */
    private int mSelectIsLeakage = -1;
    private int mSelectIsUsed = -1;
    private int mSelectIsReturn = -1;
    private int mSelectIsReplace = -1;
    private int mSelectProblem = -1;
    /**
     * Stays null until a scan succeeds and becomes an empty string when cleared, so submit can
     * send either for "no code".
     */
    private String mSourceCode;
    /**
     * Problem text that is sent and also compared with "漏水" in submit, so it must hold the exact
     * option text.
     */
    private String mSelectProblemText;
    private SourceCodeHelper sourceCodeHelper;
    /**
     * Permission explanation popup, built once on first scan tap and kept for reuse since it is
     * only hidden on dismiss.
     */
    private BasePopupView popupView;
    /**
     * Registered at field initialisation because the launcher must exist before the fragment is
     * started; the returned bitmap is only logged, and the photo slots are filled from
     * onWaterCameraResultEvent instead.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Bitmap imgFile = result.getData().getParcelableExtra("imgFile");
            Timber.i("imgFile: " + imgFile);
        }
    });

    public static OrderAfterSaleAddFragment newInstance() {
        Bundle args = new Bundle();
        OrderAfterSaleAddFragment fragment = new OrderAfterSaleAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread, so the image views can be touched directly; this relies on
     * useEventBus returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.e("onWaterCameraResultEvent: " + event.getTag());
        Bitmap imgFile = event.getBitmap();
        // A tag outside 1 to 3 matches no branch and the bitmap is dropped without changing any
        // slot.
        int tag = event.getTag();
        if (tag == IMAGE_TYPE_ONE) {
            imgFile1 = imgFile;
            ivImage1Delete.setVisibility(View.VISIBLE);
            showImage(ivImage1, imgFile);
        } else if (tag == IMAGE_TYPE_TWO) {
            imgFile2 = imgFile;
            ivImage2Delete.setVisibility(View.VISIBLE);
            showImage(ivImage2, imgFile);
        } else if (tag == IMAGE_TYPE_THREE) {
            imgFile3 = imgFile;
            ivImage3Delete.setVisibility(View.VISIBLE);
            showImage(ivImage3, imgFile);
        }
    }

    /**
     * Loads the in-memory bitmap into the slot's image view, replacing the add placeholder.
     */
    private void showImage(ImageView view, Bitmap imgFile) {
        ImageLoader.with(this).load(imgFile).into(view);
    }

    @Override
    protected void initViews(View view) {
        llMain = findViewById(R.id.llMain);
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

        // An empty listener still makes the root layout clickable, so taps on blank areas are
        // consumed there.
        llMain.setOnClickListener(v -> {
        });

        // The product list is requested at once so it is usually ready before the product dialog
        // opens; until the reply arrives mStationProducts is null.
        loadProduct();
        initListener();

        // 扫码装置
        initScanCode();
    }

    /**
     * Releases the scan helper together with the view, since its listener writes into this view's
     * widgets.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
    }

    /**
     * Wires each row and image; everything here only reads or writes fields, so the order of
     * registration does not matter.
     */
    private void initListener() {
        sbProduct.setOnClickListener(v -> {
            showProductSelectDialog();
        });
        sbIsUsed.setOnClickListener(v -> {
            showIsUsedSelectDialog();
        });

        sbIsReturn.setOnClickListener(v -> {
            showIsReturnSelectDialog();
        });

        sbIsReplace.setOnClickListener(v -> {
            showIsReplaceSelectDialog();
        });

        sbProblem.setOnClickListener(v -> {
            showProductProblemSelectDialog();
        });

        sbIsLeakage.setOnClickListener(v -> {
            showIsLeakageSelectDialog();
        });

        ivImage1.setOnClickListener(v -> {
            startWaterCameraActivity(IMAGE_TYPE_ONE);
        });

        ivImage2.setOnClickListener(v -> {
            startWaterCameraActivity(IMAGE_TYPE_TWO);
        });

        ivImage3.setOnClickListener(v -> {
            startWaterCameraActivity(IMAGE_TYPE_THREE);
        });

        tvScanSourceCode.setOnClickListener(v -> {
            Timber.e("tvGoodsAdd");
            // Closes the keyboard first so it does not stay over the scan screen or the permission
            // popup.
            KeyboardUtils.hideSoftInput(v);
            if (popupView == null) {
                popupView = new XPopup.Builder(getContext())
                        .atView(getView())
                        // false表示不移除，只是隐藏，下次显示的时候会直接显示而不再从创建
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明", "用于扫描溯源码、本地获取图片识别溯源码等场景"));
            }
            // 检查权限
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                // The explanation popup appears only while the scan permissions are missing; the
                // PermissionX request below still runs every time.
                popupView.show();
            }

            PermissionX.init(this)
                    .permissions(PermissionHelper.getScanPermission())
                    .onExplainRequestReason((scope, deniedList, b) -> {
                        scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消");
                    }).onForwardToSettings((scope, deniedList) -> {
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消");
                    }).request((allGranted, grantedList, deniedList) -> {
                        // Dismissed in every outcome, granted or not, so the explanation never
                        // stays on screen after the system prompt ends.
                        popupView.dismiss();
                        if (allGranted) {
                            // 执行相关操作
                            sourceCodeHelper.startScan(v, getThis());
                        }
                    });
        });

        // Resets the label to its prompt, clears the stored code to an empty string and hides this
        // button until the next successful scan.
        ivDeleteSourceCode.setOnClickListener(v -> {
            tvSourceCode.setText("点击上方按钮扫溯源码");
            mSourceCode = "";
            ivDeleteSourceCode.setVisibility(View.GONE);
        });

        // Clearing a slot nulls its bitmap, so submit skips it, restores the add placeholder and
        // hides the delete button.
        ivImage1Delete.setOnClickListener(v -> {
            imgFile1 = null;
            ivImage1.setImageResource(R.mipmap.icon_add);
            ivImage1Delete.setVisibility(View.GONE);
        });

        ivImage2Delete.setOnClickListener(v -> {
            imgFile2 = null;
            ivImage2.setImageResource(R.mipmap.icon_add);
            ivImage2Delete.setVisibility(View.GONE);
        });

        ivImage3Delete.setOnClickListener(v -> {
            imgFile3 = null;
            ivImage3.setImageResource(R.mipmap.icon_add);
            ivImage3Delete.setVisibility(View.GONE);
        });

        btnSubmit.setOnClickListener(v -> {
            // 提交
            submit();
        });
    }

    // 扫码装置
    private void initScanCode() {
        // Single-shot scanning: each start yields one code or one failure, and the result is
        // written straight into tvSourceCode, mSourceCode and the delete button.
        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(false)
                .setTag("OrderAfterSaleAddFragment")
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
                    @Override
                    public void onFail(String errorMsg) {
                        Timber.e("OnSourceCodeScanListener:" + errorMsg);
                        showShort(errorMsg);
                        // 异常，不再重复扫码
                        sourceCodeHelper.scanError();
                    }

                    @Override
                    public void onSuccess(String type, String code, String source) {
                        // 获取到源码
                        tvSourceCode.setText(code);
                        mSourceCode = code;
                        ivDeleteSourceCode.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Each new problem choice resets the leakage answer to -1 and its label, so a leakage answer
     * from an earlier choice never carries over. Picking "其他" (position 4) shows the row and
     * submit then needs an answer; picking "漏水" (position 0) hides it.
     */
    private void showProductProblemSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择产品质量问题", PROBLEM_TYPE,
                        null
                        , mSelectProblem,
                        (position, text) -> {
                            sbProblem.setRightText(text);
                            mSelectProblem = position;
                            mSelectProblemText = text;
                            mSelectIsLeakage = -1;
                            sbIsLeakage.setRightText("请选择产品是否漏水");
                            // 0: "漏水"
                            if (position == 0) {
                                sbIsLeakage.setVisibility(View.GONE);
                            } else {
                                sbIsLeakage.setVisibility(View.VISIBLE);
                            }
                        })
                .show();
    }

    /**
     * Same pattern as the other yes/no rows: the label shows the option text and the index goes
     * into mSelectIsReplace for submit.
     */
    private void showIsReplaceSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择是否换桶", HAS_TYPE,
                        null
                        , mSelectIsReplace,
                        (position, text) -> {
                            sbIsReplace.setRightText(text);
                            mSelectIsReplace = position;
                        })
                .show();
    }

    private void showIsLeakageSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择是否漏水", HAS_TYPE,
                        null
                        , mSelectIsLeakage,
                        (position, text) -> {
                            sbIsLeakage.setRightText(text);
                            mSelectIsLeakage = position;
                        })
                .show();
    }

    private void showIsReturnSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择是否退桶", HAS_TYPE,
                        null
                        , mSelectIsReturn,
                        (position, text) -> {
                            sbIsReturn.setRightText(text);
                            mSelectIsReturn = position;
                        })
                .show();
    }

    private void showIsUsedSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择是否开封", HAS_TYPE,
                        null
                        , mSelectIsUsed,
                        (position, text) -> {
                            sbIsUsed.setRightText(text);
                            mSelectIsUsed = position;
                        })
                .show();
    }

    /**
     * Single selection with zero allowed: an empty result clears the product, otherwise the one
     * selected value becomes mStationProduct. The list passed in is whatever loadProduct has
     * stored so far, possibly null.
     */
    private void showProductSelectDialog() {
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((dialog, selected) -> {
                    Timber.i("SingleSelectDialog:%s", selected.isEmpty());
                    if (selected.isEmpty()) {
                        // 未选
                        mStationProduct = null;
                        sbProduct.setRightText("请选择问题产品");
                    } else {
                        // With at most one selection the loop runs once; if more were returned,
                        // the last value would win.
                        for (StationProduct p : selected.values()) {
                            mStationProduct = p;
                            sbProduct.setRightText(p.getName());
                            Timber.i("SingleSelectDialog:%s", p);
                        }
                    }
                }).show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own message: product,
     * opened, returned, replaced, problem, leakage when needed, then photos.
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
        // An empty problem text means the problem dialog has not been answered yet.
        if (StringUtils.isEmpty(mSelectProblemText)) {
            showShort("请选择产品质量问题");
            return;
        }
        if (!StringUtils.equals("漏水", mSelectProblemText) && mSelectIsLeakage == -1) {
            showShort("请选择产品是否漏水");
            return;
        }
        // The opened answer is inverted while the return, leakage and replace indices are sent as
        // they are.
        int isUsed = mSelectIsUsed == 0 ? 1 : 0;
        int isReturn = mSelectIsReturn;
        // Picking "漏水" hides the leakage row and leaves mSelectIsLeakage at -1, so leakage is
        // forced to 1 here. For any other problem, the leakage answer is checked above before
        // submit.
        int isLeakage = StringUtils.equals("漏水", mSelectProblemText) ? 1 : mSelectIsLeakage;
        int isReplace = mSelectIsReplace;
        // The photo check runs after the leakage derivation, so a form with no photos only reports
        // this once every question is answered.
        if (imgFile1 == null && imgFile2 == null && imgFile3 == null) {
            showShort("请至少添加一张图片");
            return;
        }

        // Slots are encoded in order 1, 2, 3, skipping empty ones; with only slots 2 and 3 filled
        // the list has two strings, slot 2 first. Encoding happens before the confirm dialog, so
        // cancelling discards this work.
        List<String> images = new ArrayList<>();
        if (imgFile1 != null) {
            images.add(BitmapUtils.bitmapToBase64(imgFile1));
        }
        if (imgFile2 != null) {
            images.add(BitmapUtils.bitmapToBase64(imgFile2));
        }
        if (imgFile3 != null) {
            images.add(BitmapUtils.bitmapToBase64(imgFile3));
        }

        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("确定提交数据吗")
                .setPositive(dialog -> {
                    // The loading popup cannot be closed with Back, so it stays up until the reply
                    // callback hides it.
                    showConfirmLoading();
                    StationModel.getInstance().addMemberAfterService(
                            mStationProduct.getId(),
                            1,
                            mSelectProblemText,
                            isUsed,
                            isReturn,
                            isLeakage,
                            isReplace,
                            getTextString(etMark),
                            mSourceCode,
                            getTextString(etCustomMobile),
                            getTextString(etAddress),
                            getTextString(etOrderNum),
                            images,
                            res -> {
                                hideConfirmLoading();
                                // An empty reply is treated as a network failure; anything else is
                                // parsed as a CommonResult.
                                if (StringUtils.isEmpty(res)) {
                                    showNetworkFail();
                                } else {
                                    CommonResult result = JSON.parseObject(res, CommonResult.class);
                                    if (result.isSuccess()) {
                                        showShort("提交成功");
                                        // 表示添加成功
                                        getParentFragmentManager().setFragmentResult("RESULT_KEY_ADD_SUCCESS", new Bundle());
                                        closeFragment();
                                    } else if (result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
                                    }
                                }
                            }
                    );

                }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Public so the list can be loaded again from outside; on a failure that is not a login
     * problem the old list is kept and nothing is shown.
     */
    public void loadProduct() {
        // 加载数据
        OrderModel.getInstance().getCollectionInfoData(MyApplication.getInstance().getStationID(), s -> {
            if (StringUtils.isEmpty(s)) {
                showNetworkFail();
            } else {
                CollectionInfoDataResult result = JSON.parseObject(s, CollectionInfoDataResult.class);
                if (result.isSuccess()) {
                    mStationProducts = result.getData();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                }
            }
        });
    }

    /**
     * Photos require a product because the camera screen is fed the product name; without one the
     * user is told to pick a product first.
     */
    private void startWaterCameraActivity(int tag) {
        if (mStationProduct == null) {
            showShort("请选择问题产品");
            return;
        }

        // Posted sticky before launch so the camera screen can still receive the product data
        // after it registers with EventBus.
        EventBus.getDefault().postSticky(createWaterCameraEvent(mStationProduct));
        // The slot tag travels in the intent so the resulting event names the slot it belongs to.
        activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis(), tag));
    }

    /**
     * Wraps the product name in a one-item list, the form the camera event carries.
     */
    private WaterCameraEvent createWaterCameraEvent(StationProduct p) {
        List<WaterCameraItem> waterCameraItems = new ArrayList<>();
        waterCameraItems.add(new WaterCameraItem(p.getName()));
        return new WaterCameraEvent(waterCameraItems);
    }

    /**
     * Created on first use and then reused for every later submit.
     */
    private LoadingPopupView loadingConfirmPopupView;

    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            // The first build shows the popup already; the show call below then applies to both
            // new and reused instances.
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    // 返回键不可关闭
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        // The style is set again on every show so a reused popup always shows the progress bar.
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Safe to call before any submit: with no popup built yet it does nothing.
     */
    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_after_sale_add;
    }

    @Override
    protected String getTitle() {
        return "添加售后服务记录";
    }

    /**
     * Returning true has this fragment receive WaterCameraResultEvent through its subscriber
     * method.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }
}
