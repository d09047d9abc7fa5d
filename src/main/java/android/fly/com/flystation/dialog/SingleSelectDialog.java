/*
 * Offers a list picker over SelectItem values that acts as single-select or multi-select depending
 * on the max and min counts. Callers chain setters on the fragment before it is shown. initView
 * then copies the title, items, preselection and limits into a private SelectAdapter, which tracks
 * choices in a map keyed by adapter position. Item taps go through toggleSelect, and the confirm
 * button passes that map to OnSelectListener. Fields are read only in initView, so setters called
 * after the view is built do not reach the adapter.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class SingleSelectDialog extends BaseDialogFragment {

    private String mTitle;
    private List<SelectItem> mData;
    /**
     * When true, confirm dismisses the dialog before notifying the listener; when false, the
     * listener can close it through the DialogFragment it receives.
     */
    private boolean mAutoDismiss;
    private OnSelectListener mOnSelectListener;
    private Button btnConfirm;
    private List<SelectItem> mSelectList;
    private RecyclerView rvContent;
    private SelectAdapter mSelectAdapter;
    private TextView tvTitle;
    private SelectItem mSelected;
    private int mSelectedPosition;
    /**
     * Defaults allow any number of picks with a minimum of one; setSingleSelect narrows both
     * limits to 1.
     */
    private int mMaxSelect = Integer.MAX_VALUE;
    private int mMinSelect = 1;

    public static SingleSelectDialog newInstance() {
        return new SingleSelectDialog();
    }

    public SingleSelectDialog setAutoDismiss(boolean autoDismiss) {
        this.mAutoDismiss = autoDismiss;
        return this;
    }

    public SingleSelectDialog setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
        return this;
    }

    /**
     * The item and list overloads clear each other, so the last call decides which one is
     * applied to the adapter.
     */
    public SingleSelectDialog setSelect(SelectItem select) {
        this.mSelected = select;
        this.mSelectList = null;
        return this;
    }

    public SingleSelectDialog setSelect(List<SelectItem> selectList) {
        this.mSelectList = selectList;
        this.mSelected = null;
        return this;
    }

    public SingleSelectDialog setSelect(int selectPosition) {
        this.mSelectedPosition = selectPosition;
        return this;
    }


    public SingleSelectDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public SingleSelectDialog setList(List<SelectItem> list) {
        this.mData = list;
        return this;
    }

    /**
     * Sets both limits to 1, the exact pair isSingleSelect tests for; calling setMaxSelect(1) and
     * setMinSelect(1) separately has the same effect.
     */
    public SingleSelectDialog setSingleSelect() {
        setMaxSelect(1);
        setMinSelect(1);
        return this;
    }

    public SingleSelectDialog setMaxSelect(int maxSelect) {
        this.mMaxSelect = maxSelect;
        return this;
    }


    public SingleSelectDialog setMinSelect(int minSelect) {
        this.mMinSelect = minSelect;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_single_select;
    }

    @Override
    protected void initView(@NonNull View view) {
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = view.findViewById(R.id.rvContent);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        // With auto-dismiss on, dismiss runs before the listener. The listener gets the adapter's
        // own map, not a copy, so changing it changes the dialog's selection state.
        btnConfirm.setOnClickListener((v) -> {
            if(mAutoDismiss){
                dismiss();
            }
            if(mOnSelectListener != null){
                mOnSelectListener.onSelected(this, mSelectAdapter.getSelectData());
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(mSelectAdapter);
        // Items must be installed before any preselection, because preselected items are located
        // by their position in this list.
        mSelectAdapter.setNewInstance(mData);
        // Clears the map and, for a non-null item, stores it under its list position; a null
        // mSelected, as after setSelect(List), leaves the map empty.
        mSelectAdapter.setSelect(mSelected);
        // List preselection adds each item under its position and then redraws every row so the
        // checkboxes match. The map was already emptied by the call above, so only these items end
        // up chosen.
        if (mSelectList != null) {
            for (SelectItem item : mSelectList) {
                mSelectAdapter.getSelectData().put(mSelectAdapter.getItemPosition(item), item);
            }
            mSelectAdapter.notifyDataSetChanged();
        }

        // Limits are applied after the preselection, so a preselected list larger than mMaxSelect
        // is kept as given; the limits govern only later taps.
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);

        if (isSingleSelect()) {
            mSelectAdapter.setSingleSelect();
        }


        // Every tap goes through toggleSelect, which applies the max limit and the single-select
        // rule.
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> mSelectAdapter.toggleSelect(position));
    }

    /**
     * Max 1 with min 0 is not single-select: a tap still replaces the choice, but tapping the
     * chosen row clears it.
     */
    private boolean isSingleSelect() {
        return mMaxSelect == 1 && mMinSelect == 1;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialogFragment, HashMap<Integer, SelectItem> selectData);
    }


    /**
     * Keeps its own copy of the limits and a map from adapter position to chosen item. convert
     * reads that map to pick the checkbox image, so every change to the map is followed by a
     * notify call.
     */
    private static class SelectAdapter extends BaseQuickAdapter<SelectItem, BaseViewHolder> {

        /**
         * Keyed by adapter position; this same map object is handed to the listener on confirm.
         */
        private HashMap<Integer, SelectItem> mSelectData = new HashMap<>();
        private int mMaxSelect = Integer.MAX_VALUE;
        private int mMinSelect = 1;

        public SelectAdapter(@Nullable List<SelectItem> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        public void setMaxSelect(int maxSelect) {
            this.mMaxSelect = maxSelect;
        }


        public void setMinSelect(int minSelect) {
            this.mMinSelect = minSelect;
        }

        public void setSingleSelect() {
            setMinSelect(1);
            setMaxSelect(1);
        }

        private boolean isSingleSelect() {
            return mMaxSelect == 1 && mMinSelect == 1;
        }

        public HashMap<Integer, SelectItem> getSelectData() {
            return mSelectData;
        }

        /**
         * Replaces the whole selection with the one row at position and redraws every row, since
         * the previously checked row is not tracked here.
         */
        public void setSelect(int position) {
            this.mSelectData.clear();
            this.mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        /**
         * Tapping a chosen row removes it unless the adapter is in single-select mode, where the
         * only choice stays. Tapping an unchosen row first clears the map when max is 1, so it
         * replaces the old choice. Otherwise the row is added only while fewer than mMaxSelect are
         * chosen. With max 3 and three already chosen, a fourth tap adds nothing and shows
         * select_max_hint formatted with 3. mMinSelect plays no part here beyond isSingleSelect.
         */
        public void toggleSelect(int position) {
            if (this.mSelectData.containsKey(position)) {
                if (!isSingleSelect()) {
                    this.mSelectData.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                if (mMaxSelect == 1) {
                    mSelectData.clear();
                    // The whole list is refreshed so the previously checked row, whose position is
                    // not kept, loses its check.
                    notifyDataSetChanged();
                }
                if (mSelectData.size() < this.mMaxSelect) {
                    this.mSelectData.put(position, getItem(position));
                    notifyItemChanged(position);
                } else {
                    ToastUtils.showShort(String.format(getContext().getString(R.string.select_max_hint), mMaxSelect));
                }
            }
        }

        private void setSelect(int... positions) {
            for (int position : positions) {
                this.mSelectData.put(position, getItem(position));
            }
            notifyDataSetChanged();
        }

        public void setSelect(SelectItem item) {
            mSelectData.clear();
            if (item != null) {
                mSelectData.put(getItemPosition(item), item);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, SelectItem item) {
            // Checked state is looked up by the holder's layout position, the same index
            // toggleSelect and setSelect use as map keys.
            final int position = baseViewHolder.getLayoutPosition();
            baseViewHolder.setImageResource(R.id.ivSelect, mSelectData.containsKey(position) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, item.name());

        }
    }
}
