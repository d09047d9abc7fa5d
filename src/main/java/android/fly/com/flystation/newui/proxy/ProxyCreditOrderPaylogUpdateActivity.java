/*
 * Screen for editing one credit-order settlement record: the record arrives as a sticky EventBus
 * event, its values are copied into public fields, and initViews shows them and wires the
 * controls. getSearch then loads the credit orders linked to OrderID into the list and replaces
 * both dates with the earliest and latest order time. Deleting a row records its id and subtracts
 * its count and amount from the running totals. Submitting sends the shown dates, pay kind text,
 * amount text, goods count and the deleted ids, and closes the screen once the server reports
 * success.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.ProxyCreditOrderPaylog;
import android.fly.com.flystation.data.ProxyOderOnCreditHistory;
import android.fly.com.flystation.data.result.CreditOrderListResult;
import android.fly.com.flystation.data.result.StationStockListAddResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.SelectItem;
import android.fly.com.flystation.dialog.SingleSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCreditOrderPaylogUpdateAdapter;
import android.fly.com.flystation.newui.proxy.event.ProxyCreditOrderPaylogEvent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 修改结账单
 */
public class ProxyCreditOrderPaylogUpdateActivity extends BaseActivity {

    /**
     * Static, so one adapter reference is shared by all instances of this activity; each initViews
     * call replaces it with a new adapter.
     */
    private static ProxyCreditOrderPaylogUpdateAdapter proxyCreditOrderPaylogUpdateAdapter;

    /**
     * View references are bound in initViews and are null before it runs; every click handler and
     * server callback below reads them.
     */
    private Button SubmitButton;
    private TextView TvPayKind;
    private TextView TvGoodsName;
    private TextView TvGoodsNum;
    private TextView TvStatus;
    private TextView TvMemberName;
    private TextView TvOrderCount;
    private Button btnCancel;
    private AppCompatButton TvAddTime;
    private AppCompatButton TvEndTime;
    private EditText TvTotalAmount;
    private RecyclerView rvMaterial;
    private LinearLayout llSelectPayKind;

    private AppCompatImageView btnTotalAmountSub;   //发生金额减少至0
    private AppCompatImageView btnTotalAmountAdd;   //发生金额增加

    //结账项数据
    private PayKindItem mSelectPayKind;

    /**
     * Filled by initData from the event and read by initViews; without an event they keep these
     * defaults (empty text, zero).
     */
    public String OrderID = "";
    public String MemberName = "";
    public String GoodsName = "";
    public int Status = 0;
    public String AddTime = "";
    public String EndTime = "";
    public String PayKind = "";
    public int TotalCount = 0;
    public int OrderCount = 0;
    /**
     * Baseline for row deletions: showDeleteGoodsDialog subtracts from this field, not from the
     * edited amount text.
     */
    public float TotalAmount = 0;


    //删除的赊账单记录id
    private final List<String> removeOnCreditOrderList = new ArrayList<>();

    /**
     * The intent carries no extras; the record to edit reaches the activity only through the
     * sticky event handled in initData.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ProxyCreditOrderPaylogUpdateActivity.class);
        context.startActivity(starter);
    }

    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), ProxyCreditOrderPaylogUpdateActivity.class);
        context.startActivity(starter);
    }

    /**
     * Name and id pair shown by SingleSelectDialog; the selection handler casts the picked item
     * back to this type.
     */
    private static class PayKindItem implements SelectItem {
        private final String name;
        private final int id;

        public PayKindItem(String name, int id) {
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

    /**
     * Builds a new list on each call with ids 1 to 5 in display order; only the name is later
     * shown and submitted.
     */
    private static List<SelectItem> getSelectItems() {
        List<SelectItem> list = new ArrayList<>();
        list.add(new PayKindItem("用电子水票结账", 1));
        list.add(new PayKindItem("对公转账到公司结账", 2));
        list.add(new PayKindItem("用纸质水票结账", 3));
        list.add(new PayKindItem("线上支付(微信、支付宝、云闪付)", 4));
        list.add(new PayKindItem("已收到客户结账款项-待缴款", 5));
        return list;
    }

    @Override
    protected String getNavTitle() {
        return "修改订单";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Sticky subscription on the main thread, so an event posted before the activity registers is
     * still delivered. Fields are copied only for a non-null paylog, and the sticky event is then
     * removed so a later registration does not receive it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(ProxyCreditOrderPaylogEvent event) {
        ProxyCreditOrderPaylog paylog = event.getPaylog();
        if (paylog != null) {
            OrderID = paylog.getId();
            Status = paylog.getStatus();
            OrderCount = paylog.getOrderCount();
            MemberName = paylog.getMemberName();
            GoodsName = paylog.getGoodsName();
            AddTime = paylog.getAddTime();
            EndTime = paylog.getEndDate();
            PayKind = paylog.getPayKind();
            TotalAmount = paylog.getTotalAmount();
            TotalCount = paylog.getTotalCount();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void initViews() {
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> finish());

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

        // Created with no data; rows are appended by getSearch once the server answers.
        proxyCreditOrderPaylogUpdateAdapter = new ProxyCreditOrderPaylogUpdateAdapter(null);
        proxyCreditOrderPaylogUpdateAdapter.addChildClickViewIds(R.id.ivDelete);
        // Only the delete icon is registered as a clickable child, so this listener only opens the
        // delete confirmation for the tapped row.
        proxyCreditOrderPaylogUpdateAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            ProxyOderOnCreditHistory entity = proxyCreditOrderPaylogUpdateAdapter.getItem(position);
            if (view.getId() == R.id.ivDelete) {
                showDeleteGoodsDialog(entity);
            }
        }));
        rvMaterial.setLayoutManager(new LinearLayoutManager(getThis()));
        rvMaterial.setAdapter(proxyCreditOrderPaylogUpdateAdapter);


        SubmitButton.setOnClickListener(view -> submitButtonOnClick());


        //开始时间
        boolean[] monthOfYear = new boolean[]{true, true, true, false, false, false};
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 January; the time of day stays at the current
        // time.
        startDate.set(2016, 0, 1);
        // The current moment when initViews runs; it is both the latest selectable date and the
        // date each picker opens on.
        Calendar endDate = Calendar.getInstance();
        TvAddTime.setOnClickListener(view -> {
            TimePickerBuilder builder = new TimePickerBuilder(ProxyCreditOrderPaylogUpdateActivity.this.getThis(), (date, v) -> {
                // The picked date is shown as yyyy-MM-dd text, and that text is what
                // submitButtonOnClick sends.
                String dateStr = TimeUtils.date2String(date, "yyyy-MM-dd");
                TvAddTime.setText(dateStr);
            })
                    .setType(monthOfYear)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", null, null, null);
            builder.build().show();
        });

        //结束时间
        Calendar startDate2 = Calendar.getInstance();
        // A separate Calendar with the same value as startDate serves as the lower bound for the
        // end picker; the two pickers do not limit each other.
        startDate2.set(2016, 0, 1);
        TvEndTime.setOnClickListener(view -> {
            TimePickerBuilder builder = new TimePickerBuilder(ProxyCreditOrderPaylogUpdateActivity.this.getThis(), (date, v) -> {
                String dateStr = TimeUtils.date2String(date, "yyyy-MM-dd");
                TvEndTime.setText(dateStr);
            })
                    .setType(monthOfYear)
                    .setDate(endDate)
                    .setRangDate(startDate2, endDate)
                    .setLabel("年", "月", "日", null, null, null);
            builder.build().show();
        });


        //结账方式
        final List<SelectItem> payKinds = getSelectItems();
        // The preset passed to the dialog is always the first pay kind, whatever PayKind text came
        // with the event; it changes only when the user picks an item.
        mSelectPayKind = new PayKindItem("用电子水票结账", 1);

        // An empty PayKind shows the placeholder text, which submitButtonOnClick treats as no
        // choice and rejects.
        if (PayKind.isEmpty()) {
            TvPayKind.setText("请选择");
        } else {
            TvPayKind.setText(PayKind);
        }


        // 结账类型
        llSelectPayKind.setOnClickListener(view -> {
            SingleSelectDialog.newInstance()
                    // 设置当前选中项（该项在列表默认不被选中）
                    .setSelect(mSelectPayKind)
                    .setTitle("请选择支付方式")
                    // 单选
                    .setSingleSelect()
                    .setList(payKinds)
                    .setOnSelectListener((fragment, values) -> {
                        fragment.dismiss();
                        // If several values come back, the last one iterated is kept; if none come
                        // back, the previous selection stays.
                        for (SelectItem item : values.values()) {
                            mSelectPayKind = (PayKindItem) item;
                            Timber.i("SingleSelectDialog:%s", item);
                        }
                        if (!TextUtils.isEmpty(mSelectPayKind.name())) {
                            //仅仅需要名字
                            TvPayKind.setText(mSelectPayKind.name().replace("", ""));
                        }


                    })
                    .show(getSupportFragmentManager(), "SingleSelectDialog");
        });

        TvMemberName.setText(MemberName);
        TvGoodsName.setText(GoodsName);
        // Status is shown as its raw number and the order count with a 次 suffix.
        TvStatus.setText(Status + "");
        TvOrderCount.setText(OrderCount + "次");
        TvGoodsNum.setText(TotalCount + "");
        TvEndTime.setText(EndTime);
        TvAddTime.setText(AddTime);
        TvTotalAmount.setText("" + TotalAmount);


        //发生金额增加
        btnTotalAmountAdd.setOnClickListener(v -> {
            float amount;
            try {
                // Non-numeric text, including an empty box, counts as 0, so pressing add on an
                // empty box shows "1.0"; "12.5" becomes "13.5".
                amount = Float.parseFloat(getTextString(TvTotalAmount));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            TvTotalAmount.setText(String.valueOf(amount + 1));
        });

        //发生金额减到0
        btnTotalAmountSub.setOnClickListener(v -> {
            float amount;
            try {
                amount = Float.parseFloat(getTextString(TvTotalAmount));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            // Zero, negative or unparseable text is set to "0"; otherwise one is subtracted, so
            // "3.0" becomes "2.0".
            if (amount <= 0) {
                TvTotalAmount.setText("0");
            } else {
                TvTotalAmount.setText(String.valueOf(amount - 1));
            }
        });

        // Runs after the fields have been shown, so the dates returned by the server replace the
        // dates taken from the event.
        getSearch();
    }


    private void getSearch() {
        // The loading indicator is hidden in onFinish; the subscription is registered through
        // addDisposable.
        showLoading();
        OrderModel.getInstance().getCreditOrderList(1, 0, OrderID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            CreditOrderListResult allList = JSON.parseObject(s, CreditOrderListResult.class);
                            // On success the time of each record is converted to milliseconds so
                            // the earliest and latest can be found.
                            if (allList.isSuccess()) {
                                List<Long> longTime = new ArrayList<>();
                                for (int i = 0; i < allList.getData().size(); i++) {
                                    longTime.add(TimeUtils.string2Millis(allList.getData().get(i).getAddTime()));
                                }

                                // 起止日期取记录中最早与最晚的时间
                                if (!longTime.isEmpty()) {
                                    // With three records, the earliest time becomes the start date
                                    // and the latest the end date; an empty list leaves the dates
                                    // from the event unchanged.
                                    Long maxTime = Collections.max(longTime);
                                    Long minTime = Collections.min(longTime);

                                    TvAddTime.setText(TimeUtils.millis2String(minTime, "yyyy-MM-dd"));
                                    TvEndTime.setText(TimeUtils.millis2String(maxTime, "yyyy-MM-dd"));
                                }
                                // Appends to the adapter rather than replacing its data.
                                proxyCreditOrderPaylogUpdateAdapter.addData(allList.getData());


                            } else if (allList.isNoLogin()) {
                                // Any other failure shows the server message, and malformed JSON
                                // shows the parse-failure notice.
                                noLoginCheck();
                            } else {
                                showShort(allList.getMessage());
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        // The soft keyboard opened for the amount box is hidden before the base class tears the
        // activity down.
        KeyboardUtils.hideSoftInput(getThis());
        super.onDestroy();
    }


    public void submitButtonOnClick() {
        // Rejects a null or empty pay kind text as well as the placeholder, so a pay kind must be
        // shown before the confirmation dialog opens.
        if (TvPayKind.getText() == null || StringUtils.isEmpty(TvPayKind.getText().toString()) || TvPayKind.getText().toString().equals("请选择")) {
            showShort("请选择结账方式！");
        } else {
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确定保存？")
                    .setPositive(dialog -> {

                        showLoading();

                        // Every value except OrderID and the removed ids is read from the
                        // on-screen text at confirm time, so manual edits and picker choices are
                        // what get sent.
                        OrderModel.getInstance().creditPayLogUpdate(OrderID, TvAddTime.getText().toString(), TvEndTime.getText().toString(), TvPayKind.getText().toString(), TvTotalAmount.getText().toString(), TvGoodsNum.getText().toString(), removeOnCreditOrderList)
                                .subscribe(new ToastObserver<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable(d);
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        hideLoading();
                                        // Loading is also hidden in onFinish, so a failed
                                        // request does not leave it shown.
                                        paylogUpdate(s);
                                    }
                                });
                    })
                    .show(getSupportFragmentManager(), "CommonDialog");
        }
    }

    /**
     * Reads the save response: success shows a toast and closes the screen, a not-logged-in result
     * goes to noLoginCheck, and any other result shows the server message.
     */
    private void paylogUpdate(final String returnString) {
        try {
            // The response is parsed as StationStockListAddResult; only its success flag, login
            // flag and message are used here.
            StationStockListAddResult result = JSON.parseObject(returnString, StationStockListAddResult.class);
            if (result.isSuccess()) {
                showShort("保存成功");
                finish();
            } else if (result.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(result.getMessage());
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * Changes only local state: nothing is sent until submit, where the collected ids go out with
     * the rest of the form.
     */
    private void showDeleteGoodsDialog(final ProxyOderOnCreditHistory bean) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认删除当前物资？")
                .setPositive(dialog -> {
                    // At least one row must stay; with a single row left the dialog's confirm
                    // action only shows a toast.
                    if (proxyCreditOrderPaylogUpdateAdapter.getData().size() <= 1) {
                        showShort("请至少保留一项");
                        return;
                    }
                    proxyCreditOrderPaylogUpdateAdapter.remove(bean);
                    // The id is kept so the server can drop the record when the form is submitted.
                    removeOnCreditOrderList.add(bean.getId());
                    // For example, a count of 10 minus a row count of 3 shows 7.
                    TotalCount = TotalCount - bean.getTotalCount();
                    TvGoodsNum.setText(TotalCount + "");
                    // Recomputed from the TotalAmount field, so any add or subtract presses are
                    // overwritten: 50 with a 12.5 row shows 37.5 even if the box read 51.
                    TotalAmount = TotalAmount - bean.getTotalAmount();
                    TvTotalAmount.setText(TotalAmount + "");

                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    @Override
    protected int getContentViewId() {
        // Layout whose view ids are bound in initViews.
        return R.layout.fg_proxy_credit_order_paylog_update;
    }
}
