/*
 * Binds a ListView of delivery orders, each row a ContentValues keyed by server field names, into
 * one inflated layout that holds two variants, a newer card and an older one, toggled by the
 * persisted showNew flag. getView caches every child view of both variants in a ViewHolder and
 * hands off to displayNew or displayOld. Those fill text from the row, set visibility by order
 * Status and the signed-in user's role and station settings, and start asynchronous lookups for
 * remarks, gift tasks, gift certificates and scanned source codes. Clicks put data in the view's
 * tag and pass the view to the callObject handler named by a string, through ReflectUtils. The
 * adapter also keeps paging state in pageArr.
 */
package android.fly.com.flystation.newui.order.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.OrderDeliveryFee;
import android.fly.com.flystation.data.OrderMemberTaskTypes;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.base.PageArr;
import android.fly.com.flystation.data.result.MemberAddressMarkResult;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.data.result.OrderMemberRelationshipResult;
import android.fly.com.flystation.data.result.OrderMemberTaskTypesResult;
import android.fly.com.flystation.data.result.StationStockDetailByWorkerResult;
import android.fly.com.flystation.data.result.StationStockReceiveStatusResult;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.db.entity.OrderSourceCodeScanEntity;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.order.OrderConstants;
import android.fly.com.flystation.newui.order.OrderUtils;
import android.fly.com.flystation.ui.order.OrderClickParams;
import android.fly.com.flystation.util.ReflectUtils;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.ToastAction;
import com.peldevo.core.executor.AppExecutors;
import com.peldevo.core.util.MobileUtils;
import com.peldevo.core.util.TimeUtilsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements ToastAction so the scan-code click handlers can call showShort directly. Status
 * drives most branches: 1, 2 and any other value (the code treats 3 as the finished case) pick
 * different button sets in both variants.
 */
public class OrderAdapterOld extends BaseAdapter implements ToastAction {
  /**
   * Public and written by the caller after each page loads. While it is null, hasNextPage returns
   * false and getNextPage and getThisPage return 1.
   */
  public PageArr pageArr = null;

  private final Context mContext;
  /**
   * Receives every user action. Each handler call sets a tag on the clicked view (usually the
   * row's ContentValues, sometimes an ID or a wrapper object) and then passes that view to the
   * callObject handler named by the string.
   */
  private final Fragment callObject;
  /**
   * Only its emptiness is read. An empty or null list hides the in-station and span-station switch
   * buttons in both variants.
   */
  private final List<ContentValues> stationWorkerArr;
  /**
   * Replaced by setNewData and appended to by addData. getCount uses CollectionUtils.size, which
   * returns 0 for a null list.
   */
  private List<ContentValues> data;

  /**
   * Read from the preference store when the adapter is created, so a new adapter opens in the
   * variant last chosen through switchOrder.
   */
  private boolean showNew = SPHelper.showNewOrder();

  /**
   * Filled only by getMemberOrderTaskTypes when the server reply parses and reports success.
   */
  private List<OrderMemberTaskTypes> mOrderMemberTaskTypes;

  public OrderAdapterOld(Context context, Fragment callObject, List<ContentValues> stationWorkerArr, List<ContentValues> data) {
    this.mContext = context;
    this.callObject = callObject;
    this.stationWorkerArr = stationWorkerArr;
    // A null list becomes an empty ArrayList, so addData has a list to append to from the start.
    this.data = data == null ? new ArrayList<>() : data;
  }

  @Override
  public int getCount() {
    return CollectionUtils.size(data);
  }

  @Override
  public ContentValues getItem(int position) {
    // No bounds check; position comes from the ListView and must be below getCount.
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is only the position. Ids therefore move when rows are inserted or replaced and do
    // not follow an order.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder vh;

    // Both variants live in the one layout and both sets of views are looked up once here. That
    // lets a recycled row switch variant without being inflated again.
    if (convertView == null) {
      convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_order_new2, parent, false);
      vh = new ViewHolder();
      vh.llNewOrder = convertView.findViewById(R.id.llNewOrder);
      vh.tvHaveTimeNew = convertView.findViewById(R.id.tvHaveTimeNew);
      vh.tvOrderNumNew = convertView.findViewById(R.id.tvOrderNumNew);
      vh.ivOrderMoreNew = convertView.findViewById(R.id.ivOrderMoreNew);
      vh.tvMemberInfoNew = convertView.findViewById(R.id.tvMemberInfoNew);
      vh.rlMemberInfoNew = convertView.findViewById(R.id.rlMemberInfoNew);
      vh.tvMemberAddressNew = convertView.findViewById(R.id.tvMemberAddressNew);
      vh.tvMemberAddressDetailsNew = convertView.findViewById(R.id.tvMemberAddressDetailsNew);
      vh.tvMemberAddressRemarkNew = convertView.findViewById(R.id.tvMemberAddressRemarkNew);
      vh.tvEditFloorNew = convertView.findViewById(R.id.tvEditFloorNew);
      vh.tvFeePriceDescNew = convertView.findViewById(R.id.tvFeePriceDescNew);
      vh.tvFeePriceNew = convertView.findViewById(R.id.tvFeePriceNew);
      vh.tvPayKindNew = convertView.findViewById(R.id.tvPayKindNew);
      vh.tvNoGridNew = convertView.findViewById(R.id.tvNoGridNew);
      vh.tvOwnBucketNew = convertView.findViewById(R.id.tvOweBucketNew);
      vh.llOweBucketNew = convertView.findViewById(R.id.llOweBucketNew);
      vh.tvMortgageOrderNew = convertView.findViewById(R.id.tvMortgageOrderNew);
      vh.tvStartTimeNew = convertView.findViewById(R.id.tvStartTimeNew);
      vh.tvAssignTimeNew = convertView.findViewById(R.id.tvAssignTimeNew);
      vh.tvTicketInfoNew = convertView.findViewById(R.id.tvTicketInfoNew);
      vh.llStartTimeNew = convertView.findViewById(R.id.llStartTimeNew);
      vh.ivOrderKindNew = convertView.findViewById(R.id.ivOrderKindNew);
      vh.llOrderSourceNew = convertView.findViewById(R.id.llOrderSourceNew);
      vh.tvOrderSourceNew = convertView.findViewById(R.id.tvOrderSourceNew);
      vh.tvAppointmentTimeNew = convertView.findViewById(R.id.tvAppointmentTimeNew);
      vh.tvGoodsListNew = convertView.findViewById(R.id.tvGoodsListNew);
      vh.llStationWorkerNameNew = convertView.findViewById(R.id.llStationWorkerNameNew);
      vh.tvStationWorkerNameNew = convertView.findViewById(R.id.tvStationWorkerNameNew);
      vh.llCustomRequireNew = convertView.findViewById(R.id.llCustomRequireNew);
      vh.tvCustomRequireNew = convertView.findViewById(R.id.tvCustomRequireNew);
      vh.llOrderRemarkNew = convertView.findViewById(R.id.llOrderRemarkNew);
      vh.tvOrderRemarkNew = convertView.findViewById(R.id.tvOrderRemarkNew);
      vh.llOrderRushingNew = convertView.findViewById(R.id.llOrderRushingNew);
      vh.tvTotalAmountNew = convertView.findViewById(R.id.tvTotalAmountNew);
      vh.tvGoodsTotalCountNew = convertView.findViewById(R.id.tvGoodsTotalCountNew);
      vh.btnPayNew = convertView.findViewById(R.id.btnPayNew);
      vh.ivSwitchOrderNew = convertView.findViewById(R.id.ivSwitchOrderNew);
      vh.llOrderMoreInfoNew = convertView.findViewById(R.id.llOrderMoreInfoNew);
      vh.llShowMoreOrderInfoNew = convertView.findViewById(R.id.llShowMoreOrderInfoNew);
      vh.tvShowMoreOderInfoNew = convertView.findViewById(R.id.tvShowMoreOderInfoNew);
      vh.ivShowMoreOderInfoNew = convertView.findViewById(R.id.ivShowMoreOderInfoNew);
      vh.ivOrderCallNew = convertView.findViewById(R.id.ivOrderCallNew);
      vh.btnAcceptNew = convertView.findViewById(R.id.btnAcceptNew);
      vh.btnReturnOrderNew = convertView.findViewById(R.id.btnReturnOrderNew);
      vh.btnReturnOrderByCustomNew = convertView.findViewById(R.id.btnReturnOrderByCustomNew);
      vh.btnOperateBucketNew = convertView.findViewById(R.id.btnOperateBucketNew);
      vh.btnAccountBookNew = convertView.findViewById(R.id.btnAccountBookNew);
      vh.btnGiftNew = convertView.findViewById(R.id.btnGiftNew);
      vh.btnGiftCertificateNew = convertView.findViewById(R.id.btnGiftCertificateNew);
      vh.btnSwitchOrderInStationNew = convertView.findViewById(R.id.btnSwitchOrderInStationNew);
      vh.btnBindAddressCodeNew = convertView.findViewById(R.id.btnBindAddressCodeNew);
      vh.tvMineRemarkNew = convertView.findViewById(R.id.tvMineRemarkNew);
      vh.tvMineRemarkTitleNew = convertView.findViewById(R.id.tvMineRemarkTitleNew);
      vh.llMineRemarkNew = convertView.findViewById(R.id.llMineRemarkNew);
      vh.btnCompleteNew = convertView.findViewById(R.id.btnCompleteNew);
      vh.tvScanInfoNew = convertView.findViewById(R.id.tvScanInfoNew);
      vh.rvSourceCodeNew = convertView.findViewById(R.id.rvSourceCodeNew);
      vh.llScanSourceCodeTitleNew = convertView.findViewById(R.id.llScanSourceCodeTitleNew);
      vh.llScanSourceCodeNew = convertView.findViewById(R.id.llScanSourceCodeNew);


      // old
      vh.llOldOrder = convertView.findViewById(R.id.llOldOrder);
      vh.tvCellAssignTime = convertView.findViewById(R.id.CellAssignTime);
      vh.kindImg = convertView.findViewById(R.id.StationTimelinessKindImg);
      vh.llGrid = convertView.findViewById(R.id.llGrid);
      vh.vGrid = convertView.findViewById(R.id.vGrid);
      vh.tvGridID = convertView.findViewById(R.id.tvGridID);
      vh.tvCellOrderNum = convertView.findViewById(R.id.CellOrderNum);
      vh.tvCellPayKind = convertView.findViewById(R.id.CellPayKind);
      vh.btnPay = convertView.findViewById(R.id.PayBth);
      vh.tvCellMemberName = convertView.findViewById(R.id.CellMemberName);
      vh.tvCellMemberAddress = convertView.findViewById(R.id.CellMemberAddress);
      vh.tvCellOweText = convertView.findViewById(R.id.CellOweText);
      vh.tvCellMark2Title = convertView.findViewById(R.id.CellMark2Title);
      vh.tvCellMark2 = convertView.findViewById(R.id.CellMark2);
      vh.mark2LinearLayout = convertView.findViewById(R.id.CellMark2LinearLayout);
      vh.llCellOweTextLinearLayout = convertView.findViewById(R.id.CellOweTextLinearLayout);
      vh.llCellBucketLinearLayout = convertView.findViewById(R.id.CellBucketLinearLayout);
      vh.tvCellBucket = convertView.findViewById(R.id.CellBucket);
      vh.tvCellStartTime = convertView.findViewById(R.id.CellStartTime);
      vh.tvCellHaveTimeTitle = convertView.findViewById(R.id.CellHaveTimeTitle);
      vh.tvCellHaveTime = convertView.findViewById(R.id.CellHaveTime);
      vh.tvCellTicketCount = convertView.findViewById(R.id.CellTicketCount);
      vh.llCellStartTimeLinear = convertView.findViewById(R.id.CellStartTimeLinear);
      vh.vCellStartTimeLine = convertView.findViewById(R.id.CellStartTimeLine);
      vh.llOrderSource = convertView.findViewById(R.id.CellOrderSourceLinear);
      vh.tvOrderSource = convertView.findViewById(R.id.CellOrderSource);
      vh.tvCellAppointmentTime = convertView.findViewById(R.id.CellAppointmentTime);
      vh.tvCellGoodsList = convertView.findViewById(R.id.CellGoodsList);
      vh.tvCellStationWorkerName = convertView.findViewById(R.id.CellStationWorkerName);
      vh.llCellInfoLayout = convertView.findViewById(R.id.CellInfoLayout);
      vh.tvCellInfo = convertView.findViewById(R.id.CellInfo);
      vh.llCellMarkLayout = convertView.findViewById(R.id.CellMarkLayout);
      vh.tvCellMark = convertView.findViewById(R.id.CellMark);
      vh.ivMemberOrderRushingImg = convertView.findViewById(R.id.MemberOrderRushingImg);
      vh.tvMemberOrderRushingTips = convertView.findViewById(R.id.MemberOrderRushingTips);
      vh.tvCellTotalInfo = convertView.findViewById(R.id.CellTotalInfo);
      vh.ivSwitchOrderOld = convertView.findViewById(R.id.ivSwitchOrderOld);
      vh.tvMineMark = convertView.findViewById(R.id.tvMineMark);
      vh.tvMineMarkTitle = convertView.findViewById(R.id.tvMineMarkTitle);
      vh.llMineMark = convertView.findViewById(R.id.llMineMark);
      vh.tvEditFloor = convertView.findViewById(R.id.tvEditFloor);
      vh.llFeePrice = convertView.findViewById(R.id.llFeePrice);
      vh.tvFeePrice = convertView.findViewById(R.id.tvFeePrice);
      vh.btnAccept = convertView.findViewById(R.id.btnAccept);
      vh.btnComplete = convertView.findViewById(R.id.btnComplete);
      vh.btnOrderCall = convertView.findViewById(R.id.btnOrderCall);
      vh.btnSwitchOrderInStation = convertView.findViewById(R.id.btnSwitchOrderInStation);
      vh.btnReturnOrder = convertView.findViewById(R.id.btnReturnOrder);
      vh.btnSwitchOrderSpanStation = convertView.findViewById(R.id.btnSwitchOrderSpanStation);
      vh.btnOperateBucket = convertView.findViewById(R.id.btnOperateBucket);
      vh.btnAccountBook = convertView.findViewById(R.id.btnAccountBook);
      vh.btnReturnOrderByCustom = convertView.findViewById(R.id.btnReturnOrderByCustom);
      vh.btnWriteMark = convertView.findViewById(R.id.btnWriteMark);
      vh.btnGift = convertView.findViewById(R.id.btnGift);
      vh.btnGiftCertificate = convertView.findViewById(R.id.btnGiftCertificate);
      vh.btnBindAddressCode = convertView.findViewById(R.id.btnBindAddressCode);
      vh.tvScanInfo = convertView.findViewById(R.id.tvScanInfo);
      vh.rvSourceCode = convertView.findViewById(R.id.rvSourceCode);
      vh.llScanSourceCodeTitle = convertView.findViewById(R.id.llScanSourceCodeTitle);
      vh.vScanSourceCode = convertView.findViewById(R.id.vScanSourceCode);
      vh.llScanSourceCode = convertView.findViewById(R.id.llScanSourceCode);
      // The holder rides on the view's tag, so the else branch can recover it from a recycled view
      // instead of calling findViewById again.
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }

    final ContentValues rowValues = getItem(position);

    // Both containers are set on every bind, because a recycled view may have last been shown in
    // the other variant.
    vh.llNewOrder.setVisibility(showNew ? View.VISIBLE : View.GONE);
    vh.llOldOrder.setVisibility(showNew ? View.GONE : View.VISIBLE);

    // Only the visible variant is bound. The hidden one keeps whatever text and listeners it had
    // from an earlier bind.
    if (showNew) {
      displayNew(vh, rowValues);
    } else {
      displayOld(vh, rowValues);
    }


    return convertView;
  }

  /**
   * Keeps a reference to the caller's list rather than a copy, so a later addData also appends to
   * that same list.
   */
  public void setNewData(List<ContentValues> newData) {
    data = newData;
    notifyDataSetChanged();
  }

  /**
   * Appends to whatever list setNewData last installed and then redraws. Duplicate IDs are not
   * filtered here; checkAndWriteToArr does that.
   */
  public void addData(List<ContentValues> data) {
    this.data.addAll(data);
    notifyDataSetChanged();
  }


  /**
   * Persists the choice before redrawing, so the next adapter built with this preference opens in
   * the same variant.
   */
  public void switchOrder(boolean showNew) {
    this.showNew = showNew;

    // 保存状态
    SPHelper.saveShowNewOrder(showNew);

    notifyDataSetChanged();
  }



  /**
   * Every integer field read here must be in the row. getAsInteger returns null for a missing key,
   * and unboxing that null into int throws a NullPointerException.
   */
  @SuppressLint("SetTextI18n")
  private void displayNew(ViewHolder vh, final ContentValues rowValues) {
    String AssignTime = rowValues.getAsString("AssignTime");
    // Shows the assign time as a span relative to now instead of the raw timestamp that displayOld
    // prints.
    vh.tvAssignTimeNew.setText(TimeUtils.getFriendlyTimeSpanByNow(AssignTime));
    vh.tvOrderNumNew.setText(rowValues.getAsString("ID") + "  网格：" + rowValues.getAsString("StationGridID"));
    String payKind = cratePayKindNew(rowValues);
    vh.tvPayKindNew.setText(payKind);
    // The colour and background depend only on whether the pay text contains the paid marker.
    // "到付已支付" and "已支付" get the success style; "到付" and "兑换码支付" get the danger style.
    vh.tvPayKindNew.setTextColor(ContextCompat.getColor(mContext, payKind.contains("已支付") ? R.color.txtSuccess : R.color.txtDanger));
    vh.tvPayKindNew.setBackgroundResource(payKind.contains("已支付") ? R.drawable.bg_solid_white_stock_success_r_2 : R.drawable.bg_solid_white_stock_danger_r_2);
    // Enabling depends only on the seven-day window in canPay. Whether the button is shown at all
    // is decided separately at showPay below.
    vh.btnPayNew.setEnabled(canPay(AssignTime));
    String payKindStr = rowValues.getAsString("PayKind");
    int payStatus = rowValues.getAsInteger("PayStatus");
    int status = rowValues.getAsInteger("Status");
    // A row is marked as having no grid only on grid stations and only while Status is 1. A
    // missing StationGridID or a value of 0 both count as no grid.
    if (isGrid() && status == 1) {
      boolean isPublicSea = !rowValues.containsKey("StationGridID") || rowValues.getAsInteger("StationGridID") == 0;
      vh.tvNoGridNew.setVisibility(isPublicSea ? View.VISIBLE : View.GONE);
    } else {
      vh.tvNoGridNew.setVisibility(View.GONE);
    }
    boolean canPay = rowValues.getAsInteger("IsStationCollectionCodeSetAmount") == 1;
    // All four conditions must hold. Example: PayKind "到付", Status 2,
    // IsStationCollectionCodeSetAmount 1 and PayStatus 0 show the button; the same row with
    // PayStatus 1 hides it.
    boolean showPay = StringUtils.equals(payKindStr, "到付") && status != 1 && canPay && payStatus == 0;
    vh.btnPayNew.setVisibility(showPay ? View.VISIBLE : View.GONE);
    // The mobile number goes through MobileUtils.hidePhoneNumber here. displayOld prints it
    // unchanged.
    vh.tvMemberInfoNew.setText(rowValues.getAsString("MemberName") + " " + MobileUtils.hidePhoneNumber(rowValues.getAsString("MemberMobile")));
    vh.tvMemberAddressNew.setText(rowValues.getAsString("Province") + rowValues.getAsString("City") + rowValues.getAsString("District"));
    vh.tvMemberAddressDetailsNew.setText(rowValues.getAsString("District") + " " + rowValues.getAsString("Address"));
    String oweText = createOweTextNew(rowValues.getAsString("MemberBucketNum"), "桶");
    vh.tvOwnBucketNew.setText(oweText);
    String mark2 = rowValues.getAsString("MemberAddressMark2");
    // An empty address mark shows the write-remark prompt. Tapping rlMemberInfoNew below opens the
    // editor for that address.
    vh.tvMemberAddressRemarkNew.setText(StringUtils.isEmpty(mark2) ? "点击写备注" : mark2);
    vh.llOweBucketNew.setVisibility(rowValues.getAsInteger("IsMemberPailLog") == 1 ? View.VISIBLE : View.GONE);
    int bucketStatus = rowValues.getAsInteger("IsBucketImpawnRefund");
    // The mortgage link shows only while Status is 2. IsBucketImpawnRefund 1 picks the deposit
    // text, 2 picks the refund text, and any other non-zero value hides the link again.
    if (status == 2 && bucketStatus != 0) {
      vh.tvMortgageOrderNew.setVisibility(View.VISIBLE);
      if (bucketStatus == 1) {
        vh.tvMortgageOrderNew.setText("点击查看押桶订单");
      } else if (bucketStatus == 2) {
        vh.tvMortgageOrderNew.setText("点击查看退桶订单");
      } else {
        vh.tvMortgageOrderNew.setVisibility(View.GONE);
      }
    } else {
      vh.tvMortgageOrderNew.setVisibility(View.GONE);
    }
    vh.tvStartTimeNew.setText(rowValues.getAsString("StartTime"));
    vh.llStartTimeNew.setVisibility(StringUtils.isEmpty(rowValues.getAsString("StartTime")) ? View.GONE : View.VISIBLE);
    vh.tvAppointmentTimeNew.setText(rowValues.getAsString("AppointmentTime"));
    // A finished order (Status 3) labels HaveTime as time taken; any other status labels it as
    // time left. Both append the value with the minutes suffix.
    String haveTimeTitle = status == 3 ? "配送耗时:" : "剩余时间:";
    vh.tvHaveTimeNew.setText(haveTimeTitle + rowValues.getAsString("HaveTime") + "分钟");
    vh.tvTicketInfoNew.setText(createTicketInfoNew(rowValues));
    int timelinessKind = rowValues.getAsInteger("TimelinessKind");
    // TimelinessKind 0 maps to the VIP icon, 2 to the free icon, and any other value to the normal
    // icon. The icon is visible in all three cases.
    if (timelinessKind == 0) {
      vh.ivOrderKindNew.setVisibility(View.VISIBLE);
      vh.ivOrderKindNew.setImageResource(R.mipmap.ic_order_kind_vip);
    } else if (timelinessKind == 2) {
      vh.ivOrderKindNew.setVisibility(View.VISIBLE);
      vh.ivOrderKindNew.setImageResource(R.mipmap.ic_order_kind_free);
    } else {
      vh.ivOrderKindNew.setVisibility(View.VISIBLE);
      vh.ivOrderKindNew.setImageResource(R.mipmap.ic_order_kind_normal);
    }
    String source = rowValues.getAsString("Source");
    // In this variant the source line is hidden for the two WeChat sources and shown for all
    // others. displayOld does the reverse and shows it only for two platform sources.
    boolean showWechat = StringUtils.equals(source, "微信") || StringUtils.equals(source, "微信小程序");
    vh.llOrderSourceNew.setVisibility(showWechat ? View.GONE : View.VISIBLE);
    vh.tvOrderSourceNew.setText(source);
    // If OrderArr does not parse, the exception is only printed and tvGoodsListNew keeps its
    // previous text, which on a recycled view belongs to another row.
    try {
      vh.tvGoodsListNew.setText(createGoodsListNew(rowValues));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String stationWorkerName = rowValues.getAsString("StationWorkerName");
    vh.llStationWorkerNameNew.setVisibility(StringUtils.isEmpty(stationWorkerName) ? View.GONE : View.VISIBLE);
    vh.tvStationWorkerNameNew.setText(StringUtils.isEmpty(stationWorkerName) ? "未指定" : stationWorkerName);
    vh.llCustomRequireNew.setVisibility(StringUtils.isEmpty(rowValues.getAsString("Info")) ? View.GONE : View.VISIBLE);
    vh.tvCustomRequireNew.setText(StringUtils.isEmpty(rowValues.getAsString("Info")) ? "--" : rowValues.getAsString("Info"));
    vh.llOrderRemarkNew.setVisibility(StringUtils.isEmpty(rowValues.getAsString("Mark")) ? View.GONE : View.VISIBLE);
    vh.tvOrderRemarkNew.setText(StringUtils.isEmpty(rowValues.getAsString("Mark")) ? "--" : rowValues.getAsString("Mark"));

    int isMemberOrderRushing = rowValues.getAsInteger("IsMemberOrderRushing");
    // The rush banner needs both Status 2 and IsMemberOrderRushing 1.
    if (status == 2 && isMemberOrderRushing == 1) {
      vh.llOrderRushingNew.setVisibility(View.VISIBLE);
    } else {
      vh.llOrderRushingNew.setVisibility(View.GONE);
    }

    // The amount is a double, so string concatenation prints Java's double form. Example:
    // TotalAmount 30 and TotalStationDeduct 5 give "¥25.0".
    double price = rowValues.getAsDouble("TotalAmount") - rowValues.getAsDouble("TotalStationDeduct");

    SpannableString content = new SpannableString("¥" + price);
    content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置划线
    vh.tvTotalAmountNew.setText(content); //设置划线效果
    // Listeners are assigned again on every bind and each lambda captures this bind's rowValues,
    // which replaces the listener a recycled view held for its earlier row.
    vh.tvTotalAmountNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "showOrderTotalAmount", v); //设置监听
    });

    vh.tvGoodsTotalCountNew.setText(rowValues.getAsString("TotalCount") + rowValues.getAsString("Unit"));
    // 扫码
    try {
      // Unlike the goods list above, a malformed OrderArr here is rethrown unchecked and ends the
      // bind with an exception.
      displayScanCodeNew(vh, rowValues);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    displayMemberRelationship(rowValues, vh.btnGiftNew);
    displayOperationNew(rowValues, vh);
    displayGiftCertificate(rowValues,vh.btnGiftCertificateNew);
    String deliveryFeeStr = rowValues.getAsString("DeliveryFee");
    // The delivery-fee JSON is parsed up to three times, by showEditFloor, showFeePrice and
    // createFeePrice, and each parse handles its own failure.
    boolean showEditFloor = showEditFloor(deliveryFeeStr);
    Timber.i("showEditFloor: " + showEditFloor);
    vh.tvEditFloorNew.setVisibility(showEditFloor ? View.VISIBLE : View.GONE);
    boolean showFeePrice = showFeePrice(deliveryFeeStr);
    String feePrice = createFeePrice(deliveryFeeStr);
    vh.tvFeePriceDescNew.setVisibility(showFeePrice ? View.VISIBLE : View.GONE);
    vh.tvFeePriceNew.setVisibility(showFeePrice ? View.VISIBLE : View.GONE);
    // The text is set even when the fee views are hidden, so it is already in place if a later
    // bind shows them.
    vh.tvFeePriceNew.setText("¥" + feePrice);
    vh.tvEditFloorNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "showChangeFloorDialog", v);
    });
    vh.btnPayNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "payBthClick", v);
    });
    vh.llNewOrder.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "onOrderItemClick", v);
    });
    vh.tvMortgageOrderNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "startMortgageManage", v);
    });
    vh.llOweBucketNew.setOnClickListener(v -> {
      v.setTag(rowValues.getAsInteger("MemberID"));
      ReflectUtils.callMethod(callObject, "oweLinearLayoutClick", v);
    });
    vh.rlMemberInfoNew.setOnClickListener(v -> {
      v.setTag(rowValues.getAsInteger("MemberAddressID"));
      ReflectUtils.callMethod(callObject, "mark2LinearLayoutClick", v);
    });
    vh.ivOrderMoreNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "showMoreMenu", v);
    });
    // The view's tag is not set here because the handler switches the whole list, not one order.
    vh.ivSwitchOrderNew.setOnClickListener(v -> ReflectUtils.callMethod(callObject, "switchOldOrder", v));
    vh.btnSwitchOrderInStationNew.setOnClickListener(v->{
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "switchOrderInStation", v);
    });
    int memberAddressId = rowValues.getAsInteger("MemberAddressID");
    // Address-code binding is offered only for finished orders (Status 3) that have a non-zero
    // MemberAddressID.
    vh.btnBindAddressCodeNew.setVisibility(memberAddressId == 0 || status != 3 ? View.GONE : View.VISIBLE);
    vh.btnBindAddressCodeNew.setOnClickListener(v->{
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "bindAddressCode", v);
    });


  }

  /**
   * Returns the fee's TotalAmount as text. Example: {"TotalAmount":3} gives "3". Empty input or a
   * fastjson parse failure gives "0".
   */
  private String createFeePrice(String deliveryFee) {
    if (StringUtils.isEmpty(deliveryFee)) {
      return "0";
    }
    try {
      OrderDeliveryFee orderDeliveryFee = JSON.parseObject(deliveryFee, OrderDeliveryFee.class);
      return "" + orderDeliveryFee.getTotalAmount();
    } catch (com.alibaba.fastjson.JSONException e) {
      e.printStackTrace();
      return "0";
    }
  }

  /**
   * Off unless the station charges delivery fees, and always off for the StationUser role.
   * Otherwise an empty fee or an unparsable one allows editing the floor, and a parsed fee allows
   * it unless OperateType is 3.
   */
  private boolean showEditFloor(String deliveryFee) {
    if (isDeliveryFee()) {
      if (isStationUser()) { // 站长不需要修改
        return false;
      }
      if (StringUtils.isEmpty(deliveryFee)) {
        return true;
      } else {
        try {
          OrderDeliveryFee orderDeliveryFee = JSON.parseObject(deliveryFee, OrderDeliveryFee.class);
          return orderDeliveryFee.getOperateType() != 3;
        } catch (com.alibaba.fastjson.JSONException e) {
          e.printStackTrace();
          return true;
        }
      }
    }
    return false;
  }

  /**
   * On delivery-fee stations the fee shows when a parsed TotalAmount is above 0. A parse failure
   * returns true, and since createFeePrice then returns "0", the views show "¥0".
   */
  private boolean showFeePrice(String deliveryFee) {
    if (isDeliveryFee()) {
      if (StringUtils.isEmpty(deliveryFee)) {
        return false;
      } else {
        try {
          OrderDeliveryFee orderDeliveryFee = JSON.parseObject(deliveryFee, OrderDeliveryFee.class);
          return orderDeliveryFee.getTotalAmount() > 0;
        } catch (com.alibaba.fastjson.JSONException e) {
          e.printStackTrace();
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Builds one line with three counts, coupons, water tickets and exchange coupons, each followed
   * by "张". A missing key prints as "null".
   */
  private String createTicketInfoNew(ContentValues rowValues) {
    return "优惠券:" + rowValues.getAsString("HaveCouponCount") + "张" + "   水票:" + rowValues.getAsString("HaveTicketCount") + "张   " + "兑换券:" + rowValues.getAsString("HaveCouponStationCount") + "张";
  }

  /**
   * 获取欠桶文本信息
   *
   * @param amount 数量
   * @return 剩余文本
   */
  private String createOweTextNew(String amount, String unit) {
    // Empty or null input falls through to the no-debt text. A non-numeric value throws
    // NumberFormatException from parseInt.
    if (!StringUtils.isEmpty(amount)) {
      int stockInt = Integer.parseInt(amount);

      // A negative count is owed and a positive one is to be returned. Example: "-3" with unit "桶"
      // gives "欠3桶", "2" gives "还2桶", and "0" falls through to "无欠桶信息".
      if (stockInt < 0) {
        return "欠" + Math.abs(stockInt) + unit;
      } else if (stockInt > 0) {
        return "还" + Math.abs(stockInt) + unit;
      }
    }
    return "无欠桶信息";
  }


  /**
   * Sets the new variant's action buttons from Status, then narrows them by role, and assigns
   * their click handlers on every bind.
   */
  private void displayOperationNew(ContentValues rowValues, ViewHolder viewHolder) {
    final int status = rowValues.getAsInteger("Status");
    // The call icon is hidden only for finished orders (Status 3).
    viewHolder.ivOrderCallNew.setVisibility(status == 3 ? View.GONE : View.VISIBLE);

    // Status 1 offers accept and return. Status 2 offers return and complete. Any other status
    // offers only the account book and bucket actions and hides the more-menu.
    if (status == 1) {
      viewHolder.btnAcceptNew.setVisibility(View.VISIBLE);
      viewHolder.btnReturnOrderNew.setVisibility(View.VISIBLE);
      viewHolder.btnOperateBucketNew.setVisibility(View.GONE);
      viewHolder.btnAccountBookNew.setVisibility(View.GONE);
      viewHolder.ivOrderMoreNew.setVisibility(View.VISIBLE);
      viewHolder.btnCompleteNew.setVisibility(View.GONE);
    } else if (status == 2) {
      viewHolder.btnAccountBookNew.setVisibility(View.GONE);
      viewHolder.btnReturnOrderNew.setVisibility(View.VISIBLE);
      viewHolder.btnCompleteNew.setVisibility(View.VISIBLE);
      viewHolder.btnOperateBucketNew.setVisibility(View.GONE);
      viewHolder.ivOrderMoreNew.setVisibility(View.VISIBLE);
      viewHolder.btnAcceptNew.setVisibility(View.GONE);
    } else {
      viewHolder.btnAcceptNew.setVisibility(View.GONE);
      viewHolder.btnReturnOrderNew.setVisibility(View.GONE);
      viewHolder.btnCompleteNew.setVisibility(View.GONE);
      viewHolder.btnAccountBookNew.setVisibility(View.VISIBLE);
      viewHolder.btnOperateBucketNew.setVisibility(View.VISIBLE);
      viewHolder.ivOrderMoreNew.setVisibility(View.GONE);
    }

    // Customer-requested return is offered only on Status 2 rows flagged by IsMemberReturnOrder.
    if (status == 2 && rowValues.getAsInteger("IsMemberReturnOrder") == 1) {
      viewHolder.btnReturnOrderByCustomNew.setVisibility(View.VISIBLE);
    } else {
      viewHolder.btnReturnOrderByCustomNew.setVisibility(View.GONE);
    }

    viewHolder.llMineRemarkNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "writeRemark", v);
    });
    viewHolder.btnAccountBookNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "accountBookClick", v);
    });
    // The wash check is done once per bind so both the title and the async reply below use the
    // same value.
    boolean isWashOrder = OrderUtils.isWashOrder(rowValues);
    viewHolder.tvMineRemarkTitleNew.setText(isWashOrder ? "洗机详情:" : "我的备注:");
    // The token is written before the Status check. A row that switches to Status 1 therefore
    // still makes a reply pending from an earlier bind fail its identity comparison.
    final Object remarkBindToken = new Object();
    viewHolder.tvMineRemarkNew.setTag(R.id.tvMineRemarkNew, remarkBindToken);
    if (status == 2 || status == 3) {
      // Remarks load asynchronously per bind. A reply is applied only while this holder is still
      // bound to the request that produced it.
      OrderModel.getInstance().getMemberOrderRemarks(rowValues.getAsInteger("ID"), s -> {
        if (viewHolder.tvMineRemarkNew.getTag(R.id.tvMineRemarkNew) != remarkBindToken) {
          return;
        }
        try {
          if (!StringUtils.isEmpty(s)) {
            MemberOrderRemarksResult memberOrderRemarksResult = JSON.parseObject(s, MemberOrderRemarksResult.class);
            if (memberOrderRemarksResult.isSuccess()) {
              // On a wash order the remark text is replaced by a prompt to view the service
              // photos. The remark body itself is not shown.
              if (memberOrderRemarksResult.getData() != null && !StringUtils.isEmpty(memberOrderRemarksResult.getData().getMark())) {
                viewHolder.llMineRemarkNew.setVisibility(View.VISIBLE);
                if (isWashOrder) {
                  viewHolder.tvMineRemarkNew.setText("点击查看洗机服务图片");
                } else {
                  viewHolder.tvMineRemarkNew.setText(memberOrderRemarksResult.getData().getMark());
                }
              } else {
                // Both the empty-remark case and the failure branches hide the section, so a
                // recycled view does not keep another order's remark.
                viewHolder.tvMineRemarkNew.setText("");
                viewHolder.llMineRemarkNew.setVisibility(View.GONE);
              }
            } else {
              viewHolder.llMineRemarkNew.setVisibility(View.GONE);
            }
          } else {
            viewHolder.llMineRemarkNew.setVisibility(View.GONE);
          }
        } catch (com.alibaba.fastjson.JSONException e) {
          e.printStackTrace();
        }
      });
    } else {
      viewHolder.llMineRemarkNew.setVisibility(View.GONE);
    }

    // Only Status 1 and 2 reach the role rules. For finished orders the return button keeps the
    // GONE set above.
    if (status == 1 || status == 2) {

      if (isStationUser()) { // 站长可以退单
        viewHolder.btnReturnOrderNew.setEnabled(true);
      } else {
        // The row belongs to the user when either the temporary or the assigned worker ID matches
        // getUserId. With no signed-in user, getUserId is 0.
        boolean isCurrentWorker = rowValues.getAsInteger("StationWorkerTempID").equals(getUserId()) || rowValues.getAsInteger("StationWorkerID").equals(getUserId());
        if (isStationWorker()) {
          viewHolder.btnReturnOrderNew.setEnabled(isCurrentWorker);
          // On the StationWorker path this reads the station from getRowUser without a null check,
          // so it expects a signed-in user with a station. Roles other than StationUser and
          // StationWorker keep the visibility set above.
          viewHolder.btnReturnOrderNew.setVisibility(getRowUser().getRowStation().getStationWorkerOrderBack() == 1 ? View.VISIBLE : View.GONE);
        }
      }
    }

    // Passing true sends completion through the stock check in orderComplete first. displayOld
    // passes false and skips that check.
    viewHolder.btnCompleteNew.setOnClickListener(v -> orderComplete(rowValues, v, true));

    viewHolder.btnAcceptNew.setOnClickListener(v -> acceptOrder(rowValues, v, true));

    viewHolder.btnReturnOrderNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "returnOrder", v);
    });

    viewHolder.btnReturnOrderByCustomNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "customReturnOrder", v);
    });

    boolean isMyOrder = rowValues.getAsInteger("StationWorkerTempID").equals(getUserId()) || rowValues.getAsInteger("StationWorkerID").equals(getUserId());
    // The in-station switch shows only for Status 1 or 2 with a non-empty worker list: always for
    // StationUser, and for StationWorker only on their own orders.
    if ((status == 1 || status == 2) && !CollectionUtils.isEmpty(stationWorkerArr)) {
      if (isStationUser()) {
        viewHolder.btnSwitchOrderInStationNew.setVisibility(View.VISIBLE);
      } else if (isStationWorker() && isMyOrder) {
        viewHolder.btnSwitchOrderInStationNew.setVisibility(View.VISIBLE);
      } else {
        viewHolder.btnSwitchOrderInStationNew.setVisibility(View.GONE);
      }
    } else {
      viewHolder.btnSwitchOrderInStationNew.setVisibility(View.GONE);
    }

    viewHolder.btnOperateBucketNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "operateBucket", v);
    });

    viewHolder.ivOrderCallNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "callCustom", v);
    });


  }

  /**
   * Runs in two phases. With showWarning true it first checks goods pickup for stock-controlled
   * goods, then calls itself with false. With false it checks the grid and then calls the
   * acceptOrder handler. The row is set as the tag first because every path ends in a handler that
   * reads it.
   */
  private void acceptOrder(ContentValues rowValues, View v, boolean showWarning) {
    v.setTag(rowValues);

    if (!showWarning) {
      int addressId = rowValues.getAsInteger("MemberAddressID");
      // Only grid stations with a known address check the grid. A reply that is empty,
      // unsuccessful or unparsable opens the set-grid dialog instead of accepting.
      if (addressId != 0 && isGrid()) {
        StationModel.getInstance().getStationGridByAddressID(addressId, s -> {
          if (StringUtils.isEmpty(s)) {
            ReflectUtils.callMethod(callObject, "showSetGridDialog", v);
          } else {
            try {
              BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
              if (baseResult.isSuccess()) {
                ReflectUtils.callMethod(callObject, "acceptOrder", v);
              } else {
                ReflectUtils.callMethod(callObject, "showSetGridDialog", v);
              }
            } catch (com.alibaba.fastjson.JSONException e) {
              ReflectUtils.callMethod(callObject, "showSetGridDialog", v);
              e.printStackTrace();
            }

          }
        });

      } else {
        ReflectUtils.callMethod(callObject, "acceptOrder", v);
      }
    } else {
      int goodsId = rowValues.getAsInteger("GoodsID");
      // The pickup check runs only when the goods are stock-controlled and the station setting
      // FetchBeforeAccept is 1. The check uses today's date formatted as yyyy-MM-dd.
      if (StationUtils.isStockControlGoods(goodsId) && getStockControlSetting() != null && getStockControlSetting().getFetchBeforeAccept() == 1) {
        checkReceiveStatus(goodsId, TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())), new CheckReceiveStatusCallback() {
          @Override
          public void onResult(int count) {
            Timber.i("checkReceiveStatus count = " + count);
            // At least one recorded pickup today lets the accept go on to the grid phase. Zero
            // pickups, like any error, goes to the acceptOrderWithoutReceive handler.
            if (count >= 1) {
              acceptOrder(rowValues, v, false);
            } else {
              ReflectUtils.callMethod(callObject, "acceptOrderWithoutReceive", v);
            }
          }

          @Override
          public void onError() {
            Timber.i("checkReceiveStatus error");
            ReflectUtils.callMethod(callObject, "acceptOrderWithoutReceive", v);
          }

        });
      } else {
        acceptOrder(rowValues, v, false);
      }
    }

  }

  /**
   * Turns the pickup-status reply into a single callback. An empty reply, success false, null data
   * or a fastjson parse failure each give onError; only a successful reply with data gives
   * onResult with its count.
   */
  private void checkReceiveStatus(int goodsId, String stationBillDate, CheckReceiveStatusCallback callback) {
    StationModel.getInstance().getStationStockReceiveStatus(goodsId, stationBillDate, s -> {
      if (StringUtils.isEmpty(s)) {
        callback.onError();
      } else {
        try {
          StationStockReceiveStatusResult stockReceiveStatusResult = JSON.parseObject(s, StationStockReceiveStatusResult.class);
          if (stockReceiveStatusResult.isSuccess()) {
            if (stockReceiveStatusResult.getData() != null) {
              callback.onResult(stockReceiveStatusResult.getData().getCount());
            } else {
              callback.onError();
            }
          } else {
            callback.onError();
          }
        } catch (com.alibaba.fastjson.JSONException e) {
          e.printStackTrace();
          callback.onError();
        }
      }
    });
  }

  /**
   * Lets acceptOrder tell a counted result apart from any failure, so the caller can route zero
   * and errors the same way.
   */
  interface CheckReceiveStatusCallback {

    void onResult(int count);

    void onError();
  }

  /**
   * 获取支付文本
   *
   * @param rowValues 数据
   * @return 支付文本
   */
  private String cratePayKindNew(ContentValues rowValues) {
    String payKind = rowValues.getAsString("PayKind");
    int payStatus = rowValues.getAsInteger("PayStatus");
    if (StringUtils.equals(payKind, "兑换码")) {
      return "兑换码支付";
    } else {
      if (payStatus == 1) {
        return StringUtils.equals(payKind, "到付") ? "到付已支付" : "已支付";
      } else {
        return StringUtils.equals(payKind, "到付") ? "到付" : "已支付";
      }
    }
  }

  /**
   * Puts one line per OrderArr entry: the goods name in the dark colour, then two spaces, "¥" and
   * the price in orange. Example: two entries give "A  ¥18\nB  ¥20". A JSONException from a bad
   * array or a missing key goes to the caller.
   */
  private SpannableStringBuilder createGoodsListNew(ContentValues rowValues) throws JSONException {
    MyColorString str = new MyColorString();
    JSONArray arrItems = new JSONArray(rowValues.getAsString("OrderArr"));
    for (int i = 0; i < arrItems.length(); i++) {
      if (i > 0) {
        str.append("\n");
      }
      JSONObject jsonObject = arrItems.getJSONObject(i);
      str.append(jsonObject.getString("GoodsName"), ContextCompat.getColor(mContext, R.color.txtMainDark));
      str.append("  ¥" + jsonObject.getString("GoodsPrice"), ContextCompat.getColor(mContext, R.color.txtOrange));
    }

    return str.getString();
  }

  /**
   * A fresh scan-code adapter is built on every bind, so no recycled row keeps another order's
   * codes. Database reads and deletes run on the disk IO executor, and UI updates are posted back
   * to the main thread.
   */
  private void displayScanCodeNew(ViewHolder vh, ContentValues rowValues) throws JSONException {
    JSONArray arrItems = new JSONArray(rowValues.getAsString("OrderArr"));
    int totalCount = 0;
    for (int i = 0; i < arrItems.length(); i++) {
      JSONObject jsonObject = arrItems.getJSONObject(i);
      totalCount += jsonObject.getInt("Quantity");
    }
    // quantity is the sum of Quantity over all OrderArr entries when the loop ends, or 0 for an
    // empty array.
    final int quantity = totalCount;
    vh.rvSourceCodeNew.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    OrderSourceCodeScanAdapter adapter = new OrderSourceCodeScanAdapter(null);
    adapter.addChildClickViewIds(R.id.ivDelete);
    adapter.setOnItemChildClickListener((adapter1, view, position) -> {
      if (view.getId() == R.id.ivDelete) {
        AppExecutors.getInstance().diskIO().execute(() -> {
          // The item is read by the position captured at click time, on the disk thread, before
          // the same entity is deleted from the database and then from the list.
          OrderSourceCodeScanEntity orderSourceCodeScanEntity = adapter.getItem(position);
          AppDatabase.getInstance().orderSourceCodeScanDao().delete(orderSourceCodeScanEntity);
          AppExecutors.getInstance().mainThread().execute(() -> {
            adapter.remove(orderSourceCodeScanEntity);
            // Redraws the outer list so every visible row recomputes its scan count from the
            // database after the delete.
            notifyDataSetChanged();
          });

        });
      }
    });
    vh.rvSourceCodeNew.setAdapter(adapter);
    RowStation station = getRowUser().getRowStation();
    // The scan section shows only when GoodsID is below 10, Status is 2, TimelinessKind is 0, and
    // the signed-in user's station exists and has IsStockControl 1.
    if (rowValues.getAsInteger("GoodsID") < 10 && rowValues.getAsInteger("Status") == 2 && station != null && rowValues.getAsInteger("TimelinessKind") == 0 && station.getIsStockControl() == 1) {
      AppExecutors.getInstance().diskIO().execute(() -> {
        Timber.e("displayScanCode:" + rowValues.getAsString("ID"));
        final List<OrderSourceCodeScanEntity> orderSourceCodeScanEntities = AppDatabase.getInstance().orderSourceCodeScanDao().findByOrderId(rowValues.getAsString("ID"));
        AppExecutors.getInstance().mainThread().execute(() -> {
          if (CollectionUtils.isEmpty(orderSourceCodeScanEntities)) {
            adapter.setEmptyView(R.layout.include_no_source_code);
          }
          adapter.setNewInstance(orderSourceCodeScanEntities);

          int count = CollectionUtils.size(orderSourceCodeScanEntities);
          // The text compares the order's quantity with the number of stored codes. Example:
          // quantity 3 with 1 code gives "还差2桶"; 3 codes give "已扫入全部".
          if (quantity == count) {
            vh.tvScanInfoNew.setText("已扫入全部");
            vh.tvScanInfoNew.setTextColor(ContextCompat.getColor(mContext, R.color.txtGreen));
          } else {
            vh.tvScanInfoNew.setTextColor(ContextCompat.getColor(mContext, R.color.txtDanger));
            vh.tvScanInfoNew.setText("还差" + (quantity - count) + "桶");
          }
        });
      });
      vh.llScanSourceCodeTitleNew.setVisibility(View.VISIBLE);
    } else {
      vh.llScanSourceCodeTitleNew.setVisibility(View.GONE);
    }

    // Counts the stored codes at click time, not from the list shown, and blocks scanning once the
    // count reaches the order quantity. Example: quantity 2 with 2 codes shows the full toast and
    // does not call scanSourceCode.
    vh.llScanSourceCodeNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      AppExecutors.getInstance().diskIO().execute(() -> {
        int currentCount = AppDatabase.getInstance().orderSourceCodeScanDao().queryCountByOrderId(rowValues.getAsString("ID"));
        AppExecutors.getInstance().mainThread().execute(() -> {
          if (currentCount >= quantity) {
            showShort("当前订单已经扫满");
            return;
          }
          ReflectUtils.callMethod(callObject, "scanSourceCode", v);
        });
      });
    });
  }


  /**
   * Shows one scanned code per item in the horizontal list. The delete icon's clicks go to the
   * listener that each display method registers.
   */
  private static class OrderSourceCodeScanAdapter extends BaseQuickAdapter<OrderSourceCodeScanEntity, BaseViewHolder> {

    public OrderSourceCodeScanAdapter(@Nullable List<OrderSourceCodeScanEntity> data) {
      super(R.layout.item_order_old_scan_source_code, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OrderSourceCodeScanEntity item) {

      helper.setText(R.id.tvSourceCode, item.getSourceCode());

    }
  }

  /**
   * Holds the views of both variants at once, so one holder serves a row in either mode. The
   * fields below the marker belong to the older card.
   */
  private static class ViewHolder {
    LinearLayout llNewOrder;
    TextView tvOrderNumNew;
    TextView tvHaveTimeNew;
    TextView ivOrderMoreNew;
    LinearLayout llShowMoreOrderInfoNew;
    LinearLayout llOrderMoreInfoNew;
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
    TextView tvOwnBucketNew;
    LinearLayout llOweBucketNew;
    TextView tvMortgageOrderNew;
    TextView tvStartTimeNew;
    TextView tvAssignTimeNew;
    TextView tvTicketInfoNew;
    LinearLayout llStartTimeNew;
    ImageView ivOrderKindNew;
    LinearLayout llOrderSourceNew;
    TextView tvOrderSourceNew;
    TextView tvAppointmentTimeNew;
    TextView tvGoodsListNew;
    LinearLayout llStationWorkerNameNew;
    TextView tvStationWorkerNameNew;
    LinearLayout llCustomRequireNew;
    TextView tvCustomRequireNew;
    LinearLayout llOrderRemarkNew;
    TextView tvOrderRemarkNew;
    LinearLayout llOrderRushingNew;
    TextView tvTotalAmountNew;
    TextView tvGoodsTotalCountNew;
    TextView btnPayNew;
    ImageView ivSwitchOrderNew;
    TextView tvShowMoreOderInfoNew;
    ImageView ivShowMoreOderInfoNew;
    ImageView ivOrderCallNew;
    TextView btnAcceptNew;
    TextView btnReturnOrderNew;
    TextView btnReturnOrderByCustomNew;
    TextView btnOperateBucketNew;
    TextView btnAccountBookNew;
    TextView btnGiftNew;
    TextView btnGiftCertificateNew;
    TextView btnSwitchOrderInStationNew;
    TextView btnBindAddressCodeNew;
    TextView tvMineRemarkNew;
    TextView tvMineRemarkTitleNew;
    LinearLayout llMineRemarkNew;
    TextView btnCompleteNew;
    TextView tvScanInfoNew;
    RecyclerView rvSourceCodeNew;
    LinearLayout llScanSourceCodeTitleNew;
    LinearLayout llScanSourceCodeNew;

    // 旧版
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
    Button btnReturnOrderByCustom;
    Button btnWriteMark;
    Button btnGift;
    Button btnGiftCertificate;
    Button btnBindAddressCode;
    TextView tvScanInfo;
    RecyclerView rvSourceCode;
    LinearLayout llScanSourceCodeTitle;
    View vScanSourceCode;
    LinearLayout llScanSourceCode;

  }

  // old
  private void displayOld(ViewHolder vh, final ContentValues rowValues) {

    final int status = rowValues.getAsInteger("Status");

    displayMemberRelationship(rowValues, vh.btnGift);
    displayGiftCertificate(rowValues,vh.btnGiftCertificate);

    String AssignTime = rowValues.getAsString("AssignTime");

    // The grid badge shows only on grid stations for Status 1. A missing or 0 StationGridID shows
    // the red public-pool label; otherwise the badge shows the grid number on white.
    if (isGrid() && status == 1) {
      vh.llGrid.setVisibility(View.VISIBLE);
      vh.vGrid.setVisibility(View.VISIBLE);
      boolean isPublicSea = !rowValues.containsKey("StationGridID") || rowValues.getAsInteger("StationGridID") == 0;
      if (isPublicSea) {
        vh.tvGridID.setTextColor(ContextCompat.getColor(mContext, R.color.txtWhite));
        vh.tvGridID.setBackgroundResource(R.drawable.bg_solid_danger_r_2);
        vh.tvGridID.setText("公海订单");
      } else {
        vh.tvGridID.setBackgroundResource(R.color.white);
        vh.tvGridID.setTextColor(ContextCompat.getColor(mContext, R.color.txtPrimary));
        vh.tvGridID.setText(rowValues.getAsString("StationGridID"));
      }
    } else {
      // Clears the text as well as hiding the badge, so a recycled row carries no grid number into
      // a non-grid state.
      vh.tvGridID.setText("");
      vh.llGrid.setVisibility(View.GONE);
      vh.vGrid.setVisibility(View.GONE);
    }


    vh.tvCellAssignTime.setText(AssignTime);
    vh.tvCellOrderNum.setText(rowValues.getAsString("OrderNum"));

    vh.tvCellPayKind.setText(cratePayKindNew(rowValues));

    boolean canPay = canPay(AssignTime);
    vh.btnPay.setEnabled(canPay);

    // Same four pay conditions as the new variant, but PayKind is compared with equals on the
    // value itself, so this branch expects PayKind to be present. The pay listener is set only
    // when the button is shown.
    if (rowValues.getAsString("PayKind").equals("到付") && status != 1 && rowValues.getAsInteger("IsStationCollectionCodeSetAmount").equals(1) && rowValues.getAsInteger("PayStatus") == 0) {
      vh.btnPay.setVisibility(View.VISIBLE);
      vh.btnPay.setOnClickListener(view -> {
        view.setTag(rowValues);
        ReflectUtils.callMethod(callObject, "payBthClick", view);
      });
    } else {
      vh.btnPay.setVisibility(View.GONE);
    }

    vh.tvCellMemberName.setText(rowValues.getAsString("MemberName") + " " + rowValues.getAsString("MemberMobile"));
    vh.tvCellMemberAddress.setText(rowValues.getAsString("Province") + rowValues.getAsString("City") + rowValues.getAsString("District") + rowValues.getAsString("Address"));
    vh.tvCellOweText.setText(createOweTextNew(rowValues.getAsString("MemberBucketNum"), "桶"));
    // Both branches set the same title text; only the body differs, showing the address mark or
    // the write prompt.
    if (rowValues.containsKey("MemberAddressMark2") && !rowValues.getAsString("MemberAddressMark2").equals("")) {
      vh.tvCellMark2Title.setText("其他信息:");
      String memberAddressMark2 = rowValues.getAsString("MemberAddressMark2");
      vh.tvCellMark2.setText(memberAddressMark2);
    } else {
      vh.tvCellMark2Title.setText("其他信息:");
      vh.tvCellMark2.setText("点击写备注");
    }

    vh.mark2LinearLayout.setOnClickListener(view -> {
      view.setTag(rowValues.getAsInteger("MemberAddressID"));
      ReflectUtils.callMethod(callObject, "mark2LinearLayoutClick", view);
    });

    if (rowValues.getAsInteger("IsMemberPailLog").equals(1)) {
      vh.llCellOweTextLinearLayout.setVisibility(View.VISIBLE);
      vh.llCellOweTextLinearLayout.setOnClickListener(view -> {
        view.setTag(rowValues.getAsInteger("MemberID"));
        ReflectUtils.callMethod(callObject, "oweLinearLayoutClick", view);
      });
    } else {
      vh.llCellOweTextLinearLayout.setVisibility(View.GONE);
    }

    // For Status 2 with a non-zero flag, 1 and 2 pick the deposit or refund text. Any other
    // non-zero value still shows the row with whatever text it had before.
    if (status == 2 && rowValues.getAsInteger("IsBucketImpawnRefund") != 0) {
      vh.llCellBucketLinearLayout.setVisibility(View.VISIBLE);
      vh.tvCellBucket.setVisibility(View.VISIBLE);
      if (rowValues.getAsInteger("IsBucketImpawnRefund") == 1) {
        vh.tvCellBucket.setText("点击查看押桶订单");
      } else if (rowValues.getAsInteger("IsBucketImpawnRefund") == 2) {
        vh.tvCellBucket.setText("点击查看退桶订单");
      }
      vh.llCellBucketLinearLayout.setOnClickListener(view -> {
        view.setTag(rowValues);
        ReflectUtils.callMethod(callObject, "startMortgageManage", view);
      });
    } else {
      vh.llCellBucketLinearLayout.setVisibility(View.GONE);
    }


    vh.tvCellStartTime.setText(rowValues.getAsString("StartTime"));
    if (status == 3) {
      vh.tvCellHaveTimeTitle.setText("本次配送时间:");
    } else {
      vh.tvCellHaveTimeTitle.setText("剩余配送时间:");
    }
    vh.tvCellHaveTime.setText(rowValues.getAsString("HaveTime") + "分钟");
    vh.tvCellTicketCount.setText(createTicketInfoNew(rowValues));

    // 扫码
    try {
      displayScanCodeOld(vh, rowValues);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }


    // TimelinessKind 0 and 2 show the start-time row with their own icon. Any other value hides
    // the row, the icon and its divider.
    if (rowValues.getAsInteger("TimelinessKind") == 0) {
      vh.llCellStartTimeLinear.setVisibility(View.VISIBLE);
      vh.kindImg.setVisibility(View.VISIBLE);
      vh.kindImg.setImageResource(R.drawable.jin);
      vh.vCellStartTimeLine.setVisibility(View.VISIBLE);
    } else if (rowValues.getAsInteger("TimelinessKind") == 2) {
      vh.llCellStartTimeLinear.setVisibility(View.VISIBLE);
      vh.kindImg.setVisibility(View.VISIBLE);
      vh.kindImg.setImageResource(R.drawable.mian);
      vh.vCellStartTimeLine.setVisibility(View.VISIBLE);
    } else {
      vh.llCellStartTimeLinear.setVisibility(View.GONE);
      vh.kindImg.setVisibility(View.GONE);
      vh.vCellStartTimeLine.setVisibility(View.GONE);
    }
    String source = rowValues.getAsString("Source");
    boolean isSpecialSource = StringUtils.equals(source, "抖音小时达") || StringUtils.equals(source, "美团闪购");
    vh.llOrderSource.setVisibility(isSpecialSource ? View.VISIBLE : View.GONE);
    vh.tvOrderSource.setText(source);
    vh.tvCellAppointmentTime.setText(rowValues.getAsString("AppointmentTime"));
    try {
      vh.tvCellGoodsList.setText(createGoodsListOld(rowValues));
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
    // The worker name falls back to "未指定" only when StationWorkerTempID is 0. The assigned
    // StationWorkerID is not checked here.
    if (rowValues.getAsInteger("StationWorkerTempID") == 0) {
      vh.tvCellStationWorkerName.setText("未指定");
    } else {
      vh.tvCellStationWorkerName.setText(rowValues.getAsString("StationWorkerName"));
    }


    if (!StringUtils.isEmpty(rowValues.getAsString("Info"))) {
      vh.llCellInfoLayout.setVisibility(View.VISIBLE);
      vh.tvCellInfo.setText(rowValues.getAsString("Info"));
    } else {
      vh.llCellInfoLayout.setVisibility(View.GONE);
      vh.tvCellInfo.setText("无");
    }


    // Calls isEmpty on the value itself, so a row without Mark throws here; Info above goes
    // through StringUtils.isEmpty and accepts null.
    if (!rowValues.getAsString("Mark").isEmpty()) {
      vh.llCellMarkLayout.setVisibility(View.VISIBLE);
      vh.tvCellMark.setText(rowValues.getAsString("Mark"));
    } else {
      vh.llCellMarkLayout.setVisibility(View.GONE);
      vh.tvCellMark.setText("无");
    }


    if (status == 2 && rowValues.getAsInteger("IsMemberOrderRushing").equals(1)) {
      vh.ivMemberOrderRushingImg.setVisibility(View.VISIBLE);
      vh.tvMemberOrderRushingTips.setVisibility(View.VISIBLE);
    } else {
      vh.ivMemberOrderRushingImg.setVisibility(View.GONE);
      vh.tvMemberOrderRushingTips.setVisibility(View.GONE);
    }

    // Builds one totals line with the count and amount in green. Example: TotalCount 2, Unit "桶"
    // and TotalAmount 36 give "共计:2桶，36 元".
    MyColorString str = new MyColorString();
    str.append("共计:");
    str.append(rowValues.getAsString("TotalCount"), mContext.getResources().getColor(R.color.greenColor));
    str.append(rowValues.getAsString("Unit") + "，");
    str.append(rowValues.getAsString("TotalAmount"), mContext.getResources().getColor(R.color.greenColor));
    str.append(" 元");
    vh.tvCellTotalInfo.setText(str.getString());
    vh.btnReturnOrderByCustom.setVisibility(View.GONE);

    // This matrix adds the call and bind-address buttons that displayOperationNew does not handle.
    // Only the other-status branch hides the span-station button, and it is hidden again for every
    // status further down.
    if (status == 1) {
      vh.btnAccept.setVisibility(View.VISIBLE);
      vh.btnComplete.setVisibility(View.GONE);
      vh.btnOrderCall.setVisibility(View.VISIBLE);
      vh.btnOperateBucket.setVisibility(View.GONE);
      vh.btnReturnOrder.setVisibility(View.VISIBLE);
      vh.btnBindAddressCode.setVisibility(View.GONE);
      vh.btnAccountBook.setVisibility(View.GONE);
    } else if (status == 2) {
      vh.btnAccept.setVisibility(View.GONE);
      vh.btnComplete.setVisibility(View.VISIBLE);
      // The button is hidden above for every row and turned on here only for flagged rows.
      if (rowValues.getAsInteger("IsMemberReturnOrder").equals(1)) vh.btnReturnOrderByCustom.setVisibility(View.VISIBLE);
      vh.btnOrderCall.setVisibility(View.VISIBLE);
      vh.btnOperateBucket.setVisibility(View.GONE);
      vh.btnReturnOrder.setVisibility(View.VISIBLE);
      vh.btnBindAddressCode.setVisibility(View.GONE);
      vh.btnAccountBook.setVisibility(View.GONE);
    } else {
      vh.btnAccept.setVisibility(View.GONE);
      vh.btnComplete.setVisibility(View.GONE);
      vh.btnOrderCall.setVisibility(View.GONE);
      vh.btnReturnOrder.setVisibility(View.GONE);
      vh.btnOperateBucket.setVisibility(View.VISIBLE);
      vh.btnAccountBook.setVisibility(View.VISIBLE);
      vh.btnBindAddressCode.setVisibility(View.VISIBLE);
      vh.btnSwitchOrderSpanStation.setVisibility(View.GONE);
    }

    vh.ivSwitchOrderOld.setOnClickListener(v -> ReflectUtils.callMethod(callObject, "switchNewOrder", v));

    boolean isWashOrder = OrderUtils.isWashOrder(rowValues);
    vh.tvMineMarkTitle.setText(isWashOrder ? "洗机详情:" : "我的备注:");
    // With no remark, the write-remark button shows instead of the section unless the order is a
    // wash order. Once a remark exists the button hides and tapping the section edits it.
    if (status == 2 || status == 3) {
      OrderModel.getInstance().getMemberOrderRemarks(rowValues.getAsInteger("ID"), s -> {
        try {
          if (!StringUtils.isEmpty(s)) {
            MemberOrderRemarksResult memberOrderRemarksResult = JSON.parseObject(s, MemberOrderRemarksResult.class);
            if (memberOrderRemarksResult.isSuccess()) {
              if (memberOrderRemarksResult.getData() != null && !StringUtils.isEmpty(memberOrderRemarksResult.getData().getMark())) {
                vh.llMineMark.setVisibility(View.VISIBLE);
                vh.tvMineMark.setText(memberOrderRemarksResult.getData().getMark());
                if (OrderUtils.isWashOrder(rowValues)) {
                  vh.tvMineMark.setText("点击查看洗机服务图片");
                } else {
                  vh.tvMineMark.setText(memberOrderRemarksResult.getData().getMark());
                }
                vh.btnWriteMark.setVisibility(View.GONE);
              } else {
                vh.tvMineMark.setText("");
                vh.llMineMark.setVisibility(View.GONE);
                vh.btnWriteMark.setVisibility(isWashOrder ? View.GONE : View.VISIBLE);
              }
            } else {
              vh.llMineMark.setVisibility(View.GONE);
              vh.btnWriteMark.setVisibility(isWashOrder ? View.GONE : View.VISIBLE);
            }
          } else {
            vh.llMineMark.setVisibility(View.GONE);
            vh.btnWriteMark.setVisibility(isWashOrder ? View.GONE : View.VISIBLE);
          }
        } catch (com.alibaba.fastjson.JSONException e) {
          e.printStackTrace();
        }
      });
    } else {
      vh.llMineMark.setVisibility(View.GONE);
      vh.btnWriteMark.setVisibility(View.GONE);
    }

    if (status == 1 || status == 2) {

      if (isStationUser()) { // 站长可以退单
        vh.btnReturnOrder.setEnabled(true);
      } else {
        boolean isCurrentWorker = rowValues.getAsInteger("StationWorkerTempID").equals(getUserId()) || rowValues.getAsInteger("StationWorkerID").equals(getUserId());
        if (isStationWorker()) {
          vh.btnReturnOrder.setEnabled(isCurrentWorker);
          vh.btnReturnOrder.setVisibility(getRowUser().getRowStation().getStationWorkerOrderBack() == 1 ? View.VISIBLE : View.GONE);
        }
      }
    }

    // The span-station transfer button is hidden first, then shown only when all the conditions
    // below allow it.
    String acceptTime = rowValues.getAsString("AcceptTime");
    boolean isMyOrder = rowValues.getAsInteger("StationWorkerTempID").equals(getUserId()) || rowValues.getAsInteger("StationWorkerID").equals(getUserId());
    if ((status == 1 || status == 2) && !CollectionUtils.isEmpty(stationWorkerArr)) {
      if (isStationUser()) {
        vh.btnSwitchOrderInStation.setVisibility(View.VISIBLE);
      } else if (isStationWorker() && isMyOrder) {
        vh.btnSwitchOrderInStation.setVisibility(View.VISIBLE);
      } else {
        vh.btnSwitchOrderInStation.setVisibility(View.GONE);
      }
    } else {
      vh.btnSwitchOrderInStation.setVisibility(View.GONE);
    }

    boolean isMemberTransmit = rowValues.getAsInteger("IsMemberOrderTransmit") == 1;
    boolean isStationTimelinessAssign = rowValues.getAsInteger("StationTimelinessKind") == 1;
    boolean isAcceptMemberTransmit = rowValues.getAsInteger("IsAcceptMemberOrderTransmit") == 1;
    boolean isRecentlyAccepted = false;
    // Counts as recently accepted only when StationTimelinessKind is 1 and the gap from AcceptTime
    // to now is below 30 * 60 = 1800 in the units getStringTimeDiff returns. An empty AcceptTime
    // leaves it false.
    if (!StringUtils.isEmpty(acceptTime)) {
      String nowTime = TimeUtils.getNowString();
      long interval = TimeUtilsHelper.getStringTimeDiff(rowValues.getAsString("AcceptTime"), nowTime);
      isRecentlyAccepted = isStationTimelinessAssign && interval < 30 * 60;
    }
    vh.btnSwitchOrderSpanStation.setVisibility(View.GONE);
    // Besides Status 1 or 2 and a non-empty worker list, this needs a non-zero StationTransmit on
    // the signed-in user, which it reads without a null check. It is shown for StationUser, or for
    // StationWorker on their own order, and only when the order is not a member transfer, not an
    // accepted member transfer and not recently accepted.
    if ((status == 1 || status == 2) && !CollectionUtils.isEmpty(stationWorkerArr) && getRowUser().getStationTransmit() != 0) {
      if (isStationUser()) {
        if (!isMemberTransmit && !isAcceptMemberTransmit && !isRecentlyAccepted) {
          vh.btnSwitchOrderSpanStation.setVisibility(View.VISIBLE);
        }

      } else if (isStationWorker() && isMyOrder) {
        if (!isMemberTransmit && !isAcceptMemberTransmit && !isRecentlyAccepted) {
          vh.btnSwitchOrderSpanStation.setVisibility(View.VISIBLE);
        }

      }
    }

    vh.btnAccept.setOnClickListener(v -> acceptOrder(rowValues, v, true));
    // Completion here passes false, so it goes straight to the completion handlers without the
    // stock check the new variant runs.
    vh.btnComplete.setOnClickListener(v -> orderComplete(rowValues, v, false));

    vh.btnOrderCall.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "callCustom", v);
    });

    vh.btnSwitchOrderInStation.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "switchOrderInStation", v);
    });


    vh.btnReturnOrder.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "returnOrder", v);
    });
    vh.btnSwitchOrderSpanStation.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "switchOrderSpanStation", v);
    });
    vh.btnOperateBucket.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "operateBucket", v);
    });
    vh.btnAccountBook.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "accountBookClick", v);
    });
    vh.btnReturnOrderByCustom.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "customReturnOrder", v);
    });
    vh.btnWriteMark.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "writeRemark", v);
    });
    int memberAddressId = rowValues.getAsInteger("MemberAddressID");
    // This overrides the VISIBLE set for Status 3 above: the button also needs a non-zero
    // MemberAddressID.
    vh.btnBindAddressCode.setVisibility(memberAddressId == 0 || status != 3 ? View.GONE : View.VISIBLE);
    vh.btnBindAddressCode.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "bindAddressCode", v);
    });
    vh.llMineMark.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "writeRemark", v);
    });
    String deliveryFeeStr = rowValues.getAsString("DeliveryFee");
    boolean showEditFloor = showEditFloor(deliveryFeeStr);
    Timber.i("showEditFloor: " + showEditFloor);
    vh.tvEditFloor.setVisibility(showEditFloor ? View.VISIBLE : View.GONE);
    boolean showFeePrice = showFeePrice(deliveryFeeStr);
    String feePrice = createFeePrice(deliveryFeeStr);
    vh.llFeePrice.setVisibility(showFeePrice ? View.VISIBLE : View.GONE);
    vh.tvFeePrice.setText("¥" + feePrice);
    vh.tvEditFloorNew.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "showChangeFloorDialog", v);
    });
    vh.tvEditFloor.setOnClickListener(v -> {
      v.setTag(rowValues);
      ReflectUtils.callMethod(callObject, "showChangeFloorDialog", v);
    });
  }


  /**
   * Puts one line per OrderArr entry as name, " -- ", price, " 元 × ", quantity and the row's Unit.
   * Example: {"GoodsName":"A","GoodsPrice":"18","Quantity":"2"} with Unit "桶" gives "A -- 18 元 × 2
   * 桶".
   */
  private SpannableStringBuilder createGoodsListOld(ContentValues rowValues) throws JSONException {
    MyColorString str = new MyColorString();
    JSONArray arrItems = new JSONArray(rowValues.getAsString("OrderArr"));
    for (int i = 0; i < arrItems.length(); i++) {
      if (i > 0) {
        str.append("\n");
      }
      JSONObject jsonObject = arrItems.getJSONObject(i);
      str.append(jsonObject.getString("GoodsName"), mContext.getResources().getColor(R.color.darkGrayColor));
      str.append(" -- ");
      str.append(jsonObject.getString("GoodsPrice"), mContext.getResources().getColor(R.color.redColor));
      str.append(" 元 × ");
      str.append(jsonObject.getString("Quantity"), mContext.getResources().getColor(R.color.redColor));
      str.append(" " + rowValues.getAsString("Unit"));
    }

    return str.getString();
  }

  /**
   * Follows the same scan-code flow as displayScanCodeNew against the old card's views. It also
   * toggles the vScanSourceCode divider together with the title row.
   */
  private void displayScanCodeOld(ViewHolder vh, ContentValues rowValues) throws JSONException {
    JSONArray arrItems = new JSONArray(rowValues.getAsString("OrderArr"));
    int totalCount = 0;
    for (int i = 0; i < arrItems.length(); i++) {
      JSONObject jsonObject = arrItems.getJSONObject(i);
      // getInt fails with JSONException on an entry without a numeric Quantity, and displayOld
      // rethrows that as a RuntimeException.
      totalCount += jsonObject.getInt("Quantity");
    }
    final int quantity = totalCount;
    vh.rvSourceCode.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

    OrderSourceCodeScanAdapter adapter = new OrderSourceCodeScanAdapter(null);

    adapter.addChildClickViewIds(R.id.ivDelete);
    adapter.setOnItemChildClickListener((adapter1, view, position) -> {
      if (view.getId() == R.id.ivDelete) {
        AppExecutors.getInstance().diskIO().execute(() -> {
          OrderSourceCodeScanEntity orderSourceCodeScanEntity = adapter.getItem(position);
          AppDatabase.getInstance().orderSourceCodeScanDao().delete(orderSourceCodeScanEntity);
          AppExecutors.getInstance().mainThread().execute(() -> {
            adapter.remove(orderSourceCodeScanEntity);
            notifyDataSetChanged();
          });

        });
      }
    });
    vh.rvSourceCode.setAdapter(adapter);

    // 判断是否显示扫码
    RowStation station = getRowUser().getRowStation();
    if (rowValues.getAsInteger("GoodsID") < 10 && rowValues.getAsInteger("Status") == 2 && station != null && rowValues.getAsInteger("TimelinessKind") == 0 && station.getIsStockControl() == 1) {

      AppExecutors.getInstance().diskIO().execute(() -> {
        Timber.e("displayScanCode:" + rowValues.getAsString("ID"));
        final List<OrderSourceCodeScanEntity> orderSourceCodeScanEntities = AppDatabase.getInstance().orderSourceCodeScanDao().findByOrderId(rowValues.getAsString("ID"));
        AppExecutors.getInstance().mainThread().execute(() -> {
          if (CollectionUtils.isEmpty(orderSourceCodeScanEntities)) {
            adapter.setEmptyView(R.layout.include_no_source_code);
          }
          adapter.setNewInstance(orderSourceCodeScanEntities);

          int count = CollectionUtils.size(orderSourceCodeScanEntities);
          if (quantity == count) {
            vh.tvScanInfo.setText("已扫入全部");
            vh.tvScanInfo.setTextColor(ContextCompat.getColor(mContext, R.color.txtGreen));
          } else {
            vh.tvScanInfo.setTextColor(ContextCompat.getColor(mContext, R.color.txtDanger));
            vh.tvScanInfo.setText("还差" + (quantity - count) + "桶");
          }
        });
      });
      vh.llScanSourceCodeTitle.setVisibility(View.VISIBLE);
      vh.vScanSourceCode.setVisibility(View.VISIBLE);
    } else {
      vh.llScanSourceCodeTitle.setVisibility(View.GONE);
      vh.vScanSourceCode.setVisibility(View.GONE);
    }

    vh.llScanSourceCode.setOnClickListener(v -> {
      v.setTag(rowValues);
      AppExecutors.getInstance().diskIO().execute(() -> {
        int currentCount = AppDatabase.getInstance().orderSourceCodeScanDao().queryCountByOrderId(rowValues.getAsString("ID"));
        AppExecutors.getInstance().mainThread().execute(() -> {
          if (currentCount >= quantity) {
            showShort("当前订单已经扫满");
            return;
          }
          ReflectUtils.callMethod(callObject, "scanSourceCode", v);
        });
      });
    });
  }

  /**
   * The callback getMemberOrderTaskTypes uses: onResult gets the parsed list, onError covers every
   * failure.
   */
  interface OnOrderMemberTaskTypesCallback {
    void onResult(List<OrderMemberTaskTypes> orderMemberTaskTypes);

    void onError();
  }

  /**
   * 根据派单时间判断是否还能支付，超过七天不能支付
   *
   * @param assignTime 派单时间
   * @return 是否可以支付
   */
  private boolean canPay(String assignTime) {
    long payTime = TimeUtils.string2Millis(assignTime);
    return (TimeUtils.getNowMills() - payTime) < (1000 * 60 * 60 * 24 * 7L);
  }

  /**
   * Stamps the button with a new token under the R.id.btnGift key before the request. A reply that
   * arrives after a later bind has replaced the token is dropped, so it cannot change another
   * row's button.
   */
  private void displayMemberRelationship(ContentValues rowValues, TextView btnGift) {
    String orderNum = rowValues.getAsString("OrderNum");
    final Object giftBindToken = new Object();
    btnGift.setTag(R.id.btnGift, giftBindToken);
    OrderModel.getInstance().getOrderMemberRelationship(orderNum, s -> {
      if (btnGift.getTag(R.id.btnGift) != giftBindToken) {
        return;
      }
      if (StringUtils.isEmpty(s)) {
        btnGift.setVisibility(View.GONE);
        return;
      }
      try {
        OrderMemberRelationshipResult result = JSON.parseObject(s, OrderMemberRelationshipResult.class);
        // The click listener is set whenever the reply succeeds with data, even when TaskDetail is
        // null and the button stays hidden. The tag carries both the row and the relationship
        // data.
        if (result.isSuccess() && result.getData() != null) {
          if (result.getData().getTaskDetail() != null) {
            btnGift.setText(result.getData().getTaskDetail().getTaskShortName());
            btnGift.setVisibility(View.VISIBLE);
          } else {
            btnGift.setVisibility(View.GONE);
          }
          btnGift.setOnClickListener(view -> {
            view.setTag(new OrderClickParams(rowValues, result.getData()));
            ReflectUtils.callMethod(callObject, "showRelationshipDialog", view);
          });

        } else {
          btnGift.setVisibility(View.GONE);
        }
      } catch (com.alibaba.fastjson.JSONException e) {
        e.printStackTrace();
        btnGift.setVisibility(View.GONE);
      }
    });
  }

  /**
   * On success this stores the list in mOrderMemberTaskTypes before calling back, so later readers
   * see the same list. An empty reply, success false or a parse failure calls onError and leaves
   * the stored value as it was.
   */
  private void getMemberOrderTaskTypes(OnOrderMemberTaskTypesCallback callback) {
    OrderModel.getInstance().getOrderMemberTaskTypes(s -> {
      if (StringUtils.isEmpty(s)) {
        callback.onError();
      } else {
        try {
          OrderMemberTaskTypesResult result = JSON.parseObject(s, OrderMemberTaskTypesResult.class);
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
    });
  }

  /**
   * With showWarning true it runs the stock check when the goods are stock-controlled and
   * StockControlWhenComplete is 1, then calls itself with false. With false it tags the row and
   * picks the wash or the normal completion handler.
   */
  private void orderComplete(ContentValues rowValues, View v, boolean showWarning) {
    if (!showWarning) {
      v.setTag(rowValues);
      // The containsKey guard lets a row without GoodsID go to the normal completion handler on
      // this path. The showWarning path above reads GoodsID without that guard.
      if (rowValues.containsKey("GoodsID") && (OrderConstants.GOODS_TYPE_WASH == rowValues.getAsInteger("GoodsID") || OrderConstants.GOODS_TYPE_WASH2 == rowValues.getAsInteger("GoodsID"))) {
        ReflectUtils.callMethod(callObject, "orderCompleteWash", v);
      } else {
        ReflectUtils.callMethod(callObject, "orderComplete", v);
      }
    } else {

      int goodsId = rowValues.getAsInteger("GoodsID");
      if (StationUtils.isStockControlGoods(goodsId) && getStockControlSetting() != null && getStockControlSetting().getStockControlWhenComplete() == 1) {
        checkStock(goodsId, rowValues.getAsInteger("TotalCount"), new CheckStockCountCallback() {
          @Override
          public void onSuccess(int currentCount) {
            orderComplete(rowValues, v, false);
          }

          @Override
          public void onError(int currentCount) {
            // On the short-stock path the tag becomes the current stock count, not the row, so
            // completeOrderWithoutStock receives an Integer.
            v.setTag(currentCount);
            ReflectUtils.callMethod(callObject, "completeOrderWithoutStock", v);
          }
        });
      } else {
        orderComplete(rowValues, v, false);
      }
    }

  }

  /**
   * Stock is enough when Quantity plus FloatCompleteOrderNum reaches the order's count. Example: 5
   * + 2 >= 6 calls onSuccess(5); 3 + 2 < 6 calls onError(3). An empty reply, success false or a
   * parse failure calls onError(0).
   */
  private void checkStock(int goodsId, int orderCount, CheckStockCountCallback callback) {
    StationModel.getInstance().getStationStockDetailByWorker(goodsId, s -> {
      if (StringUtils.isEmpty(s)) {
        callback.onError(0);
        return;
      }
      try {
        StationStockDetailByWorkerResult result = JSON.parseObject(s, StationStockDetailByWorkerResult.class);
        if (result.isSuccess()) {
          if (result.getData().getQuantity() + result.getData().getFloatCompleteOrderNum() >= orderCount) {
            callback.onSuccess(result.getData().getQuantity());
          } else {
            callback.onError(result.getData().getQuantity());
          }
        } else {
          callback.onError(0);
        }
      } catch (com.alibaba.fastjson.JSONException e) {
        e.printStackTrace();
        callback.onError(0);
      }
    });
  }

  interface CheckStockCountCallback {
    void onSuccess(int currentCount);

    void onError(int currentCount);
  }


  private RowUser getRowUser() {
    // Fetches the user from the application object on every call, so role and station checks
    // always reflect the current login.
    return MyApplication.getInstance().getUser_2();
  }

  /**
   * Returns null when there is no user, no station or an empty setting string. Otherwise it parses
   * the JSON again on each call with Gson.
   */
  private RowStation.StockControlSettingDTO getStockControlSetting() {
    if (getRowUser() == null
            || getRowUser().getRowStation() == null
            || StringUtils.isEmpty(getRowUser().getRowStation().getStockControlSetting())) {
      return null;
    }
    return GsonUtils.fromJson(getRowUser().getRowStation().getStockControlSetting(), RowStation.StockControlSettingDTO.class);
  }

  /**
   * Both role helpers return false when no one is signed in, so a logged-out session matches
   * neither StationUser nor StationWorker.
   */
  private boolean isStationUser() {
    return getRowUser() != null && StringUtils.equals(getRowUser().getRole(), "StationUser");
  }

  private boolean isStationWorker() {
    return getRowUser() != null && StringUtils.equals(getRowUser().getRole(), "StationWorker");
  }

  /**
   * Grid mode needs a signed-in user whose station has IsGrid 1. A missing user or station counts
   * as non-grid.
   */
  private boolean isGrid() { //网格
    return getRowUser() != null && getRowUser().getRowStation() != null && getRowUser().getRowStation().getIsGrid() == 1;
  }

  private boolean isDeliveryFee() {
    return getRowUser() != null && getRowUser().getRowStation() != null && getRowUser().getRowStation().getIsDeliveryFee() == 1;
  }

  /**
   * More pages exist only while thisPage is below totalPage. Example: page 2 of 3 gives true, page
   * 3 of 3 gives false. A null pageArr or any exception gives false.
   */
  public Boolean hasNextPage() {
    try {
      if (pageArr != null) {
        if (pageArr.getThisPage() < pageArr.getTotalPage()) {
          return true;
        }
      }

    } catch (Exception e) {
      return false;
    }
    return false;
  }

  /**
   * The next page is capped at the last page. Example: page 3 of 3 gives 3, not 4. A null pageArr
   * or any exception gives 1.
   */
  public int getNextPage() {
    try {
      if (pageArr != null) {
        return Math.min(pageArr.getThisPage() + 1, pageArr.getTotalPage());
      }

    } catch (Exception e) {
      return 1;
    }
    return 1;
  }

  public int getThisPage() {
    try {
      if (pageArr != null) {
        return pageArr.getThisPage();
      }

    } catch (Exception e) {
      return 1;
    }
    return 1;
  }

  /**
   * Appends dic only when no row in arr has the same ID, which takes a linear scan. Any exception,
   * such as a row missing ID, is printed and dic is not added.
   */
  public void checkAndWriteToArr(List<ContentValues> arr, ContentValues dic) {
    try {

      for (int i = 0; i < arr.size(); i++) {
        ContentValues rowData = arr.get(i);
        if (rowData.getAsInteger("ID").equals(dic.getAsInteger("ID"))) {
          return;
        }
      }
      arr.add(dic);
    } catch (Exception e) {
      System.out.println("checkAndWriteToArr Exception:" + e);
    }
  }

  /**
   * Sets paging to a single page holding the current data size, so hasNextPage becomes false.
   */
  public void setPageArrDefault() {
    try {
      PageArr pageArr = new PageArr();
      pageArr.setTotalCount(data.size());
      pageArr.setThisPage(1);
      pageArr.setTotalPage(1);
      this.pageArr = pageArr;
      notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With no signed-in user this returns 0, which the ownership checks compare against the worker
   * ID fields.
   */
  private int getUserId() {
    return getRowUser() == null ? 0 : getRowUser().getId();
  }

  /**
   * Offered only for finished orders (Status 3) at direct stations. The button becomes visible
   * only when the address-mark reply succeeds with NewFamilyAddress 1. The click listener is set
   * before the request, while visibility waits for the reply.
   */
  private void displayGiftCertificate(ContentValues rowValues,TextView btnGiftCertificate){
    if (rowValues.getAsInteger("Status") == 3 && StationUtils.isDirectStation(getRowUser().getRowStation())) {
      btnGiftCertificate.setOnClickListener(v -> {
        v.setTag(rowValues);
        ReflectUtils.callMethod(callObject, "orderGiftCertificate", v);
      });
      StationModel.getInstance().getMemberAddressMark(rowValues.getAsInteger("MemberAddressID"), s -> {
        if (StringUtils.isEmpty(s)) {
          btnGiftCertificate.setVisibility(View.GONE);
          return;
        }
        try {
          MemberAddressMarkResult result = JSON.parseObject(s, MemberAddressMarkResult.class);
          if (result.isSuccess() && result.getData() != null && result.getData().getNewFamilyAddress() == 1) {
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
}
