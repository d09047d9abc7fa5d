/*
 * Shows and submits the user's real-name verification, made of a name, an ID card number and a
 * photo of the card's front. initViews fills in the form from the stored user's status and locks
 * it when needed. Tapping the photo runs a permission check and then an image picker, whose result
 * comes back in onActivityResult and is kept as mIDCardBitmap. The submit button checks all three
 * inputs and asks for confirmation before UserModel sends them. The reply is parsed as a
 * CommonResult, and on success the form is locked as under review without reloading the user.
 */
package android.fly.com.flystation.ui.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.model.UserModel;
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
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.FileNotFoundException;
import java.util.List;

import timber.log.Timber;

/**
 * 实名认证
 */

public class RealNameProveFragment extends BaseFragment {

    private EditText etName;
    private EditText etIDCard;
    private ImageView ivIDCard;
    private Button btnSubmit;
    private TextView tvRealNameStatus;
    private LinearLayout llMain;
    /**
     * Decoded photo from the picker. It stays null until a pick succeeds, and submission is
     * refused while it is null, even when an earlier photo from the server is shown in ivIDCard.
     */
    private Bitmap mIDCardBitmap;

    /**
     * Passed to Matisse.forResult and checked again in onActivityResult, so results for other
     * request codes are ignored here.
     */
    private final int REQUEST_CODE_CHOOSE = 2024;

    private ContentValues rowUser;

    /**
     * Permission explanation popup. It is built on the first tap and not destroyed on dismiss, so
     * later taps reuse the same instance.
     */
    private BasePopupView basePopupView;
    private LoadingPopupView loadingConfirmPopupView;

    @Override
    protected void initViews(View mainView) {
        llMain = findViewById(R.id.llMain);
        tvRealNameStatus = findViewById(R.id.tvRealNameStatus);
        etName = findViewById(R.id.etName);
        etIDCard = findViewById(R.id.etIDCard);
        ivIDCard = findViewById(R.id.ivIDCard);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Setting a listener makes the container clickable, so taps on blank space are consumed by
        // it.
        llMain.setOnClickListener((v) -> {
            //空白区域点击
        });

        ivIDCard.setOnClickListener((v) -> {
            // Hides the keyboard before the permission popup and picker take over the screen.
            KeyboardUtils.hideSoftInput(v);
            selectFileClick(v);
        });

        btnSubmit.setOnClickListener((v) -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });

        RowUser rowUser = getRowUser();

        // Any non-zero status means details were sent before, so the name, number and stored photo
        // are shown. Statuses 1 (under review) and 2 (verified) also lock every input and remove
        // the submit button. Status 3 (review failed) leaves the form editable for resubmission.
        int realNameStatus = rowUser.getRealNameStatus();

        if (realNameStatus != 0) {
            etName.setText(rowUser.getName());
            etIDCard.setText(rowUser.getCardID());
            // The stored file path is relative and is appended to a fixed server base to build the
            // image address.
            String url = "https://api.station-service.example/" + rowUser.getIDCardFileUrl();
            ImageLoader.with(getThis()).load(url).into(ivIDCard);
        }

        // All three focus and enable setters are cleared, so the field can be neither focused by
        // touch nor edited. GONE also removes the button's space from the layout.
        if (realNameStatus == 1 || realNameStatus == 2) {
            etName.setFocusable(false);
            etName.setEnabled(false);
            etName.setFocusableInTouchMode(false);

            etIDCard.setFocusable(false);
            etIDCard.setEnabled(false);
            etIDCard.setFocusableInTouchMode(false);

            ivIDCard.setEnabled(false);

            btnSubmit.setVisibility(View.GONE);
        }

        // Only statuses 1 and 2 change the text colour. Status 3 and the default case keep the
        // layout's colour.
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
     * Checks run in the order name, number, photo and stop at the first missing one with a toast.
     * For example, an empty name with a photo already picked only shows the name prompt, and
     * nothing is sent.
     */
    private void submitButtonOnClick() {
        String Name = getTextString(etName);
        if (StringUtils.isEmpty(Name)) {
            showShort("请输入姓名！");
            return;
        }

        String IDCard = getTextString(etIDCard);

        if (StringUtils.isEmpty(IDCard)) {
            showShort("请输入身份证号！");
            return;
        }

        if (mIDCardBitmap == null) {
            showShort("请上传身份证正面照！");
            return;
        }

        // The request is sent only after the user taps the positive button in this dialog.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("点击确定提交实名认证")
                .setPositive((index) -> {
                    showConfirmLoading();
                    // Sends the name, number and bitmap held at confirm time. The callback hides
                    // the loading popup first, so every path below ends with it closed.
                    UserModel.getInstance().realNameAuth(Name, IDCard, mIDCardBitmap, (result) -> {
                        hideConfirmLoading();
                        // An empty or null reply is treated as a network failure.
                        if (StringUtils.isEmpty(result)) {
                            showNetworkFail();
                            return;
                        }

                        try {
                            CommonResult commonResult = JSON.parseObject(result, CommonResult.class);

                            // On success the form is locked locally and the status is shown as
                            // under review, matching status 1 in initViews. INVISIBLE keeps the
                            // button's space, whereas initViews uses GONE.
                            if (commonResult.isSuccess()) {
                                btnSubmit.setVisibility(View.INVISIBLE);
                                tvRealNameStatus.setText("审核中");
                                tvRealNameStatus.setTextColor(getCompatColor(R.color.yellowColor));
                                ivIDCard.setEnabled(false);
                                etName.setEnabled(false);
                                etIDCard.setEnabled(false);

                                showShort(commonResult.getResult());
                            } else {
                                // A not-logged-in reply goes to noLoginCheck instead of showing
                                // the server message.
                                if (commonResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(commonResult.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is reported the same way as an empty
                            // one.
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    });
                }).show(getParentFragmentManager(), "ReConfirmDialog");
    }

    /**
     * 重写onActivityResult方法，选择图片返回后
     * 将选中的图片解码并显示到身份证照片上
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick does not return RESULT_OK, and other request codes belong to other
        // callers, so all three conditions are required.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_CHOOSE) {
            // Only the first URI is used, which matches maxSelectable(1) in the picker setup.
            List<Uri> uris = Matisse.obtainResult(data);
            try {
                // Decodes the whole image at full size through the content resolver. This bitmap
                // is the one later sent on submit.
                mIDCardBitmap = BitmapFactory.decodeStream(this.getContext().getContentResolver().openInputStream(uris.get(0)));
                ivIDCard.setImageBitmap(mIDCardBitmap);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }

            Timber.e("OnActivityResult%s", String.valueOf(Matisse.obtainOriginalState(data)));
        }
    }

    /**
     * 选择照片
     */
    private void selectFileClick(View view) {
        if(basePopupView==null) {
            basePopupView = new XPopup.Builder(getContext())
                    .atView(view)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "相机权限和媒体访问权限使用说明", "用于拍照、扫溯源码、拍摄水印照片上传头像等场景"));
        }

        // The explanation popup appears only while the permissions are missing. The request
        // callback dismisses it whatever the outcome.
        if(!PermissionHelper.isPermissionGranted(PermissionHelper.getMatissePermission())) {
            basePopupView.show();
        }

        // PermissionX asks for the same permission set and shows reason or settings dialogs for
        // any that are denied.
        PermissionX.init(this)
                .permissions(PermissionHelper.getMatissePermission())
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消");
                })
                .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    basePopupView.dismiss();
                    // The picker opens only when every requested permission is granted; a partial
                    // grant does nothing.
                    if (allGranted) {
                        // Picks a single image, with camera capture through the provider authority
                        // "<package>.fileprovider" and a GIF size filter whose size limit is 5 * K
                        // * K. The result is delivered to onActivityResult under
                        // REQUEST_CODE_CHOOSE.
                        Matisse.from(RealNameProveFragment.this)
                                .choose(MimeType.ofImage(), false)
                                .countable(true)
                                .capture(true)
                                .captureStrategy(
                                        new CaptureStrategy(false, getActivity().getPackageName() + ".fileprovider"))
                                .maxSelectable(1)
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(
                                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .showPreview(true)
                                .forResult(REQUEST_CODE_CHOOSE);
                    }
                });
    }

    /**
     * Creates the loading popup lazily so that it cannot be closed with back. Later calls reset
     * its style and show the same instance again.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar).show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideConfirmLoading() {
        // Does nothing if the popup was never created.
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_real_name_prove;
    }

    @Override
    protected String getTitle() {
        return "实名认证";
    }
}
