/*
 * A dialog fragment that lists StationMaterial items with checkboxes and returns the user's picks.
 * Setters store the list, title, preselection and limits. initView then creates a SelectAdapter,
 * loads the list, applies the preselection and limits, and makes each row tap toggle its
 * selection. The adapter keeps the selection as a map from list position to item and draws each
 * checkbox from that map. It hands that same map to the OnSelectListener when confirm is pressed.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationMaterial;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 商品选择
 */
public class MaterialSelectDialog extends BaseDialogFragment {
    private RecyclerView rvContent;
    private Button btnConfirm;
    private OnSelectListener mOnSelectListener;
    /**
     * Only one kind of preselection is kept at a time: the setSelect overloads for a single item
     * and for a list each clear the other field.
     */
    private StationMaterial mSelected;
    private List<StationMaterial> mSelectList;
    private List<StationMaterial> mData;
    private SelectAdapter mSelectAdapter;
    /**
     * False by default, so confirm leaves the dialog open unless setAutoDismiss(true) was called.
     */
    private boolean mAutoDismiss;
    /**
     * The defaults allow any number of picks; initView hands these values to the adapter.
     */
    private int mMaxSelect = Integer.MAX_VALUE, mMinSelect = 1;
    private int mSelectedPosition;
    private TextView tvTitle;
    private String mTitle;

    public static MaterialSelectDialog newInstance() {
        return new MaterialSelectDialog();
    }

    public MaterialSelectDialog setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public MaterialSelectDialog setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    public MaterialSelectDialog setSelect(StationMaterial item) {
        mSelected = item;
        mSelectList = null;
        return this;
    }

    public MaterialSelectDialog setSelect(List<StationMaterial> item) {
        mSelectList = item;
        mSelected = null;
        return this;
    }

    public MaterialSelectDialog setSelect(int select) {
        mSelectedPosition = select;
        return this;
    }

    public MaterialSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Must be set before the view is built, since initView loads this list once and preselection
     * is matched against it.
     */
    public MaterialSelectDialog setList(List<StationMaterial> items) {
        mData = items;
        return this;
    }

    /**
     * Max and min both equal to 1 is what this class and the adapter both treat as single-select
     * mode.
     */
    public MaterialSelectDialog setSingleSelect() {
        mMaxSelect = 1;
        mMinSelect = 1;
        return this;
    }

    public MaterialSelectDialog setMaxSelect(int maxSelect) {
        mMaxSelect = maxSelect;
        return this;
    }

    public MaterialSelectDialog setMinSelect(int minSelect) {
        mMinSelect = minSelect;
        return this;
    }

    @Override
    protected void initView(View view) {
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = (RecyclerView) view.findViewById(R.id.rvContent);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        // Dismissal, if enabled, happens before the callback. The map passed is the adapter's own
        // field, not a copy, so further taps in a still-open dialog change it.
        btnConfirm.setOnClickListener(clickView -> {
            if (mAutoDismiss)
                dismiss();
            if (mOnSelectListener != null)
                mOnSelectListener.onSelected(this, mSelectAdapter.getSelectData());
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        // Data is loaded before preselection because both adapter setSelect overloads look items
        // up by their index in the current data.
        mSelectAdapter.setNewInstance(mData);
        if (mSelected != null)
            mSelectAdapter.setSelect(mSelected);
        else if (mSelectList != null)
            mSelectAdapter.setSelect(mSelectList);
        // Limits are set after preselection, so a preselected list is taken whole: five
        // preselected items stay selected even with a maximum of two.
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);
        if (isSingleSelect())
            mSelectAdapter.setSingleSelect();
        mSelectAdapter.setOnItemClickListener((adapter, itemView, position) -> mSelectAdapter.toggleSelect(position));
    }

    private boolean isSingleSelect() {
        return mMaxSelect == 1 && mMinSelect == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_material_select;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment fragment, HashMap<Integer, StationMaterial> selectMap);
    }

    private static class SelectAdapter extends BaseQuickAdapter<StationMaterial, BaseViewHolder> {
        /**
         * Keys are adapter positions and values are the items at those positions; convert checks
         * membership by the row's layout position.
         */
        private HashMap<Integer, StationMaterial> mSelectData = new HashMap<>();
        /**
         * The minimum is read only to detect single-select mode; the maximum also caps how many
         * entries toggleSelect adds.
         */
        private int mMaxSelect = Integer.MAX_VALUE, mMinSelect = 1;

        public SelectAdapter(List<StationMaterial> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        public void setMaxSelect(int maxSelect) {
            mMaxSelect = maxSelect;
        }

        public void setMinSelect(int minSelect) {
            mMinSelect = minSelect;
        }

        public void setSingleSelect() {
            setMinSelect(1);
            setMaxSelect(1);
        }

        private boolean isSingleSelect() {
            return mMaxSelect == 1 && mMinSelect == 1;
        }

        public HashMap<Integer, StationMaterial> getSelectData() {
            return mSelectData;
        }

        /**
         * Replaces the whole selection with the single row at position.
         */
        public void setSelect(int position) {
            mSelectData.clear();
            mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        /**
         * Tapping a selected row removes it unless the adapter is in single-select mode, so taps
         * can never empty a single-select list. Tapping an unselected row adds it while the map
         * holds fewer than mMaxSelect entries. For example, with a maximum of 3 and three rows
         * picked, a fourth tap adds nothing and shows select_max_hint formatted with 3.
         */
        public void toggleSelect(int position) {
            if (mSelectData.containsKey(position)) {
                if (!isSingleSelect()) {
                    mSelectData.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                if (mMaxSelect == 1) {
                    // With a maximum of one, the old pick is cleared first so the size check below
                    // passes, and a tap swaps the selection instead of being refused.
                    mSelectData.clear();
                    notifyDataSetChanged();
                }
                if (mSelectData.size() < mMaxSelect) {
                    mSelectData.put(position, getItem(position));
                    notifyItemChanged(position);
                } else
                    ToastUtils.showShort(String.format(getContext().getString(R.string.select_max_hint), mMaxSelect));
            }
        }

        /**
         * Adds to the existing selection without clearing it first.
         */
        private void setSelect(int... positions) {
            for (int position : positions)
                mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        public void setSelect(StationMaterial select) {
            if (select != null) {
                mSelectData.clear();
                // The position is the item's index in the adapter's data, which matches the keys
                // that toggleSelect and convert use.
                int position = getItemPosition(select);
                mSelectData.put(position, select);
                notifyDataSetChanged();
            }
        }

        public void setSelect(List<StationMaterial> selectList) {
            if (selectList != null) {
                mSelectData.clear();
                // Matches by goods ID, so items taken from another list still select their
                // counterparts here; every data entry that shares an ID gets selected.
                for (StationMaterial select : selectList) {
                    for (StationMaterial mBean : getData()) {
                        if (select.getGoodsID().equals(mBean.getGoodsID())) {
                            int position = getItemPosition(mBean);
                            mSelectData.put(position, mBean);
                        }
                    }
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, StationMaterial s) {
            // The checkbox only reflects the selection if this layout position matches the keys
            // stored in mSelectData.
            int position = baseViewHolder.getLayoutPosition();
            int selectRes = mSelectData.containsKey(Integer.valueOf(position)) ? R.drawable.checkbox_checked : R.drawable.checkbox;
            baseViewHolder
                    .setImageResource(R.id.ivSelect, selectRes)
                    .setText(R.id.tvName, s.getGoodsName());
        }
    }
}
