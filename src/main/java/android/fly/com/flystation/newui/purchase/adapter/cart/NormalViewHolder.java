/*
 * Holds a cart row that is not a goods line: it passes the checkbox id to CartViewHolder and keeps
 * only the note text view for the adapter to fill.
 */
package android.fly.com.flystation.newui.purchase.adapter.cart;

import android.fly.com.flystation.R;
import android.view.View;
import android.widget.TextView;

import com.ocnyang.cartadapter.viewholder.CartViewHolder;

public class NormalViewHolder extends CartViewHolder {
    public TextView tvNote;

    public NormalViewHolder(View v, int chekbox_id) {
        super(v, chekbox_id);
        tvNote = v.findViewById(R.id.tvNote);
    }
}
