/*
 * Shows a titled, single-choice list of addresses and hands the tapped one to a listener.
 * newInstance and the chained setters only store values. initView reads those fields once to fill
 * the header and the inner adapter, so they must be set before the view is built, and later calls
 * do not refresh a list already on screen. The adapter checks the box only on the row equal to the
 * preselected address. Tapping a row does not close the dialog; the listener receives the dialog
 * and decides.
 */
package android.fly.com.flystation.newui.station.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Address;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SelectAddressDialog extends BaseDialogFragment {

    private TextView tvTitle;
    private RecyclerView rvContent;
    private String mTitle;
    private List<Address> mData;
    private Address mSelected;
    private SelectAdapter mSelectAdapter;

    private OnSelectListener mOnSelectListener;

    public static SelectAddressDialog newInstance() {
        return new SelectAddressDialog();
    }

    public SelectAddressDialog setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        return this;
    }

    public SelectAddressDialog setSelect(Address item) {
        mSelected = item;
        return this;
    }

    public SelectAddressDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public SelectAddressDialog setList(List<Address> items) {
        mData = items;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_address_select;
    }

    @Override
    protected void initView(View view) {
        // The adapter starts without data; the stored list is handed to it after the RecyclerView
        // is wired up.
        mSelectAdapter = new SelectAdapter(null);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(mTitle);

        rvContent = view.findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(mSelectAdapter);

        mSelectAdapter.setNewInstance(mData);
        // The check mark is fixed when the dialog opens: taps do not move it, because nothing here
        // calls setSelectCustom again.
        mSelectAdapter.setSelectCustom(mSelected);
        mSelectAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            if (null != mOnSelectListener) {
                // Passes this dialog along so the listener can dismiss it once it has handled the
                // chosen address.
                mOnSelectListener.onSelected(SelectAddressDialog.this, mSelectAdapter.getItem(position));
            }
        });
    }

    public interface OnSelectListener {
        void onSelected(DialogFragment dialog, Address item);
    }

    private static class SelectAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

        private Address mSelectCustom;

        public SelectAdapter(List<Address> data) {
            super(R.layout.item_recycler_single_select, data);
        }

        public void setSelectCustom(Address selectCustom) {
            mSelectCustom = selectCustom;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Address address) {
            // Matching relies on Address.equals, so whether a separately built but equal address
            // gets marked depends on that method.
            baseViewHolder.setImageResource(R.id.ivSelect, (null != mSelectCustom && mSelectCustom.equals(address)) ? R.drawable.checkbox_checked : R.drawable.checkbox)
                    .setText(R.id.tvName, address.getDetails());
        }
    }
}
