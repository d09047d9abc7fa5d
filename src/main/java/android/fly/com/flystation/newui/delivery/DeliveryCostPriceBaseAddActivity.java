/*
 * Screen for editing the tiered base prices, where each row pairs a starting quantity with a unit
 * price. A sticky DeliveryBasePriceAddEvent supplies the existing rows in mBasePriceList, and
 * initViews hands that list to the adapter. The user can add or delete rows, and the row watchers
 * write each edit into the items. On submit the rows are checked in order, and the list is posted
 * back as a sticky DeliveryBasePriceEvent before the activity finishes.
 */
package android.fly.com.flystation.newui.delivery;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryBasePriceAdapter;
import android.fly.com.flystation.newui.delivery.data.BasePrice;
import android.fly.com.flystation.newui.delivery.event.DeliveryBasePriceAddEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryBasePriceEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeliveryCostPriceBaseAddActivity extends BaseActivity {

    private int mId;//价格id
    private List<BasePrice> mBasePriceList;

    private TextView tvAddLine;
    private RecyclerView rvContent;
    private Button btnSubmit;

    private DeliveryBasePriceAdapter deliveryBasePriceAdapter;

    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), DeliveryCostPriceBaseAddActivity.class);

        fragment.startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeliveryBasePriceEvent(DeliveryBasePriceAddEvent event) {
        // Sticky events stay cached until they are removed. Removing this one stops a later
        // instance of the screen from receiving the same list again.
        mBasePriceList = event.getBasePriceList();
        EventBus.getDefault().removeStickyEvent(DeliveryBasePriceAddEvent.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_price_base_add;
    }

    @Override
    protected String getNavTitle() {
        // An mId of 0 selects the add title, and any other value selects the edit title.
        return mId == 0 ? "添加基础价格" : "编辑基础价格";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        tvAddLine = findViewById(R.id.tvAddLine);
        rvContent = findViewById(R.id.rvContent);
        btnSubmit = findViewById(R.id.btnSubmit);

        deliveryBasePriceAdapter = new DeliveryBasePriceAdapter(mBasePriceList);
        deliveryBasePriceAdapter.addChildClickViewIds(R.id.ivDelete);
        // Tapping a row's delete icon removes that row from the adapter's data, so the row is also
        // left out of what submit posts.
        deliveryBasePriceAdapter.setOnItemChildClickListener((adapter, view, position) -> deliveryBasePriceAdapter.removeAt(position));
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(deliveryBasePriceAdapter);

        tvAddLine.setOnClickListener(view -> {
            // A new row starts one above the last row's starting quantity, with a price of 0. For
            // example, if the last from is 5 the new row gets 6, and an empty list starts at 1.
            List<BasePrice> list = deliveryBasePriceAdapter.getData();
            if (CollectionUtils.isNotEmpty(list)) {
                BasePrice basePrice = list.get(CollectionUtils.size(list) - 1);
                deliveryBasePriceAdapter.addData(new BasePrice(basePrice.getFrom() + 1, 0.0F));
            } else {
                deliveryBasePriceAdapter.addData(new BasePrice(1, 0.0F));
            }
        });

        btnSubmit.setOnClickListener(view -> {
            List<BasePrice> list = deliveryBasePriceAdapter.getData();
            if (CollectionUtils.isEmpty(list)) {
                showShort("请添加阶梯价格");
                return;
            }

            // Each row runs the decimal check, then the order check, then the text check. The
            // first failure shows a message and stops the submit. lastFrom starts at 0, so the
            // first row's from must be at least 0.
            int lastFrom = 0;
            for (int i = 0; i < list.size(); i++) {
                BasePrice price = list.get(i);
                // The float is turned into text before counting digits. For example, 2.5f gives
                // "2.5", which is 1 place and passes, while 2.25f gives "2.25", which is 2 places
                // and is rejected.
                int len = decimalPlaces(String.valueOf(price.getPrice()));
                if (len > 1) {
                    showShort("价格最多支持小数点后一位，请检查后重新提交");
                    return;
                }

                // The test is a strict less-than, so equal quantities pass. The sequence 1, 3, 3
                // is accepted, while 1, 3, 2 fails at the third row.
                if (price.getFrom() < lastFrom) {
                    showShort("下一个阶梯数量必须大于上一个");
                    return;
                }

                lastFrom = price.getFrom();

                String priceStr = price.getPrice() + "";
                if (StringUtils.isEmpty(priceStr) || priceStr.startsWith(".") || priceStr.endsWith(".")) {
                    showShort("价格不能为空，且不能以小数点开头或结尾，请检查后重新提交");
                    return;
                }
            }
            // The posted list is the adapter's own data, which holds the values the row watchers
            // parsed. It is sticky, so a subscriber that registers after this screen closes still
            // receives it.
            EventBus.getDefault().postSticky(new DeliveryBasePriceEvent(list));
            finish();
        });
    }

    /**
     * Counts the characters after the first '.' in the text, and returns 0 when the text is empty
     * or has no dot. For example, "12.50" gives 2.
     */
    private int decimalPlaces(String value) {
        if (StringUtils.isEmpty(value)) {
            return 0;
        }

        int idx = value.indexOf('.');
        return idx != -1 ? value.length() - idx - 1 : 0;
    }
}
