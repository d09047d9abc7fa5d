/*
 * Lists the signed-in user's station grids of one kind, chosen by the type argument, and lets the
 * user flip two per-grid flags from buttons in each row. Pull-to-refresh, and the automatic
 * refresh when the views are set up, call loadData, which fetches the list for mType and replaces
 * the adapter contents. Tapping a row's sign view or status view builds a toggle request.
 * changeResult subscribes to that request, shows the server message and reloads the list on
 * success, so rows show server state after each change. The edit loading popup is shown before an
 * online-status request and dismissed when any toggle request finishes.
 */
package android.fly.com.flystation.newui.grid;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationGridMineResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.adapter.StationGridMineAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class StationGridMineFragment extends BaseNewFragment {
    private static final String ARG_TYPE = "type";
    /**
     * Role labels passed as the first argument of changeStationGridOnlineStatus;
     * toggleOnlineStatus uses TYPE_MAIN for mType 0 and TYPE_BACKUP for mType 1.
     */
    private final String TYPE_MAIN = "Main";
    private final String TYPE_BACKUP = "Backup";
    private final String TYPE_TEMP = "Template";

    private SmartRefreshLayout srlContent;
    private RecyclerView rvMain;


    private StationGridMineAdapter mainAdapter;

    /**
     * 0 主网格
     * 1 辅网格
     * 2 临时网格
     */
    private int mType = 0;
    /**
     * Read once in initData; handed to the adapter and sent as the user for open-status changes.
     */
    private int currentUserId;

    /**
     * The type is kept in the fragment arguments rather than a field, so Android restores it when
     * it recreates the fragment; it follows the mType numbering 0, 1, 2.
     */
    public static StationGridMineFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        StationGridMineFragment fragment = new StationGridMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Without arguments mType keeps its default 0, so the fragment lists main grids.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
        currentUserId = getCurrentUerId();
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvMain = findViewById(R.id.rvMain);

        // The adapter gets whatever currentUserId holds here, so this relies on initData having
        // run first.
        mainAdapter = new StationGridMineAdapter();
        mainAdapter.setEmptyView(getEmptyView("没有网格"));
        mainAdapter.setCurrentUserId( currentUserId );
        // Only these two child ids reach the listener below, which dispatches on the clicked
        // view's id.
        mainAdapter.addChildClickViewIds(R.id.tvSign, R.id.tvStatus);
        mainAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationGrid item = (StationGrid) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tvSign:
                    toggleOnlineStatus(item);
                    break;
                case R.id.tvStatus:
                    toggleOpenStatus(item);
                    break;
            }
        });

        rvMain.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMain.setAdapter(mainAdapter);

        // Load-more is off because the list request takes no page argument; every refresh replaces
        // the whole list.
        srlContent.setOnRefreshListener(refreshLayout -> loadData());
        srlContent.setEnableLoadMore(false);
        // autoRefresh fires the refresh listener above, which is what triggers the first loadData.
        srlContent.autoRefresh();
    }

    /**
     * Uses the status and user id of the role this fragment shows; for type 2 neither branch
     * matches and no request is sent.
     */
    private void toggleOnlineStatus(StationGrid item) {
        // 主网格签到/下线
        if (mType == 0) {
            // A status of 0 becomes 1 and any other value becomes 0, e.g. 1 → 0, 2 → 0.
            int changeToStatus = item.getMainUserStatus() == 0 ? 1 : 0;
            showEditLoading();
            changeResult(StationModel.getInstance().changeStationGridOnlineStatus(TYPE_MAIN, item.getMainUserID(), item.getId(), changeToStatus));
        } else
            // 辅网格签到下线
            if (mType == 1) {
                int changeToStatus = item.getBackupUserStatus() == 0 ? 1 : 0;
                showEditLoading();
                changeResult(StationModel.getInstance().changeStationGridOnlineStatus(TYPE_BACKUP, item.getBackupUserID(), item.getId(), changeToStatus));
            }
    }

    /**
     * Shared result handler for both toggle requests: success shows the message and reloads, an
     * expired login goes to noLoginCheck, any other failure shows the server message, and an
     * unparsable body shows the parse-failure toast.
     */
    private void changeResult(Observable<String> request) {
        request.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // hideEditLoading is null-guarded, so this also works for toggleOpenStatus, which
                // never shows the popup.
                hideEditLoading();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    BaseResult result = JSON.parseObject(returnText, BaseResult.class);
                    if (result.isSuccess()) {
                        showShort(result.getMessage());
                        // Reloading is how the row picks up its new state; the item object itself
                        // is not modified.
                        loadData();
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
        });
    }

    /**
     * Flips the grid's open flag the same way (0 → 1, anything else → 0), sending the current
     * user's id rather than a role user id from the row.
     */
    private void toggleOpenStatus(StationGrid item) {
        int changeToStatus = item.getIsOpenGird() == 0 ? 1 : 0;
        changeResult(StationModel.getInstance().changeStationGridOpenStatus(currentUserId, item.getId(), changeToStatus));
    }

    private void loadData() {
        StationModel.getInstance().getStationGridList(mType).subscribe(
                new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Stops the refresh indicator once the request finishes, so the next pull
                        // can start a new load.
                        srlContent.finishRefresh();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationGridMineResult result = JSON.parseObject(returnText, StationGridMineResult.class);
                            if (result.isSuccess()) {
                                // setNewInstance replaces the whole list; an empty result brings
                                // up the empty view set in initViews.
                                mainAdapter.setNewInstance(result.getData());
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
                }
        );
    }

    private LoadingPopupView loadingEditPopupView;

    /**
     * The popup is built once on first use and kept in loadingEditPopupView; later calls only
     * reset its style and show it again.
     */
    private void showEditLoading() {
        if (loadingEditPopupView == null) {
            loadingEditPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("正在修改...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingEditPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingEditPopupView.show();
    }

    private void hideEditLoading() {
        if (loadingEditPopupView != null) {
            loadingEditPopupView.dismiss();
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fr_station_grid_mine;
    }

    @Override
    protected String getTitle() {
        return "我的网格";
    }
}
