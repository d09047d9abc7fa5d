/*
 * Binds order rows in a RecyclerView list, drawing each order in one of two layouts chosen by a
 * flag saved through SPHelper. convert sends every bind to displayNew or displayOld, which set
 * text and visibility from the Order, the current RowUser's role and station flags, and the
 * station worker list. Both layouts share helpers for the pay label, owed buckets, delivery fee
 * and role checks. Several binds start network requests or disk reads whose replies update the row
 * later, and most of these compare a view tag with the bound order so a recycled row ignores stale
 * replies. setUser, setStationWorkers and switchOrder replace shared state and rebind every row.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.OrderDeliveryFee;
import android.fly.com.flystation.data.OrderMemberTaskTypes;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.result.MemberAddressMarkResult;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.data.result.OrderMemberRelationshipResult;
import android.fly.com.flystation.data.result.OrderMemberTaskTypesResult;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.order.OrderUtils;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.ToastAction;
import com.peldevo.core.executor.AppExecutors;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.util.TimeUtilsHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> implements ToastAction {
    /**
     * Only checked for emptiness: null or empty hides both in-station switch buttons and, in the
     * old layout, the cross-station switch. Replaced through setStationWorkers.
     */
    private List<StationWorker> stationWorkerArr;
    /**
     * Account whose role, id and station flags drive most visibility rules. A null user makes the
     * role and station checks false and getUserId return 0. The scan-code paths, and
     * displayGiftCertificate for status 3, read it without a null check, so binding them needs a
     * non-null user.
     */
    private RowUser user;
    /**
     * Read from the saved preference when the adapter is created; true selects the new layout.
     */
    private boolean showNew = SPHelper.showNewOrder();
    /**
     * Set only by getMemberOrderTaskTypes on a successful reply and stays null until then.
     */
    private List<OrderMemberTaskTypes> mOrderMemberTaskTypes;

    public OrderAdapter(RowUser user, List<StationWorker> stationWorkerArr) {
        // Every row inflates item_recycler_order, which holds both layouts; convert hides one of
        // them.
        super(R.layout.item_recycler_order);
        this.user = user;
        this.stationWorkerArr = stationWorkerArr;
    }

    public void setStationWorkers(List<StationWorker> stationWorkerArr) {
        this.stationWorkerArr = stationWorkerArr;
        // The whole list is rebound because the switch-button rules of any row depend on this
        // list.
        notifyDataSetChanged();
    }

    public void setUser(RowUser user) {
        this.user = user;
        // Role, id and station flags feed nearly every visibility rule, so all rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Order order) {
        // Exactly one of the two containers is visible; the hidden one keeps whatever an earlier
        // bind wrote into it.
        baseViewHolder
                .setGone(R.id.llNewOrder, !showNew)
                .setGone(R.id.llOldOrder, showNew);

        if (showNew) {
            displayNew(baseViewHolder, order);
        } else {
            displayOld(baseViewHolder, order);
        }
    }

    public void switchOrder(boolean showNew) {
        this.showNew = showNew;
        // Saving before the rebind lets a later adapter read the same choice back through
        // SPHelper.showNewOrder.
        SPHelper.saveShowNewOrder(showNew);
        notifyDataSetChanged();
    }

    /**
     * Fills the new layout in a fixed order: header and payment, member and address, times and
     * ticket counts, goods, then the sections that may finish later (scan codes, remarks, gift
     * buttons) and the delivery-fee views.
     */
    private void displayNew(BaseViewHolder viewHolder, Order rowValues) {
        String assignTime = rowValues.getAssignTime();
        // Shows the assign time as a span relative to now, not as the raw time string.
        viewHolder.setText(R.id.tvAssignTimeNew, TimeUtils.getFriendlyTimeSpanByNow(assignTime));
        viewHolder.setText(R.id.tvOrderNumNew, rowValues.getId() + "  网格：" + rowValues.getStationGridID());

        String payText = cratePayKindNew(rowValues);
        viewHolder.setText(R.id.tvPayKindNew, payText);
        // The label decides the style: both texts containing 已支付 get the success color and border,
        // while 到付 and 兑换码支付 get the danger style.
        viewHolder.setTextColor(R.id.tvPayKindNew, ContextCompat.getColor(getContext(), payText.contains("已支付") ? R.color.txtSuccess : R.color.txtDanger));
        viewHolder.setBackgroundResource(R.id.tvPayKindNew, payText.contains("已支付") ? R.drawable.bg_solid_white_stock_success_r_2 : R.drawable.bg_solid_white_stock_danger_r_2);
        // Enabled only within seven days of the assign time; see canPay for the arithmetic.
        viewHolder.setEnabled(R.id.btnPayNew, canPay(assignTime));
        String payKind = rowValues.getPayKind();
        int payStatus = rowValues.getPayStatus();
        int status = rowValues.getStatus();

        // The no-grid hint appears only when the station uses grids, the order is status 1 and its
        // grid ID is 0; in every other case it is hidden.
        if (isGrid() && status == 1) {
            viewHolder.setGone(R.id.tvNoGridNew, rowValues.getStationGridID() != 0);
        } else {
            viewHolder.setGone(R.id.tvNoGridNew, true);
        }
        boolean showConfirmByCheckBox = rowValues.getIsStationCollectionCodeSetAmount() == 1;
        // Shown only for 到付 orders not in status 1, with IsStationCollectionCodeSetAmount 1 and
        // pay status 0. Example: 到付, status 2, flag 1, pay status 0 shows the button; the same
        // order with pay status 1 hides it.
        viewHolder.setGone(R.id.btnPayNew, !(StringUtils.equals(payKind, "到付") && status != 1 && showConfirmByCheckBox && payStatus == 0));

        // The phone number is masked here, while the old layout prints it in full.
        viewHolder.setText(R.id.tvMemberInfoNew, rowValues.getMemberName() + " " + MobileUtils.hidePhoneNumber(rowValues.getMemberMobile()));
        viewHolder.setText(R.id.tvMemberAddressNew, rowValues.getProvince() + rowValues.getCity() + rowValues.getDistrict());
        viewHolder.setText(R.id.tvMemberAddressDetailsNew, rowValues.getDistrict() + " " + rowValues.getAddress());
        // A negative count reads as owed, a positive one as to be returned, and zero gives a fixed
        // no-record text.
        viewHolder.setText(R.id.tvOweBucketNew, createOweTextNew(rowValues.getMemberBucketNum(), "桶"));
        String memberAddressMark2 = rowValues.getMemberAddressMark2();
        viewHolder.setText(R.id.tvMemberAddressRemarkNew, StringUtils.isEmpty(memberAddressMark2) ? "点击写备注" : memberAddressMark2);
        // The owed-bucket row shows only when IsMemberPailLog is 1.
        viewHolder.setGone(R.id.llOweBucketNew, rowValues.getIsMemberPailLog() != 1);

        int isBucketImpawnRefund = rowValues.getIsBucketImpawnRefund();
        // Status 2 with IsBucketImpawnRefund 1 or 2 shows a text pointing to the related bucket
        // order; every other combination hides it.
        if (status == 2 && isBucketImpawnRefund != 0) {
            viewHolder.setGone(R.id.tvMortgageOrderNew, false);
            if (isBucketImpawnRefund == 1) {
                viewHolder.setText(R.id.tvMortgageOrderNew, "点击查看押桶订单");
            } else if (isBucketImpawnRefund == 2) {
                viewHolder.setText(R.id.tvMortgageOrderNew, "点击查看退桶订单");
            } else
                viewHolder.setGone(R.id.tvMortgageOrderNew, true);
        } else
            viewHolder.setGone(R.id.tvMortgageOrderNew, true);

        viewHolder.setText(R.id.tvStartTimeNew, rowValues.getStartTime());
        viewHolder.setGone(R.id.llStartTimeNew, StringUtils.isEmpty(rowValues.getStartTime()));
        viewHolder.setText(R.id.tvAppointmentTimeNew, rowValues.getAppointmentTime());
        // Status 3 labels HaveTime as time taken, other statuses as time left; the number is the
        // same field either way.
        viewHolder.setText(R.id.tvHaveTimeNew, (status == 3 ? "配送耗时:" : "剩余时间:") + rowValues.getHaveTime() + "分钟");
        viewHolder.setText(R.id.tvTicketInfoNew, createTicketInfoNew(rowValues));

        int timelinessKind = rowValues.getTimelinessKind();
        // Timeliness kind 0 uses the vip icon, 2 the free icon, and every other value the normal
        // icon.
        if (timelinessKind == 0) {
            viewHolder.setImageResource(R.id.ivOrderKindNew, R.mipmap.ic_order_kind_vip);
        } else if (timelinessKind == 2) {
            viewHolder.setImageResource(R.id.ivOrderKindNew, R.mipmap.ic_order_kind_free);
        } else {
            viewHolder.setImageResource(R.id.ivOrderKindNew, R.mipmap.ic_order_kind_normal);
        }

        String source = rowValues.getSource();
        // Hidden when the source equals either listed string and shown for all other values,
        // including null.
        viewHolder.setGone(R.id.llOrderSourceNew, StringUtils.equals(source, "微信") || StringUtils.equals(source, "微信小程序"));
        viewHolder.setText(R.id.tvOrderSourceNew, source);

        viewHolder.setText(R.id.tvGoodsListNew, createGoodsListNew(rowValues));
        String stationWorkerName = rowValues.getStationWorkerName();
        viewHolder.setGone(R.id.llStationWorkerNameNew, StringUtils.isEmpty(stationWorkerName));
        viewHolder.setText(R.id.tvStationWorkerNameNew, StringUtils.isEmpty(stationWorkerName) ? "未指定" : stationWorkerName);
        viewHolder.setGone(R.id.llCustomRequireNew, StringUtils.isEmpty(rowValues.getInfo()));
        viewHolder.setText(R.id.tvCustomRequireNew, StringUtils.isEmpty(rowValues.getInfo()) ? "--" : rowValues.getInfo());
        viewHolder.setGone(R.id.llOrderRemarkNew, StringUtils.isEmpty(rowValues.getMark()));
        viewHolder.setText(R.id.tvOrderRemarkNew, !StringUtils.isEmpty(rowValues.getMark()) ? rowValues.getMark() : "--");
        int isMemberOrderRushing = rowValues.getIsMemberOrderRushing();
        // The rushing row shows only for status 2 with IsMemberOrderRushing 1.
        viewHolder.setGone(R.id.llOrderRushingNew, status != 2 || isMemberOrderRushing != 1);
        viewHolder.setText(R.id.tvTotalAmountNew, "¥" + rowValues.getTotalAmount());
        viewHolder.setText(R.id.tvGoodsTotalCountNew, rowValues.getTotalCount() + rowValues.getUnit());

        // displayScanCodeNew throws on malformed OrderArr. Here that hides the scan section.
        try {
            displayScanCodeNew(viewHolder, rowValues);
        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.setGone(R.id.llScanSourceCodeTitleNew, true);
        }
        // Each of these three may change its button after this method returns, once its reply
        // arrives.
        displayMemberRelationship(rowValues, viewHolder.getView(R.id.btnGiftNew));
        displayOperationNew(rowValues, viewHolder);
        displayGiftCertificate(rowValues, viewHolder.getView(R.id.btnGiftCertificateNew));

        // Depends only on the station's delivery-fee flag, the user's role and the order's fee
        // record; see showEditFloor.
        boolean showEditFloor = showEditFloor(rowValues.getDeliveryFee());
        Timber.i("showEditFloor: " + showEditFloor);
        viewHolder.setGone(R.id.tvEditFloorNew, !showEditFloor);

        boolean showFeePrice = showFeePrice(rowValues.getDeliveryFee());
        String feePriceText = createFeePrice(rowValues.getDeliveryFee());
        viewHolder.setGone(R.id.tvFeePriceDescNew, !showFeePrice);
        viewHolder.setGone(R.id.tvFeePriceNew, !showFeePrice);
        viewHolder.setText(R.id.tvFeePriceNew, "¥" + feePriceText);

        // Address-code binding is offered only for status 3 orders that carry a non-zero member
        // address ID.
        viewHolder.setGone(R.id.btnBindAddressCodeNew, rowValues.getMemberAddressID() == 0 || status != 3);
    }

    /**
     * Returns "0" when the order has no fee record; both layouts show the text only when
     * showFeePrice is true.
     */
    private String createFeePrice(OrderDeliveryFee deliveryFee) {
        if (deliveryFee == null)
            return "0";
        return deliveryFee.getTotalAmount() + "";
    }

    /**
     * Offered only at stations with delivery fees and never to the StationUser role. For any other
     * user it shows when the order has no fee record or its operate type is anything but 3.
     */
    private boolean showEditFloor(OrderDeliveryFee deliveryFee) {
        if (isDeliveryFee()) {
            if (isStationUser()) {
                return false;
            } else {
                if (deliveryFee == null)
                    return true;
                else return deliveryFee.getOperateType() != 3;
            }
        }
        return false;
    }

    /**
     * True only at delivery-fee stations for an order whose fee record exists with a total above
     * zero, so a zero total also hides the fee.
     */
    private boolean showFeePrice(OrderDeliveryFee deliveryFee) {
        if (isDeliveryFee()) {
            if (deliveryFee == null)
                return false;
            return deliveryFee.getTotalAmount() > 0.0f;
        }
        return false;
    }

    private String createTicketInfoNew(Order rowValues) {
        // Example: 2 coupons, 5 water tickets and 0 vouchers give the three counts in that order,
        // separated by spaces.
        return "优惠券:" + rowValues.getHaveCouponCount() + "张   水票:" + rowValues.getHaveTicketCount() + "张   兑换券:" + rowValues.getHaveCouponStationCount() + "张";
    }

    private String createOweTextNew(int memberBucketNum, String bucket) {
        // The sign picks the word and Math.abs drops it from the number: -2 gives 欠2桶, 3 gives
        // 还3桶, 0 gives 无欠桶信息.
        if (memberBucketNum < 0)
            return "欠" + Math.abs(memberBucketNum) + bucket;
        else if (memberBucketNum > 0)
            return "还" + Math.abs(memberBucketNum) + bucket;
        else
            return "无欠桶信息";
    }

    /**
     * Sets the action buttons by status: 1 shows accept and return; 2 shows return, more and
     * complete; every other status shows bucket operation and account book. The role rules later
     * in the method may then hide or disable the return and switch buttons, so they must run after
     * this table.
     */
    private void displayOperationNew(Order rowValues, BaseViewHolder viewHolder) {
        int status = rowValues.getStatus();

        viewHolder.setGone(R.id.ivOrderCallNew, status == 3);
        if (status == 1) {
            viewHolder.setGone(R.id.btnAcceptNew, false);
            viewHolder.setGone(R.id.btnReturnOrderNew, false);
            viewHolder.setGone(R.id.btnOperateBucketNew, true);
            viewHolder.setGone(R.id.btnAccountBookNew, true);
            viewHolder.setGone(R.id.ivOrderMoreNew, true);
            viewHolder.setGone(R.id.btnCompleteNew, true);
        } else if (status == 2) {
            viewHolder.setGone(R.id.btnAcceptNew, true);
            viewHolder.setGone(R.id.btnReturnOrderNew, false);
            viewHolder.setGone(R.id.btnOperateBucketNew, true);
            viewHolder.setGone(R.id.btnAccountBookNew, true);
            viewHolder.setGone(R.id.ivOrderMoreNew, false);
            viewHolder.setGone(R.id.btnCompleteNew, false);
        } else {
            viewHolder.setGone(R.id.btnAcceptNew, true);
            viewHolder.setGone(R.id.btnReturnOrderNew, true);
            viewHolder.setGone(R.id.btnOperateBucketNew, false);
            viewHolder.setGone(R.id.btnAccountBookNew, false);
            viewHolder.setGone(R.id.ivOrderMoreNew, true);
            viewHolder.setGone(R.id.btnCompleteNew, true);
        }

        // The customer-requested return shows only for status 2 orders with IsMemberReturnOrder 1.
        viewHolder.setGone(R.id.btnReturnOrderByCustomNew, status != 2 || rowValues.getIsMemberReturnOrder() != 1);

        boolean isWashOrder = OrderUtils.isWashOrder(rowValues);
        viewHolder.setText(R.id.tvMineRemarkTitleNew, isWashOrder ? "洗机详情:" : "我的备注:");
        // Remarks are fetched only for status 2 and 3, once per bind. The reply arrives later and
        // writes into the given holder only while it is still bound to this order.
        viewHolder.itemView.setTag(R.id.llMineRemarkNew, rowValues);
        if (status == 2 || status == 3) {
            OrderModel.getInstance().getMemberOrderRemarks(rowValues.getId())
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String returnText) {
                            if (viewHolder.itemView.getTag(R.id.llMineRemarkNew) != rowValues) return;
                            try {
                                MemberOrderRemarksResult result = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                                if (result.isSuccess()) {
                                    if (result.getData() != null && !StringUtils.isEmpty(result.getData().getMark())) {
                                        viewHolder.setGone(R.id.llMineRemarkNew, false);
                                        // Wash orders show a fixed prompt instead of the remark
                                        // text whenever a remark exists.
                                        if (isWashOrder) {
                                            viewHolder.setText(R.id.tvMineRemarkNew, "点击查看洗机服务图片");
                                        } else {
                                            viewHolder.setText(R.id.tvMineRemarkNew, result.getData().getMark());
                                        }
                                    } else {
                                        // Clearing the text keeps a recycled holder from showing a
                                        // remark that belongs to another order.
                                        viewHolder.setText(R.id.tvMineRemarkNew, "");
                                        viewHolder.setGone(R.id.llMineRemarkNew, true);
                                    }
                                } else {
                                    viewHolder.setGone(R.id.llMineRemarkNew, true);
                                }
                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                                viewHolder.setGone(R.id.llMineRemarkNew, true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (viewHolder.itemView.getTag(R.id.llMineRemarkNew) != rowValues) return;
                            // A failed request hides the remark row, again only while the holder
                            // still shows this order.
                            viewHolder.setGone(R.id.llMineRemarkNew, true);
                        }
                    });
        } else {
            viewHolder.setGone(R.id.llMineRemarkNew, true);
        }

        // For status 1 and 2, StationUser can always use return. A StationWorker can use it only
        // on an order assigned to them, temporary or regular, and sees it only when the station's
        // StationWorkerOrderBack is 1. Other roles keep the setting from the status table.
        if (status == 1 || status == 2) {
            if (isStationUser()) {
                viewHolder.setEnabled(R.id.btnReturnOrderNew, true);
            } else {
                boolean yourOrder = rowValues.getStationWorkerTempID() == getUserId() || rowValues.getStationWorkerID() == getUserId();
                if (isStationWorker()) {
                    viewHolder.setEnabled(R.id.btnReturnOrderNew, yourOrder);
                    viewHolder.setGone(R.id.btnReturnOrderNew, user.getRowStation().getStationWorkerOrderBack() != 1);
                }
            }
        }

        // Hidden outside status 1 and 2 or with no workers. Otherwise StationUser always sees it,
        // a StationWorker sees it only on their own order, and other roles never see it.
        if ((status != 1 && status != 2) || CollectionUtils.isEmpty(stationWorkerArr)) {
            viewHolder.setGone(R.id.btnSwitchOrderInStationNew, true);
        } else {
            if (isStationUser()) {
                viewHolder.setGone(R.id.btnSwitchOrderInStationNew, false);
            } else {
                boolean yourOrder = isYourOrder(rowValues);
                viewHolder.setGone(R.id.btnSwitchOrderInStationNew, !isStationWorker() || !yourOrder);
            }
        }
    }

    private boolean isYourOrder(Order order) {
        // Matches either the temporary or the regular worker ID against the current user's ID.
        return order.getStationWorkerTempID() == getUserId() || order.getStationWorkerID() == getUserId();
    }

    /**
     * Maps kind and status to the card label: 兑换码 gives 兑换码支付; 到付 with pay status 1 gives 到付已支付;
     * unpaid 到付 gives 到付; any other kind, including null, gives 已支付. Callers style the label by
     * whether it contains 已支付.
     */
    private String cratePayKindNew(Order rowValues) {
        String payKind = rowValues.getPayKind();
        int payStatus = rowValues.getPayStatus();
        if (StringUtils.equals(payKind, "兑换码")) {
            return "兑换码支付";
        }
        if (payStatus == 1 && StringUtils.equals(payKind, "到付")) {
            return StringUtils.equals(payKind, "到付") ? "到付已支付" : "已支付";
        }
        return StringUtils.equals(payKind, "到付") ? "到付" : "已支付";
    }

    /**
     * Builds one line per OrderArr entry, the name in the dark color, then two spaces, ¥ and the
     * price in orange, with a newline only between entries. Malformed JSON or an entry without a
     * name or price returns null rather than partial text.
     */
    private SpannableStringBuilder createGoodsListNew(Order rowValues) {
        MyColorString orderList = new MyColorString();
        try {
            JSONArray array = new JSONArray(rowValues.getOrderArr());
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    orderList.append("\n");
                }
                JSONObject jsonObject = array.getJSONObject(i);
                orderList.append(jsonObject.getString("GoodsName"), ContextCompat.getColor(getContext(), R.color.txtMainDark));
                orderList.append("  ¥" + jsonObject.getString("GoodsPrice"), ContextCompat.getColor(getContext(), R.color.txtOrange));
            }
            return orderList.getString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Throws JSONException before touching any view when OrderArr is not a JSON array or an entry
     * lacks a readable Quantity, so the caller can hide the whole section.
     */
    private void displayScanCodeNew(BaseViewHolder viewHolder, Order rowValues) throws JSONException {
        JSONArray array = new JSONArray(rowValues.getOrderArr());
        int totalCount = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // Each pass adds to totalCount, so after the loop it holds the Quantity of all
            // OrderArr entries. Example: quantities 2 then 3 give 5.
            totalCount += jsonObject.getInt("Quantity");
        }
        RecyclerView rvSourceCode = viewHolder.getView(R.id.rvSourceCodeNew);
        rvSourceCode.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // A fresh child adapter is made on every bind, so scan rows never carry over from the
        // order a recycled holder showed before.
        OrderSourceCodeScanAdapter adapter = new OrderSourceCodeScanAdapter(null);
        adapter.addChildClickViewIds(R.id.ivDelete);
        // Deleting removes the code from the database on the disk thread, then on the main thread
        // drops it from the child list and rebinds the whole order list, which reruns this method
        // and rereads the remaining codes.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view.getId() == R.id.ivDelete) {
                AppExecutors.getInstance().diskIO().execute(() -> {
                    OrderSourceCodeScanEntity entity = adapter.getItem(position);
                    AppDatabase.getInstance().orderSourceCodeScanDao().delete(entity);
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        adapter.remove(entity);
                        notifyDataSetChanged();
                    });
                });
            }
        });
        rvSourceCode.setAdapter(adapter);
        RowStation rowStation = user.getRowStation();
        // Scanning applies only when GoodsID is below 10, the order is status 2 with timeliness
        // kind 0, and the station exists with stock control 1. Otherwise the section is hidden and
        // no database read runs.
        if (rowValues.getGoodsID() < 10 && rowValues.getStatus() == 2 && rowStation != null && rowValues.getTimelinessKind() == 0 && rowStation.getIsStockControl() == 1) {
            int finalTotalCount = totalCount;
            // The read runs on the disk executor and the result is applied on the main thread,
            // where views may be changed.
            AppExecutors.getInstance().diskIO().execute(() -> {
                List<OrderSourceCodeScanEntity> entities = AppDatabase.getInstance().orderSourceCodeScanDao().findByOrderId(rowValues.getId() + "");
                AppExecutors.getInstance().mainThread().execute(() -> {
                    // With no codes the child list shows the include_no_source_code placeholder.
                    if (CollectionUtils.isEmpty(entities)) {
                        adapter.setEmptyView(R.layout.include_no_source_code);
                    }
                    adapter.setNewInstance(entities);
                    int size = CollectionUtils.size(entities);
                    // Compares the number of scanned codes with the summed Quantity. Example:
                    // total 5 with 3 codes shows 还差2桶 in the danger color; 5 codes shows 已扫入全部 in
                    // green.
                    if (finalTotalCount == size) {
                        viewHolder.setText(R.id.tvScanInfoNew, "已扫入全部");
                        viewHolder.setTextColor(R.id.tvScanInfoNew, ContextCompat.getColor(getContext(), R.color.txtGreen));
                    } else {
                        viewHolder.setTextColor(R.id.tvScanInfoNew, ContextCompat.getColor(getContext(), R.color.txtDanger));
                        viewHolder.setText(R.id.tvScanInfoNew, "还差" + (finalTotalCount - size) + "桶");
                    }
                });
            });
            // The title becomes visible at once, before the database reply fills the list and the
            // count text.
            viewHolder.setGone(R.id.llScanSourceCodeTitleNew, false);
        } else {
            viewHolder.setGone(R.id.llScanSourceCodeTitleNew, true);
        }
    }

    /**
     * Fills the old layout from the same fields as displayNew in another arrangement, adds the
     * grid badge and the cross-station switch, and ends with the address-code and delivery-fee
     * rules, which override earlier settings for those views.
     */
    private void displayOld(BaseViewHolder holder, Order rowValues) {
        int status = rowValues.getStatus();

        displayMemberRelationship(rowValues, holder.getView(R.id.btnGift));
        displayGiftCertificate(rowValues, holder.getView(R.id.btnGiftCertificate));

        String assignTime = rowValues.getAssignTime();
        // With grids on and status 1, grid ID 0 shows 公海订单 on a danger background and any other ID
        // shows the number on white; otherwise the grid row and divider are hidden and the text
        // cleared.
        if (isGrid() && status == 1) {
            holder.setGone(R.id.llGrid, false)
                    .setGone(R.id.vGrid, false);
            boolean self = rowValues.getStationGridID() == 0;
            if (self) {
                holder.setTextColor(R.id.tvGridID, ContextCompat.getColor(getContext(), R.color.txtWhite))
                        .setBackgroundResource(R.id.tvGridID, R.drawable.bg_solid_danger_r_2)
                        .setText(R.id.tvGridID, "公海订单");
            } else {
                holder.setBackgroundResource(R.id.tvGridID, R.color.white)
                        .setTextColor(R.id.tvGridID, ContextCompat.getColor(getContext(), R.color.txtPrimary))
                        .setText(R.id.tvGridID, rowValues.getStationGridID() + "");
            }
        } else {
            holder.setText(R.id.tvGridID, "")
                    .setGone(R.id.llGrid, true)
                    .setGone(R.id.vGrid, true);
        }
        holder.setText(R.id.tvCellAssignTime, assignTime);
        holder.setText(R.id.tvCellOrderNum, rowValues.getOrderNum());
        holder.setText(R.id.tvCellPayKind, cratePayKindNew(rowValues));
        holder.setEnabled(R.id.btnPay, canPay(assignTime));
        boolean showConfirmByCheckBox = rowValues.getIsStationCollectionCodeSetAmount() == 1;
        // Same pay-button rule as the new layout, but equals is called on getPayKind directly, so
        // this path expects a non-null pay kind.
        holder.setGone(R.id.btnPay,
                !(rowValues.getPayKind().equals("到付") && status != 1
                        && showConfirmByCheckBox && rowValues.getPayStatus() == 0));

        holder.setText(R.id.tvCellMemberName, rowValues.getMemberName() + " " + rowValues.getMemberMobile());
        holder.setText(R.id.tvCellMemberAddress, rowValues.getProvince() + rowValues.getCity() + rowValues.getDistrict() + rowValues.getAddress());
        holder.setText(R.id.tvCellOweText, createOweTextNew(rowValues.getMemberBucketNum(), "桶"));
        // Both branches set the same title; only the body falls back to the write-remark prompt.
        if (!StringUtils.isEmpty(rowValues.getMemberAddressMark2())) {
            holder.setText(R.id.tvCellMark2Title, "其他信息:");
            holder.setText(R.id.tvCellMark2, rowValues.getMemberAddressMark2());
        } else {
            holder.setText(R.id.tvCellMark2Title, "其他信息:");
            holder.setText(R.id.tvCellMark2, "点击写备注");
        }
        holder.setGone(R.id.llCellOweTextLinearLayout, rowValues.getIsMemberPailLog() != 1);
        if (status == 2 && rowValues.getIsBucketImpawnRefund() != 0) {
            holder.setGone(R.id.llCellBucketLinearLayout, false)
                    .setGone(R.id.tvCellBucket, false);
            if (rowValues.getIsBucketImpawnRefund() == 1) {
                holder.setText(R.id.tvCellBucket, "点击查看押桶订单");
            } else if (rowValues.getIsBucketImpawnRefund() == 2) {
                holder.setText(R.id.tvCellBucket, "点击查看退桶订单");
            }
        } else {
            holder.setGone(R.id.llCellBucketLinearLayout, true);
        }
        holder.setText(R.id.tvCellStartTime, rowValues.getStartTime());
        if (status == 3) {
            holder.setText(R.id.tvHaveTimeTitle, "本次配送时间:");
        } else {
            holder.setText(R.id.tvHaveTimeTitle, "剩余配送时间:");
        }
        holder.setText(R.id.tvCellHaveTime, rowValues.getHaveTime() + "分钟");
        holder.setText(R.id.tvCellTicketCount, createTicketInfoNew(rowValues));

        displayScanCodeOld(holder, rowValues);
        // Kinds 0 and 2 show the start-time row with the jin or mian image; every other kind hides
        // the row, the image and the divider.
        if (rowValues.getTimelinessKind() == 0) {
            holder.setGone(R.id.llCellStartTimeLinear, false);
            holder.setGone(R.id.kindImg, false);
            holder.setImageResource(R.id.kindImg, R.drawable.jin);
            holder.setGone(R.id.vCellStartTimeLine, false);
        } else if (rowValues.getTimelinessKind() == 2) {
            holder.setGone(R.id.llCellStartTimeLinear, false);
            holder.setGone(R.id.kindImg, false);
            holder.setImageResource(R.id.kindImg, R.drawable.mian);
            holder.setGone(R.id.vCellStartTimeLine, false);
        } else {
            holder.setGone(R.id.llCellStartTimeLinear, true);
            holder.setGone(R.id.kindImg, true);
            holder.setGone(R.id.vCellStartTimeLine, true);
        }

        String source = rowValues.getSource();
        // Unlike the new layout, the old source row shows only for the two listed source strings
        // and is hidden for all others.
        holder.setGone(R.id.llOrderSource, !(StringUtils.equals(source, "抖音小时达") || StringUtils.equals(source, "美团闪购")));
        holder.setText(R.id.tvOrderSource, source);

        holder.setText(R.id.tvCellAppointmentTime, rowValues.getAppointmentTime());
        holder.setText(R.id.tvCellGoodsList, createGoodsListOld(rowValues));
        // Falls back to 未指定 whenever the temporary worker ID is 0, whatever the name field holds.
        if (rowValues.getStationWorkerTempID() == 0) {
            holder.setText(R.id.tvCellStationWorkerName, "未指定");
        } else {
            holder.setText(R.id.tvCellStationWorkerName, rowValues.getStationWorkerName());
        }

        if (!StringUtils.isEmpty(rowValues.getInfo())) {
            holder.setGone(R.id.llCellInfoLayout, false)
                    .setText(R.id.tvCellInfo, rowValues.getInfo());
        } else {
            holder.setGone(R.id.llCellInfoLayout, true)
                    .setText(R.id.tvCellInfo, "无");
        }
        if (!StringUtils.isEmpty(rowValues.getMark())) {
            holder.setGone(R.id.llCellMarkLayout, false)
                    .setText(R.id.tvCellMark, rowValues.getMark());
        } else {
            holder.setGone(R.id.llCellMarkLayout, true)
                    .setText(R.id.tvCellMark, "无");
        }
        if (status == 2 && rowValues.getIsMemberOrderRushing() == 1) {
            holder.setGone(R.id.ivMemberOrderRushingImg, false)
                    .setGone(R.id.tvMemberOrderRushingTips, false);
        } else {
            holder.setGone(R.id.ivMemberOrderRushingImg, true)
                    .setGone(R.id.tvMemberOrderRushingTips, true);
        }

        // Reads 共计:, the count, the unit with a comma, the amount, then 元, with the count and the
        // amount in green.
        MyColorString myColorString = new MyColorString()
                .append("共计:")
                .append(rowValues.getTotalCount() + "", getContext().getResources().getColor(R.color.greenColor))
                .append(rowValues.getUnit() + "，")
                .append(rowValues.getTotalAmount() + "", getContext().getResources().getColor(R.color.greenColor))
                .append(" 元");
        holder.setText(R.id.tvCellTotalInfo, myColorString.getString());

        // For status 1 and 2 btnSwitchOrderSpanStation starts hidden here, and the cross-station
        // rule below may show it again.
        if (status == 1) {
            // Status 1 shows accept, call and return; status 2 shows complete, call and return,
            // plus the customer return when IsMemberReturnOrder is 1; every other status shows
            // bucket operation, account book and address binding, which the address rule near the
            // end narrows further.
            holder.setGone(R.id.btnAccept, false)
                    .setGone(R.id.btnComplete, true)
                    .setGone(R.id.btnOrderCall, false)
                    .setGone(R.id.btnOperateBucket, true)
                    .setGone(R.id.btnReturnOrder, false)
                    .setGone(R.id.btnBindAddressCode, true)
                    .setGone(R.id.btnAccountBook, true)
                    .setGone(R.id.btnReturnOrderByCustom, true)
                    .setGone(R.id.btnSwitchOrderSpanStation, true);
        } else if (status == 2) {
            holder.setGone(R.id.btnAccept, true)
                    .setGone(R.id.btnComplete, false)
                    .setGone(R.id.btnSwitchOrderSpanStation, true);
            holder.setGone(R.id.btnReturnOrderByCustom, rowValues.getIsMemberReturnOrder() != 1);
            holder.setGone(R.id.btnOrderCall, false)
                    .setGone(R.id.btnOperateBucket, true)
                    .setGone(R.id.btnReturnOrder, false)
                    .setGone(R.id.btnBindAddressCode, true)
                    .setGone(R.id.btnAccountBook, true);
        } else {
            holder.setGone(R.id.btnAccept, true)
                    .setGone(R.id.btnComplete, true)
                    .setGone(R.id.btnOrderCall, true)
                    .setGone(R.id.btnReturnOrder, true)
                    .setGone(R.id.btnOperateBucket, false)
                    .setGone(R.id.btnAccountBook, false)
                    .setGone(R.id.btnBindAddressCode, false)
                    .setGone(R.id.btnSwitchOrderSpanStation, true);
        }

        boolean isWashOrder = OrderUtils.isWashOrder(rowValues);
        holder.setText(R.id.tvMineMarkTitle, isWashOrder ? "洗机详情:" : "我的备注:");
        // Same tag guard as the new layout: replies that reach a holder already rebound to another
        // order are dropped.
        holder.itemView.setTag(R.id.llMineMark, rowValues);
        // A non-empty remark hides the write-remark button; with no remark, a failed reply or a
        // failed request it shows for non-wash orders only. Outside status 2 and 3 both the remark
        // row and the button are hidden.
        if (status == 2 || status == 3) {
            OrderModel.getInstance().getMemberOrderRemarks(rowValues.getId())
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String returnText) {
                            if (holder.itemView.getTag(R.id.llMineMark) != rowValues) return;
                            try {
                                MemberOrderRemarksResult result = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                                if (result.isSuccess()) {
                                    if (result.getData() != null && !StringUtils.isEmpty(result.getData().getMark())) {
                                        holder.setGone(R.id.llMineMark, false);
                                        holder.setText(R.id.tvMineMark, result.getData().getMark());
                                        if (OrderUtils.isWashOrder(rowValues)) {
                                            holder.setText(R.id.tvMineMark, "点击查看洗机服务图片");
                                        } else
                                            holder.setText(R.id.tvMineMark, result.getData().getMark());
                                        holder.setGone(R.id.btnWriteMark, true);
                                    } else {
                                        holder.setText(R.id.tvMineMark, "");
                                        holder.setGone(R.id.llMineMark, true)
                                                .setGone(R.id.btnWriteMark, isWashOrder);
                                    }
                                } else {
                                    holder.setGone(R.id.llMineMark, true)
                                            .setGone(R.id.btnWriteMark, isWashOrder);
                                }
                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (holder.itemView.getTag(R.id.llMineMark) != rowValues) return;
                            holder.setGone(R.id.llMineMark, true)
                                    .setGone(R.id.btnWriteMark, isWashOrder);
                        }
                    });
        } else {
            holder.setGone(R.id.llMineMark, true)
                    .setGone(R.id.btnWriteMark, true);
        }

        // Same return rules as the new layout: StationUser always enabled, StationWorker enabled
        // on own orders and visible only when StationWorkerOrderBack is 1.
        if (status == 1 || status == 2) {
            if (isStationUser()) {
                holder.setEnabled(R.id.btnReturnOrder, true);
            } else if (isStationWorker()) {
                holder.setEnabled(R.id.btnReturnOrder, isYourOrder(rowValues));
                holder.setGone(R.id.btnReturnOrder, user.getRowStation().getStationWorkerOrderBack() != 1);
            }
        }

        String acceptTime = rowValues.getAcceptTime();

        // Same in-station switch rule as the new layout: status 1 or 2 with workers, then
        // StationUser always and StationWorker only on own orders.
        if ((status != 1 && status != 2) || CollectionUtils.isEmpty(stationWorkerArr)) {
            holder.setGone(R.id.btnSwitchOrderInStation, true);
        } else if (isStationUser()) {
            holder.setGone(R.id.btnSwitchOrderInStation, false);
        } else {
            holder.setGone(R.id.btnSwitchOrderInStation, !isStationWorker() || !isYourOrder(rowValues));
        }
        // The cross-station switch, hidden by the status table, reappears only for status 1 or 2
        // with workers present, a non-zero StationTransmit on the user, and an order not flagged
        // IsMemberOrderTransmit 1 or IsAcceptMemberOrderTransmit 1 and not inside the accept
        // window. StationUser needs nothing more; StationWorker also needs the order to be theirs.
        if (status == 1 || status == 2) {
            int isMemberOrderTransmit = rowValues.getIsMemberOrderTransmit();
            boolean stationOrderTransmit = isMemberOrderTransmit == 1;
            boolean stationTimelinessKindValue = rowValues.getStationTimelinessKind() == 1;
            boolean isAcceptMemberOrderTransmit = rowValues.getIsAcceptMemberOrderTransmit() == 1;
            // Becomes true only when the station timeliness kind is 1, an accept time exists and
            // the difference from TimeUtilsHelper is below 30 * 60 = 1800; an empty accept time
            // leaves it false.
            boolean isAcceptInHalfHours = false;
            if (!StringUtils.isEmpty(acceptTime)) {
                long acceptToNowMins = TimeUtilsHelper.getStringTimeDiff(rowValues.getAcceptTime(), TimeUtils.getNowString());
                if (stationTimelinessKindValue && acceptToNowMins < 30 * 60) {
                    isAcceptInHalfHours = true;
                }
            }
            if (!CollectionUtils.isEmpty(stationWorkerArr) && user.getStationTransmit() != 0) {
                if (isStationUser()) {
                    if (!stationOrderTransmit && !isAcceptMemberOrderTransmit && !isAcceptInHalfHours) {
                        holder.setGone(R.id.btnSwitchOrderSpanStation, false);
                    }
                } else if (isStationWorker()) {
                    boolean yourOrder = isYourOrder(rowValues);
                    if (yourOrder && !stationOrderTransmit && !isAcceptMemberOrderTransmit && !isAcceptInHalfHours) {
                        holder.setGone(R.id.btnSwitchOrderSpanStation, false);
                    }
                }
            }
        }

        // Overrides the status table: address binding shows only for status 3 orders with a
        // non-zero member address ID.
        holder.setGone(R.id.btnBindAddressCode, rowValues.getMemberAddressID() == 0 || status != 3);

        boolean showEditFloor = showEditFloor(rowValues.getDeliveryFee());
        Timber.i("showEditFloor: " + showEditFloor);
        holder.setGone(R.id.tvEditFloor, !showEditFloor);

        boolean showFeePrice = showFeePrice(rowValues.getDeliveryFee());
        String feePriceText = createFeePrice(rowValues.getDeliveryFee());
        // The old layout hides one row holding both the label and the amount instead of two
        // separate views.
        holder.setGone(R.id.llFeePrice, !showFeePrice);
        holder.setText(R.id.tvFeePrice, "¥" + feePriceText);

    }

    /**
     * Each entry reads name, --, price, 元 ×, quantity and the order unit, one entry per line. On a
     * JSON error it returns the lines built before the failing entry instead of null, so earlier
     * entries still appear.
     */
    private SpannableStringBuilder createGoodsListOld(Order rowValues) {
        MyColorString orderList = new MyColorString();
        try {
            JSONArray array = new JSONArray(rowValues.getOrderArr());
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    orderList.append("\n");
                }
                JSONObject jsonObject = array.getJSONObject(i);
                orderList.append(jsonObject.getString("GoodsName"), getContext().getResources().getColor(R.color.darkGrayColor));
                orderList.append(" -- ");
                orderList.append(jsonObject.getString("GoodsPrice"), getContext().getResources().getColor(R.color.redColor));
                orderList.append(" 元 × ");
                orderList.append(jsonObject.getString("Quantity"), getContext().getResources().getColor(R.color.redColor));
                orderList.append(" " + rowValues.getUnit());
            }
            return orderList.getString();
        } catch (JSONException e) {
            e.printStackTrace();
            return orderList.getString();
        }
    }

    /**
     * Same scan rules as displayScanCodeNew, but it catches JSON errors itself and then hides both
     * the title and its divider.
     */
    private void displayScanCodeOld(BaseViewHolder viewHolder, Order rowValues) {
        try {
            JSONArray array = new JSONArray(rowValues.getOrderArr());
            int totalCount = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                totalCount += jsonObject.getInt("Quantity");
            }

            RecyclerView rvSourceCode = viewHolder.getView(R.id.rvSourceCode);
            rvSourceCode.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            OrderSourceCodeScanAdapter adapter = new OrderSourceCodeScanAdapter(null);
            adapter.addChildClickViewIds(R.id.ivDelete);
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                if (view.getId() == R.id.ivDelete) {
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        OrderSourceCodeScanEntity entity = adapter.getItem(position);
                        AppDatabase.getInstance().orderSourceCodeScanDao().delete(entity);
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            adapter.remove(entity);
                            notifyDataSetChanged();
                        });
                    });
                }
            });
            rvSourceCode.setAdapter(adapter);
            RowStation rowStation = user.getRowStation();
            if (rowValues.getGoodsID() < 10 && rowValues.getStatus() == 2 && rowStation != null && rowValues.getTimelinessKind() == 0 && rowStation.getIsStockControl() == 1) {
                int finalTotalCount = totalCount;
                AppExecutors.getInstance().diskIO().execute(() -> {
                    List<OrderSourceCodeScanEntity> entities = AppDatabase.getInstance().orderSourceCodeScanDao().findByOrderId(rowValues.getId() + "");
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        if (CollectionUtils.isEmpty(entities)) {
                            adapter.setEmptyView(R.layout.include_no_source_code);
                        }
                        adapter.setNewInstance(entities);
                        int size = CollectionUtils.size(entities);
                        if (finalTotalCount == size) {
                            viewHolder.setText(R.id.tvScanInfo, "已扫入全部");
                            viewHolder.setTextColor(R.id.tvScanInfo, ContextCompat.getColor(getContext(), R.color.txtGreen));
                        } else {
                            viewHolder.setTextColor(R.id.tvScanInfo, ContextCompat.getColor(getContext(), R.color.txtDanger));
                            viewHolder.setText(R.id.tvScanInfo, "还差" + (finalTotalCount - size) + "桶");
                        }
                    });
                });
                viewHolder.setGone(R.id.llScanSourceCodeTitle, false)
                        .setGone(R.id.vScanSourceCode, false);
            } else {
                viewHolder.setGone(R.id.llScanSourceCodeTitle, true)
                        .setGone(R.id.vScanSourceCode, true);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.setGone(R.id.llScanSourceCodeTitle, true)
                    .setGone(R.id.vScanSourceCode, true);
        }
    }

    /**
     * The limit 24 * 60 * 60 * 7 * 1000 is 604,800,000 ms, seven days, and fits in an int.
     * Example: assigned three days ago gives 259,200,000, below the limit, so pay is enabled;
     * eight days gives 691,200,000 and disables it. An assign time in the future gives a negative
     * difference and stays enabled.
     */
    private boolean canPay(String assignTimeStr) {
        long assignTime = TimeUtils.string2Millis(assignTimeStr);
        long nowTime = TimeUtils.getNowMills();
        long nowTime2AssignTimeMillis = nowTime - assignTime;
        return nowTime2AssignTimeMillis < 24 * 60 * 60 * 7 * 1000;
    }

    /**
     * Issues one request per bind, keyed by order number. The button shows the task's short name
     * only when the reply succeeds and carries a task detail. Every other outcome hides it. A reply
     * that comes after the button was bound to another order is ignored.
     */
    private void displayMemberRelationship(Order rowValues, TextView btnGift) {
        String orderNum = rowValues.getOrderNum();
        // The tag under the btnGift key records which order this button now belongs to; both
        // layouts pass their own button but use this same key.
        btnGift.setTag(R.id.btnGift, rowValues);
        OrderModel.getInstance().getOrderMemberRelationship(orderNum)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String returnText) {
                        if (btnGift.getTag(R.id.btnGift) != rowValues) return;
                        try {
                            OrderMemberRelationshipResult result = JSON.parseObject(returnText, OrderMemberRelationshipResult.class);
                            if (result.isSuccess() && result.getData() != null) {
                                if (result.getData().getTaskDetail() != null) {
                                    btnGift.setText(result.getData().getTaskDetail().getTaskShortName());
                                    btnGift.setVisibility(View.VISIBLE);
                                } else {
                                    btnGift.setVisibility(View.GONE);
                                }
                            } else {
                                btnGift.setVisibility(View.GONE);
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            btnGift.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (btnGift.getTag(R.id.btnGift) != rowValues) return;
                        btnGift.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fetches the task types and stores them in mOrderMemberTaskTypes before calling onResult; a
     * failed reply, a parse error or a stream error calls onError and leaves the stored list
     * unchanged.
     */
    private void getMemberOrderTaskTypes(OnOrderMemberTaskTypesCallback callback) {
        OrderModel.getInstance().getOrderMemberTaskTypes()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            OrderMemberTaskTypesResult result = JSON.parseObject(returnText, OrderMemberTaskTypesResult.class);
                            if (result.isSuccess()) {
                                mOrderMemberTaskTypes = result.getData();
                                callback.onResult(mOrderMemberTaskTypes);
                            } else {
                                callback.onError();
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError();
                    }
                });
    }

    private boolean isStationUser() {
        // Compares the role string exactly; a null user or role yields false, so a user with
        // neither role matches no role branch.
        return user != null && StringUtils.equals(user.getRole(), "StationUser");
    }

    private boolean isStationWorker() {
        return user != null && StringUtils.equals(user.getRole(), "StationWorker");
    }

    private boolean isGrid() {
        // Station flags need both a user and a RowStation; either one missing counts as off.
        return user != null && user.getRowStation() != null && user.getRowStation().getIsGrid() == 1;
    }

    private boolean isDeliveryFee() {
        return user != null && user.getRowStation() != null && user.getRowStation().getIsDeliveryFee() == 1;
    }

    private int getUserId() {
        // Returns 0 without a user; the ownership checks run only under the StationWorker branch,
        // where a user is present.
        return user == null ? 0 : user.getId();
    }

    private void displayGiftCertificate(Order rowValues, TextView btnGiftCertificate) {
        // Only status 3 orders at stations accepted by StationUtils.isDirectStation start a
        // request; the button shows when the reply succeeds with NewFamilyAddress 1 and is hidden
        // on every other outcome.
        if (rowValues.getStatus() == 3 && StationUtils.isDirectStation(user.getRowStation())) {
            StationModel.getInstance().getMemberAddressMark(rowValues.getMemberAddressID())
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String returnText) {
                            try {
                                MemberAddressMarkResult result = JSON.parseObject(returnText, MemberAddressMarkResult.class);
                                if (result.isSuccess() && result.getData() != null && result.getData().getNewFamilyAddress() == 1) {
                                    btnGiftCertificate.setVisibility(View.VISIBLE);
                                } else {
                                    btnGiftCertificate.setVisibility(View.GONE);
                                }
                            } catch (com.alibaba.fastjson.JSONException e) {
                                btnGiftCertificate.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            btnGiftCertificate.setVisibility(View.GONE);
                        }
                    });
        } else {
            btnGiftCertificate.setVisibility(View.GONE);
        }
    }

    /**
     * Child list of scanned source codes, one row per code showing its text; created empty and
     * filled through setNewInstance once the database read returns.
     */
    private static class OrderSourceCodeScanAdapter extends BaseQuickAdapter<OrderSourceCodeScanEntity, BaseViewHolder> {
        public OrderSourceCodeScanAdapter(@Nullable List<OrderSourceCodeScanEntity> data) {
            super(R.layout.item_order_old_scan_source_code, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, OrderSourceCodeScanEntity rowValues) {
            baseViewHolder.setText(R.id.tvSourceCode, rowValues.getSourceCode());
        }
    }

    /**
     * Receives the outcome of getMemberOrderTaskTypes: onResult gets the list on a successful
     * reply, and onError covers every other outcome.
     */
    interface OnOrderMemberTaskTypesCallback {
        void onResult(List<OrderMemberTaskTypes> list);

        void onError();
    }
}
