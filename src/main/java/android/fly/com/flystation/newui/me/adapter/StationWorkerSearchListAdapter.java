/*
 * Binds worker search results to rows of name and mobile number.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorkerSearchListItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationWorkerSearchListAdapter
        extends BaseQuickAdapter<StationWorkerSearchListItem, BaseViewHolder> {

    public StationWorkerSearchListAdapter() {
        super(R.layout.item_recycler_station_worker_search);
    }


    @Override
    protected void convert(BaseViewHolder helper, StationWorkerSearchListItem item) {
        // An empty name is shown as "--" so the cell is never blank. The mobile number is shown as
        // given.
        helper.setText(R.id.CellName, StringUtils.isEmpty(item.getName()) ? "--" : item.getName())
                .setText(R.id.CellMobile,item.getMobile());
    }

}
