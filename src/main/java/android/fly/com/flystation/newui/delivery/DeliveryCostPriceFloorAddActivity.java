/*
 * Screen for editing per-floor extra prices. It uses the rows from a sticky
 * DeliveryFloorPriceAddEvent, or seven default rows when that event supplied none. Edits go
 * straight into the FloorPrice items through the adapter's watchers. Submit first asks for
 * confirmation in a CommonDialog. Only the positive button logs the list as JSON, posts it as a
 * sticky DeliveryFloorPriceEvent and finishes. Unlike the base price screen, no checks are made on
 * the values.
 */
package android.fly.com.flystation.newui.delivery;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryFloorPriceAdapter;
import android.fly.com.flystation.newui.delivery.data.FloorPrice;
import android.fly.com.flystation.newui.delivery.event.DeliveryFloorPriceAddEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryFloorPriceEvent;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.peldevo.core.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class DeliveryCostPriceFloorAddActivity extends BaseActivity {
    private int mId;//价格id
    private List<FloorPrice> floorPrices;

    private RecyclerView rvContent;
    private Button btnSubmit;

    private DeliveryFloorPriceAdapter deliveryFloorPriceAdapter;

    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), DeliveryCostPriceFloorAddActivity.class);
        fragment.startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeliveryFloorPriceEvent(DeliveryFloorPriceAddEvent event) {
        floorPrices = event.getFloorPrices();
        // Removes this exact event instance, so a later opening of the screen falls back to the
        // defaults unless a new event is posted.
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Override
    protected String getNavTitle() {
        // An mId of 0 selects the add title, and any other value selects the edit title.
        return mId == 0 ? "新增阶梯价格" : "编辑阶梯价格";
    }


    @Override
    protected void initViews() {
        rvContent = findViewById(R.id.rvContent);
        btnSubmit = findViewById(R.id.btnSubmit);

        deliveryFloorPriceAdapter = new DeliveryFloorPriceAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(deliveryFloorPriceAdapter);

        // When the event gave no rows, the default floor list is shown instead of an empty screen.
        if (CollectionUtils.isNotEmpty(floorPrices)) {
            deliveryFloorPriceAdapter.setNewInstance(floorPrices);
        } else {
            deliveryFloorPriceAdapter.setNewInstance(createFloorPriceList());
        }

        btnSubmit.setOnClickListener(view -> {
            CommonDialog.newInstance().setTitle("操作提示").setMessage("确认信息无误后点击确认提交").setPositive(d -> {
                // getData is the list the row watchers write into, so it holds the prices as last
                // parsed from the inputs.
                List<FloorPrice> list = deliveryFloorPriceAdapter.getData();
                Timber.e(JSON.toJSONString(list));
                EventBus.getDefault().postSticky(new DeliveryFloorPriceEvent(list));
                finish();
            }).show(getSupportFragmentManager(), "submit");
        });
    }

    //这里默认给了几个
    private List<FloorPrice> createFloorPriceList() {
        // Builds seven rows for floors 3 through 9, each priced at 0.0.
        List<FloorPrice> list = new ArrayList<>();
        list.add(new FloorPrice(3, 0.0F));
        list.add(new FloorPrice(4, 0.0F));
        list.add(new FloorPrice(5, 0.0F));
        list.add(new FloorPrice(6, 0.0F));
        list.add(new FloorPrice(7, 0.0F));
        list.add(new FloorPrice(8, 0.0F));
        list.add(new FloorPrice(9, 0.0F));
        return list;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_price_floor_add;
    }
}
