/*
 * Runs a form for taking back a customer's empty buckets offline and paying out for them. Each
 * scanned trace code becomes a row in the adapter, and the row count is written into etNum, whose
 * watcher fills the total from a per-bucket price of 25 or 50 depending on the selected receipt
 * type. Photos come in two ways: the watermark camera answers through an EventBus event that fills
 * the receipt or bucket slot picked by mWaterCameraType, and the transfer photo comes from the
 * Matisse picker in onActivityResult. commit checks every field in a fixed order and sends
 * everything through InventoryModel, and onCommit then clears the form and posts a change event.
 */
package android.fly.com.flystation.ui.inventory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.InventoryReturnBucketItem;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.model.InventoryModel;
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

import java.io.FileNotFoundException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class InventoryReturnBucketApplyFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_return_bucket_apply;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Receipt type codes kept in mType and passed as the first argument of addReturnBucketOffline;
     * the radio group switches between them.
     */
    private final int TYPE_NO_RECEIPT = 0;
    private final int TYPE_HAD_RECEIPT = 1;

    /**
     * Price per bucket for each receipt type, used both to prefill the total in the etNum watcher
     * and as the upper bound checked in commit.
     */
    private final int AMOUNT_NO_RECEIPT = 25;
    private final int AMOUNT_HAD_RECEIPT = 50;

    /**
     * The Bundle is empty, so the fragment needs no arguments.
     */
    public static InventoryReturnBucketApplyFragment newInstance() {
        Bundle bundle = new Bundle();
        InventoryReturnBucketApplyFragment fragment = new InventoryReturnBucketApplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageView ivTransferAccountPic;
    private ImageView ivTransferAccountDelete;

    private FrameLayout llContent;
    private EditText etMemberMobile;
    private EditText etStationWorkerMobile;

    private ImageView ivBucketPic;
    private ImageView ivBucketDelete;

    private RadioGroup rgType;
    private RadioButton noReceipt;

    private LinearLayout llPic;
    private ImageView ivPic;
    private ImageView ivPicDelete;

    /**
     * Only REQUEST_CODE_CHOOSE is a real request code, handed to Matisse; the other two are stored
     * in mWaterCameraType as tags telling onWaterCameraResultEvent which photo slot to fill.
     */
    private final int REQUEST_CODE_CHOOSE = 1024;
    private final int REQUEST_CODE_WATER_CAMERA = 1025;
    private final int REQUEST_CODE_BUCKET_CAMERA = 1026;

    private Button btnSub;
    private EditText etNum;
    private Button btnAdd;
    private EditText etEmptyBucketAmount;

    private ExpandableTextView etvContent;

    private AppCompatButton btnConfirm;

    private RecyclerView rvBucket;
    private TextView tvAddBucket;

    private SourceCodeHelper sourceCodeHelper;

    private SoundPool soundPoolSuccess;
    private SoundPool soundPoolRepeat;
    private SoundPool soundPoolError;

    private InventoryReturnBucketManageAdapter inventoryReturnBucketManageAdapter;

    /**
     * Starts as the no-receipt type, matching the radio button that reset checks again.
     */
    private int mType = TYPE_NO_RECEIPT;

    //权限使用说明弹窗
    private BasePopupView basePopupView;

    /**
     * Image slots the commit checks read: the bucket and transfer photos are always required, the
     * receipt photo only for the had-receipt type; null means empty.
     */
    private Bitmap mTransferAccountBitmap;
    private Bitmap mReceiptBitmap;
    private Bitmap mBucketBitmap;

    /**
     * Built on the first submit and reused after that.
     */
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * Set just before the watermark camera is launched; the initial 0 matches neither tag, so an
     * event arriving before any launch is ignored.
     */
    private int mWaterCameraType = 0;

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

    @Override
    protected void initData() {
        // Adjust-resize lets the window shrink when the keyboard is open, so lower fields such as
        // the phone numbers stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The scanner keeps scanning after each hit, so one session can add many bucket codes in a
        // row.
        sourceCodeHelper = new SourceCodeHelper()
                .setIsContinueScan(true)
                .setTag("InventoryReturnBucketApplyFragment")
                .setOnSourceCodeScanListener(new SourceCodeHelper.OnSourceCodeScanListener() {
                    @Override
                    public void onSuccess(String templateCode, String code, String businessCode) {
                        // The flag is cleared while a result is handled and set back at the end,
                        // so a nested callback during handling is dropped instead of adding a row
                        // twice.
                        if (isScanFinish) {
                            isScanFinish = false;
                            // The same code is never listed twice; a repeat plays the repeat
                            // signal and leaves the list and count unchanged.
                            if (inventoryReturnBucketManageAdapter.contains(code)) {
                                sourceCodeHelper.scanRepeat();
                                showShort("重复扫码！");
                            } else {
                                sourceCodeHelper.scanSuccess();
                                showShort("识别到二维码,有提示音为扫码成功,无提示音则扫码失败或重复扫码！");

                                // After the row is added, the list size is written to etNum so its
                                // watcher recalculates the total; for example, a third unique code
                                // sets etNum to 3 and, with no receipt, the total to 75.
                                inventoryReturnBucketManageAdapter.addData(new InventoryReturnBucketItem(code, "公司空桶"));
                                int size = CollectionUtils.size(inventoryReturnBucketManageAdapter.getData());
                                etNum.setText(size + "");
                            }
                            isScanFinish = true;
                        }

                    }

                    @Override
                    public void onFail(String object) {
                        Timber.e("OnSourceCodeScanListener:" + object);
                        sourceCodeHelper.scanError();
                        showShort(object);
                    }
                });
    }

    @Override
    protected void initViews(View v) {
        llContent = (FrameLayout) findViewById(R.id.llContent);

        rgType = (RadioGroup) findViewById(R.id.rgType);
        noReceipt = (RadioButton) findViewById(R.id.noReceipt);

        llPic = (LinearLayout) findViewById(R.id.llPic);
        ivPic = (ImageView) findViewById(R.id.ivPic);
        ivPicDelete = (ImageView) findViewById(R.id.ivPicDelete);

        ivBucketPic = (ImageView) findViewById(R.id.ivBucketPic);
        ivBucketDelete = (ImageView) findViewById(R.id.ivBucketDelete);

        btnSub = (Button) findViewById(R.id.btnSub);
        etNum = (EditText) findViewById(R.id.etNum);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        etEmptyBucketAmount = (EditText) findViewById(R.id.etEmptyBucketAmount);

        etvContent = (ExpandableTextView) findViewById(R.id.etvContent);

        btnConfirm = (AppCompatButton) findViewById(R.id.btnConfirm);

        rvBucket = (RecyclerView) findViewById(R.id.rvBucket);
        tvAddBucket = (TextView) findViewById(R.id.tvAddBucket);

        ivTransferAccountPic = (ImageView) findViewById(R.id.ivTransferAccountPic);
        ivTransferAccountDelete = (ImageView) findViewById(R.id.ivTransferAccountDelete);
        etMemberMobile = (EditText) findViewById(R.id.etMemberMobile);
        etStationWorkerMobile = (EditText) findViewById(R.id.etStationWorkerMobile);

        // Notice shown to staff: the function is for customers whose deposit was taken offline
        // with a paper slip, and the per-bucket refund is capped at 50 with a slip and 25 without,
        // the same caps commit enforces.
        etvContent.setText("此功能仅限于水站给客户办理退桶业务，当客户与水站的押桶过程是在线下开具押金条的形式，可以使用此功能给客户办理退桶退款业务；\n" +
                "如果客户押桶是在蓝溪公众号、小程序等线上平台35元押桶的情形，请勿使用此功能！这种情况请协助客户到公众号退桶。\n" +
                "请按空桶回收标准验收空桶，扫码上传食品溯源码。\n" +
                "客户有押金条时退桶单价不超过50元/个；\n" +
                "客户无押金条时退桶单价不超过25元/个;");

        inventoryReturnBucketManageAdapter = new InventoryReturnBucketManageAdapter();
        inventoryReturnBucketManageAdapter.addChildClickViewIds(R.id.ivDelete);
        // Deleting a row asks first; after removal the empty hint comes back once the list is
        // empty, and etNum is reset to the new size so the total follows.
        inventoryReturnBucketManageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CommonDialog.newInstance().setTitle("警告").setMessage("确定删除？").setPositive(dialog -> {
                adapter.removeAt(position);
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    adapter.setEmptyView(getNoImageEmptyView("请扫码添加溯源码"));
                }
                int size = CollectionUtils.size(inventoryReturnBucketManageAdapter.getData());
                etNum.setText(size + "");
            }).show(getParentFragmentManager(), "CommonDialog");
        });
        inventoryReturnBucketManageAdapter.setEmptyView(getNoImageEmptyView("请扫码添加溯源码"));
        rvBucket.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBucket.setAdapter(inventoryReturnBucketManageAdapter);

        // The watcher must be attached before the listeners run, because later code such as the
        // type switch relies on setting etNum to trigger it.
        initAddStep();
        initListener();
        initScanListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the scanner created in initData once the view goes away.
        if (sourceCodeHelper != null) {
            sourceCodeHelper.unregister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the current transfer photo as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    List<Uri> stringListExtra = Matisse.obtainResult(data);
                    // The picker is limited to one image, so only the first URI is decoded into
                    // the transfer photo.
                    if (!stringListExtra.isEmpty()) {
                        try {
                            mTransferAccountBitmap = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(stringListExtra.get(0)));
                            ivTransferAccountPic.setImageBitmap(mTransferAccountBitmap);
                            ivTransferAccountDelete.setVisibility(View.VISIBLE);
                        } catch (FileNotFoundException e) {
                            // If the file cannot be opened the slot is emptied, so commit will
                            // later ask for the transfer photo again.
                            mTransferAccountBitmap = null;
                            showShort("图片获取失败");
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Guard for the scan callback in initData.
     */
    private boolean isScanFinish = true;

    private final long SCAN_DELAY = 2000;
    private final long mLastTime = 0;

    private void initAddStep() {
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or a bare minus sign is replaced by "0"; that setText fires this
                // watcher again, which then parses 0 and sets the total to 0, so the recursion
                // stops after one step.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                    etEmptyBucketAmount.setText(0 + "");
                } else {
                    // Total = count times the current type's price: 4 buckets give 200 with a
                    // receipt and 100 without.
                    int progress = Integer.parseInt(s.toString());
                    if (mType == TYPE_HAD_RECEIPT) {
                        etEmptyBucketAmount.setText((progress * AMOUNT_HAD_RECEIPT) + "");
                    } else {
                        etEmptyBucketAmount.setText((progress * AMOUNT_NO_RECEIPT) + "");
                    }
                }
            }
        });
        // The field and both step buttons are disabled, so the count changes only through code:
        // scans, row deletions, type switches and reset.
        etNum.setEnabled(false);
        etNum.setText("0");
        btnAdd.setEnabled(false);
        btnAdd.setOnClickListener(v -> {
            int progress = Integer.parseInt(etNum.getText().toString().trim());
            etNum.setText((progress + 1) + "");
        });
        btnSub.setEnabled(false);
        btnSub.setOnClickListener(v -> {
            int progress = Integer.parseInt(etNum.getText().toString().trim());
            // Going down stops at zero, so the count never becomes negative from this button.
            if (progress <= 0) {
                etNum.setText("0");
            } else {
                etNum.setText((progress - 1) + "");
            }
        });
    }

    private void initScanListener() {
        // Each pool allows up to 10 streams on the music stream; the success and repeat pools load
        // the same sound and the error pool a different one.
        soundPoolSuccess = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPoolSuccess.load(getContext(), R.raw.di, 1);
        soundPoolRepeat = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPoolRepeat.load(getContext(), R.raw.di, 1);
        soundPoolError = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPoolError.load(getContext(), R.raw.error, 1);
    }


    /**
     * Launches the watermark camera; the photo is delivered through onWaterCameraResultEvent, so
     * the result code handed to this callback is not used.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> result.getResultCode()
    );

    private void initListener() {
        ivPic.setOnClickListener(v -> {
            // The tag is stored before launching so the returning event knows to fill the receipt
            // slot.
            mWaterCameraType = REQUEST_CODE_WATER_CAMERA;
            activityResultLauncher.launch(WaterCameraActivity.createIntent(InventoryReturnBucketApplyFragment.this));
        });
        // Clearing a slot nulls its bitmap, so the matching commit check fails until a new photo
        // is added.
        ivPicDelete.setOnClickListener(v -> {
            mReceiptBitmap = null;
            ivPic.setImageResource(R.mipmap.icon_add);
            ivPicDelete.setVisibility(View.GONE);
        });
        ivBucketPic.setOnClickListener(v -> {
            // Same launch as the receipt photo, tagged so the result fills the bucket photo slot
            // instead.
            mWaterCameraType = REQUEST_CODE_BUCKET_CAMERA;
            activityResultLauncher.launch(WaterCameraActivity.createIntent(InventoryReturnBucketApplyFragment.this));
        });
        ivBucketDelete.setOnClickListener(v -> {
            mBucketBitmap = null;
            ivBucketPic.setImageResource(R.mipmap.icon_add);
            ivBucketDelete.setVisibility(View.GONE);
        });
        ivTransferAccountPic.setOnClickListener(v -> {
            // The explanation popup is built once and kept after dismissal so later taps can show
            // it again.
            if (basePopupView == null) {
                basePopupView = new XPopup.Builder(getContext())
                        .atView(v)//设置targetView
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getContext()
                                , "相机权限和媒体访问权限使用说明"
                                , "用于拍摄退回产品、扫溯源码、拍摄水印照片上传头像等场景"));
            }
            //弹窗提示
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getMatissePermission())) {
                // The explanation is shown only while the picker permissions are still missing;
                // the permission request below runs either way.
                basePopupView.show();
            }
            //请求权限
            PermissionX.init(this)
                    .permissions(PermissionHelper.getMatissePermission())
                    .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) ->
                            scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消"))
                    .onForwardToSettings((ForwardScope scope, List<String> deniedList) ->
                            scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消"))
                    .request((allGranted, grantedList, deniedList) -> {
                        // The explanation is closed whatever the outcome, and the picker opens
                        // only when all permissions were granted.
                        basePopupView.dismiss();
                        if (allGranted) {
                            //授权成功
                            Matisse.from(InventoryReturnBucketApplyFragment.this)
                                    .choose(MimeType.ofImage(), false)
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

        ivTransferAccountDelete.setOnClickListener(v -> {
            mTransferAccountBitmap = null;
            ivTransferAccountPic.setImageResource(R.mipmap.icon_add);
            ivTransferAccountDelete.setVisibility(View.GONE);
        });

        llContent.setOnClickListener(v -> {
            // 拦截点击
        });

        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            // The count is set again afterwards so its watcher recomputes the total with the new
            // type's price.
            onTypeChange();
            // A receipt photo is only asked for with the had-receipt type, so its section is
            // hidden otherwise; onTypeChange above has already cleared any earlier receipt photo.
            if (checkedId == R.id.hasReceipt) {
                mType = TYPE_HAD_RECEIPT;
                llPic.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.noReceipt) {
                mType = TYPE_NO_RECEIPT;
                llPic.setVisibility(View.GONE);
            }
            etNum.setText(etNum.getText().toString());
        });

        tvAddBucket.setOnClickListener(v -> {
            // Scan results come back through the listener set up in initData.
            sourceCodeHelper.startScan(v, InventoryReturnBucketApplyFragment.this, "");
        });

        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            commit();
        });

    }

    private void commit() {
        // The list is the source of truth for the count; the etNum value is not read here.
        List<InventoryReturnBucketItem> mDatas = inventoryReturnBucketManageAdapter.getData();
        int commitNum = CollectionUtils.size(mDatas);
        if (commitNum <= 0) {
            showShort("请添加空桶");
            return;
        }
        // Built before validation; it is only used if every check passes.
        String inventoryReturnBucketCode = createInventoryReturnBucketCode(inventoryReturnBucketManageAdapter.getData());

        float emptyBucketTotal;
        try {
            // The total is read back from its field rather than recomputed, so whatever value the
            // field holds is what gets checked and sent.
            emptyBucketTotal = Float.parseFloat(getTextString(etEmptyBucketAmount));
        } catch (NumberFormatException e) {
            showShort("请填写正确的空桶总价");
            return;
        }

        if (emptyBucketTotal < 0) {
            showShort("空桶总价不能小于零");
            return;
        }

        if (mType == TYPE_NO_RECEIPT) {
            // Cap is count times price: with 3 buckets and no receipt, 75 is accepted and 75.5 is
            // rejected.
            if (emptyBucketTotal > (commitNum * AMOUNT_NO_RECEIPT)) {
                showShort("空桶总价不能大于" + (commitNum * AMOUNT_NO_RECEIPT));
                return;
            }
        }

        if (mType == TYPE_HAD_RECEIPT) {
            if (emptyBucketTotal > (commitNum * AMOUNT_HAD_RECEIPT)) {
                showShort("空桶总价不能大于" + (commitNum * AMOUNT_HAD_RECEIPT));
                return;
            }
        }

        // Checks run in a fixed order and each failure returns after one message, so the user sees
        // only the first problem.
        if (mBucketBitmap == null) {
            showShort("请添加空桶照片");
            return;
        }

        if (mTransferAccountBitmap == null) {
            showShort("请添加向客户转账照片");
            return;
        }

        String mMemberMobile = getTextString(etMemberMobile);
        // The customer number only has to be non-empty, while the worker number below must also
        // pass MobileUtils.isMobile.
        if (StringUtils.isEmpty(mMemberMobile)) {
            showShort("请填写客户手机号");
            return;
        }

        String mStationWorkerMobile = getTextString(etStationWorkerMobile);
        if (StringUtils.isEmpty(mStationWorkerMobile) || !MobileUtils.isMobile(mStationWorkerMobile)) {
            showShort("请填写送水员接收资金的手机号");
            return;
        }

        // The receipt photo is required only for the had-receipt type; with no receipt it can stay
        // null and is sent as such.
        if (mType == TYPE_HAD_RECEIPT && mReceiptBitmap == null) {
            showShort("请添加押金条照片");
            return;
        }

        CommonDialog.newInstance().setTitle("提示").setMessage("确定回收空桶吗")
                .setPositive(dialog -> {
                    showConfirmLoading();
                    // All values were captured before the dialog, so the request uses what was
                    // checked even if the form changes while the dialog is open.
                    InventoryModel.getInstance().addReturnBucketOffline(mType, commitNum, inventoryReturnBucketCode, emptyBucketTotal, mReceiptBitmap, mBucketBitmap, mTransferAccountBitmap, mStationWorkerMobile, mMemberMobile, this::onCommit);
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }


    private void showConfirmLoading() {
        // The first call builds and shows the popup; later calls reset its style and show the same
        // instance again.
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
     * Server reply handler: the loading popup is closed first, whatever the outcome.
     */
    private void onCommit(String object) {
        hideConfirmLoading();
        try {
            // Any reply that fastjson cannot parse is treated as a network failure.
            CommonResult commonResult = JSON.parseObject(object, CommonResult.class);
            if (commonResult.isSuccess()) {
                showShort("添加成功");
                // On success the form is cleared before the change event is posted, so other
                // subscribers are told about a completed return.
                reset();
                EventBus.getDefault().post(new InventoryReturnBucketChangeEvent());
            } else {
                // A not-logged-in reply goes to the base class check; any other failure shows the
                // server message in a single-button dialog.
                if (commonResult.isNoLogin()) {
                    noLoginCheck();
                } else {
                    CommonDialog.newInstance().setTitle("提示").setMessage(commonResult.getMessage())
                            .setAlone(true)
                            .setPositive("我知道了")
                            .show(getParentFragmentManager(), "CommonDialog");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNetworkFail();
        }
    }

    /**
     * A receipt photo belongs to one type only, so switching types removes it.
     */
    private void onTypeChange() {
        mReceiptBitmap = null;
        ivPic.setImageResource(R.mipmap.icon_add);
        ivPicDelete.setVisibility(View.GONE);
    }

    //重置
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
        etNum.setText("0");
        etEmptyBucketAmount.setText("0");
        etStationWorkerMobile.setText("");
        etMemberMobile.setText("");
        // Checking the no-receipt button fires the radio group listener when the selection
        // changes, which resets mType and hides the receipt section.
        noReceipt.setChecked(true);
        // Clears the scanned list; etNum was already set to 0 above, which also set the total to 0
        // through the watcher.
        inventoryReturnBucketManageAdapter.setNewInstance(null);
    }

    private void doCode(String scanResult) {
    }

    //退桶产品溯源码用,隔开
    private String createInventoryReturnBucketCode(List<InventoryReturnBucketItem> mDatas) {
        // Returns "" for a null or empty list; commit never reaches that case because it stops on
        // an empty list first.
        if (mDatas == null || mDatas.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Ids are joined with commas and no trailing separator: ids A, B and C give "A,B,C".
        for (int i = 0; i < mDatas.size(); i++) {
            sb.append(mDatas.get(i).getId());
            if (i < mDatas.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
