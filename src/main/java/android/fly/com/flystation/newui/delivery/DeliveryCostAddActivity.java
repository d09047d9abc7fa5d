/*
 * A form screen that creates a new delivery fee or edits an existing one, chosen by whether
 * mStationDeliveryPrice is set. Only the sticky details event sets that field, and displayDetails
 * reads it in initViews, so an edit form is filled only if the event arrives before then. Other
 * screens feed the form through events: base and floor price lists come as sticky events, and
 * picked customers come as a plain event. The product catalogue loads from the network for the
 * goods picker. Submit checks the fields in a fixed order, has DeliveryHelper turn the lists into
 * strings, asks for confirmation, then sends an add or an update; on success it posts a change
 * event and closes.
 */
package android.fly.com.flystation.newui.delivery;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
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
import android.fly.com.flystation.ui.delivery.DeliveryHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

public class DeliveryCostAddActivity extends BaseActivity {
    /**
     * TYPE_COMMON is 1 and TYPE_SPECIFIC is 0, matching getIsCommon() == 1 in displayDetails;
     * mType is sent with these values unchanged as the type argument of add and update.
     */
    private final int TYPE_COMMON = 1, TYPE_SPECIFIC = 0;
    /**
     * Index 0 maps to TYPE_COMMON and index 1 to TYPE_SPECIFIC, both in the type picker and in
     * displayDetails.
     */
    private final String[] PRICE_TYPE = new String[]{"通用价格", "指定价格"};

    /**
     * Both launchers put no extras in the Intent; an existing price to edit reaches the screen
     * only through DeliveryCostDetailsEvent.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), DeliveryCostAddActivity.class));
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, DeliveryCostAddActivity.class));
    }

    private RecyclerView rvBasePrice, rvFloorPrice, rvGoods, rvMember;
    private TextView tvAddBasePrice, tvDeleteBasePrice, tvAddFloorPrice, tvAddGoods, tvAddMember, tvType;
    private LinearLayout llType, llMember;
    private Button btnSubmit;
    private View vMember;
    private EditText etMark, etName;
    private DeliveryBasePriceAdapter deliveryBasePriceAdapter;
    private DeliveryFloorPriceAdapter deliveryFloorPriceAdapter;
    private DeliveryGoodsAdapter deliveryGoodsAdapter;
    private DeliveryCustomerAdapter deliveryCustomerAdapter;

    @Override
    protected boolean useEventBus() {
        // Returning true opts this screen into EventBus registration in the base class, which
        // every @Subscribe method here depends on.
        return true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeliveryCostDetailsEvent(DeliveryCostDetailsEvent event) {
        // A non-null value switches the title, the confirm text and the request to edit mode, and
        // makes customer selections append. The stored goods also become the picker's
        // preselection. Removing the sticky event stops it from being delivered again to a later
        // instance.
        mStationDeliveryPrice = event.getPrice();
        mSelectProducts = event.getPrice().getGoods();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Sticky and ordered: on a device this form, started under the price screen, is created only
     * when that screen closes, and takes the prices once its views are built.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onDeliveryBasePriceEvent(DeliveryBasePriceEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Timber.i("onDeliveryBasePriceEvent:" + JSON.toJSONString(event.getBasePriceList()));
        // The rows are cleared and then filled with a new ArrayList copy, so the adapter does not
        // hold the event's own list.
        deliveryBasePriceAdapter.setNewInstance(null);
        deliveryBasePriceAdapter.addData(new ArrayList<>(event.getBasePriceList()));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onDeliveryFloorPriceEvent(DeliveryFloorPriceEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Timber.i("onDeliveryFloorPriceEvent:" + JSON.toJSONString(event.getFloorPrices()));
        // Unlike base prices, the event's list is handed to the adapter as is, without a copy.
        deliveryFloorPriceAdapter.setNewInstance(event.getFloorPrices());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomerSelectEvent(DeliveryCustomSelectEvent event) {
        // The adapter exists only after initViews. In edit mode each picked customer is appended
        // after the stored members, with no duplicate check, so picking one twice adds two rows.
        // When adding, the picked list replaces the rows.
        if (deliveryCustomerAdapter != null) {
            if (mStationDeliveryPrice != null) {
                for (CustomLost customLost : event.getCustomLostList()) {
                    deliveryCustomerAdapter.addData(customLost);
                }
            } else {
                deliveryCustomerAdapter.setNewInstance(event.getCustomLostList());
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_add;
    }

    @Override
    protected String getNavTitle() {
        // Decided by whether the details event has already set mStationDeliveryPrice.
        return mStationDeliveryPrice == null ? "添加配送费" : "修改配送费";
    }

    /**
     * Null while adding a new fee; only onDeliveryCostDetailsEvent sets it.
     */
    private StationDeliveryPrice mStationDeliveryPrice;

    @Override
    protected void initViews() {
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

        // The base price, customer and goods adapters each remove the tapped row when its ivDelete
        // child is clicked; the floor price adapter gets no such handler here.
        deliveryBasePriceAdapter = new DeliveryBasePriceAdapter();
        deliveryBasePriceAdapter.addChildClickViewIds(R.id.ivDelete);
        deliveryBasePriceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                deliveryBasePriceAdapter.removeAt(position);
            }
        });
        rvBasePrice.setLayoutManager(new LinearLayoutManager(getThis()));
        rvBasePrice.setAdapter(deliveryBasePriceAdapter);

        deliveryFloorPriceAdapter = new DeliveryFloorPriceAdapter();
        rvFloorPrice.setLayoutManager(new LinearLayoutManager(getThis()));
        rvFloorPrice.setAdapter(deliveryFloorPriceAdapter);

        deliveryCustomerAdapter = new DeliveryCustomerAdapter();
        deliveryCustomerAdapter.addChildClickViewIds(R.id.ivDelete);
        deliveryCustomerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                deliveryCustomerAdapter.removeAt(position);
            }
        });
        deliveryCustomerAdapter.setShowSelect(false);
        rvMember.setLayoutManager(new LinearLayoutManager(getThis()));
        rvMember.setAdapter(deliveryCustomerAdapter);

        deliveryGoodsAdapter = new DeliveryGoodsAdapter();
        deliveryGoodsAdapter.addChildClickViewIds(R.id.ivDelete);
        deliveryGoodsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                deliveryGoodsAdapter.removeAt(position);
            }
        });
        rvGoods.setLayoutManager(new LinearLayoutManager(getThis()));
        rvGoods.setAdapter(deliveryGoodsAdapter);


        btnSubmit.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submit();
        });
        llType.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showSelectTypeDialog();
        });

        // A new tier starts one past the last tier's from with a price of 0. For example, a last
        // tier with from 5 gives BasePrice(6, 0.0); an empty list starts at from 1.
        tvAddBasePrice.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);

            List<BasePrice> list = deliveryBasePriceAdapter.getData();
            if (CollectionUtils.isNotEmpty(list)) {
                BasePrice basePrice = list.get(CollectionUtils.size(list) - 1);
                deliveryBasePriceAdapter.addData(new BasePrice(basePrice.getFrom() + 1, 0.0F));
            } else {
                deliveryBasePriceAdapter.addData(new BasePrice(1, 0.0F));
            }


        });
        // Only the last tier is removed, so tiers shrink from the end; nothing happens when the
        // list is empty.
        tvDeleteBasePrice.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (CollectionUtils.isNotEmpty(deliveryBasePriceAdapter.getData())) {
                deliveryBasePriceAdapter.removeAt(deliveryBasePriceAdapter.getData().size() - 1);
            }

        });

        tvAddGoods.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showSelectGoodsDialog();
        });

        tvAddMember.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);

            // The chosen customers come back as a DeliveryCustomSelectEvent, handled by
            // onCustomerSelectEvent.
            DeliveryCostMemberSelectActivity.start(getThis());
        });

        // This must come after the adapters are built, because it fills them. The catalogue load
        // that follows is asynchronous, so the goods picker reports no product types until it
        // finishes.
        displayDetails(mStationDeliveryPrice);

        loadCollectionInfoData();
    }

    private void displayDetails(StationDeliveryPrice mStationDeliveryPrice) {
        if (mStationDeliveryPrice != null) {
            etName.setText(mStationDeliveryPrice.getName());
            etMark.setText(mStationDeliveryPrice.getMark());
            // A stored value of 1 means common price; any other value is treated as a specific
            // price. onTypeChange then shows or hides the member section to match.
            if (mStationDeliveryPrice.getIsCommon() == 1) {
                tvType.setText(PRICE_TYPE[0]);
                mType = TYPE_COMMON;
            } else {
                tvType.setText(PRICE_TYPE[1]);
                mType = TYPE_SPECIFIC;
            }
            onTypeChange(mType);

            // Goods and members replace the rows only when non-empty. Base and floor prices are
            // always replaced with DeliveryHelper's conversion of the stored lists.
            if (CollectionUtils.isNotEmpty(mStationDeliveryPrice.getGoods())) {
                deliveryGoodsAdapter.setNewInstance(mStationDeliveryPrice.getGoods());
            }
            if (CollectionUtils.isNotEmpty(mStationDeliveryPrice.getMembers())) {
                deliveryCustomerAdapter.setNewInstance(mStationDeliveryPrice.getMembers());
            }
            deliveryBasePriceAdapter.setNewInstance(DeliveryHelper.createBasePrice(mStationDeliveryPrice.getBasePriceList()));
            deliveryFloorPriceAdapter.setNewInstance(DeliveryHelper.createFloorPrice(mStationDeliveryPrice.getFloorPriceList()));
        } else {
            // A new fee starts with the default floor prices, while base prices start empty and
            // must be added by hand.
            deliveryFloorPriceAdapter.setNewInstance(DeliveryHelper.createDefaultFloorPriceList());
        }
    }


    /**
     * Product catalogue for the goods picker. It stays null until loadCollectionInfoData gets a
     * successful response.
     */
    private List<StationProduct> mProductList;
    /**
     * The current selection, passed to the picker as preselected items and replaced when a
     * selection is confirmed.
     */
    private List<StationProduct> mSelectProducts;

    private void showSelectGoodsDialog() {
        // Both an empty catalogue and one not yet loaded end in the same toast.
        if (CollectionUtils.isNotEmpty(mProductList)) {
            DeliverySelectProductDialog.newInstance()
                    .setSelect(mSelectProducts)
                    .setTitle("请选择产品类型")
                    .setList(mProductList)
                    .setOnSelectListener((dialog, selectItem) -> {
                        Timber.e("selectItem = " + selectItem);
                        dialog.dismiss();
                        mSelectProducts = selectItem;
                        // The goods rows are replaced by the whole confirmed selection, not merged
                        // with the earlier rows.
                        deliveryGoodsAdapter.setNewInstance(selectItem);
                    })
                    .show(getSupportFragmentManager(), "SelectProductDialog");
        } else {
            showShort("没有商品类型");
        }
    }


    /**
     * -1 means no type chosen yet, which submit rejects. Edit mode sets it from getIsCommon().
     */
    private int mType = -1;

    private void showSelectTypeDialog() {
        // A bottom list of PRICE_TYPE in a popup that is destroyed on dismiss; picking an entry
        // updates the label, mType and the member section.
        new XPopup.Builder(getThis())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("选择类型", PRICE_TYPE,
                        null,
                        (position, text) -> {
                            tvType.setText(text);
                            // the first entry is the common price
                            if (position == 0) {
                                mType = TYPE_COMMON;
                            } else {
                                mType = TYPE_SPECIFIC;
                            }
                            onTypeChange(mType);
                        })
                .show();
    }

    private void onTypeChange(int type) {
        // A common price hides the member divider, header and list, and a specific price shows
        // them. Rows already in the customer adapter stay, and submit serializes them whatever the
        // type.
        vMember.setVisibility(type == TYPE_COMMON ? View.GONE : View.VISIBLE);
        llMember.setVisibility(type == TYPE_COMMON ? View.GONE : View.VISIBLE);
        rvMember.setVisibility(type == TYPE_COMMON ? View.GONE : View.VISIBLE);


    }

    private void loadCollectionInfoData() {
        // The subscription is registered through addDisposable, tying it to the screen's tracked
        // disposables.
        OrderModel.getInstance().getCollectionInfoData(getStationID()).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    CollectionInfoDataResult result = JSON.parseObject(returnText, CollectionInfoDataResult.class);
                    // An unsuccessful response leaves mProductList as it was. A JSON parse error
                    // shows the network failure message.
                    if (result.isSuccess()) {
                        mProductList = result.getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            }

        });
    }

    private void submit() {
        // Checks run in order: name, type, base prices, floor prices, goods, then customers for a
        // specific price. The first failure shows a toast and stops the submit.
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

        // from holds the previous tier's start and begins at 0. Because the test is strict
        // less-than, equal starts pass: 1, 3, 3 is accepted, while 1, 3, 2 fails at the third
        // tier.
        int from = 0;
        for (int i = 0; i < basePriceList.size(); i++) {
            BasePrice basePrice = basePriceList.get(i);
            // The float price is turned into text and its decimal places are counted. For example,
            // 2.5 gives "2.5" with one place and passes, while 2.55 has two places and is
            // rejected.
            if (DeliveryHelper.decimalPlaces(String.valueOf(basePrice.getPrice())) > 1) {
                showShort("价格最多支持小数点后一位，请检查后重新提交");
                return;
            }
            if (basePrice.getFrom() < from) {
                showShort("下一个阶梯数量必须大于上一个");
                return;
            }
            from = basePrice.getFrom();

            // Tests the text form of the float price for being empty or for a leading or trailing
            // dot.
            String price = basePrice.getPrice() + "";
            if (StringUtils.isEmpty(price) || price.startsWith(".") || price.endsWith(".")) {
                showShort("价格不能为空，且不能以小数点开头或结尾，请检查后重新提交");
                return;
            }
        }


        // Floor prices are only checked for being non-empty; their values are not validated here.
        List<FloorPrice> floorPriceList = deliveryFloorPriceAdapter.getData();
        if (CollectionUtils.isEmpty(floorPriceList)) {
            showShort("请添加阶梯价格");
            return;
        }


        List<StationProduct> products = deliveryGoodsAdapter.getData();
        if (CollectionUtils.isEmpty(products)) {
            showShort("请添加商品类型");
            return;
        }
        List<CustomLost> customLosts = deliveryCustomerAdapter.getData();
        // Customers are required only for a specific price; a common price can be submitted with
        // none.
        if (mType == TYPE_SPECIFIC) {
            if (CollectionUtils.isEmpty(customLosts)) {
                showShort("请添加指定客户");
                return;
            }

        }
        String mark = getTextString(etMark);

        // The lists are turned into strings before the dialog opens, and the positive action
        // captures these strings, so edits made while the dialog is open are not sent.
        String basePriceStr = DeliveryHelper.createBasePriceList(basePriceList);
        String floorPriceStr = DeliveryHelper.createFloorPriceList(floorPriceList);
        String goodsStr = DeliveryHelper.createGoodsList(products);
        String customLostStr = DeliveryHelper.createMemberIDList(customLosts);
        String message = mStationDeliveryPrice == null ? "点击确认添加配送费" : "点击确认修改配送费";
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage(message)
                .setPositive(dialog -> {
                    // An existing price is updated by its id; otherwise a new one is added. The
                    // two calls share all other arguments.
                    Observable<String> request = mStationDeliveryPrice != null ?
                            DelivertModle.getInstance().updateDeliveryPrice(mStationDeliveryPrice.getId(),
                                    name,
                                    mType,
                                    goodsStr,
                                    basePriceStr,
                                    floorPriceStr,
                                    customLostStr,
                                    mark)
                            :
                            DelivertModle.getInstance().addDeliveryPrice(name,
                                    mType,
                                    goodsStr,
                                    basePriceStr,
                                    floorPriceStr,
                                    customLostStr,
                                    mark);

                    // The request is created and subscribed only after the user confirms.
                    onPriceChangeResult(request);
                }).show(getSupportFragmentManager(), "CommonDialog");
    }

    private void onPriceChangeResult(Observable<String> request) {
        request.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNext(String returnText) {
                try {
                    BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                    // On success the server message is shown and a DeliveryChangeEvent is posted
                    // for listeners before the screen closes. A not-logged-in result goes to
                    // noLoginCheck, any other failure shows the server message, and a parse error
                    // shows the parse failure message.
                    if (result.isSuccess()) {
                        showShort(result.getMessage());
                        EventBus.getDefault().post(new DeliveryChangeEvent());
                        finish();
                    } else {
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }


        });


    }


}
