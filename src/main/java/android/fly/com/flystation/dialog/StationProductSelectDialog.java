/*
 * Lets the user pick StationProduct entries from a list, as single-select or multi-select
 * depending on the max and min counts, with at most one product preselected. Setters on the
 * fragment store values that initView copies once into a private SelectAdapter. That adapter keeps
 * a map from adapter position to chosen product and redraws rows from it. Taps go through
 * toggleSelect, and the confirm button passes the adapter's map to OnSelectListener.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationProduct;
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

public class StationProductSelectDialog extends BaseDialogFragment {

    private String mTitle;
    private List<StationProduct> mData;
    /**
     * When true, confirm dismisses the dialog before the listener runs; otherwise the listener can
     * close it through the DialogFragment it receives.
     */
    private boolean mAutoDismiss;
    private OnSelectListener mOnSelectListener;
    private Button btnConfirm;
    private RecyclerView rvContent;
    private SelectAdapter mSelectAdapter;
    private TextView tvTitle;
    /**
     * At most one preselected product; null leaves nothing checked at the start.
     */
    private StationProduct mSelected;
    /**
     * Default limits allow any number of picks; setSingleSelect narrows both to 1.
     */
    private int mMaxSelect = Integer.MAX_VALUE;
    private int mMinSelect = 1;

    public static StationProductSelectDialog newInstance() {
        return new StationProductSelectDialog();
    }

    public StationProductSelectDialog setAutoDismiss(boolean autoDismiss) {
        this.mAutoDismiss = autoDismiss;
        return this;
    }

    public StationProductSelectDialog setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
        return this;
    }

    /**
     * Only stores the product; initView later matches it to a row by its position in the list
     * given to setList.
     */
    public StationProductSelectDialog setSelect(StationProduct selectList) {
        this.mSelected = selectList;
        return this;
    }

    public StationProductSelectDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public StationProductSelectDialog setList(List<StationProduct> list) {
        this.mData = list;
        return this;
    }

    /**
     * Sets the exact pair, max 1 and min 1, that isSingleSelect checks.
     */
    public StationProductSelectDialog setSingleSelect() {
        setMaxSelect(1);
        setMinSelect(1);
        return this;
    }

    public StationProductSelectDialog setMinSelect(int minSelect) {
        this.mMinSelect = minSelect;
        return this;
    }


    public StationProductSelectDialog setMaxSelect(int maxSelect) {
        this.mMaxSelect = maxSelect;
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_product_select;
    }

    @Override
    protected void initView(@NonNull View view) {
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = view.findViewById(R.id.rvContent);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        // The listener receives the adapter's live map, keyed by adapter position, not a copy.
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
        // Items must be installed before setSelect, which finds the preselected product by its
        // position in this list.
        mSelectAdapter.setNewInstance(mData);
        mSelectAdapter.setSelect(mSelected);

        // Limits are set after the preselection, so they govern only later taps, not the starting
        // choice.
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);

        if(isSingleSelect()){
            mSelectAdapter.setSingleSelect();
        }


        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> mSelectAdapter.toggleSelect(position));
    }

    /**
     * Max 1 with min 0 is not single-select: a tap still replaces the choice, but tapping the
     * chosen row clears it.
     */
    private boolean isSingleSelect(){
        return mMaxSelect == 1 && mMinSelect == 1;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialogFragment, HashMap<Integer, StationProduct> selectData);
    }


    /**
     * Holds the limits and the position-keyed selection map that convert reads. Every change to
     * the map is followed by a notify call so the checkbox images stay in step.
     */
    private static class SelectAdapter extends BaseQuickAdapter<StationProduct, BaseViewHolder> {

        private HashMap<Integer, StationProduct> mSelectData = new HashMap<>();
        private int mMaxSelect = Integer.MAX_VALUE;
        private int mMinSelect = 1;

        public SelectAdapter(@Nullable List<StationProduct> data) {
            super(R.layout.item_recycler_single_select,data);
        }

        public void setMaxSelect(int maxSelect) {
            this.mMaxSelect = maxSelect;
        }


         public void setMinSelect(int minSelect) {
            this.mMinSelect = minSelect;
        }

        public void setSingleSelect(){
            setMinSelect(1);
            setMaxSelect(1);
        }

        private boolean isSingleSelect(){
            return mMaxSelect == 1 && mMinSelect == 1;
        }

        public HashMap<Integer, StationProduct> getSelectData(){
            return mSelectData;
        }

        /**
         * Replaces any selection with the single row at position and refreshes the whole list,
         * since the old checked row is not tracked.
         */
        public void setSelect(int position){
            this.mSelectData.clear();
            this.mSelectData.put(position, getItem(position));
            notifyDataSetChanged();
        }

        /**
         * A chosen row is removed unless in single-select mode, where it stays. For an unchosen
         * row, max 1 clears the map first so the new row replaces the old one; otherwise the row
         * is added only while fewer than mMaxSelect are chosen. With max 2 and two chosen, a third
         * tap leaves the map unchanged and shows select_max_hint formatted with 2.
         */
        public void toggleSelect(int position){
            if(this.mSelectData.containsKey(position)){
                if (!isSingleSelect()) {
                    this.mSelectData.remove(position);
                    notifyItemChanged(position);
                }
            }else{
                if(mMaxSelect == 1){
                    mSelectData.clear();
                    notifyDataSetChanged();
                }
                if(mSelectData.size() < this.mMaxSelect){
                    this.mSelectData.put(position, getItem(position));
                    notifyItemChanged(position);
                }else{
                    ToastUtils.showShort(String.format(getContext().getString(R.string.select_max_hint),mMaxSelect));
                }
            }
        }


        /**
         * Clears the selection and, for a non-null product, stores it under the index
         * getItemPosition finds for it.
         */
        public void setSelect(StationProduct item){
            mSelectData.clear();
            if(item != null){
                mSelectData.put(getItemPosition(item), item);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, StationProduct item) {
            // The key looked up is the holder's layout position, matching the positions
            // toggleSelect and setSelect store.
            final int position = baseViewHolder.getLayoutPosition();
            baseViewHolder.setImageResource(R.id.ivSelect, mSelectData.containsKey(position) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, item.getName());

        }
    }
}
