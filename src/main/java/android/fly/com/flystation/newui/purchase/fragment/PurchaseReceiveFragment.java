/*
 * Lists the truck-user orders for one status in a pull-to-refresh list, pages through them and
 * reacts to per-row buttons. The status comes from the fragment arguments in initData and is sent
 * with every list request. initViews wires the adapter and the refresh/load-more listener, then
 * autoRefresh triggers the first page. onRefresh and onLoadMore share mPageIndex with loadData,
 * which replaces the list for page 1 and appends for later pages. Row buttons dial the driver,
 * fetch the driver's position and open a map screen, or open the evaluation screen.
 */
package android.fly.com.flystation.newui.purchase.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.TruckUserOrderItem;
import android.fly.com.flystation.data.result.GetTruckUserPositionResult;
import android.fly.com.flystation.data.result.TruckUserOrderListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationOrderModel;
import android.fly.com.flystation.newui.purchase.PurchaseTruckerLocationActivity;
import android.fly.com.flystation.newui.purchase.adapter.PurchaseReceiveAdapter;
import android.fly.com.flystation.newui.station.StationTruckUserEvaluteActivity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class PurchaseReceiveFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the order status and initData reads it back.
     */
    private  static  final String ARG_TYPE = "_ARG_TYPE";

    /**
     * Passes the status through fragment arguments, so it is still there when the system recreates
     * the fragment.
     */
    public static PurchaseReceiveFragment newInstance(int type){
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE,type);
        PurchaseReceiveFragment fragment = new PurchaseReceiveFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private PurchaseReceiveAdapter purchaseReceiveAdapter;
    /**
     * Order status filter sent with every getTruckUserOrderList request; it stays 0 when the
     * fragment has no arguments.
     */
    private int mStatus;
    @Override
    protected int getContentViewId() {
        return  R.layout.fg_purchase_receive;
    }

    @Override
    protected void initData() {
        if (getArguments() !=null){
            mStatus = getArguments().getInt(ARG_TYPE,0);
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent =findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        purchaseReceiveAdapter = new PurchaseReceiveAdapter();
        // Only views registered here fire the child click listener below, so a new row button must
        // be added both to this list and to the switch.
        purchaseReceiveAdapter.addChildClickViewIds(R.id.ComplateButton,R.id.btnCheckTruckerLocation,R.id.CellButton);
        purchaseReceiveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The adapter holds TruckUserOrderItem rows, so the item at the clicked position is
            // cast back to that type.
            TruckUserOrderItem truckUserOrderItem = (TruckUserOrderItem) adapter.getItem(position);
            switch (view.getId()){
                case R.id.CellButton:
                    call(truckUserOrderItem.getTruckUserMobile());
                    break;
                case R.id.btnCheckTruckerLocation:
                    getTruckerLocation(truckUserOrderItem.getTruckUserID(),truckUserOrderItem.getTruckUserOrderID());
                    break;
                case R.id.ComplateButton:
                    // Only orders whose status is 1 open the evaluation screen; a tap on the
                    // complete button in any other status does nothing.
                    if(truckUserOrderItem.getStatus()==1){
                        StationTruckUserEvaluteActivity.start(getThis(),truckUserOrderItem.getStationID(),truckUserOrderItem.getTruckUserID(),truckUserOrderItem.getId());
                    }
                    break;
            }
        });
        rvContent.setAdapter(purchaseReceiveAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter is bumped before the request and is rolled back in loadData if that
                // page fails to load, so the next attempt asks for the same page again.
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, which also makes loadData replace the
                // adapter contents instead of appending to them.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // autoRefresh fires onRefresh, so the first page is requested as soon as the views are set
        // up.
        srlContent.autoRefresh();
    }

    /**
     * Asks for the driver's current position; the order id is only carried through to the location
     * screen, together with the returned latitude and longitude.
     */
    private void getTruckerLocation(int truckerId,String orderId){
        StationOrderModel.getInstance()
                .getTruckUserPosition(truckerId)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            GetTruckUserPositionResult result = JSON.parseObject(returnText, GetTruckUserPositionResult.class);
                            if (result.isSuccess()){
                                PurchaseTruckerLocationActivity.start(getThis(),result.getTruckUserPosition().getLatitude(),result.getTruckUserPosition().getLongitude(),orderId);
                            }else if (result.isNoLogin()){
                                noLoginCheck();
                            }else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed is reported to the user as no
                            // driver position being available.
                            e.printStackTrace();
                            showShort("没有司机位置");
                        }
                    }
                });
    }

    /**
     * Number of the most recently requested page, shared by the refresh listener and loadData's
     * observer; pages start at 1.
     */
    private int mPageIndex = 1;
    /**
     * pageIndex is captured per request, so the observer decides between refresh and load-more
     * from the page it asked for, not from the shared counter, which may have moved since.
     */
    private void loadData(final  int pageIndex){
        StationOrderModel.getInstance().getTruckUserOrderList(mStatus,pageIndex)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // Set only when this request returns a successful result, so onFinish can tell
                    // a failed page from a loaded one.
                    private boolean loaded;

                    @Override
                    public void onFinish() {
                        // Rolls back only a failed load-more whose page is still the current one.
                        // Example: load-more asks for page 3 and fails, so mPageIndex goes from 3
                        // back to 2; if a refresh reset it to 1 in the meantime, 1 differs from 3
                        // and nothing is changed.
                        if (!loaded && pageIndex > 1 && mPageIndex == pageIndex){
                            mPageIndex--;
                        }
                        // Page 1 belongs to the refresh gesture and later pages to load-more, so
                        // the matching indicator is stopped.
                        if (pageIndex==1){
                            srlContent.finishRefresh();
                        }else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            TruckUserOrderListResult callBackResult = JSON.parseObject(returnText, TruckUserOrderListResult.class);
                            if(callBackResult.isSuccess()){
                                loaded = true;
                                if (pageIndex==1){
                                    // On the last page the layout is marked as having no more
                                    // data, so it stops offering further pages.
                                    if (callBackResult.isLastPage()){
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    purchaseReceiveAdapter.setNewInstance(callBackResult.getData());
                                }else {
                                    if (callBackResult.isLastPage()){
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    purchaseReceiveAdapter.addData(callBackResult.getData());
                                }
                            }else {
                                // A failed result either runs the login check or shows the
                                // server's message; the page is not marked as loaded, so onFinish
                                // rolls the counter back.
                                if (callBackResult.isNoLogin()){
                                    noLoginCheck();
                                }else {
                                    showShort(callBackResult.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON is reported as a network failure and also leaves
                            // the page unloaded.
                            showNetworkFail();
                        }
                    }
                });
    }
}
