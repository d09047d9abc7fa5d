// Stand-in for ShoppingCartAdapter (com.ocnyang.cartadapter): keeps the check states consistent
// when a row is checked (a group checks or clears its children, a group is checked when all its
// children are), refreshes the list, then calls onCalculateChanged.
package com.ocnyang.cartadapter.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.ocnyang.cartadapter.CartAdapter;
import com.ocnyang.cartadapter.bean.ICartItem;

import java.util.List;

public abstract class CartOnCheckChangeListener {
    private final RecyclerView recyclerView;
    private final CartAdapter<?> adapter;

    public CartOnCheckChangeListener(RecyclerView recyclerView, CartAdapter<?> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    public void onCheckedChanged(int position, boolean isChecked, int itemType) {
        List<ICartItem> data = adapter.getData();
        ICartItem item = data.get(position);
        item.setChecked(isChecked);
        int group = position;
        if (itemType == ICartItem.TYPE_CHILD) {
            while (group >= 0 && data.get(group).getItemType() != ICartItem.TYPE_GROUP) {
                group--;
            }
        }
        if (group >= 0 && data.get(group).getItemType() == ICartItem.TYPE_GROUP) {
            boolean allChecked = true;
            for (int i = group + 1; i < data.size() && data.get(i).getItemType() == ICartItem.TYPE_CHILD; i++) {
                if (itemType == ICartItem.TYPE_GROUP) {
                    data.get(i).setChecked(isChecked);
                }
                allChecked &= data.get(i).isChecked();
            }
            data.get(group).setChecked(allChecked);
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(adapter::notifyDataSetChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
        onCalculateChanged(item);
    }

    public abstract void onCalculateChanged(ICartItem bean);
}
