/*
 * Registers a new customer for the current station. The form collects name, gender, floor, address
 * tag, region, a map-chosen delivery point, detail text and the intent's mobile number, which is
 * verified by an SMS code. Region data reaches the shared fields mProvince, mCity, mDistrict,
 * mTown, mAddressName and the coordinates from two sources: a three-level picker built from an
 * assets JSON file, and a PoiInfoEvent received on the event bus after a map or POI search. submit
 * reads those fields, validates them in a fixed order, asks for confirmation, posts them through
 * MemberModel, and on success chains into showAddSuccessDialog and then bindAddress, which
 * requests an address code and shows it as a QR dialog. Each of the three network observers
 * registers its subscription through addDisposable.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.address.AddressBean;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.data.result.MemberAddressCodeAddResult;
import android.fly.com.flystation.data.result.MemberNormalAddResult;
import android.fly.com.flystation.data.result.SendCheckCodeResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CustomModel;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.customer.constants.CustomConstants;
import android.fly.com.flystation.newui.customer.dialog.StationOrderQRCodeDialog;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.CountdownView;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 普通模式添加客户
 */
public class CustomAddNormalActivity extends BaseActivity {
    private AppCompatEditText etName;
    private RadioGroup rgGender;
    private SettingBar sbFloor;
    private TextView tvRecommend;
    private TextView tvCity;
    private LinearLayout llAddressSelect;
    private SettingBar sbAddressTitle;
    private AppCompatEditText etAddressDetail;
    private TextView tvMobile;
    private CountdownView cvSendMessage;
    private AppCompatEditText etCode;
    private Button btnSubmit;
    /**
     * Created lazily on the first showUpdateLoading call and reused afterwards, so at most one
     * loading popup exists for this screen.
     */
    private LoadingPopupView updatePopupView;
    /**
     * Intent extra key written by start and read back in initData.
     */
    private static final String ARG_MOBILE = "mobile";
    private RadioGroup rgTag;

    /**
     * Launches this screen with the customer's mobile number. That number is displayed in
     * tvMobile, which is the text both the code request and submit read.
     */
    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, CustomAddNormalActivity.class);
        intent.putExtra(ARG_MOBILE, mobile);
        context.startActivity(intent);
    }

    /**
     * Sentinel for "no floor picked yet". The floor picker never produces it (it yields 0 to 9 or
     * -1), and submit rejects only this value, so -1 still passes validation.
     */
    private final int FLOOR_TYPE_NOTHING = -2;//没有楼层

    private String mProvince;//省
    private String mCity;//市
    private String mDistrict;//区
    private String mTown;//街道
    private String mAddressName;//收货地址名称
    private String mMobile;//手机号

    /**
     * Starts at the sentinel so submit blocks until the floor picker has been used at least once.
     */
    private int mFloor = FLOOR_TYPE_NOTHING;
    /**
     * Gender is not validated in submit, so if no radio is ever checked this default value is sent
     * as is.
     */
    private int mGender = CustomConstants.Gender.GENDER_NOTHING;
    /**
     * Matches rbTagFamily, which initViews checks before any listener exists, so the field and the
     * UI agree without the listener firing.
     */
    private String mAddressTag = "家庭";
    /**
     * Stay 0 until a map POI arrives through onAddressSelect, and are reset to 0 when the region
     * picker changes province or city.
     */
    private double mLatitude;
    private double mLongitude;
    private RadioButton rbTagFamily;
    private LinearLayout llMain;

    /**
     * Runs on the main thread because it writes to views. A POI selection overwrites every region
     * field, including street and coordinates, so it replaces whatever the region picker set
     * earlier. The city line shows the three names joined by single spaces.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelect(PoiInfoEvent event) {
        PoiInfoBean poiInfo = event.getPoiInfo();
        mProvince = poiInfo.getProvince();
        mCity = poiInfo.getCity();
        mDistrict = poiInfo.getDistrict();
        mTown = poiInfo.getStreet();
        mAddressName = poiInfo.getName();
        mLatitude = poiInfo.getLatitude();
        mLongitude = poiInfo.getLongitude();
        tvCity.setText(mProvince + " " + mCity + " " + mDistrict);
        sbAddressTitle.setRightText(mAddressName);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_add_normal;
    }

    @Override
    protected String getNavTitle() {
        return "添加客户";
    }

    @Override
    protected void initViews() {
        llMain = findViewById(R.id.llMain);
        etName = findViewById(R.id.etName);
        rgGender = findViewById(R.id.rgGender);
        sbFloor = findViewById(R.id.sbFloor);
        tvRecommend = findViewById(R.id.tvRecommend);
        tvCity = findViewById(R.id.tvCity);
        llAddressSelect = findViewById(R.id.llAddressSelect);
        sbAddressTitle = findViewById(R.id.sbAddressTitle);
        etAddressDetail = findViewById(R.id.etAddressDetail);
        tvMobile = findViewById(R.id.tvMobile);
        cvSendMessage = findViewById(R.id.cvSendMessage);
        etCode = findViewById(R.id.etCode);
        btnSubmit = findViewById(R.id.btnSubmit);
        rgTag = findViewById(R.id.rgTag);
        rbTagFamily = findViewById(R.id.rbTagFamily);
        // Checked before initListeners attaches the tag listener, so mAddressTag keeps its default
        // instead of being set through the switch.
        rbTagFamily.setChecked(true);

        tvMobile.setText(mMobile);
        // Shows the logged-in user as the recommender in the form "name(mobile)".
        tvRecommend.setText(getRowUser().getName() + "(" + getRowUser().getMobile() + ")");
        initListeners();
    }

    @Override
    protected void initData() {
        initAddress();
        if (getIntent() != null) {
            mMobile = getIntent().getStringExtra(ARG_MOBILE);
        }
    }

    /**
     * Every handler first hides the soft keyboard, so tapping any control or the background closes
     * an open input.
     */
    private void initListeners() {
        llMain.setOnClickListener(v -> KeyboardUtils.hideSoftInput(v));
        // Any id other than the three radios, such as the -1 reported when the group is cleared,
        // falls back to GENDER_NOTHING.
        rgGender.setOnCheckedChangeListener((group, checkedId) -> {
            KeyboardUtils.hideSoftInput(group);
            if (checkedId == R.id.rbMan) {
                mGender = CustomConstants.Gender.GENDER_MAN;
            } else if (checkedId == R.id.rbWoman) {
                mGender = CustomConstants.Gender.GENDER_WOMAN;
            } else if (checkedId == R.id.rbOther) {
                mGender = CustomConstants.Gender.GENDER_OTHER;
            } else {
                mGender = CustomConstants.Gender.GENDER_NOTHING;
            }
        });
        // A cleared group or an unknown id stores the literal "未选择" as the tag.
        rgTag.setOnCheckedChangeListener((group, checkedId) -> {
            KeyboardUtils.hideSoftInput(group);
            switch (checkedId) {
                case R.id.rbTagCompany:
                    mAddressTag = "公司";
                    break;
                case R.id.rbTagFamily:
                    mAddressTag = "家庭";
                    break;
                case R.id.rbTagShop:
                    mAddressTag = "商铺";
                    break;
                default:
                    mAddressTag = "未选择";
                    break;
            }
        });
        // Requests a code for the displayed mobile. The countdown starts only after the server
        // reports success, inside seanCheckCode.
        cvSendMessage.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            seanCheckCode(getTextString(tvMobile));
        });
        sbFloor.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showFloorSelectDialog();
        });
        // Goes through the location permission flow; map search opens only once all permissions
        // are granted.
        llAddressSelect.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            startLocation();
        });
        tvCity.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showPlaceSelectDialog();
        });
        // POI search needs a city, so it is refused with a hint until the region picker or a map
        // selection has set mCity. The current POI name is passed along with it.
        sbAddressTitle.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (StringUtils.isEmpty(mCity)) {
                showShort("请先选择所在区域");
            } else {
                PoiAddressSearchActivity.start(this, mCity, mAddressName);
            }
        });
        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submit();
        });
    }

    /**
     * Built once and kept with isDestroyOnDismiss(false), so repeated calls to startLocation,
     * including retries, reuse the same popup.
     */
    private BasePopupView locationPopupView;

    /**
     * Shows the permission explanation popup only while location permission is missing, then asks
     * through PermissionX, which can show a rationale dialog or send the user to settings. On full
     * grant it opens the map search. On denial it offers a dialog whose positive action calls
     * startLocation again, restarting the whole flow.
     */
    private void startLocation() {
        if (locationPopupView == null) {
            locationPopupView = new XPopup.Builder(getThis())
                    .atView(llMain).isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getThis(), "位置权限使用说明", "用于水站限定范围内退桶、更新水站位置、拍摄水印照片等场景"));
        }
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            locationPopupView.show();
        }
        PermissionX.init(this)
                .permissions(PermissionHelper.getLocationPermission())
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "当前功能需要获取以下权限，用于更新水站位置，建议您允许。", "我已明白", "取消");
                })
                .onForwardToSettings((scope, deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // Dismissed in both outcomes so the explanation popup never stays over the
                    // result dialogs.
                    locationPopupView.dismiss();
                    if (allGranted) {
                        PoiMapSearchActivity.start(getThis());
                    } else {
                        CommonDialog.newInstance()
                                .setTitle("权限提醒")
                                .setMessage("当前需要获取定位权限才能进行定位，是否重新获取")
                                .setPositive("重新获取", dialog -> startLocation())
                                .show(getSupportFragmentManager(), "CommonDialog");
                    }
                });
    }

    /**
     * Maps the chosen label, not its position, to a number: "电梯楼" gives 0, "1楼" to "9楼" give 1 to
     * 9, and any other label gives -1. Picking "3楼" stores 3 and shows "3楼" on the bar. Changing
     * the labels in CustomConstants.FLOOR_TYPE therefore changes which branch matches.
     */
    private void showFloorSelectDialog() {
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择楼层", CustomConstants.FLOOR_TYPE, null, (position, text) -> {
                    int floor;
                    switch (text) {
                        case "电梯楼":
                            floor = 0;
                            break;
                        case "1楼":
                            floor = 1;
                            break;
                        case "2楼":
                            floor = 2;
                            break;
                        case "3楼":
                            floor = 3;
                            break;
                        case "4楼":
                            floor = 4;
                            break;
                        case "5楼":
                            floor = 5;
                            break;
                        case "6楼":
                            floor = 6;
                            break;
                        case "7楼":
                            floor = 7;
                            break;
                        case "8楼":
                            floor = 8;
                            break;
                        case "9楼":
                            floor = 9;
                            break;
                        default:
                            floor = -1;
                            break;
                    }
                    Timber.i("floor:" + floor);
                    mFloor = floor;
                    sbFloor.setRightText(text);
                })
                .show();
    }


    /**
     * Three parallel lists filled once by initAddress. Index p in the first is a province,
     * options2Items.get(p) holds its cities, and options3Items.get(p).get(c) holds the districts
     * of city c. The picker depends on these indices lining up.
     */
    private final List<String> options1Items = new ArrayList<>();
    private final List<List<String>> options2Items = new ArrayList<>();
    private final List<List<List<String>>> options3Items = new ArrayList<>();

    /**
     * 显示省市县选择
     */
    private void showPlaceSelectDialog() {
        // The picker reports the three selected indices. Each level falls back to "" when its list
        // is empty; with indices (2, 0, 1), for example, province is options1Items.get(2), city is
        // the first city of that province, and district is the second district of that city.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getThis(), (options1, option2, options3, v) -> {
            String tx = "";
            String province = options1Items.isEmpty() ? "" : options1Items.get(options1);
            String city = options2Items.isEmpty() || options2Items.get(options1).isEmpty() ? "" : options2Items.get(options1).get(option2);
            String district = options2Items.isEmpty() || options3Items.get(options1).isEmpty() || options3Items.get(options1).get(option2).isEmpty() ? "" : options3Items.get(options1).get(option2).get(options3);

            tx += province + " " + city + " " + district;
            // Picking a region here sets province, city and district. Another province or city
            // drops the street (mTown), POI name and coordinates of an earlier map selection.
            tvCity.setText(tx);
            // On the first pick mProvince is null, and province.equals(null) is false, so the
            // reset branch always runs the first time. After that it runs only when the province
            // or city name differs from the stored one; a district-only change keeps the map
            // selection.
            if (!province.equals(mProvince) || !city.equals(mCity)) {
                mTown = null;
                mAddressName = null;
                mLatitude = 0;
                mLongitude = 0;
                sbAddressTitle.setRightText("");
            }
            mProvince = province;
            mCity = city;
            mDistrict = district;
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // A new picker is built on each call but always shows the same shared lists, so reopening
        // it costs no re-parsing.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Reads the bundled JSON, parses it into AddressBean with fastjson, and flattens it into the
     * three picker lists, one province at a time. Any exception is caught and printed, so the
     * lists keep whatever provinces were appended before the failure, possibly none.
     */
    private void initAddress() {
        //获取json数据
        String provinceJson = ResourceUtils.readAssets2String("province.json");
        try {
            Timber.i(provinceJson);
            AddressBean addressBean = JSON.parseObject(provinceJson, AddressBean.class);
            List<AddressBean.Province> addressList = addressBean.getAddressList();
            // Each province appends exactly one entry to each of the three lists, which keeps
            // their indices aligned.
            for (int i = 0; i < addressList.size(); i++) {//遍历省份
                options1Items.add(addressList.get(i).getName());
                //该省的城市列表（第二级）
                List<String> cityList = new ArrayList<>();
                //该省的所有地区列表（第三级）
                List<List<String>> district = new ArrayList<>();
                // Builds this province's city names and, in the same order, one district list per
                // city, so district.get(c) belongs to cityList.get(c).
                for (int c = 0; c < addressList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                    cityList.add(addressList.get(i).getCityList().get(c).getName());
                    //该城市的所有地区列表
                    ArrayList<String> d = new ArrayList<>();
                    for (int ds = 0; ds < addressList.get(i).getCityList().get(c).getDistrictList().size(); ds++) {//该城市的所有地区
                        String dd = addressList.get(i).getCityList().get(c).getDistrictList().get(ds).getName();
                        d.add(dd);
                    }
                    district.add(d);//添加该省所有地区数据
                }
                /**
                 * 添加城市数据
                 */
                options2Items.add(cityList);
                /**
                 * 添加地区数据
                 */
                options3Items.add(district);
            }
            Timber.e(JSON.toJSONString(addressBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks UserModel to send an SMS code to the given mobile, passing the fixed type value 2. A
     * reply marked success starts the countdown, a not-logged-in reply goes to noLoginCheck, and
     * any other reply shows its message. A reply that fails to parse is only printed, so the user
     * gets no feedback.
     */
    private void seanCheckCode(String mobile) {
        UserModel.getInstance()
                .sendCheckCode(2, mobile)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            SendCheckCodeResult result = JSON.parseObject(returnText, SendCheckCodeResult.class);
                            if (result.isSuccess()) {
                                showShort("发送成功");
                                cvSendMessage.start();
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Validates in a fixed order: name, region, POI name, detail text, floor, mobile, code. The
     * first missing item shows a toast and returns, so the user sees one problem at a time. Only
     * after every check passes does a confirmation dialog appear, and the request is sent only
     * from its positive button.
     */
    private void submit() {
        String name = getTextString(etName);
        if (StringUtils.isEmpty(name)) {
            showShort("请输入客户姓名");
            return;
        }
        // All three region parts are required; the street (mTown) is not checked, because only a
        // map selection sets it.
        if (StringUtils.isEmpty(mProvince) || StringUtils.isEmpty(mCity) || StringUtils.isEmpty(mDistrict)) {
            showShort("请选择客户地址");
            return;
        }
        // mAddressName is set only by onAddressSelect and cleared by a province or city change, so
        // the user must pick a map point after the final region change.
        if (StringUtils.isEmpty(mAddressName)) {
            showShort("请选择收货地址");
            return;
        }
        String addressDetails = getTextString(etAddressDetail);
        if (StringUtils.isEmpty(addressDetails)) {
            showShort("请输入详细地址");
            return;
        }
        if (mFloor == FLOOR_TYPE_NOTHING) {
            showShort("请选择楼层");
            return;
        }
        // The mobile comes from the displayed text rather than mMobile, so it is the same value
        // the code was sent to.
        String mobile = getTextString(tvMobile);
        if (StringUtils.isEmpty(mobile)) {
            showShort("请输入手机号");
            return;
        }
        String code = getTextString(etCode);
        if (StringUtils.isEmpty(code)) {
            showShort("请输入验证码");
            return;
        }
        Timber.i("mobile:" + mobile + " name:" + name + " gender:" + mGender + " floor:" + mFloor);
        Timber.i(" mProvince:" + mProvince + " mCity:" + mCity + " mDistrict:" + mDistrict + " mTown:" + mTown + " addressDetails:" + addressDetails + " mAddressName:" + mAddressName + " mAddressTag:" + mAddressTag);
        CommonDialog.newInstance()
                .setTitle("信息确认")
                .setMessage("请确认信息无误点击确定提交")
                .setPositive(dialog -> {
                    // The loading popup is shown before the request, and onFinish hides it again
                    // when the observer finishes.
                    showUpdateLoading();
                    MemberModel.getInstance()
                            .addMemberNormal(mobile, code, name, mGender, mFloor, mAddressTag, mProvince,
                                    mCity, mDistrict, mTown,
                                    addressDetails, mAddressName, mLatitude, mLongitude)
                            .subscribe(new ToastObserver<String>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    hideUpdateLoading();
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        MemberNormalAddResult result = JSON.parseObject(returnText, MemberNormalAddResult.class);
                                        if (result.isSuccess()) {
                                            // The address shown later joins the POI name and the
                                            // detail text without a separator; for example, POI
                                            // "X" with detail "3号" gives "X3号".
                                            showAddSuccessDialog(String.valueOf(result.getMemberAddressId()), mAddressName + addressDetails);
                                            showShort(result.getMessage());
                                        } else if (result.isNoLogin()) {
                                            noLoginCheck();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A reply that fails to parse shows a parse-failure
                                        // message here, whereas seanCheckCode only prints the
                                        // error.
                                        showParseFail();
                                    }
                                }
                            });
                })
                .show(getSupportFragmentManager(), "submit");
    }


    private void hideUpdateLoading() {
        if (updatePopupView != null) {
            updatePopupView.dismiss();
        }
    }

    /**
     * The first call builds the popup and shows it through the builder. Later calls reuse the
     * stored instance, reset its style and show it again.
     */
    private void showUpdateLoading() {
        if (updatePopupView == null) {
            updatePopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("加载中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        updatePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        updatePopupView.show();
    }

    /**
     * 显示添加客户成功弹窗
     * 登录验证
     * 站点信息验证
     */
    private void showAddSuccessDialog(String memberAddressID, String createAddress) {
        RowStation rowStation = getRowStation();
        if (rowStation != null) {
            String stationName = getStationName();
            String stationUserMobile = rowStation.getStationUserMobile();
            CommonDialog.newInstance()
                    .setTitle("温馨提示")
                    .setMessage("添加客户成功，点击确定绑定地址")
                    .setPositive(dialog -> {
                        bindAddress(memberAddressID, createAddress, stationName, stationUserMobile);
                    })
                    .show(getSupportFragmentManager(), "showAddSuccessDialog");
        } else {
            noLoginCheck();
        }
    }

    /**
     * 创建地址二维码
     */
    public void bindAddress(String memberAddressId, String address, String stationName, String stationUserMobile) {
        if (StringUtils.isEmpty(memberAddressId) || StringUtils.equals("0", memberAddressId)) {
            showShort("当前地址ID不可创建");
        } else {
            CustomModel.getInstance()
                    .addMemberAddressCode(memberAddressId)
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(String returnText) {
                            hideLoading();
                            try {
                                MemberAddressCodeAddResult result = JSON.parseObject(returnText, MemberAddressCodeAddResult.class);
                                if (result.isSuccess()) {
                                    String memberAddressCode = result.getCode().getMemberAddressCode();
                                    StationOrderQRCodeDialog
                                            .newInstance(result.getCode().getMemberAddressCodeId(), memberAddressCode, address, stationName + " " + stationUserMobile)
                                            .show(getSupportFragmentManager(), "StationOrderQRCodeDialog");
                                } else {
                                    // Falls back to a fixed text when the server gives no message,
                                    // so a failure never shows an empty toast.
                                    if (StringUtils.isEmpty(result.getMessage())) {
                                        showShort("创建地址码失败");
                                    } else {
                                        showShort(result.getMessage());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed is reported as a network failure.
                                showNetworkFail();
                            }
                        }
                    });
        }
    }
}
