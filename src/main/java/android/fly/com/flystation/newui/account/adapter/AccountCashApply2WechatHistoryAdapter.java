/*
 * Binds WeChat-withdrawal history entries to list rows showing order number, total amount and
 * status name, using the item_recycler_account_cash_apply_2_wechat_history layout.
 */
package android.fly.com.flystation.newui.account.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Cash2WechatItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountCashApply2WechatHistoryAdapter extends BaseQuickAdapter<Cash2WechatItem, BaseViewHolder> {

    public AccountCashApply2WechatHistoryAdapter() {
        super(R.layout.item_recycler_account_cash_apply_2_wechat_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, Cash2WechatItem cashApplyItem) {

        holder
                .setText(R.id.tvOrderNum, cashApplyItem.getOrderNum())
                .setText(R.id.tvAmount, "" + cashApplyItem.getTotalAmount())
                .setText(R.id.tvStatusName, cashApplyItem.getStatusName());
    }

    private String getMarkText(String mark) {

        try {
            List<String> strings = new ArrayList<>();

            // Splits on the literal "<br>" and drops empty pieces; a null remark throws, and the
            // catch then returns "".
            String[] items = mark.split("<br>");

            for(String s : items)
            {
                if(!s.isEmpty())
                {
                    strings.add(s);
                }
            }

            return StringHelper.list2String(strings, "\n");
        } catch (Exception e) {
        }

        return "";
    }
}
