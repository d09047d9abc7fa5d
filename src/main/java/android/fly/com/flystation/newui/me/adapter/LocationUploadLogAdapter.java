/*
 * Binds each stored location-upload record to one log row, showing its id as the row index, its
 * coordinates and the time it was added.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.db.entity.LocationUploadEntity;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class LocationUploadLogAdapter extends BaseQuickAdapter<LocationUploadEntity, BaseViewHolder> {


    public LocationUploadLogAdapter() {
        super(R.layout.item_recycler_setting_location_upload_log);
    }

    @Override
    protected void convert(BaseViewHolder holder, LocationUploadEntity locationUploadEntity) {
        // The longitude and latitude are joined into one labelled string. addTime is taken as
        // epoch milliseconds and formatted with TimeUtils' default date-time pattern.
        holder.setText(R.id.tvIndex, String.valueOf(locationUploadEntity.getId()))
                .setText(R.id.tvLocation, "经度：" + locationUploadEntity.getLongitude() + "," + "纬度：" + locationUploadEntity.getLatitude())
                .setText(R.id.tvAddTime, TimeUtils.millis2String(locationUploadEntity.getAddTime()));
    }

}
