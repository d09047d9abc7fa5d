/*
 * Shows a paged list of free-drink applications and lets staff filter it, review entries, edit
 * remarks and record callbacks. Every filter or action ends in srlContent.autoRefresh(), which
 * fires onRefresh and so loadData(1), while scrolling fires onLoadMore and so loadData(mPage + 1).
 * loadData sends the shared filter state to StationModel: mType, the keyword text, mSelectTime and
 * mCallbackStatus. It then parses the JSON reply into the adapter. A successful review posts
 * FreeDrinkExamineChangeEvent, and onFreeDrinkExamineChangeEvent reacts to that event by
 * refreshing.
 */
package android.fly.com.flystation.ui.promotion.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.FreeDrinkExamineItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.StationPresentMemberListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.model.StationModel;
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
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeDrinkExamineListFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in initData.
     */
    private static final String ARG_EVENT_ID = "_ARG_EVENT_ID_";
    private static final String ARG_TYPE = "_ARG_TYPE_";

    /**
     * Column mask for the time picker in the order year, month, day, hour, minute, second, so only
     * the date columns are shown.
     */
    private final boolean[] DAY_OF_MONTH = new boolean[]{true, true, true, false, false, false};
    /**
     * Callback-status choices: all, not called back, called back. showCallbackStatusDialog maps
     * the positions 0, 1 and 2 to mCallbackStatus values -1, 0 and 1.
     */
    private final String[] WORKER_TYPE = new String[]{"全部", "未回访", "已回访"};

    private String mEventId;
    private int mType;

    /**
     * Page numbers start at 1; a refresh resets to 1 and each load-more adds one once its page has
     * loaded.
     */
    private int mPage = 1;

    /**
     * Last picked apply date, used to preselect the picker; the reset button does not clear it, so
     * the picker reopens on the previous pick.
     */
    private Calendar mSelectDate = Calendar.getInstance();
    /**
     * Apply-date filter as a "yyyy-MM-dd" string sent with every list request; the reset button
     * sets it back to an empty string.
     */
    private String mSelectTime = "";
    /**
     * Callback-status filter sent with every list request; -1 comes from the "all" choice and from
     * the reset button.
     */
    private int mCallbackStatus = -1;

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

    private FreeDrinkExamineAdapter freeDrinkExamineAdapter;

    /**
     * Arguments go into a Bundle rather than fields so they are still there when the system
     * recreates the fragment; initData reads them back.
     */
    public static FreeDrinkExamineListFragment newInstance(String eventId, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putInt(ARG_TYPE, type);
        FreeDrinkExamineListFragment fragment = new FreeDrinkExamineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_free_drink_examine_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeDrinkExamineChangeEvent(FreeDrinkExamineChangeEvent event) {
        // Null check because an event can arrive before initViews has found the refresh layout.
        if (srlContent != null)
            srlContent.autoRefresh();
    }

    @Override
    protected void initData() {
        // Without arguments mEventId stays null and mType stays 0.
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
        tvResetFilter.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // Clears the status and date filters and restores the placeholder labels; the keyword
            // text is left as typed.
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
        // Only these child ids reach the listener below, so a new button in the row layout must be
        // added here as well.
        freeDrinkExamineAdapter.addChildClickViewIds(R.id.tvAgree, R.id.llMemberMobile, R.id.tvMarkConnect, R.id.tvAddRemark, R.id.tvOrderLog, R.id.tvTicketLog);
        freeDrinkExamineAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FreeDrinkExamineItem item = (FreeDrinkExamineItem) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tvAgree:
                    showExamineDialog(item);
                    break;
                case R.id.llMemberMobile:
                    // One tap both dials the member and reports the call as made, whatever the
                    // call's outcome.
                    call(item.getMobile());
                    changeCallbackStatus(item.getId());
                    break;
                case R.id.tvMarkConnect:
                    changeCallbackStatus(item.getId());
                    break;
                case R.id.tvAddRemark:
                    showRemarkDialog(item);
                    break;
                case R.id.tvOrderLog:
                    showNoteDialog("订水记录", item.getMemberOrderLog());
                    break;
                case R.id.tvTicketLog:
                    showNoteDialog("购票记录", item.getTicketOrderLog());
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(freeDrinkExamineAdapter);

        // Both directions funnel into loadData, which tells the two cases apart by whether page is
        // 1.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPage moves on only once that page has loaded, so a
                // failed load-more asks for the same page again.
                loadData(mPage + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page and discards the appended pages.
                mPage = 1;
                loadData(mPage);
            }
        });

        // First load when the view is created; it goes through the same refresh path as later
        // filter changes.
        srlContent.autoRefresh();
    }


    /**
     * 展示报名时间筛选框
     */
    private void showApplyDateDialog() {
        Calendar selectDate = Calendar.getInstance();
        // Calendar months are zero-based, so set(2016, 1, 1) means the first of February 2016;
        // together with selectDate the range ends today, which keeps future dates out of reach.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 1, 1);

        TimePickerView pvTime = new TimePickerBuilder(getActivity(), (timeDate, v) -> {
            Calendar curCalendar = Calendar.getInstance();
            curCalendar.setTime(timeDate);
            // The chosen date is stored twice: as a Calendar for preselecting the picker next
            // time, and as the formatted string the request sends.
            mSelectDate = curCalendar;
            mSelectTime = TimeUtils.date2String(timeDate, "yyyy-MM-dd");
            tvApplyDate.setText(mSelectTime);
            KeyboardUtils.hideSoftInput(getActivity());
            srlContent.autoRefresh();
        })
                .setType(DAY_OF_MONTH)
                .setDate(mSelectDate)
                .setRangDate(startDate, selectDate)
                .setLabel("年", "月", "日", null, null, null)
                .build();
        pvTime.show();
    }

    /**
     * 选择回访状态
     */
    private void showCallbackStatusDialog() {
        new XPopup.Builder(getContext())
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asBottomList("选择类型", WORKER_TYPE, null, (position, text) -> {
                    // The "all" choice shows the placeholder label instead of the word itself,
                    // matching what the reset button shows.
                    if (StringUtils.equals(text, "全部")) {
                        tvCallbackStatus.setText("回访状态");
                    } else {
                        tvCallbackStatus.setText(text);
                    }
                    // Position, not the label text, decides the filter value; any position beyond
                    // 2 falls back to -1.
                    if (position == 0) {
                        mCallbackStatus = -1;
                    } else if (position == 1) {
                        mCallbackStatus = 0;
                    } else if (position == 2) {
                        mCallbackStatus = 1;
                    } else {
                        mCallbackStatus = -1;
                    }
                    KeyboardUtils.hideSoftInput(getActivity());
                    srlContent.autoRefresh();
                }).show();
    }

    private void showNoteDialog(String title, String content) {
        CommonDialog.newInstance()
                .setTitle(title)
                .setMessage(content)
                .setAlone(true)
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 编辑备注对话框
     */
    private void showRemarkDialog(FreeDrinkExamineItem item) {
        String title;
        // The title depends on whether the item already has a remark; the same dialog handles
        // adding and changing one.
        if (StringUtils.isEmpty(item.getRemark())) {
            title = "添加备注";
        } else {
            title = "修改备注";
        }
        CommonInputDialog.newInstance()
                .setTitle(title)
                .setAutoDismiss(false)
                .setHintMessage("请输入备注")
                .setInputMessage(item.getRemark())
                .setNegative(baseDialog -> baseDialog.dismiss())
                .setPositive((inputMessage, baseDialog) -> {
                    // Auto-dismiss is off, so returning here keeps the dialog open for another
                    // try; it is closed by hand only after the input passes this check.
                    if (StringUtils.isEmpty(inputMessage)) {
                        showShort("请输入备注");
                        return;
                    }
                    baseDialog.dismiss();
                    // The item is captured so the callback can refer to it, though a successful
                    // reply just reloads the list.
                    StationModel.getInstance().stationPresentMemberRemarkChange(item.getId(), inputMessage, returnText -> onEditRemarkCallback(returnText, item));
                }).show(getParentFragmentManager(), "CommonInputDialog");
    }

    private void onEditRemarkCallback(String returnText, FreeDrinkExamineItem item) {
        // An empty reply is treated as a network failure before any parsing is attempted.
        if (StringUtils.isEmpty(returnText)) {
            showNetworkFail();
            return;
        }
        try {
            BaseResult result = JSON.parseObject(returnText, BaseResult.class);
            // Success is checked before the not-logged-in flag here, the reverse of the order used
            // in examine and loadData.
            if (result.isSuccess()) {
                showShort(result.getMessage());
                srlContent.autoRefresh();
            } else if (result.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * 显示审核对话框
     */
    private void showExamineDialog(FreeDrinkExamineItem item) {
        FreeDrinkExamineDialog.newInstance()
                .setOnDialogClickListener(new FreeDrinkExamineDialog.OnDialogClickListener() {
                    @Override
                    public void onAgree(FreeDrinkExamineDialog dialog) {
                        examine(item, true, null);
                    }

                    @Override
                    public void onDisagree(FreeDrinkExamineDialog dialog, String remark) {
                        examine(item, false, remark);
                    }
                }).show(getParentFragmentManager(), "FreeDrinkExamineDialog");
    }

    private void examine(FreeDrinkExamineItem item, boolean isAgree, String remark) {
        // Stopped at the very top of the callback, so the animation ends on every reply, including
        // an empty one.
        loadingView.startAnimation();
        // Agreeing sends status 2 with a null remark; refusing sends status 4 with the remark
        // typed in the dialog.
        StationModel.getInstance().stationPresentMemberCheck(item.getOrderNum(), isAgree ? 2 : 4, remark, returnText -> {
            loadingView.stopAnimation();
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }
            try {
                CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else if (result.isSuccess()) {
                    // Posting this event makes onFreeDrinkExamineChangeEvent refresh the list.
                    EventBus.getDefault().post(new FreeDrinkExamineChangeEvent());
                    if (isAgree) {
                        showShort("审核通过");
                    } else {
                        showShort("审核不通过");
                    }
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }

    private void loadData(int page) {
        // Runs on every load, including pull-to-refresh and load-more.
        KeyboardUtils.hideSoftInput(getActivity());
        StationModel.getInstance().stationPresentMemberList(page, mType, getTextString(etKeyWord), mSelectTime, mCallbackStatus, returnText -> {
            // The spinner that matches the request is stopped before the reply is checked, so it
            // also stops on network or parse failure.
            if (page == 1) {
                srlContent.finishRefresh();
            } else {
                srlContent.finishLoadMore();
            }
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                return;
            }
            try {
                StationPresentMemberListResult result = JSON.parseObject(returnText, StationPresentMemberListResult.class);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else if (result.isSuccess()) {
                    List<FreeDrinkExamineItem> items = result.getData();
                    if (page == 1) {
                        // On an empty first page the empty view is set and further load-more is
                        // switched off; setNewInstance then replaces the list.
                        if (CollectionUtils.isEmpty(items)) {
                            freeDrinkExamineAdapter.setEmptyView(getEmptyView("暂无活动,请点击右上角按钮参加活动"));
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        freeDrinkExamineAdapter.setNewInstance(items);
                    } else {
                        // Loading more is switched off only when the reply flags the last page; an
                        // empty later page is appended as nothing.
                        if (result.isLastPage())
                            srlContent.finishLoadMoreWithNoMoreData();
                        freeDrinkExamineAdapter.addData(items);
                        // mPage advances only after a later page succeeds; for example, with mPage
                        // 2 a failed request for page 3 leaves mPage at 2, so the next load-more
                        // asks for page 3 again.
                        mPage = page;
                    }
                } else {
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showParseFail();
            }
        });
    }

    private void changeCallbackStatus(int id) {
        // Sends status 1 for the item and reloads the list on any reply, including an empty one,
        // without checking the result.
        StationModel.getInstance().stationPresentMemberCallbackStatusChange(id, 1, returnText -> srlContent.autoRefresh());
    }
}
