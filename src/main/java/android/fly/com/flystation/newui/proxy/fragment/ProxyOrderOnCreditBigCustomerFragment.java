/*
 * Records a credit order for a large customer on the station's behalf. On view creation it loads
 * the customer list, picks the first customer, then fetches that customer's addresses and goods,
 * and each of those also picks its first entry. Text watchers keep mGoodsNum and mEmptyBucketNum
 * in step with the two count fields and refresh the owed or returned bucket tip. Photos come back
 * from a camera activity, either as an activity result or as a WaterCameraResultEvent tagged with
 * an image type. A radio group switches between normal and backfill mode, which changes the
 * visible sections and what submitSign puts into the CreditOrderForm, and a change of customer,
 * address, product or mode clears counts and captured images through resetInout.
 */
package android.fly.com.flystation.newui.proxy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.Address;
import android.fly.com.flystation.data.Custom;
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
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.model.form.CreditOrderForm;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.station.dialog.SelectAddressDialog;
import android.fly.com.flystation.newui.station.dialog.SelectCustomDialog;
import android.fly.com.flystation.newui.station.dialog.SelectProductDialog;
import android.fly.com.flystation.ui.SignActivity;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.ui.proxy.ProxyOrderFragment;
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
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.peldevo.core.util.CollectionUtils;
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

public class ProxyOrderOnCreditBigCustomerFragment extends BaseNewFragment {

    /**
     * Returns a new instance with an empty argument bundle; the fragment reads no arguments from
     * it.
     */
    public static ProxyOrderOnCreditBigCustomerFragment newInstance() {
        ProxyOrderOnCreditBigCustomerFragment fragment = new ProxyOrderOnCreditBigCustomerFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private AppCompatButton btnSelectCustom;
    private AppCompatButton btnSelectProducts;
    private AppCompatButton btnConfirm;
    private ImageView btnEmptyBucketSub;
    private ImageView btnEmptyBucketAdd;
    private ImageView btnProductSub;
    private AppCompatImageView btnProductAdd;
    private EditText etEmptyBucketNum;
    private EditText etProductNum;
    private TextView tvTips;
    private EditText etOwnReason;
    private LinearLayout llTips;
    private View vTips;
    private TextView tvOld, tvNormal;
    private ImageView ivDone, ivOldImage1, ivOldImage2, ivOldImage3, ivSignConfirm;
    /**
     * Captured images for the current order, where null means not taken yet. resetInout sets all
     * five back to null, and submitSign compresses the ones the chosen mode needs at quality 90
     * and Base64-encodes them without line wraps.
     */
    private Bitmap mDoneImage, mSignConfirmImage, mOldImageOne, mOldImageTwo, mOldImageThree;
    private FrameLayout flNormal;
    private LoadingView loadingView;
    private RadioGroup rgType;
    /**
     * Set to the first item of each goods response or by the product picker, and null when the
     * goods list comes back empty. Its category decides whether the empty-bucket row and tips
     * appear.
     */
    private Product mSelectProduct;
    /**
     * Set to the first customer from the list request or by the customer picker, and never cleared
     * afterwards; its id keys the address and goods requests and the form's member id.
     */
    private Custom mSelectCustom;
    //订单类型-正常还是补录 1是正常
    private final int SUBMIT_TYPE_NORMAL = 1;
    //订单类型-正常还是补录 2是补录
    private final int SUBMIT_TYPE_OLD = 2;
    //送水现场照片
    private final int IMAGE_TYPE_DONE = 1;
    //补录的第一张照片
    private final int IMAGE_TYPE_OLD_ONE = 2;
    //补录的第二张照片
    private final int IMAGE_TYPE_OLD_TWO = 3;
    //补录的第三张照片
    private final int IMAGE_TYPE_OLD_THREE = 4;
    /**
     * Lists that back the three pickers. Each stays null until its request succeeds, and a picker
     * refuses to open while its list is null or empty.
     */
    private List<Address> mAddressList;
    private List<Custom> mCustomList;
    private List<Product> mProductList;

    /**
     * Chosen delivery address, defaulting to the first address returned for the current customer;
     * submitSign requires it to be non-null.
     */
    private Address mSelectAddress;
    /**
     * 大客户空桶数量
     */
    private int mEmptyBucketNum = 0;
    /**
     * 大客户产品数量
     */
    private int mGoodsNum = 0;

    /**
     * A single goods entry that is overwritten on every camera launch with the current product and
     * quantity; it only feeds the watermark lines sent to the camera.
     */
    private final Order.Good mGood = new Order.Good();

    private LinearLayout llOldImages, llEmptyBucket, llSignConfirm;
    /**
     * Current mode, kept in step with rgType and starting as normal. displayTips, clearInput and
     * submitSign all read it.
     */
    private int mSubmitType = SUBMIT_TYPE_NORMAL;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread and stores the bitmap in the slot chosen by the event tag, which is
     * the image type passed to startWaterCamera. For example, tag 3 fills mOldImageTwo and shows
     * it in ivOldImage2. Unknown tags change nothing, but the tag is still logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Bitmap data = event.getBitmap();
        int flag = event.getTag();
        switch (flag) {
            case IMAGE_TYPE_DONE:
                mDoneImage = data;
                Timber.e("waterCameraLauncher:" + mDoneImage);
                loadImageView(ivDone, mDoneImage);
                break;
            case IMAGE_TYPE_OLD_ONE:
                mOldImageOne = data;
                loadImageView(ivOldImage1, mOldImageOne);
                break;
            case IMAGE_TYPE_OLD_TWO:
                mOldImageTwo = data;
                loadImageView(ivOldImage2, mOldImageTwo);
                break;
            case IMAGE_TYPE_OLD_THREE:
                mOldImageThree = data;
                loadImageView(ivOldImage3, mOldImageThree);
                break;
            default:
                break;
        }
        Timber.e("waterCameraLauncher:" + flag);
    }

    /**
     * Shows a bitmap through the app's ImageLoader, bound to this fragment via getThis().
     */
    private void loadImageView(ImageView iv, Bitmap bitmap) {
        ImageLoader.with(getThis()).load(bitmap).into(iv);
    }

    /**
     * Result path for the camera activity: reads the flag and the imgFiles URI list and, only for
     * IMAGE_TYPE_DONE, decodes the first URI into mDoneImage. A cancelled result, missing data, an
     * empty list or any other flag leaves the images unchanged; in this file the backfill slots
     * are filled only by the event handler above.
     */
    private final ActivityResultLauncher<Intent> waterCameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        Intent datas = result.getData();
                        String imgFile = datas.getStringExtra("imgFile");
                        int flag = datas.getIntExtra("flag", 0);
                        Timber.e(imgFile);
                        List<Uri> list = datas.getParcelableArrayListExtra("imgFiles");
                        if (CollectionUtils.isNotEmpty(list)) {
                            switch (flag) {
                                case IMAGE_TYPE_DONE:
                                    try {
                                        // Opens the content URI through the application's content
                                        // resolver; if the file is missing, the
                                        // FileNotFoundException is rethrown as an unchecked
                                        // exception.
                                        mDoneImage = BitmapFactory.decodeStream(Utils.getApp().getContentResolver().openInputStream(list.get(0)));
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
                        Timber.e("waterCameraLauncher:" + flag);
                    }
                }
            }
    );


    /**
     * Result of the signature screen: the "data" extra is treated as a file path and decoded into
     * mSignConfirmImage. A cancelled result keeps whatever signature was there before.
     */
    private final ActivityResultLauncher<Intent> customSignLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        Timber.i("onResult:%s", result.getData().getStringExtra("data"));
                        mSignConfirmImage = BitmapFactory.decodeFile(result.getData().getStringExtra("data"));
                        loadImageView(ivSignConfirm, mSignConfirmImage);
                    }
                }
            }
    );


    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_order_on_credit_big_customer;
    }

    @Override
    protected boolean showNavBar() {
        return false;
    }

    /**
     * Binds every view first, because initListener, the count initialisers and the network
     * callbacks all dereference these fields. The customer request runs last, after the buttons it
     * labels are bound.
     */
    @Override
    protected void initViews(View rootView) {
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
        // Text shown while a submission is in flight; the animation starts only when the save
        // dialog is confirmed.
        loadingView.setText("正在提交数据...");
        initListener();
        // Both counts are 0 at this point, so the tips start hidden, since equal counts hide them.
        displayTips(mGoodsNum, mEmptyBucketNum);
        // Both initialisers attach their watcher before setting the initial "0", so each watcher
        // runs once and syncs its count field.
        initGoods();
        initEmptyBucket();
        getCreditCustomerList();
    }

    private void initListener() {
        //选择大客户
        btnSelectCustom.setOnClickListener(v -> {
            showSelectCustomDialog();
        });
        //选择客户地址
        btnSelectAddress.setOnClickListener(v -> {
            showSelectCustomAddressDialog();
        });
        //选择产品
        btnSelectProducts.setOnClickListener(v -> {
            showSelectGoodsDialog();
        });
        //拍摄送水现场照片
        ivDone.setOnClickListener(view -> {
            startWaterCamera(IMAGE_TYPE_DONE);
        });
        //拍摄大客户历史签单图片
        ivOldImage1.setOnClickListener(v -> {
            startWaterCamera(IMAGE_TYPE_OLD_ONE);
        });
        //拍摄大客户历史签单图片
        ivOldImage2.setOnClickListener(v -> {
            startWaterCamera(IMAGE_TYPE_OLD_TWO);
        });
        //拍摄大客户历史签单图片
        ivOldImage3.setOnClickListener(v -> {
            startWaterCamera(IMAGE_TYPE_OLD_THREE);
        });
        //客户电子签名
        ivSignConfirm.setOnClickListener(view -> {
            // The signature needs a product and a positive quantity so that the confirmation text
            // can show them. The same checks guard the camera.
            if (mSelectProduct == null) {
                showShort("请先选择签单产品");
                return;
            }
            String num = getTextString(etProductNum);
            // Integer.parseInt relies on the field holding digits. The watchers put "0" back into
            // an emptied field, so the empty check mainly covers that moment.
            if (StringUtils.isEmpty(num) || Integer.parseInt(num) <= 0) {
                showShort("请输入正确的数量");
                return;
            }
            // The text shown on the signature screen lists the product name, its quantity and the
            // empty-bucket count, for example "…A数量为：3。…空桶数量为：1。", so the customer signs against
            // exact figures.
            String content = "当前签单产品：\n" + mSelectProduct.getName() + "数量为：" + num + "。\n" +
                    "空桶数量为：" + getTextString(etEmptyBucketNum) + "。";
            content += "\n请和送水员确认签单挂账产品信息、数量是否无误";
            customSignLauncher.launch(SignActivity.createIntent(this, content));
        });

        //提交类型监听
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            //1是正常
            if (checkedId == R.id.rbNormal) {
                // In normal mode the empty-bucket row is hidden only when the selected product is
                // outside category 1; with no product selected it shows.
                mSubmitType = SUBMIT_TYPE_NORMAL;
                if (mSelectProduct != null && mSelectProduct.getCategoryID() != 1) {
                    llEmptyBucket.setVisibility(View.GONE);
                } else {
                    llEmptyBucket.setVisibility(View.VISIBLE);
                }
                tvOld.setVisibility(View.GONE);
                llOldImages.setVisibility(View.GONE);
                tvNormal.setVisibility(View.VISIBLE);
                flNormal.setVisibility(View.VISIBLE);
                llSignConfirm.setVisibility(View.VISIBLE);
            }
            //2是补录
            else {
                // Backfill forces the empty-bucket field to "0"; its watcher then sets
                // mEmptyBucketNum to 0, so a backfill form never carries buckets.
                etEmptyBucketNum.setText("0");
                mSubmitType = SUBMIT_TYPE_OLD;
                llEmptyBucket.setVisibility(View.GONE);
                tvOld.setVisibility(View.VISIBLE);
                llOldImages.setVisibility(View.VISIBLE);
                tvNormal.setVisibility(View.GONE);
                flNormal.setVisibility(View.GONE);
                llSignConfirm.setVisibility(View.GONE);
            }
            // Tips are refreshed with the current counts first. resetInout then writes "0" into
            // both fields, and the last watcher call, displayTips(0, 0), hides them again.
            displayTips(mGoodsNum, mEmptyBucketNum);
            resetInout();
        });

        //签单提交
        btnConfirm.setOnClickListener(view -> {
            submitSign();
        });
    }

    /**
     * Checks login, product and a positive quantity, then builds watermark lines for the photo:
     * the courier's name, the courier's phone, and one "name X quantity" line per good. Without a
     * logged-in user it defers to noLoginCheck and launches nothing.
     */
    private void startWaterCamera(int type) {
        RowUser user = getRowUser();
        if (user == null) {
            noLoginCheck();
            return;
        }
        if (mSelectProduct == null) {
            showShort("请先选择签单产品");
            return;
        }
        String num = getTextString(etProductNum);
        if (StringUtils.isEmpty(num) || Integer.parseInt(num) <= 0) {
            showShort("请输入正确的数量");
            return;
        }
        // mGoods always holds exactly one entry, mGood, refreshed from the current product and the
        // quantity field.
        List<Order.Good> mGoods = new ArrayList<>();
        mGood.setQuantity(Integer.parseInt(getTextString(etProductNum)));
        mGood.setGoodsID(mSelectProduct.getId());
        mGood.setGoodsName(mSelectProduct.getName());
        mGoods.add(mGood);
        List<WaterCameraItem> cameraItems = new ArrayList<>();
        cameraItems.add(new WaterCameraItem("送水员", user.getName()));
        cameraItems.add(new WaterCameraItem("送水员电话", user.getMobile()));
        for (Order.Good good : mGoods) {
            // For example, product "A" with quantity 3 produces the watermark line "AX3".
            cameraItems.add(new WaterCameraItem(good.getGoodsName() + "X" + good.getQuantity()));
        }
        // Posted as a sticky event so that a subscriber which registers after this call, such as
        // the screen launched next, still receives the watermark lines.
        EventBus.getDefault().postSticky(new WaterCameraEvent(cameraItems));
        // The image type travels with the intent and comes back as the event tag or result flag
        // that picks the image slot.
        waterCameraLauncher.launch(WaterCameraActivity.createIntent(getThis(), type));
    }

    /**
     * 显示空桶提示框
     *
     * @param goodsNum       产品数量
     * @param emptyBucketNum 空桶数量
     */
    private void displayTips(int goodsNum, int emptyBucketNum) {
        boolean countsEqual = goodsNum == emptyBucketNum;
        // Tips hide when the counts match or in backfill mode. Otherwise they hide for a selected
        // product outside category 1, and they show when no product is selected or the product is
        // in category 1.
        if (countsEqual || mSubmitType == SUBMIT_TYPE_OLD) {
            llTips.setVisibility(View.GONE);
            vTips.setVisibility(View.GONE);
        } else if (mSelectProduct != null && mSelectProduct.getCategoryID() != 1) {
            llTips.setVisibility(View.GONE);
            vTips.setVisibility(View.GONE);
        } else {
            llTips.setVisibility(View.VISIBLE);
            vTips.setVisibility(View.VISIBLE);
            // With 5 goods and 2 buckets the tip reports 3 owed and shows the reason field. With 2
            // goods and 5 buckets it reports 3 returned and clears and hides the reason, so a
            // stale reason is not read by submitSign.
            if (goodsNum > emptyBucketNum) {
                etOwnReason.setVisibility(View.VISIBLE);
                tvTips.setText("根据您的数据，本次配送客户将【欠】水站" + (goodsNum - emptyBucketNum) + "个空桶");
            } else {
                etOwnReason.setText("");
                etOwnReason.setVisibility(View.GONE);
                tvTips.setText("根据您的数据，本次配送客户将【还】水站" + (emptyBucketNum - goodsNum) + "个空桶");
            }
        }
    }

    /**
     * Opens the product picker on the loaded list, with the current product preselected. Picking a
     * product sets the row visibility by category, clears all inputs and relabels the button.
     */
    private void showSelectGoodsDialog() {
        if (CollectionUtils.isNotEmpty(mProductList)) {
            SelectProductDialog.newInstance()
                    .setSelect(mSelectProduct)
                    .setTitle("请选择产品类型")
                    .setList(mProductList)
                    .setOnSelectListener((dialog, product) -> {
                        dialog.dismiss();
                        mSelectProduct = product;
                        //非桶装水不需要填写空桶
                        if (product.getCategoryID() != 1) {
                            llEmptyBucket.setVisibility(View.GONE);
                            llTips.setVisibility(View.GONE);
                        }
                        //桶装水需要填写空桶数量
                        else {
                            llEmptyBucket.setVisibility(View.VISIBLE);
                            // The tips are made visible here, but resetInout below sets both
                            // counts to 0, and the watchers' displayTips(0, 0) hides them until
                            // the counts differ.
                            llTips.setVisibility(View.VISIBLE);
                        }

                        resetInout();
                        btnSelectProducts.setText(product.getName());
                    }).show(getParentFragmentManager(), "SelectProductDialog");
        } else {
            showShort("没有商品类型");
        }
    }

    /**
     * Opens the address picker for the current customer's list. Picking an address stores it,
     * shows its details on the button and clears counts and images.
     */
    private void showSelectCustomAddressDialog() {
        if (CollectionUtils.isNotEmpty(mAddressList)) {
            SelectAddressDialog.newInstance()
                    .setSelect(mSelectAddress)
                    .setTitle("请选择送水地址")
                    .setList(mAddressList)
                    .setOnSelectListener((dialog, address) -> {
                        dialog.dismiss();
                        mSelectAddress = address;
                        btnSelectAddress.setText(address.getDetails());
                        resetInout();
                    }).show(getParentFragmentManager(), "SelectAddressDialog");
        } else {
            showShort("该客户没有地址");
        }
    }

    /**
     * Choosing a customer clears the inputs and requests that customer's addresses and goods.
     * Until those responses arrive, the previous address, product and lists stay selected; each
     * response then replaces them with its first entry.
     */
    private void showSelectCustomDialog() {
        if (CollectionUtils.isNotEmpty(mCustomList)) {
            SelectCustomDialog.newInstance()
                    .setSelect(mSelectCustom)
                    .setTitle("请选择客户")
                    .setList(mCustomList)
                    .setOnSelectListener((dialog, custom) -> {
                        dialog.dismiss();
                        mSelectCustom = custom;
                        btnSelectCustom.setText(custom.getName());
                        resetInout();
                        getCreditCustomerAddress(false, custom.getId());
                        getCreditCustomerGoods(custom.getId());
                    }).show(getParentFragmentManager(), "SelectCustomDialog");
        } else {
            showShort("没有大客户");
        }
    }

    /**
     * Clears the counts, the reason, the tip text and all five captured images, and puts the add
     * icon back on every image slot. Writing "0" into the count fields fires their watchers, which
     * zero mEmptyBucketNum and mGoodsNum. Selections and mode are kept.
     */
    private void resetInout() {
        etEmptyBucketNum.setText("0");
        etOwnReason.setText("");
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
     * Validates in a fixed order (customer, address, product, a non-zero product count, then the
     * mode-specific checks) and stops at the first failure with a toast. The form is sent only
     * after the user confirms the save dialog.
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
        if (mSelectProduct == null) {
            showShort("请选择签单产品");
            return;
        }
        // Uses the watcher-synced mGoodsNum rather than re-reading the text field.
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
        // Normal mode marks the order as a material movement (1) and requires the on-site photo;
        // the customer signature is attached only when one was captured.
        if (mSubmitType == SUBMIT_TYPE_NORMAL) {
            form.setIsMaterialMovement(1);
            if (mDoneImage == null) {
                showShort("请选择送水现场照片");
                return;
            }
            String ownReason = getTextString(etOwnReason);
            // The reason is required only when goods exceed buckets for a category-1 product. For
            // example, 4 goods and 1 bucket with an empty reason blocks the submission.
            if (mGoodsNum > mEmptyBucketNum && StringUtils.isEmpty(ownReason) && mSelectProduct.getCategoryID() == 1) {
                showShort("请填写欠桶原因");
                return;
            }
            form.setOwnReason(ownReason);
            form.setPicOnSite(Base64.encodeToString(ImageUtils.compressByQuality(mDoneImage, 90), Base64.NO_WRAP));
            if (mSignConfirmImage != null) {
                form.setPicMemberSignature(Base64.encodeToString(ImageUtils.compressByQuality(mSignConfirmImage, 90), Base64.NO_WRAP));
            }
        } else {
            // Backfill mode sets the material-movement flag to 0 and sends the historical photos
            // in slot order, skipping empty slots. If only slot three was filled, the list has one
            // element. At least one photo is required.
            form.setIsMaterialMovement(0);
            List<String> picList = new ArrayList<>();
            if (mOldImageOne != null) {
                picList.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageOne, 90), Base64.NO_WRAP));
            }
            if (mOldImageTwo != null) {
                picList.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageTwo, 90), Base64.NO_WRAP));
            }
            if (mOldImageThree != null) {
                picList.add(Base64.encodeToString(ImageUtils.compressByQuality(mOldImageThree, 90), Base64.NO_WRAP));
            }
            if (CollectionUtils.isEmpty(picList)) {
                showShort("请至少上传一张客户历史签单台账图片");
                return;
            }
            form.setPicHistoricalRecordData(picList);
        }
        // Logs the whole form as JSON, Base64 image strings included.
        Timber.e("submitSign" + JSON.toJSONString(form));
        // Nothing is sent until the user presses the positive button. Dismissing the dialog leaves
        // every input as it is.
        CommonDialog.newInstance().setTitle("操作提示").setMessage("确认保存？")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    OrderModel.getInstance().addCreditOrder(form)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Hands the subscription to addDisposable, the same way the
                                    // other requests in this fragment do.
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    // Stops the spinner only if it is running, since onFinish can
                                    // come after a stop.
                                    if (loadingView.isStarting) {
                                        loadingView.stopAnimation();
                                    }
                                }

                                @Override
                                public void onNext(String s) {
                                    try {
                                        BaseResult result = JSON.parseObject(s, BaseResult.class);
                                        // On success the inputs are cleared but the customer,
                                        // address and product stay, so another order can follow at
                                        // once. On failure the server message is shown and the
                                        // inputs stay for a retry. A response that cannot be
                                        // parsed is reported as a network failure.
                                        if (result.isSuccess()) {
                                            showShort(result.getMessage());
                                            clearInput();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showNetworkFail();
                                    }
                                }
                            });
                }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Reapplies the current mode's visibility, matching the radio listener's branches, then
     * refreshes the tips and clears everything through resetInout. Selections and mode remain.
     */
    private void clearInput() {
        if (mSubmitType == SUBMIT_TYPE_NORMAL) {
            if (mSelectProduct != null && mSelectProduct.getCategoryID() != 1) {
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
     * Removes the fragment tagged with ProxyOrderFragment's class name from the parent manager,
     * then pops the back stack immediately. Nothing happens if no fragment has that tag.
     */
    private void back2Main() {
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ProxyOrderFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state; the change may then be lost if that state is restored.
            transaction.commitAllowingStateLoss();
            fragmentManager.popBackStackImmediate();
        }
    }

    //获取大客户列表
    private void getCreditCustomerList() {
        // On a non-empty list the first customer becomes the selection, the list backs the picker,
        // and the address and goods requests start. On a null or empty result only the button text
        // changes, and mCustomList keeps its previous value.
        OrderModel.getInstance().getCreditCustomerList()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CreditCustomerListResult result = JSON.parseObject(returnText, CreditCustomerListResult.class);
                            if (result == null || CollectionUtils.isEmpty(result.getData())) {
                                btnSelectCustom.setText("没有大客户");
                            } else {
                                mSelectCustom = result.getData().get(0);
                                btnSelectCustom.setText(mSelectCustom.getName());
                                mCustomList = result.getData();
                                //获取客户地址
                                getCreditCustomerAddress(false, mSelectCustom.getId());
                                //获取客户产品
                                getCreditCustomerGoods(mSelectCustom.getId());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    }
                });
    }

    //获取客户产品
    private void getCreditCustomerGoods(String id) {
        // The response always replaces mProductList, even when it is empty. An empty list clears
        // the product selection; otherwise the first product is selected and the empty-bucket row
        // follows its category. The count fields and tips are not touched here.
        OrderModel.getInstance().getCreditCustomerGoods(id)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CreditCustomerGoodsResult result = JSON.parseObject(returnText, CreditCustomerGoodsResult.class);
                            mProductList = result.getData();
                            if (CollectionUtils.isEmpty(result.getData())) {
                                mSelectProduct = null;
                                btnSelectProducts.setText("没有产品");
                            } else {
                                mSelectProduct = result.getData().get(0);
                                Timber.i("onCreditCustomerGoodsGet#returnText:%d", CollectionUtils.size(result.getData()));
                                btnSelectProducts.setText(mSelectProduct.getName());
                                //非桶装水不需要填写空桶
                                if (mSelectProduct.getCategoryID() != 1) {
                                    llEmptyBucket.setVisibility(View.GONE);
                                }
                                //桶装水需要填写空桶数量
                                else {
                                    llEmptyBucket.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }


    //获取客户地址
    private void getCreditCustomerAddress(boolean isScanInfo, String id) {
        // When the list is empty, isScanInfo true keeps the previous address and button text,
        // while false clears the selection and shows the no-address label. Every call in this file
        // passes false. The response always replaces mAddressList.
        OrderModel.getInstance().getCreditCustomerAddress(id)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CreditCustomerAddressResult result = JSON.parseObject(returnText, CreditCustomerAddressResult.class);
                            mAddressList = result.getData();
                            if (CollectionUtils.isEmpty(result.getData())) {
                                //查询的地址为空并且不是扫描得到的信息
                                if (!isScanInfo) {
                                    mSelectAddress = null;
                                    btnSelectAddress.setText("没有地址");
                                }
                            } else {
                                mSelectAddress = result.getData().get(0);
                                btnSelectAddress.setText(mSelectAddress.getDetails());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * The watcher parses the field into mEmptyBucketNum and refreshes the tips. An empty field or
     * a lone "-" is replaced with "0", which runs the watcher again and this time parses 0.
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
                if (s != null && !s.toString().isEmpty() && !s.toString().equals("-")) {
                    mEmptyBucketNum = Integer.parseInt(s.toString());
                    displayTips(mGoodsNum, mEmptyBucketNum);
                } else {
                    // Setting the text here triggers afterTextChanged again with "0", so the count
                    // is synced through the first branch as well.
                    etEmptyBucketNum.setText("0");
                    mEmptyBucketNum = 0;
                }
            }
        });
        etEmptyBucketNum.setText(String.valueOf(mEmptyBucketNum));
        btnEmptyBucketAdd.setOnClickListener(v -> {
            // The plus button reads the field text rather than mEmptyBucketNum; the watcher then
            // picks up the new value.
            int num = Integer.parseInt(getTextString(etEmptyBucketNum));
            etEmptyBucketNum.setText(String.valueOf(num + 1));
        });
        btnEmptyBucketSub.setOnClickListener(v -> {
            int num = Integer.parseInt(getTextString(etEmptyBucketNum));
            // The minus button stops at 0, so pressing it on "0" rewrites "0" and the count stays
            // at zero.
            if (num <= 0) {
                etEmptyBucketNum.setText("0");
            } else {
                etEmptyBucketNum.setText(String.valueOf(num - 1));
            }
        });
    }

    /**
     * Same pattern as initEmptyBucket for the product count: the watcher keeps mGoodsNum and the
     * tips in step, an empty field or lone "-" falls back to "0", and the minus button stops at 0.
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
        // Runs the watcher once with the initial count, 0, after it has been attached.
        etProductNum.setText(String.valueOf(mGoodsNum));
        btnProductAdd.setOnClickListener(v -> {
            int num = Integer.parseInt(getTextString(etProductNum));
            etProductNum.setText(String.valueOf(num + 1));
        });
        btnProductSub.setOnClickListener(v -> {
            int num = Integer.parseInt(getTextString(etProductNum));
            if (num <= 0) {
                etProductNum.setText("0");
            } else {
                etProductNum.setText(String.valueOf(num - 1));
            }
        });
    }

    /**
     * Builds an intent for the QR capture screen, passing the scan options under the "zxingConfig"
     * extra; it asks for a single scan, limited to the scan frame, with sound and vibration on.
     */
    private Intent createScanActivityIntent() {
        //起始扫码页面
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        //ZxingConfig是配置类
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setFullScreenScan(false);//是否全屏扫描，设为false则只会在扫描框中扫描
        config.setTargetQRCodeFormat(0);//设置扫码后生成图片格式
        config.setIsContinueScan(0);//设置扫码后是否继续扫描
        config.setTargetQRCodeNum(1);//设置需要扫描几次
        intent.putExtra("zxingConfig", config);
        return intent;
    }

    /**
     * Bound in initViews like the other buttons; it shows the chosen address's details, or a
     * no-address label when the customer has none.
     */
    private AppCompatButton btnSelectAddress;
}
