/*
 * Shows one order's details in a fragment. The order and the station worker list arrive through a
 * sticky EventBus event handled by onOrderInit; initViews then binds the views and calls
 * displayOrder, which fills in the text, row visibility and badges from that Order. For orders in
 * delivery or already completed, displayOrder also calls getMemberOrderRemarks, which loads a
 * remark and up to three pictures through OrderModel. createMenus builds a list of operation
 * labels that depends on the order's status, the logged-in user's details and the worker list. The
 * sticky event must be consumed before initViews runs, because displayOrder reads the order right
 * away.
 */
package android.fly.com.flystation.ui.order;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.order.adapter.OrderDetailsGoodsAdapter;
import android.fly.com.flystation.newui.order.event.OrderDetailsEvent;
import android.fly.com.flystation.util.ImageLoader;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.util.TimeUtilsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailsFragment extends BaseFragment {

    /**
     * Order being shown, set only by onOrderInit; it stays null if no OrderDetailsEvent was
     * delivered, and displayOrder then fails on its first read.
     */
    private Order mOrder;
    /**
     * Station workers passed along with the order; createMenus uses it only as an empty or
     * non-empty test that enables the forwarding menus.
     */
    private List<ContentValues> stationWorkerArr;

    /**
     * Because the subscription is sticky, an event posted before this fragment subscribed is still
     * handed over, on the main thread, so it can arrive before initViews needs mOrder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOrderInit(OrderDetailsEvent event) {
        mOrder = event.getOrder();
        stationWorkerArr = event.getStationWorkers();
        // Removing the sticky event after reading it means the same order is not redelivered to
        // later subscribers, such as the next details screen that opens.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The bundle stays empty; the order does not travel through the arguments but through the
     * sticky OrderDetailsEvent.
     */
    public static OrderDetailsFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderDetailsFragment queryFragment = new OrderDetailsFragment();
        queryFragment.setArguments(bundle);
        return queryFragment;
    }

    @Override
    protected String getTitle() {
        return "订单详情";
    }

    private LinearLayout llMain;
    private TextView tvHaveTime;
    private TextView tvStationName;
    private TextView tvMemberAddress;
    private TextView tvMemberAddressRemark;
    private TextView tvMemberInfo;
    private LinearLayout llMemberKind;
    private TextView tvMemberKind;
    private LinearLayout llMemberType;
    private TextView tvMemberType;
    private RecyclerView rvGoods;
    private TextView tvOrderStatus;
    private TextView tvOrderPayStatus;
    private TextView tvPayKind;
    private TextView tvPayInfo;
    private TextView tvPayTime;
    private TextView tvReservationTime;
    private TextView tvAssignTime;
    private LinearLayout llAssignTime;
    private TextView tvAcceptTime;
    private TextView tvRemindTime;
    private TextView tvFinishTime;
    private TextView tvAbandonTime;
    private LinearLayout llPayTime;
    private LinearLayout llAcceptTime;
    private LinearLayout llRemindTime;
    private LinearLayout llFinishTime;
    private LinearLayout llAbandonTime;
    private TextView tvOrderNum;
    private TextView tvDeliveryPerson;
    private TextView tvOrderSource;
    private TextView tvMoreOperation;
    private TextView tvOrderKind;
    private TextView tvTotalAmount;
    private TextView tvGoodsTotalCount;
    private TextView btnPay;
    private TextView tvTicketInfo;
    private TextView tvOperateBucket;
    private TextView tvOrderCall;
    private TextView tvAccept;
    private TextView tvComplete;
    private TextView tvReturnOrder;
    private OrderDetailsGoodsAdapter orderDetailsGoodsAdapter;
    private LinearLayout llCustomRequire;
    private TextView tvCustomRequire;
    private LinearLayout llOrderRemark;
    private TextView tvOrderRemark;
    private LinearLayout llMineRemark;
    private LinearLayout llMineMarkPic;
    private TextView tvMineRemark;
    private ImageView ivImage1;
    private ImageView ivImage2;
    private ImageView ivImage3;
    private TextView tvCopyOrderNum;
    private FrameLayout includeNav;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView ivOrderCallNew;
    private TextView tvOrderArriveTime;

    /**
     * Layout whose ids initViews looks up; every findViewById below depends on those ids existing
     * in it.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_details;
    }

    /**
     * Returning true opts this fragment into event delivery, which onOrderInit needs in order to
     * receive the order.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        // The listener does nothing, but attaching one makes the root clickable, so taps on empty
        // areas are consumed here and do not pass through to views underneath.
        llMain.setOnClickListener(v -> {

        });

        tvHaveTime = (TextView) findViewById(R.id.tvHaveTime);
        tvStationName = (TextView) findViewById(R.id.tvStationName);
        tvMemberAddress = (TextView) findViewById(R.id.tvMemberAddress);
        tvMemberAddressRemark = (TextView) findViewById(R.id.tvMemberAddressRemark);
        tvMemberInfo = (TextView) findViewById(R.id.tvMemberInfo);
        llMemberKind = (LinearLayout) findViewById(R.id.llMemberKind);
        tvMemberKind = (TextView) findViewById(R.id.tvMemberKind);
        llMemberType = (LinearLayout) findViewById(R.id.llMemberType);
        tvMemberType = (TextView) findViewById(R.id.tvMemberType);
        rvGoods = (RecyclerView) findViewById(R.id.rvGoods);
        tvOrderStatus = (TextView) findViewById(R.id.tvOrderStatus);
        tvOrderPayStatus = (TextView) findViewById(R.id.tvOrderPayStatus);
        tvPayKind = (TextView) findViewById(R.id.tvPayKind);
        tvPayInfo = (TextView) findViewById(R.id.tvPayInfo);
        tvPayTime = (TextView) findViewById(R.id.tvPayTime);
        tvReservationTime = (TextView) findViewById(R.id.tvReservationTime);
        tvAssignTime = (TextView) findViewById(R.id.tvAssignTime);
        llAssignTime = (LinearLayout) findViewById(R.id.llAssignTime);
        tvAcceptTime = (TextView) findViewById(R.id.tvAcceptTime);
        tvRemindTime = (TextView) findViewById(R.id.tvRemindTime);
        tvFinishTime = (TextView) findViewById(R.id.tvFinishTime);
        tvAbandonTime = (TextView) findViewById(R.id.tvAbandonTime);
        llPayTime = (LinearLayout) findViewById(R.id.llPayTime);
        llAcceptTime = (LinearLayout) findViewById(R.id.llAcceptTime);
        llRemindTime = (LinearLayout) findViewById(R.id.llRemindTime);
        llFinishTime = (LinearLayout) findViewById(R.id.llFinishTime);
        llAbandonTime = (LinearLayout) findViewById(R.id.llAbandonTime);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        tvDeliveryPerson = (TextView) findViewById(R.id.tvDeliveryPerson);
        tvOrderSource = (TextView) findViewById(R.id.tvOrderSource);
        tvMoreOperation = (TextView) findViewById(R.id.tvMoreOperation);
        tvOrderKind = (TextView) findViewById(R.id.tvOrderKind);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        tvGoodsTotalCount = (TextView) findViewById(R.id.tvGoodsTotalCount);
        btnPay = (TextView) findViewById(R.id.btnPay);
        tvTicketInfo = (TextView) findViewById(R.id.tvTicketInfo);
        tvOperateBucket = (TextView) findViewById(R.id.tvOperateBucket);
        tvOrderCall = (TextView) findViewById(R.id.tvOrderCall);
        tvAccept = (TextView) findViewById(R.id.tvAccept);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvReturnOrder = (TextView) findViewById(R.id.tvReturnOrder);
        llCustomRequire = (LinearLayout) findViewById(R.id.llCustomRequire);
        tvCustomRequire = (TextView) findViewById(R.id.tvCustomRequire);
        llOrderRemark = (LinearLayout) findViewById(R.id.llOrderRemark);
        tvOrderRemark = (TextView) findViewById(R.id.tvOrderRemark);
        llMineRemark = (LinearLayout) findViewById(R.id.llMineRemark);
        llMineMarkPic = (LinearLayout) findViewById(R.id.llMineMarkPic);
        tvMineRemark = (TextView) findViewById(R.id.tvMineRemark);
        tvCopyOrderNum = (TextView) findViewById(R.id.tvCopyOrderNum);
        ivImage1 = (ImageView) findViewById(R.id.ivImage1);
        ivImage2 = (ImageView) findViewById(R.id.ivImage2);
        ivImage3 = (ImageView) findViewById(R.id.ivImage3);
        // The adapter must be attached before displayOrder runs, because displayOrder feeds it the
        // parsed goods list.
        orderDetailsGoodsAdapter = new OrderDetailsGoodsAdapter();
        rvGoods.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvGoods.setAdapter(orderDetailsGoodsAdapter);

        // Runs the binding once, using whatever order onOrderInit stored; nothing here refreshes
        // the screen if a later event changes mOrder.
        displayOrder(mOrder);
    }

    private void displayOrder(Order order) {
        tvStationName.setText(order.getStationName());
        tvMemberAddress.setText(order.getAddress());
        tvMemberAddressRemark.setText(order.getMemberAddressMark2());
        // Name and masked mobile number are joined by one space; the masking is done by
        // MobileUtils.hidePhoneNumber.
        tvMemberInfo.setText(order.getMemberName() + " " + MobileUtils.hidePhoneNumber(order.getMemberMobile()));
        tvMemberKind.setText(order.getMemberKind());
        tvMemberType.setText(order.getMemberType());
        // The goods come from a JSON array string held in the order; each element maps to
        // Order.Good, and setNewInstance replaces the adapter's previous list.
        List<Order.Good> orderGoods = JSON.parseArray(order.getOrderArr(), Order.Good.class);
        orderDetailsGoodsAdapter.setNewInstance(orderGoods);
        tvOrderStatus.setText(createStatus(order.getStatus()));
        tvOrderPayStatus.setText(createPayStatus(order.getPayStatus()));
        tvPayKind.setText(order.getPayKind());
        tvPayInfo.setText(order.getPayInfo());
        // Each optional time row uses the same rule: if the time string is null or empty, its
        // whole row is hidden, and the text is still set either way. The reservation time is the
        // exception and is always shown.
        llPayTime.setVisibility(StringUtils.isEmpty(order.getPayTime()) ? View.GONE : View.VISIBLE);
        tvPayTime.setText(order.getPayTime());
        llAssignTime.setVisibility(StringUtils.isEmpty(order.getAssignTime()) ? View.GONE : View.VISIBLE);
        tvAssignTime.setText(order.getAssignTime());
        llAcceptTime.setVisibility(StringUtils.isEmpty(order.getAcceptTime()) ? View.GONE : View.VISIBLE);
        tvAcceptTime.setText(order.getAcceptTime());
        tvReservationTime.setText(order.getAppointmentTime());
        llFinishTime.setVisibility(StringUtils.isEmpty(order.getFinishTime()) ? View.GONE : View.VISIBLE);
        tvFinishTime.setText(order.getFinishTime());
        llAbandonTime.setVisibility(StringUtils.isEmpty(order.getAbandonTime()) ? View.GONE : View.VISIBLE);
        tvAbandonTime.setText(order.getAbandonTime());
        llRemindTime.setVisibility(StringUtils.isEmpty(order.getRemindTime()) ? View.GONE : View.VISIBLE);
        tvRemindTime.setText(order.getRemindTime());
        tvOrderNum.setText(order.getOrderNum());
        String stationWorkerName = order.getStationWorkerName();
        // Falls back to the label "未指定" when the order has no assigned worker name, so the field
        // is never left blank.
        tvDeliveryPerson.setText(StringUtils.isEmpty(stationWorkerName) ? "未指定" : stationWorkerName);
        tvOrderSource.setText(order.getSource());

        // Badge mapping: kind 0 gives an orange "金服" badge, kind 2 a green "免" badge, and every
        // other value, including 1 and unknown codes, the primary-colour "普通" badge.
        int timelinessKind = order.getTimelinessKind();
        if (timelinessKind == 0) {
            tvOrderKind.setBackgroundResource(R.drawable.bg_solid_orange_r_2);
            tvOrderKind.setText("金服");
        } else if (timelinessKind == 2) {
            tvOrderKind.setBackgroundResource(R.drawable.bg_solid_green_r_2);
            tvOrderKind.setText("免");
        } else {
            tvOrderKind.setBackgroundResource(R.drawable.bg_solid_primary_r_2);
            tvOrderKind.setText("普通");
        }

        // Coupon and ticket counts appear in a single line, for example 2 coupons and 5 tickets
        // give "优惠券：2张   水票：5张".
        tvTicketInfo.setText("优惠券：" + order.getHaveCouponCount() + "张" + "   水票：" + order.getHaveTicketCount() + "张");

        String haveTimeTag = "剩余时间：";
        // Status 3 (completed, per createStatus) changes the label from time remaining to delivery
        // time used; the number shown still comes from getHaveTime in both cases.
        if (order.getStatus() == 3) {
            haveTimeTag = "配送耗时：";
        }
        tvHaveTime.setBackgroundResource(createHaveTimeBg(order.getStatus(), order.getHaveTime()));
        tvHaveTime.setText(haveTimeTag + order.getHaveTime() + "分钟");
        // Custom requirement and order remark hide their rows when empty; the "--" fallback text
        // is set but only sits in a hidden row.
        llCustomRequire.setVisibility(StringUtils.isEmpty(order.getInfo()) ? View.GONE : View.VISIBLE);
        tvCustomRequire.setText(StringUtils.isEmpty(order.getInfo()) ? "--" : order.getInfo());
        llOrderRemark.setVisibility(StringUtils.isEmpty(order.getMark()) ? View.GONE : View.VISIBLE);
        tvOrderRemark.setText(StringUtils.isEmpty(order.getMark()) ? "--" : order.getMark());

        // Called last so the member remark section is decided after the order's own fields are
        // filled in.
        getMemberOrderRemarks(order.getStatus(), order.getId());
    }

    /**
     * Chooses the time badge colour: completed orders (status 3) are always green; otherwise a
     * haveTime string containing "超时" is red and anything else is orange. For example, status 2
     * with "超时5" gives red.
     */
    private int createHaveTimeBg(int status, String haveTime) {
        int bg;
        if (status == 3) {
            bg = R.drawable.bg_solid_green_r_2;
        } else if (haveTime.contains("超时")) {
            bg = R.drawable.bg_solid_danger_r_2;
        } else {
            bg = R.drawable.bg_solid_orange_r_2;
        }
        return bg;
    }

    /**
     * Shows the raw pay status code as text, so payStatus 1 is displayed as "1", with no mapping
     * to a label.
     */
    private String createPayStatus(int payStatus) {
        return payStatus + "";
    }

    private void getMemberOrderRemarks(int orderStatus, int orderId) {
        // 配送中订单或已完成订单
        if (orderStatus == 2 || orderStatus == 3) {
            // Only status 2 or 3 triggers the remote lookup; every other status hides the remark
            // section at once. The result arrives later as a raw JSON string in the callback.
            OrderModel.getInstance().getMemberOrderRemarks(orderId, result -> {
                try {
                    if (!StringUtils.isEmpty(result)) {
                        // The section is shown only when the string is non-empty, parses without
                        // error, reports success and carries data; each failing case hides
                        // llMineRemark.
                        MemberOrderRemarksResult remarksResult = JSON.parseObject(result, MemberOrderRemarksResult.class);
                        if (remarksResult.isSuccess() && remarksResult.getData() != null) {
                            llMineRemark.setVisibility(View.VISIBLE);
                            tvMineRemark.setText(remarksResult.getData().getMark());
                            String picUrl = remarksResult.getData().getPicUrl();
                            if (!StringUtils.isEmpty(picUrl)) {
                                // picUrl is a comma-separated list of paths. At most the first
                                // three are loaded into the three image views, in order, and any
                                // further paths are ignored. For example, "a.jpg,b.jpg" fills
                                // ivImage1 and ivImage2 and leaves ivImage3 unchanged.
                                List<String> imageUrls = Arrays.asList(picUrl.split(","));
                                showPic(imageUrls.get(0), ivImage1);
                                if (imageUrls.size() > 1) {
                                    showPic(imageUrls.get(1), ivImage2);
                                }
                                if (imageUrls.size() > 2) {
                                    showPic(imageUrls.get(2), ivImage3);
                                }
                            } else {
                                // The picture strip is hidden only when there are no pictures;
                                // when pictures exist, this method leaves its visibility as the
                                // layout sets it.
                                llMineMarkPic.setVisibility(View.GONE);
                            }
                        } else {
                            llMineRemark.setVisibility(View.GONE);
                        }
                    } else {
                        llMineRemark.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    llMineRemark.setVisibility(View.GONE);
                }

            });
        } else {
            llMineRemark.setVisibility(View.GONE);
        }
    }

    private void showPic(String url, ImageView ivImage1) {
        // The stored value is a relative path that is appended to a fixed base address before it
        // is loaded into the given view.
        String picUrl = "https://api.station-images.example/" + url;
        ImageLoader.with(this).load(picUrl).into(ivImage1);
    }

    /**
     * 创建操作菜单
     */
    private String[] createMenus(Order item) {
        // Labels are added in a fixed order (internal forward, cross-station forward, write
        // remark, customer return), and the caller receives them as an array in that same order.
        List<String> menus = new ArrayList<>();
        int status = item.getStatus();
        String acceptTime = item.getAcceptTime();
        int isMemberOrderTransmit = item.getIsMemberOrderTransmit();
        boolean memberTransmit = isMemberOrderTransmit == 1;

        int stationTimelinessKind = item.getStationTimelinessKind();
        boolean isTwoHoursOrder = stationTimelinessKind == 1;

        int isAcceptMemberOrderTransmit = item.getIsAcceptMemberOrderTransmit();
        boolean acceptMemberOrderTransmit = isAcceptMemberOrderTransmit == 1;

        ContentValues userDetail = getUserDetail();
        boolean stationWorker = isStationWorker();
        // An order counts as the user's own when either its temporary worker ID or its assigned
        // worker ID equals the "ID" value in the logged-in user's details.
        boolean ownOrder = item.getStationWorkerTempID() == userDetail.getAsInteger("ID") || item.getStationWorkerID() == userDetail.getAsInteger("ID");

        // 站内转发
        if (status == 1 || status == 2 || !CollectionUtils.isEmpty(stationWorkerArr)) {
            // 站点用户
            if (isStationUser()) {
                // The internal forward is offered when the status is 1 or 2, or whenever the
                // worker list is non-empty, even for status 3. Station users always get it; others
                // get it only when they are a station worker and the order is their own.
                menus.add("站内转发");
            } else {
                if ((stationWorker) && ownOrder) {
                    menus.add("站内转发");
                }
            }
        }

        // 接单后的限制时间内
        boolean preventReturnTime = false;
        if (!StringUtils.isEmpty(acceptTime)) {
            // The time since acceptance is measured against the current time and compared with 30
            // * 60 = 1800. Returning the order is blocked only for station timeliness kind 1. For
            // example, an order accepted 600 units ago gives 600 < 1800, so the block applies.
            long diffTime = TimeUtilsHelper.getStringTimeDiff(item.getAcceptTime(), TimeUtils.getNowString());
            // 30分钟内
            preventReturnTime = isTwoHoursOrder && diffTime < 30 * 60;
        }

        // 跨站转发
        if (status == 1 || status == 2 || !CollectionUtils.isEmpty(stationWorkerArr)) {
            // 允许跨站转发
            if (userDetail.getAsInteger("StationTransmit") != 0) {
                // Cross-station forwarding needs a non-zero "StationTransmit" flag in the user's
                // details, no member-side transmit on either flag, and no active block from
                // preventReturnTime. Non-station users must also be the station worker who owns
                // the order.
                if (isStationUser()) {
                    if (!memberTransmit && !acceptMemberOrderTransmit) {
                        if (!preventReturnTime) {
                            menus.add("跨站转发");
                        }
                    }
                } else {
                    // 配送员给自己的订单
                    if (stationWorker && ownOrder) {
                        if (!memberTransmit && !acceptMemberOrderTransmit) {
                            if (!preventReturnTime) {
                                menus.add("跨站转发");
                            }
                        }
                    }
                }
            }
        }

        // 写备注
        if (status == 2) {
            // Writing a remark is offered only while the order is in delivery (status 2).
            menus.add("写备注");
        }

        // 退单
        if (status == 2) {
            // 客户退单
            if (item.getIsMemberReturnOrder() == 1) {
                // The customer return entry appears only for status 2 orders whose member-return
                // flag equals 1.
                menus.add("客户退单");
            }
        }

        return menus.toArray(new String[]{});
    }


    /**
     * 创建订单处理状态
     */
    private String createStatus(int status) {
        // Maps status codes 1, 2 and 3 to their labels; any other code, including 0 or negative
        // values, falls back to "--".
        String statusText = "--";
        if (status == 1) {
            // 未处理
            statusText = "未处理";
        } else if (status == 2) {
            // 配送中
            statusText = "配送中";
        } else if (status == 3) {
            // 已完成
            statusText = "已完成";
        }
        return statusText;
    }

    protected ContentValues getUserDetail() {
        // Builds a new User from the current context on every call and returns its detail values;
        // createMenus reads "ID" and "StationTransmit" from them.
        return new android.fly.com.flystation.data.User(getContext()).detail();
    }
}
