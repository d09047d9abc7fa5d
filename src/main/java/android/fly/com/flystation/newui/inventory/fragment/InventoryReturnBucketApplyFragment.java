/*
 * Records an offline empty-bucket return, where a water station refunds a customer's bucket
 * deposit. The operator scans one trace code per bucket into a list and chooses whether the
 * customer has a deposit receipt. The operator then takes a bucket photo and, for the receipt
 * type, a receipt photo, picks a transfer screenshot from the gallery, and enters two phone
 * numbers. The count field always mirrors the list size, and its watcher derives the suggested
 * total from the count and the per-bucket price of the current type. commit validates everything
 * in a fixed order, asks for confirmation and sends the request through InventoryModel. A
 * successful result resets the form and posts InventoryReturnBucketChangeEvent.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.InventoryReturnBucketItem;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryReturnBucketManageAdapter;
import android.fly.com.flystation.newui.inventory.event.InventoryReturnBucketChangeEvent;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.util.GifSizeFilter;
import android.fly.com.flystation.util.SourceCodeHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Keeps all form state in fields. Camera photos arrive as EventBus events, while gallery picks
 * come back through onActivityResult.
 */
public class InventoryReturnBucketApplyFragment extends BaseNewFragment {

    /**
     * Values of mType, which are also sent as the first argument of addReturnBucketOffline.
     */
    private final int TYPE_NO_RECEIPT = 0;//仅叫空桶订单，无押金条
    private final int TYPE_HAD_RECEIPT = 1;//有押金条及空桶订单
    /**
     * The per-bucket caps serve twice: the watcher multiplies them by the count to prefill the
     * total, and commit uses them as the upper limit. For example, 3 buckets give 75 without a
     * receipt and 150 with one.
     */
    private final int AMOUNT_NO_RECEIPT = 25;//每桶无押金条时对应的空桶总价
    private final int AMOUNT_HAD_RECEIPT = 50;//每桶有押金条时对应的空桶总价
    private SourceCodeHelper sourceCodeHelper;
    /**
     * Only REQUEST_CODE_CHOOSE is used as a real request code, with Matisse. The two camera codes
     * are only stored in mWaterCameraType to mark which photo slot the next camera result fills.
     */
    private final int REQUEST_CODE_CHOOSE = 0x400;
    private final int REQUEST_CODE_WATER_CAMERA = 0x401;
    private final int REQUEST_CODE_BUCKET_CAMERA = 0x402;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_return_bucket_apply;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
    /**
     * Builds the fragment with an empty arguments bundle, since it reads no arguments.
     */
    public static InventoryReturnBucketApplyFragment newInstance() {
        Bundle args = new Bundle();
        InventoryReturnBucketApplyFragment fragment = new InventoryReturnBucketApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FrameLayout llContent;
    private RadioGroup rgType;
    private RadioButton noReceipt;
    private LinearLayout llPic;
    private ImageView ivPic;
    private ImageView ivPicDelete;
    private ImageView ivBucketPic;
    private ImageView ivBucketDelete;
    private Button btnSub;
    private EditText etNum;
    private Button btnAdd;
    private EditText etEmptyBucketAmount;

    private ExpandableTextView etvContent;
    private AppCompatButton btnConfirm;
    private InventoryReturnBucketManageAdapter inventoryReturnBucketManageAdapter;
    private RecyclerView rvBucket;
    private TextView tvAddBucket;
    private ImageView ivTransferAccountPic;
    private ImageView ivTransferAccountDelete;
    private EditText etMemberMobile;
    private EditText etStationWorkerMobile;

    /**
     * Switches the window to adjust-resize so the keyboard does not cover the lower fields. It
     * then builds the scan helper, whose success callback is the only path that adds buckets to
     * the list.
     */
    @Override
    protected void initData() {
        //解决软键盘遮挡EditText的问题
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(true)
                .setTag("InventoryReturnBucketApplyFragment")
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
            @Override
            public void onFail(String msg) {
                Timber.e("OnSourceCodeScanListener:"+ msg);
                // Tells the helper the scan failed before showing the message, so its failure
                // feedback comes first.
                sourceCodeHelper.scanError();
                showShort(msg);
            }

            @Override
            public void onSuccess(String originalText, String code, String des) {
                // Acts as a re-entrancy guard: a success callback that arrives while another is
                // still being handled is dropped instead of adding the same bucket twice.
                if (!isScanFinish) {
                    return;
                }
                isScanFinish = false;
                /*如果重复扫描，本次直接忽略*/
                boolean isSame = inventoryReturnBucketManageAdapter.contains(code);
                if (isSame) {//重复扫码
                    sourceCodeHelper.scanRepeat();
                    showShort("重复扫码！");
                }else{//扫码成功
                    sourceCodeHelper.scanSuccess();
                    showShort("识别到二维码,有提示音为扫码成功,无提示音则扫码失败或重复扫码！");
                    // Each scanned code becomes a list item with a fixed label. Writing the new
                    // size into etNum fires its watcher, so the total follows. For example, the
                    // third scan without a receipt sets the count to 3 and the total to 75.
                    inventoryReturnBucketManageAdapter.addData(new InventoryReturnBucketItem(code,"公司空桶"));
                    int size = CollectionUtils.size(inventoryReturnBucketManageAdapter.getData());
                    etNum.setText(""+size);
                }
                isScanFinish = true;
            }
        });
    }

    private final long SCAN_DELAY = 2000L;
    /**
     * Starts as true so the first scan is accepted. It is reset to true at the end of every
     * success callback.
     */
    private boolean isScanFinish = true;
    private final long mLastTime = 0L;

    /**
     * Binds every view first, because initAddStep, initListener and initScanListener all use these
     * fields.
     */
    @Override
    protected void initViews(View rootView) {
        llContent = findViewById(R.id.llContent);
        rgType = findViewById(R.id.rgType);
        noReceipt = findViewById(R.id.noReceipt);
        llPic = findViewById(R.id.llPic);
        ivPic = findViewById(R.id.ivPic);
        ivPicDelete = findViewById(R.id.ivPicDelete);
        ivBucketPic = findViewById(R.id.ivBucketPic);
        ivBucketDelete = findViewById(R.id.ivBucketDelete);
        btnSub = findViewById(R.id.btnSub);
        etNum = findViewById(R.id.etNum);
        btnAdd = findViewById(R.id.btnAdd);
        etEmptyBucketAmount = findViewById(R.id.etEmptyBucketAmount);
        etvContent = findViewById(R.id.etvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        rvBucket = findViewById(R.id.rvBucket);
        tvAddBucket = findViewById(R.id.tvAddBucket);
        ivTransferAccountPic = findViewById(R.id.ivTransferAccountPic);
        ivTransferAccountDelete = findViewById(R.id.ivTransferAccountDelete);
        etMemberMobile = findViewById(R.id.etMemberMobile);
        etStationWorkerMobile = findViewById(R.id.etStationWorkerMobile);

        // Fixed instructions for the operator, shown in a collapsible text view.
        etvContent.setText("此功能仅限于水站给客户办理退桶业务，当客户与水站的押桶过程是在线下开具押金条的形式，可以使用此功能给客户办理退桶退款业务；\n如果客户押桶是在青禾泉公众号、小程序等线上平台35元押桶的情形，请勿使用此功能！这种情况请协助客户到公众号退桶。\n请按空桶回收标准验收空桶，扫码上传食品溯源码。\n客户有押金条时退桶单价不超过50元/个；\n客户无押金条时退桶单价不超过25元/个;");

        inventoryReturnBucketManageAdapter = new InventoryReturnBucketManageAdapter();
        // Only the delete icon of a row reports child clicks, which the listener below handles.
        inventoryReturnBucketManageAdapter.addChildClickViewIds(R.id.ivDelete);
        inventoryReturnBucketManageAdapter.setEmptyView(getNoImageEmptyView("请扫码添加溯源码"));
        // Removes a row only after the operator confirms. It then rewrites the count from the list
        // size, so the count and total stay in step with the remaining buckets.
        inventoryReturnBucketManageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CommonDialog.newInstance()
                    .setTitle("警告")
                    .setMessage("确定删除？")
                    .setPositive(dialog -> {
                        adapter.removeAt(position);
                        int size = CollectionUtils.size(inventoryReturnBucketManageAdapter.getData());
                        etNum.setText(""+size);
                    })
                    .show(getParentFragmentManager(),"CommonDialog");
        });
        rvBucket.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBucket.setAdapter(inventoryReturnBucketManageAdapter);
        initAddStep();
        initListener();
        initScanListener();
    }

    /**
     * Created and loaded in initScanListener.
     */
    private SoundPool soundPoolSuccess;
    private SoundPool soundPoolRepeat;
    private SoundPool soundPoolError;

    /**
     * Unregisters the scan helper when the view is gone, so it is not left registered against a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
    }

    /**
     * Handles only the Matisse gallery result; camera photos come in through
     * onWaterCameraResultEvent instead. Only the first chosen image is decoded, at full size. If
     * the file cannot be opened, the transfer bitmap is cleared and a toast is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                List<Uri> stringList = Matisse.obtainResult(data);
                if (!stringList.isEmpty()) {
                    try {
                        InputStream in = getContext().getContentResolver().openInputStream(stringList.get(0));
                        mTransferAccountBitmap = BitmapFactory.decodeStream(in);
                        ivTransferAccountPic.setImageBitmap(mTransferAccountBitmap);
                        ivTransferAccountDelete.setVisibility(View.VISIBLE);
                    } catch (FileNotFoundException e) {
                        mTransferAccountBitmap = null;
                        showShort("图片获取失败");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Wires the count field so it drives the amount field. It also sets up the +/- buttons, which
     * start disabled along with the field.
     */
    private void initAddStep() {
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable num) {
                // An empty text or a lone "-" is replaced with "0". That write fires this watcher
                // once more, which then takes the numeric branch and sets the amount to 0. For
                // example, a count of 4 with a receipt gives an amount of 200.
                if (num != null && !num.toString().isEmpty() && !num.toString().equals("-")){
                    int n = Integer.parseInt(num.toString());
                    if (mType == TYPE_HAD_RECEIPT) {
                        etEmptyBucketAmount.setText("" + n * AMOUNT_HAD_RECEIPT);
                    } else {
                        etEmptyBucketAmount.setText("" + n * AMOUNT_NO_RECEIPT);
                    }
                } else {//避免EditText为空的状态
                    etNum.setText("0");
                    etEmptyBucketAmount.setText("0");
                }
            }
        });

        // Disabling the field and both buttons leaves scanning and row deletion as the only ways
        // to change the count. Their click handlers stay attached.
        etNum.setEnabled(false);
        etNum.setText("0");
        btnAdd.setEnabled(false);
        btnAdd.setOnClickListener((view)->{
            int num = Integer.parseInt(etNum.getText().toString().trim());
            etNum.setText(String.valueOf(++num));
        });

        btnSub.setEnabled(false);
        btnSub.setOnClickListener((view)->{
            int num = Integer.parseInt(etNum.getText().toString().trim());
            // Keeps the count from dropping below 0.
            if(num <= 0){
                num = 0;
                etNum.setText(String.valueOf(num));
            }else{
                etNum.setText(String.valueOf(--num));
            }
        });
    }

    /**
     * Builds three pools, each allowing up to 10 streams on the music stream. Success and repeat
     * load the same sound resource, and error loads a different one.
     */
    private void initScanListener() {
        soundPoolSuccess = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPoolSuccess.load(getContext(), R.raw.di, 1);//播放提示音

        soundPoolRepeat = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPoolRepeat.load(getContext(), R.raw.di, 1);//播放提示音

        soundPoolError = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPoolError.load(getContext(), R.raw.error, 1);//播放提示音
    }

    /**
     * Wires the photo slots, the type switch, scanning and submit.
     */
    private void initListener() {
        ivPic.setOnClickListener((view)->{
            // The slot must be stored before launching the camera, because the event handler reads
            // it to decide which bitmap to fill.
            mWaterCameraType = REQUEST_CODE_WATER_CAMERA;
            activityResultLauncher.launch(WaterCameraActivity.createIntent(this));
        });
        ivPicDelete.setOnClickListener((view)->{
            mReceiptBitmap = null;
            ivPic.setImageResource(R.mipmap.icon_add);
            ivPicDelete.setVisibility(View.GONE);
        });
        ivBucketPic.setOnClickListener((view)->{
            mWaterCameraType = REQUEST_CODE_BUCKET_CAMERA;
            activityResultLauncher.launch(WaterCameraActivity.createIntent(this));
        });
        ivBucketDelete.setOnClickListener((view)->{
            mBucketBitmap = null;
            ivBucketPic.setImageResource(R.mipmap.icon_add);
            ivBucketDelete.setVisibility(View.GONE);
        });

        ivTransferAccountPic.setOnClickListener((view)->{
            // The permission explanation popup is built once and kept, since
            // isDestroyOnDismiss(false) lets it be shown again.
            if (basePopupView == null) {
                basePopupView = new XPopup.Builder(getContext())
                        .atView(view)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明", "用于拍摄退回产品、扫溯源码、拍摄水印照片上传头像等场景"));
            }
            // The explanation is shown only while the permission is missing. The request callback
            // dismisses it whatever the outcome.
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getMatissePermission())) {
                basePopupView.show();
            }
            PermissionX.init(this)
                    .permissions(PermissionHelper.getMatissePermission())
                    .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                        scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消");
                    })
                    .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消");
                    })
                    .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                        basePopupView.dismiss();
                        if (allGranted) {
                            // Opens the picker for images only, with a single selection and
                            // in-picker capture through the app's file provider. A GIF size filter
                            // applies, and the result returns under REQUEST_CODE_CHOOSE.
                            Matisse.from(this)
                                    .choose((MimeType.ofImage()), false)
                                    .countable(true)
                                    .capture(true)
                                    .captureStrategy(new CaptureStrategy(false, getActivity().getPackageName() + ".fileprovider"))
                                    .maxSelectable(1)
                                    .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .showPreview(true)
                                    .forResult(REQUEST_CODE_CHOOSE);
                        }
                    });
        });
        ivTransferAccountDelete.setOnClickListener((view)->{
            mTransferAccountBitmap = null;
            ivTransferAccountPic.setImageResource(R.mipmap.icon_add);
            ivTransferAccountDelete.setVisibility(View.GONE);
        });
        llContent.setOnClickListener(view -> {

        });

        // onTypeChange runs before mType is updated and always clears the receipt photo, even when
        // switching to the receipt type. The count is set again afterwards so its watcher
        // recomputes the amount field with the new type's price.
        rgType.setOnCheckedChangeListener((group, checkId) ->{
            onTypeChange();
            switch (checkId) {
                case R.id.hasReceipt: {
                    mType = TYPE_HAD_RECEIPT;
                    llPic.setVisibility(View.VISIBLE);
                }
                break;
                case R.id.noReceipt: {
                    mType = TYPE_NO_RECEIPT;
                    llPic.setVisibility(View.GONE);
                }
                break;
            }
            etNum.setText(etNum.getText().toString());
        });
        // Starts scanning with this fragment as host. Results arrive in the helper's listener set
        // up in initData.
        tvAddBucket.setOnClickListener(view -> sourceCodeHelper.startScan(view,this, ""));
        // Hides the keyboard before validation, so the toasts and dialogs are not covered.
        btnConfirm.setOnClickListener((view)->{
            KeyboardUtils.hideSoftInput(view);
            commit();
        });
    }

    /**
     * Checks run in this order: at least one bucket, a numeric total, a non-negative total, the
     * per-type cap, the bucket photo, the transfer photo, a non-empty customer number, and a
     * non-empty valid worker number. The receipt photo is checked last and only for the receipt
     * type. The first failure shows a toast and returns.
     */
    private void commit() {
        int swbNumber = CollectionUtils.size(inventoryReturnBucketManageAdapter.getData());
        if (swbNumber <= 0) {
            showShort("请添加空桶");
            return;
        }
        // The list size and the joined codes are computed once here and passed unchanged to the
        // request.
        String swbCode = createInventoryReturnBucketCode(inventoryReturnBucketManageAdapter.getData());
        float totalPrice;
        try {
            totalPrice = Float.parseFloat(getTextString(etEmptyBucketAmount));
        } catch (NumberFormatException e) {
            showShort("请填写正确的空桶总价");
            return;
        }
        if (totalPrice < 0) {
            showShort("空桶总价不能小于零");
            return;
        }
        Timber.e("commit:"+ 0);
        if (mType == TYPE_NO_RECEIPT) {//无押金情况下的每桶单价限制
            // For example, 2 buckets without a receipt give a cap of 50, so an entered total of 60
            // is rejected.
            int maxTotalPrice = swbNumber * AMOUNT_NO_RECEIPT;
            if (totalPrice > maxTotalPrice) {
                showShort("空桶总价不能大于"+ maxTotalPrice);
                return;
            }
        }
        if (mType == TYPE_HAD_RECEIPT) {//有押金情况下的每桶单价限制
            int maxTotalPrice = swbNumber * AMOUNT_HAD_RECEIPT;
            if (totalPrice > maxTotalPrice) {
                showShort("空桶总价不能大于"+ maxTotalPrice);
                return;
            }
        }
        if (mBucketBitmap == null) {
            showShort("请添加空桶照片");
            return;
        }
        if (mTransferAccountBitmap == null) {
            showShort("请添加向客户转账照片");
            return;
        }
        String memberMobile = getTextString(etMemberMobile);
        // The customer number is only checked for being non-empty; the worker number below must
        // also pass the mobile format check.
        if (StringUtils.isEmpty(memberMobile)) {
            showShort("请填写客户手机号");
            return;
        }
        String stationWorkerMobile = getTextString(etStationWorkerMobile);
        if (StringUtils.isEmpty(stationWorkerMobile) || !MobileUtils.isMobile(stationWorkerMobile)) {
            showShort("请填写送水员接收资金的手机号");
            return;
        }
        if (mType == TYPE_HAD_RECEIPT && mReceiptBitmap == null) {
            showShort("请添加押金条照片");
            return;
        }
        // Nothing is sent until the operator confirms. The count, codes and total are fixed at
        // validation time, while the three bitmap fields are read when the positive button is
        // pressed.
        CommonDialog.newInstance()
                .setTitle("提示")
                .setMessage("确定回收空桶吗")
                .setPositive(dialog -> {
                    showConfirmLoading();
                    InventoryModel.getInstance()
                        .addReturnBucketOffline(
                                mType,
                                swbNumber,
                                swbCode,
                                totalPrice,
                                mReceiptBitmap,
                                mBucketBitmap,
                                mTransferAccountBitmap,
                                stationWorkerMobile,
                                memberMobile
                        )
                        .subscribe(new ToastObserver<String>(){
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Hands the subscription to the fragment's addDisposable.
                                InventoryReturnBucketApplyFragment.this.addDisposable(d);
                            }

                            @Override
                            public void onFinish() {
                                // The loading popup is hidden here, whatever the outcome.
                                hideConfirmLoading();
                            }

                            @Override
                            public void onNext(String result) {
                                onCommit(result);
                            }
                        });
                }).show(getParentFragmentManager(),"CommonDialog");
    }

    /**
     * Parses the response into CommonResult. On success it resets the form and posts a change
     * event for subscribers. When the user is not logged in it calls noLoginCheck. Any other
     * failure shows the server's message in a single-button dialog, and a JSON parse error shows
     * the parse-failure notice.
     */
    private void onCommit(String result) {
        try {
            CommonResult commonResult = JSON.parseObject(result, CommonResult.class);
            if (commonResult.isSuccess()) {
                showShort("添加成功");
                reset();
                EventBus.getDefault().post(new InventoryReturnBucketChangeEvent());
            } else if(commonResult.isNoLogin()){
                noLoginCheck();
            } else {
                CommonDialog.newInstance()
                        .setTitle("提示")
                        .setMessage(commonResult.getMessage())
                        .setAlone(true)
                        .setPositive("我知道了")
                        .show(getParentFragmentManager(),"CommonDialog");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * Runs on the main thread because it updates views. The photo goes to the slot recorded in
     * mWaterCameraType; while that is still 0, the event changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.i("onWaterCameraResultEvent");
        if (mWaterCameraType == REQUEST_CODE_WATER_CAMERA) {
            mReceiptBitmap = event.getBitmap();
            ivPicDelete.setVisibility(View.VISIBLE);
            ivPic.setImageBitmap(mReceiptBitmap);
        } else if (mWaterCameraType == REQUEST_CODE_BUCKET_CAMERA) {
            mBucketBitmap = event.getBitmap();
            ivBucketDelete.setVisibility(View.VISIBLE);
            ivBucketPic.setImageBitmap(mBucketBitmap);
        }
    }

    /**
     * Clears the receipt photo and its preview. It is called by the type switch and, through the
     * radio change in reset, by reset.
     */
    private void onTypeChange() {
        mReceiptBitmap = null;
        ivPic.setImageResource(R.mipmap.icon_add);
        ivPicDelete.setVisibility(View.GONE);
    }

    private Bitmap mBucketBitmap;
    private Bitmap mReceiptBitmap;
    private Bitmap mTransferAccountBitmap;//向客户转账照片
    private LoadingPopupView loadingConfirmPopupView;

    private BasePopupView basePopupView;

    /**
     * The popup is created and shown on first use. Later calls reuse it, reset its style and show
     * it again. A back press does not dismiss it.
     */
    private void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("正在提交", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    private void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    /**
     * Returns the form to its start state after a successful submit. It clears all three photos
     * and their previews, the numbers and the list. Checking noReceipt fires the type listener if
     * the type changes, which sets mType and hides the receipt row.
     */
    private void reset() {
        mReceiptBitmap = null;
        mTransferAccountBitmap = null;
        mBucketBitmap = null;
        ivBucketPic.setImageResource(R.mipmap.icon_add);
        ivTransferAccountPic.setImageResource(R.mipmap.icon_add);
        ivPic.setImageResource(R.mipmap.icon_add);
        ivPicDelete.setVisibility(View.GONE);
        ivBucketDelete.setVisibility(View.GONE);
        ivTransferAccountDelete.setVisibility(View.GONE);
        // Writing "0" fires the count watcher, which also sets the amount to 0.
        etNum.setText("0");
        etEmptyBucketAmount.setText("0");
        etStationWorkerMobile.setText("");
        etMemberMobile.setText("");
        noReceipt.setChecked(true);
        // Passing null to setNewInstance empties the list, so the empty view prompting a scan
        // appears again.
        inventoryReturnBucketManageAdapter.setNewInstance(null);
    }

    /**
     * Checked by the count watcher and by commit to choose the per-bucket price and cap.
     */
    private int mType = TYPE_NO_RECEIPT;
    /**
     * 0 means no camera slot is pending. Otherwise it holds one of the two camera codes.
     */
    private int mWaterCameraType = 0;

    private void doCode(String qrCode) {
    }

    /**
     * Joins the item ids with commas and no trailing comma. For example, ids A, B and C give
     * "A,B,C", and a null or empty list gives an empty string.
     */
    private String createInventoryReturnBucketCode(List<InventoryReturnBucketItem> swbList) {
        if (swbList == null || swbList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < swbList.size(); i++) {
            sb.append(swbList.get(i).getId());
            if (i < swbList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * result API requires. Only the result code is read here; the photo itself arrives through
     * onWaterCameraResultEvent.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), (result) -> {
                        int resultCode = result.getResultCode();
                    }
            );
}
