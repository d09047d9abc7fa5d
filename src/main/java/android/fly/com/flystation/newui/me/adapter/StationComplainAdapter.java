/*
 * Binds each station complaint to a row showing its kind, respondent, content, inputter and time.
 * Below these sits a reply section that is shown only when the complaint has a reply time.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ComplainListItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StationComplainAdapter extends BaseQuickAdapter<ComplainListItem, BaseViewHolder> {

    public StationComplainAdapter() {
        super(R.layout.item_recycler_station_complain);
    }

    @Override
    protected void convert(BaseViewHolder holder, ComplainListItem complainListItem) {
        // A reply counts as present only when the reply time string is longer than 5 characters.
        // StringUtils.length gives 0 for null, so null, "" and other short placeholders all hide
        // the reply block.
        holder.setText(R.id.CellKind, complainListItem.getKind())
                .setText(R.id.CellRespondent, complainListItem.getRespondent())
                .setText(R.id.CellContent, complainListItem.getContent())
                .setText(R.id.CellInputer, complainListItem.getInputer())
                .setText(R.id.CellAddTime, complainListItem.getAddTime())
                .setGone(R.id.CellHasReplyLinearLayout, StringUtils.length(complainListItem.getReplyTime()) <= 5);

        // The reply fields are filled only when the block is visible, using the same length test
        // as the visibility line above.
        if (StringUtils.length(complainListItem.getReplyTime()) > 5) {
            holder.setText(R.id.CellReplyPeople, complainListItem.getReplyPeople())
                    .setText(R.id.CellReplyTime, complainListItem.getReplyTime())
                    .setText(R.id.CellReply, complainListItem.getReply())
                    .setText(R.id.CellCSName, complainListItem.getcSName());
        }
    }
}
