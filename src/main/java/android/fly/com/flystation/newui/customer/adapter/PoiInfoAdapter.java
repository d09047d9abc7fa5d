/*
 * Lists PoiInfoBean places with a name, an address and a distance suffixed with m. It also carries
 * one AddressComponent, which callers store and read back through its getter and setter. convert
 * never reads that field, so it travels alongside the list without shaping the rows.
 */
package android.fly.com.flystation.newui.customer.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.baidu.AddressComponent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import timber.log.Timber;

public class PoiInfoAdapter extends BaseQuickAdapter<PoiInfoBean, BaseViewHolder> {

    /**
     * Holds the last value passed to setAddressComponent and is null until then.
     */
    private AddressComponent addressComponent;

    public PoiInfoAdapter() {
        super(R.layout.item_recycler_poi_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfoBean item) {
        Timber.e(JSON.toJSONString(item));
        helper.setText(R.id.tvName, item.getName())
                .setText(R.id.tvAddress, item.getAddress())
                .setText(R.id.tvDistance, item.getDistance() + "m");
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public void setAddressComponent(AddressComponent addressDetail) {
        this.addressComponent = addressDetail;
    }
}
