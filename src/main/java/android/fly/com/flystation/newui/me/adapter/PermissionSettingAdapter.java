/*
 * Shows each permission as a row with its name, its description and a status word. The status
 * reads "已开启" when the permission is enabled and "去设置" otherwise.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.PermissionSetting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PermissionSettingAdapter extends BaseQuickAdapter<PermissionSetting, BaseViewHolder> {

    public PermissionSettingAdapter() {
        super(R.layout.item_recycler_permission_setting);
    }

    @Override
    protected void convert(BaseViewHolder holder, PermissionSetting permissionSetting) {
        // The status text is the only field that depends on isEnabled; the row layout does not
        // change.
        holder.setText(R.id.tvTitle, permissionSetting.getName())
                .setText(R.id.tvSetting, permissionSetting.isEnabled() ? "已开启" : "去设置")
                .setText(R.id.tvDesc, permissionSetting.getPermissionDesc());
    }

}
