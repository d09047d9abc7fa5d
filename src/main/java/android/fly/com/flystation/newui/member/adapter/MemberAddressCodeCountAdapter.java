/*
 * Binds each search result to one row layout and prefixes every value with a fixed label; both
 * bind times pass through bondTime, while the add time is shown exactly as given.
 */
package android.fly.com.flystation.newui.member.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.MemberAddressCodeSearchListItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Address codes of the station, each with the times it was bound to the station and to a member.
 */
public class MemberAddressCodeCountAdapter extends BaseQuickAdapter<MemberAddressCodeSearchListItem, BaseViewHolder> {

    public MemberAddressCodeCountAdapter() {
        super(R.layout.item_recycler_member_address_code_count);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberAddressCodeSearchListItem item) {
        // Example: an item with a station bind time and an empty member bind time shows that time
        // on the station line and 未绑定 on the member line.
        holder.setText(R.id.tvCode, "地址码：" + item.getCode())
                .setText(R.id.tvStationBondTime, "水站绑定：" + bondTime(item.getStationBondTime()))
                .setText(R.id.tvMemberBondTime, "会员绑定：" + bondTime(item.getMemberBondTime()))
                .setText(R.id.tvAddTime, "生成时间：" + item.getAddTime());
    }

    /**
     * A code not yet bound comes without a time and reads as not bound.
     */
    private String bondTime(String time) {
        // StringUtils.isEmpty treats null as empty as well, so a missing field also reads as not
        // bound.
        return StringUtils.isEmpty(time) ? "未绑定" : time;
    }
}
