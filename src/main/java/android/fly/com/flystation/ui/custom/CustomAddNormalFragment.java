/*
 * Collects a new ordinary customer's details and submits them as a normal member, then offers to
 * create an address code for that customer and shows it in a QR dialog. The mobile number comes in
 * through the fragment arguments. Province, city and district come from a three-level picker built
 * from a bundled JSON asset, or from a PoiInfoEvent posted on the event bus. Both paths write the
 * same address fields, which submit() later validates and sends to MemberModel. A successful add
 * leads through showAddSuccessDialog to bindAddress, which needs the current station.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.address.AddressBean;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.data.result.MemberAddressCodeAddResult;
import android.fly.com.flystation.data.result.MemberNormalAddResult;
import android.fly.com.flystation.data.result.SendCheckCodeResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.newui.customer.constants.CustomConstants;
import android.fly.com.flystation.newui.customer.dialog.StationOrderQRCodeDialog;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CustomAddNormalFragment extends BaseFragment {
    //电话
    private TextView tvMobile;
    //姓名
    private AppCompatEditText etName;
    //性别
    private RadioGroup rgGender;
    /**
     * Bundle key that newInstance writes and initData reads, so the two must stay in step.
     */
    private static final String ARG_MOBILE = "mobile";
    //未选择楼层
    private final int FLOOR_TYPE_NOTHING = -2;
    //根布局
    private LinearLayout llMain;
    //楼层选择
    private SettingBar sbFloor;
    /**
     * Stays at FLOOR_TYPE_NOTHING until the floor list is used; otherwise it holds 0 for the lift
     * option, 1 to 9 for a storey, or -1 for an unmatched entry.
     */
    private int mFloor = FLOOR_TYPE_NOTHING;
    //性别
    private int mGender = -1;
    //地址标签
    private String mAddressTag = "家庭";
    //城市选择
    private TextView tvCity;
    //标签选择
    private RadioGroup rgTag;
    //推荐人
    private TextView tvRecommend;
    //地址选择
    private LinearLayout llAddressSelect;
    //电话
    private String mMobile;
    //具体地址
    private AppCompatEditText etAddressDetail;

    //验证码
    private AppCompatEditText etCode;
    //发送验证码
    private CountdownView cvSendMessage;
    //位置权限说明弹窗
    private BasePopupView locationPopupView;
    /**
     * Loading popup for the add-member request, created once by showUpdateLoading and reused on
     * later submits.
     */
    private LoadingPopupView updatePopupView;
    //提交按钮
    private Button btnSubmit;
    //省
    private String mProvince;
    //城市
    private String mCity;
    //区域
    private String mDistrict;
    //街道
    private String mTown;
    //真实地址
    private String mAddressName;

    /**
     * Latitude of the chosen point; it is reset to 0 together with mLongitude when the picker
     * changes province or city, so 0/0 is sent if no point is chosen afterwards.
     */
    private double mLatitude;

    private double mLongitude;
    private SettingBar sbAddressTitle;
    private RadioButton rbTagFamily;

    /**
     * Stores the mobile in the arguments so that it survives fragment re-creation; initData copies
     * it into mMobile.
     */
    public static CustomAddNormalFragment newInstance(String mobile) {
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        CustomAddNormalFragment fragment = new CustomAddNormalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the main thread because it writes views; it replaces every address field with the
     * posted point, and the street goes into mTown.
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
        // Shows the region as space-separated parts, for example a province, city and district
        // joined with single spaces.
        tvCity.setText(mProvince + " " + mCity + " " + mDistrict);
        sbAddressTitle.setRightText(mAddressName);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_add_normal;
    }

    /**
     * Returning true lets the base class register this fragment, which is what delivers
     * PoiInfoEvent to onAddressSelect.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getTitle() {
        return "添加客户";
    }

    @Override
    protected void initData() {
        //加载省市区数据
        initAddress();
        // Without arguments mMobile stays null, so tvMobile shows nothing and submit stops at the
        // mobile check.
        if (getArguments() != null) {
            mMobile = getArguments().getString(ARG_MOBILE);
        }
    }

    @Override
    protected void initViews(View view) {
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
        // This runs before initListeners attaches the tag listener, so it does not fire;
        // mAddressTag already holds the matching default.
        rbTagFamily.setChecked(true);
        // Displays mMobile, so the number only appears if initData has already read the argument.
        tvMobile.setText(mMobile);
        // Shows the logged-in user as the referrer in the form "name(mobile)".
        tvRecommend.setText(getRowUser().getName() + "(" + getRowUser().getMobile() + ")");
        initListeners();
    }

    private void initListeners() {
        // Tapping empty space in the root layout dismisses the soft keyboard.
        llMain.setOnClickListener(KeyboardUtils::hideSoftInput);
        // Maps the checked button to the gender code sent to the server: man 0, woman 1, other 2.
        // Any other id, such as the -1 reported when the group is cleared, gives -1.
        rgGender.setOnCheckedChangeListener((group, checkedId) -> {
            KeyboardUtils.hideSoftInput(group);
            if (checkedId == R.id.rbMan) {
                mGender = 0;
            } else if (checkedId == R.id.rbWoman) {
                mGender = 1;
            } else if (checkedId == R.id.rbOther) {
                mGender = 2;
            } else {
                mGender = -1;
            }
        });
        // Maps the checked button to the tag text sent on submit; an unknown id stores a "not
        // selected" text rather than keeping the old tag.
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
        cvSendMessage.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // Sends the code to the number shown on screen, which is the same value submit reads
            // later.
            seanCheckCode(getTextString(tvMobile));
        });
        //  选择楼层
        sbFloor.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showFloorSelectDialog();
        });
        //选择地址--打开地图
        llAddressSelect.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
                startLocation();
        });
        //手动更改所在区域
        tvCity.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            //选择城市
            showPlaceSelectDialog();
        });
        // 选择具体地点
        sbAddressTitle.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // A POI search needs a city to search in, so a region must be picked first; the
            // current mAddressName is passed along as the starting text.
            if (StringUtils.isEmpty(mCity)) {
                showShort("请先选择所在区域");
                return;
            }
            startFragment(PoiAddressSearchFragment.newInstance(mCity, mAddressName));
        });
        //提交
        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submit();
        });
    }

    /**
     * Shows an explanation popup only while location permission is missing, then asks for it.
     * Granted opens the map search, and denied offers a retry dialog that calls this method again.
     * The popup is built once and kept because isDestroyOnDismiss is false.
     */
    private void startLocation() {
        if (locationPopupView == null) {
            locationPopupView = new XPopup.Builder(getContext())
                    .atView(getView())
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "位置权限使用说明", "用于水站限定范围内退桶、更新水站位置、拍摄水印照片等场景"));
        }
        if (!PermissionHelper.isPermissionGranted(PermissionHelper.getLocationPermission())) {
            locationPopupView.show();
        }
        PermissionX.init(this).permissions(PermissionHelper.getLocationPermission())
                //权限被拒绝时，向用户说明申请原因
                .onExplainRequestReason((scope, deniedList, beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, "当前功能需要获取以下权限，用于更新水站位置，建议您允许。", "我已明白", "取消"))
                //权限被永久拒绝时，引导用户到应用设置中手动开启
                .onForwardToSettings((scope, deniedList) ->
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    // Dismissed on every outcome, including when the popup was never shown because
                    // the permission was already granted.
                    locationPopupView.dismiss();
                    if (allGranted) {
                        startFragment(PoiMapSearchFragment.newInstance());
                    } else {
                        CommonDialog.newInstance().setTitle("权限提醒").setMessage("当前需要获取定位权限才能进行定位，是否重新获取")
                                .setPositive("重新获取", commonDialog -> {
                                    // The retry starts the whole flow again, so the explanation
                                    // popup and the permission request repeat.
                                    startLocation();
                                })
                                .show(getParentFragmentManager(), "CommonDialog");
                    }
                });
    }

    // 选择楼层
    private void showFloorSelectDialog() {
        // Converts the chosen list text to a floor number. For example, "3楼" gives 3 and the lift
        // entry gives 0, while text matching no case leaves -1, which still passes the submit
        // floor check.
        new XPopup.Builder(getContext()).isViewMode(true).isDestroyOnDismiss(true)
                .asBottomList("请选择楼层", CustomConstants.FLOOR_TYPE, null, (position, text) -> {
                    int floor = -1;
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
                    }
                    Timber.i("floor:" + floor);
                    mFloor = floor;
                    sbFloor.setRightText(text);
                }).show();

    }

    /**
     * Parallel lists for the picker. options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the districts of city j in that province. initAddress
     * fills them.
     */
    private final List<String> options1Items = new ArrayList<>();
    private final List<List<String>> options2Items = new ArrayList<>();
    private final List<List<List<String>>> options3Items = new ArrayList<>();

    private void showPlaceSelectDialog() {
        // The callback receives one index per level, and these index straight into the three
        // parallel lists.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String provinceName = options1Items.isEmpty() ? "" : options1Items.get(options1);
            // Gives an empty city name when the data failed to load or the chosen province has no
            // cities.
            String cityName = options2Items.isEmpty() ? "" : options2Items.get(options1).isEmpty() ? "" : options2Items.get(options1).get(option2);
            String districtName = options2Items.isEmpty() ? "" : options3Items.get(options1).isEmpty() ? "" : options3Items.get(options1).get(option2).isEmpty() ? "" : options3Items.get(options1).get(option2).get(options3);
            tvCity.setText(provinceName + " " + cityName + " " + districtName);
            // Changing province or city clears the chosen point and its coordinates, because that
            // point belongs to the old city. For example, moving from one district to another in
            // the same city keeps mAddressName, while picking another city empties it, and submit
            // then asks for a point again.
            if (!provinceName.equals(mProvince) || !cityName.equals(mCity)) {
                mTown = null;
                mAddressName = null;
                mLatitude = 0;
                mLongitude = 0;
                sbAddressTitle.setRightText("");
            }
            mProvince = provinceName;
            mCity = cityName;
            mDistrict = districtName;
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Hands over all three levels at once so that the picker can link cities and districts to
        // the selected province.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Reads the bundled province.json asset and flattens it into the three picker lists. Any
     * exception is only printed, so the lists may stay empty and the picker then yields empty
     * names.
     */
    private void initAddress() {
        String areaContent = ResourceUtils.readAssets2String("province.json");
        try {
            Timber.i(areaContent);
            AddressBean addressBean = JSON.parseObject(areaContent, AddressBean.class);
            List<AddressBean.Province> addressList = addressBean.getAddressList();
            for (int i = 0; i < addressList.size(); i++) {//遍历省份
                options1Items.add(addressList.get(i).getName());
                List<String> options2ItemCity = new ArrayList<>();
                List<List<String>> options3ItemArea = new ArrayList<>();
                // Each city adds one name to options2ItemCity and one district list to
                // options3ItemArea, keeping the indices of the two lists aligned.
                for (int j = 0; j < addressList.get(i).getCityList().size(); j++) {//遍历该省份的所有城市
                    options2ItemCity.add(addressList.get(i).getCityList().get(j).getName());
                    List<String> districtList = new ArrayList<>();//该城市的所有地区列表
                    for (int k = 0; k < addressList.get(i).getCityList().get(j).getDistrictList().size(); k++) {//该城市对应地区所有数据
                        districtList.add(addressList.get(i).getCityList().get(j).getDistrictList().get(k).getName());
                    }
                    options3ItemArea.add(districtList);//添加该城市所有地区数据
                }
                options2Items.add(options2ItemCity);
                options3Items.add(options3ItemArea);
            }
            // Logs the whole parsed structure back as JSON.
            Timber.e(JSON.toJSONString(addressBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送验证码
    private void seanCheckCode(String mobile) {
        // An empty response is treated as a network failure. Success starts the countdown on the
        // send button, and a parse failure is only printed with no message to the user.
        UserModel.getInstance().sendCheckCode(2, mobile, response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                SendCheckCodeResult result = JSON.parseObject(response, SendCheckCodeResult.class);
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
        });
    }

    //提交
    private void submit() {
        // Checks the fields in on-screen order and stops at the first missing one. Gender is never
        // required, and the floor counts as missing only while it is still -2.
        String name = getTextString(etName);
        if (StringUtils.isEmpty(name)) {
            showShort("请输入客户姓名");
            return;
        }
        // All three region parts must be set, either by the picker or by a selected point.
        if (StringUtils.isEmpty(mProvince) || StringUtils.isEmpty(mCity) || StringUtils.isEmpty(mDistrict)) {
            showShort("请选择客户地址");
            return;
        }
        // mAddressName is set only by onAddressSelect, so a point must have been chosen on the map
        // or in the search.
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
        //新增普通会员
        CommonDialog.newInstance().setTitle("信息确认").setMessage("请确认信息无误点击确定提交")
                .setPositive(d -> {
                    // The loading popup cannot be dismissed by back or an outside tap, so it stays
                    // up until the callback hides it as its first step.
                    showUpdateLoading();
                    MemberModel.getInstance().addMemberNormal(mobile, code, name, mGender, mFloor, mAddressTag, mProvince, mCity, mDistrict, mTown, addressDetails, mAddressName, mLatitude, mLongitude, response -> {
                        hideUpdateLoading();
                        if (StringUtils.isEmpty(response)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            MemberNormalAddResult memberAddResult = JSON.parseObject(response, MemberNormalAddResult.class);
                            if (memberAddResult.isSuccess()) {
                                // Passes the new member address id on as text, with mAddressName
                                // and the detail text joined without a separator as the customer
                                // address.
                                showAddSuccessDialog(String.valueOf(memberAddResult.getMemberAddressId()), mAddressName + addressDetails);
                                showShort(memberAddResult.getMessage());
                            } else if (memberAddResult.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(memberAddResult.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the other parse failures in this fragment, this one is also
                            // reported to the user.
                            showParseFail();
                        }
                    });
                }).show(getParentFragmentManager(), "submit");
    }

    /**
     * Safe to call before any loading popup exists.
     */
    private void hideUpdateLoading() {
        if (updatePopupView != null) {
            updatePopupView.dismiss();
        }
    }

    private void showUpdateLoading() {
        if (updatePopupView == null) {
            // Builds and shows the popup on first use only; later calls reuse it, and the style is
            // set again before each show.
            updatePopupView = (LoadingPopupView) new XPopup.Builder(getContext())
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
     * The station name and phone are read here for the QR dialog. A missing station is handled as
     * an expired login.
     */
    private void showAddSuccessDialog(String memberAddressID, String address) {
        RowStation rowStation = getRowStation();
        if (rowStation != null) {
            String stationName = rowStation.getName();
            String stationMobile = rowStation.getStationUserMobile();
            // Binding starts only when the user confirms.
            CommonDialog.newInstance().setTitle("温馨提示").setMessage("添加客户成功，点击确定绑定地址")
                    .setPositive(d -> bindAddress(memberAddressID, address, stationName, stationMobile))
                    .show(getParentFragmentManager(), "showAddSuccessDialog");
        } else {
            //登录失效
            noLoginCheck();
        }
    }


    //开始绑定
    public void bindAddress(String memberAddressID, String customerAddress, String stationName, String stationOwnerTel) {
        // Rejects an empty id and the text "0"; for example, a result whose getMemberAddressId()
        // is 0 arrives here as "0" and is refused.
        if (StringUtils.isEmpty(memberAddressID) || StringUtils.equals("0", memberAddressID)) {
            showShort("当前地址ID不可创建");
            return;
        }
        CustomModel.getInstance().addMemberAddressCode(memberAddressID, response -> {
            // Hides the base class loading indicator, not updatePopupView.
            hideLoading();
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                MemberAddressCodeAddResult result = JSON.parseObject(response, MemberAddressCodeAddResult.class);
                if (result.isSuccess()) {
                    //开始展示二维码，告诉用户开始进行扫码绑定
                    String codeInfo = result.getCode().getMemberAddressCode();
                    // Shows the code id, the code text, the customer address, and the station name
                    // and phone joined by a space.
                    StationOrderQRCodeDialog.newInstance(result.getCode().getMemberAddressCodeId(), codeInfo, customerAddress, stationName + " " + stationOwnerTel).show(getParentFragmentManager(), "StationOrderQRCodeDialog");
                } else if (StringUtils.isEmpty(result.getMessage())) {
                    showShort("创建地址码失败");
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNetworkFail();
            }
        });
    }

}
