/*
 * Collects and submits a new large-customer record, working from a mobile number passed in through
 * the fragment arguments. initData reads that number and loads the province/city/district tree
 * from an asset into three parallel picker lists. initViews binds the views, shows the mobile and
 * referrer, requests a member serial number and wires the listeners. The region can come from
 * either of two sources that share the province, city, district, town, name and coordinate fields:
 * the three-level city picker, or a map pick delivered as a PoiInfoEvent over EventBus. submit
 * checks the fields in a fixed order, asks for confirmation, sends everything through
 * MemberModel.addMemberBig and, on success, posts CustomAddSuccessEvent and closes the fragment.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.address.AddressBean;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.MemberSnGetResult;
import android.fly.com.flystation.data.result.SendCheckCodeResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.newui.customer.constants.CustomConstants;
import android.fly.com.flystation.newui.customer.event.CustomAddSuccessEvent;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.permissionx.guolindev.request.ExplainScope;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 新建大客户 fragment
 */
public class CustomAddBigFragment extends BaseFragment {
    private TextView tvMemberSN, tvRefreshSN;//会员编号

    private SettingBar sbCustomType;//客户类型
    private EditText etCompanyName;
    private TextView tvCity;
    private SettingBar sbAddressTitle, sbFloor;
    private AppCompatEditText etAddressDetail;
    private RadioGroup rgTag;
    private RadioButton rbTagCompany;
    private LinearLayout llAddressSelect;//背景布局 地址选择

    private TextView tvRecommend;//推荐人
    private AppCompatEditText etMemberName;//负责人
    private TextView tvMobile;//手机号
    private CountdownView cvSendMessage;//发送短信
    private AppCompatEditText etCode;//验证码
    private LinearLayout llMemberName;//负责人背景

    private Button btnSubmit;//提交按钮
    private LoadingPopupView updatePopupView;
    private BasePopupView locationPopupView;


    /**
     * Sentinel meaning no floor has been picked yet; submit rejects only this value. It is -2 so
     * that it stays distinct from the -1 that the floor dialog assigns to a label it does not
     * recognise.
     */
    private final int FLOOR_TYPE_NOTHING = -2;
    /**
     * Parallel lists with matching indices: options1Items[i] is a province name,
     * options2Items[i][j] is the name of city j in that province, and options3Items[i][j][k] is
     * district k of that city. Because the indices line up, the picker's selected positions can be
     * used directly as indexes into them.
     */
    private final List<String> options1Items = new ArrayList<>();
    private final List<List<String>> options2Items = new ArrayList<>();
    private final List<List<List<String>>> options3Items = new ArrayList<>();

    /**
     * Holds the sentinel until the floor dialog stores a value: 0 for the lift-building entry, 1
     * to 9 for the numbered floors, and -1 for anything else.
     */
    private int mFloor = FLOOR_TYPE_NOTHING;//楼层
    /**
     * -1 means no type has been chosen, and submit refuses to send while it stays -1. The type
     * dialog sets codes 1 to 6.
     */
    private int mCustomType = -1;
    /**
     * Starts as the company label, which matches rbTagCompany being checked in initViews, so an
     * untouched radio group still sends the correct tag.
     */
    private String mAddressTag = "公司";//标签
    private String mProvince;//省
    private String mCity;//市
    private String mDistrict;//区
    /**
     * Town and address name start empty rather than null, so a region chosen only through the city
     * picker still sends empty strings for them.
     */
    private String mTown = "";//街道
    private String mAddressName = "";//地址名称
    /**
     * The coordinates are set only by a map pick. They stay 0 when only the city picker has been
     * used, and they are reset to 0 when that picker changes the province or the city.
     */
    private double mLatitude;//纬度
    private double mLongitude;//经度

    private static final String ARG_MOBILE = "mobile";
    private String mMobile;


    /**
     * Stores the mobile in the arguments bundle under ARG_MOBILE, so it is kept when the fragment
     * is recreated. initData copies it into mMobile.
     */
    public static CustomAddBigFragment newInstance(String mobile) {
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        CustomAddBigFragment fragment = new CustomAddBigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 接收地址选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelect(PoiInfoEvent event) {
        // A map pick overwrites the whole address, including the town, name and coordinates.
        // Choosing a different province or city in the city picker afterwards clears the town,
        // name and coordinates from the last map pick.
        PoiInfoBean poiInfo = event.getPoiInfo();
        event.getAddressComponent();
        Timber.e("onAddressSelect" + JSON.toJSONString(poiInfo));


        // Every address field is replaced straight from the POI, without comparing it against the
        // current picker choice.
        mProvince = poiInfo.getProvince();
        mCity = poiInfo.getCity();
        mDistrict = poiInfo.getDistrict();
        mTown = poiInfo.getStreet();
        mAddressName = poiInfo.getName();
        mLatitude = poiInfo.getLatitude();
        mLongitude = poiInfo.getLongitude();

        // The parts are joined with no separators, for example province + city + district +
        // street, whereas the city picker joins its three parts with spaces.
        tvCity.setText(mProvince + mCity + mDistrict + mTown);
        sbAddressTitle.setRightText(mAddressName);
    }

    @Override
    protected void initData() {
        // Arguments are null when the fragment was not built through newInstance. mMobile then
        // stays null and is shown and sent as null.
        if (getArguments() != null) {
            mMobile = getArguments().getString(ARG_MOBILE);
        }
        // Fills the picker lists. They are never cleared, so running this a second time on the
        // same instance would append a duplicate set of provinces.
        initAddress();
    }

    @Override
    protected void initViews(View rootView) {

        tvMemberSN = findViewById(R.id.tvMemberSN);
        tvRefreshSN = findViewById(R.id.tvRefreshSN);
        sbCustomType = findViewById(R.id.sbCustomType);

        etCompanyName = findViewById(R.id.etCompanyName);

        tvCity = findViewById(R.id.tvCity);
        sbAddressTitle = findViewById(R.id.sbAddressTitle);
        etAddressDetail = findViewById(R.id.etAddressDetail);
        sbFloor = findViewById(R.id.sbFloor);

        rgTag = findViewById(R.id.rgTag);
        rbTagCompany = findViewById(R.id.rbTagCompany);
        // This runs before initListeners attaches the change listener, so it does not fire the
        // listener. mAddressTag already holds the matching default.
        rbTagCompany.setChecked(true);

        llAddressSelect = findViewById(R.id.llAddressSelect);

        tvRecommend = findViewById(R.id.tvRecommend);
        etMemberName = findViewById(R.id.etMemberName);
        tvMobile = findViewById(R.id.tvMobile);
        cvSendMessage = findViewById(R.id.cvSendMessage);
        etCode = findViewById(R.id.etCode);
        llMemberName = findViewById(R.id.llMemberName);

        btnSubmit = findViewById(R.id.btnSubmit);

        llMemberName.setVisibility(View.VISIBLE);

        // displayDetails accepts null here and then simply leaves the referrer text unset.
        displayDetails(getRowUser());
        // The serial number arrives asynchronously. Until it fills tvMemberSN, submit stops with a
        // prompt to tap refresh.
        getSn();

        initListeners();
    }

    /**
     * Always shows mMobile. The referrer is shown as name(mobile), for example
     * "Name(13800000000)", and only when a user record is available.
     */
    private void displayDetails(RowUser rowUser) {
        tvMobile.setText(mMobile);

        if (rowUser != null) {
            String text = rowUser.getName() + "(" + rowUser.getMobile() + ")";
            tvRecommend.setText(text);
        }
    }

    private void initListeners() {
        cvSendMessage.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            // The code is sent to the number shown in tvMobile, which initViews filled from
            // mMobile.
            String mobile = getTextString(tvMobile);
            seanCheckCode(mobile);
        });


        // Maps each radio id to the label sent as the address tag. An id outside the three known
        // buttons stores the unselected label.
        rgTag.setOnCheckedChangeListener((radioGroup, id) -> {
            KeyboardUtils.hideSoftInput(radioGroup);
            switch (id) {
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

        sbFloor.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showFloorSelectDialog();
        });

        llAddressSelect.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            startLocation();
        });

        tvCity.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showPlaceSelectDialog();
        });

        sbAddressTitle.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            // The POI search needs a city to search in, and only the city picker or a map pick
            // sets mCity. The current address name is passed along so the search can start from
            // it.
            if (StringUtils.isEmpty(mCity)) {
                showShort("请先选择所在区域");
            } else {
                startFragment(PoiAddressSearchFragment.newInstance(mCity, mAddressName));
            }

        });

        sbCustomType.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showCustomTypeSelectDialog();
        });


        // Fetches a new serial number on demand. This is the recovery path when the fetch from
        // initViews failed or returned nothing.
        tvRefreshSN.setOnClickListener(view -> getSn());

        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submit();
        });

    }




    /**
     * 显示客户类型选择列表
     */
    private void showCustomTypeSelectDialog() {
        // The list labels come from CustomConstants.CUSTOM_TYPE and are matched by their text
        // here, so the labels there and the case strings below must stay identical.
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择客户类型", CustomConstants.CUSTOM_TYPE, null, (position, item) -> {
                    // Any label not listed here resets the type to -1, which submit then rejects.
                    switch (item) {
                        // The numeric codes do not follow list order. For example, the
                        // partner-merchant label sends 2 and the big-customer label sends 1.
                        case "合作商户":
                            mCustomType = 2;
                            break;
                        case "大客户":
                            mCustomType = 1;
                            break;
                        case "推广员":
                            mCustomType = 3;
                            break;
                        case "线下大客户":
                            mCustomType = 5;
                            break;
                        case "经销商":
                            mCustomType = 6;
                            break;
                        case "公司员工":
                            mCustomType = 4;
                            break;
                        default:
                            mCustomType = -1;
                            break;
                    }
                    sbCustomType.setRightText(item);
                }).show();
    }

    /**
     * 申请定位权限并打开地图选点
     */
    private void startLocation() {
        // Built once and kept after dismissal (isDestroyOnDismiss false), so repeated calls,
        // including the retry path below, reuse the same explanation popup.
        if (locationPopupView == null) {
            locationPopupView = new XPopup.Builder(getContext())
                    .atView(getView())
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), "位置权限使用说明", "用于水站限定范围内退桶、更新水站位置、拍摄水印照片等场景"));
        }

        List<String> locationPermission = PermissionHelper.getLocationPermission();

        // The usage explanation appears only while the permission is still missing, alongside the
        // system request. The request callback dismisses it in every outcome.
        if (!PermissionHelper.isPermissionGranted(locationPermission)) {
            locationPopupView.show();
        }

        // The request is made on every call. When all permissions are granted, the map search
        // opens, and its choice comes back through a PoiInfoEvent handled by onAddressSelect.
        PermissionX.init(this)
                .permissions(locationPermission)
                .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "当前功能需要获取以下权限，用于更新水站位置，建议您允许。", "我已明白", "取消");
                })
                .onForwardToSettings((scope, deniedList) -> {
                    scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去开启", "取消");
                })
                .request((allGranted, grantedList, deniedList) -> {//请求完成，返回值为是否全部授权
                    locationPopupView.dismiss();

                    if (allGranted) {
                        startFragment(PoiMapSearchFragment.newInstance());
                    } else {
                        // Choosing to retry calls startLocation again, which reuses the cached
                        // popup and repeats the whole permission flow. Cancelling leaves the
                        // address unchanged.
                        CommonDialog.newInstance().setTitle("权限提醒").setMessage("当前需要获取定位权限才能进行定位，是否重新获取")
                                .setPositive("重新获取", dialog -> startLocation()).show(getParentFragmentManager(), "CommonDialog");
                    }

                });

    }

    /**
     * Each check shows a short message and returns at the first failure, so the user is always
     * pointed to the earliest missing field: serial number, type, company, region, detail address,
     * floor, contact, mobile, then code.
     */
    private void submit() {

        String SN = getTextString(tvMemberSN);
        if (StringUtils.isEmpty(SN)) {
            showShort("请点击刷新按钮刷新会员编号");
            return;
        }



        if (mCustomType == -1) {
            showShort("请选择客户类型");
            return;
        }

        String companyName = getTextString(etCompanyName);

        if (StringUtils.isEmpty(companyName)) {
            showShort("请输入公司名称");
            return;
        }

        // Only province, city and district are required. Town, address name and coordinates may
        // stay empty or 0 when just the city picker was used.
        if (StringUtils.isEmpty(mProvince) || StringUtils.isEmpty(mCity) || StringUtils.isEmpty(mDistrict)) {
            showShort("请选择地址");
            return;
        }


        String addressDetails = getTextString(etAddressDetail);
        if (StringUtils.isEmpty(addressDetails)) {
            showShort("请输入详细地址");
            return;
        }




        // Only the unselected sentinel is caught here; a floor of -1 set by the dialog passes this
        // check.
        if (mFloor == FLOOR_TYPE_NOTHING) {
            showShort("请选择楼层");
            return;
        }




        String memberName = getTextString(etMemberName);
        if (StringUtils.isEmpty(memberName)) {
            showShort("请输入联系人姓名");
            return;
        }
        // The check reads the text shown in tvMobile, but the request below sends mMobile. Both
        // hold the same value because displayDetails copies mMobile into tvMobile.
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



        Timber.i("SN:" + SN + " companyName:" + companyName + " mCustomType:" + mCustomType + " mProvince:" + mProvince + " mCity:" + mCity + " mDistrict:" + mDistrict + " mTown:" + mTown + " addressDetails:" + addressDetails + " mAddressName:" +
                mAddressName + " mAddressTag:" + mAddressTag + " mFloor:" + mFloor + " mAddressTag:" + mAddressTag + " mMobile:" + mMobile + " memberName:" + memberName);


        // Nothing is sent until the user confirms. The loading popup stays up until the request
        // callback hides it.
        CommonDialog.newInstance().setTitle("信息确认").setMessage("请确认信息无误点击确定提交").setPositive(dialog -> {
            showUpdateLoading();

            MemberModel.getInstance().addMemberBig(SN, companyName, mCustomType, mProvince, mCity, mDistrict, mTown, addressDetails, mAddressName, mLatitude, mLongitude, mFloor, mAddressTag, mMobile, memberName, code, result -> {

                hideUpdateLoading();

                // An empty response is treated as a network failure; any other response is parsed
                // as a BaseResult.
                if (StringUtils.isEmpty(result)) {
                    showNetworkFail();
                    return;
                }
                try {
                    BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                    // The success event lets other screens react to the new customer before this
                    // fragment closes itself.
                    if (baseResult.isSuccess()) {
                        showShort(baseResult.getMessage());
                        EventBus.getDefault().post(new CustomAddSuccessEvent());
                        closeFragment();
                    } else {
                        // A not-logged-in response is sent to noLoginCheck instead of showing the
                        // server message.
                        if (baseResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(baseResult.getMessage());
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    showParseFail();
                }
            });

        }).show(getParentFragmentManager(), "submit");
    }

    /**
     * Asks MemberModel for a serial number with argument 1. Only a successful response with
     * non-empty data replaces the text in tvMemberSN; on any failure the previous value stays.
     */
    private void getSn() {

        MemberModel.getInstance().getMemberSN(1, result -> {
            if (StringUtils.isEmpty(result)) {
                showNetworkFail();
                return;
            }

            try {
                MemberSnGetResult resultData = JSON.parseObject(result, MemberSnGetResult.class);
                if (resultData.isSuccess() && !StringUtils.isEmpty(resultData.getData())) {
                    String sn = resultData.getData();
                    tvMemberSN.setText(sn);
                } else {
                    if (resultData.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(resultData.getMessage());
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                showParseFail();
            }
        });
    }

    /**
     * 显示楼层类型选择列表
     */
    private void showFloorSelectDialog() {
        // Labels are matched by their text from CustomConstants.FLOOR_TYPE. The lift-building
        // label maps to 0, the labels "1楼" to "9楼" map to 1 to 9, and any other label maps to -1.
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择楼层", CustomConstants.FLOOR_TYPE, null, (position, item) -> {
                    int floor = -1;
                    switch (item) {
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
                    sbFloor.setRightText(item);
                }).show();
    }

    /**
     * 城市选择对话框
     */
    private void showPlaceSelectDialog() {
        // The callback receives the selected index at each of the three levels. These index the
        // parallel lists filled by initAddress.
        OptionsPickerView build = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
            String province = "";//省
            String city = "";//市
            String district = "";//区

            if (!options1Items.isEmpty()) {
                //返回的分别是三个级别的选中位置
                province = options1Items.get(options1);
            }

            // Guards against a province that has no cities, so that no index lookup is made into
            // an empty list.
            if (!options2Items.isEmpty() && !options2Items.get(options1).isEmpty()) {
                city = options2Items.get(options1).get(options2);
            }

            // Checking options2Items for emptiness is enough here, because initAddress always adds
            // to options2Items and options3Items together, which keeps them the same size.
            if (!options2Items.isEmpty() && !options3Items.get(options1).isEmpty() && !options3Items.get(options1).get(options2).isEmpty()) {
                district = options3Items.get(options1).get(options2).get(options3);
            }
            // Despite its name, this variable holds the display text, for example "ProvinceA CityB
            // DistrictC".
            String color = province + " " + city + " " + district;
            tvCity.setText(color);

            // The comparison happens before the fields are overwritten. mProvince starts as null,
            // so the first pick always clears these fields. A later pick that changes only the
            // district keeps the town, name and coordinates from the last map pick.
            if (!province.equals(mProvince) || !city.equals(mCity)) {
                mTown = "";
                mAddressName = "";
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

        // Supplying all three linked lists turns this into a cascading picker: the city and
        // district columns follow the current province and city selections.
        build.setPicker(options1Items, options2Items, options3Items);//三级选择器
        build.show();
    }

    //解析地址
    private void initAddress() {

        // 获取表达数据源
        String jsonStr = ResourceUtils.readAssets2String("province.json");


        try {
            Timber.i(jsonStr);
            // Any failure during parsing or the loops is caught below and only logged. The lists
            // then keep whatever provinces were already added, and the picker shows that partial
            // tree.
            AddressBean addressBean = JSON.parseObject(jsonStr, AddressBean.class);

            List<AddressBean.Province> provinceList = addressBean.getAddressList();
            for (int i = 0; i < provinceList.size(); i++) {
                options1Items.add(provinceList.get(i).getName());
                List<String> options2list = new ArrayList<>();
                List<List<String>> options3list = new ArrayList<>();
                for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                    options2list.add(provinceList.get(i).getCityList().get(j).getName());
                    ArrayList<String> options3 = new ArrayList<>();
                    for (int k = 0; k < provinceList.get(i).getCityList().get(j).getDistrictList().size(); k++) {
                        options3.add(provinceList.get(i).getCityList().get(j).getDistrictList().get(k).getName());
                    }
                    options3list.add(options3);
                }
                options2Items.add(options2list);
                options3Items.add(options3list);
            }
            Timber.e(JSON.toJSONString(addressBean));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Requests an SMS code for the given mobile, with argument 2. The countdown on the send button
     * starts only after a successful response.
     */
    private void seanCheckCode(String mobile) {
        UserModel.getInstance().sendCheckCode(2, mobile, result -> {
            if (StringUtils.isEmpty(result)) {
                showNetworkFail();
                return;
            }

            try {
                SendCheckCodeResult sendCheckCodeResult = JSON.parseObject(result, SendCheckCodeResult.class);
                if (sendCheckCodeResult.isSuccess()) {
                    showShort("发送成功");
                    cvSendMessage.start();
                } else {
                    if (sendCheckCodeResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(sendCheckCodeResult.getMessage());
                    }
                }
            } catch (JSONException exception) {
                // A parse failure here is only logged; no message is shown to the user.
                exception.printStackTrace();
            }

        });

    }

    // 隐藏 dialog
    private void hideUpdateLoading() {
        if (updatePopupView != null) {
            updatePopupView.dismiss();
        }
    }

    // 显示 dialog
    private void showUpdateLoading() {
        // Created lazily on the first submit and kept afterwards. On that first call it is shown
        // when built and then shown again below, while later calls simply reuse the same popup.
        if (updatePopupView == null) {
            updatePopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false).asLoading("提交中...", LoadingPopupView.Style.ProgressBar).show();

        }
        // The progress-bar style is reapplied before every show of the reused popup.
        updatePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        updatePopupView.show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_add_big;
    }

    @Override
    protected boolean useEventBus() {
        // Registers this fragment with EventBus, which onAddressSelect needs in order to receive
        // map picks.
        return true;
    }
}
