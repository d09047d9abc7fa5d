/*
 * Shows the details of one money-list entry in a dialog. The entry arrives through a sticky
 * MoneyListItemEvent, which onMoneyListItemEvent stores and then removes. initView finds the views
 * and fills them only if the entry is already set by the time it runs. The amount lines are built
 * as coloured spans, and the mark is turned from <br>-separated text into lines.
 */
package android.fly.com.flystation.newui.account.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MoneyListItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.newui.account.event.MoneyListItemEvent;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevo.core.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StationMoneyDetailDialog extends BaseDialogFragment {
    private TextView tvOrderNum;
    private TextView tvKindName;
    private TextView tvInfo;
    private TextView tvlAmount;
    private TextView tvAmountInfo;
    private TextView tvMark;
    private TextView tvInputName;
    private TextView tvAddTime;

    private Button btnConfirm;

    /**
     * The entry to display; it stays null unless a MoneyListItemEvent has been delivered.
     */
    private MoneyListItem mMoneyListItem;

    public static StationMoneyDetailDialog newInstance() {
        Bundle args = new Bundle();
        StationMoneyDetailDialog fragment = new StationMoneyDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sticky delivery means an event posted before this dialog subscribes still reaches it.
     * Removing the event afterwards stops a later subscriber from receiving the same old entry.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoneyListItemEvent(MoneyListItemEvent event) {
        mMoneyListItem = event.getItem();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void initView(View view) {
        tvOrderNum = findViewById(R.id.tvOrderNum);
        tvKindName = findViewById(R.id.tvKindName);
        tvInfo = findViewById(R.id.tvInfo);
        tvlAmount = findViewById(R.id.tvlAmount);
        tvAmountInfo = findViewById(R.id.tvAmountInfo);
        tvMark = findViewById(R.id.tvMark);
        tvInputName = findViewById(R.id.tvInputName);
        tvAddTime = findViewById(R.id.tvAddTime);
        btnConfirm = findViewById(R.id.btnConfirm);

        // With no entry, only the confirm button is wired, and every text view keeps its layout
        // default.
        if (mMoneyListItem != null) {
            tvOrderNum.setText(mMoneyListItem.getOrderNum());
            tvKindName.setText(mMoneyListItem.getKindName());
            tvInfo.setText(mMoneyListItem.getInfo());

            MyColorString colorString = new MyColorString();
            // The total is coloured with the danger colour, and the unit suffix appended after it
            // is left uncoloured.
            colorString.append(mMoneyListItem.getTotalAmount() + "", getCompatColor(R.color.txtDanger));
            colorString.append(" 元");
            tvlAmount.setText(colorString.getString());

            tvAmountInfo.setText(createAmountInfo(mMoneyListItem));
            tvMark.setText(createMark(mMoneyListItem));
            tvInputName.setText(mMoneyListItem.getInputer());
            tvAddTime.setText(mMoneyListItem.getAddTime());
        }

        btnConfirm.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Splits the mark on <br>, drops empty pieces and joins the rest with newlines, so
     * "a<br><br>b<br>" becomes "a\nb". A null mark makes split throw, and that exception, like any
     * other in the block, is swallowed so the method returns an empty string.
     */
    private String createMark(MoneyListItem mMoneyListItem) {
        String mark = mMoneyListItem.getMark();
        try {
            // 将 <br> 改为 换行
            List<String> strings = new ArrayList<>();
            for (String s : mark.split("<br>")) {
                if (!s.isEmpty()) {
                    strings.add(s);
                }
            }
            return StringHelper.list2String(strings, "\n");
        } catch (Exception e) { }

        return "";
    }

    /**
     * The cash figure is amount1 + amount2, minus amount3 only when amount3 is positive. For
     * example, 100, 20 and 30 give a cash figure of 90 with 30 as the goods payment. A zero or
     * negative amount3 is neither subtracted nor added.
     */
    private SpannableStringBuilder createAmountInfo(MoneyListItem item) {
        MyColorString colorString = new MyColorString();
        colorString.append("现金 ");
        double amount4 = 0;
        if (item.getAmount3() > 0) {
            amount4 = item.getAmount1() * 1.0 + item.getAmount2() * 1.0 - item.getAmount3() * 1.0;
        } else {
            amount4 = item.getAmount1() * 1.0 + item.getAmount2() * 1.0;
        }
        // amounts are shown with float precision
        colorString.append(Float.parseFloat(amount4 + "") + "", getCompatColor(R.color.txtGreen));
        colorString.append(" 元，");
        colorString.append("货款 ");
        // amount3 is printed as it is, so a zero or negative value still appears in the
        // goods-payment part.
        colorString.append(Float.parseFloat(item.getAmount3() * 1.0 + "") + "", getCompatColor(R.color.greenColor));
        colorString.append(" 元");

        return colorString.getString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_money_detail;
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }
}
