/*
 * Lets the user edit a credit paylog and the credit orders under it, then save the changes. Like
 * the detail screen, it takes the paylog from a sticky event into public fields, and initViews
 * copies them into editable controls. initViews then calls getSearch, which lists the orders and
 * resets the date range from their add times. Deleting an order removes its row, records its id in
 * removeOnCreditOrderList and subtracts its count and amount from the running totals. On confirm,
 * submitButtonOnClick sends the controls' text and the removed ids to creditPayLogUpdate, and
 * paylogUpdate handles the reply.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;
import android.fly.com.flystation.data.result.CreditOrderListResult;
import android.fly.com.flystation.data.result.StationStockListAddResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.SelectItem;
import android.fly.com.flystation.dialog.SingleSelectDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCreditOrderPaylogUpdateAdapter;
import android.fly.com.flystation.newui.proxy.event.ProxyCreditOrderPaylogEvent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ProxyCreditOrderPaylogUpdateFragment extends BaseFragment {
    /**
     * The flags select which picker columns show: year, month and day, with hour, minute and
     * second hidden.
     */
    private final boolean[] MONTH_OF_YEAR = new boolean[]{true, true, true, false, false, false};

    public String OrderID = "";//签单编号
    public String MemberName = "";
    public String GoodsName = "";
    public int Status = 0;
    public String AddTime = "";
    public String EndTime = "";
    public String PayKind = "";//结账类型
    public int TotalCount = 0;
    public int OrderCount = 0;
    public float TotalAmount = 0;//总金额

    private Button btnCancel;
    private TextView TvMemberName;
    private TextView TvGoodsName;
    private TextView TvStatus;
    private TextView TvOrderCount;
    private TextView TvGoodsNum;
    private LinearLayout llSelectPayKind;
    private AppCompatButton TvEndTime;
    private AppCompatButton TvAddTime;
    private TextView TvPayKind;
    private EditText TvTotalAmount;
    private Button SubmitButton;
    private RecyclerView rvMaterial;
    /**
     * Holds the order rows listed on screen; deletions act on this adapter's data.
     */
    private static ProxyCreditOrderPaylogUpdateAdapter proxyCreditOrderPaylogUpdateAdapter;
    private AppCompatImageView btnTotalAmountSub;
    private AppCompatImageView btnTotalAmountAdd;
    /**
     * This item is handed to the select dialog as the preselected entry and starts as the first
     * option (id 1).
     */
    private PayKindItem mSelectPayKind;
    /**
     * Collects the ids of orders deleted on this screen; submit sends it with the update.
     */
    private final List<String> removeOnCreditOrderList = new ArrayList<>();

    /**
     * Pairs a display name with a numeric id for SingleSelectDialog; hashCode uses only the name.
     */
    private static class PayKindItem implements SelectItem {
        private final int id;
        private final String name;

        public PayKindItem(String name,int id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public int id() {
            return id;
        }
    }

    public static ProxyCreditOrderPaylogUpdateFragment newInstance() {
        Bundle args = new Bundle();
        ProxyCreditOrderPaylogUpdateFragment fragment = new ProxyCreditOrderPaylogUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new list each call with the five settlement options, ids 1 to 5 in display order.
     */
    private static List<SelectItem> getSelectItems() {
        List<SelectItem> shelfItems = new ArrayList<>();
        shelfItems.add(new PayKindItem("用电子水票结账",1));
        shelfItems.add(new PayKindItem("对公转账到公司结账",2));
        shelfItems.add(new PayKindItem("用纸质水票结账",3));
        shelfItems.add(new PayKindItem("线上支付(微信、支付宝、云闪付)",4));
        shelfItems.add(new PayKindItem("已收到客户结账款项-待缴款",5));
        return shelfItems;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Works the same as on the detail screen: it copies the paylog's values, then removes the
     * sticky event even when the paylog is null.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(ProxyCreditOrderPaylogEvent event) {
        ProxyCreditOrderPaylog userInfo = event.getPaylog();
        if (userInfo != null) {
            OrderID = userInfo.getId();
            Status = userInfo.getStatus();
            OrderCount = userInfo.getOrderCount();
            MemberName = userInfo.getMemberName();
            GoodsName = userInfo.getGoodsName();
            AddTime = userInfo.getAddTime();
            EndTime = userInfo.getEndDate();
            PayKind = userInfo.getPayKind();
            TotalAmount = userInfo.getTotalAmount();
            TotalCount = userInfo.getTotalCount();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_credit_order_paylog_update;
    }

    @Override
    protected void initViews(final View view) {
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> closeFragment());
        TvPayKind = findViewById(R.id.btnPayKind);
        TvMemberName = findViewById(R.id.TvMemberName);
        TvGoodsName = findViewById(R.id.TvGoodsName);
        TvStatus = findViewById(R.id.TvStatus);
        TvOrderCount = findViewById(R.id.TvOrderCount);
        TvGoodsNum = findViewById(R.id.TvGoodsNum);
        TvAddTime = findViewById(R.id.btnSelectStartDate);
        TvEndTime = findViewById(R.id.btnSelectEndDate);

        SubmitButton = findViewById(R.id.btnConfirm);
        llSelectPayKind = findViewById(R.id.llSelectPayKind);

        TvTotalAmount = findViewById(R.id.TvTotalAmount);

        btnTotalAmountSub = findViewById(R.id.btnTotalAmountSub);
        btnTotalAmountAdd = findViewById(R.id.btnTotalAmountAdd);

        rvMaterial = findViewById(R.id.rvMaterial);

        // The adapter starts with no data; rows arrive only from getSearch.
        proxyCreditOrderPaylogUpdateAdapter = new ProxyCreditOrderPaylogUpdateAdapter(null);
        proxyCreditOrderPaylogUpdateAdapter.addChildClickViewIds(R.id.ivDelete);
        // Only ivDelete is registered for child clicks, so this switch handles just that view and
        // opens the delete confirmation for the clicked item.
        proxyCreditOrderPaylogUpdateAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            ProxyOderOnCreditHistory item = (ProxyOderOnCreditHistory) adapter.getItem(position);
            switch (view1.getId()){
                case R.id.ivDelete:
                    showDeleteGoodsDialog(item);
                    break;
            }
        });
        rvMaterial.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMaterial.setAdapter(proxyCreditOrderPaylogUpdateAdapter);

        SubmitButton.setOnClickListener(v -> submitButtonOnClick());

        // Both pickers allow dates from 2016-01-01 up to selectedDate2, which is captured when
        // initViews runs, so that moment is both the upper bound and the preselected date.
        Calendar start = Calendar.getInstance();
        start.set(2016,0,1);
        Calendar selectedDate2 = Calendar.getInstance();
        TvAddTime.setOnClickListener(v -> {

            //时间选择器
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v3) -> {
                //回传时间
                String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                // The chosen date is written as yyyy-MM-dd into the button text, and submit sends
                // that text as the start date.
                TvAddTime.setText(time);
            })
                    //年月日时分秒 的显示与否，不设置则默认全部显示
                    .setType(MONTH_OF_YEAR)
                    .setDate(selectedDate2)//选中时间
                    .setRangDate(start, selectedDate2)//起始和结束时间
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            pvTime.show();
        });

        start.set(2016,0,1);
        TvEndTime.setOnClickListener(v -> {

            //时间选择器
            TimePickerView pvTime = new TimePickerBuilder(getActivity(), (date, v2) -> {
                //回传时间
                String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                // The end date works the same way and is sent from the button text on submit.
                TvEndTime.setText(time);
            })
                    //年月日时分秒 的显示与否，不设置则默认全部显示
                    .setType(MONTH_OF_YEAR)
                    .setDate(selectedDate2)//选中时间
                    .setRangDate(start, selectedDate2)//起始和结束时间
                    .setLabel("年", "月", "日", null, null, null)
                    .build();
            pvTime.show();
        });

        List<SelectItem> shelfItems = getSelectItems();
        mSelectPayKind = new PayKindItem("用电子水票结账",1);
        // "请选择" is the placeholder for no pay kind, and submit rejects exactly that text.
        if (PayKind.isEmpty()) {
            TvPayKind.setText("请选择");
        } else {
            TvPayKind.setText(PayKind);
        }
        llSelectPayKind.setOnClickListener(v -> {
            SingleSelectDialog.newInstance()
                    .setSelect(mSelectPayKind)
                    .setTitle("请选择支付方式")
                    .setSingleSelect()
                    .setList(shelfItems)
                    .setOnSelectListener((dialog, selects) -> {
                        dialog.dismiss();

                        // The last value iterated becomes the selection; with an empty map the
                        // previous selection stays.
                        for (SelectItem select : selects.values()) {
                            mSelectPayKind = (PayKindItem) select;
                            Timber.i("SingleSelectDialog:%s", select);
                        }

                        // Only the name reaches TvPayKind, and submit sends that text, not the
                        // item id.
                        if (!TextUtils.isEmpty(mSelectPayKind.name())) {
                            String wName = mSelectPayKind.name().replace("", "");
                            TvPayKind.setText(wName);
                        }
                    })
                    .show(getParentFragmentManager(), "SingleSelectDialog");
        });

        // The date buttons get the paylog's dates here, but getSearch overwrites them once orders
        // are found.
        TvMemberName.setText(MemberName);
        TvGoodsName.setText(GoodsName);
        TvStatus.setText(""+Status);
        TvOrderCount.setText(OrderCount+"次");
        TvGoodsNum.setText(""+TotalCount);
        TvEndTime.setText(EndTime);
        TvAddTime.setText(AddTime);
        TvTotalAmount.setText(""+TotalAmount);

        // Empty or non-numeric text in the amount field counts as 0 when +/- is pressed.
        btnTotalAmountAdd.setOnClickListener(v -> {
            // An empty or unparseable field counts as 0, so "+" gives "1.0", while "12.5" becomes
            // "13.5".
            float value = parseTotalAmount();
            TvTotalAmount.setText(String.valueOf(value + 1));
        });

        btnTotalAmountSub.setOnClickListener(v -> {
            float value = parseTotalAmount();
            // A value at or below 0 becomes "0"; any positive value drops by exactly 1.
            if (value <= 0) {
                TvTotalAmount.setText("0");
            } else {
                TvTotalAmount.setText(String.valueOf(value - 1));
            }
        });

        // This must run after the views are bound, because its callback writes to the date buttons
        // and the adapter.
        getSearch();
    }

    private void getSearch() {
        showLoading();
        // The loading indicator stays up until the callback, and every branch hides it first.
        OrderModel.getInstance().getCreditOrderList(1, 0, OrderID, result -> {
            hideLoading();
            if (!TextUtils.isEmpty(result)) {
                CreditOrderListResult orderResult = JSON.parseObject(result, CreditOrderListResult.class);
                if (orderResult.isSuccess()) {

                    List<Long> List= new ArrayList<>();
                    for (int i = 0; i < orderResult.getData().size(); i++)
                    {
                        // Each order's add time is parsed with TimeUtils' default pattern into
                        // milliseconds.
                        List.add(TimeUtils.string2Millis(orderResult.getData().get(i).getAddTime()));
                    }
                    // Date range spans the earliest and latest order in the paylog
                    if (!List.isEmpty()) {
                        Long max =Collections.max(List);
                        Long min =Collections.min(List);
                        TvAddTime.setText(TimeUtils.millis2String(min, "yyyy-MM-dd"));
                        TvEndTime.setText(TimeUtils.millis2String(max, "yyyy-MM-dd"));
                    }
                    // addData appends to the adapter; since getSearch runs once per initViews, the
                    // list starts empty.
                    proxyCreditOrderPaylogUpdateAdapter.addData(orderResult.getData());

                } else if (orderResult.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(orderResult.getMessage());
                }
            } else {
                // An empty response is treated as a network failure.
                showNetworkFail();
            }
        });
    }

    @Override
    protected String getTitle() {
        return "修改订单";
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard that the amount field may have opened before the fragment goes away.
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    /**
     * A pay kind that is empty or still the placeholder stops the save. Otherwise a confirm dialog
     * sends the raw text of the controls: the dates, the pay kind name, the amount as typed and
     * the goods count, plus the removed order ids.
     */
    public void submitButtonOnClick() {
        if (TvPayKind.getText() != null && !StringUtils.isEmpty(TvPayKind.getText().toString())){
            if (TvPayKind.getText().toString().equals("请选择")) {
                showShort("请选择结账方式！");
            } else {
                CommonDialog.newInstance()
                        .setTitle("操作提示")
                        .setMessage("确定保存？")
                        .setPositive(dialog -> {
                            showLoading();
                            OrderModel.getInstance().creditPayLogUpdate(OrderID, TvAddTime.getText().toString(), TvEndTime.getText().toString(),TvPayKind.getText().toString(),TvTotalAmount.getText().toString()
                            ,TvGoodsNum.getText().toString(), removeOnCreditOrderList, result -> {
                                hideLoading();
                                paylogUpdate(result);
                            });
                        })
                        .show(getParentFragmentManager(), "CommonDialog");
            }
        } else {
            showShort("请选择结账方式！");
        }
    }

    /**
     * On success the screen closes only when fromFragment is set, after marking it to refresh;
     * without it the success toast shows and the screen stays open.
     */
    private void paylogUpdate(final String result) {
        if (!TextUtils.isEmpty(result)) {
            StationStockListAddResult addResult = JSON.parseObject(result, StationStockListAddResult.class);
            if (addResult.isSuccess()) {
                showShort("保存成功");
                if (fromFragment != null) {
                    fromFragment.isNeedToRefresh = true;
                    closeFragment();
                }
            } else if (addResult.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(addResult.getMessage());
            }
        } else {
            showNetworkFail();
        }
    }

    /**
     * Any text that Float.parseFloat rejects, including an empty string, yields 0.
     */
    private float parseTotalAmount() {
        try {
            return Float.parseFloat(getTextString(TvTotalAmount));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * After the user confirms, a delete is refused while one or fewer rows remain, so at least one
     * order always stays.
     */
    private void showDeleteGoodsDialog(ProxyOderOnCreditHistory compNumbers){
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认删除当前物资？")
                .setPositive(dialog -> {
                    if (proxyCreditOrderPaylogUpdateAdapter.getData().size() <=1 ){
                        showShort("请至少保留一项");
                    }else {
                        proxyCreditOrderPaylogUpdateAdapter.remove(compNumbers);
                        // The id is recorded only when the row is actually removed, so a refused
                        // delete leaves the list unchanged.
                        removeOnCreditOrderList.add(compNumbers.getId());
                        TotalCount -= compNumbers.getTotalCount();
                        TvGoodsNum.setText(""+TotalCount);

                        // The amount field is overwritten from TotalAmount, dropping any +/-
                        // edits; e.g. a total of 100 minus a 30 order shows "70.0".
                        TotalAmount -= compNumbers.getTotalAmount();
                        TvTotalAmount.setText(""+TotalAmount);
                    }
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }
}
