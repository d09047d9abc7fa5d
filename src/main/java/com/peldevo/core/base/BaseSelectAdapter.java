/*
 * Keeps the chosen rows in a map from row position to item, alongside BaseQuickAdapter's list.
 * setSelect and selectAll rebuild the map from getData and redraw every row, while toggleSelect
 * changes one row under the min and max counts and redraws only the rows it touches. The keys are
 * positions into getData at the time of choosing.
 */
package com.peldevo.core.base;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * A list adapter that keeps which rows are chosen, keyed by position. toggleSelect is what a row
 * click calls: it adds or removes the row within the min and max counts, and in single-select
 * mode a new choice replaces the old one. Subclasses bind the chosen state through isSelected.
 */
public abstract class BaseSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Maps position to item; its size is the chosen count that the min and max limits check.
     */
    private final HashMap<Integer, T> mSelectData = new HashMap<>();
    private int mMaxSelect = Integer.MAX_VALUE;
    private int mMinSelect = 0;
    private boolean mSingleSelect = false;

    public BaseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseSelectAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * The chosen rows, position to item. This is the adapter's own map: changing it changes the
     * selection.
     */
    public HashMap<Integer, T> getSelectData() {
        return mSelectData;
    }

    public boolean isSelected(T item) {
        // Matches by the items' equals, so every row holding an equal item shows as chosen, even
        // one whose own position is not a key.
        return mSelectData.containsValue(item);
    }

    public void setMaxSelect(int maxSelect) {
        mMaxSelect = maxSelect;
    }

    public void setMinSelect(int minSelect) {
        mMinSelect = minSelect;
    }

    /**
     * One row at most, and a new choice replaces the old one.
     */
    public void setSingleSelect() {
        mSingleSelect = true;
        // With both limits at 1, toggleSelect never lets the chosen row go: tapping it again
        // leaves it chosen.
        mMaxSelect = 1;
        mMinSelect = 1;
    }

    /**
     * Chooses the rows holding item (by equals) and only those; null clears the choice.
     */
    public void setSelect(T item) {
        mSelectData.clear();
        if (item != null) {
            List<T> data = getData();
            for (int i = 0; i < data.size(); i++) {
                if (item.equals(data.get(i))) {
                    mSelectData.put(i, data.get(i));
                    // Single-select keeps only the first matching row.
                    if (mSingleSelect) {
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses the rows holding any of items (by equals) and only those; null clears the choice.
     */
    public void setSelect(List<T> items) {
        mSelectData.clear();
        if (items != null) {
            List<T> data = getData();
            for (int i = 0; i < data.size(); i++) {
                // Matching goes through items.contains, so it compares by equals.
                if (items.contains(data.get(i))) {
                    mSelectData.put(i, data.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses or un-chooses the row at position. A chosen row stays chosen when that would leave
     * fewer than the minimum; a new row is refused when the maximum is reached, except in
     * single-select mode, where it replaces the chosen one.
     */
    public void toggleSelect(int position) {
        if (mSelectData.containsKey(position)) {
            // For example, with a minimum of 1 and one row chosen, un-choosing that row is
            // refused.
            if (mSelectData.size() <= mMinSelect) {
                return;
            }
            mSelectData.remove(position);
            notifyItemChanged(position);
            return;
        }
        if (mSingleSelect) {
            // The old rows are marked for redraw before the map is cleared, while their keys are
            // still known.
            for (Integer old : mSelectData.keySet()) {
                notifyItemChanged(old);
            }
            mSelectData.clear();
        } else if (mSelectData.size() >= mMaxSelect) {
            return;
        }
        // position must be a valid index into getData.
        mSelectData.put(position, getData().get(position));
        notifyItemChanged(position);
    }

    /**
     * Chooses every row.
     */
    public void selectAll() {
        mSelectData.clear();
        List<T> data = getData();
        for (int i = 0; i < data.size(); i++) {
            mSelectData.put(i, data.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses every row that selectAll would choose, or none when those are all chosen already.
     */
    public void toggleSelectAll() {
        // Compares counts. With 3 rows and 3 chosen, the count stays 3 after selectAll, so the
        // choice is cleared; with 1 chosen, the count changes to 3 and all rows stay chosen.
        int before = mSelectData.size();
        selectAll();
        if (mSelectData.size() == before) {
            clearSelected();
            notifyDataSetChanged();
        }
    }

    /**
     * Forgets the choice; the rows are redrawn when the caller refreshes them.
     */
    public void clearSelected() {
        mSelectData.clear();
    }
}
