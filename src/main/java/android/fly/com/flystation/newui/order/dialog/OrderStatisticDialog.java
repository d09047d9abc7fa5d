/*
 * Shows a read-only list of per-goods order statistics, one row per UserOrderStatisticItem, with a
 * single button that closes the dialog. setItems must be called before the view is built, since
 * initView hands the stored list to the adapter only once.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.UserOrderStatisticItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class OrderStatisticDialog extends BaseDialogFragment {

    private RecyclerView rvContent;
    private Button btnConfirm;
    private Adapter adapter;
    private List<UserOrderStatisticItem> mStatisticItems;
    private CompositeDisposable compositeDisposable;

    public static OrderStatisticDialog newInstance() {
        Bundle args = new Bundle();

        OrderStatisticDialog fragment = new OrderStatisticDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderStatisticDialog setItems(List<UserOrderStatisticItem> statisticItems) {
        this.mStatisticItems = statisticItems;
        return this;
    }

    @Override protected void initView(View rootView) {
        // Each view gets a fresh CompositeDisposable, and onDestroyView clears it, so anything
        // added during this view's life is disposed with the view.
        compositeDisposable = new CompositeDisposable();
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        adapter = new Adapter();
        adapter.setNewInstance(mStatisticItems);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(adapter);
        btnConfirm.setOnClickListener(view -> dismiss());
    }

    @Override public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_order_statistic;
    }

    private static class Adapter extends BaseQuickAdapter<UserOrderStatisticItem, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_recycler_order_statistic);
        }

        /**
         * The quantity line joins the order count, goods count and unit. For example, order count
         * 3, goods count 6 and unit 桶 render as 3单(6桶).
         */
        @Override protected void convert(BaseViewHolder holder, UserOrderStatisticItem item) {
            holder.setText(R.id.tvGoodsName, item.getGoodsName())
                  .setText(R.id.tvQuantity, item.getOrderCount() + "单(" + item.getGoodsCount() + item.getUnit() + ")");
        }
    }
}
