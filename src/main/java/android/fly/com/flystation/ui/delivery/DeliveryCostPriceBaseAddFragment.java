/*
 * Edits the tiers of a base delivery price, each tier being a starting count ("from") and a price.
 * The starting list comes from a sticky DeliveryBasePriceAddEvent, which must be delivered before
 * initViews passes mBasePriceList to the adapter. Rows can be added or removed, and submit checks
 * every row before posting the list as a sticky DeliveryBasePriceEvent and closing.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryBasePriceAdapter;
import android.fly.com.flystation.newui.delivery.data.BasePrice;
import android.fly.com.flystation.newui.delivery.event.DeliveryBasePriceAddEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryBasePriceEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeliveryCostPriceBaseAddFragment extends BaseFragment {
    //基础配送
    private RecyclerView rvContent;
    private TextView tvAddLine;
    private DeliveryBasePriceAdapter deliveryBasePriceAdapter;
    private Button btnSubmit;

    /**
     * Stays null if no DeliveryBasePriceAddEvent was delivered before initViews; it is handed to
     * the adapter as-is.
     */
    private List<BasePrice> mBasePriceList;
    private int mId;


    public static DeliveryCostPriceBaseAddFragment newInstance() {
        Bundle bundle = new Bundle();
        DeliveryCostPriceBaseAddFragment fragment = new DeliveryCostPriceBaseAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /*基础配送价格*/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeliveryBasePriceEvent(DeliveryBasePriceAddEvent event) {
        mBasePriceList = event.getBasePriceList();
        // The sticky event is removed after it is read, so a later instance of this editor does
        // not receive the same list again.
        EventBus.getDefault().removeStickyEvent(DeliveryBasePriceAddEvent.class);
    }


    @Override
    protected String getTitle() {
        return mId == 0 ? "添加基础价格" : "编辑基础价格";
    }

    @Override
    protected void initViews(View view) {
        // ----------------基础配送--------------------
        tvAddLine = (TextView) findViewById(R.id.tvAddLine);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        deliveryBasePriceAdapter = new DeliveryBasePriceAdapter(mBasePriceList);
        deliveryBasePriceAdapter.addChildClickViewIds(R.id.ivDelete);
        // Tapping the delete icon removes the row at once, with no confirmation.
        deliveryBasePriceAdapter.setOnItemChildClickListener((adapter, view1, position) -> deliveryBasePriceAdapter.removeAt(position));

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(deliveryBasePriceAdapter);


        // 添加基础配送阶梯
        tvAddLine.setOnClickListener(v -> {
            List<BasePrice> data = deliveryBasePriceAdapter.getData();
            if (CollectionUtils.isNotEmpty(data)) {
                // A new row starts one above the last row's from value, with price 0. For example,
                // a last from of 3 gives a new row (4, 0), and an empty list gives (1, 0).
                BasePrice basePrice = data.get(CollectionUtils.size(data) - 1);
                deliveryBasePriceAdapter.addData(new BasePrice(basePrice.getFrom() + 1, 0));
            } else {
                deliveryBasePriceAdapter.addData(new BasePrice(1, 0));
            }
        });
        // 保存阶梯数据
        btnSubmit.setOnClickListener(v -> {
            List<BasePrice> data = deliveryBasePriceAdapter.getData();
            if (CollectionUtils.isEmpty(data)) {
                showShort("请添加阶梯价格");
                return;
            }
            //检查小数点位数
            for (int i = 0, lastFrom = 0; i < data.size(); i++) {
                BasePrice basePrice = data.get(i);
                // Checks the text form of the price, so "12.5" passes with one place and "12.55"
                // is rejected with two.
                if (decimalPlaces(String.valueOf(basePrice.getPrice())) > 1) {
                    showShort("价格最多支持小数点后一位，请检查后重新提交");
                    return;
                }

                if (basePrice.getFrom() < lastFrom) {
                    showShort("下一个阶梯数量必须大于上一个");
                    return;
                }
                lastFrom = basePrice.getFrom();

                String value = basePrice.getPrice() + "";
                if (StringUtils.isEmpty(value) || value.startsWith(".") || value.endsWith(".")) {
                    showShort("价格不能为空，且不能以小数点开头或结尾，请检查后重新提交");
                    return;
                }
            }
            // Posted sticky so a screen that subscribes later still receives it; the list posted
            // is the adapter's own data list.
            EventBus.getDefault().postSticky(new DeliveryBasePriceEvent(data));
            closeFragment();
        });
    }


    /**
     * Counts the characters after the first '.': "3.25" has its dot at index 1 and length 4,
     * giving 4 - 1 - 1 = 2. A string with no dot, or an empty one, gives 0.
     */
    private int decimalPlaces(String amount) {
        if (StringUtils.isEmpty(amount))
            return 0;
        int points = amount.indexOf('.');//获取小数点的位置
        return points != -1 ? amount.length() - points - 1 : 0;//获取小数点后面的位数
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_price_base_add;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
