/*
 * Shows a paged, pull-to-refresh list of delivery price rules filtered by a type taken from the
 * fragment arguments, and lets the user delete a rule, open its edit screens, or pick products for
 * it. newInstance stores the type, initData reads it, and initViews builds the adapter and calls
 * autoRefresh, whose refresh listener loads page 1 through loadData. Load-more asks loadData for
 * the next page, and mPageIndex moves forward only after that page succeeds. Edit actions pass the
 * row to the next screens as sticky EventBus events posted before the activities start. A
 * DeliveryChangeEvent or a successful delete reloads from page 1, and the product list for the
 * selection dialog is fetched into mStationProducts from initViews.
 */
package android.fly.com.flystation.newui.delivery.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationDeliveryPrice;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.StationDeliveryPriceResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.DelivertModle;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.delivery.DeliveryCostAddActivity;
import android.fly.com.flystation.newui.delivery.DeliveryCostPriceBaseAddActivity;
import android.fly.com.flystation.newui.delivery.DeliveryCostPriceFloorAddActivity;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryCostAdapter;
import android.fly.com.flystation.newui.delivery.event.DeliveryBasePriceAddEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryChangeEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryCostDetailsEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryFloorPriceAddEvent;
import android.fly.com.flystation.ui.delivery.DeliveryHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 配送费列表
 */
public class DeliveryCostListFragment extends BaseNewFragment {

    /**
     * Filter values sent as the type argument of getDeliveryPrice; TYPE_ALL (-1) is also the
     * fallback when no type was passed in.
     */
    private final int TYPE_ALL = -1;
    private final int TYPE_IS_COMMON = 1;
    private final int TYPE_IS_OTHER = 0;

    //选择商品弹窗的数据列表
    private final List<StationProduct> mStationProducts = new ArrayList<>();


    //页面相关
    private RadioGroup rgType;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private ImageView ivAdd;

    //数据相关
    private static final String ARG_TYPE = "type";
    /**
     * Pages start at 1; a refresh resets to 1 and each load-more adds one once its page has loaded.
     */
    private int mPageIndex = 1;
    /**
     * Stays TYPE_ALL unless initData finds a type in the arguments; every page request uses this
     * same filter.
     */
    private int mType = TYPE_ALL;
    private DeliveryCostAdapter deliveryCostAdapter;

    //选中的商品
    private StationProduct mSelectedStationProduct;


    /**
     * The type goes into the arguments bundle rather than a field, so initData can read it back
     * after the fragment is recreated by the system.
     */
    public static DeliveryCostListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        DeliveryCostListFragment fragment = new DeliveryCostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * srlContent is null until initViews assigns it, so an event arriving before the views exist
     * is dropped instead of refreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryChange(DeliveryChangeEvent event) {
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_list;
    }

    @Override
    protected void initData() {
        // getArguments is null when the fragment was built without newInstance; mType then keeps
        // TYPE_ALL.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE, TYPE_ALL);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        deliveryCostAdapter = new DeliveryCostAdapter();
        deliveryCostAdapter.setEmptyView(getEmptyView());
        // Only clicks on these row views reach the child-click listener below, which switches on
        // the same ids; a new button needs both an id here and a case there.
        deliveryCostAdapter.addChildClickViewIds(
                R.id.tvEditBasePrice,
                R.id.tvEditFloorPrice,
                R.id.tvEditGoods,
                R.id.tvDelete,
                R.id.tvEdit
        );
        deliveryCostAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationDeliveryPrice costItem = deliveryCostAdapter.getItem(position);
            switch (view.getId()) {
                // Delete needs only the row id; the list reloads from page 1 only after the server
                // confirms.
                case R.id.tvDelete:
                    showDeleteDialog(costItem.getId());
                    break;
                case R.id.tvEdit:
                    // Posted sticky before the activity starts, so the new screen still receives
                    // the row even though it subscribes after the post.
                    EventBus.getDefault().postSticky(new DeliveryCostDetailsEvent(costItem));
                    DeliveryCostAddActivity.start(getThis());
                    break;
                case R.id.tvEditBasePrice:
                    // The row's form opens under the price screen, which starts with the row's
                    // prices and hands the changed ones to the form; the form's submit sends them.
                    EventBus.getDefault().postSticky(new DeliveryCostDetailsEvent(costItem));
                    EventBus.getDefault().postSticky(new DeliveryBasePriceAddEvent(DeliveryHelper.createBasePrice(costItem.getBasePriceList())));
                    DeliveryCostAddActivity.start(getThis());
                    DeliveryCostPriceBaseAddActivity.start(getThis());
                    break;
                case R.id.tvEditFloorPrice:
                    EventBus.getDefault().postSticky(new DeliveryCostDetailsEvent(costItem));
                    // Same order as the base price case: row event first, then floor prices built
                    // from the row's floor list, then the form, then the price screen on top of
                    // it.
                    EventBus.getDefault().postSticky(new DeliveryFloorPriceAddEvent(DeliveryHelper.createFloorPrice(costItem.getFloorPriceList())));
                    DeliveryCostAddActivity.start(getThis());
                    DeliveryCostPriceFloorAddActivity.start(getThis());
                    break;
                case R.id.tvEditGoods:
                    showSelectGoodsDialog(costItem);
                    break;
            }
        });


        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(deliveryCostAdapter);

        //设置加载和下拉刷新
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is requested; mPageIndex moves on only once that page has loaded.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before loading makes the next load-more ask for page 2; for example
                // after pages 1 to 3 are loaded mPageIndex is 3, a refresh sets it to 1, and the
                // following load-more requests 2.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // autoRefresh runs onRefresh, so the first page comes through the same path as a
        // pull-down.
        srlContent.autoRefresh();
        loadCollectionInfoData();

    }

    /**
     * The delete request is sent only when the positive button is pressed; dismissing the dialog
     * sends nothing.
     */
    private void showDeleteDialog(int id) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认删除？")
                .setPositive(dialog -> {
                    DelivertModle.getInstance().deleteDeliveryPrice(id)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    try {
                                        // The reply is read into CollectionInfoDataResult only for
                                        // its success flag and message; an unparseable reply shows
                                        // the parse-failure toast and the list stays as it was.
                                        CollectionInfoDataResult result = JSON.parseObject(returnText, CollectionInfoDataResult.class);
                                        if (result.isSuccess()) {
                                            showShort("删除成功");
                                            //删除成功后，刷新列表
                                            srlContent.autoRefresh();
                                        } else {
                                            showShort(result.getMessage());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showParseFail();
                                    }
                                }
                            });
                })
                .show(getParentFragmentManager(), "deleteDialog");
    }


    /**
     * Page 1 replaces the adapter contents and any other page is appended; pageIndex is kept final
     * so the observer knows which case it is answering.
     */
    private void loadData(final int pageIndex) {
        DelivertModle.getInstance().getDeliveryPrice(pageIndex, mType)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onFinish() {
                        // Closes the indicator that started the request: a refresh for page 1,
                        // load-more otherwise, whether or not the data parsed.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationDeliveryPriceResult result = JSON.parseObject(returnText, StationDeliveryPriceResult.class);

                            if (result.isSuccess()) {
                                if (pageIndex == 1) {
                                    // When the first page is already the last, the layout is told
                                    // there is no more data, so load-more is not offered.
                                    if (result.isLastPage())
                                        srlContent.finishRefreshWithNoMoreData();
                                    deliveryCostAdapter.setNewInstance(result.getData());
                                } else {
                                    // mPageIndex is advanced only here, after success; for example
                                    // with mPageIndex 2 a load-more asks for 3, and if that fails
                                    // mPageIndex stays 2 so the next pull asks for 3 again.
                                    mPageIndex = pageIndex;
                                    if (result.isLastPage())
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    deliveryCostAdapter.addData(result.getData());
                                }
                            } else {
                                // A not-logged-in reply goes to noLoginCheck instead of a toast,
                                // and the current rows stay on screen.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });

    }

    /**
     * Fills the product list shown by the goods dialog; on a failed or unsuccessful reply the
     * previous contents are kept, which is an empty list before the first success.
     */
    private void loadCollectionInfoData() {
        OrderModel.getInstance().getCollectionInfoData(getStationID()).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    CollectionInfoDataResult result = JSON.parseObject(returnText, CollectionInfoDataResult.class);
                    if (result.isSuccess()) {
                        // Clearing first means a repeated load replaces the products instead of
                        // duplicating them, and the same list object keeps being handed to the
                        // dialog.
                        mStationProducts.clear();
                        mStationProducts.addAll(result.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }

        });
    }

    /**
     * The dialog shows whatever mStationProducts holds at that moment, so it is empty if the
     * product fetch has not succeeded yet; mSelectedStationProduct is passed as the preselection.
     */
    private void showSelectGoodsDialog(StationDeliveryPrice costItem) {
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts) //设置多选的数据列表
                .setSelect(mSelectedStationProduct) //设置已经选择的商品
                .setMinSelect(1) //设置至少选择的个数，不用时请不要赋值
                .setAutoDismiss(true) //是否在选择完成时自动隐藏弹窗
                .setTitle("选择商品") //设置标题
                .setOnSelectListener((dialog, selectList) -> {
                    Timber.i("SingleSelectDialog:%s", selectList.isEmpty());
                    // An empty selection clears mSelectedStationProduct; otherwise each chosen
                    // product is logged.
                    if (selectList.isEmpty()) {
                        mSelectedStationProduct = null;
                    } else {
                        for (StationProduct productItem : selectList.values()) {
                            Timber.i("SingleSelectDialog:%s", productItem);
                        }
                    }
                }) //设置选择监听
                .show(getParentFragmentManager(), "StationProductSelectDialog"); //显示弹窗
    }

    @Override
    protected String getTitle() {
        return "配送费列表";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

}
