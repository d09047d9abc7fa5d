/*
 * Looks up the title and subtitle views once, when the holder is made, and exposes them as public
 * fields for the code that binds the row; the checkbox id is passed on to CartViewHolder.
 */
package android.fly.com.flystation.newui.purchase.adapter.cart;

import android.fly.com.flystation.R;
import android.view.View;
import android.widget.TextView;

import com.ocnyang.cartadapter.viewholder.CartViewHolder;

/**
 * Cart row heading one group of goods (a supplier), with its name and an optional second line;
 * its checkbox checks or unchecks the whole group.
 */
public class GroupViewHolder extends CartViewHolder {
    public TextView tvTitle;
    public TextView tvSubTitle;

    public GroupViewHolder(View itemView, int chekbox_id) {
        super(itemView, chekbox_id);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
    }
}
