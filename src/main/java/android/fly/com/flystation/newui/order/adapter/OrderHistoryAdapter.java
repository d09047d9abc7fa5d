/*
 * Renders each Order as a recycler row that holds two alternative layouts, a "new" block and an
 * "old" block, and fills both on every bind while convert decides which one is visible. The user's
 * role and id, the station worker list and the mIsShow flag are fields shared by both display
 * methods, and they decide which action buttons a row enables or shows. Finished and completed
 * orders also start an asynchronous remarks request on each bind. The Disposable of that request
 * is kept as a view tag so the holder's next bind can cancel it. Callers keep paging state in
 * mPage and read it back through hasNextPage and getNextPage.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.base.PageArr;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.util.PhoneUtilsHelper;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class OrderHistoryAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    //是否展示操作按钮，不展示时隐藏操作区域
    private boolean mIsShow = true;

    /**
     * When this list is null or empty, the in-station transfer buttons
     * (btnSwitchOrderInStationNew, CellButton3) are hidden whenever they are enabled; the check
     * runs at the end of both display methods.
     */
    private List<StationWorker> stationWorkers;
    /**
     * Paging state from the last page load. While it is null, hasNextPage answers false and
     * getNextPage answers 1.
     */
    private PageArr mPage;
    /**
     * Role and id come from this user. A null user matches neither role and counts as id 0.
     */
    private RowUser user;

    public OrderHistoryAdapter() {
        // No initial data list is passed, so rows appear only after callers supply orders through
        // the base adapter.
        super(R.layout.item_recycler_order_history, null);
    }


    /**
     * Status 3 always shows the new layout with the switch icon hidden and labels the time as
     * delivery time. Other statuses follow item.isShowNew() and keep the switch icon. Both layouts
     * are filled below whichever one is visible.
     */
    @Override
    protected void convert(BaseViewHolder holder, Order item) {

        holder.setText(R.id.tvOrderNumNew, "NO." + item.getId());
        if (item.getStatus() == 3) {
            holder.setTextColorRes(R.id.tvHaveTimeNew, R.color.txtWhite);
            holder.setGone(R.id.includeOld, false);
            holder.setGone(R.id.includeNew, true);
            holder.setGone(R.id.ivSwitchOrder, true);
            holder.setText(R.id.tvHaveTimeNew, "配送时间：" + item.getHaveTime() + "分钟");
        } else {
            holder.setGone(R.id.includeOld, !item.isShowNew());
            holder.setGone(R.id.includeNew, item.isShowNew());
            holder.setGone(R.id.ivSwitchOrder, false);
            // A haveTime containing 已超时 is printed as it is with the minute suffix. Any other
            // value gets the 剩余时间 prefix, so "15" is shown as 剩余时间:15分钟.
            if (!StringUtils.isEmpty(item.getHaveTime()) && item.getHaveTime().contains("已超时")) {
                holder.setText(R.id.tvHaveTimeNew, item.getHaveTime() + "分钟");
            } else {
                holder.setText(R.id.tvHaveTimeNew, "剩余时间:" + item.getHaveTime() + "分钟");
            }
        }
        displayNew(holder, item);
        displayOld(holder, item);
    }

    /**
     * The whole body sits in one try block. An exception from any getter or parse stops filling
     * the rest of the new layout for this row and is only printed, and convert still goes on to
     * displayOld.
     */
    private void displayNew(BaseViewHolder holder, Order item) {
        try {
            int status = item.getStatus();

            // The station and worker name rows are hidden for status 1 and shown for every other
            // status.
            holder.setGone(R.id.llStationWorkerNameNew, status == 1)
                    .setGone(R.id.llStationNameNew, status == 1);

            // There are three badge cases. A paid order (payStatus 1) is green and keeps the 到付
            // wording for pay-on-delivery orders. An unpaid 到付 order is a green 到付. Any other
            // unpaid order is a red 未支付.
            if (item.getPayStatus() == 1) {
                holder.setText(R.id.tvPayStatusNew, StringUtils.equals("到付", item.getPayKind()) ? "到付已支付" : "已支付")
                        .setBackgroundResource(R.id.tvPayStatusNew, R.drawable.bg_solid_white_stock_success_r_6)
                        .setTextColorRes(R.id.tvPayStatusNew, R.color.txtSuccess);
            } else {
                if (StringUtils.equals("到付", item.getPayKind())) {
                    holder.setText(R.id.tvPayStatusNew, "到付")
                            .setBackgroundResource(R.id.tvPayStatusNew, R.drawable.bg_solid_white_stock_success_r_6)
                            .setTextColorRes(R.id.tvPayStatusNew, R.color.txtSuccess);
                } else {
                    holder.setText(R.id.tvPayStatusNew, "未支付")
                            .setBackgroundResource(R.id.tvPayStatusNew, R.drawable.bg_solid_white_stock_danger_r_6)
                            .setTextColorRes(R.id.tvPayStatusNew, R.color.txtDanger);
                }
            }

            holder.setText(R.id.tvAppointmentTimeNew, item.getAppointmentTime());
            holder.setText(R.id.tvStationNameNew, item.getStationName());

            long assignTime = TimeUtils.string2Millis(item.getAssignTime());
            // The pay button is disabled once 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms have passed
            // since assignTime.
            boolean day7 = TimeUtils.getNowMills() - assignTime >= 7 * 24 * 60 * 60 * 1000L;
            holder.setEnabled(R.id.btnPayNew, !day7);
            // The pay button is visible only when all four hold: pay kind 到付, status not 1,
            // collection-code amount flag 1 and payStatus 0. Any one failing hides it.
            holder.setGone(R.id.btnPayNew, !StringUtils.equals("到付", item.getPayKind()) || status == 1 || item.getIsStationCollectionCodeSetAmount() != 1 || item.getPayStatus() != 0);

            // The mobile number is masked through PhoneUtilsHelper here, while displayOld prints
            // it in full.
            holder.setText(R.id.tvMemberNameNew, item.getMemberName() + "  " + PhoneUtilsHelper.hidePhoneNumber(item.getMemberMobile()))// 用户姓名 手机号
                    .setText(R.id.tvAddressNew, item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress()); // 用户地址

            int memberBucketNum = item.getMemberBucketNum();
            // The count view is hidden unless isMemberPailLog is 1. A negative count reads 欠 and
            // zero or positive reads 还, always with the absolute value, so -3 becomes 欠3 followed
            // by the unit.
            holder.setGone(R.id.tvMemberBucketNumNew, item.getIsMemberPailLog() != 1);
            if (memberBucketNum < 0) {
                holder.setText(R.id.tvMemberBucketNumNew, "欠" + Math.abs(memberBucketNum) + item.getUnit());
            } else {
                holder.setText(R.id.tvMemberBucketNumNew, "还" + Math.abs(memberBucketNum) + item.getUnit());
            }

            // The visible text comes from createMemberAddressMark2, which cuts long marks or
            // returns a prompt when the mark is empty.
            holder.setText(R.id.tvAddressMark, "其他信息：")
                    .setText(R.id.tvAddressMark, createMemberAddressMark2(item.getMemberAddressMark2()));

            // The bucket link is shown only for status 2 with a nonzero refund flag. Flags 1 and 2
            // each choose a label.
            if (item.getStatus() == 2 && (item.getIsBucketImpawnRefund() != 0)) {
                holder.setGone(R.id.llBucketMortgageNew, false);

                if (item.getIsBucketImpawnRefund() == 1) {
                    holder.setText(R.id.tvBucketMortgageNew, "点击查看押桶订单");
                } else if (item.getIsBucketImpawnRefund() == 2) {
                    holder.setText(R.id.tvBucketMortgageNew, "点击查看退桶订单");
                }
            } else {
                holder.setGone(R.id.llBucketMortgageNew, true);
            }

            holder.setText(R.id.tvStartTimeNew, item.getStartTime())
                    .setText(R.id.tvTicketCountNew, "余票：" + item.getHaveTicketCount() + "张")
                    .setText(R.id.tvCouponCountNew, "优惠券：" + item.getHaveCouponCount() + "张");

            // Timeliness kinds 0 and 2 each show their own icon drawable; any other kind hides the
            // icon.
            if (item.getTimelinessKind() == 0) {
                holder.setGone(R.id.ivGoldNew, false)
                        .setImageResource(R.id.ivGoldNew, R.drawable.jin);
            } else if (item.getTimelinessKind() == 2) {
                holder.setGone(R.id.ivGoldNew, false)
                        .setImageResource(R.id.ivGoldNew, R.drawable.mian);
            } else {
                holder.setGone(R.id.ivGoldNew, true);
            }

            holder.setText(R.id.tvGoodsNameNew, createGoodListNew(item));

            // A temp worker id of 0 shows 未指定 even when the order carries a worker name.
            if (item.getStationWorkerTempID() == 0) {
                holder.setText(R.id.tvStationWorkerNameNew, "未指定");
            } else {           //工人
                holder.setText(R.id.tvStationWorkerNameNew, item.getStationWorkerName());  //  工人
            }

            // When the remark is empty the row is hidden but its text is still reset, so a
            // recycled holder does not keep the previous order's remark.
            if (!StringUtils.isEmpty(item.getInfo())) {
                holder.setGone(R.id.llCustomRemarkNew, false)
                        .setText(R.id.tvCustomRemarkNew, item.getInfo()); //用户备注
            } else {
                holder.setGone(R.id.llCustomRemarkNew, true)
                        .setText(R.id.tvCustomRemarkNew, "无"); //用户备注
            }

            if (!StringUtils.isEmpty(item.getMark())) {
                holder.setGone(R.id.llOrderRemarkNew, false)
                        .setText(R.id.tvOrderRemarkNew, item.getMark()); //订单备注
            } else {
                holder.setGone(R.id.llOrderRemarkNew, true)
                        .setText(R.id.tvOrderRemarkNew, "无"); //订单备注
            }

            // The rushing tip appears only for status 2 with the rushing flag set to 1.
            holder.setGone(R.id.tvRushingTipsNew, status != 2 || item.getIsMemberOrderRushing() != 1);

            // Both branches show the operation area. They differ only in the return-bucket button,
            // which is visible for statuses other than 1 and 2.
            if (status == 1 || status == 2) {
                holder.setGone(R.id.flexOperateNew, false);
                holder.setGone(R.id.btnReturnBucketNew, true);
            } else {
                holder.setGone(R.id.flexOperateNew, false);
                holder.setGone(R.id.btnReturnBucketNew, false);
            }

            // With mIsShow false, the operation area and the return-bucket button are hidden
            // whatever the status set above.
            if (!mIsShow) {
                holder.setGone(R.id.flexOperateNew, true);
                holder.setGone(R.id.btnReturnBucketNew, true);
            }

            //动态设置按钮显示内容
            Button button1 = holder.getView(R.id.btnAcceptOrderNew);
            Button button3 = holder.getView(R.id.btnSwitchOrderInStationNew);
            Button button4 = holder.getView(R.id.btnReturnOrderNew);
            Button button5 = holder.getView(R.id.btnSwitchOrderSpanStationNew);
            Button button6 = holder.getView(R.id.btnReturnBucketNew);
            // The customer-return button shows only for status 2 orders whose return flag is 1.
            holder.setGone(R.id.btnCustomReturnOrderNew, status != 2 || item.getIsMemberReturnOrder() != 1);

            // For any status other than 1 or 2, button1 keeps the 完成订单 label but is disabled,
            // button4 is disabled, buttons 3 and 5 are hidden, and button6 is enabled.
            if (status == 1) {
                button1.setText("接受订单");
                button1.setEnabled(true);
                button6.setVisibility(View.GONE);
            } else if (status == 2) {
                button1.setText("完成订单");
                button1.setEnabled(true);
                button6.setVisibility(View.GONE);
            } else {
                button1.setText("完成订单");
                button1.setEnabled(false);
                button4.setEnabled(false);
                button3.setVisibility(View.GONE);
                button5.setVisibility(View.GONE);
                button6.setEnabled(true);
            }

            // Only statuses 1 and 2 reach the role checks. A station user always gets button4
            // enabled and button3 shown. A station worker gets them only when either worker id on
            // the order matches the user's id.
            if (status == 1 || status == 2) {
                if (isStationUser()) {

                    button4.setEnabled(true);
                    button3.setVisibility(View.VISIBLE);
                    // Cross-station button5 needs stationTimelinessKind 1 and fewer than 1800
                    // seconds since acceptTime. Accepted at 10:00:00 with now 10:29:59 gives 1799,
                    // so the button is shown; at 10:30:00 it gives 1800 and the button is hidden.
                    // An empty acceptTime gives 0 and passes the time test.
                    long diffTime = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                    if (item.getStationTimelinessKind() == 1 && diffTime < (30 * 60)) {
                        button5.setVisibility(View.VISIBLE);
                    } else {
                        button5.setVisibility(View.GONE);
                    }
                    //转交跨拉订单不可以跨站
                    if (item.getIsMemberOrderTransmit() == 1) {
                        button5.setVisibility(View.GONE);
                    }
                    //接单跨拉不可以再跨站
                    if (item.getIsAcceptMemberOrderTransmit() == 1) {
                        button5.setVisibility(View.GONE);
                    }
                } else if (isStationWorker()) {
                    // The user id is matched against both the temp worker id and the assigned
                    // worker id, and either match grants the actions.
                    if (item.getStationWorkerTempID() == getUserId() || item.getStationWorkerID() == getUserId()) {
                        button4.setEnabled(true);
                        button3.setVisibility(View.VISIBLE);
                        long diffTime = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                        if (item.getStationTimelinessKind() == 1 && diffTime < (30 * 60)) {
                            button5.setVisibility(View.VISIBLE);
                        } else {
                            button5.setVisibility(View.GONE);
                        }
                        //转交跨拉订单不可以跨站
                        if (item.getIsMemberOrderTransmit() == 1) {
                            button5.setVisibility(View.GONE);
                        }
                        //接单跨拉不可以再跨站
                        if (item.getIsAcceptMemberOrderTransmit() == 1) {
                            button5.setVisibility(View.GONE);
                        }
                    } else {
                        button4.setEnabled(false);
                        button3.setVisibility(View.GONE);
                        button5.setVisibility(View.GONE);
                    }
                    // For workers, button4's visibility follows the station's
                    // StationWorkerOrderBack flag, separately from the enabled state set just
                    // above.
                    if (user != null && user.getRowStation() != null && user.getRowStation().getStationWorkerOrderBack() == 1) {
                        button4.setVisibility(View.VISIBLE);
                    } else {
                        button4.setVisibility(View.GONE);
                    }
                }

            }
            // This check runs for every status: an enabled button3 is hidden when no station
            // workers are known.
            if (button3.isEnabled() && CollectionUtils.isEmpty(stationWorkers)) {
                button3.setVisibility(View.GONE);
            }
            // A user whose stationTransmit is 0 never sees an enabled button5, whatever the checks
            // above allowed.
            if (button5.isEnabled() && user != null && user.getStationTransmit() == 0) {
                button5.setVisibility(View.GONE);
            }
            // The tag keyed by btnRemarkNew holds the Disposable of this holder's last remarks
            // request, if one was started.
            Object pendingRemarks = holder.itemView.getTag(R.id.btnRemarkNew);
            if (pendingRemarks instanceof Disposable) {
                ((Disposable) pendingRemarks).dispose();
            }
            //备注,完成时显示
            if (status == 2 || status == 3) {
                holder.setGone(R.id.btnRemarkNew, false);
                // A remarks request is sent on every bind of a status 2 or 3 row; the holder's
                // previous request is disposed on each bind, so its reply cannot write into a
                // holder that has since been reused for another order.
                OrderModel.getInstance().getMemberOrderRemarks(item.getId()).subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing d here is what lets the next bind of this holder find the
                        // request and dispose it.
                        holder.itemView.setTag(R.id.btnRemarkNew, d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        // A successful reply with a non-empty mark shows the mark and relabels the
                        // button 修改备注. Any other reply clears and hides the remark row. A JSON
                        // parse failure is only printed and leaves the row unchanged.
                        try {
                            MemberOrderRemarksResult result = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                            if (result.isSuccess() && result.getData() != null && !StringUtils.isEmpty(result.getData().getMark())) {
                                holder.setGone(R.id.llMineRemarkNew, false);
                                holder.setText(R.id.tvMineRemarkNew, result.getData().getMark());
                                holder.setText(R.id.btnRemarkNew, "修改备注");
                            } else {
                                holder.setText(R.id.tvMineRemarkNew, "");
                                holder.setGone(R.id.llMineRemarkNew, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the remark row is cleared and hidden, the same as an
                        // empty reply.
                        holder.setText(R.id.tvMineRemarkNew, "");
                        holder.setGone(R.id.llMineRemarkNew, true);
                    }
                });
            } else {
                holder.setGone(R.id.btnRemarkNew, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fills the old layout from the same order. There is no try block here, so an exception leaves
     * convert.
     */
    private void displayOld(BaseViewHolder holder, Order item) {
        int status = item.getStatus();

        holder.setText(R.id.CellOrderNum, item.getOrderNum());  //订单编号
        holder.setText(R.id.CellAssignTime, item.getAssignTime());     //下单时间
        // A 到付 order reads 到付已支付 when payStatus is 1 and 到付 otherwise. A non-到付 order reads 已支付
        // whatever its payStatus.
        boolean isPayOnDelivery = StringUtils.equals(item.getPayKind(), "到付");
        if (isPayOnDelivery && item.getPayStatus() == 1)  //支付方式
        {
            holder.setText(R.id.CellPayKind, isPayOnDelivery ? "到付已支付" : "已支付");
        } else {
            holder.setText(R.id.CellPayKind, !isPayOnDelivery ? "已支付" : "到付");
        }

        long assignTime = TimeUtils.string2Millis(item.getAssignTime());
        // The pay button follows the same 7-day limit and the same four visibility conditions as
        // btnPayNew in displayNew.
        boolean day7 = TimeUtils.getNowMills() - assignTime >= 7 * 24 * 60 * 60 * 1000L;
        holder.setEnabled(R.id.PayBth, !day7);
        holder.setGone(R.id.PayBth, !isPayOnDelivery || item.getStatus() == 1 || item.getIsStationCollectionCodeSetAmount() != 1 || item.getPayStatus() != 0);

        holder.setText(R.id.CellMemberName, item.getMemberName() + " " + item.getMemberMobile());// 用户姓名 手机号
        holder.setText(R.id.CellMemberAddress, item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress()); // 用户地址

        int memberBucketNum = item.getMemberBucketNum();
        // A negative count reads 欠 and a positive count reads 还, both with the absolute value. A
        // count of zero sets no text.
        if (memberBucketNum < 0) {
            holder.setText(R.id.CellOweText, "欠" + Math.abs(memberBucketNum) + item.getUnit());
        } else if (memberBucketNum > 0) {
            holder.setText(R.id.CellOweText, "还" + Math.abs(memberBucketNum) + item.getUnit());
        }

        holder.setText(R.id.CellMark2Title, "其他信息：");
        holder.setText(R.id.CellMark2, createMemberAddressMark2(item.getMemberAddressMark2()));

        // The owe/return row is shown only when isMemberPailLog is 1.
        holder.setGone(R.id.CellOweTextLinearLayout, item.getIsMemberPailLog() != 1); //欠桶还桶

        // The bucket row is shown for status 2 with a nonzero refund flag, and flags 1 and 2
        // choose its label.
        if (item.getStatus() == 2 && (item.getIsBucketImpawnRefund() != 0)) {
            holder.setGone(R.id.CellBucketLinearLayout, false);

            if (item.getIsBucketImpawnRefund() == 1) {
                holder.setText(R.id.CellBucket, "点击查看押桶订单");
            } else if (item.getIsBucketImpawnRefund() == 2) {
                holder.setText(R.id.CellBucket, "点击查看退桶订单");
            }
        }


        holder.setText(R.id.CellStartTime, item.getStartTime());      //开始配送时间

        // Status 3 titles the time as this delivery's time; every other status titles it as
        // remaining time. The value itself always gets the minute suffix.
        if (item.getStatus() == 3) {
            holder.setText(R.id.CellHaveTimeTitle, "本次配送时间：");
        } else {
            holder.setText(R.id.CellHaveTimeTitle, "剩余配送时间：");
        }
        holder.setText(R.id.CellHaveTime, item.getHaveTime() + "分钟");            //配送时间
        // Coupons are listed first, then water tickets, in one line with three spaces between
        // them.
        holder.setText(R.id.CellTicketCount, "剩余优惠券：" + item.getHaveCouponCount() + "张" + "   " + "剩余水票：" + item.getHaveTicketCount() + "张");  //优惠券和水票

        // Kinds 0 and 2 show the start-time row and their icon. Other kinds hide both, and the
        // separator line is shown in every case.
        if (item.getTimelinessKind() == 0) {
            holder.setGone(R.id.CellStartTimeLinear, false);
            holder.setGone(R.id.StationTimelinessKindImg, false)
                    .setImageResource(R.id.StationTimelinessKindImg, R.drawable.jin);
            holder.setGone(R.id.CellStartTimeLine, false);

        } else if (item.getTimelinessKind() == 2) {
            holder.setGone(R.id.CellStartTimeLinear, false);
            holder.setGone(R.id.StationTimelinessKindImg, false)
                    .setImageResource(R.id.StationTimelinessKindImg, R.drawable.mian);
            holder.setGone(R.id.CellStartTimeLine, false);
        } else {
            holder.setGone(R.id.CellStartTimeLinear, true);
            holder.setGone(R.id.StationTimelinessKindImg, true);
            holder.setGone(R.id.CellStartTimeLine, false);
        }

        holder.setText(R.id.CellAppointmentTime, item.getAppointmentTime());  //要求时间段

        holder.setText(R.id.CellGoodsList, createGoodList(item)); //商品选择

        if (item.getStationWorkerTempID() == 0) {
            holder.setText(R.id.CellStationWorkerName, "未指定");
        } else {           //工人
            holder.setText(R.id.CellStationWorkerName, item.getStationWorkerName());  //  工人
        }

        // Empty user remarks and order remarks hide their rows but still reset the text to 无.
        holder.setGone(R.id.CellInfoLayout, StringUtils.isEmpty(item.getInfo()));
        holder.setText(R.id.CellInfo, StringUtils.isEmpty(item.getInfo()) ? "无" : item.getInfo()); //用户备注

        holder.setGone(R.id.CellMarkLayout, StringUtils.isEmpty(item.getMark()));
        holder.setText(R.id.CellMark, !StringUtils.isEmpty(item.getMark()) ? item.getMark() : "无"); //订单备注

        // The rushing image and tip follow the same rule as tvRushingTipsNew: status 2 with the
        // rushing flag set to 1.
        if (status == 2 && item.getIsMemberOrderRushing() == 1) {
            holder.setGone(R.id.MemberOrderRushingImg, false);
            holder.setGone(R.id.MemberOrderRushingTips, false);
        } else {
            holder.setGone(R.id.MemberOrderRushingImg, true);
            holder.setGone(R.id.MemberOrderRushingTips, true);
        }

        holder.setText(R.id.CellTotalInfo, createTotalText(item));

        // Statuses 1 and 2 show CellButtonLayout and hide CellButtonLayout1, and other statuses do
        // the reverse. mIsShow false then hides CellButtonLayout1 only.
        if (status == 1 || status == 2) {
            holder.setGone(R.id.CellButtonLayout, false);
            holder.setGone(R.id.CellButtonLayout1, true);
        } else {
            holder.setGone(R.id.CellButtonLayout, true);
            holder.setGone(R.id.CellButtonLayout1, false);
        }

        if (!mIsShow) {
            holder.setGone(R.id.CellButtonLayout1, true);
        }

        //动态设置按钮显示内容
        Button btn1 = holder.getView(R.id.CellButton1);
        Button btn3 = holder.getView(R.id.CellButton3);
        Button btn4 = holder.getView(R.id.CellButton4);
        Button btn5 = holder.getView(R.id.CellButton5);
        Button btn6 = holder.getView(R.id.CellButton6);
        Button btn7 = holder.getView(R.id.CellButton7);
        Button btn8 = holder.getView(R.id.CellButton8);
        btn7.setVisibility(View.GONE);
        if (status == 1) {
            btn1.setText("接受订单");
            btn1.setEnabled(true);
            btn6.setVisibility(View.GONE);
        } else if (status == 2) {
            btn1.setText("完成订单");
            btn1.setEnabled(true);
            btn6.setVisibility(View.GONE);
            // btn7 is hidden above on every bind and shown here only for customer-return orders.
            if (item.getIsMemberReturnOrder() == 1) {
                btn7.setVisibility(View.VISIBLE);
            }

        } else {
            // For any status other than 1 or 2, the same disabling and hiding as in displayNew
            // applies to btn1, btn3, btn4, btn5 and btn6.
            btn1.setText("完成订单");
            btn1.setEnabled(false);
            btn4.setEnabled(false);
            btn3.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setEnabled(true);
        }

        // The old layout keeps its own request under the CellButton8 key, so the two remarks
        // requests made in one bind are tracked and disposed separately.
        Object pendingMark = holder.itemView.getTag(R.id.CellButton8);
        if (pendingMark instanceof Disposable) {
            ((Disposable) pendingMark).dispose();
        }
        //备注,完成时显示
        if (status == 2 || status == 3) {
            btn8.setVisibility(View.VISIBLE);
            // Here the add-remark button btn8 is hidden once a remark exists and shown when there
            // is none or the request fails; the new layout relabels its button instead.
            OrderModel.getInstance().getMemberOrderRemarks(item.getId()).subscribe(new ToastObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    holder.itemView.setTag(R.id.CellButton8, d);
                }

                @Override
                public void onNext(String returnText) {
                    try {
                        MemberOrderRemarksResult result = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                        // A mark is shown only if the reply succeeded, has data and the mark is
                        // non-empty. Everything else clears the row and brings back btn8.
                        if (result.isSuccess() && result.getData() != null && !StringUtils.isEmpty(result.getData().getMark())) {
                            holder.setGone(R.id.llMineMark, false);
                            holder.setText(R.id.tvMineMark, result.getData().getMark());
                            btn8.setVisibility(View.GONE);
                        } else {
                            holder.setText(R.id.tvMineMark, "");
                            holder.setGone(R.id.llMineMark, true);
                            btn8.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    holder.setText(R.id.tvMineMark, "");
                    holder.setGone(R.id.llMineMark, true);
                    btn8.setVisibility(View.VISIBLE);
                }
            });
        } else {
            btn8.setVisibility(View.GONE);
        }
        //订单
        if (status == 1 || status == 2) {
            // The role rules match displayNew: a station user always gets btn4 and btn3, while a
            // worker gets them only for orders carrying their id, and btn5 follows the 30-minute
            // window and the transmit flags.
            if (isStationUser()) {

                btn4.setEnabled(true);
                btn3.setVisibility(View.VISIBLE);
                long diffTime = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                if (item.getStationTimelinessKind() == 1 && diffTime < (30 * 60)) {
                    btn5.setVisibility(View.VISIBLE);
                } else {
                    btn5.setVisibility(View.GONE);
                }
                //转交跨拉订单不可以跨站
                if (item.getIsMemberOrderTransmit() == 1) {
                    btn5.setVisibility(View.GONE);
                }
                //接单跨拉不可以再跨站
                if (item.getIsAcceptMemberOrderTransmit() == 1) {
                    btn5.setVisibility(View.GONE);
                }
            } else if (isStationWorker()) {
                if (item.getStationWorkerTempID() == getUserId() || item.getStationWorkerID() == getUserId()) {
                    btn4.setEnabled(true);
                    btn3.setVisibility(View.VISIBLE);
                    long diffTime = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                    if (item.getStationTimelinessKind() == 1 && diffTime < (30 * 60)) {
                        btn5.setVisibility(View.VISIBLE);
                    } else {
                        btn5.setVisibility(View.GONE);
                    }
                    //转交跨拉订单不可以跨站
                    if (item.getIsMemberOrderTransmit() == 1) {
                        btn5.setVisibility(View.GONE);
                    }
                    //接单跨拉不可以再跨站
                    if (item.getIsAcceptMemberOrderTransmit() == 1) {
                        btn5.setVisibility(View.GONE);
                    }
                } else {
                    btn4.setEnabled(false);
                    btn3.setVisibility(View.GONE);
                    btn5.setVisibility(View.GONE);
                }
                // A worker's btn4 visibility follows the station's StationWorkerOrderBack flag,
                // independent of whether the order is theirs.
                if (user != null && user.getRowStation() != null && user.getRowStation().getStationWorkerOrderBack() == 1) {
                    btn4.setVisibility(View.VISIBLE);
                } else {
                    btn4.setVisibility(View.GONE);
                }
            }

        }
        // The closing filters match displayNew: btn3 hides with no station workers, and btn5 hides
        // when stationTransmit is 0.
        if (btn3.isEnabled() && CollectionUtils.isEmpty(stationWorkers)) {
            btn3.setVisibility(View.GONE);
        }
        if (btn5.isEnabled() && user != null && user.getStationTransmit() == 0) {
            btn5.setVisibility(View.GONE);
        }
    }

    /**
     * Non-empty marks longer than 10 characters become their first 10 characters plus "...", so a
     * 12-character mark is shown as 13 characters. Marks of 10 or fewer pass unchanged, and null
     * or empty gives the 点击写备注 prompt.
     */
    private String createMemberAddressMark2(String memberAddressMark2) {
        if (!StringUtils.isEmpty(memberAddressMark2)) {
            if (memberAddressMark2.length() > 10) {
                return memberAddressMark2.substring(0, 10) + "...";
            } else {
                return memberAddressMark2;
            }
        } else {
            return "点击写备注";
        }
    }

    /**
     * Builds 共计： then the count, the unit and ，, then the amount and 元, with the count and amount
     * coloured greenColor. A count of 3 and an amount of 45.0 give 共计：3, the unit, then ，45.0 元.
     */
    private SpannableStringBuilder createTotalText(Order item) {
        MyColorString string = new MyColorString();
        string.append("共计：");
        string.append(item.getTotalCount() + "", getContext().getResources().getColor(R.color.greenColor));
        string.append(item.getUnit() + "，");
        string.append(item.getTotalAmount() + "", getContext().getResources().getColor(R.color.greenColor));
        string.append(" 元");
        return string.getString();
    }

    /**
     * Parses orderArr as a JSON array of Order.Good and appends each entry as name, "  x",
     * quantity and unit, with no separator between goods. When parsing yields no list or an empty
     * one, the result is an empty string.
     */
    private String createGoodListNew(Order item) {
        List<Order.Good> list = JSON.parseArray(item.getOrderArr(), Order.Good.class);

        StringBuilder stringBuilder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(list)) {
            for (Order.Good good : list) {
                stringBuilder.append(good.getGoodsName());
                stringBuilder.append("  x");
                stringBuilder.append(good.getQuantity() + "");
                stringBuilder.append(item.getUnit());
                good.getQuantity();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Builds a coloured line per good: the name in txtPrimary, then " -- ", the price in
     * txtDanger, " 元 × ", the quantity in txtDanger and the unit. The result is logged through
     * Timber before it is returned.
     */
    private SpannableStringBuilder createGoodList(Order item) {
        List<Order.Good> list = JSON.parseArray(item.getOrderArr(), Order.Good.class);
        MyColorString string = new MyColorString();
        if (CollectionUtils.isNotEmpty(list)) {
            for (Order.Good good : list) {
                string.append(good.getGoodsName(), getContext().getResources().getColor(R.color.txtPrimary));
                string.append(" -- ");
                string.append(good.getGoodsPrice() + "", getContext().getResources().getColor(R.color.txtDanger));
                string.append(" 元 × ");
                string.append(good.getQuantity() + "", getContext().getResources().getColor(R.color.txtDanger));
                string.append(" " + item.getUnit());
            }
        }
        Timber.e(string.getString().toString());

        return string.getString();
    }

    /**
     * Returns timeTo minus timeFrom in whole seconds, each time truncated to seconds first, so
     * 10:00:00 to 10:05:30 on the same day gives 330. An empty timeFrom, or any exception while
     * parsing or reading either date, gives 0.
     */
    private long getStringTimeDiff(String timeFrom, String timeTo) {
        if (StringUtils.isEmpty(timeFrom)) {
            return 0;
        }

        long secondsFrom;
        long secondsTo;
        try {
            Date dateFrom = TimeUtils.string2Date(timeFrom);
            Date dateTo = TimeUtils.string2Date(timeTo);
            secondsTo = dateTo.getTime() / 1000;
            secondsFrom = dateFrom.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return secondsTo - secondsFrom;
    }

    private void getMemberOrderRemarks(int orderId, final OnResultCallback callback) {
        OrderModel.getInstance().getMemberOrderRemarks(orderId);
    }

    /**
     * Rewinds paging to page 1 of 1 with totalCount taken from the current item count, creating
     * the PageArr if needed. hasNextPage then answers false until setPage supplies new state, and
     * every row is redrawn.
     */
    public void resetPage() {
        if (mPage == null) {
            mPage = new PageArr();
        }
        mPage.setThisPage(1);
        mPage.setTotalPage(1);
        mPage.setTotalCount(getItemCount());
        notifyDataSetChanged();
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * Unlike setUser, this does not redraw, so rows already bound keep their action areas until
     * they are bound again.
     */
    public void setShow(boolean show) {
        mIsShow = show;
    }

    public void setPage(PageArr page) {
        mPage = page;
    }

    /**
     * True only while the current page is below the total: page 2 of 5 gives true and page 5 of 5
     * gives false.
     */
    public boolean hasNextPage() {
        if (mPage == null) {
            return false;
        }
        return mPage.getThisPage() < mPage.getTotalPage();
    }

    /**
     * The next page is clamped to the total, so page 2 of 5 gives 3 and page 5 of 5 gives 5 again.
     */
    public int getNextPage() {
        if (mPage == null) {
            return 1;
        }
        return Math.min(mPage.getThisPage() + 1, mPage.getTotalPage());
    }

    public List<StationWorker> getStationWorkers() {
        return stationWorkers;
    }

    /**
     * Logs the list as JSON and stores it without redrawing, so button3 on rows already bound
     * changes only when they rebind.
     */
    public void setStationWorkers(List<StationWorker> stationWorkers) {
        Timber.e(JSON.toJSONString(stationWorkers));
        this.stationWorkers = stationWorkers;
    }

    private int getUserId() {
        return user == null ? 0 : user.getId();
    }

    /**
     * Roles are matched by exact string, StationUser here and StationWorker below, and a null user
     * matches neither.
     */
    private boolean isStationUser() {
        return user != null && StringUtils.equals(user.getRole(), "StationUser");
    }

    private boolean isStationWorker() {
        return user != null && StringUtils.equals(user.getRole(), "StationWorker");
    }

    /**
     * Role and id drive every row's buttons, so setting the user redraws all rows.
     */
    public void setUser(RowUser user) {
        this.user = user;
        notifyDataSetChanged();
    }
}
