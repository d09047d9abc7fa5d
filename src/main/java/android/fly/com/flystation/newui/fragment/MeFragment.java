/*
 * Drives the account screen: it shows the signed-in user's avatar, name, masked phone number,
 * station name and score, plus a menu of entries that each open another activity. Which entries
 * appear depends on the station's flags and the user's role. User data is loaded from the cached
 * user first, then refreshed from the server on pull-to-refresh, on two event-bus events and after
 * an avatar upload. The avatar flow is a chain: a bottom list picks camera or gallery, a
 * permission request runs, UCrop crops the image to a square, and the decoded bitmap is uploaded.
 * photoUri carries the camera output location from takePhoto to the camera result callback.
 */
package android.fly.com.flystation.newui.fragment;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.event.HomeTabReselectEvent;
import android.fly.com.flystation.data.result.RefreshUserInfoCallResult;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.grid.StationGridManageActivity;
import android.fly.com.flystation.newui.grid.StationGridMineIndexActivity;
import android.fly.com.flystation.newui.inventory.InventoryMaterialActivity;
import android.fly.com.flystation.newui.me.InventoryMaterialConfigActivity;
import android.fly.com.flystation.newui.me.MemberOrderChangeProposalActivity;
import android.fly.com.flystation.newui.me.MessageActivity;
import android.fly.com.flystation.newui.me.SettingActivity;
import android.fly.com.flystation.newui.me.UserSettingActivity;
import android.fly.com.flystation.newui.me.event.AccountInfoChangeEvent;
import android.fly.com.flystation.newui.news.NewsIndexActivity;
import android.fly.com.flystation.newui.station.StationAreaMapActivity;
import android.fly.com.flystation.newui.station.StationInfoActivity;
import android.fly.com.flystation.newui.station.StationQRCodeActivity;
import android.fly.com.flystation.newui.station.StationWorkerManageActivity;
import android.fly.com.flystation.newui.station.StationWorkerRecruitActivity;
import android.fly.com.flystation.newui.stationscore.StationScoreIndexActivity;
import android.fly.com.flystation.util.GifSizeFilter;
import android.fly.com.flystation.util.ImageLoader;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;
import com.permissionx.guolindev.PermissionX;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The base-class hooks getContentViewId, initData and initViews set this fragment up; every view
 * field is bound in initViews, and all later methods assume that has already run.
 */
public class MeFragment extends BaseNewFragment {
    /**
     * Request code handed to Matisse.forResult and matched in onActivityResult; it must differ
     * from UCrop.REQUEST_CROP, or that switch would have duplicate case labels.
     */
    private static final int REQUEST_CODE_CHOOSE = 1024;
    private ImageView ivSetting;
    private SmartRefreshLayout srlContent;
    private CircleImageView civAvatar;
    private LinearLayout llUserInfo;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvStationName;
    private LinearLayout llUserScore;
    private Button tvScore;
    private SettingBar sbMessage;
    private SettingBar sbSetting;
    private SettingBar sbInventoryInout;
    private SettingBar sbStockControl;
    private SettingBar sbStationInfo;
    private SettingBar sbGridManage;
    private SettingBar sbMineGrid;
    private SettingBar sbNews;
    private SettingBar sbQrCode;
    private SettingBar sbStationWorkerManage;
    private SettingBar sbStationWorkerRecruit;
    private SettingBar sbDeliverPart;
    private SettingBar sbDeliverReplace;
    private SettingBar sbLocationTest;

    /**
     * Factory that attaches an empty Bundle; the fragment reads no arguments from it.
     */
    public static MeFragment newInstance() {
       Bundle bundle = new Bundle();
       MeFragment fragment = new MeFragment();
       fragment.setArguments(bundle);
       return fragment;
    }

    /**
     * Delivered on the main thread because refreshUserInfo touches views and the loading
     * animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoChange(AccountInfoChangeEvent event) {
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabReselectEvent(HomeTabReselectEvent event) {
        // Only a reselect event whose type is 4 triggers a refresh; every other type is ignored.
        if (event.getType() == 4) {
            refreshUserInfo();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_me_new;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        registerBroadcast();
    }

    private LoadingView loadingView;

    // 相机拍照返回的uri
    private Uri photoUri;
    @Override
    protected void initViews(View rootView) {
        loadingView = findViewById(R.id.loadingView);
        ivSetting = findViewById(R.id.ivSetting);
        srlContent = findViewById(R.id.srlContent);
        civAvatar = findViewById(R.id.civAvatar);
        llUserInfo = findViewById(R.id.llUserInfo);
        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        tvStationName = findViewById(R.id.tvStationName);
        llUserScore = findViewById(R.id.llUserScore);
        tvScore = findViewById(R.id.tvScore);
        sbMessage = findViewById(R.id.sbMessage);
        tvMessageCount = findViewById(R.id.tvMessageCount);
        sbSetting = findViewById(R.id.sbSetting);
        sbInventoryInout = findViewById(R.id.sbInventoryInout);
        sbStockControl = findViewById(R.id.sbStockControl);
        sbStationInfo = findViewById(R.id.sbStationInfo);
        sbGridManage = findViewById(R.id.sbGridManage);
        sbMineGrid = findViewById(R.id.sbMineGrid);
        sbNews = findViewById(R.id.sbNews);
        sbQrCode = findViewById(R.id.sbQrCode);
        sbStationWorkerManage = findViewById(R.id.sbStationWorkerManage);
        sbStationWorkerRecruit = findViewById(R.id.sbStationWorkerRecruit);
        sbDeliverPart = findViewById(R.id.sbDeliverPart);
        sbDeliverReplace = findViewById(R.id.sbDeliverReplace);
        sbLocationTest = findViewById(R.id.sbLocationTest);
        // Load-more is switched off, so this layout only does pull-down refresh.
        srlContent.setEnableLoadMore(false);
        // A pull-down calls refreshUserInfo, whose onFinish calls finishRefresh to end the refresh
        // indicator.
        srlContent.setOnRefreshListener(refreshLayout -> {
            refreshUserInfo();
        });
        // Fires the refresh listener once on open, so server data replaces the cached user soon
        // after the cached values below are drawn.
        srlContent.autoRefresh();
        initListener();
        // Draws the cached user at once, before the network reply. Unlike displayMenus,
        // displayUserInfo expects a non-null user.
        displayUserInfo(getRowUser());
        displayMenus(getRowUser());
    }

    /**
     * Sets which menu entries are visible from station flags and role checks. A null user or
     * station returns early and leaves the layout's own visibility. sbMessage, sbSetting,
     * sbStationInfo, sbNews, sbQrCode and sbDeliverPart are never changed here. Example:
     * isStockControl 1 at a direct station shows both stock entries; isStockControl 1 at a
     * non-direct station shows only the in/out entry; 0 hides both.
     */
    private void displayMenus(RowUser rowUser) {
        if (rowUser == null) {
            return;
        }
        RowStation rowStation = rowUser.getRowStation();
        if (rowStation == null) {
            return;
        }
        // 库存出入库
        sbInventoryInout.setVisibility(
                rowStation.getIsStockControl() == 1 ? View.VISIBLE : View.GONE
        );
        // 库存管理
        sbStockControl.setVisibility(
                StationUtils.isDirectStation(rowUser.getRowStation()) && rowStation.getIsStockControl() == 1 ? View.VISIBLE : View.GONE
        );
        // 管理网格
        sbGridManage.setVisibility(
                isStationUser() ? View.VISIBLE : View.GONE
        );
        // 员工管理
        sbStationWorkerManage.setVisibility(
                isStationUser() ? View.VISIBLE : View.GONE
        );
        // 员工招聘
        sbStationWorkerRecruit.setVisibility(
                isStationUser() ? View.VISIBLE : View.GONE
        );
        // 订单投诉驳回提议
        boolean stationWorkerUser = isStationWorker();
        // The complaint-proposal entry uses the same station-user check as grid, worker and
        // recruit management.
        sbDeliverReplace.setVisibility(
                isStationUser() ? View.VISIBLE : View.GONE
        );
        // 我的网格，只在网格站点中显示
        sbMineGrid.setVisibility(
                rowStation.getIsGrid() == 1 && stationWorkerUser ? View.VISIBLE : View.GONE
        );
        // 定位测试
        sbLocationTest.setVisibility(
                View.GONE
        );
    }

    /**
     * Unread-message badge next to the message entry; bound in initViews and set only by
     * displayMessageCount.
     */
    private TextView tvMessageCount;

    /**
     * Wires each entry to start its target activity. The buttons themselves are shown or hidden in
     * displayMenus, so a listener only fires when its entry is visible.
     */
    private void initListener() {
        // settings
        ivSetting.setOnClickListener(v -> {
            // 设置
            SettingActivity.start(this);
        });
        // Tapping the avatar opens the edit-avatar bottom list in userPhotoClick.
        civAvatar.setOnClickListener(this::userPhotoClick);
        llUserScore.setOnClickListener(v -> {
            StationScoreIndexActivity.start(this);
        });
        sbMessage.setOnClickListener(v -> {
            // 消息
            MessageActivity.start(this);
        });
        sbSetting.setOnClickListener(v -> {
            // 账户设置
            UserSettingActivity.start(this);
        });
        sbInventoryInout.setOnClickListener(v -> {
            // 库存出入库指令
            InventoryMaterialActivity.start(getThis());
        });
        sbStockControl.setOnClickListener(v -> {
            // 库存管理
            InventoryMaterialConfigActivity.start(getThis());
        });
        sbStationInfo.setOnClickListener(v -> {
            // 站点信息
            StationInfoActivity.start(this);
        });
        sbNews.setOnClickListener(v -> {
            // 查看新闻
            NewsIndexActivity.start(this);
        });

        sbGridManage.setOnClickListener(v -> {
            // 网格管理
            StationGridManageActivity.start(this);
        });
        // Returning false leaves the long press unconsumed, so it is handled as if no long-click
        // listener were set.
        sbGridManage.setOnLongClickListener(v -> {
            return false;
        });
        sbMineGrid.setOnClickListener(v -> {
            // 我的网格
            StationGridMineIndexActivity.start(this);
        });

        sbQrCode.setOnClickListener(v -> {
            // 我的收款码
            StationQRCodeActivity.start(this);
        });
        sbDeliverPart.setOnClickListener(v -> {
            // 配送区域和线路
            StationAreaMapActivity.start(this);
        });
        sbDeliverReplace.setOnClickListener(v -> {
            // 订单投诉驳回提议
            MemberOrderChangeProposalActivity.start(this);
        });
        sbStationWorkerManage.setOnClickListener(v -> {
            // 员工管理
            StationWorkerManageActivity.start(this);
        });
        sbStationWorkerRecruit.setOnClickListener(v -> {
            // 员工招聘
            StationWorkerRecruitActivity.start(this);
        });
        sbLocationTest.setOnClickListener(v -> {
        });

    }

    /**
     * Sends status 0 for the current station ID and reads the reply's Result field: 1 toasts
     * success and updates the cached user via changeRowUser, -1 runs the not-logged-in handling,
     * and any other value toasts Message. A reply with no Result key does nothing. Malformed JSON
     * shows the parse-failure toast.
     */
    private void changeStationGridStatus() {
        StationModel.getInstance().changeStationGridStatus(
                MyApplication.getInstance().getStationID(), 0)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            JSONObject object = new JSONObject(returnText);
                            if (object.has("Result")) {
                                if (object.getInt("Result") == 1) {
                                    showShort("网格关闭成功");
                                    changeRowUser(object);
                                } else if (object.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(object.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Handles the gallery pick and the crop result, and only when the result is OK with a non-null
     * Intent. Camera results arrive through cameraResultLauncher instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE: {
                    // maxSelectable(1) allows a single pick, so index 0 is the chosen image; it
                    // goes straight into cropping.
                    Uri result = Matisse.obtainResult(data).get(0);
                    startPhotoZoom(result);
                    Timber.e("OnActivityResult%s", Matisse.obtainOriginalState(data));
                    break;
                }
                case UCrop.REQUEST_CROP: {
                    // UCrop returns the cropped file's URI in the app cache. It is opened, decoded
                    // into a Bitmap and uploaded.
                    Uri resultUri = UCrop.getOutput(data);
                    try {
                        postUserPhoto(BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(resultUri)));
                    } catch (FileNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                    break;
                }
                case UCrop.RESULT_ERROR: {
                    Throwable resultError = UCrop.getError(data);
                    Timber.e(resultError.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Bottom sheet with two options: position 0 takes a photo and position 1 opens the gallery.
     * The clicked avatar view is passed on as the anchor for the permission explanation popup.
     */
    private void userPhotoClick(View v) {
        new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .customHostLifecycle(getLifecycle())
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(false)
                .borderRadius(XPopupUtils.dp2px(getContext(), 15))
                .asBottomList("编辑头像", new String[]{"拍照上传", "从相册选择"},
                        (position, text) -> {
                            if (position == 0) {
                                // 拍照
                                takePhoto(v);
                            } else if (position == 1) {
                                // 选择
                                selectPhoto(v);
                            }
                        }).show();
    }

    /**
     * Built once and kept, because isDestroyOnDismiss(false) lets the same popup be shown again on
     * later taps.
     */
    private BasePopupView selectPhotoPopup;

    private void selectPhoto(View v) {
        if (selectPhotoPopup == null) {
            selectPhotoPopup = new XPopup.Builder(getContext())
                    .atView(v)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(),
                            "存储权限使用说明",
                            "用于上传头像、识别相册溯源码、实名认证等功能中上传或保存图片"));
        }
        // The storage explanation is shown only while the permission is missing. It stays above
        // the system dialogs until the request callback dismisses it.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getMatissePermission())) {
            selectPhotoPopup.show();
        }
        // 权限调用弹窗
        PermissionX.init(this)
                .permissions(PermissionHelper.getMatissePermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList,
                                "此功能必须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList,
                                "到应用程序手动开启一以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    // Dismissed whether the request was granted or denied, so the explanation
                    // never outlives the permission dialogs.
                    selectPhotoPopup.dismiss();
                    // Opens the picker for images only, with in-picker capture off and one
                    // selectable item. A GifSizeFilter with 320, 320 and 5 * Filter.K * Filter.K
                    // limits which GIFs can be picked. The result comes back to onActivityResult
                    // under REQUEST_CODE_CHOOSE.
                    if (allGranted) {
                        // 打开图片选择框架
                        Matisse.from(MeFragment.this)
                                .choose(MimeType.ofImage(), false)
                                .countable(true)
                                .captureStrategy(
                                        new CaptureStrategy(false, getActivity().getPackageName() + ".fileprovider"))
                                .maxSelectable(1)
                                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .showPreview(true)
                                .forResult(REQUEST_CODE_CHOOSE);
                    }
                });

    }

    /**
     * Camera explanation popup, cached and reused the same way as selectPhotoPopup.
     */
    private BasePopupView takePhotoPopup;

    private void takePhoto(View v) {
        if (takePhotoPopup == null) {
            takePhotoPopup = new XPopup.Builder(getContext())
                    .atView(v)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(),
                            "相机权限使用说明",
                            "用于上传头像、识别相册溯源码、实名认证等功能中上传或保存图片"));
        }
        // Shown only when CAMERA is not yet granted, and dismissed in the request callback below.
        if (!PermissionHelper.isPermissionGranted(Manifest.permission.CAMERA)) {
            takePhotoPopup.show();
        }
        // 权限调用弹窗
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList,
                                "此功能必须依赖以下权限", "我已明白", "取消"))
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList,
                                "到应用程序手动开启一以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    takePhotoPopup.dismiss();
                    if (allGranted) {
                        // The camera writes the full image to temp.jpg in the cache, and each
                        // capture overwrites the previous one. From Android N a content URI from
                        // FileProvider is needed, because a file URI passed to another app throws
                        // there. The authority must match the app's declared provider.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //下面这句指定调用相机拍照后的照片存储的路径
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(
                                    getContext(),
                                    getContext().getPackageName()
                                            + ".fileprovider", new File(getContext().getCacheDir(), "temp.jpg"));
                        } else {
                            photoUri = Uri.fromFile(new File(getContext().getCacheDir(), "temp.jpg"));
                        }
                        // photoUri is stored in a field because the camera's result Intent does
                        // not hand back this location; the launcher callback reads it.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        cameraResultLauncher.launch(intent);
                    }
                });
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed; the Activity Result API needs this before the fragment starts.
     */
    private final ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // On success, cropping starts from the stored photoUri. A cancelled capture does
                // nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    startPhotoZoom(photoUri);
                }
            }
    );

    /**
     * 图片缩放裁剪
     */
    public void startPhotoZoom(Uri uri) {
        // Crops to a square PNG saved as destinationFileName.png in the cache, with UCrop's bottom
        // controls hidden. withAspectRatio(1, 1) comes after useSourceImageAspectRatio and sets
        // the same ratio values, so the final crop is 1:1. start(context, fragment) sends the
        // result back to this fragment's onActivityResult under UCrop.REQUEST_CROP.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        File outputImage = new File(getContext().getCacheDir(), "destinationFileName.png");
        UCrop.of(uri,
                FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName()
                                + ".fileprovider", outputImage))
                .useSourceImageAspectRatio()
                .withOptions(options)
                .withAspectRatio(1, 1).
                start(getContext(), MeFragment.this);
    }

    /**
     * Uploads the cropped bitmap and parses the reply into BaseResult. Success calls
     * refreshUserInfo so the new avatar path is loaded and drawn. A not-logged-in reply runs
     * noLoginCheck, and any other failure toasts the server message. A fastjson parse error shows
     * the network-failure toast.
     */
    private void postUserPhoto(Bitmap photo) {
        UserModel.getInstance().uploadAvatar(photo).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull String returnText) {
                try {
                    BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                    if (result.isSuccess()) {
                        refreshUserInfo();
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    showNetworkFail();
                }
            }
        });
    }


    /**
     * Starts the loading animation, then fetches the user from the server. onFinish stops both the
     * pull-to-refresh header and the loading view, so every caller ends up with both indicators
     * stopped.
     */
    public void refreshUserInfo() {
        loadingView.startAnimation();
        UserModel.getInstance().refresh()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        srlContent.finishRefresh();
                        loadingView.stopAnimation();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            // The reply is parsed twice: the org.json object feeds changeRowUser,
                            // which yields the updated RowUser, and the fastjson result gives the
                            // success and login status. On success the badge, the menus and the
                            // profile are redrawn from that updated user.
                            JSONObject object = new JSONObject(returnText);
                            RefreshUserInfoCallResult result = JSON.parseObject(returnText, RefreshUserInfoCallResult.class);
                            Timber.e("refreshUserInfo:%s", returnText);
                            if (result.isSuccess()) {
                                RowUser rowUser = changeRowUser(object);
                                // 显示消息
                                displayMessageCount(rowUser.getRowStation());
                                // 更新功能显示
                                displayMenus(rowUser);
                                // 显示用户信息
                                displayUserInfo(rowUser);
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
    }

    /**
     * Badge rule: 0 or less hides it, 42 shows "42", and 150 shows "99+". A null station leaves
     * the badge as it was.
     */
    private void displayMessageCount(RowStation rowStation) {
        if (rowStation != null) {
            int stationMessageNoReplyCount = rowStation.getStationMessageNoReplyCount();
            if (stationMessageNoReplyCount > 0) {
                tvMessageCount.setVisibility(View.VISIBLE);
                if (stationMessageNoReplyCount > 99) {
                    tvMessageCount.setText("99+");
                } else {
                    tvMessageCount.setText(stationMessageNoReplyCount + "");
                }
            } else {
                tvMessageCount.setVisibility(View.GONE);
            }
        }
    }

    private void displayUserInfo(RowUser rowUser) {
        // The avatar is loaded only when the photo path is longer than 10 characters, prefixed
        // with the server's base address. StringUtils.length gives 0 for null, so a missing path
        // keeps the current image.
        if (StringUtils.length(rowUser.getPhoto()) > 10) {
            ImageLoader.with(this).load("https://api.station.example/" + rowUser.getPhoto())
                    .error(R.drawable.userphoto_shapebg)
                    .placeholder(R.drawable.userphoto_shapebg)
                    .into(civAvatar);
        }
        tvName.setText(rowUser.getName());
        // 隐藏手机号中间四位
        String userName = rowUser.getUserName();
        tvMobile.setText(userName.substring(0, 3) + "****" + userName.substring(7));
        tvStationName.setText(getStationName());
        // The score row is hidden for bottle stations and shown for every other station.
        tvScore.setText(rowUser.getUserAdjustFinalScore());
        llUserScore.setVisibility(isBottleStation() ? View.GONE : View.VISIBLE);
    }

}
