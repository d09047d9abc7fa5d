/*
 * Shows a paged, refreshable list of delivery-fee floor records and lets a station user approve or
 * discard each one with a corrected floor. The arguments supply a type, which initData turns into
 * the operateType and status filters. loadData sends those filters, a worker id and the keyword to
 * the fee list request, then fills or extends the adapter with the result. Approving or discarding
 * goes through an input dialog and then a request. A successful request posts a
 * DeliveryFloorChangeEvent, which makes every subscribed instance reload from page one. The worker
 * list is loaded once at start and feeds the single-select worker filter dialog.
 */
package android.fly.com.flystation.newui.delivery.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeliveryCostFloorCheckFragment extends BaseNewFragment {

    private static final String ARG_TYPE = "_ARG_TYPE_";
    private static final String ARG_HIDE_TITLE = "_ARG_HIDE_TITLE";
    private FrameLayout includeNav;
    private EditText etKeyWord;
    private LinearLayout llOrderType;
    private TextView tvOrderType;
    private ImageView ivOrderType;
    private ImageView ivSearch;
    private TextView tvTitle;
    private ImageView ivBack;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;

    /**
     * This is the page last requested. Load-more raises it before sending the request, and
     * loadData's onFinish lowers it again if that page fails, so the next load-more asks for the
     * same page.
     */
    private int mPageIndex = 1;
    private int mType;//0=公共，1待设置,2已设置,3已废除
    private List<StationUserListItem> mStationWorkers;
    /**
     * This is the worker chosen in the filter dialog. While it is null, loadData sends 0 as the
     * worker id, the same id the synthetic first list entry carries.
     */
    private StationUserListItem mCurrentStationWorker;
    private DeliveryCostFloorCheckAdapter deliveryCostFloorCheckAdapter;
    /**
     * operateType and status are the filter values sent to the list request; initData derives both
     * from mType and keeps -1 for the cases it does not set.
     */
    private int operateType = -1;
    private int status =-1;
    /**
     * Read from the arguments in initData; it stays true when the fragment is built with the
     * one-argument newInstance.
     */
    private boolean hideTitle =true;

    /**
     * Keeps the title hidden; this is the same as calling newInstance(true, type).
     */
    public static DeliveryCostFloorCheckFragment newInstance(int type) {
        return newInstance(true,type);
    }
    /**
     * The options go into the arguments bundle so they are restored with the fragment and read
     * back in initData.
     */
    public static DeliveryCostFloorCheckFragment newInstance(boolean hideTitle,int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putBoolean(ARG_HIDE_TITLE, hideTitle);
        DeliveryCostFloorCheckFragment fragment = new DeliveryCostFloorCheckFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads page one when any floor is approved or discarded. The null check covers an event
     * that arrives before initViews has found the refresh layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryFloorChange(DeliveryFloorChangeEvent event) {
        if (srlContent!=null){
            srlContent.autoRefresh();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean showNavBar() {
        return !hideTitle;
    }

    @Override
    protected void initData() {
        // Without arguments, mType stays 0 and hideTitle keeps its field default, so the default
        // branch below applies.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE, 0);
            hideTitle = getArguments().getBoolean(ARG_HIDE_TITLE,true);
        }
        // Maps the tab type to request filters. For example, type 2 gives operateType 3 and status
        // -1, and type 3 gives operateType -1 and status 3; any value outside 1 to 3 leaves both
        // at -1.
        switch (mType){
            case 1://待审核
                operateType = 2;
                status =-1;
                break;
            case 2://已设置
                operateType = 3;
                status =-1;
                break;
            case 3://已废弃
                operateType = -1;
                status = 3;
                break;
            default:
                operateType =-1;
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

        // Only station users can filter by worker; everyone else always loads their own records,
        // as loadData shows.
        llOrderType.setVisibility(isStationUser() ? View.VISIBLE : View.GONE);
        llOrderType.setOnClickListener(v -> {
            showStationWorkerSelectDialog();
        });
        ivSearch.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            srlContent.autoRefresh();
        });
        deliveryCostFloorCheckAdapter = new DeliveryCostFloorCheckAdapter();
        deliveryCostFloorCheckAdapter.setEmptyView(getEmptyView());
        // Users who are not station users get the list without the agree and disagree actions.
        if (!isStationUser()){
            deliveryCostFloorCheckAdapter.setHideOperate(true);
        }
        // Registering these ids is what makes the child click listener below fire for those three
        // views.
        deliveryCostFloorCheckAdapter.addChildClickViewIds(R.id.tvAgree,R.id.tvDisagree,R.id.tvLog);
        deliveryCostFloorCheckAdapter.setOnItemChildClickListener((adapter, view2, position) -> {
            KeyboardUtils.hideSoftInput(view2);
            MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem = deliveryCostFloorCheckAdapter.getItem(position);
            switch (view2.getId()) {
                case R.id.tvAgree:
                    check(true,memberOrderDeliveryFeeItem);
                    break;
                case R.id.tvDisagree:
                    check(false,memberOrderDeliveryFeeItem);
                    break;
                case R.id.tvLog:
                    showLog(memberOrderDeliveryFeeItem);
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(deliveryCostFloorCheckAdapter);
        // Refresh restarts at page 1, while load-more advances the page before requesting and
        // relies on loadData to undo that step if the request fails.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // autoRefresh triggers onRefresh, so the first load takes the same loadData(1) path as a
        // pull-to-refresh.
        srlContent.autoRefresh();
        loadStationWorkerList();
    }

    /**
     * Shows the item's processing log text in a single-button dialog.
     */
    private void showLog(MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem) {
        CommonDialog.newInstance().setTitle("处理过程").setMessage(memberOrderDeliveryFeeItem.getLog()).setAlone(true)
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * mStationWorkers stays null until loadStationWorkerList succeeds. After a selection, the loop
     * keeps the last returned worker as the filter and shows its name. The list then refreshes
     * even when nothing was returned, in which case the previous worker is kept.
     */
    private void showStationWorkerSelectDialog() {
        StationScoreWorkerSelectDialog.newInstance().setAutoDismiss(true).setSingleSelect()
                .setList(mStationWorkers)
                .setOnSelectListener((dialog, selectedList) -> {
                    for (StationUserListItem workerListItem : selectedList.values()) {
                        mCurrentStationWorker = workerListItem;
                        tvOrderType.setText(workerListItem.getName());
                    }
                    srlContent.autoRefresh();
                }).setTitle("请选择配送员").show(getParentFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Fetches the workers once for the filter dialog. On success, a synthetic entry with id 0 is
     * inserted at index 0, so picking it sends worker id 0, exactly as when no worker has been
     * picked.
     */
    private void loadStationWorkerList() {
        StationModel.getInstance().getUserList(1).subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationUserListResult result = JSON.parseObject(returnText, StationUserListResult.class);
                    if (result.isSuccess()) {
                        mStationWorkers = result.getData();
                        StationUserListItem workerListItem = new StationUserListItem();
                        workerListItem.setName("全部");
                        workerListItem.setId(0);
                        mStationWorkers.add(0, workerListItem);
                    } else {
                        // A response saying the user is not logged in goes to the base login
                        // handling instead of a toast.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    /**
     * pageIndex is fixed for each call, so onFinish and onNext compare it with the shared
     * mPageIndex to tell which kind of request they belong to.
     */
    private void loadData(int pageIndex) {
        int workerId;
        // Station users filter by the chosen worker, or 0 when none or the synthetic entry is
        // chosen; everyone else is limited to their own user id.
        if (isStationUser()) {
            workerId = mCurrentStationWorker == null ? 0 : mCurrentStationWorker.getId();
        } else {
            workerId = getCurrentUerId();
        }
        DelivertModle.getInstance().getFeeOperateTypeList(pageIndex,operateType,status,workerId,getTextString(etKeyWord))
                .subscribe(new ToastObserver<String>() {

                    // Set only when the server reports success, so onFinish can tell a failed or
                    // rejected page load apart from a good one.
                    private boolean loaded;

                    @Override
                    public void onFinish() {
                        // Rolls back a failed load-more. For example, mPageIndex went from 2 to 3
                        // and page 3 failed, so it returns to 2. If a refresh has reset mPageIndex
                        // to 1 in the meantime, the values differ and nothing is undone.
                        if(pageIndex!=1 && !loaded && mPageIndex==pageIndex){
                            mPageIndex--;
                        }
                        // Closes the refresh indicator for page 1 and the load-more indicator for
                        // every later page.
                        if(pageIndex==1){
                            srlContent.finishRefresh();
                        }else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberOrderDeliveryFeeListResult result = JSON.parseObject(returnText, MemberOrderDeliveryFeeListResult.class);
                            if(result.isSuccess()){
                                loaded = true;
                                // Page 1 replaces the adapter data, and later pages are appended.
                                // On the last page, the matching no-more-data finish stops further
                                // load-more.
                                if(pageIndex==1){
                                    if(result.isLastPage()){
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    deliveryCostFloorCheckAdapter.setNewInstance(result.getData());
                                }else {
                                    if(result.isLastPage()){
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    deliveryCostFloorCheckAdapter.addData(result.getData());
                                }
                            }else {
                                if(result.isNoLogin()){
                                    noLoginCheck();
                                }else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A response that fails to parse is reported as a network failure
                            // here.
                            showNetworkFail();
                        }
                    }
                });
    }
    /**
     * Asks for a corrected floor, prefilled with the item's current floor. It then sends either an
     * approval or a discard for the item's member order number with that floor.
     */
    private void check(boolean agree,MemberOrderDeliveryFeeItem item) {
        CommonInputDialog.newInstance().setTitle("操作提示")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMessage(agree ? "确认审核通过吗？" : "确认审核不通过吗？")
                .setInputMessage(item.getFloor()).setHintMessage("请输入更正楼层")
                .setPositive((input,inputDialog)->{
                            Observable<String> observable;
                            // both requests parse the floor as an integer
                            if(TextUtils.isEmpty(input) || !TextUtils.isDigitsOnly(input)){
                                showShort("请输入纯数字");
                                return;
                            }
                            int floor;
                            // isDigitsOnly still lets through strings too long for an int, for
                            // example 99999999999; parseInt rejects those, and the catch reports
                            // them like any other bad input.
                            try {
                                floor = Integer.parseInt(input);
                            } catch (NumberFormatException e) {
                                showShort("请输入纯数字");
                                return;
                            }
                            // agree selects the approval request and otherwise the discard
                            // request; either one is only built here and is subscribed in
                            // onCheckResult.
                            if(agree){
                                observable = DelivertModle.getInstance().checkDeliveryFloor(item.getMemberOrderNum(), floor);
                            }else {
                                observable = DelivertModle.getInstance().discardDeliveryFloor(item.getMemberOrderNum(), floor);
                            }
                            onCheckResult(agree,observable);
                        }
                ).show(getParentFragmentManager(), "CommonInputDialog");
    }

    /**
     * Subscribes to the approve or discard request; the agree flag only chooses the success
     * message.
     */
    private void onCheckResult(boolean agree, Observable<String> request) {
        request.subscribe(new ToastObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                    if (result.isSuccess()) {
                        showShort(agree ? "修改楼层成功":"废弃成功");
                        //发送楼层更新提示
                        EventBus.getDefault().post(new DeliveryFloorChangeEvent());
                        // The event reaches every subscribed instance, including those showing
                        // other types, so they reload too; this call also refreshes the current
                        // list directly.
                        srlContent.autoRefresh();
                    } else {
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_delivery_cost_floor_check;
    }

    @Override
    protected String getTitle() {
        return "我的配送费";
    }

}
