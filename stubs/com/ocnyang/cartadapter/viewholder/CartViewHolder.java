// Stand-in for ShoppingCartAdapter (com.ocnyang.cartadapter): a cart row's holder; the view with
// the given checkbox id (-1 for none) is the row's check box, and mICartItem the bound item.
package com.ocnyang.cartadapter.viewholder;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ocnyang.cartadapter.bean.ICartItem;

public class CartViewHolder extends RecyclerView.ViewHolder {
    public ICartItem mICartItem;
    public CompoundButton mCheckBox;

    public CartViewHolder(View itemView, int checkboxId) {
        super(itemView);
        if (checkboxId != -1) {
            mCheckBox = itemView.findViewById(checkboxId);
        }
    }
}
