/*
 * Records a credit order for one customer and one station product. Scanning a customer address QR
 * code fetches and fills the customer and address, and a server call loads the station's product
 * list. Two TextWatchers keep mGoodsNum and mEmptyBucketNum in step with their input fields, and
 * displayTips uses these counts to show how many empty buckets are owed or returned. Photos come
 * back either through the water-camera result launcher or through a WaterCameraResultEvent on the
 * EventBus, and a signature comes back from the signing screen. submitSign checks the state for
 * the selected mode, encodes the images as Base64 into a CreditOrderForm and posts it after a
 * confirm dialog. A product must be chosen and the quantity must be above zero before the camera
 * or the signing screen can open.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.Address;
import android.fly.com.flystation.data.Custom;
import android.fly.com.flystation.data.CustomDetails;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.MemberAddressCodeDetailResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.model.form.CreditOrderForm;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.ui.SignActivity;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.StringHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * useEventBus returns true for this fragment, so onWaterCameraResultEvent can receive photos while
 * the fragment is active.
 */
public class ProxyOrderOnCreditNormalFragment extends BaseNewFragment {

    private ImageView iBtnScanCustomAddress;

    private TextView tvCustomerName;
    private TextView tvCustomerAddress;

    private AppCompatButton btnSelectProducts;

    private ImageView btnProductSub;
    private EditText etProductNum;
    private AppCompatImageView btnProductAdd;

    private ImageView btnEmptyBucketSub;
    private EditText etEmptyBucketNum;
    private ImageView btnEmptyBucketAdd;

    private TextView tvTips;
    private EditText etOwnReason;
    private LinearLayout llTips;
    private View vTips;

    private AppCompatButton btnConfirm;

    private RadioGroup rgType;

    private RadioButton rbNormal;

    private LinearLayout llEmptyBucket;

    private TextView tvOld;
    private LinearLayout llOldImages;
    private ImageView ivOldImage1;
    private ImageView ivOldImage2;
    private ImageView ivOldImage3;

    private TextView tvNormal;
    private FrameLayout flNormal;
    private ImageView ivDone;
    private LinearLayout llSignConfirm;
    private ImageView ivSignConfirm;

    private LoadingView loadingView;

    private BasePopupView basePopupView;

    /**
     * The mode is sent as submitType. Normal mode needs an on-site photo and can take a signature.
     * Old mode replaces both with up to three historical ledger photos and hides the empty-bucket
     * input.
     */
    private final int SUBMIT_TYPE_NORMAL = 1;
    private final int SUBMIT_TYPE_OLD = 2;

    /**
     * These tags are passed to WaterCameraActivity and come back as the "flag" extra or the event
     * tag. They decide which bitmap field and which ImageView receive the photo.
     */
    private final int IMAGE_TYPE_DONE = 1;
    private final int IMAGE_TYPE_OLD_ONE = 2;
    private final int IMAGE_TYPE_OLD_TWO = 3;
    private final int IMAGE_TYPE_OLD_THREE = 4;

    /**
     * Both counts mirror their EditText contents through the watchers set up in initEmptyBucket
     * and initGoods. displayTips and the submitted form read these fields, not the text.
     */
    private int mEmptyBucketNum = 0;
    private int mGoodsNum = 0;

    private List<StationProduct> mStationProducts;
    private StationProduct mSelectedStationProduct;
    private Custom mSelectCustom;
    private Address mSelectAddress;
    /**
     * A single Good instance is reused. startWaterCamera overwrites its quantity, id and name on
     * every launch.
     */
    private final Order.Good mGood = new Order.Good();

    /**
     * Each bitmap stays null until a photo or signature arrives, and resetInout sets them back to
     * null. submitSign checks for null to decide what is required and what gets sent.
     */
    private Bitmap mDoneImage;
    private Bitmap mOldImageOne;
    private Bitmap mOldImageTwo;
    private Bitmap mOldImageThree;
    private Bitmap mSignConfirmImage;
    private int mSubmitType = SUBMIT_TYPE_NORMAL;

    /**
     * The scan text is accepted only if it contains a fixed URL prefix. The address code is the
     * text after "Code=", trimmed, and it must be exactly 16 characters long. For example, a code
     * that has 16 characters after trimming goes on to the server lookup, while 15 characters
     * shows the format error.
     */
    private final ActivityResultLauncher<Intent> scanCustomAddressLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    String content = result.getData().getStringExtra("codedContent");
                    Timber.i("onResult:%s", content);
                    // If the content is empty or lacks the prefix, a generic check-the-code
                    // message is shown. No request is made.
                    if (!StringUtils.isEmpty(content) && content.contains("https://wechat.station-app.example/wechat2")) {
                        String addressCodeId = StringHelper.substringAfter(content, "Code=");
                        if (StringUtils.isTrimEmpty(addressCodeId)) {
                            showShort("地址码为空，请检查二维码");
                            return;
                        }
                        addressCodeId = addressCodeId.trim();
                        // The length is measured after trimming, so surrounding spaces in the
                        // scanned text do not cause a rejection.
                        if (StringUtils.length(addressCodeId) != 16) {
                            showShort("地址码格式有误，请检查二维码");
                            return;
                        }
                        getCreditCustomerInfoByAddressCodeId(addressCodeId);
                    } else {
                        showShort("请检查地址码");
                    }
                }
            }
    );

    /**
     * The signing screen returns a file path in the "data" extra. That file is decoded into
     * mSignConfirmImage. The signature is optional at submit, so a missing result leaves the form
     * valid.
     */
    private final ActivityResultLauncher<Intent> customSignLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    Timber.i("onResult:%s", data.getStringExtra("data"));
                    mSignConfirmImage = BitmapFactory.decodeFile(data.getStringExtra("data"));
                    loadImageView(ivSignConfirm, mSignConfirmImage);
                }
            }
    );

    /**
     * Only IMAGE_TYPE_DONE is handled here, using the first URI in the "imgFiles" list. In this
     * class the old-record photos are set only through onWaterCameraResultEvent. The "imgFile"
     * path is read only for logging.
     */
    private final ActivityResultLauncher<Intent> waterCameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    String path = data.getStringExtra("imgFile");
                    int tag = data.getIntExtra("flag", 0);
                    Timber.e(path);
                    List<Uri> urlList = data.getParcelableArrayListExtra("imgFiles");
                    if (CollectionUtils.isNotEmpty(urlList) && tag == IMAGE_TYPE_DONE) {
                        try {
                            // The stream comes from the application content resolver. A
                            // FileNotFoundException is rethrown unchecked, so an unreadable URI
                            // ends the callback with an exception instead of a toast.
                            mDoneImage = BitmapFactory.decodeStream(Utils.getApp().getContentResolver().openInputStream(urlList.get(0)));
                            Timber.e("waterCameraLauncher:" + mDoneImage);
                            loadImageView(ivDone, mDoneImage);
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    Timber.e("waterCameraLauncher:" + tag);
                }
            }
    );

    /**
     * The arguments bundle is empty. The fragment takes no parameters and loads its data itself in
     * initViews.
     */
    public static ProxyOrderOnCreditNormalFragment newInstance() {
        ProxyOrderOnCreditNormalFragment fragment = new ProxyOrderOnCreditNormalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delivered on the main thread, so views can be updated directly. The tag picks which of the
     * four photo slots receives the bitmap. A tag outside the four constants is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Bitmap path = event.getBitmap();
        int tag = event.getTag();
        switch (tag) {
            case IMAGE_TYPE_DONE:
                mDoneImage = path;
                Timber.e("waterCameraLauncher:" + mDoneImage);
                loadImageView(ivDone, mDoneImage);
                break;
            case IMAGE_TYPE_OLD_ONE:
                mOldImageOne = path;
                loadImageView(ivOldImage1, mOldImageOne);
                break;
            case IMAGE_TYPE_OLD_TWO:
                mOldImageTwo = path;
                loadImageView(ivOldImage2, mOldImageTwo);
                break;
            case IMAGE_TYPE_OLD_THREE:
                mOldImageThree = path;
                loadImageView(ivOldImage3, mOldImageThree);
                break;
        }

        Timber.e("waterCameraLauncher:" + tag);
    }

    /**
     * Every captured bitmap and signature is shown through this one helper, which uses the
     * fragment from getThis() as the loading context.
     */
    private void loadImageView(ImageView imageView, Bitmap bitmap) {
        ImageLoader.with(getThis())
                .load(bitmap)
                .into(imageView);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit_normal;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * All views are bound first, then the wiring runs. The listeners are attached, displayTips
     * hides the tips while both counts are still zero, the two watchers are installed and seed
     * their fields with "0", and the product list is requested asynchronously.
     */
    @Override
    protected void initViews(View rootView) {
        iBtnScanCustomAddress = findViewById(R.id.iBtnScanCustomAddress);
        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvCustomerAddress = findViewById(R.id.tvCustomerAddress);

        btnSelectProducts = findViewById(R.id.btnSelectProducts);

        btnProductSub = findViewById(R.id.btnProductSub);
        etProductNum = findViewById(R.id.etProductNum);
        btnProductAdd = findViewById(R.id.btnProductAdd);

        btnEmptyBucketSub = findViewById(R.id.btnEmptyBucketSub);
        etEmptyBucketNum = findViewById(R.id.etEmptyBucketNum);
        btnEmptyBucketAdd = findViewById(R.id.btnEmptyBucketAdd);

        tvTips = findViewById(R.id.tvTips);
        etOwnReason = findViewById(R.id.etOwnReason);
        llTips = findViewById(R.id.llTips);
        vTips = findViewById(R.id.vTips);

        btnConfirm = findViewById(R.id.btnConfirm);

        rgType = findViewById(R.id.rgType);

        rbNormal = findViewById(R.id.rbNormal);

        llEmptyBucket = findViewById(R.id.llEmptyBucket);

        tvOld = findViewById(R.id.tvOld);
        llOldImages = findViewById(R.id.llOldImages);
        ivOldImage1 = findViewById(R.id.ivOldImage1);
        ivOldImage2 = findViewById(R.id.ivOldImage2);
        ivOldImage3 = findViewById(R.id.ivOldImage3);

        tvNormal = findViewById(R.id.tvNormal);
        flNormal = findViewById(R.id.flNormal);
        llSignConfirm = findViewById(R.id.llSignConfirm);
        ivDone = findViewById(R.id.ivDone);
        ivSignConfirm = findViewById(R.id.ivSignConfirm);

        loadingView = findViewById(R.id.LoadingView);
        // The loading text is set once here. submitSign only starts and stops the animation.
        loadingView.setText("正在提交数据...");

        initListener();

        // Both counts are zero at this point, so goodsNum equals bucketNum and the tip row and
        // divider are hidden.
        displayTips(mGoodsNum, mEmptyBucketNum);

        initGoods();

        // The product list arrives later. Until then mStationProducts is null, and the selection
        // dialog receives that null list.
        loadCollectionInfoData();

        initEmptyBucket();
    }

    private void initListener() {
        btnSelectProducts.setOnClickListener(view -> showSelectGoodsDialog());
        iBtnScanCustomAddress.setOnClickListener(this::startScanCustomAddress);
        ivDone.setOnClickListener(view -> startWaterCamera(IMAGE_TYPE_DONE));
        ivOldImage1.setOnClickListener(view -> startWaterCamera(IMAGE_TYPE_OLD_ONE));
        ivOldImage2.setOnClickListener(view -> startWaterCamera(IMAGE_TYPE_OLD_TWO));
        ivOldImage3.setOnClickListener(view -> startWaterCamera(IMAGE_TYPE_OLD_THREE));
        ivSignConfirm.setOnClickListener(view -> startSign());
        // Switching mode changes which section is visible. In normal mode the empty-bucket row is
        // hidden only when a product is selected and its category ID is not 1. Old mode always
        // hides that row and shows the three ledger-photo slots instead.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbNormal) {
                mSubmitType = SUBMIT_TYPE_NORMAL;
                if (mSelectedStationProduct != null && mSelectedStationProduct.getCategoryID() != 1) {
                    llEmptyBucket.setVisibility(View.GONE);
                } else {
                    llEmptyBucket.setVisibility(View.VISIBLE);
                }

                tvOld.setVisibility(View.GONE);
                llOldImages.setVisibility(View.GONE);

                tvNormal.setVisibility(View.VISIBLE);
                flNormal.setVisibility(View.VISIBLE);
                llSignConfirm.setVisibility(View.VISIBLE);
            } else {
                // Setting "0" triggers the empty-bucket watcher, which sets mEmptyBucketNum to 0
                // before the mode field changes.
                etEmptyBucketNum.setText("0");
                mSubmitType = SUBMIT_TYPE_OLD;
                llEmptyBucket.setVisibility(View.GONE);

                tvOld.setVisibility(View.VISIBLE);
                llOldImages.setVisibility(View.VISIBLE);

                tvNormal.setVisibility(View.GONE);
                flNormal.setVisibility(View.GONE);
                llSignConfirm.setVisibility(View.GONE);
            }
            // This call uses the counts from before the reset. resetInout then writes "0" into
            // both fields, and the watchers run displayTips again with the zeroed counts.
            displayTips(mGoodsNum, mEmptyBucketNum);
            resetInout();
        });
        btnConfirm.setOnClickListener(view -> submitSign());
    }

    /**
     * Clears the typed quantities, the owed reason, the tip text and all five images, and puts
     * back the add placeholder icons. The selected product, customer and address are kept.
     */
    private void resetInout() {
        etEmptyBucketNum.setText("0");
        etOwnReason.setText("");
        // Through the goods watcher this sets mGoodsNum to 0, so submitSign refuses until a
        // quantity is entered again.
        etProductNum.setText("0");
        tvTips.setText("");

        mDoneImage = null;
        mOldImageOne = null;
        mOldImageTwo = null;
        mOldImageThree = null;
        mSignConfirmImage = null;

        ivDone.setImageResource(R.mipmap.icon_add);
        ivOldImage1.setImageResource(R.mipmap.icon_add);
        ivOldImage2.setImageResource(R.mipmap.icon_add);
        ivOldImage3.setImageResource(R.mipmap.icon_add);
        ivSignConfirm.setImageResource(R.mipmap.icon_add);
    }

    /**
     * Runs after a successful submit. It reapplies the section visibility for the current mode,
     * the same way the mode listener does, and then clears all inputs so the next order starts
     * empty.
     */
    private void clearInput() {
        if (mSubmitType == SUBMIT_TYPE_NORMAL) {
            if (mSelectedStationProduct != null && mSelectedStationProduct.getCategoryID() != 1) {
                llEmptyBucket.setVisibility(View.GONE);
            } else {
                llEmptyBucket.setVisibility(View.VISIBLE);
            }

            tvOld.setVisibility(View.GONE);
            llOldImages.setVisibility(View.GONE);

            tvNormal.setVisibility(View.VISIBLE);
            flNormal.setVisibility(View.VISIBLE);
            llSignConfirm.setVisibility(View.VISIBLE);
        } else {
            etEmptyBucketNum.setText("0");
            llEmptyBucket.setVisibility(View.GONE);

            tvOld.setVisibility(View.VISIBLE);
            llOldImages.setVisibility(View.VISIBLE);

            tvNormal.setVisibility(View.GONE);
            flNormal.setVisibility(View.GONE);
            llSignConfirm.setVisibility(View.GONE);
        }

        displayTips(mGoodsNum, mEmptyBucketNum);

        resetInout();
    }

    /**
     * The quantity is read from the field and must parse to more than zero. The summary shown on
     * the signing screen lists the product name and quantity. The empty-bucket count is added only
     * for category ID 1. For example, 3 units with 2 buckets gives a quantity line, a bucket line
     * "2" and the confirmation request.
     */
    private void startSign() {
        if (mSelectedStationProduct == null) {
            showShort("请先选择签单产品");
            return;
        }
        String num = getTextString(etProductNum);
        if (StringUtils.isEmpty(num) || Integer.parseInt(num) <= 0) {
            showShort("请输入正确的数量");
            return;
        }
        StringBuilder content = new StringBuilder();
        content.append("当前签单产品：\n")
                .append(mSelectedStationProduct.getName())
                .append("数量为：")
                .append(num);
        if (mSelectedStationProduct.getCategoryID() == 1) {
            content.append("\n")
                    .append("空桶数量为：")
                    .append(getTextString(etEmptyBucketNum))
                    .append("。");
        }
        content.append("\n").append("请和送水员确认签单挂账产品信息、数量是否无误");
        // The result is handled by customSignLauncher, which decodes the returned file into
        // mSignConfirmImage.
        customSignLauncher.launch(SignActivity.createIntent(this, content.toString()));
    }

    /**
     * The explanation popup is built once and kept, because isDestroyOnDismiss is false. It is
     * shown only while the scan permission is missing. It is dismissed when the permission request
     * reports back, whatever the outcome, and the scanner opens only if every permission was
     * granted.
     */
    private void startScanCustomAddress(View view) {
        if (basePopupView == null) {
            basePopupView = new XPopup.Builder(getContext())
                    .atView(view)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明",
                            "用于扫面客户地址码、获取本地图片识别客户地址码等场景"));
        }
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
            basePopupView.show();
        }
        PermissionX.init(this)
                .permissions(PermissionHelper.getScanPermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    basePopupView.dismiss();
                    if (allGranted) {
                        scanCustomAddressLauncher.launch(createScanActivityIntent());
                    }
                });
    }

    /**
     * 启动水印相机
     */
    private void startWaterCamera(int tag) {
        // Without a logged-in user the watermark cannot carry the deliverer's name and phone, so
        // noLoginCheck handles it and the camera does not open.
        RowUser user = getRowUser();
        if (user == null) {
            noLoginCheck();
            return;
        }
        if (mSelectedStationProduct == null) {
            showShort("请先选择签单产品");
            return;
        }
        // Same check as in startSign. The camera opens only for a chosen product with a positive
        // quantity.
        String num = getTextString(etProductNum);
        if (StringUtils.isEmpty(num) || Integer.parseInt(num) <= 0) {
            showShort("请输入正确的数量");
            return;
        }
        List<Order.Good> goods = new ArrayList<>();

        mGood.setQuantity(Integer.parseInt(getTextString(etProductNum)));
        mGood.setGoodsID(mSelectedStationProduct.getId());
        mGood.setGoodsName(mSelectedStationProduct.getName());
        goods.add(mGood);

        // The watermark lines are the deliverer's name, the deliverer's phone, and one line per
        // good in the form name, "X", quantity. For example, 3 units of a product give its name
        // followed by "X3".
        List<WaterCameraItem> waterCategories = new ArrayList<>();
        waterCategories.add(new WaterCameraItem("送水员", user.getName()));
        waterCategories.add(new WaterCameraItem("送水员电话", user.getMobile()));
        for (Order.Good good : goods) {
            waterCategories.add(new WaterCameraItem(good.getGoodsName() +
                    "X" + good.getQuantity()));
        }
        // Posted as a sticky event so a subscriber that registers after this post still receives
        // the watermark items.
        EventBus.getDefault().postSticky(new WaterCameraEvent(waterCategories));
        waterCameraLauncher.launch(WaterCameraActivity.createIntent(getThis(), tag));
    }

    /**
     * Tips appear only in normal mode, when the counts differ, and when no product is selected or
     * the selected product has category ID 1. For example, 5 goods and 3 buckets shows that the
     * customer owes 2 and shows the reason field. 2 goods and 4 buckets shows that 2 are returned,
     * and clears and hides the reason field.
     */
    private void displayTips(int goodsNum, int bucketNum) {
        if (goodsNum != bucketNum && mSubmitType != SUBMIT_TYPE_OLD) {
            if (mSelectedStationProduct != null && mSelectedStationProduct.getCategoryID() != 1) {
                llTips.setVisibility(View.GONE);
                vTips.setVisibility(View.GONE);
            } else {
                llTips.setVisibility(View.VISIBLE);
                vTips.setVisibility(View.VISIBLE);
                if (goodsNum > bucketNum) {
                    etOwnReason.setVisibility(View.VISIBLE);
                    tvTips.setText(String.format("根据您的数据，本次配送客户将【欠】水站%s个空桶", goodsNum - bucketNum));
                } else {
                    etOwnReason.setText("");
                    etOwnReason.setVisibility(View.GONE);
                    tvTips.setText(String.format("根据您的数据，本次配送客户将【还】水站%s个空桶", bucketNum - goodsNum));
                }
            }
        } else {
            llTips.setVisibility(View.GONE);
            vTips.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog allows zero or one selection. An empty result clears the product. Otherwise the
     * loop leaves the last map value as the selection, which is the only one when at most one is
     * allowed.
     */
    private void showSelectGoodsDialog() {
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((dialog, result) -> {
                    Timber.i("SingleSelectDialog:%s", result.isEmpty());
                    if (result.isEmpty()) {
                        mSelectedStationProduct = null;
                        btnSelectProducts.setText("");
                    } else {
                        for (StationProduct stationProduct : result.values()) {
                            mSelectedStationProduct = stationProduct;
                        }
                        // The empty-bucket row and the tip row are toggled by category ID 1. The
                        // watchers triggered by resetInout then recompute tip visibility from the
                        // zeroed counts.
                        if (mSelectedStationProduct.getCategoryID() != 1) {
                            llEmptyBucket.setVisibility(View.GONE);
                            llTips.setVisibility(View.GONE);
                        } else {
                            llEmptyBucket.setVisibility(View.VISIBLE);
                            llTips.setVisibility(View.VISIBLE);
                        }
                        // Changing product clears the quantities and photos, so earlier
                        // watermarked photos do not carry over to another product.
                        resetInout();
                        btnSelectProducts.setText(mSelectedStationProduct.getName());
                    }
                })
                .show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    /**
     * The checks run in order: customer, address, product, then quantity. The customer and address
     * are set only by a successful address-code scan, so submitting without a scan stops at the
     * first check.
     */
    private void submitSign() {
        if (mSelectCustom == null) {
            showShort("请选择客户！");
            return;
        }
        if (mSelectAddress == null) {
            showShort("请选择送水地址");
            return;
        }
        if (mSelectedStationProduct == null) {
            showShort("请选择签单产品");
            return;
        }
        if (mGoodsNum == 0) {
            showShort("产品数量为空，无需签单");
            return;
        }
        CreditOrderForm creditOrderForm = new CreditOrderForm();
        creditOrderForm.setMemberId(mSelectCustom.getId());
        creditOrderForm.setGoodsId(mSelectedStationProduct.getId());
        creditOrderForm.setQuantity(mGoodsNum);
        creditOrderForm.setBucketQuantity(mEmptyBucketNum);
        creditOrderForm.setAddress(mSelectAddress);
        creditOrderForm.setSubmitType(mSubmitType);

        // Normal mode marks the form as material movement 1 and requires the on-site photo. An
        // owed-bucket reason is required only for category ID 1 when goods exceed buckets. Images
        // are compressed at quality 90 and Base64-encoded with NO_WRAP, so the strings contain no
        // line breaks.
        if (mSubmitType == SUBMIT_TYPE_NORMAL) {
            creditOrderForm.setIsMaterialMovement(1);
            if (mDoneImage == null) {
                showShort("请选择送水现场照片");
                return;
            }
            String ownReason = getTextString(etOwnReason);
            if (mGoodsNum > mEmptyBucketNum && StringUtils.isEmpty(ownReason) && mSelectedStationProduct.getCategoryID() == 1) {
                showShort("请填写欠桶原因");
                return;
            }
            creditOrderForm.setOwnReason(ownReason);
            creditOrderForm.setPicOnSite(Base64.encodeToString(ImageUtils.compressByQuality(mDoneImage, 90), Base64.NO_WRAP));
            if (mSignConfirmImage != null) {
                creditOrderForm.setPicMemberSignature(Base64.encodeToString(ImageUtils.compressByQuality(mSignConfirmImage, 90), Base64.NO_WRAP));
            }
        } else {
            // Old mode marks material movement 0 and sends only the ledger photos that were taken,
            // in slot order one to three. For example, if only slots one and three are filled, the
            // list has two entries. With none filled, submission stops.
            creditOrderForm.setIsMaterialMovement(0);
            List<String> strings = new ArrayList<>();
            if (mOldImageOne != null) {
                strings.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageOne, 90), Base64.NO_WRAP));
            }
            if (mOldImageTwo != null) {
                strings.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageTwo, 90), Base64.NO_WRAP));
            }
            if (mOldImageThree != null) {
                strings.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageThree, 90), Base64.NO_WRAP));
            }
            if (CollectionUtils.isEmpty(strings)) {
                showShort("请至少上传一张客户历史签单台账图片");
                return;
            }
            creditOrderForm.setPicHistoricalRecordData(strings);
        }
        Timber.e("submitSign" + JSON.toJSONString(creditOrderForm));
        // Nothing is sent until the user confirms. The loading animation starts before the
        // request, and onFinish stops it only if it is still running.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    OrderModel.getInstance().addCreditOrder(creditOrderForm)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Registering the disposable with the fragment ties the
                                    // request to the fragment's tracked subscriptions.
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    if (loadingView.isStarting) {
                                        loadingView.stopAnimation();
                                    }
                                }

                                @Override
                                public void onNext(String s) {
                                    try {
                                        BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                                        // On success the server message is shown and clearInput
                                        // resets the form for a new order. On failure only the
                                        // message is shown, and all input stays in place so the
                                        // user can retry.
                                        if (baseResult.isSuccess()) {
                                            showShort(baseResult.getMessage());
                                            clearInput();
                                        } else {
                                            showShort(baseResult.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showNetworkFail();
                                    }
                                }
                            });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * The lookup result is rejected when the member ID is empty or "0", when the station ID is 0,
     * or when the station ID differs from the current station. Only after all three checks pass
     * are mSelectAddress and mSelectCustom replaced, so a rejected scan keeps the previous
     * customer.
     */
    private void getCreditCustomerInfoByAddressCodeId(String addressCodeId) {
        OrderModel.getInstance().getMemberAddressCodeDetail(addressCodeId)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            MemberAddressCodeDetailResult result = JSON.parseObject(s, MemberAddressCodeDetailResult.class);
                            if (result.getData() != null) {
                                CustomDetails customDetails = result.getData();
                                if (StringUtils.isEmpty(customDetails.getMemberID()) || StringUtils.equals(customDetails.getMemberID(), "0")) {
                                    showNoteMessage("当前地址码未绑定客户，请联系管理员处理！");
                                    return;
                                }
                                if (customDetails.getStationID() == 0) {
                                    showNoteMessage("当前地址码未绑定水站，请联系管理员处理！");
                                    return;
                                }
                                if (customDetails.getStationID() != getStationID()) {
                                    showNoteMessage("当前地址码不属于本水站，不能下单！");
                                    return;
                                }
                                mSelectAddress = new Address();
                                mSelectAddress.setProvince(customDetails.getProvince());
                                mSelectAddress.setCity(customDetails.getCity());
                                mSelectAddress.setDistrict(customDetails.getDistrict());
                                mSelectAddress.setAddress(customDetails.getAddress());
                                // The shown address joins province, city, district and street with
                                // no separators.
                                tvCustomerAddress.setText(customDetails.getProvince() + customDetails.getCity() + customDetails.getDistrict() + customDetails.getAddress());

                                mSelectCustom = new Custom();
                                mSelectCustom.setId(customDetails.getMemberID());
                                mSelectCustom.setName(customDetails.getMemberName());
                                mSelectCustom.setMobile(customDetails.getMemberMobile());
                                tvCustomerName.setText(customDetails.getMemberName());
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
     * The watcher treats empty text or a lone "-" as zero. It writes "0" back into the field,
     * which runs the watcher again and parses 0. The buttons only change the text, and the watcher
     * turns that into mEmptyBucketNum. Minus stops at 0, so pressing it at 0 keeps "0".
     */
    private void initEmptyBucket() {
        etEmptyBucketNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Valid text updates the count and refreshes the owed or returned tip right away.
                if (editable != null && !editable.toString().isEmpty() && !editable.toString().equals("-")) {
                    mEmptyBucketNum = Integer.parseInt(editable.toString());
                    displayTips(mGoodsNum, mEmptyBucketNum);
                } else {
                    etEmptyBucketNum.setText("0");
                    mEmptyBucketNum = 0;
                }
            }
        });
        // Setting the initial text fires the watcher once, so the field and mEmptyBucketNum start
        // in agreement.
        etEmptyBucketNum.setText(String.valueOf(mEmptyBucketNum));
        btnEmptyBucketAdd.setOnClickListener(view -> {
            // The value is read back from the field rather than from mEmptyBucketNum. The watcher
            // keeps the field holding a number.
            int value = Integer.parseInt(getTextString(etEmptyBucketNum));
            etEmptyBucketNum.setText(String.valueOf(value + 1));
        });
        btnEmptyBucketSub.setOnClickListener(view -> {
            int value = Integer.parseInt(getTextString(etEmptyBucketNum));
            if (value <= 0) {
                etEmptyBucketNum.setText("0");
            } else {
                etEmptyBucketNum.setText(String.valueOf(value - 1));
            }
        });
    }

    /**
     * Same scheme as initEmptyBucket, but for the product quantity and mGoodsNum. Changes here
     * also refresh the bucket tip, because that tip compares the two counts.
     */
    private void initGoods() {
        etProductNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !editable.toString().isEmpty() && !editable.toString().equals("-")) {
                    mGoodsNum = Integer.parseInt(editable.toString());
                    displayTips(mGoodsNum, mEmptyBucketNum);
                } else {
                    etProductNum.setText("0");
                    mGoodsNum = 0;
                }
            }
        });
        // Firing the watcher here sets mGoodsNum from the initial "0" text.
        etProductNum.setText(String.valueOf(mGoodsNum));
        btnProductAdd.setOnClickListener(view -> {
            int value = Integer.parseInt(getTextString(etProductNum));
            etProductNum.setText(String.valueOf(value + 1));
        });
        btnProductSub.setOnClickListener(view -> {
            int value = Integer.parseInt(getTextString(etProductNum));
            if (value <= 0) {
                etProductNum.setText("0");
            } else {
                etProductNum.setText(String.valueOf(value - 1));
            }
        });
    }

    /**
     * On success the first product in the list is preselected and its name shown on the selection
     * button. An empty list or an unsuccessful result leaves the selection as it was.
     */
    public void loadCollectionInfoData() {
        OrderModel.getInstance().getCollectionInfoData(getStationID()).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    CollectionInfoDataResult result = JSON.parseObject(s, CollectionInfoDataResult.class);
                    if (result.isSuccess()) {
                        mStationProducts = result.getData();
                        if (CollectionUtils.isNotEmpty(mStationProducts)) {
                            mSelectedStationProduct = mStationProducts.get(0);
                            btnSelectProducts.setText(mSelectedStationProduct.getName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }

    /**
     * 创建扫描页面intent
     */
    private Intent createScanActivityIntent() {
        // The scanner's result comes back to scanCustomAddressLauncher, which reads the
        // "codedContent" extra.
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // ZxingConfig 为扫描页面的配置
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setFullScreenScan(false);//是否全屏扫描，false 时只在扫描框中扫描
        config.setTargetQRCodeFormat(0);
        config.setIsContinueScan(0);
        config.setTargetQRCodeNum(1);
        // The configuration object reaches the scan screen as the "zxingConfig" extra on the
        // intent.
        intent.putExtra("zxingConfig", config);
        return intent;
    }
}
