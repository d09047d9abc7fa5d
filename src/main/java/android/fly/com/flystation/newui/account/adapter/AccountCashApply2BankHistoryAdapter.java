/*
 * Binds bank-withdrawal history entries to list rows showing order number, amount, status name and
 * a remark. The remark arrives with "<br>" separators, and getMarkText turns it into
 * newline-separated text.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Cash2BankItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountCashApply2BankHistoryAdapter extends BaseQuickAdapter<Cash2BankItem, BaseViewHolder> {

    public AccountCashApply2BankHistoryAdapter() {
        super(R.layout.item_recycler_account_cash_apply_2_bank_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, Cash2BankItem cashApplyItem) {

        holder
                .setText(R.id.tvOrderNum, cashApplyItem.getOrderNum())
                .setText(R.id.tvAmount, "" + cashApplyItem.getTotalAmount())
                .setText(R.id.tvStatusName, cashApplyItem.getStatusName())
                .setText(R.id.tvMark, getMarkText(cashApplyItem.getMark()));
    }

    private String getMarkText(String mark) {

        try {
            List<String> strings = new ArrayList<>();

            // Splits on the literal "<br>" and drops empty pieces, so "a<br><br>b" gives "a", ""
            // and "b", and only "a" and "b" are kept.
            String[] items = mark.split("<br>");

            for(String s : items)
            {
                if(!s.isEmpty())
                {
                    strings.add(s);
                }
            }

            // The kept pieces are joined by StringHelper.list2String with "\n" as the separator.
            return StringHelper.list2String(strings, "\n");
        } catch (Exception e) {
        }

        // Any exception, such as split on a null remark, ends here and leaves the remark blank.
        return "";
    }
}
