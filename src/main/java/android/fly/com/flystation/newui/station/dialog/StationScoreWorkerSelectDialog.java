/*
 * Shows a list of station users in a dialog, lets the user pick one or several, and hands the
 * picks to a listener when confirm is pressed. The caller configures it through chained setters
 * before it is shown. initView then copies the title, list, preselection and min/max limits into
 * the private SelectAdapter, so these setters have no effect on the shown view once it is built.
 * The adapter keeps the selection as a map from list position to item. It adds or removes entries
 * on row taps within the max limit, and draws a checked or unchecked box for each row from that
 * map. Single-select mode means both limits are 1.
 */
package android.fly.com.flystation.newui.station.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class StationScoreWorkerSelectDialog extends BaseDialogFragment {

    public static StationScoreWorkerSelectDialog newInstance() {
        return new StationScoreWorkerSelectDialog();
    }

    /**
     * When true, pressing confirm dismisses the dialog before the listener is called.
     */
    private boolean mAutoDismiss; //确认后自动关闭

    public StationScoreWorkerSelectDialog setAutoDismiss(boolean autoDismiss) {
        this.mAutoDismiss = autoDismiss;
        return this;
    }

    private OnSelectListener mOnSelectListener;

    public StationScoreWorkerSelectDialog setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    /**
     * Preselection inputs: each setSelect overload clears the other field, so at most one is set,
     * and initView checks the single item first.
     */
    private StationUserListItem mSelected;//单选用
    private List<StationUserListItem> mSelectList;//复选用

    public StationScoreWorkerSelectDialog setSelect(@Nullable StationUserListItem select) {
        mSelected = select;
        mSelectList = null;
        return this;
    }

    public StationScoreWorkerSelectDialog setSelect(@Nullable List<StationUserListItem> select) {
        mSelectList = select;
        mSelected = null;
        return this;
    }

    private String mTitle;

    public StationScoreWorkerSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    private List<StationUserListItem> mData;

    public StationScoreWorkerSelectDialog setList(List<StationUserListItem> list) {
        mData = list;
        return this;
    }

    /**
     * 单选
     */
    public StationScoreWorkerSelectDialog setSingleSelect() {
        // Both limits at 1 is exactly what isSingleSelect tests, which makes initView put the
        // adapter into single-select mode.
        mMaxSelect = 1;
        mMinSelect = 1;
        return this;
    }

    private int mMaxSelect = Integer.MAX_VALUE; //最大选择数量，单选时为1

    public StationScoreWorkerSelectDialog setMaxSelect(int maxSelect) {
        this.mMaxSelect = maxSelect;
        return this;
    }

    /**
     * Passed to the adapter, where only its combination with mMaxSelect matters: when both are 1,
     * a tapped row that is already selected cannot be deselected.
     */
    private int mMinSelect = 1; //最小选择数量

    public StationScoreWorkerSelectDialog setMinSelect(int minSelect) {
        this.mMinSelect = minSelect;
        return this;
    }

    // ======================================
    private SelectAdapter mSelectAdapter;

    private TextView tvTitle;

    private RecyclerView rvContent;

    private Button btnConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_score_worker_select;
    }

    @Override
    protected void initView(View view) {
        // The adapter starts empty; its data is supplied below with setNewInstance after it is
        // attached to the RecyclerView.
        mSelectAdapter = new SelectAdapter(null);
        tvTitle=view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = view.findViewById(R.id.rvContent);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        // When auto-dismiss is on, dismiss is requested first and the listener runs afterwards.
        // The listener receives the adapter's own selection map rather than a copy, and its keys
        // are list positions.
        btnConfirm.setOnClickListener(v -> {
            if (mAutoDismiss) {
                StationScoreWorkerSelectDialog.this.dismiss();
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(StationScoreWorkerSelectDialog.this, mSelectAdapter.getSelectData());
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);

        // The list must be set before the preselection, because setSelect finds positions by
        // searching the adapter data. A list preselection is matched by getId against that data.
        mSelectAdapter.setNewInstance(mData);
        if (mSelected != null) {
            mSelectAdapter.setSelect(mSelected);
        } else {
            if (mSelectList != null) {
                mSelectAdapter.setSelect(mSelectList);
            }
        }
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);

        // Re-applies both limits as 1 on the adapter; with a max of 1 the adapter also clears any
        // older pick on each new tap.
        if (isSingleSelect()) {
            mSelectAdapter.setSingleSelect();
        }

        // A row tap toggles that row; the limits are checked inside toggleSelect.
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> mSelectAdapter.toggleSelect(position));
    }

    /**
     * 单选
     */
    private boolean isSingleSelect() {
        return mMaxSelect == 1 && mMinSelect == 1;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, HashMap<Integer, StationUserListItem> selects);
    }

    private static class SelectAdapter extends BaseQuickAdapter<StationUserListItem, BaseViewHolder> {
        /**
         * Selection keyed by adapter position; convert looks up each row's position here to choose
         * its checkbox image.
         */
        private final HashMap<Integer, StationUserListItem> mSelectData = new HashMap<>();
        private int mMaxSelect = Integer.MAX_VALUE; //最大选择数量，单选时为1
        private int mMinSelect = 1; //最小选择数量

        public SelectAdapter(List<StationUserListItem> data) {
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

        public HashMap<Integer, StationUserListItem> getSelectData() {
            return mSelectData;
        }

        /**
         * Replaces the whole selection with the single row at this position and redraws all rows.
         */
        public void setSelect(int position) {
            mSelectData.clear();
            mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        /**
         * Tapping a selected row removes it, except in single-select mode, where the current pick
         * stays. Tapping an unselected row first clears everything when the max is 1, so with max
         * 1 and min 0 a tap moves the selection. Otherwise the row is added only while fewer than
         * mMaxSelect are chosen: with max 3 and three picked, a fourth tap only shows the limit
         * hint formatted with 3.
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
                } else {
                    ToastUtils.showShort(String.format(getContext().getString(R.string.select_max_hint), mMaxSelect));
                }
            }
        }

        private void setSelect(int... positions) {
            for (int pos : positions) {
                mSelectData.put(pos, getItem(pos));
            }
            notifyDataSetChanged();
        }

        /**
         * A null item leaves the current selection as it is; otherwise the item becomes the only
         * entry, keyed by its position in the data.
         */
        public void setSelect(StationUserListItem select) {
            if (select != null) {
                mSelectData.clear();
                mSelectData.put(getItemPosition(select), select);
                notifyDataSetChanged();
            }
        }

        /**
         * Matches by id rather than by object, so items from another list map onto the adapter's
         * own items. Ids not found in the data add nothing, and an id appearing at several
         * positions selects each of them.
         */
        public void setSelect(List<StationUserListItem> selectList) {
            if (selectList != null) {
                mSelectData.clear();
                for (StationUserListItem select : selectList) {
                    for (StationUserListItem item : getData()) {
                        if (select.getId()==item.getId()) {
                            mSelectData.put(getItemPosition(item), item);
                        }
                    }
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, StationUserListItem item) {
            // The layout position is the key looked up in mSelectData, so the checkbox shows
            // whether this row's position is selected.
            int pos = helper.getLayoutPosition();
            helper.setImageResource(R.id.ivSelect,
                    mSelectData.containsKey(pos) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, item.getName());
        }
    }

}
