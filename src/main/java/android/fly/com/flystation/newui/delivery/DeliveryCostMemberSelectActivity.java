/*
 * Lets the user page through station members, search them by keyword, pick several and send the
 * picks back through EventBus. The picks are kept in the adapter's selection map; each item tap
 * toggles one and redraws the count label. Refresh and search reload page 1 and replace the list,
 * while load-more appends the next page. Confirming posts a DeliveryCustomSelectEvent with a list
 * built from the map's values and closes the screen.
 */
package android.fly.com.flystation.newui.delivery;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.StationMemberResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CustomModel;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryCustomerAdapter;
import android.fly.com.flystation.newui.delivery.event.DeliveryCustomSelectEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.MapUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DeliveryCostMemberSelectActivity extends BaseActivity {


    /**
     * Advanced only after a load-more page succeeds, so a failed load-more asks for the same page
     * again.
     */
    private int mPageIndex = 1; // 首页从1开始
    private EditText etKeyWord;
    private ImageView ivSearch;
    private TextView tvSelectStatistic;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private DeliveryCustomerAdapter deliveryCustomerAdapter;
    private TextView tvConfirm;

    public static void start(Context context) {
        Intent starter = new Intent(context, DeliveryCostMemberSelectActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        tvSelectStatistic = findViewById(R.id.tvSelectStatistic);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvConfirm = findViewById(R.id.tvConfirm);


        deliveryCustomerAdapter=new DeliveryCustomerAdapter();
        deliveryCustomerAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(deliveryCustomerAdapter);
        // Search goes through autoRefresh, so it restarts at page 1, and loadList reads the
        // keyword.
        ivSearch.setOnClickListener(v -> {
            srlContent.autoRefresh();
        });
        // Logs the selection as JSON at error level, then copies the map's values into a new
        // ArrayList for the event and closes the screen.
        tvConfirm.setOnClickListener(v -> {
            Timber.e("已选择客户：%s",JSON.toJSONString(deliveryCustomerAdapter.getSelectData()));
            EventBus.getDefault().post(new DeliveryCustomSelectEvent(new ArrayList<>(deliveryCustomerAdapter.getSelectData().values())));
            finish();
        });
        // Each tap flips the item at that position and recounts the map, so the label always
        // follows the map's size.
        deliveryCustomerAdapter.setOnItemClickListener((adapter, view, position) -> {
            deliveryCustomerAdapter.toggleSelect(position);
            tvSelectStatistic.setText(String.format("已选择%s个客户", MapUtils.size(deliveryCustomerAdapter.getSelectData())));
        });
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        srlContent.autoRefresh();

    }

    /**
     * Each page request shows a loading indicator and hides the keyboard. It then loads members
     * with -1 as the second argument and the current keyword.
     */
    private void loadList(int page) {
        showLoading();
        KeyboardUtils.hideSoftInput(getThis());
        CustomModel.getInstance()
                .getStationMember(page, -1, getTextString(etKeyWord))
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        // Closes the loading indicator together with the refresh or load-more
                        // indicator chosen by page.
                        hideLoading();
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            StationMemberResult stationMemberResult = JSON.parseObject(returnText, StationMemberResult.class);
                            if (stationMemberResult.isSuccess()) {
                                if (page == 1) {
                                    if (stationMemberResult.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    deliveryCustomerAdapter.setNewInstance(stationMemberResult.getData());
                                    // Recounts the selection after replacing the list, so the
                                    // label matches whatever the adapter's map holds after
                                    // setNewInstance.
                                    tvSelectStatistic.setText(String.format("已选择%s个客户",MapUtils.size(deliveryCustomerAdapter.getSelectData())));
                                } else {
                                    if (stationMemberResult.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    deliveryCustomerAdapter.addData(stationMemberResult.getData());
                                    mPageIndex = page;
                                }
                            } else if (stationMemberResult.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(stationMemberResult.getMessage());
                            }
                        } catch (Exception e) {
                            showParseFail();
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_member_select;
    }

    @Override
    protected String getNavTitle() {
        return "选择客户";
    }
}
