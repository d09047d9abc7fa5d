/*
 * Shows one paged list of offline bucket-return records inside a pull-to-refresh layout, filtered
 * by the type integer given to newInstance. Refresh resets to page 1 and load-more moves to the
 * next page, and both go through loadData. loadData replaces the adapter contents for page 1 and
 * appends for later pages. Tapping a picture in a row opens it full screen, and tapping the agree
 * control opens a dialog whose choice is sent through checkReturnBucketOffline. A successful check
 * posts an InventoryReturnBucketChangeEvent, and any instance receiving that event reloads from
 * page 1.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.BucketReturnOfflineItem;
import android.fly.com.flystation.data.result.BucketReturnOfflineListResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.activity.PhotoViewActivity;
import android.fly.com.flystation.newui.inventory.adapter.InventoryReturnBucketHistoryAdapter;
import android.fly.com.flystation.newui.inventory.dialog.InventoryReturnBucketApplyDialog;
import android.fly.com.flystation.newui.inventory.event.InventoryReturnBucketChangeEvent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryReturnBucketHistoryFragment extends BaseNewFragment {

    /**
     * Bundle key under which newInstance stores the list type and initData reads it back.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";

    /**
     * Page most recently requested: refresh sets it to 1, and each load-more raises it by one
     * before the request is sent.
     */
    private int mPageIndex = 1;
    /**
     * List type sent with every page request; it keeps its default of 0 when the fragment has no
     * arguments.
     */
    private int mType;

    private SmartRefreshLayout srlReturnBucket;
    private RecyclerView rvReturnBucket;

    private InventoryReturnBucketHistoryAdapter inventoryReturnBucketHistoryAdapter;

    /**
     * Puts the type in the arguments bundle rather than a field, so the value is still there if
     * the system re-creates the fragment.
     */
    public static InventoryReturnBucketHistoryFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        InventoryReturnBucketHistoryFragment inventoryReturnBucketHistoryFragment = new InventoryReturnBucketHistoryFragment();
        inventoryReturnBucketHistoryFragment.setArguments(args);
        return inventoryReturnBucketHistoryFragment;
    }

    /**
     * Reloads the list when a change event arrives; the null check skips the reload if the event
     * comes before initViews has bound the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckReceive(InventoryReturnBucketChangeEvent event) {
        if (srlReturnBucket != null) {
            srlReturnBucket.autoRefresh();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_return_bucket_history;
    }


    protected void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    protected void initViews(View rootView) {
        srlReturnBucket = findViewById(R.id.srlReturnBucket);
        rvReturnBucket = findViewById(R.id.rvReturnBucket);
        // Both callbacks funnel into loadData with a page number, so the page-1 check inside
        // loadData decides between replacing the list and appending to it.
        srlReturnBucket.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex += 1;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        inventoryReturnBucketHistoryAdapter = new InventoryReturnBucketHistoryAdapter(isStationUser());
        inventoryReturnBucketHistoryAdapter.setEmptyView(getEmptyView());

        // Only these four child views report clicks, and the switch below handles exactly these
        // ids.
        inventoryReturnBucketHistoryAdapter.addChildClickViewIds(R.id.tvAgree,
                R.id.ivBucketPic, R.id.ivDespitePic, R.id.ivTransferAccountPic);
        // 设置子项点击事件
        inventoryReturnBucketHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BucketReturnOfflineItem item = (BucketReturnOfflineItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (view.getId()) {
                // Each picture case returns early when its relative path is empty, so no viewer
                // opens for a record without that picture. Otherwise the path is appended to a
                // fixed server prefix.
                case R.id.ivDespitePic:
                    if (StringUtils.isEmpty(item.getDepositPicUrl())) {
                        return;
                    }
                    PhotoViewActivity.start(getThis(), "https://api.app.example/" + item.getDepositPicUrl());
                    break;
                case R.id.ivBucketPic:
                    if (StringUtils.isEmpty(item.getBucketPicUrl())) {
                        return;
                    }
                    PhotoViewActivity.start(getThis(), "https://api.app.example/" + item.getBucketPicUrl());
                    break;
                case R.id.ivTransferAccountPic:
                    if (StringUtils.isEmpty(item.getPaymentPicUrl())) {
                        return;
                    }
                    PhotoViewActivity.start(getThis(), "https://api.app.example/" + item.getPaymentPicUrl());
                    break;
                // The agree control opens the review dialog instead of approving directly.
                case R.id.tvAgree:
                    showCheckDialog(item);
                    break;
            }
        });
        rvReturnBucket.setLayoutManager(new LinearLayoutManager(getContext()));
        rvReturnBucket.setAdapter(inventoryReturnBucketHistoryAdapter);
        // Starts the first load through the onRefresh callback, which begins at page 1.
        srlReturnBucket.autoRefresh();
    }

    /**
     * Shows the review dialog with the record's amount. Agreeing sends result 1 and disagreeing
     * sends result 2 for the record's order number.
     */
    private void showCheckDialog(BucketReturnOfflineItem item) {
        InventoryReturnBucketApplyDialog.newInstance(item.getAmount()).setOnFreeDrinkApplyDialogListener(new InventoryReturnBucketApplyDialog.OnFreeDrinkApplyDialogListener() {
            @Override
            public void onAgree(InventoryReturnBucketApplyDialog dialog, Bitmap bitmap) {
                checkReturnBucketOffline(item.getOrderNum(), 1);
            }

            @Override
            public void onDisagree(InventoryReturnBucketApplyDialog dialog) {
                checkReturnBucketOffline(item.getOrderNum(), 2);
            }
        }).show(getParentFragmentManager(), "InventoryReturnBucketApplyDialog");
    }

    private void checkReturnBucketOffline(String orderNum, int result) {
        // The subscription is handed to addDisposable, like every other request this fragment
        // makes.
        InventoryModel.getInstance().checkReturnBucketOffline(orderNum, result).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(@NonNull String s) {
                try {
                    // On success it shows a toast, posts the change event so other subscribed
                    // lists reload, and reloads this list from page 1. A not-logged-in reply goes
                    // to noLoginCheck, any other failure shows the server message, and unparseable
                    // text shows the network-failure toast.
                    CommonResult commonResult = JSON.parseObject(s, CommonResult.class);
                    if (commonResult.isSuccess()) {
                        showShort("审核成功");
                        EventBus.getDefault().post(new InventoryReturnBucketChangeEvent());
                        srlReturnBucket.autoRefresh();
                    } else {
                        if (commonResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(commonResult.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }

    /**
     * The pageIndex parameter is captured for this request, so the callbacks use it rather than
     * mPageIndex, which a later refresh or load-more may already have changed.
     */
    private void loadData(int pageIndex) {
        InventoryModel.getInstance().getReturnBucketOffline(mType, pageIndex).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onFinish() {
                // Stops the indicator that started this request: the refresh spinner for page 1,
                // the load-more footer for later pages.
                if (pageIndex == 1) {
                    srlReturnBucket.finishRefresh();
                } else {
                    srlReturnBucket.finishLoadMore();
                }
            }

            @Override
            public void onNext(@NonNull String json) {
                try {
                    BucketReturnOfflineListResult listResult =
                            JSON.parseObject(json, BucketReturnOfflineListResult.class);
                    if (listResult.isSuccess()) {
                        if (pageIndex == 1) {
                            // Page 1 replaces the whole list, so a refresh drops every row loaded
                            // from later pages.
                            inventoryReturnBucketHistoryAdapter.setNewInstance(listResult.getData());
                            // 如果没有更多数据了，则禁用上拉加载功能。
                            if (listResult.isLastPage()) {
                                srlReturnBucket.finishRefreshWithNoMoreData();
                            }
                        } else {
                            // 没有更多数据了
                            if (listResult.isLastPage()) {
                                // The last page is still appended before the footer switches to
                                // no-more-data. The return keeps the general append below from
                                // adding the same rows a second time.
                                inventoryReturnBucketHistoryAdapter.addData(listResult.getData());
                                srlReturnBucket.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            inventoryReturnBucketHistoryAdapter.addData(listResult.getData());
                        }
                    } else {
                        // A not-logged-in reply goes to noLoginCheck; any other failure shows the
                        // result text from the response.
                        if (listResult.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(listResult.getResult());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

}
