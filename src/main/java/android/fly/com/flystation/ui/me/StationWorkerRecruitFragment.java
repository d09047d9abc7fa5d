/*
 * Collects and posts a delivery-worker recruitment: head count, work place as province, city and
 * district, expected wage, monthly delivery volume, three yes/no choices and a note. initViews
 * binds the views, sets the listeners, requests the wage and delivery option lists from the
 * server, and builds the three-level place lists from the province.json asset. Each setting bar
 * opens a picker whose callback stores the shown text plus the chosen index or place strings in
 * fields. submitButtonClick checks those fields, asks for confirmation and sends the request; on
 * success it posts a StationWorkerRecruitChangeEvent and resets part of the form.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.address.AddressBean;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationWorkerRecruitInitDataResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class StationWorkerRecruitFragment extends BaseFragment {
    private EditText etNum;
    private SettingBar sbWorkerPlace;
    private SettingBar sbWages;
    private SettingBar sbMonthlyDelivery;
    private SettingBar sbHasCar;
    private SettingBar sbHasRoom;
    private SettingBar sbHasFood;
    private EditText etMark;
    private Button btnSubmit;

    private LoadingPopupView loadingIssuePopupView;

    /**
     * Index 0 is yes and index 1 is no; submit maps only index 0 to yes.
     */
    private final String[] HAS_TYPE = {"是", "否"};
    /**
     * Parallel place lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the districts of city j in that province. The picker needs
     * all three to keep this shape.
     */
    private final List<String> options1Items = new ArrayList<>();
    private final List<List<String>> options2Items = new ArrayList<>();
    private final List<List<List<String>>> options3Items = new ArrayList<>();

    /**
     * Set only by the place picker and set to null by clearInput; submit needs all three to be
     * non-empty.
     */
    private String provinceStr;
    private String cityStr;
    private String districtStr;

    /**
     * -1 means nothing has been picked yet. Submit sends any index other than 0, including -1, as
     * no.
     */
    private int mSelectHasFood = -1;
    private int mSelectHasRoom = -1;
    private int mSelectHasCar = -1;
    /**
     * Indices into the two server-supplied lists. They start at 0 to match the first item, which
     * initStationWorkerRecruit shows as the default text.
     */
    private int mSelectMonthlyDelivery = 0;
    private int mSelectWages = 0;
    /**
     * Filled only from the server reply, so until it arrives the wage and delivery pickers open
     * with no items.
     */
    private final List<String> mExpectWageList = new ArrayList<>();
    private final List<String> mMonthlyDeliveryList = new ArrayList<>();

    public StationWorkerRecruitFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static StationWorkerRecruitFragment newInstance() {
        Bundle args = new Bundle();
        StationWorkerRecruitFragment fragment = new StationWorkerRecruitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_worker_recruit;
    }

    @Override
    protected void initViews(View rootView) {
        // An empty listener makes the root layout clickable, so taps on it are consumed by it
        // rather than passed on.
        findViewById(R.id.llMain).setOnClickListener(v -> {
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

        // Listeners are attached first. The server request replies asynchronously, while
        // initAddress fills the place lists before initViews returns.
        initListener();
        initStationWorkerRecruit();
        initAddress();
    }

    private void initListener() {
        sbWorkerPlace.setOnClickListener(v -> {
            showWorkerPlaceSelectDialog();
        });
        sbWages.setOnClickListener(v -> {
            showWagesSelectDialog();
        });
        sbMonthlyDelivery.setOnClickListener(v -> {
            showMonthlyDeliverySelectDialog();
        });
        sbHasCar.setOnClickListener(v -> {
            showHasCarSelectDialog();
        });
        sbHasRoom.setOnClickListener(v -> {
            showHasRoomSelectDialog();
        });
        sbHasFood.setOnClickListener(v -> {
            showHasFoodSelectDialog();
        });
        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonClick();
        });
    }

    private void showHasFoodSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择是否提供餐饮", HAS_TYPE, null, mSelectHasFood, (selectIndex, who) -> {
                    sbHasFood.setRightText(who);
                    mSelectHasFood = selectIndex;
                }).show();
    }

    private void showHasRoomSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择是否提供住宿", HAS_TYPE, null, mSelectHasRoom, (selectIndex, who) -> {
                    sbHasRoom.setRightText(who);
                    mSelectHasRoom = selectIndex;
                }).show();
    }

    private void showHasCarSelectDialog() {
        new XPopup.Builder(getContext())
                .asCenterList("请选择是否自带车辆", HAS_TYPE, null, mSelectHasCar, (selectIndex, who) -> {
                    sbHasCar.setRightText(who);
                    mSelectHasCar = selectIndex;
                }).show();
    }

    private void showMonthlyDeliverySelectDialog() {
        // A new popup is built on every open from the current list, with the last choice checked.
        new XPopup.Builder(getContext()).isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择月配送量", mMonthlyDeliveryList.toArray(new String[0]), null, mSelectMonthlyDelivery, (selectIndex, text) -> {
                    sbMonthlyDelivery.setRightText(text);
                    mSelectMonthlyDelivery = selectIndex;
                }).show();
    }

    private void showWagesSelectDialog() {
        new XPopup.Builder(getContext()).isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择预计工资", mExpectWageList.toArray(new String[0]), null, mSelectWages, (selectIndex, text) -> {
                    sbWages.setRightText(text);
                    mSelectWages = selectIndex;
                }).show();
    }

    private void showWorkerPlaceSelectDialog() {
        // The callback receives the selected position of each of the three wheels and maps them
        // back to names through the parallel lists.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, v) -> {
            String tx;
            String opt1tx = options1Items.size() > 0 ? options1Items.get(options1) : "";
            // Each level falls back to an empty string when its list is empty. For example, a city
            // with no districts gives an empty district, and submit then rejects the place.
            String opt2tx = options2Items.size() > 0
                    && options2Items.get(options1).size() > 0 ? options2Items.get(options1).get(options2) : "";

            String opt3tx = options2Items.size() > 0
                    && options3Items.get(options1).size() > 0
                    && options3Items.get(options1).get(options2).size() > 0 ? options3Items.get(options1).get(options2).get(options3) : "";

            // The shown text joins the three names with single spaces, e.g. "A B C"; with no
            // districts it becomes "A B " with a trailing space.
            tx = opt1tx + " " + opt2tx + " " + opt3tx;

            sbWorkerPlace.setRightText(tx);
            provinceStr = opt1tx;
            cityStr = opt2tx;
            districtStr = opt3tx;
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Loads the wage and monthly delivery choices. Both lists are cleared before refilling, so
     * another successful reply replaces the items instead of duplicating them.
     */
    private void initStationWorkerRecruit() {
        StationModel.getInstance().getStationWorkerRecruitInitData(response -> {
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                return;
            }
            try {
                StationWorkerRecruitInitDataResult result = JSON.parseObject(response, StationWorkerRecruitInitDataResult.class);
                if (result.isSuccess()) {
                    mMonthlyDeliveryList.clear();
                    mExpectWageList.clear();
                    if (CollectionUtils.isNotEmpty(result.getExpectWageArr())) {
                        for (StationWorkerRecruitInitDataResult.ExpectWageArrDTO expectWageArrDTO : result.getExpectWageArr()) {
                            mExpectWageList.add(expectWageArrDTO.getValue());
                        }
                    }
                    if (CollectionUtils.isNotEmpty(mExpectWageList)) {
                        // Showing the first wage as the default lets submit pass the wage check
                        // without the picker ever being opened; this matches mSelectWages starting
                        // at 0.
                        sbWages.setRightText(mExpectWageList.get(0));
                    }
                    if (CollectionUtils.isNotEmpty(result.getMonthlyDeliveryArr())) {
                        for (StationWorkerRecruitInitDataResult.MonthlyDeliveryArrDTO monthlyDeliveryArrDTO : result.getMonthlyDeliveryArr()) {
                            mMonthlyDeliveryList.add(monthlyDeliveryArrDTO.getValue());
                        }
                    }
                    if (CollectionUtils.isNotEmpty(mMonthlyDeliveryList)) {
                        sbMonthlyDelivery.setRightText(mMonthlyDeliveryList.get(0));
                    }
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }

    /**
     * Builds the parallel place lists by walking province, then city, then district, appending to
     * the fields without clearing them first. Any exception, such as a missing asset or bad JSON,
     * is only printed, and the lists keep whatever was added before it, so the place picker may
     * open partly filled or empty.
     */
    private void initAddress() {
        String JsonData = ResourceUtils.readAssets2String("province.json");
        try {
            Timber.i(JsonData);
            AddressBean addressBean = JSON.parseObject(JsonData, AddressBean.class);
            List<AddressBean.Province> provinceList = addressBean.getAddressList();
            for (int i = 0; i < provinceList.size(); i++) {
                options1Items.add(provinceList.get(i).getName());
                List<String> options2Item = new ArrayList<>();
                List<List<String>> options3Item = new ArrayList<>();
                for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                    options2Item.add(provinceList.get(i).getCityList().get(j).getName());
                    ArrayList<String> options3ItemItem = new ArrayList<>();
                    for (int k = 0; k < provinceList.get(i).getCityList().get(j).getDistrictList().size(); k++) {
                        options3ItemItem.add(provinceList.get(i).getCityList().get(j).getDistrictList().get(k).getName());
                    }
                    options3Item.add(options3ItemItem);
                }
                options2Items.add(options2Item);
                options3Items.add(options3Item);
            }
            Timber.e(JSON.toJSONString(addressBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The place strings become null, so after a successful post the next submit fails the place
     * check until a place is picked again.
     */
    private void clearInput() {
        etNum.setText("");
        sbWorkerPlace.setRightText("");
        provinceStr = null;
        cityStr = null;
        districtStr = null;
        etMark.setText("");
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a message. The outer
     * catch also takes input that parseInt rejects, such as a count above 2147483647; that case
     * only prints a stack trace and shows nothing.
     */
    private void submitButtonClick() {
        try {
            String num = getTextString(etNum);
            // For example, "0" and "" show the count message and focus the field, while "3"
            // passes.
            if (StringUtils.isEmpty(num) || Integer.parseInt(num) <= 0) {
                showShort("请输入正确的招聘人数！");
                etNum.requestFocus();
                return;
            }

            if (StringUtils.isEmpty(provinceStr) || StringUtils.isEmpty(cityStr) || StringUtils.isEmpty(districtStr)) {
                showShort("请选择工作地点！");
                return;
            }

            // Wage and delivery volume are sent as the text shown on the bars, not as indices into
            // the lists.
            String wages = (String) sbWages.getRightText();
            if (StringUtils.isEmpty(wages)) {
                showShort("请选择预计工资！");
                return;
            }
            String deliveryCountStr = (String) sbMonthlyDelivery.getRightText();
            if (StringUtils.isEmpty(deliveryCountStr)) {
                showShort("请选择月配送量！");
                return;
            }

            // Only index 0 gives yes; 1 and the unpicked -1 both give no.
            String hasCar = mSelectHasCar == 0 ? "是" : "否";
            String hasRoom = mSelectHasRoom == 0 ? "是" : "否";
            String hasFood = mSelectHasFood == 0 ? "是" : "否";
            String mark = getTextString(etMark);

            // num, wages, the delivery text, the yes/no strings and mark are copied into locals
            // now, while the place fields are read only when Confirm is pressed.
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("点击确定要发布招聘信息")
                    .setPositive(iDialog -> {
                        showIssueLoading();
                        StationModel.getInstance().addStationWorkerRecruit(num, provinceStr, cityStr, districtStr, wages, deliveryCountStr,
                                hasCar, hasRoom, hasFood, mark,
                                response -> {
                                    hideIssueLoading();
                                    if (StringUtils.isEmpty(response)) {
                                        showNetworkFail();
                                        return;
                                    }
                                    try {
                                        CommonResult commonResult = JSON.parseObject(response, CommonResult.class);
                                        if (commonResult.isSuccess()) {
                                            // The event is posted before the form is reset, so its
                                            // listeners run while the sent values are still on
                                            // screen.
                                            EventBus.getDefault().post(new StationWorkerRecruitChangeEvent());
                                            showShort(commonResult.getMessage());
                                            // This clears the count, the place and the note. The
                                            // wage, delivery and yes/no choices keep their values.
                                            clearInput();
                                        } else if (commonResult.isNoLogin()) {
                                            noLoginCheck();
                                        } else {
                                            showShort(commonResult.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                });
                    })
                    .show(getParentFragmentManager(), "ReConfirmDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is created on first use and reused afterwards. Its style is reset on each call
     * before it is shown again.
     */
    protected void showIssueLoading() {
        if (loadingIssuePopupView == null) {
            loadingIssuePopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("发布中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingIssuePopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingIssuePopupView.show();
    }

    /**
     * Does nothing if the popup was never created, so calling it before any submit is harmless.
     */
    protected void hideIssueLoading() {
        if (loadingIssuePopupView != null) {
            loadingIssuePopupView.dismiss();
        }
    }
}
