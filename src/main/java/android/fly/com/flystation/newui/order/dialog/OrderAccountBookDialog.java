/*
 * Shows the fund breakdown of one order, split into ticket, money and gold sections. The order id
 * and number arrive through the arguments and are read in initData, after which initView requests
 * the account book from OrderModel. The JSON reply is parsed into MemberOrderFundDetailsResult. On
 * success, each section sums its entries' amounts and shows or hides itself, and a no-data message
 * replaces all three sections when every list is empty. Amounts are doubles appended to text
 * directly, so 3 shows as 3.0 元.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberOrderFundDetails;
import android.fly.com.flystation.data.result.MemberOrderFundDetailsResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import timber.log.Timber;

public class OrderAccountBookDialog extends BaseDialogFragment {
    private static final String ARG_ORDER_NUM = "_ARG_ORDER_NUM_";
    private static final String ARG_ORDER_ID = "_ARG_ORDER_ID_";
    
    private String mOrderNum;
    private int mOrderId;
    
    private TextView     tvNoData;
    private Button       btnConfirm;
    private RelativeLayout rlTicket;
    private TextView     tvTicketAccount1;
    private TextView     tvTicketAccount2;
    private TextView     tvTicketAccount3Desc;
    private TextView     tvTicketAccount3;
    private TextView     tvTicketFullAccount;
    private TextView     tvTicketStatistic;
    private RelativeLayout rlMoney;
    private TextView     tvMoney1;
    private TextView     tvMoney2;
    private TextView     tvMoney3Desc;
    private TextView     tvMoney3;
    private TextView     tvMoneyStatistic;
    private RelativeLayout rlGold;
    private TextView     tvGold1Desc;
    private TextView     tvGold1;
    
    /**
     * Stores both identifiers in the arguments Bundle so that initData can restore them.
     */
    public static OrderAccountBookDialog newInstance(String orderNum, int orderId) {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_NUM, orderNum);
        args.putInt(ARG_ORDER_ID, orderId);
        OrderAccountBookDialog fragment = new OrderAccountBookDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected void initData() {
        // With no arguments the fields keep their defaults, so the request would go out with id 0
        // and a null number.
        if (getArguments() != null) {
            mOrderNum = getArguments().getString(ARG_ORDER_NUM);
            mOrderId = getArguments().getInt(ARG_ORDER_ID);
        }
    }
    
    @Override
    protected void initView(View view) {
        tvNoData = findViewById(R.id.tvNoData);
        btnConfirm = findViewById(R.id.btnConfirm);
        rlTicket = findViewById(R.id.rlTicket);
        tvTicketAccount1 = findViewById(R.id.tvTicketAccount1);
        tvTicketAccount2 = findViewById(R.id.tvTicketAccount2);
        tvTicketAccount3Desc = findViewById(R.id.tvTicketAccount3Desc);
        tvTicketAccount3 = findViewById(R.id.tvTicketAccount3);
        tvTicketFullAccount = findViewById(R.id.tvTicketFullAccount);
        tvTicketStatistic = findViewById(R.id.tvTicketStatistic);
        rlMoney = findViewById(R.id.rlMoney);
        tvMoney1 = findViewById(R.id.tvMoney1);
        tvMoney2 = findViewById(R.id.tvMoney2);
        tvMoney3Desc = findViewById(R.id.tvMoney3Desc);
        tvMoney3 = findViewById(R.id.tvMoney3);
        tvMoneyStatistic = findViewById(R.id.tvMoneyStatistic);
        rlGold = findViewById(R.id.rlGold);
        tvGold1Desc = findViewById(R.id.tvGold1Desc);
        tvGold1 = findViewById(R.id.tvGold1);
        
        btnConfirm.setOnClickListener(v -> dismiss());
        
        // Uses the values set in initData, so that method is expected to have run before this one.
        loadDetails(mOrderId, mOrderNum);
    }
    
    private void loadDetails(int orderId, String orderNum) {
        // The Disposable passed to onSubscribe is ignored; only onNext is handled here.
        OrderModel.getInstance().getOrderAccountBook(orderId, orderNum).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            
            }
            
            @Override
            public void onNext(String s) {
                // The reply arrives as a raw String and is parsed here, so malformed JSON is
                // caught and reported with a toast inside onNext.
                try {
                    MemberOrderFundDetailsResult result = JSON.parseObject(s, MemberOrderFundDetailsResult.class);
                    
                    // A parsed reply whose success flag is false shows the result's message and
                    // leaves every section as the layout left it.
                    if (result.isSuccess()) {
                        MemberOrderFundDetails details = result.getData();
                        displayDetails(details);
                    } else {
                        showShort(result.getMessage());
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShort("结果解析错误");
                }
            }
        });
    }
    
    private void displayDetails(MemberOrderFundDetails details) {
        // The no-data branch requires all three lists to be empty, with null counting as empty. If
        // any list has entries, each display method decides its own section's visibility.
        if (CollectionUtils.isEmpty(details.getTicketDetails()) && CollectionUtils.isEmpty(details.getMoneyDetails()) && CollectionUtils.isEmpty(details.getGoldDetails())) {
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("暂无账单");
            rlGold.setVisibility(View.GONE);
            rlMoney.setVisibility(View.GONE);
            rlTicket.setVisibility(View.GONE);
        } else {
            
            displayTicketDetails(details.getTicketDetails());
            displayMoneyDetails(details.getMoneyDetails());
            displayGoldDetails(details.getGoldDetails());
            tvNoData.setVisibility(View.GONE);
        }
    }
    
    private void displayGoldDetails(List<MemberOrderFundDetails.GoldDetail> goldDetails) {
        // Visibility is set before the check, so an empty gold list hides the section.
        rlGold.setVisibility(CollectionUtils.isNotEmpty(goldDetails) ? View.VISIBLE : View.GONE);
        if (CollectionUtils.isNotEmpty(goldDetails)) {
            double amount1 = 0.0;
            double amount2 = 0.0;
            // All entries feed one total, but the label is overwritten on each pass, so the last
            // entry's money kind wins. Kind 1 gives the reward label, kind 2 the compensation
            // label and anything else the other-amount label; with kinds 1 then 2, the
            // compensation label remains.
            for (MemberOrderFundDetails.GoldDetail goldDetail : goldDetails) {
                amount1 += goldDetail.getAmount1();
                amount2 += goldDetail.getAmount2();
                
                if (goldDetail.getMoneyKind() == 1) {
                    tvGold1Desc.setText("奖励金额：");
                } else if (goldDetail.getMoneyKind() == 2) {
                    tvGold1Desc.setText("赔付金额：");
                } else {
                    tvGold1Desc.setText("其他金额：");
                }
            }
            // amount1 and amount2 are added before the text is appended; for example, 2.5 and 1.0
            // show as 3.5 元.
            tvGold1.setText(((amount1 + amount2) + " 元"));
            
        }
    }
    
    private void displayMoneyDetails(List<MemberOrderFundDetails.MoneyDetail> moneyDetails) {
        rlMoney.setVisibility(CollectionUtils.isNotEmpty(moneyDetails) ? View.VISIBLE : View.GONE);
        if (CollectionUtils.isNotEmpty(moneyDetails)) {
            
            double amount1 = 0.0;
            double amount2 = 0.0;
            double amount3 = 0.0;
            
            // Each of the three amounts is summed separately across entries; for example, entries
            // (1, 2, 0) and (3, 0, 0) give 4.0, 2.0 and 0.0.
            for (MemberOrderFundDetails.MoneyDetail moneyDetail : moneyDetails) {
                
                amount1 += moneyDetail.getAmount1();
                amount2 += moneyDetail.getAmount2();
                amount3 += moneyDetail.getAmount3();
                
            }
            // The third row shows only for a positive total. A zero or negative sum hides both its
            // value and its label.
            tvMoney3.setVisibility(amount3 > 0 ? View.VISIBLE : View.GONE);
            tvMoney3Desc.setVisibility(amount3 > 0 ? View.VISIBLE : View.GONE);
            tvMoney1.setText((amount1 + " 元"));
            tvMoney2.setText((amount2 + " 元"));
            tvMoney3.setText((amount3 + " 元"));
            
            // The statistic line adds all three totals; with the example above it reads 6.0 元
            // after its prefix.
            tvMoneyStatistic.setText(("共：" + (amount1 + amount2 + amount3) + " 元"));
        }
    }
    
    private void displayTicketDetails(List<MemberOrderFundDetails.TicketDetail> ticketDetails) {
        Timber.i("票卡 " + CollectionUtils.isNotEmpty(ticketDetails));
        rlTicket.setVisibility(CollectionUtils.isNotEmpty(ticketDetails) ? View.VISIBLE : View.GONE);
        
        if (CollectionUtils.isNotEmpty(ticketDetails)) {
            
            boolean isFullAccount = false;
            double amount1 = 0.0;
            double amount2 = 0.0;
            double amount3 = 0.0;
            
            // Amounts are summed per column across all tickets, the same way as in the money
            // section.
            for (MemberOrderFundDetails.TicketDetail ticketDetail : ticketDetails) {
                
                amount1 += ticketDetail.getAmount1();
                amount2 += ticketDetail.getAmount2();
                amount3 += ticketDetail.getAmount3();
                
                // the last ticket decides the full-amount flag
                isFullAccount = ticketDetail.getIsFullAmount() == 1;
            }
            
            // Only an isFullAmount of exactly 1 shows yes; any other value shows no.
            tvTicketFullAccount.setText(isFullAccount ? "是" : "否");
            tvTicketAccount1.setText((amount1 + " 元"));
            tvTicketAccount2.setText((amount2 + " 元"));
            tvTicketAccount3.setText((amount3 + " 元"));
            tvTicketAccount3Desc.setVisibility(amount3 > 0 ? View.VISIBLE : View.GONE);
            tvTicketAccount3.setVisibility(amount3 > 0 ? View.VISIBLE : View.GONE);
            
            // The count is the number of ticket entries, not a summed quantity. Three entries with
            // first-column amounts 1, 1 and 2 and nothing else read as 3 tickets totalling 4.0 元.
            tvTicketStatistic.setText((CollectionUtils.size(ticketDetails) + "张水票,共：" + (amount1 + amount2 + amount3) + " 元"));
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_account_book;
    }
}
