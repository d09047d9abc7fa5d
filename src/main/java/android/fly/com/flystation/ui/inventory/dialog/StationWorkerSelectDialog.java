/*
 * Dialog that lists StationWorker items in a RecyclerView, lets the user pick between a minimum
 * and a maximum number of them, then hands the picks to a listener, keyed by list position.
 * Callers configure it with chained setters before initView runs, because initView copies the
 * list, the preselection and the limits into the adapter once. The nested adapter owns the
 * selection map: item clicks toggle entries in it, convert draws a checked or empty box from it,
 * and the confirm button reads it. Confirm taps are ignored while fewer than the minimum are
 * chosen.
 */
package android.fly.com.flystation.ui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.dialog.BaseDialogFragment;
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

public class StationWorkerSelectDialog extends BaseDialogFragment {
    private OnSelectListener mOnSelectListener;
    private String mTitle;
    private List<StationWorker> mData;
    private SelectAdapter mSelectAdapter;
    private boolean mAutoDismiss;
    /**
     * The defaults allow any number of picks but at least one.
     */
    private int mMaxSelect = Integer.MAX_VALUE;
    private int mMinSelect = 1;
    /**
     * Only one preselection form is kept: each setSelect overload clears the other one.
     */
    private List<StationWorker> mSelectList;
    private StationWorker mSelected;

    public static StationWorkerSelectDialog newInstance() {
        return new StationWorkerSelectDialog();
    }

    public StationWorkerSelectDialog setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public StationWorkerSelectDialog setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
        return this;
    }

    public StationWorkerSelectDialog setSelect(StationWorker item) {
        this.mSelected = item;
        mSelectList = null;
        return this;
    }

    public StationWorkerSelectDialog setSelect(List<StationWorker> item) {
        this.mSelectList = item;
        mSelected = null;
        return this;
    }

    public StationWorkerSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public StationWorkerSelectDialog setList(List<StationWorker> items) {
        mData = items;
        return this;
    }

    /**
     * Setting both limits to 1, here or through the two separate setters, makes isSingleSelect
     * true and turns the list into radio-style picking.
     */
    public StationWorkerSelectDialog setSingleSelect() {
        this.mMaxSelect = 1;
        this.mMinSelect = 1;
        return this;
    }

    public StationWorkerSelectDialog setMaxSelect(int maxSelect) {
        this.mMaxSelect = maxSelect;
        return this;
    }

    public StationWorkerSelectDialog setMinSelect(int minSelect) {
        this.mMinSelect = minSelect;
        return this;
    }

    private RecyclerView rvContent;
    private TextView tvTitle;
    private Button btnConfirm;

    @Override
    protected void initView(View view) {
        // The adapter starts with no data and is filled by setNewInstance below.
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = view.findViewById(R.id.rvContent);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener((view1) -> {
            // With a minimum of 2 and one item checked, the tap does nothing and shows no message.
            if (mSelectAdapter.getSelectData().size() < mMinSelect) return;
            // When auto dismiss is on, the dialog closes before the listener is called, and the
            // listener still receives the map.
            if (mAutoDismiss) dismiss();
            if (mOnSelectListener != null) {
                // The map passed on is the adapter's live map, not a copy, and holds at least
                // mMinSelect entries at this call.
                mOnSelectListener.onSelected(this, mSelectAdapter.getSelectData());
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        mSelectAdapter.setNewInstance(mData);
        // Preselection runs after setNewInstance because it looks up positions in the adapter's
        // data.
        if (mSelected != null) {
            mSelectAdapter.setSelect(mSelected);
        } else if (mSelectList != null) {
            mSelectAdapter.setSelect(mSelectList);
        }
        // The limits reach the adapter only after preselection, so preselected entries are not
        // checked against the maximum.
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);
        if (isSingleSelect()) mSelectAdapter.setSingleSelect();
        mSelectAdapter.setOnItemClickListener(((adapter, view1, position) -> mSelectAdapter.toggleSelect(position)));
    }

    private boolean isSingleSelect() {
        return mMaxSelect == 1 && mMinSelect == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_material_select;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, HashMap<Integer, StationWorker> selected);
    }

    private static class SelectAdapter extends BaseQuickAdapter<StationWorker, BaseViewHolder> {
        /**
         * Keys are adapter positions and values are the items at those positions, and the same map
         * instance lives as long as the adapter.
         */
        private HashMap<Integer, StationWorker> mSelectData = new HashMap<>();
        private int mMaxSelect = Integer.MAX_VALUE;
        private int mMinSelect = 1;

        public SelectAdapter(List<StationWorker> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        public void setMaxSelect(int maxSelect) {
            this.mMaxSelect = maxSelect;
        }

        public void setMinSelect(int minSelect) {
            this.mMinSelect = minSelect;
        }

        public void setSingleSelect() {
            this.setMinSelect(1);
            this.setMaxSelect(1);
        }

        private boolean isSingleSelect() {
            return mMaxSelect == 1 && mMinSelect == 1;
        }

        public HashMap<Integer, StationWorker> getSelectData() {
            return mSelectData;
        }

        /**
         * Replaces the whole selection with the one position and redraws every row.
         */
        public void setSelect(int position) {
            mSelectData.clear();
            if (getItem(position) != null)
                mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        /**
         * Tapping a checked row unchecks it, except in single-select mode, where the only pick
         * cannot be cleared. Tapping an unchecked row adds it if there is room. With a maximum of
         * 3 and positions 0, 2 and 5 checked, tapping 7 shows the max hint and adds nothing, while
         * tapping 2 removes it. Unchecking never looks at the minimum, which only the confirm
         * button enforces.
         */
        public void toggleSelect(int position) {
            if (mSelectData.containsKey(position)) {
                if (!isSingleSelect()) {
                    mSelectData.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                // With a maximum of 1 the old pick is dropped first, so a new tap always replaces
                // it instead of hitting the limit, and the full redraw clears the old row's
                // checkbox.
                if (mMaxSelect == 1) {
                    mSelectData.clear();
                    notifyDataSetChanged();
                }
                if (mSelectData.size() < mMaxSelect) {
                    mSelectData.put(position, getItem(position));
                    notifyItemChanged(position);
                } else {
                    ToastUtils.showShort(String.format(getContext().getString(R.string.select_max_hint), mMaxSelect));
                }

            }
        }

        /**
         * Adds the positions on top of the current selection, without clearing it or checking the
         * maximum.
         */
        private void setSelect(int... positions) {
            for (int position : positions) {
                mSelectData.put(position, getItem(position));
            }
            notifyDataSetChanged();
        }

        /**
         * The key is the item's position as found in the adapter data, and a null argument leaves
         * the selection unchanged.
         */
        public void setSelect(StationWorker select) {
            if (select != null) {
                mSelectData.clear();
                mSelectData.put(getItemPosition(select), select);
                notifyDataSetChanged();
            }
        }

        /**
         * Items are matched by getId equality, not by identity. An id listed twice maps to the
         * same position key and gives one entry. Ids not in the data are skipped.
         */
        public void setSelect(List<StationWorker> selectList) {
            if (selectList != null) {
                mSelectData.clear();
                for (StationWorker select : selectList) {
                    for (StationWorker item : getData()) {
                        if (select.getId() == item.getId())
                            mSelectData.put(getItemPosition(item), item);
                    }
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, StationWorker s) {
            // The checkbox state comes from the layout position, the same key toggleSelect stores,
            // so the check mark follows the row position rather than the item object.
            int position = baseViewHolder.getLayoutPosition();
            baseViewHolder.setImageResource(R.id.ivSelect, mSelectData.containsKey(position) ?
                    R.drawable.checkbox_checked : R.drawable.checkbox).setText(R.id.tvName, s.getName());
        }
    }
}
