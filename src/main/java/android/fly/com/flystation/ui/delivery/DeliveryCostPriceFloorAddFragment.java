/*
 * Edits a list of per-floor prices and hands it back over the event bus. A sticky
 * DeliveryFloorPriceAddEvent can supply the starting rows before the views are built. Without it,
 * seven default rows for floors 3 to 9 at price 0 are shown. The adapter owns the rows while the
 * user edits them. On a confirmed submit, its current data is posted as a sticky
 * DeliveryFloorPriceEvent and the fragment closes.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryFloorPriceAdapter;
import android.fly.com.flystation.newui.delivery.data.FloorPrice;
import android.fly.com.flystation.newui.delivery.event.DeliveryFloorPriceAddEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryFloorPriceEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class DeliveryCostPriceFloorAddFragment extends BaseFragment {
    private LinearLayout llMain;
    private TextView tvAddLine;
    private RecyclerView rvContent;
    private Button btnSubmit;

    private DeliveryFloorPriceAdapter deliveryBasePriceAdapter;

    /**
     * Rows received from the sticky event. It stays null until that event arrives and is read only
     * once, when initViews fills the adapter.
     */
    private List<FloorPrice> floorPrices;

    private int mId;

    public static DeliveryCostPriceFloorAddFragment newInstance() {
        Bundle args = new Bundle();
        DeliveryCostPriceFloorAddFragment fragment = new DeliveryCostPriceFloorAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_price_floor_add;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Because it is sticky, this receives the latest posted DeliveryFloorPriceAddEvent even if it
     * was posted before the fragment subscribed. Removing the event afterwards keeps a later
     * screen from picking up the same rows again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeliveryFloorPriceEvent(DeliveryFloorPriceAddEvent event) {
        this.floorPrices = event.getFloorPrices();
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Override
    protected String getTitle() {
        return mId == 0 ? "新增阶梯价格" : "编辑阶梯价格";
    }

    @Override
    protected void initViews(View root) {
        llMain = findViewById(R.id.llMain);
        tvAddLine = findViewById(R.id.tvAddLine);
        rvContent = findViewById(R.id.rvContent);
        btnSubmit = findViewById(R.id.btnSubmit);

        // The empty listener makes the root view clickable, so it consumes taps instead of letting
        // them fall through to views underneath.
        llMain.setOnClickListener(view -> {

        });

        deliveryBasePriceAdapter = new DeliveryFloorPriceAdapter();


        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(deliveryBasePriceAdapter);

        // The passed-in rows are used only if the event arrived before this point. An empty or
        // missing list falls back to the defaults.
        if (CollectionUtils.isNotEmpty(floorPrices)) {
            deliveryBasePriceAdapter.setNewInstance(floorPrices);
        } else {
            deliveryBasePriceAdapter.setNewInstance(createFloorPriceList());
        }


        btnSubmit.setOnClickListener(view -> {
            CommonDialog.newInstance().setTitle("操作提示").setMessage("确认信息无误后点击确认提交").setPositive(dialogFragment -> {
                List<FloorPrice> data = deliveryBasePriceAdapter.getData();
                Timber.e(JSON.toJSONString(data));
                // Posted sticky so that a receiver that subscribes after this fragment closes
                // still gets the edited rows.
                EventBus.getDefault().postSticky(new DeliveryFloorPriceEvent(data));
                closeFragment();
            }).show(getParentFragmentManager(), "submit");
        });
    }

    /**
     * The same seven rows as DeliveryHelper.createDefaultFloorPriceList: floors 3 through 9, each
     * at price 0.
     */
    private List<FloorPrice> createFloorPriceList() {
        List<FloorPrice> floorPrices = new ArrayList<>();
        floorPrices.add(new FloorPrice(3, 0));
        floorPrices.add(new FloorPrice(4, 0));
        floorPrices.add(new FloorPrice(5, 0));
        floorPrices.add(new FloorPrice(6, 0));
        floorPrices.add(new FloorPrice(7, 0));
        floorPrices.add(new FloorPrice(8, 0));
        floorPrices.add(new FloorPrice(9, 0));
        return floorPrices;
    }
}
