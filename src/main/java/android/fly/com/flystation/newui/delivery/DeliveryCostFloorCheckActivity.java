/*
 * Lists delivery-fee records whose floor is under check, page by page, and lets a station user
 * approve or reject the floor of each record. An int type from the starting Intent sets
 * operateType and status, and loadData sends these with the page, a worker id and the search
 * keyword. Refresh, search, picking a worker and floor-change events all go through
 * srlContent.autoRefresh, which resets to page 1. The worker list is loaded once into
 * mStationWorkers for the picker, with an id-0 entry put first. Approving or rejecting opens a
 * number input, sends the corrected floor, then posts DeliveryFloorChangeEvent and reloads.
 */
package android.fly.com.flystation.newui.delivery;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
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
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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

public class DeliveryCostFloorCheckActivity extends BaseActivity {

    /**
     * Index of the last page shown; onRefresh resets it to 1 and only loadData's success path
     * moves it forward.
     */
    private int mPageIndex = 1;
    private static final String ARG_TYPE = "_ARG_TYPE_"; // 1待审核 2已审核 3已驳回 4全部
    private static final String ARG_HIDE_TITLE = "_ARG_HIDE_TITLE";
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    /**
     * Tab type read from ARG_TYPE, 0 when the extra is missing; initData maps it to operateType
     * and status.
     */
    private int mType;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private LinearLayout llOrderType;
    private TextView tvOrderType;
    private ImageView ivOrderType;
    private DeliveryCostFloorCheckAdapter deliveryCostFloorCheckAdapter;
    /**
     * Filled by loadStationWorkerList with an id-0 entry at index 0; it stays null until that
     * request succeeds and is handed to the picker as is.
     */
    private List<StationUserListItem> mStationWorkers;
    private FrameLayout includeNav;
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Worker picked in the dialog; null and the id-0 entry both make loadData send worker id 0.
     */
    private StationUserListItem mCurrentStationWorker;

    /**
     * Filter values sent to getFeeOperateTypeList; -1 is sent unchanged when the tab type sets no
     * value for that filter.
     */
    private int operateType = -1;
    private int status = -1;
    /**
     * Read from ARG_HIDE_TITLE with a default of true; showNavBar returns its negation.
     */
    private boolean hideTitle = true;

    /**
     * Starts the screen from a fragment's host activity with the nav bar hidden.
     */
    public static void start(Fragment context, int type) {
        start(context, true, type);
    }
    public static void start(Fragment context, boolean hideTitle, int type) {
        Intent starter = new Intent(context.getActivity(), DeliveryCostFloorCheckActivity.class);
        starter.putExtra(ARG_TYPE, type);
        starter.putExtra(ARG_HIDE_TITLE, hideTitle);
        context.startActivity(starter);
    }

    /**
     * Reloads from page 1 when a DeliveryFloorChangeEvent is delivered on the main thread,
     * including the one onCheckResult posts after a successful check. The null check covers an
     * event that arrives before initViews has looked up srlContent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliveryFloorChange(DeliveryFloorChangeEvent deliveryFloorChangeEvent) {
        if (null != srlContent) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected void initViews() {
        srlContent=findViewById(R.id.srlContent);
        rvContent=findViewById(R.id.rvContent);
        etKeyWord=findViewById(R.id.etKeyWord);
        ivSearch=findViewById(R.id.ivSearch);
        llOrderType=findViewById(R.id.llOrderType);
        tvOrderType=findViewById(R.id.tvOrderType);
        ivOrderType=findViewById(R.id.ivOrderType);
        // Only station users can pick a worker, so the picker row is hidden for other users;
        // loadData always filters their list by their own user id.
        llOrderType.setVisibility(isStationUser() ? View.VISIBLE : View.GONE);
        llOrderType.setOnClickListener(view -> {
            showStationWorkerSelectDialog();
        });
        ivSearch.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            srlContent.autoRefresh();
        });


        // Non-station users see the records without the approve and reject controls. Clicks on
        // tvAgree, tvDisagree and tvLog are routed by view id to check or showLog.
        deliveryCostFloorCheckAdapter = new DeliveryCostFloorCheckAdapter();
        deliveryCostFloorCheckAdapter.setEmptyView(getEmptyView());
        if (!isStationUser()) {
            deliveryCostFloorCheckAdapter.setHideOperate(true);
        }
        deliveryCostFloorCheckAdapter.addChildClickViewIds(R.id.tvAgree, R.id.tvDisagree, R.id.tvLog);
        deliveryCostFloorCheckAdapter.setOnItemChildClickListener((adapter, itemView, position) -> {
            // Closes the soft keyboard left open by the search box before a dialog opens.
            KeyboardUtils.hideSoftInput(itemView);
            MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem = deliveryCostFloorCheckAdapter.getItem(position);
            switch (itemView.getId()) {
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
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(deliveryCostFloorCheckAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadData(mPageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always starts again from page 1, so a search, a worker change or a
                // floor change rebuilds the list instead of adding to it.
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        // First load; onRefresh resets the page and calls loadData(1).
        srlContent.autoRefresh();


        // The worker list is fetched for every user, though only station users can reach the
        // picker.
        loadStationWorkerList();
    }

    @Override
    protected void setNavTitle(String title) {
        super.setNavTitle(title);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_delivery_cost_floor_check;
    }

    @Override
    protected boolean showNavBar() {
        return !hideTitle;
    }

    @Override
    protected String getNavTitle() {
        return "我的配送费";
    }

    @Override
    protected void initData() {
        // With no Intent, mType stays 0 and hideTitle stays true, so the switch below takes the
        // default branch.
        if (null != getIntent()) {
            mType = getIntent().getIntExtra(ARG_TYPE, 0);
            hideTitle = getIntent().getBooleanExtra(ARG_HIDE_TITLE, true);
        }

        // 根据类型设置操作类型和状态筛选条件
        switch (mType) {
            // Worked mapping: type 1 sends operateType 2 and type 2 sends operateType 3. Type 3
            // sends status 3. Type 4 or any other value sends -1 for both. No type sets both
            // filters.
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

    /**
     * Shows the record's log text in a single-button dialog.
     */
    private void showLog(MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem) {
        CommonDialog.newInstance()
                .setTitle("处理过程")
                .setMessage(memberOrderDeliveryFeeItem.getLog())
                .setAlone(true)
                .show(getSupportFragmentManager(), CommonDialog.class.getSimpleName());
    }

    /**
     * Single-select picker over mStationWorkers. On confirm, the loop stores the last value it
     * visits as mCurrentStationWorker and shows its name. The list is reloaded even when nothing
     * was selected, and then the previous pick is kept.
     */
    private void showStationWorkerSelectDialog() {
        StationScoreWorkerSelectDialog.newInstance()
                .setAutoDismiss(true)
                .setSingleSelect()
                .setList(mStationWorkers)
                .setOnSelectListener((fragment, selectedItems) -> {
                    for (StationUserListItem selectedItem : selectedItems.values()) {
                        mCurrentStationWorker = selectedItem;
                        tvOrderType.setText(selectedItem.getName());
                    }
                    srlContent.autoRefresh();
                })
                .setTitle("请选择配送员")
                .show(getSupportFragmentManager(), "SingleSelectDialog");
    }

    /**
     * Fetches the worker list with argument 1. On success it puts an entry named 全部 with id 0
     * first, so the picker can clear the worker filter. A failed or unparsable response leaves
     * mStationWorkers as it was.
     */
    private void loadStationWorkerList() {
        StationModel.getInstance()
                .getUserList(1)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            StationUserListResult stationUserListResult = JSON.parseObject(returnText, StationUserListResult.class);
                            if (stationUserListResult.isSuccess()) {
                                mStationWorkers = stationUserListResult.getData();
                                StationUserListItem all = new StationUserListItem();
                                all.setName("全部");
                                all.setId(0);
                                // Inserts into the list taken from the parsed result, so the
                                // picker shows the id-0 entry first.
                                mStationWorkers.add(0, all);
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
     * Requests one page with the current filters and keyword. The result replaces the adapter data
     * for page 1 and is appended for any other page, and onFinish closes the refresh or load-more
     * indicator that started the request.
     */
    private void loadData(int page) {
        int workerId;
        // Worked example: a station user with no pick, or with the id-0 entry picked, sends 0.
        // Picking a worker with id 15 sends 15. Every other user sends their own id.
        if (isStationUser()) {
            workerId = mCurrentStationWorker==null ? 0 : mCurrentStationWorker.getId();
        } else {
            workerId = getCurrentUerId();
        }
        DelivertModle.getInstance()
                .getFeeOperateTypeList(page, operateType, status, workerId, getTextString(etKeyWord))
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        // The page argument, not mPageIndex, chooses which indicator to stop, so
                        // each reply closes the indicator of its own request.
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(@NonNull String returnText) {
                        try {
                            MemberOrderDeliveryFeeListResult resultData = JSON.parseObject(returnText, MemberOrderDeliveryFeeListResult.class);
                            if (resultData.isSuccess()) {
                                if (page == 1) {
                                    if (resultData.isLastPage()) {
                                        // Sets no-more-data before swapping in the new list, so
                                        // load-more stays off when the first page is already the
                                        // last.
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    deliveryCostFloorCheckAdapter.setNewInstance(resultData.getData());
                                } else {
                                    if (resultData.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    deliveryCostFloorCheckAdapter.addData(resultData.getData());
                                    mPageIndex = page;
                                }
                            } else {
                                if (resultData.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(resultData.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure here is reported as a network failure, while the
                            // other handlers in this class call showParseFail.
                            showNetworkFail();
                        }
                    }
                });
    }


    /**
     * Opens a numeric input dialog filled in with the record's floor. The typed value becomes the
     * corrected floor, sent with the record's member order number to checkDeliveryFloor on
     * approval or to discardDeliveryFloor on rejection.
     */
    private void check(boolean isAgree, MemberOrderDeliveryFeeItem memberOrderDeliveryFeeItem) {
        CommonInputDialog.newInstance()
                .setTitle("操作提示")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMessage(isAgree ? "确认审核通过吗？" : "确认审核不通过吗？")
                .setInputMessage(memberOrderDeliveryFeeItem.getFloor())
                .setHintMessage("请输入更正楼层")
                .setPositive((text, dialog) -> {

                    Observable<String> observable;
                    int floor;
                    try {
                        // Both paths need text that parseInt accepts. Non-numeric text, or a
                        // number too large for an int such as 99999999999, shows the digits-only
                        // message and nothing is sent.
                        floor = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        showShort("请输入纯数字");
                        return;
                    }
                    // Approval is stricter than rejection. parseInt accepts a sign, so "-3" parses
                    // to -3, but isDigitsOnly fails on the minus. Approval therefore refuses it,
                    // while rejection sends -3.
                    if (isAgree) {
                        // isDigitsOnly returns true for an empty string; empty input is already
                        // turned away by the parse above.
                        if (TextUtils.isDigitsOnly(text)) {
                            observable = DelivertModle.getInstance().checkDeliveryFloor(memberOrderDeliveryFeeItem.getMemberOrderNum(), floor);
                        } else {
                            showShort("请输入纯数字");
                            return;
                        }
                    } else {
                        observable = DelivertModle.getInstance().discardDeliveryFloor(memberOrderDeliveryFeeItem.getMemberOrderNum(), floor);
                    }

                    // Reached only once a request has been built; each early return above leaves
                    // the callback without sending anything.
                    onCheckResult(isAgree, observable);
                })
                .show(getSupportFragmentManager(), CommonInputDialog.class.getSimpleName());

    }

    /**
     * Subscribes to the approve or reject request. On success it shows a toast, posts
     * DeliveryFloorChangeEvent to every subscriber and reloads this list from page 1. A server
     * error shows the message the server returned.
     */
    private void onCheckResult(boolean isAgree, Observable<String> observable) {
        observable.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull String returnText) {
                try {
                    BaseResult baseResult = JSON.parseObject(returnText, BaseResult.class);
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
