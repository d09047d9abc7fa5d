/*
 * Lets a delivery worker record a credit (on-account) order for a credit customer, in a normal or
 * an "old" (historical ledger) mode. On creation it loads the customer list and selects the first
 * customer, then fetches that customer's addresses and goods, each callback filling a list and
 * preselecting its first entry. Scanning an address-code QR can replace the customer and address
 * instead. Text watchers copy the two quantity fields into mGoodsNum and mEmptyBucketNum, which
 * drive the owed/returned bucket tip. Photos arrive through an EventBus event or activity-result
 * launchers, and submitSign checks the shared selection state, Base64-encodes the bitmaps into a
 * CreditOrderForm and posts it after a confirmation dialog.
 */
package android.fly.com.flystation.ui.proxy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.Address;
import android.fly.com.flystation.data.Custom;
import android.fly.com.flystation.data.CustomDetails;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.Product;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CreditCustomerAddressResult;
import android.fly.com.flystation.data.result.CreditCustomerGoodsResult;
import android.fly.com.flystation.data.result.CreditCustomerListResult;
import android.fly.com.flystation.data.result.MemberAddressCodeDetailResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.model.form.CreditOrderForm;
import android.fly.com.flystation.newui.station.dialog.SelectAddressDialog;
import android.fly.com.flystation.newui.station.dialog.SelectCustomDialog;
import android.fly.com.flystation.newui.station.dialog.SelectProductDialog;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NetworkUtils;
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

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * All form state lives in fields shared by listeners, dialogs and network callbacks. Several of
 * these write the same mSelect* fields, so the last one to finish decides what is submitted.
 */
public class ProxyOrderOnCreditFragment extends BaseFragment {

    private TextView tvTips, tvNormal, tvOld;
    private EditText etOwnReason, etEmptyBucketNum, etProductNum;
    private AppCompatButton btnSelectAddress, btnSelectProducts, btnSelectCustom, btnConfirm;
    private AppCompatImageView btnProductAdd;
    private ImageView btnEmptyBucketSub, btnEmptyBucketAdd, btnProductSub, iBtnScanCustomAddress, ivDone, ivSignConfirm, ivOldImage1, ivOldImage2, ivOldImage3;
    private LinearLayout llTips, llEmptyBucket, llSignConfirm, llOldImages;
    private RadioGroup rgType;
    private View vTips;
    private LoadingView loadingView;
    private FrameLayout flNormal;

    /**
     * Option lists behind the three selection dialogs. Each stays null until its fetch callback
     * assigns it, and until then the matching dialog method only shows a toast.
     */
    private List<Custom> mCustomList;
    private List<Address> mAddressList;
    private List<Product> mProductList;

    /**
     * Current selections read by submitSign. They are set by the pickers, by the first entry of
     * each fetched list, or by an address-code scan.
     */
    private Custom mSelectCustom;
    private Product mSelectProduct;
    private Address mSelectAddress;


    /**
     * Submit modes. NORMAL sends a site photo and an optional signature with isMaterialMovement 1;
     * OLD sends one to three historical-ledger photos with isMaterialMovement 0.
     */
    private final int SUBMIT_TYPE_NORMAL = 1;
    private final int SUBMIT_TYPE_OLD = 2;
    /**
     * Slot tags sent to the camera activity and read back from the result event or intent. They
     * decide which bitmap field and ImageView receive the picture.
     */
    private final int IMAGE_TYPE_DONE = 1;
    private final int IMAGE_TYPE_OLD_ONE = 2;
    private final int IMAGE_TYPE_OLD_TWO = 3;
    private final int IMAGE_TYPE_OLD_THREE = 4;

    /**
     * Captured bitmaps are kept in memory until submit, when they are compressed and
     * Base64-encoded into the form.
     */
    private Bitmap mOldImageOne, mOldImageTwo, mOldImageThree, mSignConfirmImage, mDoneImage;
    private int mSubmitType = SUBMIT_TYPE_NORMAL;
    /**
     * Mirrors of the two quantity EditTexts, kept current by the watchers in initEmptyBucket and
     * initGoods. submitSign and displayTips read these values, not the text.
     */
    private int mEmptyBucketNum = 0;
    private int mGoodsNum = 0;
    /**
     * One goods entry, refilled from the current product and quantity on every startWaterCamera
     * call, so the watermark caption matches the values at launch.
     */
    private final Order.Good mGood = new Order.Good();
    /**
     * Set to true after a scanned address code has filled the customer and address.
     */
    private boolean mIsScanInfo = false;

    /**
     * Creates the fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static ProxyOrderOnCreditFragment newInstance() {

        Bundle args = new Bundle();

        ProxyOrderOnCreditFragment fragment = new ProxyOrderOnCreditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Receives a photo from the watermark camera on the main thread and routes it by tag. Tag 1
     * fills the site photo and tags 2 to 4 fill the three ledger slots; any other tag is ignored.
     * For example, tag 3 replaces mOldImageTwo and shows it in ivOldImage2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {

        Bitmap thumbnail = event.getBitmap();

        int tag = event.getTag();
        switch (tag) {
            case IMAGE_TYPE_DONE:
                mDoneImage = thumbnail;
                Timber.e("waterCameraLauncher:" + mDoneImage);
                loadImageView(ivDone, mDoneImage);
                break;
            case IMAGE_TYPE_OLD_ONE:
                mOldImageOne = thumbnail;
                loadImageView(ivOldImage1, mOldImageOne);
                break;
            case IMAGE_TYPE_OLD_TWO:
                mOldImageTwo = thumbnail;
                loadImageView(ivOldImage2, mOldImageTwo);
                break;
            case IMAGE_TYPE_OLD_THREE:
                mOldImageThree = thumbnail;
                loadImageView(ivOldImage3, mOldImageThree);
                break;
            default:
                break;

        }

        Timber.e("waterCameraLauncher:" + tag);
    }

    /**
     * Second path for camera results, delivered as an activity result. It handles only the
     * site-photo tag and decodes the first URI in the "imgFiles" list through the app's
     * ContentResolver. Other tags, a missing list or an empty list leave every bitmap unchanged.
     */
    private final ActivityResultLauncher<Intent> waterCameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent intent = result.getData();
                    String imgFile = intent.getStringExtra("imgFile");
                    int tag = intent.getIntExtra("flag", 0);
                    Timber.e(imgFile);
                    ArrayList<Uri> uris = intent.getParcelableArrayListExtra("imgFiles");
                    // Only the first returned URI is used, even when the list holds several.
                    int index = 0;
                    if (CollectionUtils.isNotEmpty(uris)) {
                        switch (tag) {
                            case IMAGE_TYPE_DONE:
                                try {
                                    ContentResolver cr = Utils.getApp().getContentResolver();
                                    mDoneImage = BitmapFactory.decodeStream(cr.openInputStream(uris.get(index)));
                                    Timber.e("waterCameraLauncher:" + mDoneImage);
                                    loadImageView(ivDone, mDoneImage);
                                } catch (FileNotFoundException e) {
                                    throw new RuntimeException(e);
                                }
                                break;
                            default:
                                break;
                        }

                    }
                    Timber.e("waterCameraLauncher:" + tag);
                }
            }
    );

    /**
     * Receives the signature screen's result. The "data" extra is a file path, decoded into
     * mSignConfirmImage, which submitSign attaches only if it is present.
     */
    private final ActivityResultLauncher<Intent> customSignLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    String filePath = result.getData().getStringExtra("data");
                    Timber.i("onResult:%s", filePath);
                    mSignConfirmImage = BitmapFactory.decodeFile(filePath);
                    loadImageView(ivSignConfirm, mSignConfirmImage);
                }
            }
    );


    /**
     * Shared helper that loads a bitmap into an ImageView through the app's ImageLoader, bound to
     * this fragment.
     */
    private void loadImageView(ImageView iv, Bitmap bitmap) {
        ImageLoader.with(getThis()).load(bitmap).into(iv);
    }

    /**
     * Binds every view first, because initListener and the quantity setup attach to these fields.
     * Then it wires the listeners, shows or hides the tip for the starting 0/0 counts, installs
     * the quantity watchers and starts the customer fetch chain.
     */
    @Override
    protected void initViews(View rootView) {
        iBtnScanCustomAddress = findViewById(R.id.iBtnScanCustomAddress);
        btnSelectCustom = findViewById(R.id.btnSelectCustom);
        btnSelectAddress = findViewById(R.id.btnSelectAddress);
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
        loadingView.setText("正在提交数据...");

        initListener();

        // Both counts start at 0, so this call hides the tip rows.
        displayTips(mGoodsNum, mEmptyBucketNum);

        initGoods();
        initEmptyBucket();
        // Starts the chain customer, then addresses and goods; the last two requests run with
        // separate callbacks that may finish in either order.
        getCreditCustomerList();

    }

    private void initListener() {
        btnSelectCustom.setOnClickListener(
                view -> showSelectCustomDialog()
        );
        btnSelectAddress.setOnClickListener(
                view -> showSelectCustomAddressDialog()
        );
        btnSelectProducts.setOnClickListener(
                view -> showSelectGoodsDialog()
        );

        // The explanation popup is built once and kept (isDestroyOnDismiss false). It is shown
        // only while scan permission is still missing, and it is dismissed whatever the outcome of
        // the request.
        iBtnScanCustomAddress.setOnClickListener(view -> {


            if (basePopupView == null) {
                //自定义弹窗
                basePopupView = new XPopup.Builder(getContext())
                        .atView(view)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明", "用于扫面客户地址码、获取本地图片识别客户地址码等场景"));
            }
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getScanPermission())) {
                basePopupView.show();
            }
            // The QR scanner launches only when every requested permission is granted; a partial
            // grant stops here.
            PermissionX.init(this)
                    .permissions(PermissionHelper.getScanPermission())
                    .onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList, "扫描二维码须依赖以下权限", "我已明白", "取消"))
                    .onForwardToSettings(
                            (scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消"))
                    .request((allGranted, grantedList, deniedList) -> {
                        basePopupView.dismiss();
                        if (allGranted) {
                            //去扫描地址
                            scanCustomAddressLauncher.launch(createScanActivityIntent());
                        }
                    });
        });
        ivDone.setOnClickListener(view -> {
            startWaterCamera(IMAGE_TYPE_DONE);
        });
        ivOldImage1.setOnClickListener(view -> {
            startWaterCamera(IMAGE_TYPE_OLD_ONE);
        });
        ivOldImage2.setOnClickListener(view -> {
            startWaterCamera(IMAGE_TYPE_OLD_TWO);
        });
        ivOldImage3.setOnClickListener(view -> {
            startWaterCamera(IMAGE_TYPE_OLD_THREE);
        });
        // The signature screen needs a product because its prompt quotes the product name and both
        // quantities, read directly from the EditTexts.
        ivSignConfirm.setOnClickListener(view -> {

            if (mSelectProduct == null) {
                showShort("请先选择签单产品");
                return;
            }

            String memo = "当前签单产品：" +
                    "\n" + mSelectProduct.getName() +
                    "数量为：" + getTextString(etProductNum) +
                    "。\n空桶数量为：" + getTextString(etEmptyBucketNum) + "。";
            customSignLauncher.launch(SignActivity.createIntent(
                    this,
                    memo + "\n请和送水员确认签单挂账产品信息、数量是否无误"
            ));

        });
        // Switching mode toggles the input groups. Normal shows the photo and signature rows, plus
        // the bucket row when the product is category 1 or none is selected. Old hides these,
        // shows the ledger images and forces the bucket text to 0. Both branches then refresh the
        // tip and call resetInout, whose setText calls re-run the watchers with zeroed counts.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbNormal) {
                mSubmitType = SUBMIT_TYPE_NORMAL;

                if (mSelectProduct == null || mSelectProduct.getCategoryID() == 1) {

                    llEmptyBucket.setVisibility(View.VISIBLE);

                } else {

                    llEmptyBucket.setVisibility(View.GONE);
                }

                tvOld.setVisibility(View.GONE);
                llOldImages.setVisibility(View.GONE);
                tvNormal.setVisibility(View.VISIBLE);
                flNormal.setVisibility(View.VISIBLE);
                llSignConfirm.setVisibility(View.VISIBLE);


            } else {
                etEmptyBucketNum.setText("0");
                mSubmitType = SUBMIT_TYPE_OLD;
                llEmptyBucket.setVisibility(View.GONE);
                tvOld.setVisibility(View.VISIBLE);
                llOldImages.setVisibility(View.VISIBLE);
                tvNormal.setVisibility(View.GONE);
                flNormal.setVisibility(View.GONE);
                llSignConfirm.setVisibility(View.GONE);
            }
            displayTips(mGoodsNum, mEmptyBucketNum);
            resetInout();
        });
        btnConfirm.setOnClickListener(view -> submitSign());
    }

    /**
     * Builds the watermark captions: worker name, worker phone, then one "nameXquantity" line per
     * good. It posts them as a sticky event, which a subscriber registering after the post still
     * receives, then launches the camera with the slot tag. It needs a logged-in user and a
     * selected product; for example, product "A" with quantity 3 adds the caption "AX3".
     */
    private void startWaterCamera(int tag) {

        RowUser rowUser = getRowUser();
        if (rowUser == null) {
            noLoginCheck();
            return;
        }


        if (mSelectProduct == null) {
            showShort("请先选择签单产品");
            return;
        }

        List<Order.Good> goods = new ArrayList<>();


        // The quantity comes from the text field here, not from mGoodsNum.
        mGood.setQuantity(Integer.parseInt(getTextString(etProductNum)));
        mGood.setGoodsID(mSelectProduct.getId());
        mGood.setGoodsName(mSelectProduct.getName());
        goods.add(mGood);

        List<WaterCameraItem> list = new ArrayList<>();
        list.add(new WaterCameraItem("送水员", rowUser.getName()));
        list.add(new WaterCameraItem("送水员电话", rowUser.getMobile()));
        for (Order.Good good : goods) {
            list.add(new WaterCameraItem(good.getGoodsName() + "X" + good.getQuantity()));
        }


        EventBus.getDefault().postSticky(new WaterCameraEvent(list));

        waterCameraLauncher.launch(
                WaterCameraActivity.createIntent(
                        getThis(),
                        tag
                )
        );
    }

    /**
     * Shows the bucket-balance tip only in normal mode, when the counts differ and the product is
     * category 1 or unselected. With 5 goods and 2 buckets it reports owing 3 and reveals the
     * reason field. With 2 goods and 5 buckets it reports returning 3 and clears and hides the
     * reason field. Equal counts hide the tip.
     */
    private void displayTips(int goodsNum, int emptyBucketNum) {


        if (goodsNum != emptyBucketNum && mSubmitType != SUBMIT_TYPE_OLD && (mSelectProduct == null || mSelectProduct.getCategoryID() == 1)) {
            llTips.setVisibility(View.VISIBLE);
            vTips.setVisibility(View.VISIBLE);

            if (goodsNum > emptyBucketNum) {
                etOwnReason.setVisibility(View.VISIBLE);
                tvTips.setText("根据您的数据，本次配送客户将【欠】水站" + (goodsNum - emptyBucketNum) + "个空桶");
            } else {
                etOwnReason.setText("");
                etOwnReason.setVisibility(View.GONE);
                tvTips.setText("根据您的数据，本次配送客户将【还】水站" + (emptyBucketNum - goodsNum) + "个空桶");
            }
        } else {
            llTips.setVisibility(View.GONE);
            vTips.setVisibility(View.GONE);
        }


    }

    /**
     * Opens the product picker with the current product preselected. A pick toggles the bucket and
     * tip rows by category, since only category 1 uses empty buckets, and then zeroes all inputs.
     * An empty or unloaded list only shows a toast.
     */
    private void showSelectGoodsDialog() {

        if (CollectionUtils.isNotEmpty(mProductList)) {
            SelectProductDialog.newInstance()
                    .setSelect(mSelectProduct)
                    .setTitle("请选择产品类型")
                    .setList(mProductList)
                    .setOnSelectListener((dialog, item) -> {
                        dialog.dismiss();
                        mSelectProduct = item;
                        if (mSelectProduct.getCategoryID() != 1) {
                            llEmptyBucket.setVisibility(View.GONE);
                            llTips.setVisibility(View.GONE);
                        } else {
                            llEmptyBucket.setVisibility(View.VISIBLE);
                            llTips.setVisibility(View.VISIBLE);

                        }
                        resetInout();
                        btnSelectProducts.setText(item.getName());
                    })
                    .show(getParentFragmentManager(), "SelectProductDialog");
        } else {
            showShort("没有商品类型");
        }
    }

    /**
     * Picks among the current customer's addresses. The choice zeroes the quantities and reason
     * text but leaves the customer and product selections as they are.
     */
    private void showSelectCustomAddressDialog() {
        if (CollectionUtils.isNotEmpty(mAddressList)) {
            SelectAddressDialog.newInstance()
                    .setSelect(mSelectAddress)
                    .setTitle("请选择送水地址")
                    .setList(mAddressList)
                    .setOnSelectListener((dialog, item) -> {
                        dialog.dismiss();
                        mSelectAddress = item;

                        btnSelectAddress.setText(item.getDetails());
                        resetInout();
                    })
                    .show(getParentFragmentManager(), "SelectAddressDialog");
        } else {
            showShort("该客户没有地址");
        }
    }

    /**
     * Choosing a customer zeroes the inputs and refetches that customer's addresses and goods.
     * Those callbacks then overwrite mSelectAddress and mSelectProduct with the first entries
     * returned.
     */
    private void showSelectCustomDialog() {
        if (CollectionUtils.isNotEmpty(mCustomList)) {
            SelectCustomDialog.newInstance()
                    .setSelect(mSelectCustom)
                    .setTitle("请选择客户")
                    .setList(mCustomList)
                    .setOnSelectListener((dialog, item) -> {
                        dialog.dismiss();
                        mSelectCustom = item;

                        btnSelectCustom.setText(item.getName());
                        resetInout();
                        getCreditCustomerAddress(false, mSelectCustom.getId());
                        getCreditCustomerGoods(mSelectCustom.getId());

                    })
                    .show(getParentFragmentManager(), "SelectCustomDialog");
        } else {
            showShort("没有大客户");
        }
    }

    /**
     * Zeroes both quantity fields and clears the reason and tip text. The setText calls pass
     * through the text watchers, so mGoodsNum and mEmptyBucketNum also drop to 0.
     */
    private void resetInout() {
        etEmptyBucketNum.setText("0");
        etOwnReason.setText("");
        etProductNum.setText("0");
        tvTips.setText("");
    }

    /**
     * Checks, in order, the network, customer, address, product and a non-zero quantity; each
     * failure shows a toast and returns. It then fills the common form fields and branches on the
     * mode. Nothing is sent until the confirmation dialog's positive button is pressed.
     */
    private void submitSign() {
        if (!NetworkUtils.isConnected()) {
            showShort("网络没有连接，请稍后再试！");
            return;
        }
        if (mSelectCustom == null) {
            showShort("请选择客户！");
            return;
        }

        if (mSelectAddress == null) {
            showShort("请选择送水地址");
            return;
        }
        if (mSelectProduct == null) {
            showShort("请选择签单产品");
            return;
        }
        // A zero quantity blocks submission in both modes.
        if (mGoodsNum == 0) {
            showShort("产品数量为空，无需签单");
            return;
        }

        CreditOrderForm form = new CreditOrderForm();
        form.setMemberId(mSelectCustom.getId());
        form.setGoodsId(mSelectProduct.getId());

        form.setQuantity(mGoodsNum);
        form.setBucketQuantity(mEmptyBucketNum);
        form.setAddress(mSelectAddress);
        form.setSubmitType(mSubmitType);

        // Normal mode requires the site photo. When goods exceed buckets for a category-1 product
        // it also requires a reason, while the signature stays optional.
        if (mSubmitType == SUBMIT_TYPE_NORMAL) {
            form.setIsMaterialMovement(1);

            //提交签单
            if (mDoneImage == null) {
                showShort("请选择送水现场照片");
                return;
            }
            String memo = getTextString(etOwnReason);
            if (mGoodsNum > mEmptyBucketNum) {
                if (StringUtils.isEmpty(memo) && mSelectProduct.getCategoryID() == 1) {
                    showShort("请填写欠桶原因");
                    return;
                }
            }


            form.setOwnReason(memo);
            // Every picture is compressed at quality 90 and Base64-encoded with NO_WRAP, so the
            // string contains no line breaks.
            form.setPicOnSite(Base64.encodeToString(ImageUtils.compressByQuality(mDoneImage, 90), Base64.NO_WRAP));

            if (mSignConfirmImage != null) {
                form.setPicMemberSignature(Base64.encodeToString(ImageUtils.compressByQuality(mSignConfirmImage, 90), Base64.NO_WRAP));
            }

        } else {


            // Old mode collects the ledger photos that exist, in slot order, and skips empty
            // slots; at least one is required. For example, filled slots 1 and 3 give a list of
            // two strings.
            form.setIsMaterialMovement(0);
            List<String> list = new ArrayList<>();
            if (mOldImageOne != null)
                list.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageOne, 90), Base64.NO_WRAP));
            if (mOldImageTwo != null)
                list.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageTwo, 90), Base64.NO_WRAP));
            if (mOldImageThree != null)
                list.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageThree, 90), Base64.NO_WRAP));

            if (CollectionUtils.isEmpty(list)) {
                showShort("请至少上传一张客户历史签单台账图片");
                return;
            }
            form.setPicHistoricalRecordData(list);
        }


        // Logs the whole form as JSON, including the encoded images.
        Timber.e("submitSign" + JSON.toJSONString(form));

        // The request starts only from the confirmation dialog's positive button, and the loading
        // view is stopped as soon as any response arrives.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive((dialog) -> {
                    loadingView.startAnimation();
                    OrderModel.getInstance().addCreditOrder(
                            form,
                            result -> {
                                if (loadingView.isStarting) {
                                    loadingView.stopAnimation();
                                }
                                try {
                                    // An empty response only stops the loader. A parsed result
                                    // shows the server message and, on success, leaves the screen
                                    // through back2Main; unparseable JSON shows the
                                    // network-failure message.
                                    if (!StringUtils.isEmpty(result)) {

                                        BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                                        if (baseResult.isSuccess()) {
                                            showShort(baseResult.getMessage());
                                            back2Main();
                                        } else {
                                            showShort(baseResult.getMessage());
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showNetworkFail();
                                }
                            }
                    );

                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Removes the ProxyOrderFragment found under its class-name tag, then pops the back stack
     * unless state has already been saved. If no fragment carries that tag, nothing happens.
     */
    private void back2Main() {
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ProxyOrderFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            // Allowing state loss lets this run from a network callback even after the state has
            // been saved; the back stack pop is skipped in that case.
            ft.commitAllowingStateLoss();
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    /*
     * 获取挂账客户列表
     * */
    private void getCreditCustomerList() {
        if (!NetworkUtils.isConnected()) {
            showShort("网络没有连接，请稍后再试！");
            return;
        }

        // On a non-empty list, the first customer becomes the selection and its addresses and
        // goods are requested. An empty list leaves mCustomList untouched and shows a notice on
        // the button; a JSON failure shows the network-failure message.
        OrderModel.getInstance().getCreditCustomerList(
                result -> {
                    try {
                        CreditCustomerListResult creditCustomerListResult =
                                JSON.parseObject(result, CreditCustomerListResult.class);
                        if (creditCustomerListResult != null && CollectionUtils.isNotEmpty(creditCustomerListResult.getData())) {
                            mSelectCustom = creditCustomerListResult.getData().get(0);
                            btnSelectCustom.setText(mSelectCustom.getName());
                            mCustomList = creditCustomerListResult.getData();
                            getCreditCustomerAddress(false, mSelectCustom.getId());
                            getCreditCustomerGoods(mSelectCustom.getId());
                        } else {
                            btnSelectCustom.setText("没有大客户");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkFail();
                    }

                }
        );

    }

    /**
     * 获取客户商品列表
     */
    private void getCreditCustomerGoods(String customerId) {
        if (!NetworkUtils.isConnected()) {
            showShort("网络没有连接，请稍后再试！");
            return;
        }

        // Replaces mProductList with the response data, which may be empty, and preselects the
        // first product. The bucket row is shown only for category 1. An empty list clears
        // mSelectProduct, and an empty response string shows a load-failure toast instead.
        OrderModel.getInstance().getCreditCustomerGoods(
                customerId,

                result -> {
                    if (!StringUtils.isEmpty(result)) {
                        try {
                        CreditCustomerGoodsResult productList = JSON.parseObject(result, CreditCustomerGoodsResult.class);
                        mProductList = productList.getData();
                        if (CollectionUtils.isNotEmpty(productList.getData())) {
                            mSelectProduct = productList.getData().get(0);
                            Timber.i("onCreditCustomerGoodsGet#returnText:%d", CollectionUtils.size(productList.getData()));
                            btnSelectProducts.setText(mSelectProduct.getName());
                            if (mSelectProduct.getCategoryID() != 1) {
                                llEmptyBucket.setVisibility(View.GONE);
                            } else {
                                llEmptyBucket.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mSelectProduct = null;
                            btnSelectProducts.setText("没有产品");
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showNetworkFail();
                        }


                    } else {
                        showShort("获取客户商品列表失败");
                    }
                }
        );

    }

    /**
     * 获取客户地址列表
     */
    private void getCreditCustomerAddress(boolean isScanInfo, String customerId) {
        if (!NetworkUtils.isConnected()) {
            showShort("网络没有连接，请稍后再试！");
            return;
        }

        // isScanInfo marks a call made after an address-code scan. In that case an empty address
        // list keeps the scanned address instead of clearing it. A non-empty list replaces the
        // selection with its first entry, scanned or not.
        OrderModel.getInstance().getCreditCustomerAddress(
                customerId,

                result -> {
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            CreditCustomerAddressResult addressListResult = JSON.parseObject(result, CreditCustomerAddressResult.class);
                            mAddressList = addressListResult.getData();
                            if (CollectionUtils.isNotEmpty(addressListResult.getData())) {
                                mSelectAddress = addressListResult.getData().get(0);
                                btnSelectAddress.setText(mSelectAddress.getDetails());
                            } else {
                                if (!isScanInfo) {
                                    mSelectAddress = null;
                                    btnSelectAddress.setText("没有地址");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showNetworkFail();
                        }

                    } else {
                        showShort("获取客户地址列表失败");
                    }
                }
        );

    }


    /*
     * 通过扫码获地址编码得到客户信息
     * 1、编码对应的客户id和地址
     * 2、查询这个客户的商品
     * */

    private void getCreditCustomerInfoByAddressCodeId(String addressCodeId) {
        // Looks up the scanned address code. When the reply names a member, it builds an Address
        // and a Custom from it, shows them, and then fetches that member's addresses in scan mode
        // and their goods. A missing member ID, an empty reply or bad JSON all show the same
        // check-the-QR toast.
        if (!NetworkUtils.isConnected()) {
            showShort("网络没有连接，请稍后再试！");
            return;
        }
        OrderModel.getInstance().getMemberAddressCodeDetail(
                addressCodeId,
                result -> {
                    try {

                        if (!StringUtils.isEmpty(result)) {
                            MemberAddressCodeDetailResult codeDetailResult =
                                    JSON.parseObject(result, MemberAddressCodeDetailResult.class);
                            if (codeDetailResult.getData() != null
                                    && !StringUtils.isEmpty(codeDetailResult.getData().getMemberID())) {
                                mSelectAddress = new Address();
                                CustomDetails data = codeDetailResult.getData();
                                mSelectAddress.setProvince(data.getProvince());
                                mSelectAddress.setCity(data.getCity());
                                mSelectAddress.setDistrict(data.getDistrict());
                                mSelectAddress.setAddress(data.getAddress());
                                // The button text joins province, city, district and street with
                                // no separator.
                                btnSelectAddress.setText(data.getProvince() + data.getCity() + data.getDistrict() + data.getAddress());
                                mSelectCustom = new Custom();
                                mSelectCustom.setId(data.getMemberID());
                                mSelectCustom.setName(data.getMemberName());
                                mSelectCustom.setMobile(data.getMemberMobile());
                                btnSelectCustom.setText(data.getMemberName());
                                mIsScanInfo = true;
                                getCreditCustomerAddress(true, mSelectCustom.getId());
                                getCreditCustomerGoods(mSelectCustom.getId());


                            } else {
                                showShort("请检查二维码！");
                            }
                        } else {
                            showShort("请检查二维码！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showShort("请检查二维码！");
                    }

                }
        );
    }

    /**
     * Created lazily in the scan click listener and reused on later taps.
     */
    private BasePopupView basePopupView;
    /**
     * Runs the lookup only for a RESULT_OK result that carries data; a cancelled scan leaves every
     * selection as it was.
     */
    private final ActivityResultLauncher<Intent> scanCustomAddressLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    String content = result.getData().getStringExtra("codedContent");
                    Timber.i("onResult:%s", content);
                    // 扫码内容中 "Code=" 之后的部分为地址编码
                    getCreditCustomerInfoByAddressCodeId(StringHelper.substringAfter(content, "Code="));
                }
            }
    );

    /**
     * Packs the scanner settings into the "zxingConfig" extra of an intent for the library's
     * CaptureActivity. Its result is read by scanCustomAddressLauncher.
     */
    private Intent createScanActivityIntent() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setFullScreenScan(false);//是否全屏扫描，设为false则只会在扫描框中扫描
        config.setTargetQRCodeFormat(0);
        config.setIsContinueScan(0);
        config.setTargetQRCodeNum(1);
        intent.putExtra("zxingConfig", config);
        return intent;
    }

    /**
     * Keeps mEmptyBucketNum in step with its EditText and wires the plus and minus buttons. The
     * buttons only edit the text, so the watcher does all the bookkeeping; minus stops at 0.
     */
    private void initEmptyBucket() {

        etEmptyBucketNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a lone minus sign is replaced by "0". That setText fires the
                // watcher again, which parses 0 and refreshes the tip.
                if (s != null && !s.toString().isEmpty() && !s.toString().equals("-")) {
                    mEmptyBucketNum = Integer.parseInt(s.toString());
                    displayTips(mGoodsNum, mEmptyBucketNum);
                } else {
                    etEmptyBucketNum.setText("0");
                    mEmptyBucketNum = 0;
                }

            }
        });
        // Setting the initial text after adding the watcher runs it once, so the field and
        // mEmptyBucketNum start in sync.
        etEmptyBucketNum.setText(String.valueOf(mEmptyBucketNum));
        btnEmptyBucketAdd.setOnClickListener(view -> {
            int pNum = Integer.parseInt(getTextString(etEmptyBucketNum));
            pNum++;
            etEmptyBucketNum.setText(String.valueOf(pNum));
        });
        btnEmptyBucketSub.setOnClickListener(view -> {
            int pNum = Integer.parseInt(getTextString(etEmptyBucketNum));
            // At zero, minus only rewrites "0", so the count never goes negative through the
            // buttons.
            if (pNum <= 0) {
                etEmptyBucketNum.setText("0");
            } else {
                pNum--;
                etEmptyBucketNum.setText(String.valueOf(pNum));
            }
        });
    }

    /**
     * Same pattern as initEmptyBucket, applied to the product quantity and mGoodsNum.
     */
    private void initGoods() {

        etProductNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.toString().isEmpty() && !s.toString().equals("-")) {
                    mGoodsNum = Integer.parseInt(s.toString());
                    displayTips(mGoodsNum, mEmptyBucketNum);
                } else {
                    etProductNum.setText("0");
                    mGoodsNum = 0;
                }

            }
        });

        etProductNum.setText(String.valueOf(mGoodsNum));
        // For example, text "2" plus one press gives "3", and the watcher then sets mGoodsNum to 3
        // and recomputes the tip.
        btnProductAdd.setOnClickListener(view -> {
            int pNum = Integer.parseInt(getTextString(etProductNum));
            pNum++;
            etProductNum.setText(String.valueOf(pNum));
        });
        btnProductSub.setOnClickListener(view -> {
            int pNum = Integer.parseInt(getTextString(etProductNum));
            if (pNum <= 0) {
                etProductNum.setText("0");
            } else {
                pNum--;
                etProductNum.setText(String.valueOf(pNum));
            }
        });
    }

    /**
     * Layout resource used as this fragment's content.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit;
    }

    /**
     * Returns false, so this screen requests no navigation bar.
     */
    @Override
    protected boolean showNavBar() {
        return false;
    }
}
