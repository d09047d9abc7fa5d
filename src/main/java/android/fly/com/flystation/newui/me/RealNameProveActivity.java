/*
 * Collects a user's real name, ID card number and ID card front photo and submits them for
 * real-name verification. initViews reads the cached user's status to prefill the fields, and
 * locks them when the status is 1 or 2. Tapping the photo runs selectFileClick, which requests
 * camera and media permission through PermissionX and then opens the Matisse picker;
 * onActivityResult decodes the chosen image into mIDCardBitmap. submitButtonOnClick validates the
 * three inputs, asks for confirmation and sends them through UserModel, keeping the loading popup
 * up until the observer's onFinish. A successful reply switches the screen to the under-review
 * state.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.util.GifSizeFilter;
import android.fly.com.flystation.util.ImageLoader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.util.List;

import timber.log.Timber;

public class RealNameProveActivity extends BaseActivity {
    private LinearLayout llMain;
    private TextView tvRealNameStatus;
    private EditText etName;
    private EditText etIDCard;
    private ImageView ivIDCard;
    private Button btnSubmit;
    /**
     * Passed to Matisse forResult and matched in onActivityResult, so that only the picker's
     * answer is handled there.
     */
    private final int REQUEST_CODE_CHOOSE = 2024;
    /**
     * Set only in onActivityResult from a picked image; the photo prefilled from the server goes
     * into the ImageView alone, so submitting still needs a fresh pick.
     */
    private Bitmap mIDCardBitmap;
    /**
     * Permission explanation popup, built on the first tap and reused afterwards;
     * isDestroyOnDismiss(false) keeps it usable for later show calls.
     */
    private BasePopupView basePopupView;
    /**
     * Built lazily by showConfirmLoading and reused for every submission.
     */
    private LoadingPopupView loadingConfirmPopupView;

    public static void start(Context context) {
        Intent starter = new Intent(context, RealNameProveActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_real_name_prove;
    }

    @Override
    protected String getNavTitle() {
        return "实名认证";
    }

    @Override
    protected void initViews() {
        llMain = findViewById(R.id.llMain);
        tvRealNameStatus = findViewById(R.id.tvRealNameStatus);
        etName = findViewById(R.id.etName);
        etIDCard = findViewById(R.id.etIDCard);
        ivIDCard = findViewById(R.id.ivIDCard);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Setting a listener makes the root layout clickable, so taps on the background are taken
        // there; the handler itself does nothing.
        llMain.setOnClickListener(v -> {});

        ivIDCard.setOnClickListener(v -> {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(v);
            selectFileClick(v);
        });

        btnSubmit.setOnClickListener(v -> {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });


        // The cached user's status drives both the prefill and the locking below.
        RowUser rowUser = getRowUser();
        int realNameStatus = rowUser.getRealNameStatus();

        // For any nonzero status the stored name, ID number and card photo are shown; the photo is
        // loaded by appending its stored path to the fixed server base.
        if (realNameStatus != 0) {
            etName.setText(rowUser.getName());
            etIDCard.setText(rowUser.getCardID());
            ImageLoader.with(getThis()).load("https://api.station-service.example/" + rowUser.getIDCardFileUrl()).into(ivIDCard);
        }
        //审核中或已认证时禁止输入内容
        if (realNameStatus == 1 || realNameStatus == 2) {
            // Turning off focus and enabled state stops the fields from taking input or raising
            // the keyboard; with the photo disabled and the button gone, nothing can be
            // resubmitted while under review (1) or verified (2). Status 3 keeps everything
            // editable so the user can correct and resend.
            etName.setFocusable(false);
            etName.setEnabled(false);
            etName.setFocusableInTouchMode(false);

            etIDCard.setFocusable(false);
            etIDCard.setEnabled(false);
            etIDCard.setFocusableInTouchMode(false);

            ivIDCard.setEnabled(false);
            btnSubmit.setVisibility(View.GONE);
        }


        // 1 shows "under review" in yellow, 2 shows "verified" in green, 3 shows "review failed",
        // and any other value, 0 included, shows "not verified".
        if (realNameStatus == 1) {
            tvRealNameStatus.setText("审核中");
            tvRealNameStatus.setTextColor(getCompatColor(R.color.yellowColor));
        } else if (realNameStatus == 2) {
            tvRealNameStatus.setText("已认证");
            tvRealNameStatus.setTextColor(getCompatColor(R.color.lightGreenColor));
        } else if (realNameStatus == 3) {
            tvRealNameStatus.setText("审核失败");
        } else {
            tvRealNameStatus.setText("未认证");
        }
    }

    /**
     * Checks the name, then the ID number, then the photo, and stops at the first failure with a
     * toast. Only emptiness is checked; the ID number's format is not.
     */
    private void submitButtonOnClick() {
        //判断输入合法性
        String name = getTextString(etName);
        if (StringUtils.isEmpty(name)) {
            showShort("请输入姓名！");
            return;
        }
        String IDCard = getTextString(etIDCard);
        if (StringUtils.isEmpty(IDCard)) {
            showShort("请输入身份证号！");
            return;
        }
        if (mIDCardBitmap==null) {
            showShort("请上传身份证正面照！");
            return;
        }

        // The request starts only from the dialog's positive button. The loading popup is shown
        // before subscribing and hidden in onFinish.
        CommonDialog.newInstance().setTitle("操作提示").setMessage("点击确定提交实名认证").setPositive(dialog -> {
            showConfirmLoading();
            UserModel.getInstance().realNameAuth(name,IDCard,mIDCardBitmap).subscribe(new ToastObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Hands the subscription to addDisposable so the activity keeps track of it.
                    addDisposable(d);
                }

                @Override
                public void onFinish() {
                    hideConfirmLoading();
                }

                @Override
                public void onNext(String returnText) {
                    try {
                        // A successful reply locks the inputs and shows the same under-review text
                        // and color as status 1. A not-logged-in reply goes to noLoginCheck, any
                        // other reply shows the server message, and a reply that cannot be parsed
                        // is reported as a network failure.
                        CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                        if (result.isSuccess()) {
                            btnSubmit.setVisibility(View.INVISIBLE);
                            tvRealNameStatus.setText("审核中");
                            tvRealNameStatus.setTextColor(getCompatColor(R.color.yellowColor));
                            ivIDCard.setEnabled(false);
                            etName.setEnabled(false);
                            etIDCard.setEnabled(false);
                            showShort(result.getResult().intValue());
                        } else if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkFail();
                    }
                }
            });
        }).show(getSupportFragmentManager(), "ReConfirmDialog");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a confirmed pick with data and this screen's request code; a cancelled
        // picker leaves the previous bitmap untouched.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                // The picker allows one image, so only the first Uri is used.
                List<Uri> mSelected = Matisse.obtainResult(data);

                try {
                    // The full image is decoded and kept as the upload bitmap. A file that cannot
                    // be opened is rethrown as an unchecked exception.
                    mIDCardBitmap = BitmapFactory.decodeStream(getThis().getContentResolver().openInputStream(mSelected.get(0)));
                    ivIDCard.setImageBitmap(mIDCardBitmap);
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                }
                Timber.e("OnActivityResult%s",  String.valueOf(Matisse.obtainOriginalState(data)));
            }
        }
    }

    /**
     * Shows the explanation popup anchored at the tapped view only when the Matisse permissions
     * are not yet granted, then requests them. The popup is dismissed in the result callback
     * whatever the outcome, and the picker opens only when every permission was granted.
     */
    private void selectFileClick(View view) {
        if (basePopupView == null) {
            basePopupView = new XPopup.Builder(getThis())
                    .atView(view)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getThis(), "相机权限和媒体访问权限使用说明",
                            "用于拍照、扫溯源码、拍摄水印照片上传头像等场景"));
        }
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getMatissePermission())) {
            basePopupView.show();
        }

        PermissionX.init(this)
                .permissions(PermissionHelper.getMatissePermission())
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) ->  scope.showRequestReasonDialog(deniedList,"此功能必须依赖以下权限","我已明白","取消"))
                .onForwardToSettings((ForwardScope scope, List<String> deniedList)-> scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    basePopupView.dismiss();
                    if (allGranted) {
                        // Images only, single selection, with camera capture written through the
                        // app's package-name-based fileprovider authority. The result comes back
                        // to onActivityResult under REQUEST_CODE_CHOOSE.
                        Matisse.from(this)
                                .choose(MimeType.ofImage(), false)
                                .countable(true)
                                .capture(true)
                                .captureStrategy(new CaptureStrategy(false, getThis().getPackageName() + ".fileprovider"))
                                .maxSelectable(1)
                                .addFilter(new GifSizeFilter(320, 320, 5 * GifSizeFilter.K * GifSizeFilter.K))
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .showPreview(true)
                                .forResult(REQUEST_CODE_CHOOSE);
                    }
                });
    }

    /**
     * The first call builds and shows the popup; later calls reuse the same instance. Back-press
     * dismissal is off, so the user cannot close it while the request runs.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis()).dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if the popup was never created.
     */
    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }

    }

}
