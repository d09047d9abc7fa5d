/*
 * Row adapter for the paper ticket history list, with each item a plain String bound into
 * item_recycler_proxy_pay_by_paper_ticket.
 */
package android.fly.com.flystation.newui.proxy.adapter;

import android.fly.com.flystation.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ProxyPayByPaperTicketAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ProxyPayByPaperTicketAdapter() {
        super(R.layout.item_recycler_proxy_pay_by_paper_ticket);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {

    }
}
