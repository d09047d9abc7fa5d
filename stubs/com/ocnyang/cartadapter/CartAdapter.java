// Stand-in for ShoppingCartAdapter (com.ocnyang.cartadapter): a RecyclerView adapter over a flat
// list of group, child and normal rows, each row type with its own layout and holder, and a check
// box per row whose changes go to the CartOnCheckChangeListener. All groups stay expanded.
package com.ocnyang.cartadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ocnyang.cartadapter.bean.ICartItem;
import com.ocnyang.cartadapter.listener.CartOnCheckChangeListener;
import com.ocnyang.cartadapter.viewholder.CartViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class CartAdapter<VH extends CartViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<ICartItem> mData;
    protected CartOnCheckChangeListener onCheckChangeListener;
    protected boolean canCollapsing;

    public CartAdapter(Context context, List<ICartItem> data) {
        this.mContext = context;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract VH getNormalViewHolder(View convertView);

    protected abstract VH getGroupViewHolder(View convertView);

    protected abstract VH getChildViewHolder(View convertView);

    protected abstract int getGroupItemLayout();

    protected abstract int getChildItemLayout();

    protected abstract int getNormalItemLayout();

    public List<ICartItem> getData() {
        return mData;
    }

    public void setNewData(List<ICartItem> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** Kept only: the stand-in never collapses a group. */
    public void setCanCollapsing(boolean canCollapsing) {
        this.canCollapsing = canCollapsing;
    }

    public void setOnCheckChangeListener(CartOnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    /** Checks or clears every row, then lets the listener recalculate. */
    public void checkedAll(boolean isChecked) {
        for (ICartItem item : mData) {
            item.setChecked(isChecked);
        }
        notifyDataSetChanged();
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCalculateChanged(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        VH holder;
        if (viewType == ICartItem.TYPE_GROUP) {
            holder = getGroupViewHolder(inflater.inflate(getGroupItemLayout(), parent, false));
        } else if (viewType == ICartItem.TYPE_CHILD) {
            holder = getChildViewHolder(inflater.inflate(getChildItemLayout(), parent, false));
        } else {
            holder = getNormalViewHolder(inflater.inflate(getNormalItemLayout(), parent, false));
        }
        if (holder.mCheckBox != null) {
            holder.mCheckBox.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckedChanged(position, holder.mCheckBox.isChecked(),
                            mData.get(position).getItemType());
                } else if (position != RecyclerView.NO_POSITION) {
                    mData.get(position).setChecked(holder.mCheckBox.isChecked());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ICartItem item = mData.get(position);
        holder.mICartItem = item;
        if (holder.mCheckBox != null) {
            holder.mCheckBox.setChecked(item.isChecked());
        }
    }
}
