/*
 * Runs a station's purchase cart screen. It first fetches the warehouse list and picks the first
 * warehouse. It then loads that warehouse's goods into a collapsible list, where category rows are
 * type 1 and goods rows are type 2, and recomputes the totals each time a check state changes.
 * Pull-to-refresh and the warehouse picker reload goods for mSelectManufacturer, sending an empty
 * id when none is set. The checked goods with a positive quantity feed both the bottom detail
 * popup and submit, which checks the order against the station's funds before opening a confirm
 * dialog. The driver list is fetched once at setup and compared with a cached copy.
 */
package android.fly.com.flystation.newui.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.Manufacturer;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationOrderIndexTiedGoods;
import android.fly.com.flystation.data.event.HomeTabReselectEvent;
import android.fly.com.flystation.data.event.OpenByLinkUrlEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.ManufacturerListResult;
import android.fly.com.flystation.data.result.PurchaseGoodsListResult;
import android.fly.com.flystation.data.result.StationDriverListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CommonModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newmodel.StationOrderModel;
import android.fly.com.flystation.newui.purchase.PurchaseDriverListActivity;
import android.fly.com.flystation.newui.purchase.PurchaseOrderListActivity;
import android.fly.com.flystation.newui.purchase.PurchaseReceiveActivity;
import android.fly.com.flystation.newui.purchase.adapter.PurchaseGoodsCartAdapter;
import android.fly.com.flystation.newui.purchase.dialog.OrderIndexDriverChangeDialog;
import android.fly.com.flystation.newui.purchase.dialog.OrderIndexRightChooseViewDialog;
import android.fly.com.flystation.newui.purchase.dialog.PurchaseBottomDialog;
import android.fly.com.flystation.newui.purchase.dialog.PurchaseManufacturerSelectDialog;
import android.fly.com.flystation.newui.station.dialog.StationOrderConfirmDialog;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.ui.purchase.RightMenu;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.NumberUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.ocnyang.cartadapter.bean.ICartItem;
import com.ocnyang.cartadapter.listener.CartOnCheckChangeListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import timber.log.Timber;

public class PurchaseIndexNewFragment extends BaseNewFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenByLinkUrlEvent(OpenByLinkUrlEvent event) {
    }

    /**
     * Only logs the reselected tab type; nothing is reloaded or scrolled on reselect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabReselectEvent(HomeTabReselectEvent event) {
        Timber.e("onTabReselectEvent#onHomeTabReselectEvent" + event.getType());
    }

    /**
     * Creates the fragment with an empty argument Bundle, since it takes no parameters.
     */
    public static PurchaseIndexNewFragment newInstance() {
        Bundle args = new Bundle();
        PurchaseIndexNewFragment fragment = new PurchaseIndexNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the flat row list built by createData; its getData is read by calculate,
     * getSelectGoods and the refresh listener.
     */
    private PurchaseGoodsCartAdapter purchaseGoodsAdapter;

    private TextView tvSelectUnit,//已选
            tvTotalTicketUnit,//劵包含
            tvSelectCount,
            tvSelectDesc, tvSelectPriceDesc, tvSelectPrice,
            tvTotalTicketDesc, tvTotalTicket, tvTotalTicketAmountDesc, tvTotalTicketAmount;

    private RelativeLayout rlConfirm;
    private TextView tvConfirm, tvCanUseTotalMoney,tvTotalStationGroupMoney;
    private CheckBox cbAll;
    private LinearLayout llNoData, llStationGroup;
    private SettingBar sbManufacturer;//进货仓库
    /**
     * Warehouse list from the last successful parse; while it is null or empty, the picker shows a
     * toast instead of opening.
     */
    private List<Manufacturer> mManufacturers;

    //控件
    private ImageView ivRightMenu = null;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Warehouse whose goods are shown; set to the first entry by loadManufacturerList or by the
     * picker, and left unchanged when the list comes back empty or fails.
     */
    private Manufacturer mSelectManufacturer;//选中仓库
    /**
     * Rebuilt on every calculate pass; it holds every checked goods row, including rows whose
     * quantity is zero, which getSelectGoods leaves out.
     */
    private List<PurchaseGoodsListResult.ListDTO> mSelectGoods;//选中购物车内商品

    /**
     * Sum of the quantities of checked goods rows, not the number of rows.
     */
    private int totalCheckedAmount = 0;//已选商品数量（小桶）
    /**
     * Number of checked goods rows, used with the header count to keep the select-all box in sync.
     */
    private int totalCheckedCount = 0;
    private int totalCount = 0;//所有商品（不含分组数量）
    /**
     * Sum of arrival price times quantity over the checked rows; it stays null until calculate
     * first runs.
     */
    private BigDecimal totalPrice;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_order_index_new;
    }


    @Override
    protected void initViews(View v) {
        //控件
        ivRightMenu = (ImageView) findViewById(R.id.ivRightMenu);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvCanUseTotalMoney = findViewById(R.id.tvCanUseTotalMoney);

        llStationGroup = findViewById(R.id.llStationGroup);
        tvTotalStationGroupMoney = findViewById(R.id.tvTotalStationGroupMoney);

        tvSelectDesc = findViewById(R.id.tvSelectDesc);
        tvSelectCount = findViewById(R.id.tvSelectCount);
        tvSelectUnit = findViewById(R.id.tvSelectUnit);
        tvSelectPriceDesc = findViewById(R.id.tvSelectPriceDesc);
        tvSelectPrice = findViewById(R.id.tvSelectPrice);
        tvTotalTicketDesc = findViewById(R.id.tvTotalTicketDesc);
        tvTotalTicket = findViewById(R.id.tvTotalTicket);
        tvTotalTicketAmountDesc = findViewById(R.id.tvTotalTicketAmountDesc);
        tvTotalTicketAmount = findViewById(R.id.tvTotalTicketAmount);
        tvTotalTicketUnit = findViewById(R.id.tvTotalTicketUnit);
        tvConfirm = findViewById(R.id.tvConfirm);
        cbAll = findViewById(R.id.cbAll);
        rlConfirm = findViewById(R.id.rlConfirm);
        sbManufacturer = findViewById(R.id.sbManufacturer);
        llNoData = findViewById(R.id.llNoData);

        // The adapter starts empty and is filled by loadList; every change the cart reports
        // re-runs calculate, so the totals and the select-all box follow each tick or quantity
        // edit.
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        purchaseGoodsAdapter = new PurchaseGoodsCartAdapter(getActivity(), new ArrayList<ICartItem>());
        // Lets category rows fold and unfold the goods rows listed after them.
        purchaseGoodsAdapter.setCanCollapsing(true);
        purchaseGoodsAdapter.setOnCheckChangeListener(new CartOnCheckChangeListener(rvContent, purchaseGoodsAdapter) {
            @Override
            public void onCalculateChanged(ICartItem bean) {
                calculate();
            }
        });
        rvContent.setAdapter(purchaseGoodsAdapter);
        rvContent.scheduleLayoutAnimation();

        // Scans the goods rows for any positive quantity before reloading. If one is found, the
        // user must confirm, because loadList replaces all adapter rows with fresh data and
        // entered quantities are lost.
        srlContent.setOnRefreshListener(refreshLayout -> {
            boolean isAlert = false;
            if (purchaseGoodsAdapter.getData() != null && isAlert == false) {
                for (ICartItem bean : purchaseGoodsAdapter.getData()) {
                    // 类型 2 为商品条目
                    if (bean.getItemType() == 2) {
                        PurchaseGoodsListResult.ListDTO item = (PurchaseGoodsListResult.ListDTO) bean;
                        if (item.getQuantity() > 0) {
                            isAlert = true;
                            break;
                        }
                    }
                }
            }
            if (isAlert) {
                CommonDialog.newInstance().setTitle("温馨提示")
                        .setMessage("刷新后会重置订货数量，确认刷新吗？")
                        .setPositive(dialog -> {
                            // An empty id is passed when there is no warehouse. This is the same
                            // fallback used when the warehouse list is empty or fails.
                            loadList(mSelectManufacturer == null ? "" : mSelectManufacturer.getId());
                        })
                        .setNegative(dialog -> {
                            // Cancelling has to stop the refresh animation here, because
                            // loadList's onFinish, which normally ends it, never runs on this
                            // path.
                            srlContent.finishRefresh();
                        })
                        .showNow(getParentFragmentManager(), "CommonDialog");
            } else {
                loadList(mSelectManufacturer == null ? "" : mSelectManufacturer.getId());
            }

        });
        // The goods list arrives in a single request, so there is nothing to page in.
        srlContent.setEnableLoadMore(false);

        ivRightMenu.setOnClickListener(this::showRightMenu);

        rlConfirm.setOnClickListener(v1 -> {
            showBottomDialog();
        });
        // Uses a click listener rather than a check-change listener, so the setChecked calls made
        // in calculate do not loop back into checkedAll.
        cbAll.setOnClickListener(v1 -> {
            purchaseGoodsAdapter.checkedAll(cbAll.isChecked());
        });
        tvConfirm.setOnClickListener(v1 -> {
            submit();
        });
        sbManufacturer.setOnClickListener(v1 -> {
            showManufacturerDialog();
        });
        // Drivers and warehouses are requested in parallel. The goods list is requested only once
        // the warehouse request settles, through its success, empty or error paths.
        loadTruckerList();
        loadManufacturerList();
    }


    /**
     * Picking a warehouse stores it and calls autoRefresh, which runs the refresh listener, so the
     * reset warning also appears when quantities were already entered.
     */
    private void showManufacturerDialog() {
        if (CollectionUtils.isEmpty(mManufacturers)) {
            showShort("当前没有可选进货仓库");
            return;
        }
        PurchaseManufacturerSelectDialog
                .newInstance()
                .setList(mManufacturers)
                .setTitle("选择进货仓库")
                .setOnSelectListener((fragment, item) -> {
                    mSelectManufacturer = item;
                    sbManufacturer.setRightText(item.getName());
                    Timber.i("SingleSelectDialog:%s", JSON.toJSONString(item));
                    srlContent.autoRefresh();
                })
                .show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    /**
     * 计算
     */
    private void calculate() {
        // Every total is reset first, so each call recomputes from the current adapter rows with
        // no leftover state.
        totalCheckedAmount = 0;
        totalCheckedCount = 0;
        totalCount = 0;
        int totalTicketCount = 0;
        BigDecimal totalTicketMoney = new BigDecimal(0);
        totalPrice = new BigDecimal(0);
        int goodsCount = 0;
        // Created lazily, then cleared, so the list reflects only the rows checked in this pass.
        if (mSelectGoods == null) {
            mSelectGoods = new ArrayList<>();
        }
        mSelectGoods.clear();
        if (purchaseGoodsAdapter.getData() != null) {
            for (ICartItem c : purchaseGoodsAdapter.getData()) {
                if (c.getItemType() == 2) {
                    PurchaseGoodsListResult.ListDTO item = (PurchaseGoodsListResult.ListDTO) c;
                    totalCount++;
                    if (c.isChecked()) {
                        // 水票数量取订货数量与站点水票数的较小值，按零售价计算水票金额
                        Timber.e("totalTicketCount:" + totalTicketCount);
                        Timber.e("stationTicketCount:" + item.getStationTicketCount());
                        // Example: a checked row with quantity 5, station ticket count 3, retail
                        // price 2.5 and arrival price 10 adds 3 tickets and 7.5 ticket money. It
                        // also adds 5 to totalCheckedAmount and 50 to totalPrice.
                        int ticketCount = Math.min(item.getQuantity(), item.getStationTicketCount());
                        // The price goes through String.valueOf, so the BigDecimal holds the short
                        // decimal text (for example 0.1) rather than the long binary expansion of
                        // the double.
                        BigDecimal totalMoney = new BigDecimal(String.valueOf(item.getRetailPrice())).multiply(new BigDecimal(ticketCount));
                        totalTicketCount += ticketCount;
                        totalTicketMoney = totalTicketMoney.add(totalMoney);

                        mSelectGoods.add(item);
                        totalCheckedCount++;
                        totalCheckedAmount = totalCheckedAmount + item.getQuantity();

                        //进货按照进货价计算
                        BigDecimal subtotal = new BigDecimal(String.valueOf(item.getArrivalPrice())).multiply(new BigDecimal(item.getQuantity()));
                        totalPrice = totalPrice.add(subtotal);
                    }
                } else {
                    // Counts every non-goods row, which means the category headers from
                    // createData.
                    goodsCount++;
                }
            }
        }
        // Example: with 2 headers and 5 goods (7 rows), unchecking one item gives 4 + 2 ≠ 7, so
        // the box is cleared. When all 5 are checked, 5 + 2 == 7 and the next block sets it again.
        if (cbAll.isChecked()) {
            if (totalCheckedCount == 0 || (totalCheckedCount + goodsCount) != purchaseGoodsAdapter.getData().size()) {
                cbAll.setChecked(false);
            }
        }
        if (totalCheckedCount != 0 && !cbAll.isChecked()) {
            if ((totalCheckedCount + goodsCount) == purchaseGoodsAdapter.getData().size()) {
                cbAll.setChecked(true);
            }
        }
        Timber.e("tvSelectCount" + totalCheckedAmount);
        // Shows the summed quantity, so two rows of 3 each display 6.
        tvSelectCount.setText(totalCheckedAmount + "");
        tvSelectPrice.setText("¥" + totalPrice.toString());

        // The ticket views are hidden when no checked row has a station ticket count, but their
        // text is still updated below.
        if (totalTicketCount <= 0) {
            tvTotalTicketDesc.setVisibility(View.GONE);
            tvTotalTicket.setVisibility(View.GONE);
            tvTotalTicketAmountDesc.setVisibility(View.GONE);
            tvTotalTicketAmount.setVisibility(View.GONE);
            tvTotalTicketUnit.setVisibility(View.GONE);
        } else {
            tvTotalTicketDesc.setVisibility(View.VISIBLE);
            tvTotalTicket.setVisibility(View.VISIBLE);
            tvTotalTicketAmountDesc.setVisibility(View.VISIBLE);
            tvTotalTicketAmount.setVisibility(View.VISIBLE);
            tvTotalTicketUnit.setVisibility(View.VISIBLE);
        }
        tvTotalTicket.setText(totalTicketCount + "");
        tvTotalTicketAmount.setText(totalTicketMoney.toString());

    }

    /**
     * 显示底部弹窗
     */
    private void showBottomDialog() {
        // Uses getSelectGoods, so checked rows with zero quantity never reach the popup, and a
        // cart with nothing valid only shows a toast.
        List<PurchaseGoodsListResult.ListDTO> list = getSelectGoods();
        if (CollectionUtils.isEmpty(list)) {
            showShort("没有选中产品");
            return;
        }
        // Destroyed on dismiss, so each open builds a new popup from the current selection and
        // user record.
        new XPopup.Builder(getActivity())
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .autoFocusEditText(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true)
                .asCustom(new PurchaseBottomDialog(getActivity(), list, getRowUser()))
                .show();
    }

    /**
     * Builds a new list on each call, in adapter order, keeping checked goods rows whose quantity
     * is above zero.
     */
    private List<PurchaseGoodsListResult.ListDTO> getSelectGoods() {
        List<PurchaseGoodsListResult.ListDTO> list = new ArrayList<>();
        for (ICartItem c : purchaseGoodsAdapter.getData()) {
            if (c.getItemType() == 2) {
                PurchaseGoodsListResult.ListDTO item = (PurchaseGoodsListResult.ListDTO) c;
                if (c.isChecked()) {
                    if (item.getQuantity() > 0) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each outcome ends in a goods load. The error, empty-list and parse-failure paths hide the
     * picker and load with an empty id. Running this again from the menu re-selects the first
     * warehouse.
     */
    private void loadManufacturerList() {
        CommonModel.getInstance().getManufacturerList().subscribe(new ToastObserver<String>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadList("");
                sbManufacturer.setVisibility(View.GONE);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    // fastjson maps the raw response text onto the result class; malformed text is
                    // handled by the JSONException branch.
                    ManufacturerListResult result = JSON.parseObject(returnText, ManufacturerListResult.class);
                    // The first warehouse is the default selection and is stored in
                    // mSelectManufacturer, so a pull-refresh reloads the displayed warehouse.
                    mManufacturers = result.getData();
                    if (CollectionUtils.isNotEmpty(mManufacturers)) {
                        sbManufacturer.setVisibility(View.VISIBLE);
                        mSelectManufacturer = mManufacturers.get(0);
                        sbManufacturer.setRightText(mManufacturers.get(0).getName());
                        loadList(mManufacturers.get(0).getId());
                    } else {
                        sbManufacturer.setVisibility(View.GONE);
                        loadList("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sbManufacturer.setVisibility(View.GONE);
                    loadList("");
                }
            }

        });

    }

    /**
     * 载入车司机列表
     */
    private void loadTruckerList() {
        Timber.e("loadTruckerList");
        StationModel.getInstance().getDriverList()
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationDriverListResult result = JSON.parseObject(returnText, StationDriverListResult.class);
                            if (result.isSuccess()) {
                                String newDataString = JSON.toJSONString(result.getData());
                                if (CollectionUtils.isEmpty(result.getData())) {
                                    newDataString = "";
                                }
                                String oldDataString = SPHelper.getDriverList();
                                // The new value is saved before the comparison result is used, so
                                // the next call compares against this response.
                                SPHelper.saveDriverList(newDataString);
                                // The change dialog opens only when the serialized text differs
                                // from the stored text, and it receives the new list.
                                if (!StringUtils.equals(oldDataString, newDataString))
                                    OrderIndexDriverChangeDialog.newInstance().setData(result.getData()).show(getChildFragmentManager(), "OrderIndexDriverChangeDialog");
                            }
                        } catch (JSONException e) {
                            showParseFail();
                            e.printStackTrace();

                        }
                    }

                });
    }

    /**
     * 提交
     */
    private void submit() {
        // Only checked rows with a positive quantity are totalled; this local totalCount shadows
        // the field, which stays as calculate left it.
        List<PurchaseGoodsListResult.ListDTO> list = getSelectGoods();

        int totalCount = 0;
        double totalMoney = 0;
        for (PurchaseGoodsListResult.ListDTO p : list) {
            // Rows with an arrival price of zero or less are left out of both sums, so an order
            // made only of such rows stops at the zero-total check. Example: quantity 3, goods
            // quantity 12, price 20 gives 36 units and 60 money.
            if (p.getArrivalPrice() > 0) {
                totalCount = totalCount + p.getQuantity() * p.getGoodsQuantity();
                totalMoney = totalMoney + p.getQuantity() * p.getArrivalPrice();
                if (p.getCategoryKind() == 1) {//水票
                    int stationTicket = p.getQuantity() * p.getGoodsQuantity();//转换为总桶数
                }
            }
        }
        if (totalCount == 0) {
            showShort("订货总量不能为 0 桶（件），请检查！");
            return;
        }

        // Funds are read from the base class's station record; the limit adds the remaining
        // balance and the allowed overdraft.
        RowStation rowStation = getRowStation();
        RowStation.StationMoneyArrDTO stationMoneyArr = rowStation.getStationMoneyArr();
        RowStation.StationGroupMoneyArrDTO groupMoney = rowStation.getStationGroupMoneyArr();
        // Example: a total left of 500, max owe of 200 and group balance of 300 give a limit of
        // 1000 for a group warehouse and 700 for a single one.
        if (rowStation.getIsStationGroup() == 1) {//集团仓
            if (totalMoney > (stationMoneyArr.getTotalLeft() + rowStation.getMaxOwe() + 0 + groupMoney.getTotalLeftCount())) {
                showShort("订货总价超过可用资金，请检查！");
                return;
            }
        } else {//单独仓
            if (totalMoney > (stationMoneyArr.getTotalLeft() + rowStation.getMaxOwe() + 0)) {
                showShort("订货总价超过可用资金，请检查！");
                return;
            }
        }
        // The confirm dialog receives the converted unit total and the selected goods list built
        // above.
        StationOrderConfirmDialog.newInstance(1, totalCount)
                .setGoods(list)
                .setOnConfirmClickListener(new StationOrderConfirmDialog.OnConfirmClickListener() {

                    @Override
                    public void onConfirm(int totalCategoryCount, StationOrderIndexTiedGoods tiedGood) {
                    }


                    @Override
                    public void onCancel() {
                    }
                }).show(getParentFragmentManager(), "StationOrderConfirmDialog");

    }

    /**
     * Posts the order items as a JSON array string together with the tied-goods id. A failed
     * result goes to the login check when the session is reported missing, and otherwise shows the
     * server message. Parse errors are only printed.
     */
    public void sumbitStart(JSONArray jsonArray, int tiedGoodsID) {
        StationOrderModel.getInstance().addOrder(jsonArray.toString(), tiedGoodsID).subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                    if (!result.isSuccess()) {
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 载入
     */
    public void loadList(String manufacturersId) {
        showLoading();
        StationOrderModel.getInstance().getGoodsList(manufacturersId).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    PurchaseGoodsListResult result = JSON.parseObject(returnText, PurchaseGoodsListResult.class);
                    // The login state is checked before success, so a missing session goes to
                    // noLoginCheck instead of showing a message.
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else if (result.isSuccess()) {
                        // The contract quantity from the returned station record is passed in, so
                        // the matching category's subtitle reflects the current response.
                        ArrayList<ICartItem> items = createData(result.getData(), result.getRowUser().getRowStation().getStationContractMTQ());

                        // The empty view depends on the flattened rows, so a category with no
                        // goods still counts as data.
                        llNoData.setVisibility(CollectionUtils.isEmpty(items) ? View.VISIBLE : View.GONE);

                        purchaseGoodsAdapter.setNewData(items);
                        // Stores the returned user record through the base class, then shows its
                        // fund figures.
                        setRowUser(result.getRowUser());
                        displayRowUser(result.getRowUser());
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }

            }

            @Override
            public void onFinish() {
                hideLoading();
                srlContent.finishRefresh();
            }
        });
    }


    /**
     * Available money is max owe plus the remaining balance; for example, 200 and 500.5 show
     * 700.5. The group balance row depends on getAutoTransfer, while submit's limit depends on
     * getIsStationGroup.
     */
    private void displayRowUser(RowUser rowUser) {
        double canUseMoney = NumberUtils.add(rowUser.getRowStation().getMaxOwe(), rowUser.getRowStation().getStationMoneyArr().getTotalLeft());
        tvCanUseTotalMoney.setText(canUseMoney + "");
        if(rowUser.getRowStation().getAutoTransfer()==1){
            llStationGroup.setVisibility(View.VISIBLE);
            tvTotalStationGroupMoney.setText(rowUser.getRowStation().getStationGroupMoneyArr().getTotalLeftCount() + "");
        }else{
            llStationGroup.setVisibility(View.GONE);
        }

    }

    /**
     * 创建数据：分类条目类型为 1，商品条目类型为 2
     */
    private ArrayList<ICartItem> createData(List<PurchaseGoodsListResult.Data> datas, int contractMTQ) {
        int count = 0;
        ArrayList<ICartItem> items = new ArrayList<>();
        for (PurchaseGoodsListResult.Data data : datas) {
            data.setId(count);
            if (StringUtils.equals(data.getName(), "桶装水")) {
                data.setSubName("起运量" + contractMTQ + "桶（件）");
            }
            data.setItemType(1);
            items.add(data);
            for (PurchaseGoodsListResult.ListDTO item : data.getList()) {
                item.setItemType(2);
                items.add(item);
            }
            count = count + 1;
        }
        return items;
    }


    /**
     * Kept so the menu callback can dismiss the popup before it navigates.
     */
    private BasePopupView rightMenuPopupView;

    /**
     * A new popup is built on each tap, anchored to the right of the icon. Each menu id maps to
     * one switch case below, and id 3 opens a web page with the session token added to its query
     * string.
     */
    private void showRightMenu(View view) {
        rightMenuPopupView = new XPopup.Builder(getContext())
                .autoOpenSoftInput(false)
                .atView(view)
                .popupPosition(PopupPosition.Right)//右边
                .hasStatusBarShadow(false)
                .setPopupCallback(new SimpleCallback())
                .asCustom(new OrderIndexRightChooseViewDialog(getContext(), getMenuList(), menu -> {
                    if (rightMenuPopupView != null) {
                        rightMenuPopupView.dismiss();
                    }
                    switch (menu.getId()) {
                        case 0:
                            PurchaseDriverListActivity.start(getThis());
                            break;
                        case 1:
                            PurchaseOrderListActivity.start(getThis());
                            break;
                        case 2:
                            PurchaseReceiveActivity.start(getThis());
                            break;
                        case 3:
                            BrowserActivity.start(getThis(), "空桶回收", "https://api.station-web.example/api/web/StationBucketRecover.php?SessionToken=" + StationUtils.getSessionToken4Web());
                            break;
                        case 4:
                            // Reloads the warehouses, which re-selects the first one and then
                            // reloads its goods.
                            loadManufacturerList();
                            break;
                    }
                }));
        rightMenuPopupView.show();
    }

    /**
     * The ids 0 to 4 must match the cases in showRightMenu's switch; an id with no case closes the
     * popup and does nothing else.
     */
    private List<RightMenu> getMenuList() {
        List<RightMenu> list = new ArrayList<>();
        list.add(new RightMenu(0, "司机列表", R.mipmap.ic_order_index_right_menu_truncker));
        list.add(new RightMenu(1, "我的订单", R.mipmap.ic_order_index_right_menu_order));
        list.add(new RightMenu(2, "确认收货", R.mipmap.ic_order_index_right_menu_truncker));
        list.add(new RightMenu(3, "空桶回收", R.mipmap.ic_order_index_right_menu_bucket));
        list.add(new RightMenu(4, "刷新仓库", R.mipmap.ic_order_index_right_menu_manufacture));

        return list;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
