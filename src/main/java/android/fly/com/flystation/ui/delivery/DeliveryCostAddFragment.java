/*
 * Builds the form for adding or editing one delivery-price rule: its name, a common or specific
 * type, tiered base prices, floor prices, goods and, for the specific type, customers. A sticky
 * DeliveryCostDetailsEvent supplies an existing rule, which switches the title, the prefilled form
 * and the submit call from add to update. Other EventBus events, posted from screens this fragment
 * opens, replace or extend the adapter lists. initViews wires the adapters and click handlers,
 * then fills the form and starts loading the product catalogue. submit checks every section in
 * turn, asks for confirmation, sends the request, and on success posts DeliveryChangeEvent and
 * closes.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.CustomLost;
import android.fly.com.flystation.data.StationDeliveryPrice;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.DelivertModle;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryBasePriceAdapter;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryCustomerAdapter;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryFloorPriceAdapter;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryGoodsAdapter;
import android.fly.com.flystation.newui.delivery.data.BasePrice;
import android.fly.com.flystation.newui.delivery.data.FloorPrice;
import android.fly.com.flystation.newui.delivery.dialog.DeliverySelectProductDialog;
import android.fly.com.flystation.newui.delivery.event.DeliveryBasePriceEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryChangeEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryCostDetailsEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryCustomSelectEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryFloorPriceEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.lxj.xpopup.XPopup;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Each list section is held in its adapter's data, and submit reads those adapters directly, so
 * whatever the rows show is what gets sent.
 */
public class DeliveryCostAddFragment extends BaseFragment {

    /**
     * The bundle is left empty; an existing rule arrives through the sticky event, not through
     * arguments.
     */
    public static DeliveryCostAddFragment newInstance() {
        Bundle bundle = new Bundle();
        DeliveryCostAddFragment fragment = new DeliveryCostAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type values do not match their picker positions: position 0 of PRICE_TYPE is the common
     * type, value 1, and position 1 is the specific type, value 0.
     */
    private final int TYPE_COMMON = 1;
    private final int TYPE_SPECIFIC = 0;
    private final String[] PRICE_TYPE = new String[]{"通用价格", "指定价格"};
    /**
     * -1 means no type has been chosen yet; submit refuses to continue while it is still -1.
     */
    private int mType = -1;

    private EditText etName;
    private LinearLayout llType;
    private TextView tvType;
    private TextView tvAddBasePrice;
    private TextView tvDeleteBasePrice;
    private RecyclerView rvBasePrice;
    private TextView tvAddFloorPrice;
    private RecyclerView rvFloorPrice;
    private TextView tvAddGoods;
    private RecyclerView rvGoods;
    private View vMember;
    private LinearLayout llMember;
    private RecyclerView rvMember;
    private TextView tvAddMember;
    private Button btnSubmit;
    private EditText etMark;

    private DeliveryBasePriceAdapter deliveryBasePriceAdapter;
    private DeliveryFloorPriceAdapter deliveryFloorPriceAdapter;
    private DeliveryGoodsAdapter deliveryGoodsAdapter;
    private DeliveryCustomerAdapter deliveryCustomerAdapter;

    /**
     * Product catalogue loaded by loadCollectionInfoData; it stays null until that request
     * succeeds, and the goods picker checks for this.
     */
    private List<StationProduct> mProductList;
    /**
     * Products passed to the picker as its current selection; in edit mode it starts as the rule's
     * goods and is replaced after each pick.
     */
    private List<StationProduct> mSelectProducts;

    /**
     * Non-null only in edit mode; getTitle, displayDetails, the customer event handler, the
     * confirm message and the request choice all branch on it.
     */
    private StationDeliveryPrice mStationDeliveryPrice;

    /**
     * Being sticky, the event is delivered on registration even if it was posted first, so the
     * rule is known before the form is filled, provided registration comes before initViews.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeliveryCostDetailsEvent(DeliveryCostDetailsEvent event) {
        mStationDeliveryPrice = event.getPrice();
        mSelectProducts = event.getPrice().getGoods();
        // Removing the sticky event stops a later add screen from receiving the same rule and
        // opening in edit mode.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Replaces all base-price tiers with the ones in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryBasePriceEvent(DeliveryBasePriceEvent event) {
        Timber.i("onDeliveryBasePriceEvent:" + JSON.toJSONString(event.getBasePriceList()));
        // The list is cleared first and then filled from a copy, so the adapter never holds the
        // event's own list object.
        deliveryBasePriceAdapter.setNewInstance(null);
        deliveryBasePriceAdapter.addData(new ArrayList<>(event.getBasePriceList()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryFloorPriceEvent(DeliveryFloorPriceEvent event) {
        Timber.i("onDeliveryFloorPriceEvent:" + JSON.toJSONString(event.getFloorPrices()));
        // The floor-price rows are replaced by the event's list as given, without a copy.
        deliveryFloorPriceAdapter.setNewInstance(event.getFloorPrices());
    }

    /**
     * Customers chosen in DeliveryCostMemberSelectFragment arrive here after startFragment opened
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerSelectEvent(DeliveryCustomSelectEvent event) {
        if (deliveryCustomerAdapter != null) {
            // In edit mode the picked customers are appended to the rule's existing ones; in add
            // mode the picked list replaces the adapter's data.
            if(mStationDeliveryPrice!=null){
                for (CustomLost customLost : event.getCustomLostList()) {
                    deliveryCustomerAdapter.addData(customLost);
                }
            }else{
                deliveryCustomerAdapter.setNewInstance(event.getCustomLostList());
            }
        }
    }

    @Override
    protected String getTitle() {
        return mStationDeliveryPrice == null ? "添加配送费" : "修改配送费";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_add;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews(View rootView) {
        etName = findViewById(R.id.etName);
        llType = findViewById(R.id.llType);
        tvType = findViewById(R.id.tvType);
        tvAddBasePrice = findViewById(R.id.tvAddBasePrice);
        tvDeleteBasePrice = findViewById(R.id.tvDeleteBasePrice);
        rvBasePrice = findViewById(R.id.rvBasePrice);
        tvAddFloorPrice = findViewById(R.id.tvAddFloorPrice);
        rvFloorPrice = findViewById(R.id.rvFloorPrice);
        tvAddGoods = findViewById(R.id.tvAddGoods);
        rvGoods = findViewById(R.id.rvGoods);
        vMember = findViewById(R.id.vMember);
        llMember = findViewById(R.id.llMember);
        rvMember = findViewById(R.id.rvMember);
        tvAddMember = findViewById(R.id.tvAddMember);
        btnSubmit = findViewById(R.id.btnSubmit);
        etMark = findViewById(R.id.etMark);

        // The delete icon in each base-price row removes only that tier; later tiers keep their
        // from values.
        deliveryBasePriceAdapter = new DeliveryBasePriceAdapter();
        deliveryBasePriceAdapter.addChildClickViewIds(R.id.ivDelete);
        deliveryBasePriceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                deliveryBasePriceAdapter.removeAt(position);
            }
        });
        rvBasePrice.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBasePrice.setAdapter(deliveryBasePriceAdapter);

        deliveryFloorPriceAdapter = new DeliveryFloorPriceAdapter();
        rvFloorPrice.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFloorPrice.setAdapter(deliveryFloorPriceAdapter);

        deliveryCustomerAdapter = new DeliveryCustomerAdapter();
        deliveryCustomerAdapter.addChildClickViewIds(R.id.ivDelete);
        deliveryCustomerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                deliveryCustomerAdapter.removeAt(position);
            }
        });
        // Customer rows show no selection control here, only the delete icon wired above.
        deliveryCustomerAdapter.setShowSelect(false);
        rvMember.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMember.setAdapter(deliveryCustomerAdapter);
        deliveryGoodsAdapter = new DeliveryGoodsAdapter();
        deliveryGoodsAdapter.addChildClickViewIds(R.id.ivDelete);
        deliveryGoodsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                deliveryGoodsAdapter.removeAt(position);
            }
        });
        rvGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGoods.setAdapter(deliveryGoodsAdapter);


        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submit();
        });

        llType.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showSelectTypeDialog();
        });
        // A new tier starts one above the last tier's from value with price 0; for example, if the
        // last tier starts at 5 the new one starts at 6, and an empty list starts at 1.
        tvAddBasePrice.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            List<BasePrice> data = deliveryBasePriceAdapter.getData();
            if (CollectionUtils.isNotEmpty(data)) {
                BasePrice lastBasePrice = data.get(CollectionUtils.size(data) - 1);
                deliveryBasePriceAdapter.addData(new BasePrice(lastBasePrice.getFrom() + 1, 0.0F));
            } else {
                deliveryBasePriceAdapter.addData(new BasePrice(1, 0.0F));
            }
        });
        // Removes only the last tier, and does nothing when there are none.
        tvDeleteBasePrice.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            if (CollectionUtils.isNotEmpty(deliveryBasePriceAdapter.getData())) {
                deliveryBasePriceAdapter.removeAt(deliveryBasePriceAdapter.getData().size() - 1);
            }
        });
        tvAddGoods.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            showSelectGoodsDialog();
        });
        tvAddMember.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            // The chosen customers come back through onCustomerSelectEvent.
            startFragment(DeliveryCostMemberSelectFragment.newInstance());
        });

        // displayDetails needs the adapters built above, so it must stay after their setup.
        displayDetails(mStationDeliveryPrice);
        loadCollectionInfoData();
    }

    /**
     * Fills the form from an existing rule, or puts in the default floor prices for a new one; in
     * add mode the base-price list stays empty until the user adds tiers.
     */
    private void displayDetails(StationDeliveryPrice price) {
        if (price != null) {
            etName.setText(price.getName());
            etMark.setText(price.getMark());
            // Any isCommon value other than 1 is shown and stored as the specific type.
            if (price.getIsCommon() == 1) {
                tvType.setText(PRICE_TYPE[0]);
                mType = TYPE_COMMON;
            } else {
                tvType.setText(PRICE_TYPE[1]);
                mType = TYPE_SPECIFIC;
            }
            onTypeChange(mType);

            // Goods and members replace the adapter data only when the rule has some, so the lists
            // are left as they are otherwise.
            if (CollectionUtils.isNotEmpty(price.getGoods())) {
                deliveryGoodsAdapter.setNewInstance(price.getGoods());
            }
            if (CollectionUtils.isNotEmpty(price.getMembers())) {
                deliveryCustomerAdapter.setNewInstance(price.getMembers());
            }

            deliveryBasePriceAdapter.setNewInstance(DeliveryHelper.createBasePrice(price.getBasePriceList()));
            deliveryFloorPriceAdapter.setNewInstance(DeliveryHelper.createFloorPrice(price.getFloorPriceList()));

        } else {
            deliveryFloorPriceAdapter.setNewInstance(DeliveryHelper.createDefaultFloorPriceList());
        }
    }

    /**
     * Opens the product picker only once the catalogue has loaded; before the request succeeds, or
     * if it failed, only a toast is shown.
     */
    private void showSelectGoodsDialog() {
        if (CollectionUtils.isNotEmpty(mProductList)) {
            DeliverySelectProductDialog
                    .newInstance()
                    .setSelect(mSelectProducts)
                    .setTitle("请选择产品类型")
                    .setList(mProductList)
                    .setOnSelectListener((dialogFragment, selectItem) -> {
                        Timber.e("selectItem = " + selectItem);
                        dialogFragment.dismiss();
                        // Storing the selection makes it the preselection the next time the picker
                        // opens, and the goods list shows it at once.
                        mSelectProducts = selectItem;
                        deliveryGoodsAdapter.setNewInstance(selectItem);
                    })
                    .show(getParentFragmentManager(), "SelectProductDialog");
        } else {
            showShort("没有商品类型");
        }
    }

    /**
     * The chosen position sets mType: position 0 gives TYPE_COMMON and any other gives
     * TYPE_SPECIFIC, and onTypeChange then hides or shows the customer section.
     */
    private void showSelectTypeDialog() {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("选择类型", PRICE_TYPE, null,
                        (position, text) -> {
                            tvType.setText(text);
                            if (position == 0) {
                                mType = TYPE_COMMON;
                            } else {
                                mType = TYPE_SPECIFIC;
                            }
                            onTypeChange(mType);
                        })
                .show();
    }

    /**
     * The customer section is hidden for the common type and shown for any other value, -1
     * included; its rows are kept while hidden.
     */
    private void onTypeChange(int type) {
        vMember.setVisibility(type == TYPE_COMMON ? View.GONE : View.VISIBLE);
        llMember.setVisibility(type == TYPE_COMMON ? View.GONE : View.VISIBLE);
        rvMember.setVisibility(type == TYPE_COMMON ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the station's product catalogue in the background and stores it for the goods
     * picker.
     */
    private void loadCollectionInfoData() {
        OrderModel.getInstance()
                .getCollectionInfoData(MyApplication.getInstance().getStationID()).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Handing the disposable to addDisposable ties the request to the fragment's
                // disposables.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    CollectionInfoDataResult result = JSON.parseObject(returnText, CollectionInfoDataResult.class);
                    // An unsuccessful result leaves mProductList as it was, so the goods picker
                    // keeps showing its empty-catalogue toast.
                    if (result.isSuccess()) {
                        mProductList = result.getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that fails to parse is reported to the user as a network failure.
                    showNetworkFail();
                }
            }
        });
    }

    /**
     * Checks the sections in order and stops at the first failure with one toast: name, type, base
     * prices, floor prices, goods, then customers for the specific type only.
     */
    private void submit() {
        String name = getTextString(etName);
        if (StringUtils.isEmpty(name)) {
            showShort("请输入配送费用名称");
            return;
        }
        if (mType == -1) {
            showShort("请选择费用类型");
            return;
        }

        List<BasePrice> basePriceList = deliveryBasePriceAdapter.getData();
        if (CollectionUtils.isEmpty(basePriceList)) {
            showShort("请添加基础价格");
            return;
        }
        // Starting at 0 allows any first tier whose from value is not negative.
        int lastFrom = 0;
        for (int i = 0; i < basePriceList.size(); i++) {
            BasePrice basePrice = basePriceList.get(i);
            // Each price, written as a string, may have at most one decimal place as counted by
            // DeliveryHelper.decimalPlaces.
            if (DeliveryHelper.decimalPlaces(String.valueOf(basePrice.getPrice())) > 1) {
                showShort("价格最多支持小数点后一位，请检查后重新提交");
                return;
            }
            // From values may repeat but not go down; for tiers starting at 1, 3, 2 the check
            // passes at 3 (not below 1) and fails at 2 (below 3).
            if (basePrice.getFrom() < lastFrom) {
                showShort("下一个阶梯数量必须大于上一个");
                return;
            }
            lastFrom = basePrice.getFrom();
            String priceStr = basePrice.getPrice() + "";
            // The price is checked as text, built from the float by string concatenation.
            if (StringUtils.isEmpty(priceStr)
                    || priceStr.startsWith(".")
                    || priceStr.endsWith(".")) {
                showShort("价格不能为空，且不能以小数点开头或结尾，请检查后重新提交");
                return;
            }
        }

        // Floor prices are only checked to be non-empty; their values are not validated here.
        List<FloorPrice> floorPriceList = deliveryFloorPriceAdapter.getData();
        if (CollectionUtils.isEmpty(floorPriceList)) {
            showShort("请添加阶梯价格");
            return;
        }


        List<StationProduct> goodsList = deliveryGoodsAdapter.getData();
        if (CollectionUtils.isEmpty(goodsList)) {
            showShort("请添加商品类型");
            return;
        }

        List<CustomLost> memberList = deliveryCustomerAdapter.getData();
        // The customer list is required only for the specific type, but it is serialised and sent
        // for either type.
        if (mType == TYPE_SPECIFIC && CollectionUtils.isEmpty(memberList)) {
            showShort("请添加指定客户");
            return;
        }

        String mark = getTextString(etMark);

        // The payload strings are built before the dialog opens, and the confirm lambda captures
        // them, so edits made while the dialog is showing do not reach the request.
        String basePriceList_part_str = DeliveryHelper.createBasePriceList(basePriceList);
        String floorPriceList_part_str = DeliveryHelper.createFloorPriceList(floorPriceList);
        String goodsList_part_str = DeliveryHelper.createGoodsList(goodsList);
        String memberIDList_part_str = DeliveryHelper.createMemberIDList(memberList);
        String msg = mStationDeliveryPrice == null ? "点击确认添加配送费" : "点击确认修改配送费";


        CommonDialog
                .newInstance()
                .setTitle("操作提示")
                .setMessage(msg)
                .setPositive(dialog -> {
                    // Editing sends updateDeliveryPrice with the existing rule's id; otherwise
                    // addDeliveryPrice is sent with the same fields.
                    onPriceChangeResult(mStationDeliveryPrice != null
                            ? DelivertModle.getInstance().updateDeliveryPrice(mStationDeliveryPrice.getId(), name, mType,
                            goodsList_part_str, basePriceList_part_str, floorPriceList_part_str, memberIDList_part_str, mark)
                            : DelivertModle.getInstance().addDeliveryPrice(name, mType,
                            goodsList_part_str, basePriceList_part_str, floorPriceList_part_str, memberIDList_part_str, mark));
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Subscribes to the add or update request and turns its response into a toast, a login check
     * or closing the screen.
     */
    private void onPriceChangeResult(Observable<String> request) {
        request.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                    if (result.isSuccess()) {
                        showShort(result.getMessage());
                        // Listeners for DeliveryChangeEvent get the signal that a rule changed
                        // before this screen closes.
                        EventBus.getDefault().post(new DeliveryChangeEvent());
                        closeFragment();
                    } else if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
