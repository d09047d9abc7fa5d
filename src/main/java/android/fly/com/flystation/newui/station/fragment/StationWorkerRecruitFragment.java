/*
 * Collects a worker recruitment post (headcount, a province/city/district place, a wage band, a
 * monthly delivery volume, three yes/no perks and a remark) and submits it after a confirmation
 * dialog. initViews binds the views and wires the click handlers. It then starts the server
 * request that fills the wage and delivery option lists, and parses the bundled province.json
 * asset into three parallel nested lists for the place picker. Each picker writes both the bar's
 * visible right-hand text and a backing field. Submission reads wage and delivery from the bar
 * text and the place from provinceStr, cityStr and districtStr. A successful post is broadcast as
 * StationWorkerRecruitChangeEvent on EventBus, and then part of the form is cleared.
 */
package android.fly.com.flystation.newui.station.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.address.AddressBean;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationWorkerRecruitInitDataResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.event.StationWorkerRecruitChangeEvent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class StationWorkerRecruitFragment extends BaseNewFragment {
    /**
     * Index 0 is "是" (yes) and index 1 is "否" (no); submission relies on this order and treats
     * only position 0 as yes.
     */
    private final String[] HAS_TYPE = {"是", "否"};
    /**
     * The three lists are index-aligned for the picker: options1Items[i] is a province,
     * options2Items[i][c] is a city of it, and options3Items[i][c][d] is a district of that city.
     */
    private final List<String> options1Items = new ArrayList<>();
    private final List<List<String>> options2Items = new ArrayList<>();
    private final List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * 招聘发布页面
     */
    private SettingBar sbWorkerPlace, sbWages, sbMonthlyDelivery, sbHasCar, sbHasRoom, sbHasFood;
    private EditText etNum, etMark;
    private Button btnSubmit;
    private String provinceStr;
    private String cityStr;
    private String districtStr;
    private LoadingPopupView loadingIssuePopupView;

    /**
     * -1 means no choice yet, and it is passed as the checked position so the list opens with
     * nothing ticked; at submit, anything other than 0, including -1, is sent as "否".
     */
    private int mSelectHasFood = -1;
    private int mSelectHasRoom = -1;

    private int mSelectHasCar = -1;

    /**
     * These start at 0 to match the first option, which is written into the bar as the default
     * once the init data arrives.
     */
    private int mSelectMonthlyDelivery = 0;
    private int mSelectWages = 0;
    private final List<String> mExpectWageList = new ArrayList<>();
    private final List<String> mMonthlyDeliveryList = new ArrayList<>();


    public static StationWorkerRecruitFragment newInstance() {
        Bundle args = new Bundle();
        StationWorkerRecruitFragment fragment = new StationWorkerRecruitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        // Setting a listener makes the root view clickable, so taps on blank areas are consumed
        // here instead of reaching views underneath.
        findViewById(R.id.llMain).setOnClickListener(view -> {
        });

        etNum = findViewById(R.id.etNum);
        sbWorkerPlace = findViewById(R.id.sbWorkerPlace);
        sbWages = findViewById(R.id.sbWages);
        sbMonthlyDelivery = findViewById(R.id.sbMonthlyDelivery);
        sbHasCar = findViewById(R.id.sbHasCar);
        sbHasRoom = findViewById(R.id.sbHasRoom);
        sbHasFood = findViewById(R.id.sbHasFood);
        etMark = findViewById(R.id.etMark);
        btnSubmit = findViewById(R.id.btnSubmit);
        initListener();


        // The init-data request completes asynchronously; the address parse that follows runs
        // synchronously on the calling thread.
        this.initStationWorkerRecruit();
        this.initAddress();
    }

    private void initListener() {
        sbWorkerPlace.setOnClickListener(v -> showWorkerPlaceSelectDialog());
        sbWages.setOnClickListener(v -> showWagesSelectDialog());
        sbMonthlyDelivery.setOnClickListener(v -> showMonthlyDeliverySelectDialog());
        sbHasCar.setOnClickListener(v -> showHasCarSelectDialog());
        sbHasRoom.setOnClickListener(v -> showHasRoomSelectDialog());
        sbHasFood.setOnClickListener(v -> showHasFoodSelectDialog());
        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonClick();
        });
    }

    private void showHasFoodSelectDialog() {
        // The dialog opens with the stored position checked, and a pick updates both the bar text
        // and the position that submission reads.
        new XPopup.Builder(getContext()).asCenterList("请选择是否提供餐饮", HAS_TYPE, null, mSelectHasFood, (position, text) -> {
            sbHasFood.setRightText(text);
            mSelectHasFood = position;
        }).show();
    }

    private void showHasRoomSelectDialog() {
        new XPopup.Builder(getContext()).asCenterList("请选择是否提供住宿", HAS_TYPE, null, mSelectHasRoom, (position, text) -> {
            sbHasRoom.setRightText(text);
            mSelectHasRoom = position;
        }).show();
    }

    private void showHasCarSelectDialog() {
        new XPopup.Builder(getContext()).asCenterList("请选择是否自带车辆", HAS_TYPE, null, mSelectHasCar, (position, text) -> {
            sbHasCar.setRightText(text);
            mSelectHasCar = position;
        }).show();
    }

    private void showMonthlyDeliverySelectDialog() {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择月配送量", mMonthlyDeliveryList.toArray(new String[0]), null, mSelectMonthlyDelivery,
                        (position, text) -> {
                            sbMonthlyDelivery.setRightText(text);
                            mSelectMonthlyDelivery = position;
                        }).show();
    }

    private void showWagesSelectDialog() {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择预计工资", mExpectWageList.toArray(new String[0]), null, mSelectWages,
                        (position, text) -> {
                            sbWages.setRightText(text);
                            mSelectWages = position;
                        }).show();
    }

    private void showWorkerPlaceSelectDialog() {
        // Each level falls back to an empty name when its list is empty; for example, a city with
        // no districts leaves districtName as "", and submission then rejects the place as
        // unselected.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v) -> {
            String provinceName = "";
            String cityName = "";
            String districtName = "";
            if (options1Items.size() > 0) {
                provinceName = options1Items.get(options1);
            }

            if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                cityName = options2Items.get(options1).get(option2);
            }

            if (options2Items.size() > 0 && options3Items.get(options1).size() > 0
                    && options3Items.get(options1).get(option2).size() > 0) {
                districtName = options3Items.get(options1).get(option2).get(options3);
            }

            // The bar shows the parts joined by spaces, while the three fields keep them separate
            // for the submit call.
            sbWorkerPlace.setRightText(provinceName + " " + cityName + " " + districtName);
            provinceStr = provinceName;
            cityStr = cityName;
            districtStr = districtName;
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // Passing the linked lists makes the city and district wheels follow the province wheel's
        // selection by index.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * 初始化小站招工资料
     */
    private void initStationWorkerRecruit() {
        // The server reply arrives as a raw JSON string and is parsed in onNext; the subscription
        // is handed to addDisposable.
        StationModel.getInstance().getStationWorkerRecruitInitData().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String tag) {
                try {
                    StationWorkerRecruitInitDataResult baseResult = JSON.parseObject(tag, StationWorkerRecruitInitDataResult.class);
                    if (baseResult.isSuccess()) {
                        // Both lists are cleared before refilling, so a repeated load does not
                        // duplicate options.
                        mMonthlyDeliveryList.clear();
                        mExpectWageList.clear();
                        if (CollectionUtils.isNotEmpty(baseResult.getExpectWageArr())) {
                            for (StationWorkerRecruitInitDataResult.ExpectWageArrDTO dto : baseResult.getExpectWageArr()) {
                                mExpectWageList.add(dto.getValue());
                            }
                        }
                        // Pre-filling the first wage means the wage check at submit passes even if
                        // the user never opens this dialog, consistent with mSelectWages starting
                        // at 0.
                        if (CollectionUtils.isNotEmpty(mExpectWageList)) {
                            sbWages.setRightText(mExpectWageList.get(0));
                        }
                        if (CollectionUtils.isNotEmpty(baseResult.getMonthlyDeliveryArr())) {
                            for (StationWorkerRecruitInitDataResult.MonthlyDeliveryArrDTO dto : baseResult.getMonthlyDeliveryArr()) {
                                mMonthlyDeliveryList.add(dto.getValue());
                            }
                        }
                        if (CollectionUtils.isNotEmpty(mMonthlyDeliveryList)) {
                            sbMonthlyDelivery.setRightText(mMonthlyDeliveryList.get(0));
                        }
                    } else if (baseResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(baseResult.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    private void initAddress() {
        // The asset is parsed into nested province → city → district loops. Any exception is only
        // printed, so the lists keep whatever was added before the failure and the picker shows
        // that partial data.
        String city = ResourceUtils.readAssets2String("province.json");
        try {
            Timber.i(city);
            AddressBean addressMo = JSON.parseObject(city, AddressBean.class);
            List<AddressBean.Province> txl_assets_province_data = addressMo.getAddressList();
            for (int i = 0; i < txl_assets_province_data.size(); i++) {//遍历省份
                options1Items.add(txl_assets_province_data.get(i).getName());//添加省份
                List<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
                List<List<String>> area_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

                for (int c = 0; c < txl_assets_province_data.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                    String cityName = txl_assets_province_data.get(i).getCityList().get(c).getName();
                    cityList.add(cityName);//添加城市
                    List<String> area_districtList = new ArrayList<>();//该城市的所有地区列表

                    for (int d = 0; d < txl_assets_province_data.get(i).getCityList().get(c).getDistrictList().size(); d++) {
                        //遍历该城市的所有地区，
                        String districtName = txl_assets_province_data.get(i).getCityList().get(c).getDistrictList().get(d).getName();

                        area_districtList.add(districtName);
                    }
                    area_AreaList.add(area_districtList);//添加该城市的地区数据
                }
                /**
                 * 添加城市数据
                 */
                options2Items.add(cityList);

                /**
                 * 添加地区数据
                 */
                options3Items.add(area_AreaList);
            }
            // Logs the whole parsed structure re-serialized to JSON.
            Timber.e(JSON.toJSONString(addressMo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空招聘填写栏数据
     */
    private void clearInput() {
        // The headcount, place and remark are reset. The chosen wage, delivery and perks stay
        // set.
        etNum.setText("");
        // The place fields are nulled as well as the text, so the next submit requires a new place
        // selection.
        sbWorkerPlace.setRightText("");
        provinceStr = null;
        cityStr = null;
        districtStr = null;
        etMark.setText("");
    }

    /**
     * The checks run in order (headcount, place, wage, delivery), and the first failure shows a
     * toast and stops. A non-numeric or out-of-range count such as "99999999999" makes
     * Integer.parseInt throw, and the outer catch only prints it, so no toast appears in that
     * case.
     */
    private void submitButtonClick() {
        try {
            final String num = getTextString(etNum);
            // For example, "0" or "-3" fails the positive check, shows the toast and moves focus
            // back to the count field.
            if (StringUtils.isEmpty(num) || Integer.parseInt(num) <= 0) {
                showShort("请输入正确的招聘人数！");
                etNum.requestFocus();
                return;
            }

            if (StringUtils.isEmpty(provinceStr)
                    || StringUtils.isEmpty(cityStr)
                    || StringUtils.isEmpty(districtStr)) {
                showShort("请选择工作地点！");
                return;
            }

            final String wages = (String) sbWages.getRightText();
            if (StringUtils.isEmpty(wages)) {
                showShort("请选择预计工资！");
                return;
            }

            final String monthlyDelivery = (String) sbMonthlyDelivery.getRightText();
            if (StringUtils.isEmpty(monthlyDelivery)) {
                showShort("请选择月配送量！");
                return;
            }

            // The request is sent only when the user confirms. The final locals fix num, wages and
            // monthlyDelivery at this moment, while the place fields are read when the positive
            // button is pressed.
            final CommonDialog confirmDuoDialog = CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("点击确定要发布招聘信息")
                    .setPositive(v -> {
                        showIssueLoading();
                        // Each perk position is mapped to text: 0 becomes "是", and 1 or the unset
                        // -1 becomes "否".
                        StationModel.getInstance().addStationWorkerRecruit(num, provinceStr, cityStr, districtStr, wages, monthlyDelivery,
                                mSelectHasCar == 0 ? "是" : "否", mSelectHasRoom == 0 ? "是" : "否", mSelectHasFood == 0 ? "是" : "否",
                                getTextString(etMark)
                        ).subscribe(new ToastObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onFinish() {
                                // The loading popup shown before the request is hidden here, in
                                // onFinish.
                                hideIssueLoading();
                            }

                            @Override
                            public void onNext(String tag) {
                                try {
                                    CommonResult baseResult = JSON.parseObject(tag, CommonResult.class);
                                    if (baseResult.isSuccess()) {
                                        //发布成功
                                        EventBus.getDefault().post(new StationWorkerRecruitChangeEvent());
                                        showShort(baseResult.getMessage());
                                        // Only after a successful post is the form partly cleared;
                                        // a failed post keeps the input for another try.
                                        clearInput();
                                    } else if (baseResult.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(baseResult.getMessage());
                                    }
                                } catch (JSONException e) {
                                    // A parse failure of the submit reply is only printed, with no
                                    // toast.
                                    e.printStackTrace();
                                }
                            }
                        });
                    });
            confirmDuoDialog.show(getParentFragmentManager(), "ReConfirmDialog");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is built once and reused on later calls; on the first call, show() runs twice,
     * once inside the null branch and once after setStyle.
     */
    protected void showIssueLoading() {
        if (loadingIssuePopupView == null) {
            loadingIssuePopupView = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("发布中...", LoadingPopupView.Style.ProgressBar);
            loadingIssuePopupView.show();
        }
        loadingIssuePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingIssuePopupView.show();
    }

    protected void hideIssueLoading() {
        // Dismissing does not null the field, so the same popup instance is shown again on the
        // next submit.
        if (loadingIssuePopupView != null) {
            loadingIssuePopupView.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_recruit;
    }
}
