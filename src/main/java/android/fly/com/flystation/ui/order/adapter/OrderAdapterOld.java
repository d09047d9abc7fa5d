/*
 * Renders a list of orders held as ContentValues rows in one of two layouts, a newer one and an
 * older one, chosen by a saved preference that switchOrder can change. getView inflates one layout
 * that contains both halves, caches every view in a ViewHolder, then shows one half and fills it
 * through displayNew or displayOld. Those methods derive labels (payment, owed buckets, tickets,
 * delivery fee) from row fields and from the user's station detail, and hand clicks to the host
 * fragment through ReflectUtils.callMethod with a method name. Several views are filled later by
 * asynchronous lookups: remarks, member relationships, gift certificates, and scanned source codes
 * read from the local database. Paging state sits in the public pageArr field and is read by the
 * page helpers near the end.
 */
package android.fly.com.flystation.ui.order.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.OrderDeliveryFee;
import android.fly.com.flystation.data.OrderMemberTaskTypes;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.User;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.base.PageArr;
import android.fly.com.flystation.data.result.MemberAddressMarkResult;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.data.result.OrderMemberRelationshipResult;
import android.fly.com.flystation.data.result.OrderMemberTaskTypesResult;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.ui.order.OrderClickParams;
import android.fly.com.flystation.ui.order.OrderUtils;
import android.fly.com.flystation.util.ReflectUtils;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 订单列表Adapter
 */
public class OrderAdapterOld extends BaseAdapter implements ToastAction {

    /**
     * Context used to inflate rows and to resolve colours and drawables.
     */
    private Context mContext;
    /**
     * Order rows shown by the list. The full constructor replaces a null list with an empty one,
     * but setNewData stores whatever reference it is given.
     */
    private List<ContentValues> data;
    /**
     * Station workers that an order could be transferred to. The code only checks whether this
     * list is empty; an empty list hides both in-station transfer buttons and the cross-station
     * button.
     */
    private List<ContentValues> stationWorkerArr = null;
    /**
     * Host fragment that receives every click, by method name, through ReflectUtils.callMethod.
     */
    private Fragment callObject = null;
    /**
     * Logged-in user. The role, user ID, station transfer flag and station detail that decide
     * button visibility all come from this object.
     */
    private User user;

    /**
     * Paging state read by hasNextPage, getNextPage and getThisPage. When it is null, those
     * helpers treat the list as page 1.
     */
    public PageArr pageArr = null;
    /**
     * Picks which half of the row layout is shown. It starts from the saved preference, and
     * switchOrder updates the field and the preference together.
     */
    private boolean showNew = SPHelper.showNewOrder();

    /**
     * Stores the collaborators for later binding. A null data list becomes an empty list, so
     * getItem never runs on a null list right after construction.
     */
    public OrderAdapterOld(Context context, Fragment callObject, User user, List<ContentValues> stationWorkerArr, List<ContentValues> data) {
        this.mContext = context;
        this.callObject = callObject;
        this.user = user;
        this.stationWorkerArr = stationWorkerArr;
        this.data = data != null ? data : new ArrayList<>();
    }

    /**
     * Convenience constructor that starts with no rows and no station workers, so transfer buttons
     * stay hidden until a full list is supplied.
     */
    public OrderAdapterOld(Context context, Fragment callObject, User user) {
        this(context, callObject, user, new ArrayList<>(0), new ArrayList<>(0));
    }

    @Override
    public int getCount() {
        // Counts through CollectionUtils.size, not data.size().
        return CollectionUtils.size(data);
    }

    @Override
    public ContentValues getItem(int position) {
        // Returns the row object itself, not a copy, so the listeners created in getView share it
        // with the list.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs do not follow a given order when rows are
        // inserted or replaced.
        return position;
    }


    /**
     * Uses the holder pattern. A new view is inflated and every child of both halves is looked up
     * once; a recycled view reuses its cached holder. Because views are recycled, each bind must
     * set every visibility and text again, which is why displayNew and displayOld assign
     * visibility in both branches of most conditions.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates with attachToRoot false, so the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_new2, parent, false);
            holder = new ViewHolder();

            //初始化新版
            holder.llNewOrder = (LinearLayout) convertView.findViewById(R.id.llNewOrder);
            holder.tvHaveTimeNew = (TextView) convertView.findViewById(R.id.tvHaveTimeNew);
            holder.tvOrderNumNew = (TextView) convertView.findViewById(R.id.tvOrderNumNew);
            holder.ivOrderMoreNew = (TextView) convertView.findViewById(R.id.ivOrderMoreNew);
            holder.tvMemberInfoNew = (TextView) convertView.findViewById(R.id.tvMemberInfoNew);
            holder.rlMemberInfoNew = (RelativeLayout) convertView.findViewById(R.id.rlMemberInfoNew);
            holder.tvMemberAddressNew = (TextView) convertView.findViewById(R.id.tvMemberAddressNew);
            holder.tvMemberAddressDetailsNew = (TextView) convertView.findViewById(R.id.tvMemberAddressDetailsNew);
            holder.tvMemberAddressRemarkNew = (TextView) convertView.findViewById(R.id.tvMemberAddressRemarkNew);
            holder.tvEditFloorNew = (TextView) convertView.findViewById(R.id.tvEditFloorNew);
            holder.tvFeePriceDescNew = (TextView) convertView.findViewById(R.id.tvFeePriceDescNew);
            holder.tvFeePriceNew = (TextView) convertView.findViewById(R.id.tvFeePriceNew);
            holder.tvPayKindNew = (TextView) convertView.findViewById(R.id.tvPayKindNew);
            holder.tvNoGridNew = (TextView) convertView.findViewById(R.id.tvNoGridNew);
            holder.tvOwnBucketNew = (TextView) convertView.findViewById(R.id.tvOweBucketNew);
            holder.llOweBucketNew = (LinearLayout) convertView.findViewById(R.id.llOweBucketNew);
            holder.tvMortgageOrderNew = (TextView) convertView.findViewById(R.id.tvMortgageOrderNew);
            holder.tvStartTimeNew = (TextView) convertView.findViewById(R.id.tvStartTimeNew);
            holder.tvAssignTimeNew = (TextView) convertView.findViewById(R.id.tvAssignTimeNew);
            holder.tvTicketInfoNew = (TextView) convertView.findViewById(R.id.tvTicketInfoNew);
            holder.llStartTimeNew = (LinearLayout) convertView.findViewById(R.id.llStartTimeNew);
            holder.ivOrderKindNew = (ImageView) convertView.findViewById(R.id.ivOrderKindNew);
            holder.llOrderSourceNew = (LinearLayout) convertView.findViewById(R.id.llOrderSourceNew);
            holder.tvOrderSourceNew = (TextView) convertView.findViewById(R.id.tvOrderSourceNew);
            holder.tvAppointmentTimeNew = (TextView) convertView.findViewById(R.id.tvAppointmentTimeNew);
            holder.tvGoodsListNew = (TextView) convertView.findViewById(R.id.tvGoodsListNew);
            holder.llStationWorkerNameNew = (LinearLayout) convertView.findViewById(R.id.llStationWorkerNameNew);
            holder.tvStationWorkerNameNew = (TextView) convertView.findViewById(R.id.tvStationWorkerNameNew);
            holder.llCustomRequireNew = (LinearLayout) convertView.findViewById(R.id.llCustomRequireNew);
            holder.tvCustomRequireNew = (TextView) convertView.findViewById(R.id.tvCustomRequireNew);
            holder.llOrderRemarkNew = (LinearLayout) convertView.findViewById(R.id.llOrderRemarkNew);
            holder.tvOrderRemarkNew = (TextView) convertView.findViewById(R.id.tvOrderRemarkNew);
            holder.llOrderRushingNew = (LinearLayout) convertView.findViewById(R.id.llOrderRushingNew);
            holder.tvTotalAmountNew = (TextView) convertView.findViewById(R.id.tvTotalAmountNew);
            holder.tvGoodsTotalCountNew = (TextView) convertView.findViewById(R.id.tvGoodsTotalCountNew);
            holder.btnPayNew = (TextView) convertView.findViewById(R.id.btnPayNew);
            holder.ivSwitchOrderNew = (ImageView) convertView.findViewById(R.id.ivSwitchOrderNew);
            holder.llOrderMoreInfoNew = (LinearLayout) convertView.findViewById(R.id.llOrderMoreInfoNew);

            holder.llShowMoreOrderInfoNew = (LinearLayout) convertView.findViewById(R.id.llShowMoreOrderInfoNew);
            holder.tvShowMoreOderInfoNew = (TextView) convertView.findViewById(R.id.tvShowMoreOderInfoNew);
            holder.ivShowMoreOderInfoNew = (ImageView) convertView.findViewById(R.id.ivShowMoreOderInfoNew);
            // From here the new half's views are assigned without explicit casts, using the
            // generic findViewById.
            holder.ivOrderCallNew = convertView.findViewById(R.id.ivOrderCallNew);

            holder.btnAcceptNew = (TextView) convertView.findViewById(R.id.btnAcceptNew);
            holder.btnReturnOrderNew = (TextView) convertView.findViewById(R.id.btnReturnOrderNew);
            holder.btnCustomReturnOrderNew = (TextView) convertView.findViewById(R.id.btnReturnOrderByCustomNew);
            holder.btnOperateBucketNew = (TextView) convertView.findViewById(R.id.btnOperateBucketNew);
            holder.btnAccountBookNew = (TextView) convertView.findViewById(R.id.btnAccountBookNew);
            holder.btnGiftNew = (TextView) convertView.findViewById(R.id.btnGiftNew);
            holder.btnGiftCertificateNew = (TextView) convertView.findViewById(R.id.btnGiftCertificateNew);
            holder.btnSwitchOrderInStationNew = (TextView) convertView.findViewById(R.id.btnSwitchOrderInStationNew);
            holder.btnBindAddressCodeNew = (TextView) convertView.findViewById(R.id.btnBindAddressCodeNew);
            holder.tvMineRemarkNew = convertView.findViewById(R.id.tvMineRemarkNew);
            holder.tvMineRemarkTitleNew = convertView.findViewById(R.id.tvMineRemarkTitleNew);
            holder.llMineRemarkNew = (LinearLayout) convertView.findViewById(R.id.llMineRemarkNew);
            holder.btnCompleteNew = (TextView) convertView.findViewById(R.id.btnCompleteNew);
            holder.tvScanInfoNew = (TextView) convertView.findViewById(R.id.tvScanInfoNew);
            holder.rvSourceCodeNew = (RecyclerView) convertView.findViewById(R.id.rvSourceCodeNew);
            holder.llScanSourceCodeTitleNew = (LinearLayout) convertView.findViewById(R.id.llScanSourceCodeTitleNew);
            holder.llScanSourceCodeNew = (LinearLayout) convertView.findViewById(R.id.llScanSourceCodeNew);

            // The old half lives in the same inflated layout, so its views are cached in the same
            // holder even while hidden.
            holder.llOldOrder = (LinearLayout) convertView.findViewById(R.id.llOldOrder);
            holder.tvCellAssignTime = (TextView) convertView.findViewById(R.id.CellAssignTime);
            holder.kindImg = convertView.findViewById(R.id.StationTimelinessKindImg);
            holder.llGrid = convertView.findViewById(R.id.llGrid);
            holder.vGrid = convertView.findViewById(R.id.vGrid);
            holder.tvGridID = (TextView) convertView.findViewById(R.id.tvGridID);
            holder.tvCellOrderNum = (TextView) convertView.findViewById(R.id.CellOrderNum);
            holder.tvCellPayKind = (TextView) convertView.findViewById(R.id.CellPayKind);
            holder.btnPay = (Button) convertView.findViewById(R.id.PayBth);
            holder.tvCellMemberName = (TextView) convertView.findViewById(R.id.CellMemberName);
            holder.tvCellMemberAddress = (TextView) convertView.findViewById(R.id.CellMemberAddress);
            holder.tvCellOweText = (TextView) convertView.findViewById(R.id.CellOweText);
            holder.tvCellMark2Title = convertView.findViewById(R.id.CellMark2Title);
            holder.tvCellMark2 = (TextView) convertView.findViewById(R.id.CellMark2);
            holder.mark2LinearLayout = (LinearLayout) convertView.findViewById(R.id.CellMark2LinearLayout);
            holder.llCellOweTextLinearLayout = (LinearLayout) convertView.findViewById(R.id.CellOweTextLinearLayout);
            holder.llCellBucketLinearLayout = (LinearLayout) convertView.findViewById(R.id.CellBucketLinearLayout);
            holder.tvCellBucket = (TextView) convertView.findViewById(R.id.CellBucket);
            holder.tvCellStartTime = (TextView) convertView.findViewById(R.id.CellStartTime);
            holder.tvCellHaveTimeTitle = (TextView) convertView.findViewById(R.id.CellHaveTimeTitle);
            holder.tvCellHaveTime = (TextView) convertView.findViewById(R.id.CellHaveTime);
            holder.tvCellTicketCount = (TextView) convertView.findViewById(R.id.CellTicketCount);
            holder.llCellStartTimeLinear = (LinearLayout) convertView.findViewById(R.id.CellStartTimeLinear);
            holder.vCellStartTimeLine = convertView.findViewById(R.id.CellStartTimeLine);
            holder.llOrderSource = convertView.findViewById(R.id.CellOrderSourceLinear);
            holder.tvOrderSource = convertView.findViewById(R.id.CellOrderSource);
            holder.tvCellAppointmentTime = (TextView) convertView.findViewById(R.id.CellAppointmentTime);
            holder.tvCellGoodsList = (TextView) convertView.findViewById(R.id.CellGoodsList);
            holder.tvCellStationWorkerName = (TextView) convertView.findViewById(R.id.CellStationWorkerName);
            holder.llCellInfoLayout = (LinearLayout) convertView.findViewById(R.id.CellInfoLayout);
            holder.tvCellInfo = (TextView) convertView.findViewById(R.id.CellInfo);
            holder.llCellMarkLayout = (LinearLayout) convertView.findViewById(R.id.CellMarkLayout);
            holder.tvCellMark = (TextView) convertView.findViewById(R.id.CellMark);
            holder.ivMemberOrderRushingImg = (ImageView) convertView.findViewById(R.id.MemberOrderRushingImg);
            holder.tvMemberOrderRushingTips = (TextView) convertView.findViewById(R.id.MemberOrderRushingTips);
            holder.tvCellTotalInfo = (TextView) convertView.findViewById(R.id.CellTotalInfo);
            holder.ivSwitchOrderOld = convertView.findViewById(R.id.ivSwitchOrderOld);
            holder.tvMineMark = (TextView) convertView.findViewById(R.id.tvMineMark);
            holder.tvMineMarkTitle = convertView.findViewById(R.id.tvMineMarkTitle);
            holder.llMineMark = (LinearLayout) convertView.findViewById(R.id.llMineMark);
            holder.tvEditFloor = convertView.findViewById(R.id.tvEditFloor);
            holder.llFeePrice = convertView.findViewById(R.id.llFeePrice);
            holder.tvFeePrice = convertView.findViewById(R.id.tvFeePrice);
            holder.btnAccept = (Button) convertView.findViewById(R.id.btnAccept);
            holder.btnComplete = (Button) convertView.findViewById(R.id.btnComplete);
            holder.btnOrderCall = (Button) convertView.findViewById(R.id.btnOrderCall);
            holder.btnSwitchOrderInStation = (Button) convertView.findViewById(R.id.btnSwitchOrderInStation);
            holder.btnReturnOrder = (Button) convertView.findViewById(R.id.btnReturnOrder);
            holder.btnSwitchOrderSpanStation = (Button) convertView.findViewById(R.id.btnSwitchOrderSpanStation);
            holder.btnOperateBucket = (Button) convertView.findViewById(R.id.btnOperateBucket);
            holder.btnAccountBook = (Button) convertView.findViewById(R.id.btnAccountBook);
            holder.btnReturnOrderByCustom = (Button) convertView.findViewById(R.id.btnReturnOrderByCustom);
            holder.btnWriteMark = (Button) convertView.findViewById(R.id.btnWriteMark);
            holder.btnGift = (Button) convertView.findViewById(R.id.btnGift);
            holder.btnGiftCertificate = convertView.findViewById(R.id.btnGiftCertificate);
            holder.btnBindAddressCode = (Button) convertView.findViewById(R.id.btnBindAddressCode);
            holder.tvScanInfo = (TextView) convertView.findViewById(R.id.tvScanInfo);
            holder.rvSourceCode = (RecyclerView) convertView.findViewById(R.id.rvSourceCode);
            holder.llScanSourceCodeTitle = (LinearLayout) convertView.findViewById(R.id.llScanSourceCodeTitle);
            holder.vScanSourceCode = convertView.findViewById(R.id.vScanSourceCode);
            holder.llScanSourceCode = (LinearLayout) convertView.findViewById(R.id.llScanSourceCode);

            // Caching the holder in the tag is what lets the else branch skip all the lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContentValues rowValues = getItem(position);

        // Both halves exist in every row, and exactly one is visible. The visible half follows
        // showNew at bind time, so a switch takes effect on the next notifyDataSetChanged.
        holder.llNewOrder.setVisibility(showNew ? View.VISIBLE : View.GONE);
        holder.llOldOrder.setVisibility(showNew ? View.GONE : View.VISIBLE);

        if (showNew) {
            displayNew(holder, rowValues);
        } else {
            displayOld(holder, rowValues);
        }

        return convertView;
    }

    /**
     * Replaces the list reference without copying it, then redraws. addData later appends to this
     * same list object, so the caller's list grows too. Passing null here makes a later addData
     * throw a NullPointerException.
     */
    public void setNewData(List<ContentValues> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicate IDs. checkAndWriteToArr is the helper that skips rows
     * already present by ID.
     */
    public void addData(List<ContentValues> newData) {
        this.data.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * 新老版本切换显示
     */
    public void switchOrder(boolean showNew) {
        this.showNew = showNew;
        SPHelper.saveShowNewOrder(showNew);
        notifyDataSetChanged();
    }

    /**
     * Fills the new half from one row. Integer fields such as Status, PayStatus, IsMemberPailLog,
     * IsBucketImpawnRefund, TimelinessKind, IsMemberOrderRushing and MemberAddressID are unboxed
     * into int, so each must be present in the row, or the bind throws a NullPointerException.
     */
    private void displayNew(ViewHolder holder, ContentValues rowValues) {
        String assignTime = rowValues.getAsString("AssignTime");
        // The same AssignTime string drives both the relative-time label here and the pay window
        // checked by canPay below.
        holder.tvAssignTimeNew.setText(TimeUtils.getFriendlyTimeSpanByNow(assignTime));
        // 处理订单编号显示
        String orderNum = rowValues.getAsString("ID") + "  网格：" + rowValues.getAsString("StationGridID");

        holder.tvOrderNumNew.setText(orderNum);

        // 处理支付方式显示
        String payKind = cratePayKindNew(rowValues);
        holder.tvPayKindNew.setText(payKind);
        holder.tvPayKindNew.setTextColor(ContextCompat.getColor(mContext, payKind.contains("已支付") ? R.color.txtSuccess : R.color.txtDanger));
        holder.tvPayKindNew.setBackgroundResource(payKind.contains("已支付") ? R.drawable.bg_solid_white_stock_success_r_2 : R.drawable.bg_solid_white_stock_danger_r_2);
        // Enabled state and visibility are set separately; the visibility rule comes a few lines
        // below.
        holder.btnPayNew.setEnabled(canPay(assignTime));

        String paykindStr = rowValues.getAsString("PayKind");
        int paystatus = rowValues.getAsInteger("PayStatus");
        int status = rowValues.getAsInteger("Status");
        // Grid dispatch counts as on only when station detail has IsGrid equal to 1; a missing key
        // counts as off.
        boolean isDispatcher = getStationDetail().containsKey("IsGrid") && getStationDetail().getAsInteger("IsGrid") == 1;

        // 处理无网格样式显示
        if (isDispatcher && status == 1) {
            // A row counts as having no grid when StationGridID is missing or equal to 0. The
            // badge appears only in the branch above, for pending orders (status 1).
            boolean isNoGrid = !rowValues.containsKey("StationGridID") || rowValues.getAsInteger("StationGridID") == 0;
            holder.tvNoGridNew.setVisibility(isNoGrid ? View.VISIBLE : View.GONE);
        } else {
            holder.tvNoGridNew.setVisibility(View.GONE);
        }

        // 处理支付方式操作
        boolean isCollection = rowValues.getAsInteger("IsStationCollectionCodeSetAmount") == 1;
        // All four conditions must hold. For example, PayKind 到付, Status 2,
        // IsStationCollectionCodeSetAmount 1 and PayStatus 0 shows the button, while PayStatus 1
        // or Status 1 hides it. IsStationCollectionCodeSetAmount is unboxed, so it must be
        // present.
        boolean showPay = StringUtils.equals(paykindStr, "到付") && status != 1 && isCollection && paystatus == 0;
        holder.btnPayNew.setVisibility(showPay ? View.VISIBLE : View.GONE);

        // 处理配送地址信息
        String memberName = rowValues.getAsString("MemberName");
        // The mobile number goes through MobileUtils.hidePhoneNumber here, while the old layout
        // shows it in full.
        holder.tvMemberInfoNew.setText(memberName + " " + MobileUtils.hidePhoneNumber(rowValues.getAsString("MemberMobile")));
        holder.tvMemberAddressNew.setText(rowValues.getAsString("Province") + rowValues.getAsString("City") + rowValues.getAsString("District"));
        // District appears on both address lines: after province and city in the first, and before
        // the street address in the second.
        holder.tvMemberAddressDetailsNew.setText(rowValues.getAsString("District") + " " + rowValues.getAsString("Address"));

        String bucketStr = createOweTextNew(rowValues.getAsString("MemberBucketNum"), "桶");
        holder.tvOwnBucketNew.setText(bucketStr);
        String addressMarkStr = rowValues.getAsString("MemberAddressMark2");
        // An empty or missing MemberAddressMark2 shows a prompt to write a remark. Tapping
        // rlMemberInfoNew below opens the remark editor by address ID.
        holder.tvMemberAddressRemarkNew.setText(StringUtils.isEmpty(addressMarkStr) ? "点击写备注" : addressMarkStr);

        //处理桶的欠押情况
        int isMemberPailLog = rowValues.getAsInteger("IsMemberPailLog");
        holder.llOweBucketNew.setVisibility(isMemberPailLog == 1 ? View.VISIBLE : View.GONE);

        //处理拾桶订单流程
        int bucketMortgageorrRefundStatus = rowValues.getAsInteger("IsBucketImpawnRefund");
        if (status == 2 && bucketMortgageorrRefundStatus != 0) {
            holder.tvMortgageOrderNew.setVisibility(View.VISIBLE);
            if (bucketMortgageorrRefundStatus == 1) {
                holder.tvMortgageOrderNew.setText("点击查看押桶订单");
            } else if (bucketMortgageorrRefundStatus == 2) {
                holder.tvMortgageOrderNew.setText("点击查看退桶订单");
            } else {
                holder.tvMortgageOrderNew.setVisibility(View.GONE);
            }
        } else {
            holder.tvMortgageOrderNew.setVisibility(View.GONE);
        }

        // 处理接单时间显示
        String startTime = rowValues.getAsString("StartTime");
        holder.tvStartTimeNew.setText(startTime);
        // The row is hidden when StartTime is empty or missing, while the text is still set, so
        // the value is current if the row is shown later.
        holder.llStartTimeNew.setVisibility(StringUtils.isEmpty(rowValues.getAsString("StartTime")) ? View.GONE : View.VISIBLE);

        // 处理预约时间显示
        String appointmentTime = rowValues.getAsString("AppointmentTime");
        holder.tvAppointmentTimeNew.setText(appointmentTime);

        // 处理剩余时间显示
        String leftTimeStrPrefix = (status == 3) ? "配送耗时:" : "剩余时间:";
        String remainingTime = leftTimeStrPrefix + rowValues.getAsString("HaveTime") + "分钟";
        holder.tvHaveTimeNew.setText(remainingTime);

        // 优惠券、水票、兑换券显示
        String ticketInfo = createTicketInfoNew(rowValues);
        holder.tvTicketInfoNew.setText(ticketInfo);

        // 处理订单类型显示
        int discount = rowValues.getAsInteger("TimelinessKind");
        if (discount == 0) {
            holder.ivOrderKindNew.setVisibility(View.VISIBLE);
            holder.ivOrderKindNew.setImageResource(R.mipmap.ic_order_kind_vip);
        } else if (discount == 2) {
            holder.ivOrderKindNew.setVisibility(View.VISIBLE);
            holder.ivOrderKindNew.setImageResource(R.mipmap.ic_order_kind_free);
        } else {
            holder.ivOrderKindNew.setVisibility(View.VISIBLE);
            holder.ivOrderKindNew.setImageResource(R.mipmap.ic_order_kind_normal);
        }

        //处理来源，微信来源不显示
        String source = rowValues.getAsString("Source");
        // The two listed source strings hide the source row; any other value, including null,
        // shows it.
        boolean showSource = !StringUtils.equals(source, "微信") && !StringUtils.equals(source, "微信小程序");
        holder.llOrderSourceNew.setVisibility(showSource ? View.VISIBLE : View.GONE);
        holder.tvOrderSourceNew.setText(source);

        // A JSONException from parsing OrderArr is only printed here, and setText is skipped for
        // this bind.
        try {
            // 处理订单明细显示
            SpannableStringBuilder goodsListStr = createGoodsListNew(rowValues);
            holder.tvGoodsListNew.setText(goodsListStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 处理站点职员显示
        String workerName = rowValues.getAsString("StationWorkerName");
        // The row is hidden when the name is empty, so the 未指定 fallback text is set only while the
        // row is hidden.
        holder.llStationWorkerNameNew.setVisibility(StringUtils.isEmpty(workerName) ? View.GONE : View.VISIBLE);
        holder.tvStationWorkerNameNew.setText(StringUtils.isEmpty(workerName) ? "未指定" : workerName);


        // 处理留言备注显示
        holder.llCustomRequireNew.setVisibility(StringUtils.isEmpty(rowValues.getAsString("Info")) ? View.GONE : View.VISIBLE);
        String info = StringUtils.isEmpty(rowValues.getAsString("Info")) ? "--" : rowValues.getAsString("Info");
        holder.tvCustomRequireNew.setText(info);


        holder.llOrderRemarkNew.setVisibility(StringUtils.isEmpty(rowValues.getAsString("Mark")) ? View.GONE : View.VISIBLE);
        String mark = !StringUtils.isEmpty(rowValues.getAsString("Mark")) ? rowValues.getAsString("Mark") : "--";
        holder.tvOrderRemarkNew.setText(mark);

        // 处理订单催单显示
        int isMemberOrderRushing = rowValues.getAsInteger("IsMemberOrderRushing"); // 是否有催单显示
        // The rushing banner needs both status 2 and IsMemberOrderRushing equal to 1.
        if (status == 2 && isMemberOrderRushing == 1) {
            holder.llOrderRushingNew.setVisibility(View.VISIBLE);
        } else {
            holder.llOrderRushingNew.setVisibility(View.GONE);
        }

        // TotalAmount and TotalCount are shown as received; for example, 45 and 3 with Unit 桶 give
        // ¥45 and 3桶.
        holder.tvTotalAmountNew.setText("¥" + rowValues.getAsString("TotalAmount"));
        holder.tvGoodsTotalCountNew.setText(rowValues.getAsString("TotalCount") + rowValues.getAsString("Unit"));

        // A JSONException from the scan section is rethrown as a RuntimeException, while the
        // goods-list parse above only prints it.
        try {
            displayScanCodeNew(holder, rowValues);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // These two calls start asynchronous requests, and the gift buttons get their final
        // visibility only when the responses arrive.
        displayMemberRelationship(rowValues, holder.btnGiftNew);
        displayOperationNew(rowValues, holder);
        displayGiftCertificate(rowValues, holder.btnGiftCertificateNew);

        // 加楼层
        String deliveryFeeStr = rowValues.getAsString("DeliveryFee");
        boolean isShowEditFloor = showEditFloor(deliveryFeeStr);
        Timber.i("showEditFloor: " + isShowEditFloor);
        holder.tvEditFloorNew.setVisibility(isShowEditFloor ? View.VISIBLE : View.GONE);

        boolean isShowFeePrice = showFeePrice(deliveryFeeStr);
        String deliveryKindPrice = createFeePrice(deliveryFeeStr);
        holder.tvFeePriceDescNew.setVisibility(isShowFeePrice ? View.VISIBLE : View.GONE);
        holder.tvFeePriceNew.setVisibility(isShowFeePrice ? View.VISIBLE : View.GONE);
        // The amount text is set even when the fee views are hidden; createFeePrice returns 0 for
        // an empty or unparseable value.
        holder.tvFeePriceNew.setText("¥" + deliveryKindPrice);


        // Listeners are replaced on every bind, so each lambda captures the row currently shown by
        // this recycled view. Each one tags the view with the row before the callMethod call, so
        // the row goes with the view.
        holder.tvEditFloorNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "showChangeFloorDialog", v);
        });

        // 设置点击事件监听器
        holder.btnPayNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "payBthClick", v);
        });

        // A tap anywhere on the new half, outside child views that handle their own clicks, goes
        // to onOrderItemClick.
        holder.llNewOrder.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "onOrderItemClick", v);
        });

        holder.tvMortgageOrderNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "startMortgageManage", v);
        });

        // The tag here is the member ID as an Integer, not the whole row, unlike most other
        // handlers.
        holder.llOweBucketNew.setOnClickListener(v -> {
            v.setTag(rowValues.getAsInteger("MemberID"));
            ReflectUtils.callMethod(callObject, "oweLinearLayoutClick", v);
        });

        // The tag here is the address ID, matching the old layout's mark2LinearLayout handler.
        holder.rlMemberInfoNew.setOnClickListener(v -> {
            v.setTag(rowValues.getAsInteger("MemberAddressID"));
            ReflectUtils.callMethod(callObject, "mark2LinearLayoutClick", v);
        });

        holder.ivOrderMoreNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "showMoreMenu", v);
        });

        // No tag is set, because switching layouts does not depend on the row.
        holder.ivSwitchOrderNew.setOnClickListener(v -> {
            ReflectUtils.callMethod(callObject, "switchOldOrder", v);
        });

        holder.btnSwitchOrderInStationNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "switchOrderInStation", v);
        });

        int memberAddressId = rowValues.getAsInteger("MemberAddressID"); // 地址ID
        // Binding an address code is offered only for status 3 with a non-zero address ID.
        holder.btnBindAddressCodeNew.setVisibility(memberAddressId != 0 && status == 3 ? View.VISIBLE : View.GONE);
        holder.btnBindAddressCodeNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "bindAddressCode", v);
        });
    }

    /**
     * Returns the parsed TotalAmount as text, or 0 when the string is empty or fastjson rejects
     * it. For example, a fee object with TotalAmount 5 yields 5.
     */
    private String createFeePrice(String deliveryFeeStr) {
        String str = "0";
        if (StringUtils.isEmpty(deliveryFeeStr)) return str;
        try {
            OrderDeliveryFee deliveryFee = JSON.parseObject(deliveryFeeStr, OrderDeliveryFee.class);
            str = deliveryFee.getTotalAmount() + "";
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 判断是否显示加楼层
     */
    private boolean showEditFloor(String deliveryFeeStr) {
        boolean isShow = false;
        // The local name matches the grid check elsewhere, but here it reads IsDeliveryFee.
        boolean isDispatcher = getStationDetail().containsKey("IsDeliveryFee") && getStationDetail().getAsInteger("IsDeliveryFee") == 1;
        if (isDispatcher) {
            //站点用户不显示
            if (isStationUser()) return isShow;
            if (StringUtils.isEmpty(deliveryFeeStr)) {
                //无物流费则需要显示
                isShow = true;
            } else {
                try {
                    OrderDeliveryFee deliveryFee = JSON.parseObject(deliveryFeeStr, OrderDeliveryFee.class);
                    isShow = deliveryFee.getOperateType() != 3;
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    isShow = true;
                }
            }
        }
        return isShow;
    }

    /**
     * 判断是否需要显示楼层费
     */
    private boolean showFeePrice(String deliveryFeeStr) {
        boolean isShow = false;
        boolean isDispatcher = getStationDetail().containsKey("IsDeliveryFee") && getStationDetail().getAsInteger("IsDeliveryFee") == 1;
        if (isDispatcher) {
            if (StringUtils.isEmpty(deliveryFeeStr)) {
                isShow = false;
            } else {
                try {
                    OrderDeliveryFee deliveryFee = JSON.parseObject(deliveryFeeStr, OrderDeliveryFee.class);
                    isShow = deliveryFee.getTotalAmount() > 0;
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    isShow = true;
                }
            }
        }
        return isShow;
    }

    /**
     * Joins three counts into one line. For example, counts 2, 5 and 0 give 优惠券:2张   水票:5张
     * 兑换券:0张. A missing count prints null.
     */
    private String createTicketInfoNew(ContentValues rowValues) {
        String couponStr = rowValues.getAsString("HaveCouponCount");
        String ticketStr = rowValues.getAsString("HaveTicketCount");
        String codeStr = rowValues.getAsString("HaveCouponStationCount");
        return "优惠券:" + couponStr + "张   水票:" + ticketStr + "张   兑换券:" + codeStr + "张";
    }

    /**
     * Turns a signed bucket balance into text using its magnitude. For example, -3 gives 欠3桶, 2
     * gives 还2桶, and 0 or an empty value keeps 无欠桶信息. Integer.parseInt throws
     * NumberFormatException for text that is not a whole number, such as 2.0.
     */
    private String createOweTextNew(String bucket, String unit) {
        String resultStr = "无欠桶信息";
        if (!StringUtils.isEmpty(bucket)) {
            int haveBucket = Integer.parseInt(bucket);
            if (haveBucket < 0) {
                resultStr = "欠" + Math.abs(haveBucket) + unit;
            } else if (haveBucket > 0) {
                resultStr = "还" + Math.abs(haveBucket) + unit;
            }
        }
        return resultStr;
    }

    /**
     * Sets the new half's action buttons from Status. Status 1 and 2 each have their own set;
     * every other value gets the account-book and bucket buttons. Role-based rules further down
     * can then change the return and transfer buttons.
     */
    private void displayOperationNew(ContentValues rowValues, ViewHolder holder) {
        int intStatus = rowValues.getAsInteger("Status");

        // 根据订单状态设置操作按钮的显示和逻辑
        holder.ivOrderCallNew.setVisibility(intStatus == 3 ? View.GONE : View.VISIBLE);
        if (intStatus == 1) {

            // 待接单状态
            holder.btnAcceptNew.setVisibility(View.VISIBLE);
            holder.btnReturnOrderNew.setVisibility(View.VISIBLE);
            holder.btnOperateBucketNew.setVisibility(View.GONE);
            holder.btnAccountBookNew.setVisibility(View.GONE);
            holder.ivOrderMoreNew.setVisibility(View.VISIBLE);
            holder.btnCompleteNew.setVisibility(View.GONE);

        } else if (intStatus == 2) {

            // 已接单状态
            holder.btnAccountBookNew.setVisibility(View.GONE);
            holder.btnReturnOrderNew.setVisibility(View.VISIBLE);
            holder.btnCompleteNew.setVisibility(View.VISIBLE);
            holder.btnOperateBucketNew.setVisibility(View.GONE);
            holder.ivOrderMoreNew.setVisibility(View.VISIBLE);

            holder.btnAcceptNew.setVisibility(View.GONE);

        } else {
            // 其他状态只显示记账和桶操作
            holder.btnAcceptNew.setVisibility(View.GONE);
            holder.btnReturnOrderNew.setVisibility(View.GONE);
            holder.btnCompleteNew.setVisibility(View.GONE);
            holder.btnAccountBookNew.setVisibility(View.VISIBLE);
            holder.btnOperateBucketNew.setVisibility(View.VISIBLE);
            holder.ivOrderMoreNew.setVisibility(View.GONE);
        }

        // The customer-return button needs status 2 and IsMemberReturnOrder equal to 1, and that
        // field must be present for the unboxing.
        if (intStatus == 2 && rowValues.getAsInteger("IsMemberReturnOrder") == 1) {
            // 设置客户退单按钮可见
            holder.btnCustomReturnOrderNew.setVisibility(View.VISIBLE);
        } else {
            // 设置客户退单按钮隐藏
            holder.btnCustomReturnOrderNew.setVisibility(View.GONE);
        }

        holder.llMineRemarkNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "writeRemark", v);
        });

        // 设置财务记账按钮点击事件
        holder.btnAccountBookNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "accountBookClick", v);
        });

        // OrderUtils.isWashOrder changes both the remark title and, in the callback below, the
        // remark text.
        boolean isWashOrder = OrderUtils.isWashOrder(rowValues);
        holder.tvMineRemarkTitleNew.setText(isWashOrder ? "洗机详情:" : "我的备注:");
        // For status 2 or 3, the remark is fetched through OrderModel on each bind. The remark row
        // is shown only when the response is non-empty, the result reports success, and the data
        // carries a non-empty mark. A wash order then shows a fixed prompt instead of the mark.
        // Other statuses hide the row at once.
        if (intStatus == 2 || intStatus == 3) {
            OrderModel.getInstance().getMemberOrderRemarks(rowValues.getAsInteger("ID"), response -> {
                try {
                    if (!StringUtils.isEmpty(response)) {
                        MemberOrderRemarksResult memberOrderRemarksResult = JSON.parseObject(response, MemberOrderRemarksResult.class);
                        if (memberOrderRemarksResult.isSuccess()) {
                            if (memberOrderRemarksResult.getData() != null && !StringUtils.isEmpty(memberOrderRemarksResult.getData().getMark())) {
                                holder.llMineRemarkNew.setVisibility(View.VISIBLE);
                                if (isWashOrder) {
                                    holder.tvMineRemarkNew.setText("点击查看洗机服务图片");
                                } else {
                                    holder.tvMineRemarkNew.setText(memberOrderRemarksResult.getData().getMark());
                                }
                            } else {
                                holder.tvMineRemarkNew.setText("");
                                holder.llMineRemarkNew.setVisibility(View.GONE);
                            }
                        } else {
                            holder.llMineRemarkNew.setVisibility(View.GONE);
                        }
                    } else {
                        holder.llMineRemarkNew.setVisibility(View.GONE);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            });
        } else {
            holder.llMineRemarkNew.setVisibility(View.GONE);
        }

        // Station users always get an enabled return button. Station workers get it enabled only
        // for their own order, and its visibility follows the station's StationWorkerOrderBack
        // flag. Any other role leaves the state set by the status branch above.
        if (intStatus == 1 || intStatus == 2) {
            if (isStationUser()) {
                holder.btnReturnOrderNew.setEnabled(true);
            } else {
                ContentValues user = getUserDetail();
                // An order counts as the worker's own when either the temporary or the assigned
                // worker ID equals the user's ID. Both fields must be present, because equals is
                // called on their values.
                boolean isMyOrder = rowValues.getAsInteger("StationWorkerTempID").equals(user.getAsInteger("ID")) || rowValues.getAsInteger("StationWorkerID").equals(user.getAsInteger("ID"));
                if (isStationWorker()) {
                    holder.btnReturnOrderNew.setEnabled(isMyOrder);
                    ContentValues stationDetail = getUser().stationDetail();
                    holder.btnReturnOrderNew.setVisibility(stationDetail.getAsInteger("StationWorkerOrderBack") == 1 ? View.VISIBLE : View.GONE);
                }
            }
        }

        // Complete and accept go through local helpers, which pick the fragment method. The other
        // buttons call the fragment directly.
        holder.btnCompleteNew.setOnClickListener(v -> {
            orderComplete(rowValues, v);
        });

        holder.btnAcceptNew.setOnClickListener(v -> {
            acceptOrder(rowValues, v);
        });

        holder.btnReturnOrderNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "returnOrder", v);
        });
        holder.btnCustomReturnOrderNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "customReturnOrder", v);
        });

        boolean isMyOrder = rowValues.getAsInteger("StationWorkerTempID").equals(getUserDetail().getAsInteger("ID")) || rowValues.getAsInteger("StationWorkerID").equals(getUserDetail().getAsInteger("ID"));
        // In-station transfer needs status 1 or 2 and a non-empty worker list. It is then shown to
        // station users, and to station workers only for their own orders.
        if ((intStatus == 1 || intStatus == 2) && !CollectionUtils.isEmpty(stationWorkerArr)) {
            if (isStationUser()) {
                holder.btnSwitchOrderInStationNew.setVisibility(View.VISIBLE);
            } else if (isStationWorker() && isMyOrder) {
                holder.btnSwitchOrderInStationNew.setVisibility(View.VISIBLE);
            } else {
                holder.btnSwitchOrderInStationNew.setVisibility(View.GONE);
            }
        } else {
            holder.btnSwitchOrderInStationNew.setVisibility(View.GONE);
        }

        holder.btnOperateBucketNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "operateBucket", v);
        });
        holder.ivOrderCallNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "callCustom", v);
        });
    }


    /**
     * Tags the view before any branch, so both the direct call and the delayed calls pass the row.
     * With grid dispatch on and a non-zero address ID, the grid is looked up first: a successful
     * result accepts the order, while an empty response, a failed result or a parse error opens
     * the set-grid dialog.
     */
    private void acceptOrder(ContentValues rowValues, View view) {
        view.setTag(rowValues);
        int memberAddressId = rowValues.getAsInteger("MemberAddressID");
        boolean isDispatcher = getStationDetail().containsKey("IsGrid") && getStationDetail().getAsInteger("IsGrid") == 1;
        if (memberAddressId != 0 && isDispatcher) {
            StationModel.getInstance().getStationGridByAddressID(memberAddressId, response -> {
                if (StringUtils.isEmpty(response)) {
                    ReflectUtils.callMethod(callObject, "showSetGridDialog", view);
                } else {
                    try {
                        BaseResult stationGridResult = JSON.parseObject(response, BaseResult.class);
                        if (stationGridResult.isSuccess()) {
                            ReflectUtils.callMethod(callObject, "acceptOrder", view);
                        } else {
                            ReflectUtils.callMethod(callObject, "showSetGridDialog", view);
                        }
                    } catch (com.alibaba.fastjson.JSONException e) {
                        ReflectUtils.callMethod(callObject, "showSetGridDialog", view);
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ReflectUtils.callMethod(callObject, "acceptOrder", view);
        }
    }

    /**
     * Traced outcomes: PayKind 兑换码 gives 兑换码支付 whatever the status; PayStatus 1 with 到付 gives
     * 到付已支付; PayStatus 1 with any other kind gives 已支付; PayStatus not 1 with 到付 gives 到付; and any
     * other kind keeps the initial 已支付. PayStatus must be present for the unboxing.
     */
    private String cratePayKindNew(ContentValues rowValues) {
        String payKind = rowValues.getAsString("PayKind");
        int payStatus = rowValues.getAsInteger("PayStatus");
        String payedStr = "已支付";
        String waitPayStr = "到付";
        if (StringUtils.equals(payKind, "兑换码")) {
            return "兑换码支付";
        }
        if (payStatus == 1) {
            if (StringUtils.equals(payKind, waitPayStr)) {
                payedStr = waitPayStr + payedStr;
            } else {
                payedStr = "已支付";
            }
        } else {
            if (StringUtils.equals(payKind, waitPayStr)) {
                payedStr = waitPayStr;
            }
        }
        return payedStr;
    }

    /**
     * Each OrderArr entry becomes one line with name and price, for example Water  ¥12. Entries
     * are joined by newlines, and quantity is not shown in this layout. A missing GoodsName or
     * GoodsPrice, or an OrderArr that is not a JSON array, throws JSONException.
     */
    private SpannableStringBuilder createGoodsListNew(ContentValues ROW) throws JSONException {
        // 创建一个MyColorString对象，用于存储带颜色的字符串
        MyColorString ms = new MyColorString();

        // 将OrderArr字段转换为JSONArray对象
        JSONArray orderArr = new JSONArray(ROW.getAsString("OrderArr"));

        // 遍历orderArr中的每个元素
        for (int i = 0; i < orderArr.length(); i++) {
            // 如果i大于0，则在字符串中添加换行符
            if (i > 0) {
                ms.append("\n");
            }

            // 从orderArr中获取当前JSONObject对象
            JSONObject rowD = orderArr.getJSONObject(i);

            // 将GoodsName字段添加到MyColorString对象中，并设置颜色
            ms.append(rowD.getString("GoodsName"), ContextCompat.getColor(mContext, R.color.txtMainDark));

            // 将GoodsPrice字段添加到MyColorString对象中，并设置颜色
            ms.append("  ¥" + rowD.getString("GoodsPrice"), ContextCompat.getColor(mContext, R.color.txtMainDark));
        }

        return ms.getString();
    }

    // 展示订单的扫源码信息，并在 RecyclerView 中显示已扫描的源码
    private void displayScanCodeNew(ViewHolder holder, ContentValues rowValues) throws JSONException {
        JSONArray orderArr = new JSONArray(rowValues.getAsString("OrderArr"));

        int sourceCodeCount = 0;
        // The loop adds up the Quantity of every entry. For example,
        // [{Quantity:2},{Quantity:3}] gives 5, and an empty array gives
        // 0.
        for (int i = 0; i < orderArr.length(); i++) {
            JSONObject rowD = orderArr.getJSONObject(i);
            sourceCodeCount += rowD.getInt("Quantity");
        }

        // The layout manager and adapter are replaced on each bind, so no scan list carries over
        // from the row this view showed before.
        holder.rvSourceCodeNew.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        OrderSourceCodeScanAdapter scanAdapter = new OrderSourceCodeScanAdapter(null);
        scanAdapter.addChildClickViewIds(R.id.ivDelete); // 添加一个子 view 的 ID

        // Delete runs the database delete on the disk executor, then removes the item and calls
        // the outer notifyDataSetChanged on the main thread. The redraw rebinds the rows, which
        // reloads the scan count text.
        scanAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    int id = view.getId();
                    if (id == R.id.ivDelete) {
                        AppExecutors.getInstance().diskIO().execute(() -> {
                            // The position is the one captured at tap time; the item is read on
                            // the disk thread before the database delete.
                            OrderSourceCodeScanEntity deleteEntity = scanAdapter.getItem(position);
                            AppDatabase.getInstance().orderSourceCodeScanDao().delete(deleteEntity);
                            AppExecutors.getInstance().mainThread().execute(() -> {
                                scanAdapter.remove(deleteEntity);
                                notifyDataSetChanged();
                            });
                        });
                    }
                }
        );

        holder.rvSourceCodeNew.setAdapter(scanAdapter);

        // The station record is parsed from the RowStation JSON string in the user detail, and a
        // null result skips the scan section.
        RowStation station = JSON.parseObject(getUserDetail().getAsString("RowStation"), RowStation.class);
        // 洗机的时候不需要扫码
        boolean needScanBarCode = rowValues.getAsInteger("GoodsID") < 10; // 洗机的时候不需要扫描条码
        // All five must hold: GoodsID below 10, status 2, a parsed station, TimelinessKind 0, and
        // station IsStockControl equal to 1.
        if (needScanBarCode
                && rowValues.getAsInteger("Status") == 2
                && station != null
                && rowValues.getAsInteger("TimelinessKind") == 0
                && station.getIsStockControl() == 1) {

            int finalSourceCodeCount = sourceCodeCount;
            // The query runs on the disk executor and the view updates on the main thread, because
            // Room-style database access is kept off the main thread.
            AppExecutors.getInstance().diskIO().execute(() -> {
                Timber.e("displayScanCode:" + rowValues.getAsString("ID"));
                List<OrderSourceCodeScanEntity> sourceCodeList = AppDatabase.getInstance().orderSourceCodeScanDao().findByOrderId(rowValues.getAsString("ID"));
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (CollectionUtils.isEmpty(sourceCodeList)) {
                        scanAdapter.setEmptyView(R.layout.include_no_source_code);
                    }
                    scanAdapter.setNewInstance(sourceCodeList);

                    int scanCount = CollectionUtils.size(sourceCodeList);
                    // Compares codes needed with codes scanned. For example, quantities 2 and 3
                    // need 5; with 3 scanned the text reads 还差2桶 in the danger colour, and with 5
                    // scanned it reads 已扫入全部 in green.
                    boolean scanedAll = finalSourceCodeCount == scanCount;
                    if (scanedAll) {
                        // 全部扫码完成，显示已扫描数量和显示状态
                        holder.tvScanInfoNew.setText("已扫入全部");
                        holder.tvScanInfoNew.setTextColor(ContextCompat.getColor(mContext, R.color.txtGreen));
                    } else {
                        // 还有未扫描的订单，显示未扫描数量
                        holder.tvScanInfoNew.setTextColor(ContextCompat.getColor(mContext, R.color.txtDanger));
                        holder.tvScanInfoNew.setText("还差" + (finalSourceCodeCount - scanCount) + "桶");
                    }
                });
            });

            // The title row becomes visible right away, before the asynchronous count arrives.
            holder.llScanSourceCodeTitleNew.setVisibility(View.VISIBLE);
        } else {
            holder.llScanSourceCodeTitleNew.setVisibility(View.GONE);
        }

        int finalSourceCodeCount = sourceCodeCount;
        // The scan entry point counts stored codes again on each tap. Below the required total it
        // calls scanSourceCode; at or above it, it shows a toast.
        holder.llScanSourceCodeNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            AppExecutors.getInstance().diskIO().execute(() -> {
                int count = AppDatabase.getInstance().orderSourceCodeScanDao().queryCountByOrderId(rowValues.getAsString("ID"));
                AppExecutors.getInstance().mainThread().execute(() -> {
                    boolean needScan = count < finalSourceCodeCount;
                    if (needScan) {
                        ReflectUtils.callMethod(callObject, "scanSourceCode", v);
                    } else {
                        showShort("当前订单已经扫满");
                    }
                });
            });
        });
    }

    /**
     * Fills the old half from one row. Like displayNew, it unboxes integer fields such as Status,
     * so those keys must be present. It also calls String methods directly on PayKind,
     * MemberAddressMark2 and Mark, so those values must not be null when reached.
     */
    private void displayOld(ViewHolder holder, ContentValues rowValues) {
        int status = rowValues.getAsInteger("Status");
        displayMemberRelationship(rowValues, holder.btnGift);
        displayGiftCertificate(rowValues, holder.btnGiftCertificate);

        String assignTime = rowValues.getAsString("AssignTime");
        // 判断站点是否开启网格
        boolean isDispatcher = getStationDetail().containsKey("IsGrid") && getStationDetail().getAsInteger("IsGrid") == 1;

        // 开启网格且订单状态为待接单
        if (isDispatcher && status == 1) {
            holder.llGrid.setVisibility(View.VISIBLE);
            holder.vGrid.setVisibility(View.VISIBLE);
            // 判断是否无网格
            boolean noGrid = !rowValues.containsKey("StationGridID") || rowValues.getAsInteger("StationGridID") == 0;
            if (noGrid) {
                holder.tvGridID.setTextColor(ContextCompat.getColor(mContext, R.color.txtWhite));
                holder.tvGridID.setBackgroundResource(R.drawable.bg_solid_danger_r_2);
                holder.tvGridID.setText("公海订单");
            } else {
                holder.tvGridID.setBackgroundResource(R.color.white);
                holder.tvGridID.setTextColor(ContextCompat.getColor(mContext, R.color.txtPrimary));
                holder.tvGridID.setText(rowValues.getAsString("StationGridID"));
            }
        } else {
            // Clearing the text and hiding both views resets a recycled row that last showed a
            // pending order.
            holder.tvGridID.setText("");
            holder.llGrid.setVisibility(View.GONE);
            holder.vGrid.setVisibility(View.GONE);
        }

        holder.tvCellAssignTime.setText(assignTime);

        // The old layout shows OrderNum, while the new layout shows the ID field.
        holder.tvCellOrderNum.setText(rowValues.getAsString("OrderNum"));

        holder.tvCellPayKind.setText(cratePayKindNew(rowValues));

        if (canPay(assignTime)) {
            //距离派单时间小于一周才允许进行扫描支付
            holder.btnPay.setEnabled(true);
        } else {
            holder.btnPay.setEnabled(false);
        }

        // Same four-part rule as showPay in displayNew. The click listener is attached only when
        // the button is shown.
        if (rowValues.getAsString("PayKind").equals("到付") && status != 1
                && rowValues.getAsInteger("IsStationCollectionCodeSetAmount").equals(1)
                && rowValues.getAsInteger("PayStatus") == 0) {

            holder.btnPay.setVisibility(View.VISIBLE);
            holder.btnPay.setOnClickListener(v -> {
                v.setTag(rowValues);
                ReflectUtils.callMethod(callObject, "payBthClick", v);
            });

        } else {
            holder.btnPay.setVisibility(View.GONE);
        }

        holder.tvCellMemberName.setText(rowValues.getAsString("MemberName") + " " + rowValues.getAsString("MemberMobile"));
        holder.tvCellMemberAddress.setText(rowValues.getAsString("Province") + rowValues.getAsString("City")
                + rowValues.getAsString("District") + rowValues.getAsString("Address"));
        String oweText = createOweTextNew(rowValues.getAsString("MemberBucketNum"), "桶");
        holder.tvCellOweText.setText(oweText);

        // The mark text is used only when the key exists and the value is not an empty string. The
        // title is the same in both branches.
        if (rowValues.containsKey("MemberAddressMark2") && !rowValues.getAsString("MemberAddressMark2").equals("")) {
            String markTitle = "其他信息:";
            holder.tvCellMark2Title.setText(markTitle);
            String mark2 = rowValues.getAsString("MemberAddressMark2");
            holder.tvCellMark2.setText(mark2);
        } else {
            holder.tvCellMark2Title.setText("其他信息:");
            holder.tvCellMark2.setText("点击写备注");
        }
        holder.mark2LinearLayout.setOnClickListener(v -> {
            v.setTag(rowValues.getAsInteger("MemberAddressID"));
            ReflectUtils.callMethod(callObject, "mark2LinearLayoutClick", v);
        });

        // 显示该客户是否有桶欠押
        if (rowValues.getAsInteger("IsMemberPailLog").equals(1)) {
            holder.llCellOweTextLinearLayout.setVisibility(View.VISIBLE);
            holder.llCellOweTextLinearLayout.setOnClickListener(v -> {
                v.setTag(rowValues.getAsInteger("MemberID"));
                ReflectUtils.callMethod(callObject, "oweLinearLayoutClick", v);
            });

        } else {
            holder.llCellOweTextLinearLayout.setVisibility(View.GONE);
        }

        // 显示拾桶订单流程
        Integer isBucketmortgageorRefundStatus = rowValues.getAsInteger("IsBucketImpawnRefund");
        // Shown only for status 2 with a non-zero flag. A value other than 1 or 2 leaves the row
        // visible with whatever text the recycled view held.
        if (status == 2 && isBucketmortgageorRefundStatus != 0) {
            holder.llCellBucketLinearLayout.setVisibility(View.VISIBLE);
            holder.tvCellBucket.setVisibility(View.VISIBLE);
            if (rowValues.getAsInteger("IsBucketImpawnRefund") == 1) {
                holder.tvCellBucket.setText("点击查看押桶订单");
            } else if (rowValues.getAsInteger("IsBucketImpawnRefund") == 2) {
                holder.tvCellBucket.setText("点击查看退桶订单");
            }

            holder.llCellBucketLinearLayout.setOnClickListener(v -> {
                v.setTag(rowValues);
                ReflectUtils.callMethod(callObject, "startMortgageManage", v);
            });

        } else {
            holder.llCellBucketLinearLayout.setVisibility(View.GONE);
        }


        holder.tvCellStartTime.setText(rowValues.getAsString("StartTime"));

        // Status 3 labels the time as this delivery's duration; other statuses label it as time
        // remaining.
        if (status == 3) {
            holder.tvCellHaveTimeTitle.setText("本次配送时间:");
        } else {
            holder.tvCellHaveTimeTitle.setText("剩余配送时间:");
        }
        holder.tvCellHaveTime.setText(rowValues.getAsString("HaveTime") + "分钟");

        String haveStr = createTicketInfoNew(rowValues);
        holder.tvCellTicketCount.setText(haveStr);

        try {
            displayScanCodeOld(holder, rowValues);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // TimelinessKind 0 and 2 show the start-time row with their own icons. Value 1 and any
        // other value hide the row, the icon and the divider.
        if (rowValues.getAsInteger("TimelinessKind") == 0) {
            holder.llCellStartTimeLinear.setVisibility(View.VISIBLE);
            holder.kindImg.setVisibility(View.VISIBLE);
            holder.kindImg.setImageResource(R.drawable.jin);
            holder.vCellStartTimeLine.setVisibility(View.VISIBLE);
        } else if (rowValues.getAsInteger("TimelinessKind") == 2) {
            holder.llCellStartTimeLinear.setVisibility(View.VISIBLE);
            holder.kindImg.setVisibility(View.VISIBLE);
            holder.kindImg.setImageResource(R.drawable.mian);
            holder.vCellStartTimeLine.setVisibility(View.VISIBLE);
        } else if (rowValues.getAsInteger("TimelinessKind") == 1) {
            holder.llCellStartTimeLinear.setVisibility(View.GONE);
            holder.kindImg.setVisibility(View.GONE);
            holder.vCellStartTimeLine.setVisibility(View.GONE);
        } else {
            holder.llCellStartTimeLinear.setVisibility(View.GONE);
            holder.kindImg.setVisibility(View.GONE);
            holder.vCellStartTimeLine.setVisibility(View.GONE);
        }

        //来源相关处理
        String source = rowValues.getAsString("Source");
        // Unlike the new layout, the old one shows the source only for the two listed source
        // strings.
        boolean showSource = StringUtils.equals(source, "抖音小时达") || StringUtils.equals(source, "美团闪购");
        holder.llOrderSource.setVisibility(showSource ? View.VISIBLE : View.GONE);
        holder.tvOrderSource.setText(source);

        holder.tvCellAppointmentTime.setText(rowValues.getAsString("AppointmentTime"));

        try {
            holder.tvCellGoodsList.setText(createGoodsListOld(rowValues));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


        // The worker name falls back to 未指定 when StationWorkerTempID is 0, which is a different
        // test from the empty-name check in displayNew.
        if (rowValues.getAsInteger("StationWorkerTempID") == 0) {
            holder.tvCellStationWorkerName.setText("未指定");
        } else {
            holder.tvCellStationWorkerName.setText(rowValues.getAsString("StationWorkerName"));
        }

        if (!StringUtils.isEmpty(rowValues.getAsString("Info"))) {
            holder.llCellInfoLayout.setVisibility(View.VISIBLE);
            holder.tvCellInfo.setText(rowValues.getAsString("Info"));
        } else {
            holder.llCellInfoLayout.setVisibility(View.GONE);
            holder.tvCellInfo.setText("无");
        }

        if (!rowValues.getAsString("Mark").isEmpty()) {
            holder.llCellMarkLayout.setVisibility(View.VISIBLE);
            holder.tvCellMark.setText(rowValues.getAsString("Mark"));
        } else {
            holder.llCellMarkLayout.setVisibility(View.GONE);
            holder.tvCellMark.setText("无");
        }

        //订单催单显示
        if (status == 2 && rowValues.getAsInteger("IsMemberOrderRushing").equals(1)) {
            holder.ivMemberOrderRushingImg.setVisibility(View.VISIBLE);
            holder.tvMemberOrderRushingTips.setVisibility(View.VISIBLE);
        } else {
            holder.ivMemberOrderRushingImg.setVisibility(View.GONE);
            holder.tvMemberOrderRushingTips.setVisibility(View.GONE);
        }

        // Builds a line with count and amount in green, for example 共计:3桶，45 元 for TotalCount 3,
        // Unit 桶 and TotalAmount 45.
        MyColorString res = new MyColorString();
        res.append("共计:");
        res.append(rowValues.getAsString("TotalCount"), mContext.getResources().getColor(R.color.greenColor));
        res.append(rowValues.getAsString("Unit") + "，");
        res.append(rowValues.getAsString("TotalAmount"), mContext.getResources().getColor(R.color.greenColor));
        res.append(" 元");
        holder.tvCellTotalInfo.setText(res.getString());
        holder.btnReturnOrderByCustom.setVisibility(View.GONE);

        // Status 1 shows accept, call and return. Status 2 swaps accept for complete. Any other
        // status shows only the bucket, account-book and bind-address buttons, and the
        // bind-address button is refined again further down.
        if (status == 1) {

            holder.btnAccept.setVisibility(View.VISIBLE);
            holder.btnComplete.setVisibility(View.GONE);
            holder.btnOrderCall.setVisibility(View.VISIBLE);
            holder.btnOperateBucket.setVisibility(View.GONE);
            holder.btnReturnOrder.setVisibility(View.VISIBLE);
            holder.btnBindAddressCode.setVisibility(View.GONE);
            holder.btnAccountBook.setVisibility(View.GONE);

        } else if (status == 2) {

            holder.btnAccept.setVisibility(View.GONE);
            holder.btnComplete.setVisibility(View.VISIBLE);
            // The custom-return button is hidden before the status branches and is only made
            // visible here.
            if (rowValues.getAsInteger("IsMemberReturnOrder").equals(1)) {//是否允许用户退单
                holder.btnReturnOrderByCustom.setVisibility(View.VISIBLE);
            }
            holder.btnOrderCall.setVisibility(View.VISIBLE);
            holder.btnOperateBucket.setVisibility(View.GONE);
            holder.btnReturnOrder.setVisibility(View.VISIBLE);
            holder.btnBindAddressCode.setVisibility(View.GONE);
            holder.btnAccountBook.setVisibility(View.GONE);

        } else {

            holder.btnAccept.setVisibility(View.GONE);
            holder.btnComplete.setVisibility(View.GONE);
            holder.btnOrderCall.setVisibility(View.GONE);
            holder.btnReturnOrder.setVisibility(View.GONE);
            holder.btnOperateBucket.setVisibility(View.VISIBLE);
            holder.btnAccountBook.setVisibility(View.VISIBLE);
            holder.btnBindAddressCode.setVisibility(View.VISIBLE);
            // The cross-station button is hidden here for status 3. For status 1 and 2, it is
            // hidden first and then shown by the checks below.
            holder.btnSwitchOrderSpanStation.setVisibility(View.GONE);
        }

        holder.ivSwitchOrderOld.setOnClickListener(v -> {
            ReflectUtils.callMethod(callObject, "switchNewOrder", v);
        });

        boolean isWashOrder = OrderUtils.isWashOrder(rowValues);
        holder.tvMineMarkTitle.setText(isWashOrder ? "洗机详情:" : "我的备注:");
        // Same remark fetch as the new layout, but it also toggles the write-remark button. When a
        // remark exists the button is hidden; otherwise it appears for non-wash orders only.
        // Statuses other than 2 and 3 hide both at once.
        if (status == 2 || status == 3) {
            OrderModel.getInstance().getMemberOrderRemarks(rowValues.getAsInteger("ID"), response -> {
                try {
                    if (!StringUtils.isEmpty(response)) {
                        MemberOrderRemarksResult memberOrderRemarksResult = JSON.parseObject(response, MemberOrderRemarksResult.class);
                        if (memberOrderRemarksResult.isSuccess()) {
                            if (memberOrderRemarksResult.getData() != null && !StringUtils.isEmpty(memberOrderRemarksResult.getData().getMark())) {
                                // The mark is set before the wash check, and the branch below then
                                // replaces it for wash orders.
                                holder.llMineMark.setVisibility(View.VISIBLE);
                                holder.tvMineMark.setText(memberOrderRemarksResult.getData().getMark());
                                if (OrderUtils.isWashOrder(rowValues)) {
                                    holder.tvMineMark.setText("点击查看洗机服务图片");
                                } else {
                                    holder.tvMineMark.setText(memberOrderRemarksResult.getData().getMark());
                                }
                                holder.btnWriteMark.setVisibility(View.GONE);
                            } else {
                                holder.tvMineMark.setText("");
                                holder.llMineMark.setVisibility(View.GONE);
                                holder.btnWriteMark.setVisibility(isWashOrder ? View.GONE : View.VISIBLE);
                            }
                        } else {
                            holder.llMineMark.setVisibility(View.GONE);
                            holder.btnWriteMark.setVisibility(isWashOrder ? View.GONE : View.VISIBLE);
                        }
                    } else {
                        holder.llMineMark.setVisibility(View.GONE);
                        holder.btnWriteMark.setVisibility(isWashOrder ? View.GONE : View.VISIBLE);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            });

        } else {
            holder.llMineMark.setVisibility(View.GONE);
            holder.btnWriteMark.setVisibility(View.GONE);
        }

        // Same role rules as in displayOperationNew, applied to the old return button.
        if (status == 1 || status == 2) {
            if (isStationUser()) {
                holder.btnReturnOrder.setEnabled(true);
            } else {
                ContentValues user = getUserDetail();
                boolean isMyOrder = rowValues.getAsInteger("StationWorkerTempID").equals(user.getAsInteger("ID")) || rowValues.getAsInteger("StationWorkerID").equals(user.getAsInteger("ID"));
                if (isStationWorker()) {
                    holder.btnReturnOrder.setEnabled(isMyOrder);
                    ContentValues stationDetail = getUser().stationDetail();
                    holder.btnReturnOrder.setVisibility(stationDetail.getAsInteger("StationWorkerOrderBack") == 1 ? View.VISIBLE : View.GONE);
                }
            }
        }

        String acceptTime = rowValues.getAsString("AcceptTime");

        boolean isMyOrder = rowValues.getAsInteger("StationWorkerTempID").equals(getUserDetail().getAsInteger("ID")) || rowValues.getAsInteger("StationWorkerID").equals(getUserDetail().getAsInteger("ID"));
        // Same visibility rule as the new in-station transfer button.
        if ((status == 1 || status == 2) && !CollectionUtils.isEmpty(stationWorkerArr)) {
            if (isStationUser()) {
                holder.btnSwitchOrderInStation.setVisibility(View.VISIBLE);
            } else if (isStationWorker() && isMyOrder) {
                holder.btnSwitchOrderInStation.setVisibility(View.VISIBLE);
            } else {
                holder.btnSwitchOrderInStation.setVisibility(View.GONE);
            }
        } else {
            holder.btnSwitchOrderInStation.setVisibility(View.GONE);
        }

        // Three facts block the cross-station transfer: the order is already transmitted, it was
        // accepted from a transfer, or it was accepted recently under StationTimelinessKind 1.
        // These three integer fields must be present.
        boolean isTransmit = rowValues.getAsInteger("IsMemberOrderTransmit") == 1;
        boolean isNowTransmit = rowValues.getAsInteger("StationTimelinessKind") == 1;

        boolean isAcceptTransmit = rowValues.getAsInteger("IsAcceptMemberOrderTransmit") == 1;
        boolean isNowAccept = false;
        // Without AcceptTime, isNowAccept stays false. Otherwise it is true when
        // StationTimelinessKind is 1 and TimeUtilsHelper.getStringTimeDiff returns less than 60 *
        // 30 = 1800. For example, a difference of 1200 with StationTimelinessKind 1 blocks the
        // transfer.
        if (!StringUtils.isEmpty(acceptTime)) {
            long diff = TimeUtilsHelper.getStringTimeDiff(rowValues.getAsString("AcceptTime"), TimeUtils.getNowString());
            isNowAccept = isNowTransmit && diff < 60 * 30;
        }

        // Hidden first for status 1 and 2, so the checks below only ever turn it on.
        if (status == 1 || status == 2) {
            holder.btnSwitchOrderSpanStation.setVisibility(View.GONE);
        }
        // Needs status 1 or 2, a non-empty worker list, and a non-zero StationTransmit in the user
        // detail. A station user then sees it when none of the three blocking facts hold; a
        // station worker sees it only for their own order under the same rule.
        if ((status == 1 || status == 2) && !CollectionUtils.isEmpty(stationWorkerArr)) {
            if (getUserDetail().getAsInteger("StationTransmit") != 0) {//判断站点是否允许站转站
                if (isStationUser()) {//先判断是否是站点用户
                    if (!isTransmit && !isAcceptTransmit && !isNowAccept) {
                        holder.btnSwitchOrderSpanStation.setVisibility(View.VISIBLE);//是否展示站转站
                    }
                } else if (isStationWorker() && isMyOrder) {//再判断是自己接单
                    if (!isTransmit && !isAcceptTransmit && !isNowAccept) {
                        holder.btnSwitchOrderSpanStation.setVisibility(View.VISIBLE);//是否展示站转站
                    }
                }
            }
        }


        // Handlers are attached whatever the visibility, so hidden buttons still carry a listener
        // for the current row.
        holder.btnAccept.setOnClickListener(v -> {
            acceptOrder(rowValues, v);
        });

        holder.btnComplete.setOnClickListener(v -> {
            orderComplete(rowValues, v);
        });

        holder.btnOrderCall.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "callCustom", v);
        });

        holder.btnSwitchOrderInStation.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "switchOrderInStation", v);
        });

        holder.btnReturnOrder.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "returnOrder", v);
        });

        holder.btnSwitchOrderSpanStation.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "switchOrderSpanStation", v);
        });

        holder.btnOperateBucket.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "operateBucket", v);
        });

        // 设置点击事件监听器
        holder.btnAccountBook.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "accountBookClick", v);
        });


        holder.btnReturnOrderByCustom.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "customReturnOrder", v);
        });

        holder.btnWriteMark.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "writeRemark", v);
        });

        int memberAddressId = rowValues.getAsInteger("MemberAddressID"); // 地址ID
        // This overrides the status branch above, so bind-address is shown only for status 3 with
        // a non-zero address ID.
        holder.btnBindAddressCode.setVisibility(memberAddressId != 0 && status == 3 ? View.VISIBLE : View.GONE);
        holder.btnBindAddressCode.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "bindAddressCode", v);
        });

        holder.llMineMark.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "writeRemark", v);
        });

        // 加楼层
        String deliveryFeeStr = rowValues.getAsString("DeliveryFee");
        boolean isShowEditFloor = showEditFloor(deliveryFeeStr);
        Timber.i("showEditFloor: " + isShowEditFloor);
        holder.tvEditFloor.setVisibility(isShowEditFloor ? View.VISIBLE : View.GONE);

        boolean isShowFeePrice = showFeePrice(deliveryFeeStr);
        String deliveryKindPrice = createFeePrice(deliveryFeeStr);
        holder.llFeePrice.setVisibility(isShowFeePrice ? View.VISIBLE : View.GONE);
        holder.tvFeePrice.setText("¥" + deliveryKindPrice);

        holder.tvEditFloorNew.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "showChangeFloorDialog", v);
        });

        holder.tvEditFloor.setOnClickListener(v -> {
            v.setTag(rowValues);
            ReflectUtils.callMethod(callObject, "showChangeFloorDialog", v);
        });

    }

    /**
     * Each entry becomes name -- price 元 × quantity unit, with the price and quantity in red. For
     * example, Water -- 12 元 × 2 桶. The unit comes from the row, not from the entry.
     */
    private SpannableStringBuilder createGoodsListOld(ContentValues ROW) throws JSONException {
        MyColorString ms = new MyColorString();
        JSONArray orderArr = new JSONArray(ROW.getAsString("OrderArr"));
        for (int i = 0; i < orderArr.length(); i++) {
            if (i > 0) {
                ms.append("\n");
            }
            JSONObject rowD = orderArr.getJSONObject(i);
            ms.append(rowD.getString("GoodsName"), mContext.getResources().getColor(R.color.darkGrayColor));
            ms.append(" -- ");
            ms.append(rowD.getString("GoodsPrice"), mContext.getResources().getColor(R.color.redColor));
            ms.append(" 元 × ");
            ms.append(rowD.getString("Quantity"), mContext.getResources().getColor(R.color.redColor));
            ms.append(" " + ROW.getAsString("Unit"));
        }

        return ms.getString();
    }

    // 展示订单的扫源码信息，并在 RecyclerView 中显示已扫描的源码
    private void displayScanCodeOld(ViewHolder holder, ContentValues rowValues) throws JSONException {
        JSONArray orderArr = new JSONArray(rowValues.getAsString("OrderArr"));

        int sourceCodeCount = 0;
        // The Quantity of every entry is summed, matching the new layout.
        for (int i = 0; i < orderArr.length(); i++) {
            JSONObject rowD = orderArr.getJSONObject(i);
            sourceCodeCount += rowD.getInt("Quantity");
        }

        holder.rvSourceCode.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        OrderSourceCodeScanAdapter scanAdapter = new OrderSourceCodeScanAdapter(null);
        scanAdapter.addChildClickViewIds(R.id.ivDelete); // 添加一个子 view 的 ID

        scanAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    int id = view.getId();
                    if (id == R.id.ivDelete) {
                        AppExecutors.getInstance().diskIO().execute(() -> {
                            OrderSourceCodeScanEntity deleteEntity = scanAdapter.getItem(position);
                            AppDatabase.getInstance().orderSourceCodeScanDao().delete(deleteEntity);
                            AppExecutors.getInstance().mainThread().execute(() -> {
                                scanAdapter.remove(deleteEntity);
                                notifyDataSetChanged();
                            });
                        });
                    }
                }
        );

        holder.rvSourceCode.setAdapter(scanAdapter);

        RowStation station = JSON.parseObject(getUserDetail().getAsString("RowStation"), RowStation.class);
        // 洗机的时候不需要扫码
        boolean needScanBarCode = rowValues.getAsInteger("GoodsID") < 10; // 洗机的时候不需要扫描条码
        if (needScanBarCode
                && rowValues.getAsInteger("Status") == 2
                && station != null
                && rowValues.getAsInteger("TimelinessKind") == 0
                && station.getIsStockControl() == 1) {

            int finalSourceCodeCount = sourceCodeCount;
            // Loads the stored codes off the main thread, then fills the list and the
            // remaining-count text on it. For example, 4 needed and 4 stored gives 已扫入全部.
            AppExecutors.getInstance().diskIO().execute(() -> {
                Timber.e("displayScanCode:" + rowValues.getAsString("ID"));
                List<OrderSourceCodeScanEntity> sourceCodeList = AppDatabase.getInstance().orderSourceCodeScanDao().findByOrderId(rowValues.getAsString("ID"));
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (CollectionUtils.isEmpty(sourceCodeList)) {
                        scanAdapter.setEmptyView(R.layout.include_no_source_code);
                    }
                    scanAdapter.setNewInstance(sourceCodeList);

                    int scanCount = CollectionUtils.size(sourceCodeList);
                    boolean scanedAll = finalSourceCodeCount == scanCount;
                    if (scanedAll) {
                        // 全部扫码完成，显示已扫描数量和显示状态
                        holder.tvScanInfo.setText("已扫入全部");
                        holder.tvScanInfo.setTextColor(ContextCompat.getColor(mContext, R.color.txtGreen));
                    } else {
                        // 还有未扫描的订单，显示未扫描数量
                        holder.tvScanInfo.setTextColor(ContextCompat.getColor(mContext, R.color.txtDanger));
                        holder.tvScanInfo.setText("还差" + (finalSourceCodeCount - scanCount) + "桶");
                    }
                });
            });

            holder.llScanSourceCodeTitle.setVisibility(View.VISIBLE);
            holder.vScanSourceCode.setVisibility(View.VISIBLE);
        } else {
            holder.llScanSourceCodeTitle.setVisibility(View.GONE);
            holder.vScanSourceCode.setVisibility(View.GONE);
        }

        int finalSourceCodeCount = sourceCodeCount;
        // Re-counts stored codes on each tap, as in the new layout, so deletes made since the last
        // bind are counted.
        holder.llScanSourceCode.setOnClickListener(v -> {
            v.setTag(rowValues);
            AppExecutors.getInstance().diskIO().execute(() -> {
                int count = AppDatabase.getInstance().orderSourceCodeScanDao().queryCountByOrderId(rowValues.getAsString("ID"));
                AppExecutors.getInstance().mainThread().execute(() -> {
                    boolean needScan = count < finalSourceCodeCount;
                    if (needScan) {
                        ReflectUtils.callMethod(callObject, "scanSourceCode", v);
                    } else {
                        showShort("当前订单已经扫满");
                    }
                });
            });
        });
    }

    /**
     * 判断是否可以支付（当前时间距离派单时间小于一周）
     */
    private boolean canPay(String creatTime) {
        long creatMills = TimeUtils.string2Millis(creatTime);
        return TimeUtils.getNowMills() - creatMills < 7 * 24 * 60 * 60 * 1000;
    }


    /**
     * 处理订单会员关系（礼品）按钮
     */
    private void displayMemberRelationship(ContentValues rowValues, TextView giftBtn) {
        String OrderNum = rowValues.getAsString("OrderNum");
        OrderModel.getInstance().getOrderMemberRelationship(OrderNum, response -> {
            if (StringUtils.isEmpty(response)) {
                giftBtn.setVisibility(View.GONE);
            } else {
                try {
                    OrderMemberRelationshipResult memberRelationshipResult = JSON.parseObject(response, OrderMemberRelationshipResult.class);
                    if (memberRelationshipResult.isSuccess() && memberRelationshipResult.getData() != null) {
                        // 获取订单会员任务类型
                        getMemberOrderTaskTypes(new OnOrderMemberTaskTypesCallback() {
                            @Override
                            public void onResult(List<OrderMemberTaskTypes> data) {
                                boolean isShow = false;
                                // Stops at the first matching TaskTypeID. When no type matches,
                                // the button stays hidden.
                                for (OrderMemberTaskTypes mTypes : data) {
                                    if (memberRelationshipResult.getData().getTaskTypeID() == mTypes.getTaskTypeID()) {
                                        giftBtn.setText(mTypes.getTaskShortName());
                                        isShow = true;
                                        break;
                                    }
                                }
                                giftBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onError() {
                                giftBtn.setVisibility(View.GONE);
                            }
                        });

                        // The click listener is attached as soon as the relationship succeeds,
                        // before the task-type request returns. It tags the view with an
                        // OrderClickParams that combines the row and the relationship data.
                        giftBtn.setOnClickListener(v -> {
                            OrderClickParams clickParams = new OrderClickParams(rowValues,memberRelationshipResult.getData());
                            v.setTag(clickParams);
                            ReflectUtils.callMethod(callObject, "showRelationshipDialog", v);
                        });
                    } else {
                        giftBtn.setVisibility(View.GONE);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    giftBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Holds the task-type list from the most recent successful response. Each call to
     * getMemberOrderTaskTypes requests the list again rather than reading this field first.
     */
    private List<OrderMemberTaskTypes> mOrderMemberTaskTypes;

    /**
     * Reports through exactly one callback call for each response: onResult with the parsed data
     * on success, and onError for an empty response, a failed result, or a fastjson parse error.
     */
    private void getMemberOrderTaskTypes(OnOrderMemberTaskTypesCallback callback) {
        OrderModel.getInstance().getOrderMemberTaskTypes(response -> {
            if (StringUtils.isEmpty(response)) {
                callback.onError();
            } else {
                try {
                    OrderMemberTaskTypesResult memberTaskTypesResult = JSON.parseObject(response, OrderMemberTaskTypesResult.class);
                    if (memberTaskTypesResult.isSuccess()) {
                        mOrderMemberTaskTypes = memberTaskTypesResult.getData();
                        callback.onResult(mOrderMemberTaskTypes);
                    } else {
                        callback.onError();
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Lets getMemberOrderTaskTypes hand either the list or a failure back to
     * displayMemberRelationship.
     */
    interface OnOrderMemberTaskTypesCallback {
        void onResult(List<OrderMemberTaskTypes> data);

        void onError();
    }


    /**
     * 服务完成
     */
    private void orderComplete(ContentValues rowValues, View view) {
        view.setTag(rowValues);
        // 洗机订单
        boolean isWashOrder = rowValues.containsKey("GoodsID") && (214 == rowValues.getAsInteger("GoodsID") || 215 == rowValues.getAsInteger("GoodsID"));
        if (isWashOrder) {
            ReflectUtils.callMethod(callObject, "orderCompleteWash", view);
        } else {
            ReflectUtils.callMethod(callObject, "orderComplete", view);
        }
    }

    /**
     * Role checks compare the Role string in the user detail exactly. A user whose role matches
     * neither is treated as neither a station user nor a station worker by the visibility rules.
     */
    private boolean isStationUser() {
        return StringUtils.equals(getUserDetail().getAsString("Role"), "StationUser");
    }

    private boolean isStationWorker() {
        return StringUtils.equals(getUserDetail().getAsString("Role"), "StationWorker");
    }


    /**
     * True only when paging state exists and the current page is below the total. For example,
     * page 2 of 3 returns true and page 3 of 3 returns false. Any exception returns false.
     */
    public Boolean hasNextPage() {
        try {
            if (this.pageArr != null && this.pageArr.getThisPage() < this.pageArr.getTotalPage()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clamps to the last page. For example, page 2 of 3 gives 3 and page 3 of 3 gives 3 again.
     * Without paging state, or on an exception, it returns 1.
     */
    public int getNextPage() {
        try {
            if (this.pageArr != null) {
                return Math.min(this.pageArr.getThisPage() + 1, this.pageArr.getTotalPage());
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Falls back to 1 when pageArr is null or its getter throws.
     */
    public int getThisPage() {
        try {
            if (this.pageArr != null) {
                return this.pageArr.getThisPage();
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }


    /**
     * Appends dic only when no row in rowArr has an equal integer ID, checked by a linear scan.
     * For example, with IDs 5 and 7 present, ID 7 is skipped and ID 9 is added. If any ID is
     * missing, the exception is printed and nothing is added.
     */
    public void checkAndWriteToArr(List<ContentValues> rowArr, ContentValues dic) {
        try {
            boolean find = false;
            for (int i = 0; i < rowArr.size(); i++) {
                ContentValues row = rowArr.get(i);
                if (row.getAsInteger("ID").equals(dic.getAsInteger("ID"))) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                rowArr.add(dic);
            }
        } catch (Exception e) {
            System.out.println("checkAndWriteToArr Exception:" + e);
        }

    }

    /**
     * Marks the current rows as one complete page, so hasNextPage returns false and getNextPage
     * returns 1 afterwards.
     */
    public void setPageArrDefault() {
        try {
            PageArr pageArr = new PageArr();
            pageArr.setTotalCount(data.size());
            pageArr.setThisPage(1);
            pageArr.setTotalPage(1);

            this.pageArr = pageArr;
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail map supplies ID, Role, StationTransmit and RowStation for the rules above.
     */
    private ContentValues getUserDetail() {
        return user.detail();
    }

    /**
     * Station detail supplies IsGrid, IsDeliveryFee and StationWorkerOrderBack.
     */
    private ContentValues getStationDetail() {
        return getUser().stationDetail();
    }

    protected User getUser() {
        return user;
    }

    /**
     * Offered only for status 3 at a station that StationUtils.isStation accepts. The click
     * handler is set first; the button then becomes visible only when the address-mark lookup
     * succeeds with NewFamilyAddress equal to 1. An empty response, another result, or a parse
     * error hides it.
     */
    private void displayGiftCertificate(ContentValues rowValues, TextView btnGiftCertificate) {
        // 新家庭地址赠券
        if (rowValues.getAsInteger("Status") == 3 && StationUtils.isStation(getStationDetail())) {
            btnGiftCertificate.setOnClickListener(v -> {
                v.setTag(rowValues);
                ReflectUtils.callMethod(callObject, "orderGiftCertificate", v);
            });


            StationModel.getInstance().getMemberAddressMark(rowValues.getAsInteger("MemberAddressID"), response -> {
                if (StringUtils.isEmpty(response)) {
                    btnGiftCertificate.setVisibility(View.GONE);
                    return;
                }

                try {
                    MemberAddressMarkResult memberAddressMarkResult = JSON.parseObject(response, MemberAddressMarkResult.class);
                    if (memberAddressMarkResult.isSuccess() && memberAddressMarkResult.getData() != null && memberAddressMarkResult.getData().getNewFamilyAddress() == 1) {
                        btnGiftCertificate.setVisibility(View.VISIBLE);
                    } else {
                        btnGiftCertificate.setVisibility(View.GONE);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    btnGiftCertificate.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            });
        } else {
            btnGiftCertificate.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the views of both halves of the row layout. Fields ending in New belong to the new
     * half, and the rest to the old half.
     */
    private static class ViewHolder {

        //新版老版切换
        ImageView ivSwitchOrderNew;
        LinearLayout llNewOrder;
        TextView tvAssignTimeNew;
        LinearLayout llOrderMoreInfoNew;
        TextView tvHaveTimeNew;
        TextView tvOrderNumNew;
        TextView ivOrderMoreNew;
        TextView tvCopyOrderNumNew;
        TextView tvMemberInfoNew;
        RelativeLayout rlMemberInfoNew;
        TextView tvMemberAddressNew;
        TextView tvMemberAddressDetailsNew;
        TextView tvMemberAddressRemarkNew;
        TextView tvEditFloorNew;
        TextView tvFeePriceDescNew;
        TextView tvFeePriceNew;
        TextView tvPayKindNew;
        TextView tvNoGridNew;
        LinearLayout llOweBucketNew;
        TextView tvOwnBucketNew;

        /**
         * 押桶/退桶订单
         */
        TextView tvMortgageOrderNew;
        LinearLayout llStartTimeNew;
        TextView tvStartTimeNew;
        TextView tvTicketInfoNew;
        ImageView ivOrderKindNew;
        LinearLayout llOrderSourceNew;
        TextView tvOrderSourceNew;
        TextView tvAppointmentTimeNew;
        TextView tvGoodsListNew;
        LinearLayout llStationWorkerNameNew;
        TextView tvStationWorkerNameNew;
        LinearLayout llCustomRequireNew;
        TextView tvCustomRequireNew;

        // 商品合计
        TextView tvTotalAmountNew;
        TextView tvGoodsTotalCountNew;

        TextView btnPayNew;
        LinearLayout llOrderRemarkNew;
        TextView tvOrderRemarkNew;
        LinearLayout llOrderRushingNew;

        LinearLayout llShowMoreOrderInfoNew;
        TextView tvShowMoreOderInfoNew;
        ImageView ivShowMoreOderInfoNew;

        LinearLayout llScanSourceCodeTitleNew;
        TextView tvScanInfoNew;
        RecyclerView rvSourceCodeNew;
        LinearLayout llScanSourceCodeNew;
        ImageView ivOrderCallNew;


        TextView btnReturnOrderNew;
        TextView btnCustomReturnOrderNew;
        TextView btnAcceptNew;
        TextView btnOperateBucketNew;
        TextView btnAccountBookNew;
        TextView btnGiftNew;
        TextView btnGiftCertificateNew;
        TextView btnSwitchOrderInStationNew;
        TextView btnBindAddressCodeNew;

        LinearLayout llMineRemarkNew;
        TextView btnCompleteNew;
        TextView tvMineRemarkNew;

        TextView tvMineRemarkTitleNew;

        // 老版本
        LinearLayout llOldOrder;
        TextView tvCellAssignTime;
        ImageView kindImg;
        LinearLayout llGrid;
        View vGrid;
        TextView tvGridID;
        TextView tvCellOrderNum;
        TextView tvCellPayKind;
        Button btnPay;
        TextView tvCellMemberName;
        TextView tvCellMemberAddress;
        TextView tvCellOweText;
        TextView tvCellMark2Title;
        TextView tvCellMark2;
        LinearLayout mark2LinearLayout;
        LinearLayout llCellOweTextLinearLayout;
        LinearLayout llCellBucketLinearLayout;
        TextView tvCellBucket;

        TextView tvCellStartTime;
        TextView tvCellHaveTimeTitle;
        TextView tvCellHaveTime;

        TextView tvCellTicketCount;
        LinearLayout llCellStartTimeLinear;
        View vCellStartTimeLine;
        LinearLayout llOrderSource;
        TextView tvOrderSource;
        TextView tvCellAppointmentTime;
        TextView tvCellGoodsList;
        TextView tvCellStationWorkerName;
        LinearLayout llCellInfoLayout;
        TextView tvCellInfo;
        LinearLayout llCellMarkLayout;
        TextView tvCellMark;
        ImageView ivMemberOrderRushingImg;
        TextView tvMemberOrderRushingTips;
        TextView tvCellTotalInfo;

        ImageView ivSwitchOrderOld;
        TextView tvMineMark;
        TextView tvMineMarkTitle;
        LinearLayout llMineMark;

        TextView tvEditFloor;
        LinearLayout llFeePrice;


        TextView tvFeePrice;

        Button btnAccept;
        Button btnComplete;

        Button btnOrderCall;
        Button btnSwitchOrderInStation;

        Button btnReturnOrder;
        Button btnSwitchOrderSpanStation;
        Button btnOperateBucket;

        Button btnAccountBook;
        //客户退单
        Button btnReturnOrderByCustom;
        //写备注
        Button btnWriteMark;
        //赠送
        Button btnGift;
        //新家庭地址赠券
        Button btnGiftCertificate;
        //绑定地址码
        Button btnBindAddressCode;
        // 扫源码
        TextView tvScanInfo;
        RecyclerView rvSourceCode;
        LinearLayout llScanSourceCodeTitle;
        View vScanSourceCode;
        LinearLayout llScanSourceCode;
    }

    /**
     * 订单源码扫码适配器
     */
    private static class OrderSourceCodeScanAdapter extends BaseQuickAdapter<OrderSourceCodeScanEntity, BaseViewHolder> {

        public OrderSourceCodeScanAdapter(List<OrderSourceCodeScanEntity> data) {
            super(R.layout.item_order_old_scan_source_code, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderSourceCodeScanEntity entity) {
            // Each item shows only the entity's source code string.
            holder.setText(R.id.tvSourceCode, entity.getSourceCode());
        }
    }

}
