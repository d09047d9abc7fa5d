/*
 * Lets the user pick self-pickup products from a list in a dialog and reports the picks to a
 * listener when confirm is tapped. Callers configure it through chained setters (title, list,
 * preselected item, min and max counts, auto-dismiss, listener) before it is shown. initView then
 * copies those settings into the private SelectAdapter. The adapter owns the selection as a map
 * from list position to product, changes it on each row tap through toggleSelect, and draws a
 * checked or unchecked box per row from that map.
 */
package android.fly.com.flystation.newui.proxy.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.SelfPickupProduct;
import android.fly.com.flystation.dialog.BaseDialogFragment;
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

/**
 * 代购点商品选择 dialog
 */
public class SelfPickupProductSelectDialog extends BaseDialogFragment {

    /**
     * The defaults allow any number of picks. These settings are read only in initView, so setters
     * called after the view is built do not reach the adapter.
     */
    private int mMaxSelect = Integer.MAX_VALUE;
    private int mMinSelect = 1;
    /**
     * When true, confirm closes the dialog before calling the listener; when false, the listener
     * decides whether to dismiss.
     */
    private boolean mAutoDismiss;
    private OnSelectListener mOnSelectListener;
    private TextView tvTitle;
    private String mTitle;
    private RecyclerView rvContent;
    private SelfPickupProduct mSelected;
    private List<SelfPickupProduct> mData;
    private Button btnConfirm;
    private SelectAdapter mSelectAdapter;


    @NonNull
    public static SelfPickupProductSelectDialog newInstance() {
        return new SelfPickupProductSelectDialog();
    }

    public SelfPickupProductSelectDialog setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public SelfPickupProductSelectDialog setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    /**
     * The adapter looks this product up in the list with getItemPosition, so it should be an
     * element of the list passed to setList.
     */
    public SelfPickupProductSelectDialog setSelect(SelfPickupProduct select) {
        mSelected = select;
        return this;
    }

    public SelfPickupProductSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public SelfPickupProductSelectDialog setList(List<SelfPickupProduct> item) {
        mData = item;
        return this;
    }

    /**
     * With both limits at 1, tapping the already picked row does not clear it, and tapping another
     * row replaces the pick.
     */
    public SelfPickupProductSelectDialog setSingleSelect() {
        mMaxSelect = 1;
        mMinSelect = 1;
        return this;
    }

    public SelfPickupProductSelectDialog setMinSelect(int minSelect) {
        mMinSelect = minSelect;
        return this;
    }

    public SelfPickupProductSelectDialog setMaxSelect(int maxSelect) {
        mMaxSelect = maxSelect;
        return this;
    }


    @Override
    protected void initView(View view) {
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = view.findViewById(R.id.rvContent);

        btnConfirm = view.findViewById(R.id.btnConfirm);
        // The listener gets the adapter's own map rather than a copy, so it reflects later taps if
        // the dialog stays open.
        btnConfirm.setOnClickListener(v -> {
            if (mAutoDismiss) {
                dismiss();
            }

            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(SelfPickupProductSelectDialog.this, mSelectAdapter.getSelectData());
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        // The data must be set before setSelect, because setSelect finds the preselected product's
        // position in the current list.
        mSelectAdapter.setNewInstance(mData);
        mSelectAdapter.setSelect(mSelected);
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);

        if (isSingleSelect()) {
            mSelectAdapter.setSingleSelect();
        }

        // Each row tap toggles that position; the listener is not called until confirm is tapped.
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> mSelectAdapter.toggleSelect(position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_product_select;
    }

    private boolean isSingleSelect() {
        return mMaxSelect == 1 && mMinSelect == 1;
    }


    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, HashMap<Integer, SelfPickupProduct> selectedData);
    }

    private static class SelectAdapter extends BaseQuickAdapter<SelfPickupProduct, BaseViewHolder> {

        /**
         * Keyed by list position, which convert compares with each row's layout position to draw
         * the checkbox. HashMap keeps no order among the selected entries.
         */
        private final HashMap<Integer, SelfPickupProduct> mSelectData;
        private int mMaxSelect = Integer.MAX_VALUE;
        private int mMinSelect = 1;

        public SelectAdapter(@Nullable List<SelfPickupProduct> data) {
            super(R.layout.item_recycler_single_select, data);
            mSelectData = new HashMap<>();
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

        public HashMap<Integer, SelfPickupProduct> getSelectData() {
            return mSelectData;
        }

        /**
         * Replaces any selection with the single item at position and redraws all rows.
         */
        public void setSelect(int position) {
            mSelectData.clear();
            mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        public void setSelect(SelfPickupProduct select) {
            mSelectData.clear();

            if (select != null) {
                mSelectData.put(getItemPosition(select), select);
            }

            notifyDataSetChanged();
        }

        /**
         * Worked cases: with max 3 and rows 0, 2 and 5 picked, tapping 7 shows the limit hint with
         * 3 and picks nothing, while tapping 2 removes it. With max 1, tapping a new row first
         * clears the old pick, so the size check then passes. With both limits at 1, tapping the
         * picked row does nothing, so a chosen item stays picked.
         */
        public void toggleSelect(int position) {
            if (mSelectData.containsKey(position)) {
                if (!isSingleSelect()) {
                    mSelectData.remove(position);
                    notifyItemChanged(position);
                }
            } else {
                // Clearing first turns a max of 1 into replace-on-tap instead of a limit hint, and
                // the whole list is redrawn so the old row's checkbox is reset.
                if (mMaxSelect == 1) {
                    mSelectData.clear();
                    notifyDataSetChanged();
                }

                if (mSelectData.size() < mMaxSelect) {
                    mSelectData.put(position, getItem(position));
                    notifyItemChanged(position);
                } else {
                    // The hint string is formatted with mMaxSelect as its one argument.
                    ToastUtils.showShort(String.format(getContext().getString(R.string.select_max_hint), mMaxSelect));
                }
            }
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, SelfPickupProduct s) {
            // The layout position serves as the map key here, matching the positions that
            // toggleSelect and setSelect store.
            int position = baseViewHolder.getLayoutPosition();

            baseViewHolder
                    .setImageResource(R.id.ivSelect, mSelectData.containsKey(position) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, s.getName());
        }
    }
}
