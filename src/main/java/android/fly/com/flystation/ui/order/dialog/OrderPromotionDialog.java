/*
 * Shows an optional message above a paged, pull-to-refresh list of ticket packages fetched from
 * StationModel. One listener receives confirm, cancel and taps on a package. initView wires the
 * buttons and the list, then calls autoRefresh, which fires onRefresh and loads page 1. The
 * refresh and load-more handlers share mPageIndex: refresh resets it to 1 and load-more increments
 * it. loadList uses the page number to decide whether a response replaces the adapter data or is
 * appended to it.
 */
package android.fly.com.flystation.ui.order.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.TicketPackageListItem;
import android.fly.com.flystation.data.result.TicketPackageListResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.ui.proxy.adapter.ProxyOrderFaceToFaceGoodsAdapter;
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
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class OrderPromotionDialog extends BaseDialogFragment {
    private static final String ARG_MESSAGE = "_ARG_MESSAGE_";

    private TextView tvMessage;
    private RecyclerView rvTicket;
    private Button btnCancel;
    private Button btnConfirm;
    private SmartRefreshLayout srlContent;

    private OnConfirmClickListener mOnConfirmClickListener;

    private ProxyOrderFaceToFaceGoodsAdapter proxyOrderFaceToFaceGoodsAdapter;

    private int mPageIndex = 1;

    public OrderPromotionDialog setOnConfirmClickListener(OnConfirmClickListener mOnConfirmClickListener) {
        this.mOnConfirmClickListener = mOnConfirmClickListener;
        return this;
    }

    /**
     * The message travels in the fragment's arguments Bundle, so it is kept when the fragment is
     * recreated.
     */
    public static OrderPromotionDialog newInstance(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE, message);
        OrderPromotionDialog orderPromotionDialog = new OrderPromotionDialog();
        orderPromotionDialog.setArguments(bundle);
        return orderPromotionDialog;
    }

    @Override
    protected void initView(View view) {
        tvMessage = findViewById(R.id.tvMessage);
        rvTicket = findViewById(R.id.rvTicket);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        srlContent = findViewById(R.id.srlContent);

        // Any instance built through newInstance has arguments, so this branch runs even when the
        // message itself is null.
        if (getArguments() != null) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(getArguments().getString(ARG_MESSAGE));
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        // Both buttons dismiss first and then notify, so the listener runs after the dismiss
        // request.
        btnCancel.setOnClickListener(view1 -> {
            dismiss();
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onCancelClick();
            }
        });
        btnConfirm.setOnClickListener(view12 -> {
            dismiss();
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
        });

        proxyOrderFaceToFaceGoodsAdapter = new ProxyOrderFaceToFaceGoodsAdapter();
        proxyOrderFaceToFaceGoodsAdapter.setOnItemClickListener((adapter, view13, position) -> {
            // Item taps do not dismiss; the tapped TicketPackageListItem goes to the listener.
            TicketPackageListItem item = (TicketPackageListItem) adapter.getItem(position);
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onTicketPackageClick(item);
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

        // Starts the first load through onRefresh with the refresh indicator shown.
        srlContent.autoRefresh();
    }

    /**
     * Requests one page and handles its result. The pageIndex argument, not the field, picks
     * refresh or load-more handling, so each response is matched to the page it was requested for.
     */
    private void loadList(int pageIndex) {
        StationModel.getInstance().getTicketPackageList(pageIndex, s -> {
            // An empty response returns without changing the list or finishing the refresh or
            // load-more state.
            if (StringUtils.isEmpty(s)) {
                return;
            }

            try {
                TicketPackageListResult ticketPackageListResult = JSON.parseObject(s, TicketPackageListResult.class);
                if (ticketPackageListResult.isSuccess()) {
                    if (pageIndex == 1) {
                        srlContent.finishRefresh();
                        // Page 1 replaces the adapter contents; when the server marks it as the
                        // last page, load-more is closed with no more data.
                        proxyOrderFaceToFaceGoodsAdapter.setNewInstance(ticketPackageListResult.getData());
                        if (ticketPackageListResult.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }

                        // An empty first page shows the placeholder built by getEmptyView.
                        if (CollectionUtils.isEmpty(ticketPackageListResult.getData())) {
                            proxyOrderFaceToFaceGoodsAdapter.setEmptyView(getEmptyView());
                        }
                    } else {
                        // Later pages are appended; on the last page load-more is also closed with
                        // no more data.
                        srlContent.finishLoadMore();
                        if (ticketPackageListResult.isLastPage()) {
                            proxyOrderFaceToFaceGoodsAdapter.addData(ticketPackageListResult.getData());
                            srlContent.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        proxyOrderFaceToFaceGoodsAdapter.addData(ticketPackageListResult.getData());
                    }
                } else {
                    // On an unsuccessful result the matching indicator is finished as failed and
                    // the server's result text is shown.
                    if (pageIndex == 1) {
                        srlContent.finishRefresh(false);
                    } else {
                        srlContent.finishLoadMore(false);
                    }
                    showShort(ticketPackageListResult.getResult());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure is handled the same way but shows a fixed message saying the
                // package result could not be parsed.
                if (pageIndex == 1) {
                    srlContent.finishRefresh(false);
                } else {
                    srlContent.finishLoadMore(false);
                }
                showShort("套餐结果解析失败");
            }
        });
    }

    /**
     * Inflates the shared no-data layout without a parent and sets its text and icon for an empty
     * package list.
     */
    protected View getEmptyView() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.include_no_data, null);

        TextView tvNoData = linearLayout.findViewById(R.id.tvNoData);
        tvNoData.setText("暂无套餐");

        ImageView ivNoData = linearLayout.findViewById(R.id.ivNoData);
        ivNoData.setVisibility(View.VISIBLE);
        ivNoData.setImageResource(R.mipmap.ic_recycler_no_data);
        return linearLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_promotion;
    }


    public interface OnConfirmClickListener {
        void onConfirmClick();

        void onCancelClick();

        void onTicketPackageClick(TicketPackageListItem item);
    }
}
