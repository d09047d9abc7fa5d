package android.fly.com.flystation.dialog;

import android.fly.com.flystation.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import java.util.HashMap;
import java.util.List;

public class StringSelectDialog extends BaseDialogFragment {
    private TextView tvTitle;
    private Button btnConfirm;
    private RecyclerView rvContent;
    private SelectAdapter mSelectAdapter;

    private List<String> mData;
    private String mTitle;
    private String mSelected;
    private List<String> mSelectList;

    private int mMaxSelect = Integer.MAX_VALUE;
    /**
     * At least one item is required by default. Max starts unlimited.
     */
    private int mMinSelect = 1;
    private int mSelectedPosition;
    private boolean mAutoDismiss;
    private OnSelectListener mOnSelectListener;

    public static StringSelectDialog newInstance() {
        return new StringSelectDialog();
    }

    public StringSelectDialog setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public StringSelectDialog setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
        return this;
    }

    /**
     * The string and list forms of setSelect clear each other, so only the last one called is
     * kept.
     */
    public StringSelectDialog setSelect(String select) {
        this.mSelected = select;
        this.mSelectList = null;
        return this;
    }

    public StringSelectDialog setSelect(List<String> select) {
        this.mSelectList = select;
        this.mSelected = null;
        return this;
    }

    public StringSelectDialog setSelect(int select) {
        this.mSelectedPosition = select;
        return this;
    }

    public StringSelectDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public StringSelectDialog setList(List<String> data) {
        mData = data;
        return this;
    }

    public StringSelectDialog setSingleSelect() {
        this.mMaxSelect = 1;
        this.mMinSelect = 1;
        return this;
    }

    public StringSelectDialog setMaxSelect(int maxSelect) {
        this.mMaxSelect = maxSelect;
        return this;
    }

    public StringSelectDialog setMinSelect(int minSelect) {
        this.mMinSelect = minSelect;
        return this;
    }

    @Override
    protected void initView(View view) {
        mSelectAdapter = new SelectAdapter(null);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);
        rvContent = view.findViewById(R.id.rvContent);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        // Dismissal happens before the listener runs. The selection map comes from the adapter,
        // keyed by position.
        btnConfirm.setOnClickListener(v -> {
            if (mAutoDismiss) {
                dismiss();
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(this, mSelectAdapter.getSelectData());
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);
        // Data and limits are pushed to the adapter only here, so setters called after the view is
        // built have no effect on the list.
        mSelectAdapter.setNewInstance(mData);
        // Only the single-string selection is forwarded; values from setSelect(List) and
        // setSelect(int) are stored but not passed on here.
        mSelectAdapter.setSelect(mSelected);
        mSelectAdapter.setMaxSelect(mMaxSelect);
        mSelectAdapter.setMinSelect(mMinSelect);
        // Single-select mode is used only when max and min are both exactly 1, as set by
        // setSingleSelect.
        if (isSingleSelect()) {
            mSelectAdapter.setSingleSelect();
        }
        mSelectAdapter.setOnItemClickListener((adapter, view1, position) -> {
            mSelectAdapter.toggleSelect(position);
        });
    }

    private boolean isSingleSelect() {
        return mMaxSelect == 1 && mMinSelect == 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_single_select;
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, HashMap<Integer, String> selected);
    }


    private static class SelectAdapter extends BaseSelectAdapter<String> {

        public SelectAdapter(List<String> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // The checkbox icon follows the adapter's selection state for the item text, so
            // duplicate strings share one state.
            helper.setImageResource(R.id.ivSelect, isSelected(item) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, item);
        }
    }
}
