/*
 * Binds each WaterCameraItem to one row, showing its title followed by a colon as the key and its
 * name as the value.
 */
package android.fly.com.flystation.ui;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.WaterCameraItem;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WaterCameraAdapter extends BaseQuickAdapter<WaterCameraItem, BaseViewHolder> {
	public WaterCameraAdapter() {
		super(R.layout.item_recycler_water_camera, null);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, WaterCameraItem waterCameraItem) {
		// A null or empty title hides the key label; the else branch explicitly re-shows it
		// because recycled rows may have hidden it earlier.
		if (StringUtils.isEmpty(waterCameraItem.getTitle())) {
			baseViewHolder.setGone(R.id.tvWaterKey, true);
		} else {
			baseViewHolder.setGone(R.id.tvWaterKey, false);
			baseViewHolder.setText(R.id.tvWaterKey, waterCameraItem.getTitle() + ":");
		}

		baseViewHolder.setText(R.id.tvWaterValues, waterCameraItem.getName());
	}
}
