/*
 * Shows a list of workers from which the user picks between a minimum and a maximum count, then
 * reports the picks to a listener. Settings from the chained setters are stored on the dialog and
 * copied into the private adapter in initView, so they must be set before the dialog is shown. The
 * adapter owns the selection as a map from adapter position to worker; item clicks toggle entries
 * in it, and confirm passes that same map object to the listener.
 */
package android.fly.com.flystation.newui.inventory.dialog;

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
    private TextView tvTitle;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private List<StationWorker> mData;
    /**
     * The two preselection forms exclude each other: each setSelect overload clears the other's
     * field, so only the last one called is applied.
     */
    private StationWorker mSelected;
    private List<StationWorker> mSelectList;
    private String mTitle;
    private SelectAdapter mSelectAdapter;
    private int mMaxSelect = Integer.MAX_VALUE;
    private int mMinSelect = 1;
    private OnSelectListener mOnSelectListener;
    private boolean mAutoDismiss;

    public static StationWorkerSelectDialog newInstance() {
        return new StationWorkerSelectDialog();
    }

    public StationWorkerSelectDialog setAutoDismiss(boolean mAutoDismiss) {
        this.mAutoDismiss = mAutoDismiss;
        return this;
    }

    public StationWorkerSelectDialog setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    public StationWorkerSelectDialog setSelect(StationWorker select) {
        mSelected = select;
        mSelectList = null;
        return this;
    }

    public StationWorkerSelectDialog setSelect(List<StationWorker> mSelectList) {
        this.mSelectList = mSelectList;
        this.mSelected = null;
        return this;
    }

    public StationWorkerSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public StationWorkerSelectDialog setList(List<StationWorker> data) {
        this.mData = data;
        return this;
    }

    /**
     * Fixing both bounds to 1 makes a click replace the pick and stops the only pick from being
     * deselected; setMaxSelect(1) alone still allows deselection unless the minimum is also 1.
     */
    public StationWorkerSelectDialog setSingleSelect() {
        setMaxSelect(1);
        setMinSelect(1);
        return this;
    }

    public StationWorkerSelectDialog setMaxSelect(int maxSelect) {
        mMaxSelect = maxSelect;
        return this;
    }

    public StationWorkerSelectDialog setMinSelect(int minSelect) {
        mMinSelect = minSelect;
        return this;
    }

    @Override
    protected void initView(View root) {
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = root.findViewById(R.id.rvContent);
        btnConfirm = root.findViewById(R.id.btnConfirm);
        // With auto-dismiss on, the dialog is dismissed before the listener runs. Fewer than
        // mMinSelect selected workers leave the dialog open, so the map holds at least that many.
        btnConfirm.setOnClickListener(v -> {
            if (mSelectAdapter.getSelectData().size() < mMinSelect)
                return;
            if (mAutoDismiss)
                dismiss();
            if (mOnSelectListener != null)
                mOnSelectListener.onSelected(this, mSelectAdapter.getSelectData());
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);

        // Data must be in the adapter before the preselection is resolved, because both setSelect
        // paths look up positions in the current list.
        mSelectAdapter.setNewInstance(mData);

        if (mSelected != null)
            mSelectAdapter.setSelect(mSelected);
        else if (mSelectList != null)
            mSelectAdapter.setSelect(mSelectList);
        // Bounds are copied after preselection, so a preset list longer than mMaxSelect is kept as
        // given; the maximum is only enforced on later clicks.
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);
        if (isSingleSelect())
            mSelectAdapter.setSingleSelect();
        mSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            mSelectAdapter.toggleSelect(position);
        });
    }

    private boolean isSingleSelect() {
        return mMaxSelect == 1 && mMinSelect == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_material_select;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment fragment, HashMap<Integer, StationWorker> selectData);
    }

    private static class SelectAdapter extends BaseQuickAdapter<StationWorker, BaseViewHolder> {
        private int mMaxSelect = Integer.MAX_VALUE;
        private int mMinSelect = 1;
        /**
         * Keys are adapter positions, not worker ids, so the map describes the list as currently
         * bound; convert looks up each row's position here to draw its checkbox.
         */
        private final HashMap<Integer, StationWorker> mSelectData = new HashMap<>();

        public SelectAdapter(List<StationWorker> data) {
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

        public HashMap<Integer, StationWorker> getSelectData() {
            return mSelectData;
        }

        public void setSelect(int position) {
            mSelectData.clear();
            if (getItem(position) != null)
                mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        /**
         * An already selected row is removed only outside single-select mode. An unselected row is
         * added while fewer than mMaxSelect are selected, otherwise a toast names the limit: with
         * mMaxSelect 2 and rows 0 and 3 selected, tapping row 5 shows the toast. When mMaxSelect
         * is 1 the map is cleared first, so tapping row 4 while row 0 is selected moves the pick
         * to row 4.
         */
        public void toggleSelect(int position) {
            if (mSelectData.containsKey(position)) {
                if (!isSingleSelect()) {
                    mSelectData.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                if (mMaxSelect == 1) {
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

        private void setSelect(int... positions) {
            for (int position : positions) {
                mSelectData.put(position, getItem(position));
            }
            notifyDataSetChanged();
        }

        /**
         * A null worker is ignored and keeps any earlier selection; otherwise the map is replaced
         * by that worker under the position getItemPosition reports for it.
         */
        public void setSelect(StationWorker select) {
            if (select != null) {
                mSelectData.clear();
                mSelectData.put(getItemPosition(select), select);
                notifyDataSetChanged();
            }
        }

        /**
         * Matches by getId rather than object identity and stores the list's own instance under
         * its position, so an id appearing twice in the data selects both rows and unmatched
         * entries are dropped. Unlike the other overloads it does not call notifyDataSetChanged.
         */
        public void setSelect(List<StationWorker> selectList) {
            if (selectList != null) {
                mSelectData.clear();
                for (StationWorker item : selectList) {
                    for (StationWorker source : getData()) {
                        if (item.getId() == source.getId()) {
                            mSelectData.put(getItemPosition(source), source);
                        }
                    }
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, StationWorker item) {
            // Layout position is the key into mSelectData, matching how toggleSelect and the
            // setSelect overloads store positions.
            int position = holder.getLayoutPosition();
            holder.setImageResource(R.id.ivSelect, mSelectData.containsKey(position) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, item.getName());
        }
    }
}
