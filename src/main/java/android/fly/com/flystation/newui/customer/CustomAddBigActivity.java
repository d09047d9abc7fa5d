/*
 * Registers a large customer: it collects a member serial number, customer type, company name, a
 * province, city and district address, a map point, a floor, an address tag, a contact name and an
 * SMS code, then submits them in one request. Address fields are shared state with two writers.
 * The three-level picker fills province, city and district from lists built once out of an asset
 * file. A map point search, reached through the location-permission flow, delivers a POI through
 * an event and overwrites every address field. On success, submit posts a success event and closes
 * the screen.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.address.AddressBean;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.MemberSnGetResult;
import android.fly.com.flystation.data.result.SendCheckCodeResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.customer.constants.CustomConstants;
import android.fly.com.flystation.newui.customer.event.CustomAddSuccessEvent;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.graphics.Color;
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

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 客户-新增大客户
 */
public class CustomAddBigActivity extends BaseActivity {

    /**
     * Intent extra key written by start and read back in initData to fill mMobile.
     */
    private static final String ARG_MOBILE = "mobile";

    private LinearLayout llMain;
    private TextView tvMemberSN;
    private TextView tvRefreshSN;
    private SettingBar sbCustomType;
    private EditText etCompanyName;
    private TextView tvCity;
    private SettingBar sbAddressTitle;
    private AppCompatEditText etAddressDetail;
    private SettingBar sbFloor;
    private RadioGroup rgTag;
    private RadioButton rbTagCompany;
    private LinearLayout llAddressSelect;
    private TextView tvRecommend;
    private AppCompatEditText etMemberName;
    private TextView tvMobile;
    private CountdownView cvSendMessage;
    private AppCompatEditText etCode;
    private LinearLayout llMemberName;
    private Button btnSubmit;
    /**
     * Created lazily on the first showUpdateLoading call and reused afterwards, so
     * hideUpdateLoading must tolerate it still being null.
     */
    private LoadingPopupView updatePopupView;

    /**
     * Sentinel for no floor chosen yet; submit refuses to proceed while mFloor holds it. It
     * differs from the -1 the floor dialog leaves for an unmatched label and from 0, which the
     * floor dialog uses for an elevator building.
     */
    private final int FLOOR_TYPE_NOTHING = -2;
    /**
     * The three lists are parallel. options1Items.get(i) is a province name,
     * options2Items.get(i).get(j) is a city of that province, and
     * options3Items.get(i).get(j).get(x) is a district of that city, so the indices must stay
     * aligned.
     */
    private final List<String> options1Items = new ArrayList<>();
    private final List<List<String>> options2Items = new ArrayList<>();
    private final List<List<List<String>>> options3Items = new ArrayList<>();

    private String mMobile;
    private int mFloor = FLOOR_TYPE_NOTHING;
    private int mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_NOTHING;
    /**
     * Starts as the company tag to match the radio button that initViews checks, since that check
     * happens before the change listener exists.
     */
    private String mAddressTag = "公司";
    private double mLatitude;
    private double mLongitude;
    /**
     * mAddressName and mTown start empty rather than null, so the city label and the request never
     * carry the text "null" before a POI is chosen. Province, city and district stay null until
     * picked, and submit's isEmpty checks cover that.
     */
    private String mAddressName = "";
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mTown = "";

    private BasePopupView locationPopupView;

    /**
     * Launch helper; the mobile passed here becomes the number shown, used for the SMS code and
     * sent with the new customer.
     */
    public static void start(Context context,String mobile) {
        Intent starter = new Intent(context, CustomAddBigActivity.class);
        starter.putExtra(ARG_MOBILE,mobile);
        context.startActivity(starter);
    }

    /**
     * Runs on the main thread for each posted POI and replaces province, city, district, town
     * (taken from the street), name and coordinates, overriding anything the picker chose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelect(PoiInfoEvent event){

        PoiInfoBean poiInfo = event.getPoiInfo();
        event.getAddressComponent();

        Timber.e("onAddressSelect" + JSON.toJSONString(poiInfo));
        mProvince = poiInfo.getProvince();
        mCity = poiInfo.getCity();
        mDistrict = poiInfo.getDistrict();
        mTown = poiInfo.getStreet();
        mAddressName = poiInfo.getName();

        mLatitude = poiInfo.getLatitude();
        mLongitude = poiInfo.getLongitude();

        // Parts are joined with no separator, unlike the picker's space-separated label. For
        // example, "A" + "B" + "C" + "D" shows as "ABCD".
        tvCity.setText(mProvince + mCity + mDistrict + mTown);
        sbAddressTitle.setRightText(mAddressName);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_add_big;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        llMain = findViewById(R.id.llMain);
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
        // Checking the button here does not fire the tag listener, because initListeners only runs
        // below.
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

        // displayDetails is given the base class's current user, which may be null. The mobile it
        // shows is whatever mMobile holds at this moment; mMobile is assigned in initData.
        displayDetails(getRowUser());
        // Requests a serial number as soon as the views exist; the refresh button repeats the same
        // call.
        getSn();
        initListeners();
    }

    @Override
    protected void initData() {
        // getStringExtra yields null when the extra is absent, which later leaves the mobile label
        // empty and blocks submit at the mobile check.
        if (getIntent() != null) {
            mMobile = getIntent().getStringExtra(ARG_MOBILE);
        }
        // Fills the three picker lists; showPlaceSelectDialog reads them, so it depends on this
        // having run.
        initAddress();
    }

    private void displayDetails(RowUser rowUser) {
        tvMobile.setText(mMobile);
        if (rowUser != null) {
            // Shows the recommending user as "name(mobile)"; the label is left untouched when
            // there is no user.
            tvRecommend.setText(rowUser.getName()+"("+rowUser.getMobile()+")");
        }
    }

    private void initListeners() {
        cvSendMessage.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // The code is sent to the number in the mobile label; the countdown is only started
            // after the server reports success.
            seanCheckCode(getTextString(tvMobile));
        });

        rgTag.setOnCheckedChangeListener((group, checkedId) -> {
            KeyboardUtils.hideSoftInput(group);
            // Maps the checked radio id to the tag text sent with the address; any other id stores
            // "未选择".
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
        sbFloor.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showFloorSelectDialog();
        });

        llAddressSelect.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            startLocation();
        });
        tvCity.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showPlaceSelectDialog();
        });

        sbAddressTitle.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // POI search is scoped to a city, so a city must be picked first by either path. The
            // current address name is passed along as the starting query.
            if (StringUtils.isEmpty(mCity)) {
                showShort("请先选择所在区域");
                return;
            }
            PoiAddressSearchActivity.start(getThis(), mCity,mAddressName);
        });

        sbCustomType.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showCustomTypeSelectDialog();
        });

        tvRefreshSN.setOnClickListener(v -> {
            getSn();
        });

        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submit();
        });

    }

    /**
     * Maps the chosen label to the numeric type the server expects. Labels not listed here reset the
     * type to -1, which submit rejects.
     */
    private void showCustomTypeSelectDialog() {
        // The switch matches on the label text, not the position, so the order of CUSTOM_TYPE does
        // not matter but its strings must equal these cases exactly.
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择客户类型", CustomConstants.CUSTOM_TYPE, null, (position, text) -> {

                    switch (text) {
                        case "线下大客户":
                            mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_BIG_CUSTOM_OFF_LINE;
                            break;
                        case "大客户":
                            mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_BIG_CUSTOM;
                            break;
                        case "公司员工":
                            mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_STAFF;
                            break;
                        case "经销商":
                            mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_DEALER;
                            break;
                        case "推广员":
                            mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_PROMOTER;
                            break;
                        case "合作商户":
                            mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_COOPERATE_BUSINESS;
                            break;
                        default:
                            mCustomType = CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_NOTHING;
                            break;
                    }
                    // The chosen label is displayed even when it fell to the default case.
                    sbCustomType.setRightText(text);
                }).show();
    }


    private void startLocation() {

        // Built once and kept with isDestroyOnDismiss(false), so the same explanation popup can be
        // shown and dismissed on every retry.
        if (locationPopupView == null) {
            NotificationMsgPopup pop = new NotificationMsgPopup(getThis(), "位置权限使用说明", "用于水站限定范围内退桶、更新水站位置、拍摄水印照片等场景");
            locationPopupView = new XPopup.Builder(getThis())
                    .atView(llMain)
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(pop);
        }

        // The usage explanation is shown only while permission is missing; the PermissionX request
        // below still runs either way and reports straight back when the permission is already
        // granted.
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
                }).request((allGranted, grantedList, deniedList) -> {
            // Dismissed on every outcome, including when it was never shown.
            locationPopupView.dismiss();
            if (allGranted) {
                // Only full grant opens map search; the chosen point reaches this screen through
                // onAddressSelect.
                PoiMapSearchActivity.start(getThis());
            } else {

                CommonDialog.newInstance()
                        .setTitle("权限提醒")
                        .setMessage("当前需要获取定位权限才能进行定位，是否重新获取")
                        .setPositive("重新获取", dialog -> {
                            // Retrying re-enters startLocation, reusing the cached popup and
                            // issuing a new permission request.
                            startLocation();
                        })
                        .show(getSupportFragmentManager(), "CommonDialog");

            }

        });
    }

    private void submit() {
        //sn,客户类型CustomType，公司名称CompanyName，省,市,区,详细地址
        //地址名称AddressName，经纬度Longitude Latitude，楼层Floor,地址标签AddressTag
        //联系人MemberName，手机号Mobile，验证码Code

        String sn = getTextString(tvMemberSN);
        // Checks run in this order and stop at the first failure with a toast. For example, a
        // blank serial shows the refresh hint even when every other field is also empty.
        if(StringUtils.isEmpty(sn)){
            showShort("请点击刷新按钮刷新会员编号");
            return;
        }

        if(mCustomType == CustomConstants.BigCustomType.BIG_CUSTOM_TYPE_NOTHING ){
            showShort("请选择客户类型");
            return;
        }

        String companyName = getTextString(etCompanyName);
        if(StringUtils.isEmpty(companyName)){
            showShort("请输入公司名称");
            return;
        }

        // Town is not required here, because the picker path leaves it empty.
        if(StringUtils.isEmpty(mProvince) || StringUtils.isEmpty(mCity) || StringUtils.isEmpty(mDistrict)){
            showShort("请选择地址");
            return;
        }

        String addressDetails = getTextString(etAddressDetail);
        if(StringUtils.isEmpty(addressDetails)){
            showShort("请输入详细地址");
            return;
        }

        // Only the no-floor sentinel is blocked here; 0 (elevator) and 1 through 9 pass.
        if(mFloor == FLOOR_TYPE_NOTHING ){
            showShort("请选择楼层");
            return;
        }

        String memberName = getTextString(etMemberName);
        if(StringUtils.isEmpty(memberName)){
            showShort("请输入联系人姓名");
            return;
        }

        String mobile =  getTextString(tvMobile);
        if(StringUtils.isEmpty(mobile)){
            showShort("请输入手机号");
            return;
        }

        String code = getTextString(etCode);
        if(StringUtils.isEmpty(code)){
            showShort("请输入验证码");
            return;
        }

        Timber.i("SN:"+sn + " companyName:"+companyName+" mCustomType:"+mCustomType+" mProvince:"+mProvince+
                " mCity:"+mCity+" mDistrict:"+mDistrict+" mTown:"+mTown+" addressDetails:"+addressDetails+" mAddressName:"+mAddressName+
                " mAddressTag:"+mAddressTag+" mFloor:"+mFloor+" mAddressTag:"+mAddressTag+" mMobile:"+mMobile+" memberName:"+memberName);


        // Nothing is sent until the user confirms, and the loading popup starts only inside the
        // positive action.
        CommonDialog.newInstance()
                .setTitle("信息确认")
                .setMessage("请确认信息无误点击确定提交")
                .setPositive(dialog -> {
                    showUpdateLoading();
                    MemberModel.getInstance()
                            .addMemberBig(sn,companyName,mCustomType,mProvince,mCity,mDistrict,mTown,addressDetails,mAddressName,mLatitude,mLongitude,mFloor,mAddressTag,mMobile,memberName,code)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Registered with the base class's disposable list, so the
                                    // request can be disposed together with the screen's other
                                    // subscriptions.
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    // Hides the blocking loader, which cannot be dismissed by
                                    // touch or the back button.
                                    hideUpdateLoading();
                                }

                                @Override
                                public void onNext(String s) {
                                    try {
                                        BaseResult result= JSON.parseObject(s, BaseResult.class);
                                        // On success the event tells other subscribers a customer
                                        // was added, and finish closes this form. On failure the
                                        // user stays on the form with their input intact.
                                        if (result.isSuccess()) {
                                            showShort(result.getMessage());

                                            EventBus.getDefault().post(new CustomAddSuccessEvent());
                                            finish();
                                        } else {
                                            // A not-logged-in result is routed to the base class's
                                            // login handling instead of a toast.
                                            if (result.isNoLogin()) {
                                                noLoginCheck();
                                            } else {
                                                showShort(result.getMessage());
                                            }
                                        }

                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }


                            });
                })
                .show(getSupportFragmentManager(), "submit");

    }

    private void getSn(){
        // The result fills the read-only serial label that submit requires to be non-empty.
        MemberModel.getInstance().getMemberSN(1).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    MemberSnGetResult sendCheckCodeResult= JSON.parseObject(s, MemberSnGetResult.class);
                    // Success alone is not enough; success with empty data falls to the else
                    // branch. There, unless it is a not-logged-in result, the server message is
                    // toasted and the label keeps its previous value.
                    if (sendCheckCodeResult.isSuccess()&&!StringUtils.isEmpty(sendCheckCodeResult.getData())) {
                        String sn = sendCheckCodeResult.getData();
                        tvMemberSN.setText(sn);
                    } else {
                        if (sendCheckCodeResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(sendCheckCodeResult.getMessage());
                        }
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }

        });
    }


    /**
     * 选择楼层 - 0：电梯楼,1-9：1楼等
     */
    private void showFloorSelectDialog() {

        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择楼层", CustomConstants.FLOOR_TYPE, null, (position, text) -> {
                    // Stays -1 when the label matches no case, which is different from
                    // FLOOR_TYPE_NOTHING and so is not caught by submit's floor check.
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

    private void showPlaceSelectDialog() {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(getThis(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String province = options1Items.isEmpty() ? "" : options1Items.get(options1);
            String city = options2Items.isEmpty() || options2Items.get(options1).isEmpty() ? ""
                    : options2Items.get(options1).get(option2);
            String district = options2Items.isEmpty() || options3Items.get(options1).isEmpty() || options3Items.get(options1).get(option2).isEmpty() ? ""
                    : options3Items.get(options1).get(option2).get(options3);
            tvCity.setText(province + " " + city + " " + district);
            // POI-derived fields are cleared only when the province or city changes. Changing only
            // the district keeps the town, name and coordinates. A null mProvince never equals a
            // picked name, so the first pick always clears.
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
        // Supplying all three nested lists lets the city and district wheels follow the currently
        // selected province and city.
        pvNoLinkOptions.setPicker(options1Items, options2Items, options3Items);
        pvNoLinkOptions.show();
    }

    private void initAddress() {
        AddressBean addressBean;
        // Reads the bundled province.json as a string; the whole text and the parsed bean are also
        // written to the log.
        String address = ResourceUtils.readAssets2String("province.json");
        try {
            Timber.i(address);
            addressBean = JSON.parseObject(address, AddressBean.class);
            List<AddressBean.Province> addressList = addressBean.getAddressList();
            // For each province, one city-name list and one list of district-name lists are built
            // in step, keeping the three parallel lists index-aligned.
            for (int i = 0; i < addressList.size(); i++) {
                options1Items.add(addressList.get(i).getName());
                List<String> cityList = new ArrayList<>();
                List<List<String>> provinceAreaList = new ArrayList<>();
                for (int j = 0; j < addressList.get(i).getCityList().size(); j++) {
                    cityList.add(addressList.get(i).getCityList().get(j).getName());
                    List<String> cityAreaList = new ArrayList<>();
                    for (int x = 0; x < addressList.get(i).getCityList().get(j).getDistrictList().size(); x++) {
                        cityAreaList.add(addressList.get(i).getCityList().get(j).getDistrictList().get(x).getName());
                    }
                    // Added once per city, even when it holds no districts, so
                    // options3Items.get(i).get(j) exists for every city j.
                    provinceAreaList.add(cityAreaList);
                }
                options2Items.add(cityList);
                options3Items.add(provinceAreaList);
            }
            Timber.e(JSON.toJSONString(addressBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void seanCheckCode(String text) {

        // The same observer pattern as getSn: subscribe is registered for disposal, and the body
        // is parsed as a SendCheckCodeResult.
        UserModel.getInstance().sendCheckCode(2, text).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    SendCheckCodeResult sendCheckCodeResult= JSON.parseObject(s, SendCheckCodeResult.class);
                    if (sendCheckCodeResult.isSuccess()) {
                        showShort("发送成功");
                        // The countdown starts only after a confirmed send.
                        cvSendMessage.start();
                    } else {
                        if (sendCheckCodeResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(sendCheckCodeResult.getMessage());
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }

        });

    }

    /**
     * 隐藏loading框
     */
    private void hideUpdateLoading(){
        // Safe to call before any submit, because the popup is only created on first show.
        if (updatePopupView != null){
            updatePopupView.dismiss();
        }
    }

    /**
     * 展示loading框
     */
    private void showUpdateLoading(){
        // The popup is built and shown on first use; later calls reset its style and show the same
        // instance again.
        if (updatePopupView == null) {
            updatePopupView  = ((LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar)
                    .show());
        }
        updatePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        updatePopupView.show();
    }




}
