/*
 * Shows the signed-in user's profile page, with avatar, name, masked phone number, station name,
 * score, and a menu whose entries depend on the user's station flags and role. onActivityCreated
 * binds the views, builds the menu from the cached user, and then calls refreshUserInfo.
 * refreshUserInfo fetches fresh user data and passes it to the adapter, to createMenus and to
 * displayUserInfo. Pull-to-refresh, account-change events and link opens all go back through that
 * same refresh path, while login broadcasts rebuild the menu from the cached user. Tapping the
 * avatar leads through a permission request to the camera or the image picker, then to a square
 * crop; the cropped bitmap is uploaded and another refresh follows. Menu taps are dispatched by
 * each item's display name, so the labels in createMenus and listBtnClick must match exactly.
 */
package android.fly.com.flystation.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.TestFragment;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.MeMenuItem;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.RefreshUserInfoCallResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.newui.me.InventoryMaterialConfigActivity;
import android.fly.com.flystation.newui.me.adapter.MeAdapter;
import android.fly.com.flystation.newui.me.event.AccountInfoChangeEvent;
import android.fly.com.flystation.ui.inventory.InventoryMaterialIndexFragment;
import android.fly.com.flystation.ui.news.NewsIndexActivity;
import android.fly.com.flystation.ui.proposal.MemberOrderChangeProposalFragment;
import android.fly.com.flystation.ui.station.StationInfoFragment;
import android.fly.com.flystation.ui.station.score.ScoreFragment;
import android.fly.com.flystation.util.GifSizeFilter;
import android.fly.com.flystation.util.ImageLoader;
import android.fly.com.flystation.util.StationUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

//用户信息的主页
public class MeFragment extends MyFragment {


    private ImageView ivSetting;

    /**
     * Header views stay empty until displayUserInfo runs after a successful refresh.
     */
    private CircleImageView civAvatar;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvStationName;

    /**
     * The score row is hidden for bottle stations and opens ScoreFragment when tapped.
     */
    private LinearLayout llUserScore;
    private Button tvScore;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;


    /**
     * Null until onActivityCreated runs. receiveBroadcastUserLogin, logout and the refresh
     * callback all use it without a null check, so they assume the view has been set up.
     */
    private MeAdapter adapter = null;

    /**
     * The argument bundle is empty, and this fragment reads no arguments from it.
     */
    public static MeFragment newInstance() {

        Bundle args = new Bundle();

        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //账号信息更改和更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountInfoChange(AccountInfoChangeEvent event) {
        // Reloads from the server rather than the cached user, so the header and the menu both
        // reflect the changed account.
        refreshUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fg_me, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ivSetting =findViewById(R.id.ivSetting);
        civAvatar = findViewById(R.id.civAvatar);
        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        tvStationName = findViewById(R.id.tvStationName);
        llUserScore = findViewById(R.id.llUserScore);
        tvScore = findViewById(R.id.tvScore);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);


        // Guarded by isFirstStart, so the receiver that triggers receiveBroadcastUserLogin is only
        // registered while that flag is set.
        if (isFirstStart) {
            registerBroadcast();
        }


        //跳转到设置页
        ivSetting = findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(v -> {
            Timber.e("onActivityCreated:%s", isFirstStart);
            startFragment(SettingFragment.newInstance());
        });


        //初始化
        adapter = new MeAdapter(new ArrayList<>(0));
        // Seeds the adapter from the locally cached user so the menu appears before the network
        // reply. createMenus returns an empty list if the cached user or its station is null.
        adapter.setUser(getRowUser());//设置用户信息
        Timber.e("onActivityCreated:%s", isFirstStart);
        adapter.setNewInstance(createMenus(getRowUser()));//创建菜单列表


        // Nameless type-1 items also reach listBtnClick, but its type check makes them do nothing.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MeMenuItem meMenuItem = adapter.getItem(position);
            if (meMenuItem != null) {
                listBtnClick(meMenuItem);
            }
        });
        // Long presses are consumed by returning true and trigger no action.
        adapter.setOnItemLongClickListener((adapter, view, position) -> true);
        //适配器
        rvContent = findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(adapter);


        srlContent = findViewById(R.id.srlContent);
        // A pull waits 200 ms and then refreshes; the refresh callback calls finishRefresh to stop
        // the spinner. Load-more is off because the menu is a single fixed list.
        srlContent.setOnRefreshListener(refreshLayout -> postDelayed(this::refreshUserInfo, 200));
        srlContent.setEnableLoadMore(false);


        //设置空的VmPolicy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Fetches server data on every view setup, replacing the cached-user menu built above.
        refreshUserInfo();
    }

    //菜单点击到跳转处理
    private void listBtnClick(MeMenuItem meMenuItem) {
        String name = meMenuItem.getName();
        // Only type-2 items navigate. A name with no matching case falls through the switch
        // silently.
        if (meMenuItem.getItemType() == 2) {
            switch (name) {
                case "库存配置":
                    // Inventory config and news open as separate activities; the other entries
                    // push fragments.
                    InventoryMaterialConfigActivity.start(getThis());
                    break;

                case "出入库登记":
                    startFragment(InventoryMaterialIndexFragment.newInstance());
                    break;
                case "招聘配送员":
                    startFragment(new StationWorkerRecruitIndexFragment());
                    break;
                case "退出账户":
                    showLogoutDialog();
                    break;

                case "用户设置":
                    startFragment(new UserSettingFragment());
                    break;
                case "配送区域":
                    startFragment(new StationAreaMapFragment());
                    break;
                case "水站信息":
                    startFragment(new StationInfoFragment());
                    break;
                case "地理位置测试":
                    startFragment(new TestFragment());
                    break;
                case "我的二维码":
                    startFragment(new StationQRCodeFragment());
                    break;
                case "配送员管理":
                    startFragment(new StationWorkerManageFragment());
                    break;
                case "网格管理":
                    startFragment(new StationGridManageFragment());
                    break;
                case "我的网格":
                    startFragment(new StationGridMineIndexFragment());
                    break;

                case "代送订单(水站请假)":
                    startFragment(new MemberOrderChangeProposalFragment());
                    break;
                case "我的消息":
                    startFragment(new StationMessageFragment());
                    break;
                case "资讯":
                    NewsIndexActivity.start(this);
                    break;
            }
        }
    }

    //弹出退出账户
    private void showLogoutDialog() {
        // The dialog appears only when logged in, and logout checks isLogin again before clearing
        // anything.
        if (isLogin()) {
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确认退出?")
                    .setPositive(dialog -> logout())
                    .show(getParentFragmentManager(), "CommonDialog");
        }
    }

    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        // Rebuilds only the menu from the cached user; the header text updates on the next
        // refresh.
        adapter.setNewInstance(createMenus(getRowUser()));
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        // When this fragment is the truly visible one, any running pull-to-refresh animation is
        // stopped 500 ms after the back stack changes.
        if (isTrueVisible()) {
            postDelayed(() -> {
                srlContent.finishRefresh();
            }, 500);
        }
    }

    /**
     * Worked example: a station user whose station has stock control and is direct gets 16 items,
     * namely separator, messages, user settings, separator, stock in/out, stock config, station
     * info, grid management, news, QR code, worker management, recruitment, delivery area,
     * substitute orders, separator, logout. A non-station user with isGrid 1 and no stock control
     * gets 11.
     */
    private List<MeMenuItem> createMenus(RowUser rowUser) {
        List<MeMenuItem> menuItemList = new ArrayList<>();
        // With no user or no station the list is empty, so not even the logout entry is shown.
        if (rowUser == null) {

            return new ArrayList<>();
        }

        RowStation rowStation = rowUser.getRowStation();

        if (rowStation == null) {
            return new ArrayList<>();
        }
        // Nameless type-1 items, ignored by listBtnClick, sit between the groups of entries.
        menuItemList.add(new MeMenuItem(1));

        menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_message, "我的消息", 2));

        menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_user_setting, "用户设置", 2));


        menuItemList.add(new MeMenuItem(1));

        // Stock entries need getIsStockControl() == 1; the config entry additionally needs a
        // direct station.
        if (rowStation.getIsStockControl() == 1) {
            menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_inventory_inout, "出入库登记", 2));

            //只有直营水站才显示库存配置
            if (StationUtils.isDirectStation(rowUser.getRowStation())) {
                menuItemList.add(new MeMenuItem(R.mipmap.ic_me_menu_stock_control_setting, "库存配置", 2));

            }

        }


        menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_station_info, "水站信息", 2));


        // Grid management and "my grid" are mutually exclusive, because one requires
        // isStationUser() and the other requires its negation together with isGrid == 1.
        boolean isStationGrid = rowStation.getIsGrid() == 1;


        if (isStationUser()) {
            //只有水站才能进来
            menuItemList.add(new MeMenuItem(R.mipmap.ic_me_menu_station_grid, "网格管理", 2));
        }


        if (isStationGrid && !isStationUser()) {
            menuItemList.add(new MeMenuItem(R.mipmap.ic_me_menu_station_grid, "我的网格", 2));
        }

        menuItemList.add(new MeMenuItem(R.mipmap.ic_me_menu_news, "资讯", 2));


        menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_qrcode, "我的二维码", 2));

        // Worker management and recruitment are shown only to station users.
        if (isStationUser()) {
            //只有水站才能进来

            menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_qrcode, "配送员管理", 2));

            menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_recruit_station_worker, "招聘配送员", 2));

        }


        menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_deliver_part, "配送区域", 2));

        if (isStationUser()) {
            //只有水站才能进来
            menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_replace_deliver, "代送订单(水站请假)", 2));
        }


        menuItemList.add(new MeMenuItem(1));

        menuItemList.add(new MeMenuItem(R.drawable.ic_me_menu_logout, "退出账户", 2));


        return menuItemList;
    }

    /**
     * Passed to Matisse forResult and matched in onActivityResult; it has to differ from
     * UCrop.REQUEST_CROP for the branches to tell the results apart.
     */
    private static final int REQUEST_CODE_CHOOSE = 1024;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                // Picking is limited to one image, so the first Uri is the selection, and it goes
                // straight to cropping.
                startPhotoZoom(Matisse.obtainResult(data).get(0));
                Timber.e("OnActivityResult%s", Matisse.obtainOriginalState(data));
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop output is decoded into a bitmap and uploaded. If the file can't be
                // opened, the FileNotFoundException is rethrown unchecked as a RuntimeException.
                final Uri resultUri = UCrop.getOutput(data);
                try {
                    Bitmap bitmapOut = BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(resultUri));
                    postUserPhoto(bitmapOut);
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                }
            } else if (requestCode == UCrop.RESULT_ERROR) {
                Timber.e(UCrop.getError(data).getMessage());
            }
        }
    }

    //处理用户头像的编辑
    private void userPhotoClick(View v) {
        // The bottom list's index chooses the path: 0 opens the camera flow and 1 opens the
        // gallery flow.
        new XPopup.Builder(getContext())
                .hasShadowBg(false)
                .customHostLifecycle(getLifecycle())
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(false)
                .borderRadius(XPopupUtils.dp2px(getContext(), 15))
                .asBottomList("编辑头像", new String[]{"拍照上传", "从相册选择"}, (i, s) -> {
                    if (i == 0) {
                        // The tapped avatar view is passed on so the permission explanation popup
                        // anchors to it.
                        takePhoto(v);
                    } else if (i == 1) {
                        selectPhoto(v);
                    }
                }).show();
    }

    /**
     * Set in takePhoto just before launching the camera and read back in cameraResultLauncher,
     * because the capture is written to this Uri and not returned in the result intent.
     */
    private Uri photoUri = null;

    /**
     * The popups are created lazily once and kept with isDestroyOnDismiss(false), so later taps
     * reuse the same instance.
     */
    private BasePopupView selectPhotoPopup = null;
    private BasePopupView takePhotoPopup = null;

    //请求选择图片
    private void selectPhoto(View v) {
        if (selectPhotoPopup == null) {
            selectPhotoPopup = new XPopup.Builder(getContext())
                    .atView(v)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "存储权限使用说明","用于上传头像、识别相册溯源码、实名认证等功能中上传或保存图片"));
        }

        // The explanation popup shows only while permission is missing. The request callback
        // dismisses it whatever the outcome.
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getMatissePermission())) {
            selectPhotoPopup.show();
        }

        // PermissionX shows a reason dialog for denied permissions and a go-to-settings dialog for
        // permissions that can no longer be requested in-app.
        PermissionX.init(this)
                .permissions(PermissionHelper.getMatissePermission())
                .onExplainRequestReason((scope, deniedList, allGranted) -> {
                    scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消");
                })
                .onForwardToSettings((scope, deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消");

                })
                .request((allGranted, grantedList, deniedList) -> {
                    selectPhotoPopup.dismiss();

                    if (allGranted) {
                        // Opens the picker for a single image, with Glide thumbnails. The choice
                        // comes back to onActivityResult under REQUEST_CODE_CHOOSE.
                        Matisse.from(this)
                                .choose(MimeType.ofImage(), false)
                                .countable(true)
                                .captureStrategy(
                                        new CaptureStrategy(false, getActivity().getPackageName() + ".fileprovider"))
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

    }

    private void takePhoto(View v) {
        if (takePhotoPopup == null) {
            takePhotoPopup = new XPopup.Builder(getContext())
                    .atView(v)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "相机权限使用说明", "用于上传头像、识别相册溯源码、实名认证等功能中上传或保存图片"));

        }

        // Same pattern as selectPhoto, except that only the camera permission is checked.
        if (!PermissionHelper.isPermissionGranted(Manifest.permission.CAMERA)) {
            takePhotoPopup.show();
        }

        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .onExplainRequestReason((scope, deniedList, allGranted) -> {
                    scope.showRequestReasonDialog(deniedList, "此功能必须依赖以下权限", "我已明白", "取消");
                })
                .onForwardToSettings((scope, deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启一以下权限", "去开启", "取消");

                })
                .request((allGranted, grantedList, deniedList) -> {
                    takePhotoPopup.dismiss();

                    if (allGranted) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //指定存储路径
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Every capture writes the same cache file temp.jpg, overwriting the
                            // previous one.
                            photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(getContext().getCacheDir(), "temp.jpg"));
                        } else {
                            photoUri = Uri.fromFile(new File(getContext().getCacheDir(), "temp.jpg"));
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        cameraResultLauncher.launch(intent);
                    }
                });

    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private final ActivityResultLauncher<Intent> cameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // On success the photo sits at photoUri, which is handed to cropping. A
                    // cancelled capture does nothing.
                    startPhotoZoom(photoUri);
                }

            });


    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Bottom controls are hidden and output is PNG. The later withAspectRatio(1, 1) makes the
        // crop square.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // A fixed cache filename, so each crop overwrites the previous output.
        File destinationFile = new File(getContext().getCacheDir(), "destinationFileName.png");


        Uri destinationUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", destinationFile);
        //照片裁剪
        UCrop.of(uri, destinationUri)
                .useSourceImageAspectRatio()
                .withOptions(options)
                .withAspectRatio(1f, 1f)
                .start(getContext(), this);

    }

    //上传头像
    private void postUserPhoto(Bitmap bitmap) {
        // A successful upload triggers refreshUserInfo so the new avatar is reloaded. An empty
        // reply or a fastjson parse error shows a network failure.
        UserModel.getInstance().uploadAvatar(bitmap, json -> {
            try {
                if (!StringUtils.isEmpty(json)) {
                    BaseResult result = JSON.parseObject(json, BaseResult.class);
                    if (result.isSuccess()) {
                        //刷新用户的数据
                        refreshUserInfo();
                    } else {
                        // A not-logged-in reply goes to noLoginCheck; any other failure shows the
                        // server's message.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } else {
                    showNetworkFail();
                }
            } catch (JSONException e) {
                showNetworkFail();
            }
        });

    }


    public void logout() {
        Timber.e("logout");
        if (isLogin()) {
            // Clears the stored user and then hands the parent fragment manager to
            // StationUtils.checkLogin.
            MyApplication.getInstance().clearUser();
            StationUtils.checkLogin(getParentFragmentManager());
            // Passing null empties the menu list.
            adapter.setNewInstance(null);
        }

    }

    public void refreshUserInfo() {
        // The callback stops both this animation and the pull spinner before checking the reply,
        // so they end on every outcome.
        loadingView.startAnimation();
        UserModel.getInstance().refresh(json -> {
            srlContent.finishRefresh();
            loadingView.stopAnimation();
            if (!StringUtils.isEmpty(json)) {
                try {
                    // The reply is parsed twice: org.json builds the RowUser through
                    // changeRowUser, and fastjson reads the success and login status.
                    JSONObject jsonObject = new JSONObject(json);
                    RefreshUserInfoCallResult result = JSON.parseObject(json, RefreshUserInfoCallResult.class);
                    Timber.e("refreshUserInfo:%s", json);
                    if (result.isSuccess()) {
                        // The same RowUser feeds the adapter header, the rebuilt menu and the
                        // header views, so all three stay consistent.
                        RowUser userData = changeRowUser(jsonObject);

                        adapter.setUser(userData);
                        adapter.setNewInstance(createMenus(userData));
                        displayUserInfo(userData);
                    } else {
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            } else {
                showNetworkFail();
            }
        });
    }

    private void displayUserInfo(RowUser user) {
        // The photo path is loaded only when it is longer than 10 characters; otherwise the avatar
        // keeps whatever the layout shows.
        if (user.getPhoto().length() > 10) {
            ImageLoader.with(this).load("https://api.service.example/" + user.getPhoto()).
                    error(R.drawable.userphoto_shapebg).placeholder(R.drawable.userphoto_shapebg).into(civAvatar);
        }

        // The avatar click is bound only here, so avatar editing becomes available only after a
        // successful refresh.
        civAvatar.setOnClickListener(this::userPhotoClick);
        tvName.setText(user.getName());
        //隐藏手机号中间四位
        String userName = user.getUserName();
        // Assumes at least seven characters, otherwise substring throws. Example: 13812345678
        // becomes 138****5678.
        tvMobile.setText(userName.substring(0, 3) + "****" + userName.substring(7));

        // The station name comes from the base class's getStationName, not from the fetched user.
        tvStationName.setText(getStationName());
        tvScore.setText(user.getUserAdjustFinalScore());

        llUserScore.setOnClickListener(v -> startFragment(new ScoreFragment()));

        llUserScore.setVisibility(this.isBottleStation() ? View.GONE : View.VISIBLE);

    }

    @Override
    protected boolean useEventBus() {
        // Returning true opts this fragment into event bus delivery, which onAccountInfoChange
        // relies on.
        return true;
    }

    @Override
    public void openByLinkUrl(JSONObject linkDic) {
        // Opening through a link only reloads the user data; linkDic is not read.
        refreshUserInfo();
    }


}
