/*
 * Lets the user pick one customer from a titled list and forwards the tapped entry to a listener.
 * newInstance and the chained setters only store the title, list, preselected customer and
 * listener. initView copies the title into the header, loads the list into the inner adapter and
 * passes it the preselected customer, so the setters must run before the view exists to have any
 * effect. Each row shows the customer name, with a checkbox checked when its id matches the
 * preselected one. The dialog stays open after a tap until the listener dismisses it.
 */
package android.fly.com.flystation.newui.station.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Custom;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectCustomDialog extends BaseDialogFragment {

    private TextView tvTitle;
    private RecyclerView rvContent;
    private String mTitle;
    private List<Custom> mData;
    private Custom mSelected;
    private SelectAdapter mSelectAdapter;

    private OnSelectListener mOnSelectListener;
    private Button btnConfirm;

    public static SelectCustomDialog newInstance() {
        return new SelectCustomDialog();
    }

    public SelectCustomDialog setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    public SelectCustomDialog setSelect(Custom item) {
        mSelected = item;
        return this;
    }

    public SelectCustomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public SelectCustomDialog setList(List<Custom> items) {
        mData = items;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_select;
    }

    @Override
    protected void initView(View view) {
        // Starts empty; the stored list is set on it once the RecyclerView is attached.
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);

        rvContent = view.findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);

        mSelectAdapter.setNewInstance(mData);
        // This is only the initial mark; tapping a row does not update it.
        mSelectAdapter.setSelectCustom(mSelected);
        mSelectAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (null != mOnSelectListener) {
                // getItem resolves the tapped position against the list loaded by setNewInstance
                // above.
                mOnSelectListener.onSelected(SelectCustomDialog.this, mSelectAdapter.getItem(position));
            }
        });
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, Custom item);
    }

    private static class SelectAdapter extends BaseQuickAdapter<Custom, BaseViewHolder> {

        private Custom mSelectCustom;

        public SelectAdapter(List<Custom> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        public void setSelectCustom(Custom selectCustom) {
            mSelectCustom = selectCustom;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Custom custom) {
            // Compares ids rather than references, so a preselected Custom created separately
            // still marks the row whose id matches it.
            baseViewHolder.setImageResource(R.id.ivSelect, (null != mSelectCustom && StringUtils.equals(mSelectCustom.getId(), custom.getId())) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, custom.getName());
        }
    }
}
