/*
 * Binds each Order to a recycler row that holds two alternative layouts, a newer one filled by
 * displayNew and an older one filled by displayOld. convert chooses which layout is visible, then
 * fills both, so switching layouts needs no rebind. Button state in either layout depends on the
 * order status, the logged-in user's role and ID (read from the User given to setUser), the worker
 * list from setStationWorkers, and the mIsShow flag. For statuses 2 and 3, each layout also
 * requests the member's order remarks asynchronously through OrderModel and writes the reply into
 * the row. Paging state is kept in mPage for the hosting screen, which reads it through
 * hasNextPage and getNextPage.
 */
package android.fly.com.flystation.ui.order.adapter;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.StationWorker;
import android.fly.com.flystation.data.User;
import android.fly.com.flystation.data.base.PageArr;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.OrderModel;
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

import java.util.Date;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class OrderHistoryAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    // When false, the operation areas are hidden after the status rules run: flexOperateNew and
    // btnReturnBucketNew in the new layout, and only CellButtonLayout1 in the old layout. setShow
    // does not notify, so visible rows change only on their next bind.
    private boolean mIsShow = true;
    // Stays null until setPage or resetPage is called. While it is null, hasNextPage returns false
    // and getNextPage returns 1.
    private PageArr mPage;
    // An empty or null list makes both layouts hide the in-station switch button, since there is
    // no worker to hand the order to.
    private List<StationWorker> stationWorkers;
    // Supplies detail() for the role, ID and StationTransmit checks, and stationDetail() for
    // StationWorkerOrderBack. It must be set before rows with status 1 or 2 are bound.
    private User user;

    // Every row inflates item_recycler_order_history. No initial list is passed, so rows appear
    // only once data is given to the base adapter.
    public OrderHistoryAdapter() {
        super(R.layout.item_recycler_order_history, null);
    }


    // Status 3 always shows the new layout, shows the switch icon and labels the time as delivery
    // time. Any other status picks the layout from isShowNew and hides the icon. For example,
    // status 2 with isShowNew false shows includeOld. setGone(id, true) hides a view. Both display
    // methods run on every bind, so the hidden layout is filled as well.
    @Override
    protected void convert( BaseViewHolder helper,  Order item) {
        helper.setText(R.id.tvOrderNumNew, "NO." + item.getId());
        if (item.getStatus() != 3) {
            helper.setGone(R.id.includeOld, !item.isShowNew());
            helper.setGone(R.id.includeNew, item.isShowNew());
            helper.setGone(R.id.ivSwitchOrder, false);

            // A value that contains the "已超时" marker is shown as it is with the unit; anything
            // else gets the remaining-time prefix. For example, "15" gives "剩余时间:15分钟".
            if (StringUtils.isEmpty(item.getHaveTime()) || !item.getHaveTime().contains("已超时")) {
                helper.setText(R.id.tvHaveTimeNew, "剩余时间:" + item.getHaveTime() + "分钟");
            } else {
                helper.setText(R.id.tvHaveTimeNew, item.getHaveTime() + "分钟");
            }


        } else {
            // This branch is the only place the time text is set to white.
            helper.setTextColorRes(R.id.tvHaveTimeNew, R.color.txtWhite);
            helper.setGone(R.id.includeOld, false);
            helper.setGone(R.id.includeNew, true);
            helper.setGone(R.id.ivSwitchOrder, true);
            helper.setText(R.id.tvHaveTimeNew, "配送时间：" + item.getHaveTime() + "分钟");
        }
        displayNew(helper, item);
        displayOld(helper, item);
    }

    // The whole body sits inside one try block. Any exception, such as malformed goods JSON or a
    // missing user detail, prints a stack trace and skips the rest of this layout's bind, leaving
    // those views as the previous bind left them.
    private void displayNew(BaseViewHolder helper, Order item) {
        try {
            int orderStatus = item.getStatus();
            // The worker-name and station-name rows are hidden only while the status is 1.
            helper.setGone(R.id.llStationWorkerNameNew, orderStatus == 1).setGone(R.id.llStationNameNew, orderStatus == 1);
            // 判断是否已支付 支付状态（0未支付 1已支付
            if (item.getPayStatus() == 1) {
                // A paid order gets the success style. The text reads "到付已支付" for the "到付" pay
                // kind and "已支付" for any other kind.
                helper.setText(R.id.tvPayStatusNew, StringUtils.equals("到付", item.getPayKind()) ? "到付已支付" : "已支付")
                        .setBackgroundResource(R.id.tvPayStatusNew, R.drawable.bg_solid_white_stock_success_r_6)
                        .setTextColorRes(R.id.tvPayStatusNew, R.color.txtSuccess);
            } else {
                // An unpaid "到付" order still gets the success style, because payment is expected
                // on delivery. Any other unpaid order gets the danger style.
                if (StringUtils.equals("到付", item.getPayKind())) {
                    helper.setText(R.id.tvPayStatusNew, "到付")
                            .setBackgroundResource(R.id.tvPayStatusNew, R.drawable.bg_solid_white_stock_success_r_6)
                            .setTextColorRes(R.id.tvPayStatusNew, R.color.txtSuccess);
                } else {
                    helper.setText(R.id.tvPayStatusNew, "未支付")
                            .setBackgroundResource(R.id.tvPayStatusNew, R.drawable.bg_solid_white_stock_danger_r_6)
                            .setTextColorRes(R.id.tvPayStatusNew, R.color.txtDanger);
                }
            }

            helper.setText(R.id.tvAppointmentTimeNew, item.getAppointmentTime());
            helper.setText(R.id.tvStationNameNew, item.getStationName());


            long timeDiff = TimeUtils.string2Millis(item.getAssignTime());
            // 1000*60*60*24*7 = 604,800,000 ms, one week, which still fits in an int. The button
            // stays enabled until a full week has passed since the assign time. Visibility is
            // decided separately below.
            helper.setEnabled(R.id.btnPayNew, !((TimeUtils.getNowMills() - timeDiff) >= 1000 * 60 * 60 * 24 * 7));
            //到付订单并且是代收订单、未支付且订单状态不为1的时候显示支付按钮,支付时效在一周之内。
            if (StringUtils.equals("到付", item.getPayKind()) && orderStatus != 1 && item.getIsStationCollectionCodeSetAmount() == 1 && item.getPayStatus() == 0) {
                helper.setGone(R.id.btnPayNew, false);
            } else {
                helper.setGone(R.id.btnPayNew, true);
            }
            // The phone number is masked through hidePhoneNumber here. The address parts are
            // joined with no separator.
            helper.setText(R.id.tvMemberNameNew, item.getMemberName() + "  " + PhoneUtilsHelper.hidePhoneNumber(item.getMemberMobile()))
                    .setText(R.id.tvAddressNew, item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress());
            int bucket = item.getMemberBucketNum();

            // The bucket text shows only when isMemberPailLog is 1. A negative count gives "欠"
            // plus its absolute value (-3 gives 欠3 followed by the unit). Zero or a positive count
            // gives "还".
            helper.setGone(R.id.tvMemberBucketNumNew, item.getIsMemberPailLog() != 1);
            if (bucket < 0) {
                helper.setText(R.id.tvMemberBucketNumNew, "欠" + Math.abs(bucket) + item.getUnit());
            } else {
                helper.setText(R.id.tvMemberBucketNumNew, "还" + Math.abs(bucket) + item.getUnit());
            }
            // The view ends up showing the result of createMemberAddressMark2: a mark cut to 10
            // characters, or a prompt when the mark is empty.
            helper.setText(R.id.tvAddressMark, "其他信息：")
                    .setText(R.id.tvAddressMark, createMemberAddressMark2(item.getMemberAddressMark2()));



            // The bucket row shows only for status 2 with a nonzero flag. A flag of 1 links to the
            // deposit order and 2 links to the refund order. Any other nonzero value shows the row
            // without setting its text.
            if (item.getStatus() == 2 && item.getIsBucketImpawnRefund() != 0) {
                helper.setGone(R.id.llBucketMortgageNew, false);
                if (item.getIsBucketImpawnRefund() == 1) {
                    helper.setText(R.id.tvBucketMortgageNew, "点击查看押桶订单");
                } else if (item.getIsBucketImpawnRefund() == 2) {
                    helper.setText(R.id.tvBucketMortgageNew, "点击查看退桶订单");
                }
            } else {
                helper.setGone(R.id.llBucketMortgageNew, true);
            }

            helper.setText(R.id.tvStartTimeNew, item.getStartTime())
                    .setText(R.id.tvTicketCountNew, "余票：" + item.getHaveTicketCount() + "张")
                    .setText(R.id.tvCouponCountNew, "优惠券：" + item.getHaveCouponCount() + "张");
            // Timeliness kind 0 shows the jin icon and kind 2 shows the mian icon. Every other
            // kind hides the icon.
            if (item.getTimelinessKind() == 0) {
                helper.setGone(R.id.ivGoldNew, false).setImageResource(R.id.ivGoldNew, R.drawable.jin);
            } else if (item.getTimelinessKind() == 2) {
                helper.setGone(R.id.ivGoldNew, false).setImageResource(R.id.ivGoldNew, R.drawable.mian);
            } else {
                helper.setGone(R.id.ivGoldNew, true);
            }
            helper.setText(R.id.tvGoodsNameNew, createGoodListNew(item));

            // A temporary worker ID of 0 is treated as "no worker assigned".
            if (item.getStationWorkerTempID() == 0) {
                helper.setText(R.id.tvStationWorkerNameNew, "未指定");
            } else {
                helper.setText(R.id.tvStationWorkerNameNew, item.getStationWorkerName());
            }

            // An empty customer remark hides its row but still sets "无", so the text view is never
            // left stale.
            if (!StringUtils.isEmpty(item.getInfo())) {
                helper.setGone(R.id.llCustomRemarkNew, false).setText(R.id.tvCustomRemarkNew, item.getInfo());
            } else {
                helper.setGone(R.id.llCustomRemarkNew, true).setText(R.id.tvCustomRemarkNew, "无");
            }
            if (!StringUtils.isEmpty(item.getMark())) {
                helper.setGone(R.id.llOrderRemarkNew, false).setText(R.id.tvOrderRemarkNew, item.getMark());
            } else {
                helper.setGone(R.id.llOrderRemarkNew, true).setText(R.id.tvOrderRemarkNew, "无");
            }


            if (orderStatus == 2 && (item.getIsMemberOrderRushing() == 1)) {
                helper.setGone(R.id.tvRushingTipsNew, false);
            } else {
                helper.setGone(R.id.tvRushingTipsNew, true);
            }
            // In both branches flexOperateNew is made visible. The return-bucket button is shown
            // only for statuses other than 1 and 2, and the mIsShow check after this can hide
            // both.
            if (orderStatus == 1 || orderStatus == 2) {
                helper.setGone(R.id.flexOperateNew, false);
                helper.setGone(R.id.btnReturnBucketNew, true);
            } else {
                helper.setGone(R.id.flexOperateNew, false);
                helper.setGone(R.id.btnReturnBucketNew, false);
            }
            if (!mIsShow) {
                helper.setGone(R.id.flexOperateNew, true);
                helper.setGone(R.id.btnReturnBucketNew, true);
            }
            // By their ids: button1 is accept/complete, button3 switches the order within the
            // station, button4 returns the order, button5 switches it across stations, and button7
            // returns buckets.
            Button button1 = helper.getView(R.id.btnAcceptOrderNew);
            Button button3 = helper.getView(R.id.btnSwitchOrderInStationNew);
            Button button4 = helper.getView(R.id.btnReturnOrderNew);
            Button button5 = helper.getView(R.id.btnSwitchOrderSpanStationNew);
            Button button7 = helper.getView(R.id.btnReturnBucketNew);

            // The customer-return button shows only for status 2 when the member has requested a
            // return.
            helper.setGone(R.id.btnCustomReturnOrderNew, !(orderStatus == 2 && item.getIsMemberReturnOrder() == 1));

            // Statuses 1 and 2 keep the main button enabled with accept or complete text. Any
            // later status disables the main and return buttons, hides both switch buttons and
            // enables the return-bucket button.
            if (orderStatus == 1) {
                button1.setText("接受订单");
                button1.setEnabled(true);
                button7.setVisibility(View.GONE);
            } else if (orderStatus == 2) {
                button1.setText("完成订单");
                button1.setEnabled(true);
                button7.setVisibility(View.GONE);
            } else {
                button1.setText("完成订单");
                button1.setEnabled(false);
                button4.setEnabled(false);
                button3.setVisibility(View.GONE);
                button5.setVisibility(View.GONE);

                button7.setEnabled(true);
            }
            // Only open orders (status 1 or 2) get role-based permissions. A StationUser may act
            // on every order. The cross-station switch needs station timeliness kind 1 and less
            // than 30*60 = 1800 s since acceptance. For example, accepted at 10:00:00 and now
            // 10:20:00 gives 1200 s, so the button shows, unless either transmit flag is 1.
            if (orderStatus == 1 || orderStatus == 2) {
                ContentValues user = getUserDetail();
                if (user.getAsString("Role").equals("StationUser")) {
                    button4.setEnabled(true);
                    button3.setVisibility(View.VISIBLE);
                    long diff = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                    if (item.getStationTimelinessKind() == 1 && diff < 30 * 60) {
                        button5.setVisibility(View.VISIBLE);
                    }
                    if (item.getIsMemberOrderTransmit() == 1) {
                        button5.setVisibility(View.GONE);
                    }
                    if (item.getIsAcceptMemberOrderTransmit() == 1) {
                        button5.setVisibility(View.GONE);
                    }

                } else if (StringUtils.equals("StationWorker", user.getAsString("Role"))) {
                    // A worker gets the order actions only if their ID matches the temporary or
                    // the actual assigned worker. Otherwise the return button is disabled and both
                    // switch buttons are hidden.
                    if (item.getStationWorkerTempID() == user.getAsInteger("ID") || item.getStationWorkerID() == user.getAsInteger("ID")) {
                        button4.setEnabled(true);
                        button3.setVisibility(View.VISIBLE);
                        long diff = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                        if (item.getStationTimelinessKind() == 1 && diff < 30 * 60) {
                            button5.setVisibility(View.VISIBLE);
                        }
                        if (item.getIsMemberOrderTransmit() == 1) {
                            button5.setVisibility(View.GONE);
                        }
                        if (item.getIsAcceptMemberOrderTransmit() == 1) {
                            button5.setVisibility(View.GONE);
                        }
                    } else {
                        button4.setEnabled(false);
                        button3.setVisibility(View.GONE);
                        button5.setVisibility(View.GONE);
                    }

                    // This station-level setting decides whether workers see the return button at
                    // all, whether or not they are assigned. Any value other than 1 hides it.
                    if (this.user.stationDetail().getAsInteger("StationWorkerOrderBack") == 1) {
                        button4.setVisibility(View.VISIBLE);
                    } else {
                        button4.setVisibility(View.GONE);
                    }
                }
            }

            // Hidden when no worker list is available to choose a new assignee from.
            if (button3.isEnabled() && CollectionUtils.isEmpty(stationWorkers)) {
                button3.setVisibility(View.GONE);
            }

            //门店改派权限
            if (button5.isEnabled() && getUserDetail().containsKey("StationTransmit") && getUserDetail().getAsInteger("StationTransmit") == 0) {
                // A StationTransmit value of 0 in the user detail removes the cross-station
                // switch. When the key is absent, the button is left as the rules above set it.
                button5.setVisibility(View.GONE);
            }

            // Remarks are fetched per bind for statuses 2 and 3. The callback writes into this
            // holder when the reply arrives, if the holder still shows the same order.
            helper.itemView.setTag(R.id.tvMineRemarkNew, item.getId());
            // The tag is written before the status check, so a holder rebound to any order
            // replaces the old ID.
            if (orderStatus == 2 || orderStatus == 3) {
                helper.setGone(R.id.btnRemarkNew, false);
                getMemberOrderRemarks(item.getId(), s -> {
                    // The tag was stored as a boxed Integer, so equals compares values. For
                    // example, if the holder is rebound from order 101 to 205 before 101's reply
                    // arrives, the tag reads 205 and the reply is dropped.
                    if (!Integer.valueOf(item.getId()).equals(helper.itemView.getTag(R.id.tvMineRemarkNew))) {
                        return;
                    }
                    try {
                        if (!StringUtils.isEmpty(s)) {
                            // A successful reply with a non-empty mark shows the remark row and
                            // renames the button "修改备注". Any other reply clears and hides the row.
                            // A JSONException leaves the row unchanged.
                            MemberOrderRemarksResult result = JSON.parseObject(s, MemberOrderRemarksResult.class);
                            if (result.isSuccess() && result.getData() != null && !StringUtils.isEmpty(result.getData().getMark())) {
                                helper.setGone(R.id.llMineRemarkNew, false);
                                helper.setText(R.id.tvMineRemarkNew, result.getData().getMark());
                                helper.setText(R.id.btnRemarkNew, "修改备注");
                            } else {
                                helper.setText(R.id.tvMineRemarkNew, "");
                                helper.setGone(R.id.llMineRemarkNew, true);
                            }
                        } else {
                            helper.setText(R.id.tvMineRemarkNew, "");
                            helper.setGone(R.id.llMineRemarkNew, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                });
            } else {
                helper.setGone(R.id.btnRemarkNew, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Has no try block, so an exception here, such as from goods parsing or a missing Role,
    // propagates out of convert.
    private void displayOld(final BaseViewHolder helper, final Order item) {
        int orderStatus = item.getStatus();
        helper.setText(R.id.CellOrderNum, item.getOrderNum());
        helper.setText(R.id.CellAssignTime, item.getAssignTime());
        if (StringUtils.equals("到付", item.getPayKind()) && item.getPayStatus() == 1) {
            helper.setText(R.id.CellPayKind, StringUtils.equals("到付", item.getPayKind()) ? "到付已支付" : "已支付");
        } else {
            helper.setText(R.id.CellPayKind, StringUtils.equals("到付", item.getPayKind()) ? "到付" : "已支付");
        }
        // Same one-week limit as the new layout: enabled while less than 604,800,000 ms have
        // passed since the assign time.
        long timeDiff = TimeUtils.string2Millis(item.getAssignTime());
        helper.setEnabled(R.id.PayBth, !((TimeUtils.getNowMills() - timeDiff) >= 1000 * 60 * 60 * 24 * 7));
        //到付订单并且是代收订单、未支付且订单状态不为1的时候显示支付按钮,支付时效在一周之内。
        if (StringUtils.equals("到付", item.getPayKind()) && item.getStatus() != 1 && item.getIsStationCollectionCodeSetAmount() == 1 && item.getPayStatus() == 0) {
            helper.setGone(R.id.PayBth, false);
        } else {
            helper.setGone(R.id.PayBth, true);
        }

        // Unlike the new layout, the mobile number is shown in full, separated by a single space.
        helper.setText(R.id.CellMemberName, item.getMemberName() + " " + item.getMemberMobile());
        helper.setText(R.id.CellMemberAddress, item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress());
        int bucket = item.getMemberBucketNum();
        if (bucket < 0) {
            helper.setText(R.id.CellOweText, "欠" + Math.abs(bucket) + item.getUnit());
        } else if (bucket > 0) {
            helper.setText(R.id.CellOweText, "还" + Math.abs(bucket) + item.getUnit());
        }
        helper.setText(R.id.CellMark2Title, "其他信息：");
        helper.setText(R.id.CellMark2, createMemberAddressMark2(item.getMemberAddressMark2()));


        // The owe row is visible only when isMemberPailLog is 1.
        helper.setGone(R.id.CellOweTextLinearLayout, item.getIsMemberPailLog() != 1);
        if (item.getStatus() == 2 && item.getIsBucketImpawnRefund() != 0) {
            helper.setGone(R.id.CellBucketLinearLayout, false);
            if (item.getIsBucketImpawnRefund() == 1) {
                helper.setText(R.id.CellBucket, "点击查看押桶订单");
            } else if (item.getIsBucketImpawnRefund() == 2) {
                helper.setText(R.id.CellBucket, "点击查看退桶订单");
            }
        }

        helper.setText(R.id.CellStartTime, item.getStartTime());
        // Status 3 labels the time as this delivery's duration. Any other status labels it as
        // remaining time.
        if (item.getStatus() == 3) {
            helper.setText(R.id.CellHaveTimeTitle, "本次配送时间：");
        } else {
            helper.setText(R.id.CellHaveTimeTitle, "剩余配送时间：");
        }
        helper.setText(R.id.CellHaveTime, item.getHaveTime() + "分钟");
        // Coupons and water tickets are combined into one line, for example "剩余优惠券：2张   剩余水票：5张".
        helper.setText(R.id.CellTicketCount, "剩余优惠券：" + item.getHaveCouponCount() + "张   剩余水票：" + item.getHaveTicketCount() + "张");
        // Kinds 0 and 2 show the start-time row with the jin or mian icon. Other kinds hide the
        // row and the icon. The divider CellStartTimeLine is shown in every case.
        if (item.getTimelinessKind() == 0) {
            helper.setGone(R.id.CellStartTimeLinear, false);
            helper.setGone(R.id.StationTimelinessKindImg, false)
                    .setImageResource(R.id.StationTimelinessKindImg, R.drawable.jin);

            helper.setGone(R.id.CellStartTimeLine, false);
        } else if (item.getTimelinessKind() == 2) {
            helper.setGone(R.id.CellStartTimeLinear, false);
            helper.setGone(R.id.StationTimelinessKindImg, false)
                    .setImageResource(R.id.StationTimelinessKindImg, R.drawable.mian);

            helper.setGone(R.id.CellStartTimeLine, false);
        } else {
            helper.setGone(R.id.CellStartTimeLinear, true);
            helper.setGone(R.id.StationTimelinessKindImg, true);
            helper.setGone(R.id.CellStartTimeLine, false);
        }
        helper.setText(R.id.CellAppointmentTime, item.getAppointmentTime());
        helper.setText(R.id.CellGoodsList, createGoodList(item));

        if (item.getStationWorkerTempID() == 0) {
            helper.setText(R.id.CellStationWorkerName, "未指定");
        } else {
            helper.setText(R.id.CellStationWorkerName, item.getStationWorkerName());
        }

        // An empty value hides the layout, and the text is still set to "无".
        helper.setGone(R.id.CellInfoLayout, StringUtils.isEmpty(item.getInfo()));
        helper.setText(R.id.CellInfo, StringUtils.isEmpty(item.getInfo()) ? "无" : item.getInfo());

        helper.setGone(R.id.CellMarkLayout, StringUtils.isEmpty(item.getMark()));
        helper.setText(R.id.CellMark, StringUtils.isEmpty(item.getMark()) ? "无" : item.getMark());

        if (orderStatus == 2 && (item.getIsMemberOrderRushing() == 1)) {
            helper.setGone(R.id.MemberOrderRushingImg, false);
            helper.setGone(R.id.MemberOrderRushingTips, false);
        } else {
            helper.setGone(R.id.MemberOrderRushingImg, true);
            helper.setGone(R.id.MemberOrderRushingTips, true);
        }
        helper.setText(R.id.CellTotalInfo, createTotalText(item));


        // Open orders show CellButtonLayout and later statuses show CellButtonLayout1. mIsShow
        // false hides only CellButtonLayout1.
        if (orderStatus == 1 || orderStatus == 2) {
            helper.setGone(R.id.CellButtonLayout, false);
            helper.setGone(R.id.CellButtonLayout1, true);
        } else {
            helper.setGone(R.id.CellButtonLayout, true);
            helper.setGone(R.id.CellButtonLayout1, false);
        }
        if (!mIsShow) {
            helper.setGone(R.id.CellButtonLayout1, true);

        }


        Button button1 = helper.getView(R.id.CellButton1);
        Button button3 = helper.getView(R.id.CellButton3);
        Button button4 = helper.getView(R.id.CellButton4);
        Button button5 = helper.getView(R.id.CellButton5);
        // Variable names are offset from the ids: button7 is CellButton6, button8 is CellButton7
        // and button9 is CellButton8.
        Button button7 = helper.getView(R.id.CellButton6);
        Button button8 = helper.getView(R.id.CellButton7);
        Button button9 = helper.getView(R.id.CellButton8);
        // Hidden at the start of every bind so a recycled holder does not keep a return button
        // from an earlier order.
        button8.setVisibility(View.GONE);

        if (orderStatus == 1) {
            button1.setText("接受订单");
            button1.setEnabled(true);
            button7.setVisibility(View.GONE);
        } else if (orderStatus == 2) {
            button1.setText("完成订单");
            button1.setEnabled(true);
            button7.setVisibility(View.GONE);

            // The customer-return button is made visible only here.
            if (item.getIsMemberReturnOrder() == 1) {
                button8.setVisibility(View.VISIBLE);
            }
        } else {
            button1.setText("完成订单");
            button1.setEnabled(false);
            button4.setEnabled(false);
            button3.setVisibility(View.GONE);
            button5.setVisibility(View.GONE);

            button7.setEnabled(true);
        }
        // Because convert calls both display methods, a status 2 or 3 row sends two remark
        // requests per bind, one for each layout. Here button9 is shown first and is hidden only
        // when the reply carries a non-empty mark.
        if (orderStatus == 2 || orderStatus == 3) {
            button9.setVisibility(View.VISIBLE);
            getMemberOrderRemarks(item.getId(), s -> {
                try {
                    if (!StringUtils.isEmpty(s)) {
                        MemberOrderRemarksResult result = JSON.parseObject(s, MemberOrderRemarksResult.class);
                        if (result.isSuccess() && result.getData() != null && !StringUtils.isEmpty(result.getData().getMark())) {
                            helper.setGone(R.id.llMineMark, false);
                            helper.setText(R.id.tvMineMark, result.getData().getMark());
                            button9.setVisibility(View.GONE);
                        } else {
                            helper.setText(R.id.tvMineMark, "");
                            helper.setGone(R.id.llMineMark, true);
                            button9.setVisibility(View.VISIBLE);
                        }
                    } else {
                        helper.setText(R.id.tvMineMark, "");
                        helper.setGone(R.id.llMineMark, true);
                        button9.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });
        } else {
            button9.setVisibility(View.GONE);
        }
        // Repeats the new layout's role rules for the old layout's buttons: a StationUser always
        // gets the actions, a worker only for their own orders, and StationWorkerOrderBack
        // controls the return button for workers.
        if (orderStatus == 1 || orderStatus == 2) {
            ContentValues user = getUserDetail();
            if (user.getAsString("Role").equals("StationUser")) {
                button4.setEnabled(true);
                button3.setVisibility(View.VISIBLE);
                long diff = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                if (item.getStationTimelinessKind() == 1 && diff < 30 * 60) {
                    button5.setVisibility(View.VISIBLE);
                }
                if (item.getIsMemberOrderTransmit() == 1) {
                    button5.setVisibility(View.GONE);
                }
                if (item.getIsAcceptMemberOrderTransmit() == 1) {
                    button5.setVisibility(View.GONE);
                }

            } else if (user.getAsString("Role").equals("StationWorker")) {
                if (item.getStationWorkerTempID() == user.getAsInteger("ID") || item.getStationWorkerID() == user.getAsInteger("ID")) {
                    button4.setEnabled(true);
                    button3.setVisibility(View.VISIBLE);
                    long diff = getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
                    if (item.getStationTimelinessKind() == 1 && diff < 30 * 60) {
                        button5.setVisibility(View.VISIBLE);
                    }
                    if (item.getIsMemberOrderTransmit() == 1) {
                        button5.setVisibility(View.GONE);
                    }
                    if (item.getIsAcceptMemberOrderTransmit() == 1) {
                        button5.setVisibility(View.GONE);
                    }
                } else {
                    button4.setEnabled(false);
                    button3.setVisibility(View.GONE);
                    button5.setVisibility(View.GONE);
                }
                if (this.user.stationDetail().getAsInteger("StationWorkerOrderBack") == 1) {
                    button4.setVisibility(View.VISIBLE);
                } else {
                    button4.setVisibility(View.GONE);
                }
            }
        }
        // Hidden when there is no worker list to choose from.
        if (button3.isEnabled() && CollectionUtils.isEmpty(stationWorkers)) {
            button3.setVisibility(View.GONE);
        }
        //门店改派权限
        if (button5.isEnabled() && getUserDetail().containsKey("StationTransmit") && getUserDetail().getAsInteger("StationTransmit") == 0) {
            // A StationTransmit value of 0 hides the cross-station switch. A missing key leaves it
            // as set above.
            button5.setVisibility(View.GONE);
        }
    }

    // Marks longer than 10 UTF-16 units are cut to their first 10 plus "...". A 12-character mark
    // becomes 10 characters plus "...", and a mark of exactly 10 is unchanged. A null or empty
    // mark returns the "点击写备注" prompt.
    private String createMemberAddressMark2(String memberAddressMark2) {
        if (!StringUtils.isEmpty(memberAddressMark2)) {
            return memberAddressMark2.length() > 10 ? memberAddressMark2.substring(0, 10) + "..." : memberAddressMark2;
        }
        return "点击写备注";
    }

    // The count and the amount are colored green. For example, count 3 and amount 45 give "共计：3" +
    // unit + "，45 元".
    private SpannableStringBuilder createTotalText(final Order item) {
        MyColorString myColorString = new MyColorString();
        myColorString.append("共计：");
        myColorString.append(item.getTotalCount() + "", getContext().getResources().getColor(R.color.greenColor));
        myColorString.append(item.getUnit() + "，");
        myColorString.append(item.getTotalAmount() + "", getContext().getResources().getColor(R.color.greenColor));
        myColorString.append(" 元");
        return myColorString.getString();
    }

    // Parses the order's goods JSON and concatenates one "name  x qty unit" entry per good, with
    // nothing between entries. For example, goods A×2 and B×1 with unit u give "A  x2uB  x1u". An
    // empty parse result gives an empty string. Malformed JSON throws, and displayNew catches it.
    private String createGoodListNew(final Order item) {
        List<Order.Good> mGoods;
        mGoods = JSON.parseArray(item.getOrderArr(), Order.Good.class);
        StringBuilder s = new StringBuilder();
        if (CollectionUtils.isNotEmpty(mGoods)) {
            for (Order.Good good : mGoods) {
                s.append(good.getGoodsName());
                s.append("  x");
                s.append(good.getQuantity() + "");
                s.append(item.getUnit() + "");
                good.getQuantity();
            }
        }
        return s.toString();
    }

    // Builds a colored list where each good is "name -- price 元 × qty unit", with the price and
    // quantity in the danger color. Entries are joined with no separator. It is used only by
    // displayOld, so a parse failure here is not caught in this class.
    private SpannableStringBuilder createGoodList(final Order item) {
        List<Order.Good> mGoods;

        mGoods = JSON.parseArray(item.getOrderArr(), Order.Good.class);
        MyColorString myColorString = new MyColorString();
        if (CollectionUtils.isNotEmpty(mGoods)) {
            for (Order.Good good : mGoods) {
                myColorString.append(good.getGoodsName(), getContext().getResources().getColor(R.color.txtPrimary));
                myColorString.append(" -- ");
                myColorString.append(good.getGoodsPrice() + "", getContext().getResources().getColor(R.color.txtDanger));
                myColorString.append(" 元 × ");
                myColorString.append(good.getQuantity() + "", getContext().getResources().getColor(R.color.txtDanger));
                myColorString.append(" " + item.getUnit());
            }
        }
        Timber.e(myColorString.getString().toString());
        return myColorString.getString();
    }

    /**
     * @return 两个时间相差的秒数，解析失败时为0
     */
    private long getStringTimeDiff(String start, String end) {
        if (StringUtils.isEmpty(start)) {
            return 0;
        }

        try {
            Date d1 = TimeUtils.string2Date(start);
            Date d2 = TimeUtils.string2Date(end);

            long diff = d2.getTime() / 1000 - d1.getTime() / 1000;

            return diff;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取订单备注
     */
    private void getMemberOrderRemarks(int orderId, OnResultCallback onResultCallback) {
        // Delegates to the OrderModel singleton. The callback receives the raw response string,
        // and each caller parses it as MemberOrderRemarksResult.
        OrderModel.getInstance().getMemberOrderRemarks(orderId, onResultCallback);
    }

    // Collapses paging to a single page whose total is the current row count, so hasNextPage
    // becomes false and getNextPage returns 1. The full notify rebinds every row, which sends the
    // remark requests again for status 2 and 3 rows.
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

    public void setShow(boolean show) {
        mIsShow = show;
    }

    public void setPage(PageArr page) {
        mPage = page;
    }

    // For example, page 2 of 5 returns true and page 5 of 5 returns false.
    public boolean hasNextPage() {
        if (mPage == null) {
            return false;
        }
        return mPage.getThisPage() < mPage.getTotalPage();
    }

    // The next page is capped at the total. Page 2 of 5 gives 3, and page 5 of 5 gives 5 again.
    public int getNextPage() {
        if (mPage == null) {
            return 1;
        }
        return Math.min(mPage.getThisPage() + 1, mPage.getTotalPage());
    }

    public List<StationWorker> getStationWorkers() {
        return stationWorkers;
    }

    // Logs the list as JSON at error level. There is no notify, so rows already bound keep their
    // switch buttons until they are rebound.
    public void setStationWorkers(List<StationWorker> stationWorkers) {
        Timber.e(JSON.toJSONString(stationWorkers));

        this.stationWorkers = stationWorkers;
    }

    // Dereferences user, so setUser must come first. The returned values supply Role, ID and
    // StationTransmit to both display methods.
    public ContentValues getUserDetail() {
        return user.detail();
    }

    public void setUser(User user) {
        this.user = user;
    }
}
