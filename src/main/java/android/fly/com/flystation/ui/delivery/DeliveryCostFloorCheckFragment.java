/*
 * Shows a paged, searchable list of delivery-fee floor records for one review tab, and lets
 * station users approve or discard a record's floor. initData turns the tab type argument into the
 * operateType and status filters. initViews wires up the list, the search button and the worker
 * picker, then starts the first refresh. Every refresh or load-more goes through loadData with the
 * current filters, the picked worker and the keyword. A review action opens an input dialog in
 * check, sends the request and handles the reply in onCheckResult, which posts
 * DeliveryFloorChangeEvent so registered instances reload through onDeliveryFloorChange.
 */
package android.fly.com.flystation.ui.delivery;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberOrderDeliveryFeeItem;
import android.fly.com.flystation.data.StationUserListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.MemberOrderDeliveryFeeListResult;
import android.fly.com.flystation.data.result.StationUserListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.CommonInputDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.DelivertModle;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.delivery.adapter.DeliveryCostFloorCheckAdapter;
import android.fly.com.flystation.newui.delivery.event.DeliveryFloorChangeEvent;
import android.fly.com.flystation.newui.station.dialog.StationScoreWorkerSelectDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 楼层审核
 */
public class DeliveryCostFloorCheckFragment extends BaseFragment {
    /**
     * Bundle keys that newInstance writes and initData reads back.
     */
    private static final String ARG_TYPE = "_ARG_TYPE_";
    private static final String ARG_HIDE_TITLE = "_ARG_HIDE_TITLE";
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private LinearLayout llOrderType;
    private TextView tvOrderType;
    private ImageView ivOrderType;

    /**
     * Tab type from the arguments; initData maps it once to operateType and status, which loadData
     * then sends unchanged with every page request.
     */
    private int mType;
    /**
     * Last page number successfully shown; it is 1-based, so the first load-more asks for page 2.
     */
    private int mPageIndex = 1;
    /**
     * Both filters start at -1, the same pair initData keeps for any type other than 1, 2 or 3.
     */
    private int operateType = -1;
    private int status = -1;

    /**
     * Choices for the worker picker, filled by loadStationWorkerList with an extra entry of id 0
     * at the front; it stays null until that request succeeds.
     */
    private List<StationUserListItem> mStationWorkers;
    /**
     * Worker chosen in the picker; while it is null, loadData sends worker id 0, the same id as
     * the leading list entry.
     */
    private StationUserListItem mCurrentStationWorker;
    /**
     * Defaults to true, and the one-argument newInstance also passes true, so the nav bar stays
     * hidden unless a caller asks otherwise.
     */
    private boolean hideTitle = true;

    private DeliveryCostFloorCheckAdapter deliveryCostFloorCheckAdapter;

    /**
     * Shorthand used by the index page; it always hides the title bar.
     */
    public static DeliveryCostFloorCheckFragment newInstance(int type) {
        return DeliveryCostFloorCheckFragment.newInstance(true, type);
    }

    public static DeliveryCostFloorCheckFragment newInstance(boolean hideTitle, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putBoolean(ARG_HIDE_TITLE, hideTitle);
        DeliveryCostFloorCheckFragment fragment = new DeliveryCostFloorCheckFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any posted floor change, including one from this fragment's own onCheckResult, triggers a
     * refresh; the null check covers an event that arrives before initViews has bound the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryFloorChange(DeliveryFloorChangeEvent floorChangeEvent) {
        if (srlContent != null)
            srlContent.autoRefresh();
    }

    @Override
    protected boolean showNavBar() {
        return !hideTitle;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE, 0);
            hideTitle = getArguments().getBoolean(ARG_HIDE_TITLE, true);
        }
        // Example: type 1 sends operateType 2, type 2 sends operateType 3, type 3 sends status 3,
        // and type 4 (the index page's last tab) falls to default with both at -1.
        switch (mType) {
            case 1:
                operateType = 2;
                status = -1;
                break;
            case 2:
                operateType = 3;
                status = -1;
                break;
            case 3:
                operateType = -1;
                status = 3;
                break;
            default:
                operateType = -1;
                status = -1;
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        llOrderType = findViewById(R.id.llOrderType);
        tvOrderType = findViewById(R.id.tvOrderType);
        ivOrderType = findViewById(R.id.ivOrderType);
        // The worker picker and the review buttons are only shown to station users; other users
        // query with their own id in loadData.
        llOrderType.setVisibility(isStationUser() ? View.VISIBLE : View.GONE);
        llOrderType.setOnClickListener(v -> showStationWorkerSelectDialog());
        ivSearch.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            srlContent.autoRefresh();
        });

        deliveryCostFloorCheckAdapter = new DeliveryCostFloorCheckAdapter();
        if (!isStationUser()) {
            deliveryCostFloorCheckAdapter.setHideOperate(true);
        }
        // Child clicks are only delivered for ids registered here, so a new button in the item
        // layout needs adding both to this list and to the switch below.
        deliveryCostFloorCheckAdapter.addChildClickViewIds(R.id.tvAgree, R.id.tvDisagree, R.id.tvLog);
        deliveryCostFloorCheckAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            KeyboardUtils.hideSoftInput(view);
            // The item is looked up by adapter position at click time, so it reflects the list as
            // currently loaded.
            MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem = deliveryCostFloorCheckAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.tvAgree:
                    check(true, memberOrderDeliveryFeeItem);
                    break;
                case R.id.tvDisagree:
                    check(false, memberOrderDeliveryFeeItem);
                    break;
                case R.id.tvLog:
                    showLog(memberOrderDeliveryFeeItem);
                    break;
                default:
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(deliveryCostFloorCheckAdapter);
        // mPageIndex is shared state: refresh resets it to 1 and load-more moves it on once its
        // page has loaded, so a failed load-more asks for the same page again.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });

        // autoRefresh fires onRefresh, which loads page 1; the worker list is fetched separately
        // and is only used once the picker is opened.
        srlContent.autoRefresh();
        loadStationWorkerList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_floor_check;
    }

    @Override
    protected String getTitle() {
        return "我的配送费";
    }

    /**
     * 显示日志
     */
    private void showLog(MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem) {
        // Only displays the record's log text; nothing is sent to the server.
        CommonDialog.newInstance()
                .setTitle("处理过程")
                .setMessage(memberOrderDeliveryFeeItem.getLog())
                .setAlone(true)
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 显示配送员选择界面
     */
    private void showStationWorkerSelectDialog() {
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setOnSelectListener((dialog, results) -> {
                    // With single selection the map holds at most one value; if it held several,
                    // the last would win. The refresh runs even when nothing was chosen, reloading
                    // with the previous worker.
                    for (Object postItem : results.values()) {
                        mCurrentStationWorker = (StationUserListItem) postItem;
                        tvOrderType.setText(mCurrentStationWorker.getName());
                    }
                    srlContent.autoRefresh();
                })
                .setTitle("请选择配送员")
                .show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * 加载配送员数据
     */
    private void loadStationWorkerList() {
        // Without a connection the worker list stays null, and nothing here retries the request.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkFail();
            return;
        }
        // The reply is JSON text parsed here; a no-login reply goes to noLoginCheck, and other
        // failures show the server message.
        StationModel.getInstance().getUserList(1).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationUserListResult stationUserListResult = JSON.parseObject(returnText, StationUserListResult.class);
                    if (stationUserListResult.isSuccess()) {
                        // The front entry with id 0 lets the user pick the same id that loadData
                        // sends before any choice has been made.
                        mStationWorkers = stationUserListResult.getData();
                        StationUserListItem item = new StationUserListItem();
                        item.setName("全部");
                        item.setId(0);
                        mStationWorkers.add(0, item);
                    } else if (stationUserListResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(stationUserListResult.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(int pageIndex) {
        // Station users filter by the picked worker, or 0 before any pick; other users always
        // query with their own id from getCurrentUerId.
        int workerId = 0;
        if (isStationUser()) {
            workerId = mCurrentStationWorker == null ? 0 : mCurrentStationWorker.getId();
        } else {
            workerId = getCurrentUerId();
        }
        DelivertModle.getInstance().getFeeOperateTypeList(pageIndex,
                operateType,
                status,
                workerId,
                getTextString(etKeyWord))
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberOrderDeliveryFeeListResult result = JSON.parseObject(returnText, MemberOrderDeliveryFeeListResult.class);
                            if (result.isSuccess()) {
                                // Page 1 replaces the adapter contents and later pages append; the
                                // no-more-data flag is set on whichever side, refresh or
                                // load-more, matches the request, so later load-more gestures stop
                                // fetching.
                                if (pageIndex == 1) {
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    // An empty first page installs the empty view before the empty
                                    // list is set, so the placeholder shows instead of a blank
                                    // list.
                                    if (CollectionUtils.isEmpty(result.getData())) {
                                        deliveryCostFloorCheckAdapter.setEmptyView(getEmptyView());
                                    }
                                    deliveryCostFloorCheckAdapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    deliveryCostFloorCheckAdapter.addData(result.getData());
                                    // Error replies and parse failures never reach this line; e.g.
                                    // with mPageIndex 2, load-more asks for 3, and only a
                                    // successful reply sets mPageIndex to 3.
                                    mPageIndex = pageIndex;
                                }
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            showNetworkFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The pageIndex captured by this callback decides whether the refresh
                        // spinner or the load-more spinner is ended.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 审核
     */
    private void check(boolean isAgree, MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem) {
        // The dialog is prefilled with the record's current floor and takes numeric input, so the
        // reviewer can confirm it or type a corrected floor.
        CommonInputDialog.newInstance()
                .setTitle("操作提示")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMessage(isAgree ? "确认审核通过吗？" : "确认审核不通过吗？")
                .setInputMessage(memberOrderDeliveryFeeItem.getFloor())
                .setHintMessage("请输入更正楼层")
                .setPositive((inputText, dialog) -> {
                    Observable<String> observable;
                    int floor;
                    try {
                        // Parsing comes first, so empty text or a value too large for an int (e.g.
                        // 99999999999) is rejected here with the same message as non-digit input;
                        // a negative value such as -3 parses but fails the digits-only check
                        // below.
                        floor = Integer.parseInt(inputText);
                    } catch (NumberFormatException e) {
                        showShort("请输入纯数字");
                        return;
                    }
                    // Agree sends the entered floor to checkDeliveryFloor and disagree sends it to
                    // discardDeliveryFloor; both identify the record by its member order number.
                    if (isAgree) {
                        if (TextUtils.isEmpty(inputText) || !TextUtils.isDigitsOnly(inputText)) {
                            showShort("请输入纯数字");
                            return;
                        }
                        observable = DelivertModle.getInstance().checkDeliveryFloor(memberOrderDeliveryFeeItem.getMemberOrderNum(),
                                floor);
                    } else {
                        if (TextUtils.isEmpty(inputText) || !TextUtils.isDigitsOnly(inputText)) {
                            showShort("请输入纯数字");
                            return;
                        }
                        observable = DelivertModle.getInstance().discardDeliveryFloor(memberOrderDeliveryFeeItem.getMemberOrderNum(),
                                floor);
                    }
                    onCheckResult(isAgree, observable);
                })
                .show(getParentFragmentManager(), "CommonInputDialog");
    }

    /**
     * 审核结果
     */
    private void onCheckResult(boolean isAgree, Observable<String> observable) {
        observable.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    BaseResult baseResult = JSON.parseObject(returnText, BaseResult.class);
                    // On success the event makes registered list instances reload, and this one
                    // also refreshes directly; a failure only shows the server message and leaves
                    // the list as it is.
                    if (baseResult.isSuccess()) {
                        showShort(isAgree ? "修改楼层成功" : "废弃成功");
                        EventBus.getDefault().post(new DeliveryFloorChangeEvent());
                        srlContent.autoRefresh();
                    } else {
                        showShort(baseResult.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }
}
