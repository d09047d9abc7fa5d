/*
 * Shows one product's stock movements for a period in a dialog. The entry list is not passed
 * through arguments. It reaches initData as a sticky EventBus event, and initView reads it once,
 * so the event has to be delivered before the view is built or the dialog shows no totals and an
 * empty list. initView sums quantities by kind into an increase total and a decrease total, fills
 * the header from the first entry, and hands the whole list to the private row adapter. The
 * confirm button only closes the dialog.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockListStatisticsNewItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.newui.inventory.event.InventoryDuringDetailsDialogEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryDuringDetailsDialog extends BaseDialogFragment {

    private TextView tvGoodsName;
    private TextView tvMessage;
    private RecyclerView rvInventDetailsContent;
    private Button btnConfirm;

    private List<StationStockListStatisticsNewItem> mStatisticsNewItems;

    public InventoryDuringDetailsDialog() {

    }

    public static InventoryDuringDetailsDialog newInstance() {
        Bundle bundle = new Bundle();

        InventoryDuringDetailsDialog fragment = new InventoryDuringDetailsDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(InventoryDuringDetailsDialogEvent event) {
        mStatisticsNewItems = event.getStatisticsNewItems();
        // Sticky events stay stored until removed, so clearing it here stops a later subscriber to
        // the same event type from receiving this list again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void initView(View view) {
        tvGoodsName = findViewById(R.id.tvGoodsName);
        tvMessage = findViewById(R.id.tvMessage);
        rvInventDetailsContent = findViewById(R.id.rvInventDetailsContent);
        btnConfirm = findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener((v) -> {
            dismiss();
        });

        //计算总增加数量
        int sumAdd = 0;
        //计算总减小数量
        int sumSub = 0;
        // With no list, both totals stay 0 and the header below is skipped.
        if (mStatisticsNewItems != null) {
            // Each quantity is turned into text and parsed back, so a value that is not plain
            // integer text throws NumberFormatException. That includes null, which becomes "null".
            for (StationStockListStatisticsNewItem statisticsNewItem : mStatisticsNewItems) {
                // Kind 1 counts as an increase and every other kind value counts as a decrease.
                // Example: kinds 1, 1, 2 with quantities 3, 2, 4 give sumAdd 5 and sumSub 4.
                if (statisticsNewItem.getKind() == 1) {
                    //增加
                    sumAdd +=  Integer.parseInt("" + statisticsNewItem.getQuantity());
                } else {
                    //减小
                    sumSub +=  Integer.parseInt("" + statisticsNewItem.getQuantity());
                }
            }
        }

        if (CollectionUtils.isNotEmpty(mStatisticsNewItems)) {
            // The goods name and storage place come from the first entry only.
            StationStockListStatisticsNewItem statisticsNewItem = mStatisticsNewItems.get(0);
            // Place 1 shows the station itself; any other place shows the worker's name.
            String message = statisticsNewItem.getPlace() == 1? "水站" : statisticsNewItem.getStationWorkerName();
            tvGoodsName.setText("产品名称：" + statisticsNewItem.getGoodsName());
            tvMessage.setText("存放地:" + message + "\n本期增加: " + sumAdd + "，本期减少: " + sumSub);
        }

        // A new adapter is built on every initView call and stored in the field declared below.
        mAdapter = new Adapter();
        rvInventDetailsContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvInventDetailsContent.setAdapter(mAdapter);
        //设置数据
        mAdapter.setNewInstance(mStatisticsNewItems);
    }

    private Adapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_during_details;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Binds one row per entry: business name, time, a kind label with the quantity, and the
     * operator.
     */
    private static class Adapter extends BaseQuickAdapter<StationStockListStatisticsNewItem, BaseViewHolder> {
        public Adapter() {
            super(R.layout.item_recycler_dialog_inventory_during_details);
        }

        @Override
        protected void convert(BaseViewHolder helper, StationStockListStatisticsNewItem item) {
            helper.setText(R.id.tvBusiness, item.getBusiness())        //业务名称
                    .setText(R.id.tvAddInfo, item.getAddTime())        //时间
                    .setText(R.id.tvKind, createKind(item))                     //类型
                    .setText(R.id.tvInput, item.getInputer())                //操作人
            ;

            // Kind 1 rows get the success background and all others get the danger background,
            // matching the word chosen by createKind.
            helper.setBackgroundResource(R.id.tvKind, item.getKind() == 1? R.drawable.bg_solid_success_r_2 : R.drawable.bg_solid_danger_r_2);

        }

        /**
         * Builds the label by putting the kind word before the quantity. Kind 1 with quantity 3
         * gives "增加3", and kind 2 with quantity 4 gives "减少4".
         */
        private String createKind(StationStockListStatisticsNewItem item) {
            String kind = item.getKind() == 1 ? "增加" : "减少";
            return kind + item.getQuantity();
        }
    }
}
