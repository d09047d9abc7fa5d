/*
 * Lists strings as rows with a checkbox and hands the chosen rows to a listener when confirm is
 * pressed. The caller sets the data, an initial choice and the listener through chained setters,
 * and initView reads them once when the view is built. The inner adapter keeps the selection as a
 * map from row position to row text and redraws the checkboxes from it. The dialog forces
 * single-select, so tapping a row replaces the previous choice and tapping the chosen row keeps
 * it.
 */
package android.fly.com.flystation.newui.account.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class StationMoneyKindSelectDialog extends BaseDialogFragment {
    public interface OnSelectListener {
        void onSelected(DialogFragment fragment, HashMap<Integer, String> selectData);
    }

    private static class SelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        /**
         * Keys are adapter positions and values are the row strings; convert looks up each row's
         * position here to pick its checkbox image.
         */
        private final HashMap<Integer, String> mSelectData = new HashMap<>();
        private int mMaxSelect = Integer.MAX_VALUE;
        /**
         * The minimum is used only in isSingleSelect; nothing stops the selection from going below
         * it.
         */
        private int mMinSelect = 1;

        public SelectAdapter(List<String> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        public void setMaxSelect(int max) {
            this.mMaxSelect = max;
        }

        public void setMinSelect(int min) {
            this.mMinSelect = min;
        }

        public void setSingleSelect() {
            setMinSelect(1);
            setMaxSelect(1);
        }



        /**
         * Only a max and a min both equal to 1 count as single-select, and that mode is what
         * blocks deselection in toggleSelect.
         */
        private boolean isSingleSelect() {
            return mMaxSelect == 1 && mMinSelect == 1;
        }

        /**
         * Returns the adapter's own map, so the listener receives the live selection rather than a
         * snapshot.
         */
        public HashMap<Integer, String> getSelectData() {
            return mSelectData;
        }

        /**
         * Replaces the whole selection with the single row at position, or with nothing if that
         * row has no item.
         */
        public void setSelect(int position) {
            mSelectData.clear();
            if (getItem(position) != null)
                mSelectData.put(position, getItem(position));

            notifyDataSetChanged();
        }

        /**
         * Tapping a chosen row removes it unless the adapter is in single-select mode. Tapping an
         * unchosen row adds it while fewer than mMaxSelect rows are chosen. For example, with a
         * max of 3 and three rows already chosen, a fourth tap shows the limit hint with 3 and
         * leaves the selection unchanged.
         */
        public void toggleSelect(int position) {


            if (mSelectData.containsKey(position)) {
                if (!isSingleSelect()) {
                    mSelectData.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                if (mMaxSelect == 1) {
                    // Clearing before the size check lets max-1 mode swap rows instead of hitting
                    // the limit hint.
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
         * Adds to the existing selection without clearing it first.
         */
        private void setSelect(int ...positions) {
            for (int position : positions) {
                mSelectData.put(position, getItem(position));
            }
            notifyDataSetChanged();
        }

        /**
         * Selects by value, using the position that getItemPosition reports for info; a null info
         * leaves the selection untouched.
         */
        public void setSelect(String info) {
            if (info != null) {
                mSelectData.clear();
                mSelectData.put(getItemPosition(info), info);
                notifyDataSetChanged();
            }

        }

        @Override
        protected void convert(BaseViewHolder holder, String s) {
            // Uses the layout position as the key so it matches the positions stored by the select
            // methods.
            int position = holder.getLayoutPosition();
            holder.setImageResource(R.id.ivSelect, mSelectData.containsKey(position) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName,s);
        }
    }

    private SelectAdapter mSelectAdapter;

    private RecyclerView rvContent;

    private Button btnConfirm;

    private OnSelectListener mOnSelectListener;
    private List<String> mData;
    private String mSelected;

    public static StationMoneyKindSelectDialog newInstance() {
        Bundle args = new Bundle();
        StationMoneyKindSelectDialog fragment = new StationMoneyKindSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These setters only store values; initView reads them once, so calls made after the view is
     * built do not change the list shown.
     */
    public StationMoneyKindSelectDialog setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    public StationMoneyKindSelectDialog setData(List<String> data) {
        mData = data;

        return this;
    }

    public StationMoneyKindSelectDialog setSelect(String select) {
        mSelected = select;
        return this;
    }

    @Override
    protected void initView(View view) {
        mSelectAdapter = new SelectAdapter(null);

        rvContent = view.findViewById(R.id.rvContent);
        btnConfirm = view.findViewById(R.id.btnConfirm);

        // The listener receives the adapter's live map. The dialog dismisses whether or not a
        // listener is set or a row is chosen.
        btnConfirm.setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(this, mSelectAdapter.getSelectData());
            }
            dismiss();
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);

        mSelectAdapter.setNewInstance(mData);
        // The preselection is applied by value and clears any earlier choice, so at most one row
        // starts selected.
        if (mSelected != null) {
            mSelectAdapter.setSelect(mSelected);
        }

        // Single-select is fixed here, so this dialog always behaves as a single choice whatever
        // limits the adapter started with.
        mSelectAdapter.setSingleSelect();
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            mSelectAdapter.toggleSelect(position);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_money_kind_select;
    }

}
