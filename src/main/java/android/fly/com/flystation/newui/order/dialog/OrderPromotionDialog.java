/*
 * Shows an optional message above a paged list of ticket packages fetched from StationModel, with
 * confirm and cancel buttons. Pull-to-refresh loads page 1 and load-more loads the next page. Both
 * go through loadList, which parses the JSON reply with fastjson and either replaces or extends
 * the adapter's list. mPageIndex is shared between these callbacks and the request observer, which
 * steps it back when a later page fails to load. Confirm and cancel dismiss the dialog before
 * notifying the listener, while tapping a package only notifies it and leaves the dialog open.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.result.TicketPackageListResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyOrderFaceToFaceGoodsAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class OrderPromotionDialog extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "_ARG_MESSAGE_";

    private TextView tvMessage;
    private RecyclerView rvTicket;
    private Button btnConfirm;
    private Button btnCancel;
    private SmartRefreshLayout srlContent;

    private OnConfirmClickListener mOnConfirmClickListener;


    /**
     * Page most recently requested, starting at 1; it is raised before each load-more and reset to
     * 1 on refresh.
     */
    private int mPageIndex = 1;

    private ProxyOrderFaceToFaceGoodsAdapter proxyOrderFaceToFaceGoodsAdapter;

    public static OrderPromotionDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        OrderPromotionDialog fragment = new OrderPromotionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderPromotionDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.mOnConfirmClickListener = onConfirmClickListener;

        return this;
    }


    @Override
    protected void initView(View view) {

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        rvTicket = (RecyclerView) findViewById(R.id.rvTicket);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);


        // newInstance always sets arguments, so when the dialog comes from there the message view
        // is shown even if the message passed in was null.
        if (this.getArguments() != null) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(this.getArguments().getString(ARG_MESSAGE));
        } else {
            tvMessage.setVisibility(View.GONE);
        }


        btnCancel.setOnClickListener(v -> {
            // Dismissal comes before the callback and happens even when no listener is set.
            dismiss();

            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onCancelClick();
            }
        });

        btnConfirm.setOnClickListener(v -> {
            dismiss();

            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });

        proxyOrderFaceToFaceGoodsAdapter = new ProxyOrderFaceToFaceGoodsAdapter();

        proxyOrderFaceToFaceGoodsAdapter.setOnItemClickListener((adapter, view1, position) -> {

            // The item is looked up in the adapter by position, and the dialog stays open after
            // this callback.
            TicketPackageListItem ticketPackageListItem = (TicketPackageListItem) adapter.getItem(position);

            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onTicketPackageClick(ticketPackageListItem);
            }

        });

        rvTicket.setLayoutManager(new LinearLayoutManager(getContext()));

        rvTicket.setAdapter(proxyOrderFaceToFaceGoodsAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                mPageIndex++;
                loadList(mPageIndex);

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Starts the first load by triggering the refresh callback, which requests page 1.
        srlContent.autoRefresh();

    }

    /**
     * Each call builds a new observer whose loaded flag records whether this page's reply parsed
     * and reported success.
     */
    private void loadList(final int pageIndex) {

        StationModel.getInstance().getTicketPackageList(pageIndex).subscribe(new ToastObserver<String>() {
            private boolean loaded;

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onFinish() {
                // Rolls the page counter back after a failed load-more so the next attempt asks
                // for the same page: if page 3 fails, mPageIndex returns to 2 and the next
                // load-more requests 3 again. The mPageIndex check skips the rollback when a
                // refresh or another load has moved the counter since this request began.
                if (!loaded && pageIndex > 1 && mPageIndex == pageIndex) {
                    mPageIndex = pageIndex - 1;
                }
            }

            @Override
            public void onNext(String s) {

                try {
                    // A fastjson parse error lands in the catch below, which finishes the active
                    // indicator as failed and shows a toast.
                    TicketPackageListResult ticketPackageListResult = JSON.parseObject(s, TicketPackageListResult.class);
                    if (ticketPackageListResult.isSuccess()) {
                        loaded = true;

                        if (pageIndex == 1) {

                            srlContent.finishRefresh();

                            // Page 1 replaces the whole list, so a refresh drops any pages
                            // appended earlier.
                            proxyOrderFaceToFaceGoodsAdapter.setNewInstance(ticketPackageListResult.getData());

                            if (ticketPackageListResult.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // An empty first page gets the no-data view from getEmptyView.
                            if (CollectionUtils.isEmpty(ticketPackageListResult.getData())) {
                                proxyOrderFaceToFaceGoodsAdapter.setEmptyView(getEmptyView());
                            }


                        } else {

                            // For later pages the load-more indicator is ended before the items
                            // are appended.
                            srlContent.finishLoadMore();
                            // When the server says this is the last page, its items are
                            // appended and no further load-more is offered.
                            if (ticketPackageListResult.isLastPage()) {
                                proxyOrderFaceToFaceGoodsAdapter.addData(ticketPackageListResult.getData());
                                srlContent.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            proxyOrderFaceToFaceGoodsAdapter.addData(ticketPackageListResult.getData());
                        }

                    } else {

                        // On a failed result the refresh or load-more indicator is finished as
                        // unsuccessful.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh(false);
                        } else {
                            srlContent.finishLoadMore(false);
                        }
                        // The toast shows the server's result text.
                        showShort(ticketPackageListResult.getResult());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageIndex == 1) {
                        srlContent.finishRefresh(false);
                    } else {
                        srlContent.finishLoadMore(false);
                    }
                    showShort("套餐结果解析失败");
                }


            }

        });

    }


    /**
     * Inflates the shared no-data layout with no parent and fills in the empty-package text and
     * icon; each call builds a new view.
     */
    protected View getEmptyView() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.include_no_data, null);

        TextView tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        tvNoData.setText("暂无套餐");

        ImageView ivNoData = (ImageView) view.findViewById(R.id.ivNoData);
        ivNoData.setVisibility(View.VISIBLE);
        ivNoData.setImageResource(R.mipmap.ic_recycler_no_data);

        return view;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_promotion;
    }


    /**
     * Callbacks for the dialog's three actions; each is optional, since every call site checks for
     * a null listener.
     */
    public interface OnConfirmClickListener {

        void onConfirmClick();

        void onTicketPackageClick(TicketPackageListItem item);

        void onCancelClick();
    }


}
