/*
 * Lists materials received by scan, each row showing the goods name with its bucket serial in
 * brackets, and reports whether a serial is already listed.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationMaterial;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 物料
 */
public class InventoryScanReceiveMaterialAdapter extends BaseQuickAdapter<StationMaterial, BaseViewHolder> {

    public InventoryScanReceiveMaterialAdapter() {
        super(R.layout.item_recycler_inventory_scan_receive_material);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StationMaterial stationMaterial) {
        baseViewHolder.setText(R.id.tvName,stationMaterial.getGoodsName()+"("+stationMaterial.getBucketSN()+")");
    }

    /**
     * Walks the list and returns on the first item whose bucket serial equals the argument under
     * StringUtils.equals, where null equals null; empty data gives false.
     */
    public boolean contains(String stationMaterialSN) {
        List<StationMaterial> list = getData();
        for (StationMaterial stationMaterial : list) {
            if (StringUtils.equals(stationMaterialSN, stationMaterial.getBucketSN())) {
                return true;
            }
        }
        return false;
    }
}
