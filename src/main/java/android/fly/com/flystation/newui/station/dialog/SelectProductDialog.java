/*
 * Presents products in a titled single-choice list and reports the row the user taps. The factory
 * and chained setters only record the title, product list, current choice and listener. initView
 * reads them once to set the header, fill the adapter and mark the current choice, so values set
 * after the view is created are not shown. A row's box is checked when its product id matches the
 * current choice. Taps only notify the listener, which gets the dialog so it can close it.
 */
package android.fly.com.flystation.newui.station.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Product;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectProductDialog extends BaseDialogFragment {

    private TextView tvTitle;
    private RecyclerView rvContent;
    private String mTitle;
    private List<Product> mData;
    private Product mSelected;
    private SelectAdapter mSelectAdapter;

    private OnSelectListener mOnSelectListener;

    public static SelectProductDialog newInstance() {
        return new SelectProductDialog();
    }

    public SelectProductDialog setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    public SelectProductDialog setSelect(Product item) {
        mSelected = item;
        return this;
    }

    public SelectProductDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public SelectProductDialog setList(List<Product> items) {
        mData = items;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_product_select;
    }

    @Override
    protected void initView(View view) {
        // The adapter is built empty and receives mData after the RecyclerView is set up.
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);

        rvContent = view.findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);

        mSelectAdapter.setNewInstance(mData);
        // Sets the mark shown at open time; later taps leave it unchanged.
        mSelectAdapter.setSelectCustom(mSelected);
        mSelectAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (null != mOnSelectListener) {
                // Returns the product at the tapped position from the list loaded above, together
                // with this dialog.
                mOnSelectListener.onSelected(SelectProductDialog.this, mSelectAdapter.getItem(position));
            }
        });
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, Product item);
    }

    private static class SelectAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

        private Product mSelectCustom;

        public SelectAdapter(List<Product> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        public void setSelectCustom(Product selectCustom) {
            mSelectCustom = selectCustom;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Product product) {
            // Uses ids, so an equal product held in another instance still shows as checked.
            baseViewHolder.setImageResource(R.id.ivSelect, (null != mSelectCustom && StringUtils.equals(mSelectCustom.getId(), product.getId())) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, product.getName());
        }
    }
}
