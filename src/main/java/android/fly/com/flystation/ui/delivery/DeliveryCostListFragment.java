/*
 * Shows a paged list of delivery-price settings, filtered by the type passed in through the
 * arguments, and lets each row open an editor, pick goods or be deleted. initViews wires the
 * adapter's child clicks and the refresh layout's callbacks, then calls autoRefresh. That fires
 * onRefresh, which resets mPageIndex and calls loadData; the result either replaces the adapter's
 * data or is appended to it. The DeliveryChangeEvent subscriber and a successful delete both run
 * that same refresh again. A separate request fills mStationProducts, and the goods dialog shows
 * that list later.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationDeliveryPrice;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.StationDeliveryPriceResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.DelivertModle;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryCostAdapter;
import android.fly.com.flystation.newui.delivery.event.DeliveryChangeEvent;
import android.fly.com.flystation.newui.delivery.event.DeliveryCostDetailsEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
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

public class DeliveryCostListFragment extends BaseFragment {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private DeliveryCostAdapter deliveryCostAdapter;
    private ImageView ivAdd;
    private RadioGroup rgType;
    /**
     * Handed to the goods dialog as its preselection, and set to null when the dialog reports an
     * empty selection.
     */
    private StationProduct mSelectedStationProduct;
    /**
     * Filled by loadCollectionInfoData, which clears and refills this same instance so the dialog
     * always receives one list object; it stays empty until that request succeeds.
     */
    private final List<StationProduct> mStationProducts = new ArrayList<>();
    /**
     * 1-based page counter shared by refresh and load-more; refresh resets it to 1, load-more
     * moves it on once its page has loaded.
     */
    private int mPageIndex = 1;

    private static final String ARG_TYPE = "type";
    /**
     * Filter sent with every page request; it stays -1 (TYPE_ALL) when the fragment has no
     * arguments bundle.
     */
    private int mType = -1;
    private final int TYPE_ALL = -1;
    private final int TYPE_IS_COMMON = 1;
    private final int TYPE_IS_OTHER = 0;

    /**
     * The type is stored in the arguments bundle under ARG_TYPE, and initData reads it back from
     * there.
     */
    public static DeliveryCostListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        DeliveryCostListFragment fragment = new DeliveryCostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*刷新列表*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryChange(DeliveryChangeEvent event) {
        // srlContent is assigned only in initViews, so an event delivered before that point would
        // otherwise dereference a null field.
        if (srlContent != null) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Falls back to TYPE_ALL when the bundle exists but lacks the key.
            mType = getArguments().getInt(ARG_TYPE, TYPE_ALL);
        }
    }

    @Override
    protected void initViews(View view) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        deliveryCostAdapter = new DeliveryCostAdapter();
        // Only clicks on these five view ids reach the child-click listener below.
        deliveryCostAdapter.addChildClickViewIds(R.id.tvEditBasePrice, R.id.tvEditFloorPrice, R.id.tvEditGoods,
                R.id.tvDelete, R.id.tvEdit);
        deliveryCostAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            //配送费
            StationDeliveryPrice item = deliveryCostAdapter.getItem(position);
            switch (view1.getId()) {
                case R.id.tvEditBasePrice:
                    // Neither price editor is given the clicked row; each opens as a fresh
                    // instance.
                    startFragment(DeliveryCostPriceBaseAddFragment.newInstance());
                    break;
                case R.id.tvEditFloorPrice:
                    //楼层阶梯价
                    startFragment(DeliveryCostPriceFloorAddFragment.newInstance());
                    break;
                case R.id.tvEditGoods:
                    //选择商品
                    showSelectGoodsDialog(item);
                    break;
                case R.id.tvDelete:
                    showDeleteDialog(item.getId());
                    break;
                case R.id.tvEdit:
                    //编辑
                    EventBus.getDefault().postSticky(new DeliveryCostDetailsEvent(item));
                    startFragment(DeliveryCostAddFragment.newInstance());
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(deliveryCostAdapter);
        //下拉刷新
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before loading so that a following load-more continues from page 2.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // Triggers onRefresh, which performs the first page-1 load; this is the list's only initial
        // load.
        srlContent.autoRefresh();
        // Runs alongside the first page load; a goods dialog opened before this response arrives
        // shows an empty list.
        loadCollectionInfoData();
    }

    /**
     * 删除配送价格设置
     */
    private void showDeleteDialog(int id) {
        // On confirm, sends the delete request and parses the reply only for its success flag and
        // message. Success reloads the list from page 1 through autoRefresh. A parse failure is
        // only printed, with no toast.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认删除？")
                .setPositive(dialog -> DelivertModle.getInstance().deleteDeliveryPrice(id)
                        .subscribe(new ToastObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            public void onNext(String s) {
                                try {
                                    CollectionInfoDataResult result = JSON.parseObject(s, CollectionInfoDataResult.class);
                                    if (result.isSuccess()) {
                                        showShort("删除成功");
                                        srlContent.autoRefresh();
                                    } else {
                                        showShort(result.getMessage());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }))
                .show(getParentFragmentManager(), "deleteDialog");
    }


    /*获取数据*/
    private void loadData(int pageIndex) {
        // pageIndex decides the branch: page 1 replaces the adapter data, and any other page
        // appends to it and advances mPageIndex. For example, a refresh loads page 1; a load-more
        // then calls loadData(2), whose success sets mPageIndex to 2, so the next load-more asks
        // for page 3. Server errors show the message, or run the login check when the reply says
        // the user is not logged in.
        DelivertModle.getInstance().getDeliveryPrice(pageIndex, mType)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    /*获取配送价格设置*/
                    @Override
                    public void onNext(String s) {
                        try {
                            StationDeliveryPriceResult result = JSON.parseObject(s, StationDeliveryPriceResult.class);
                            if (result.isSuccess()) {
                                if (pageIndex == 1) {
                                    // A single-page result marks the refresh as having no more
                                    // data, which stops further load-more requests.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    if (CollectionUtils.isEmpty(result.getData())) {
                                        // Set only when page 1 comes back empty, so the adapter
                                        // shows it once setNewInstance installs the empty list.
                                        deliveryCostAdapter.setEmptyView(getEmptyView());
                                    }
                                    deliveryCostAdapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    deliveryCostAdapter.addData(result.getData());
                                    // Advanced only here, after a successful append, so the
                                    // counter always names the last page actually shown.
                                    mPageIndex = pageIndex;
                                }
                            } else {
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the delete reply, a malformed list reply also shows a
                            // parse-failure toast.
                            showParseFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Uses the captured pageIndex rather than mPageIndex, so it closes the
                        // indicator that started this request.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Requests the goods for the station ID held by MyApplication. Only a successful reply
     * replaces mStationProducts; a failure leaves the earlier contents in place.
     */
    private void loadCollectionInfoData() {
        OrderModel.getInstance()
                .getCollectionInfoData(MyApplication.getInstance().getStationID()).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                try {
                    CollectionInfoDataResult result = JSON.parseObject(s, CollectionInfoDataResult.class);
                    if (result.isSuccess()) {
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

    //选择商品
    private void showSelectGoodsDialog(StationDeliveryPrice costItem) {
        // Opens the product picker over mStationProducts with at least one item required, and the
        // picker dismisses itself. The listener receives the chosen products as a map: an empty
        // map clears mSelectedStationProduct, and any other map has each chosen product logged.
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((dialogFragment, map) -> {
                    Timber.i("SingleSelectDialog:%s", map.isEmpty());
                    if (map.isEmpty()) {
                        mSelectedStationProduct = null;
                    } else {
                        for (StationProduct stationProduct : map.values()) {
                            Timber.i("SingleSelectDialog:%s", stationProduct);
                        }
                    }
                })
                .show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_list;
    }

    @Override
    protected String getTitle() {
        return "配送费列表";
    }

    @Override
    protected boolean useEventBus() {
        // Opts this fragment into event-bus use, which onDeliveryChange relies on to receive
        // DeliveryChangeEvent.
        return true;
    }
}
