/*
 * Shows a paged, filterable list of member sign-ups for a free drink offer, and lets staff approve
 * or reject each one, call the member, mark them as called back, edit a remark, or view their
 * order and ticket logs. The keyword box, callback-status picker and sign-up date picker set
 * fields that loadData sends with every page request. Each filter change and each successful
 * action calls autoRefresh on the refresh layout, which runs onRefresh and reloads from page 1. A
 * successful review posts FreeDrinkExamineChangeEvent, and every subscribed list refreshes when it
 * arrives.
 */
package android.fly.com.flystation.newui.order.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.FreeDrinkExamineItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationPresentMemberListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.order.adapter.FreeDrinkExamineAdapter;
import android.fly.com.flystation.newui.order.dialog.FreeDrinkExamineDialog;
import android.fly.com.flystation.newui.order.event.FreeDrinkExamineChangeEvent;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 免费领饮料报名审核列表
public class OrderFreeDrinkExamineListFragment extends BaseNewFragment {

    /**
     * Bundle keys under which newInstance stores the factory arguments and initData reads them
     * back.
     */
    private static final String ARG_EVENT_ID = "_ARG_EVENT_ID_";
    private static final String ARG_TYPE = "_ARG_TYPE_";

    private String mEventId;
    /**
     * Sent as the type argument of the list request, so each instance lists only the sign-ups of
     * its own type.
     */
    private int mType;

    /**
     * Picker column switches in year, month, day, hour, minute, second order: only the date
     * columns are shown.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    /**
     * Callback-status choices, indexed by list position: 0 maps mCallbackStatus to -1, 1 to 0, 2
     * to 1.
     */
    private final String WORKER_TYPE[] = new String[]{"全部", "未回访", "已回访"};
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private LoadingView loadingView;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private LinearLayout llCallbackStatus;
    private TextView tvCallbackStatus;
    private LinearLayout llApplyDate;
    private TextView tvApplyDate;
    private TextView tvResetFilter;
    /**
     * Last page that loaded; it advances only when a load-more succeeds.
     */
    private int mPage = 1;
    private FreeDrinkExamineAdapter freeDrinkExamineAdapter;
    /**
     * Last date picked, so the picker reopens on it; the reset button clears mSelectTime and the
     * label but leaves this value as it is.
     */
    private Calendar mSelectDate = Calendar.getInstance();
    /**
     * The chosen date as yyyy-MM-dd, sent as the date filter; the reset button sets it back to
     * empty.
     */
    private String mSelectTime = "";
    /**
     * Callback filter sent with each list request; -1 is used for the first entry and after a
     * reset.
     */
    private int mCallbackStatus = -1;

    public OrderFreeDrinkExamineListFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the arguments in a Bundle rather than in fields, so the system can restore them when it
     * recreates the fragment, and initData reads them back.
     */
    public static OrderFreeDrinkExamineListFragment newInstance(String eventId, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putInt(ARG_TYPE, type);
        OrderFreeDrinkExamineListFragment fragment = new OrderFreeDrinkExamineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delivered on the main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeDrinkExamineChangeEvent(FreeDrinkExamineChangeEvent event){
        // The event can come in before initViews has bound the views, so a null layout means there
        // is no list to refresh yet.
        if (srlContent!=null){
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initData() {
        // Without arguments, mEventId stays null and mType stays 0.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_EVENT_ID);
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    protected void initViews(View rootView) {

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        loadingView = findViewById(R.id.loadingView);
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        llCallbackStatus = findViewById(R.id.llCallbackStatus);
        tvCallbackStatus = findViewById(R.id.tvCallbackStatus);
        llApplyDate = findViewById(R.id.llApplyDate);
        tvApplyDate = findViewById(R.id.tvApplyDate);
        tvResetFilter = findViewById(R.id.tvResetFilter);
        // Reset puts both filters and their labels back to the defaults, then reloads; the typed
        // keyword is not cleared.
        tvResetFilter.setOnClickListener(v->{
            KeyboardUtils.hideSoftInput(v);
            mCallbackStatus = -1;
            mSelectTime = "";
            tvCallbackStatus.setText("回访状态");
            tvApplyDate.setText("报名日期");
            srlContent.autoRefresh();
        });

        ivSearch.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            srlContent.autoRefresh();
        });

        llCallbackStatus.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showCallbackStatusDialog();
        });

        llApplyDate.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            showApplyDateDialog();
        });

        freeDrinkExamineAdapter = new FreeDrinkExamineAdapter();
        // Shown by the adapter when the item list it holds is empty, such as after a first page
        // with no items.
        freeDrinkExamineAdapter.setEmptyView(getEmptyView("暂无活动,请点击右上角按钮参加活动"));
        // Only the views registered here send clicks to the child listener below; a view id
        // missing from this call never reaches the switch.
        freeDrinkExamineAdapter.addChildClickViewIds(R.id.tvAgree,R.id.llMemberMobile,R.id.tvMarkConnect,R.id.tvAddRemark,R.id.tvOrderLog,R.id.tvTicketLog);
        freeDrinkExamineAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FreeDrinkExamineItem item = (FreeDrinkExamineItem) adapter.getItem(position);
            switch (view.getId()){
                case R.id.tvAgree:{
                    showExamineDialog(item);
                }break;
                case R.id.llMemberMobile:{
                    // Dialing the member also sends callback status 1 at once, so the row is
                    // marked as called back without pressing the separate button.
                    call(item.getMobile());
                    changeCallbackStatus(item.getId());
                }break;
                case R.id.tvMarkConnect:{
                    changeCallbackStatus(item.getId());
                }break;
                case R.id.tvAddRemark:{
                    showRemarkDialog(item);
                }break;
                case R.id.tvOrderLog:{
                    showNoteDialog("订水记录",item.getMemberOrderLog());
                }break;
                case R.id.tvTicketLog:{
                    showNoteDialog("购票记录",item.getTicketOrderLog());
                }break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(freeDrinkExamineAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPage moves on only once that page has loaded, so a
                // failed load-more asks for the same page again.
                loadData(mPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down or autoRefresh always starts again from page 1, and loadData
                // replaces the whole list with it.
                mPage = 1;
                loadData(mPage);
            }
        });

        // First load once the views and listeners are ready; the refresh callback calls
        // loadData(1).
        srlContent.autoRefresh();
    }

    private void showApplyDateDialog() {
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so the 1 here selects the second month; the range runs
        // from that date up to today.
        startDate.set(2016, 1, 1);
        // A pick stores both the Calendar, which opens the picker next time, and the formatted
        // string used as the filter, then reloads from page 1.
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getActivity(), (date, v) -> {
            Calendar select = Calendar.getInstance();
            select.setTime(date);
            mSelectDate = select;
            mSelectTime = TimeUtils.date2String(date, "yyyy-MM-dd");
            tvApplyDate.setText(mSelectTime);
            KeyboardUtils.hideSoftInput(getActivity());
            srlContent.autoRefresh();
        });
        timePickerBuilder.setType(DAY_OF_MONTH)
                .setDate(mSelectDate).setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", null, null, null)
                .build().show();
    }

    private void showCallbackStatusDialog() {
        // The dialog is built anew on each tap and destroyed on dismiss, so no picker state
        // carries over.
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true).asBottomList("选择类型", WORKER_TYPE, null, (position, name) -> {
            // The first entry restores the default label instead of showing its own text; the
            // other entries show the chosen text.
            if (StringUtils.equals(name,"全部")){
                tvCallbackStatus.setText("回访状态");
            }else {
                tvCallbackStatus.setText(name);
            }
            // Any position outside 0 to 2 falls back to -1, the same as the first entry.
            if (position == 0){
                mCallbackStatus = -1;
            }else if (position == 1){
                mCallbackStatus = 0;
            }else if (position == 2){
                mCallbackStatus = 1;
            }else {
                mCallbackStatus = -1;
            }
            KeyboardUtils.hideSoftInput(getActivity());
            srlContent.autoRefresh();
        }).show();
    }


    private void showNoteDialog(String title, String message) {
        CommonDialog commonDialog = CommonDialog.newInstance().setTitle(title)
                .setMessage(message)
                .setAlone(true);
        commonDialog.show(getParentFragmentManager(), "CommonDialog");
    }

    private void showRemarkDialog(FreeDrinkExamineItem item) {
        // Title depends on whether the item already has a remark; the input box starts with that
        // remark.
        String title = StringUtils.isEmpty(item.getRemark()) ? "添加备注" : "修改备注";
        CommonInputDialog commonInputDialog = CommonInputDialog.newInstance()
                .setTitle(title)
                .setAutoDismiss(false)
                .setHintMessage("请输入备注")
                .setInputMessage(item.getRemark())
                .setNegative((dialog)->dialog.dismiss())
                .setPositive((remark,dialog)->{
                    if (StringUtils.isEmpty(remark)){
                        showShort("请输入备注");
                        return;
                    }
                    dialog.dismiss();
                    // The change request starts only after the dialog is closed, and the list
                    // reloads only when the server reports success.
                    onEditRemarkCallback(StationModel.getInstance().stationPresentMemberRemarkChange(item.getId(),remark),item);
                });
        commonInputDialog.show(getParentFragmentManager(), "CommonInputDialog");
    }

    private void onEditRemarkCallback(Observable<String> observable, FreeDrinkExamineItem item) {
        observable.subscribe(new ToastObserver<String>(){
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the base class along with the other request
                // subscriptions.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    // A reply that fastjson cannot parse is caught below and shows the
                    // parse-failure message instead of crashing.
                    BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                    if (result.isSuccess()){
                        showShort(result.getMessage());
                        srlContent.autoRefresh();
                    }else if (result.isNoLogin()){
                        noLoginCheck();
                    }else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    private void showExamineDialog(FreeDrinkExamineItem item) {
        // Agree sends no reason; disagree passes on the text typed in the dialog.
        FreeDrinkExamineDialog.newInstance().setOnDialogClickListener(new FreeDrinkExamineDialog.OnDialogClickListener() {
            @Override
            public void onAgree(FreeDrinkExamineDialog dialog) {
                examine(item,true,null);
            }

            @Override
            public void onDisagree(FreeDrinkExamineDialog dialog, String content) {
                examine(item,false,content);
            }
        }).show(getParentFragmentManager(),"FreeDrinkExamineDialog");
    }

    private void examine(FreeDrinkExamineItem item,boolean isAgree,String content) {
        // The loading overlay stays up until onFinish runs for this request.
        loadingView.startAnimation();
        // The order number, not the item id, identifies the record; agree sends status code 2 and
        // disagree sends 4.
        StationModel.getInstance().stationPresentMemberCheck(item.getOrderNum(),isAgree?2:4,content)
                .subscribe(new ToastObserver<String>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        loadingView.stopAnimation();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CommonResult commonResult = JSON.parseObject(returnText, CommonResult.class);
                            if (commonResult.isNoLogin()){
                                noLoginCheck();
                            }else if (commonResult.isSuccess()){//更新列表
                                // Refreshing goes through the event bus instead of a direct
                                // autoRefresh, so every subscribed list instance reloads,
                                // including this one.
                                EventBus.getDefault().post(new FreeDrinkExamineChangeEvent());
                                if (isAgree){
                                    showShort("审核通过");
                                }else {
                                    showShort("审核不通过");
                                }
                            }else {
                                showShort(commonResult.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });

    }

    /**
     * Called with 1 for a refresh and with mPage + 1 for load-more; the page argument picks both
     * how results are merged and which indicator is finished.
     */
    private void loadData(int page){
        // Sends the current keyword, type, date and callback filters; a filter changed during a
        // load-more is therefore applied to the appended page only.
        KeyboardUtils.hideSoftInput(getActivity());
        StationModel.getInstance().stationPresentMemberList(page,mType,getTextString(etKeyWord),mSelectTime,mCallbackStatus)
                .subscribe(new ToastObserver<String>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish stops the indicator that matches the request, refresh for page
                        // 1 and load-more otherwise.
                        if (page == 1){
                            srlContent.finishRefresh();
                        }else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            final StationPresentMemberListResult result = JSON.parseObject(returnText, StationPresentMemberListResult.class);
                            if (result.isNoLogin()){
                                noLoginCheck();
                            }else if (result.isSuccess()){
                                List<FreeDrinkExamineItem> items = result.getData();
                                if (page == 1){
                                    // An empty first page also turns off load-more, since there is
                                    // nothing to page past.
                                    if (CollectionUtils.isEmpty(items)){
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    freeDrinkExamineAdapter.setNewInstance(items);
                                }else {
                                    // For example, with mPage at 3 a load-more asks for page 4; on
                                    // success the items are appended and mPage becomes 4, and
                                    // isLastPage on that reply stops further load-more.
                                    if (result.isLastPage()){
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    freeDrinkExamineAdapter.addData(items);
                                    mPage = page;
                                }
                            }else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    private void changeCallbackStatus(int memberId){
        // Always sends status 1, and reloads whenever a reply arrives, without reading its
        // content.
        StationModel.getInstance().stationPresentMemberCallbackStatusChange(memberId,1).subscribe(new ToastObserver<String>(){
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                srlContent.autoRefresh();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // The layout that supplies every view initViews looks up by id.
        return R.layout.fg_free_drink_examine_list;
    }

    @Override
    protected boolean useEventBus() {
        // Returns true to opt in to the base class's event-bus handling, which
        // onFreeDrinkExamineChangeEvent needs in order to receive the posted event.
        return true;
    }
}
