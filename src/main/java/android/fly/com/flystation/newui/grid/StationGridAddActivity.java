/*
 * Lets the user create a station grid, or edit one when a StationGridDetailsEvent was posted
 * sticky before launch, by entering a name and remark, choosing an open mode, and picking a main
 * worker and an optional backup worker from the station worker list. initData receives the grid to
 * edit. initViews copies its ids and open mode into the selection fields, fills the form, and then
 * loads the worker list that both selection dialogs need. submit validates the fields, asks for
 * confirmation and sends either an add or an update request through StationModel; changeResult
 * parses the reply, and on success it posts StationGridChangeEvent and closes the screen.
 */
package android.fly.com.flystation.newui.grid;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationWorkerListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.me.dialog.StationGridSelectWorkerDialog;
import android.fly.com.flystation.newui.me.event.StationGridChangeEvent;
import android.fly.com.flystation.newui.me.event.StationGridDetailsEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StationGridAddActivity extends BaseActivity {

    private LinearLayout llOpenMode;
    private TextView tvOpenMode;
    private LinearLayout llMainUser;
    private TextView tvMainUser;
    private EditText etName;
    private EditText etMark;
    private Button btnConfirm;
    private LinearLayout llBackupUser;
    private TextView tvBackupUser;
    /**
     * Grid being edited; null means a new grid is created, which decides both the title and
     * whether submit adds or updates.
     */
    private StationGrid stationGrid;
    //开放模式 -1：未选择 1：全部开放 0：指定人员开放
    private int mIsGridOpen = -1;
    /**
     * Index last chosen in the open-mode popup, passed back as its preselected row; -1 shows no
     * preselection. Only the popup writes it.
     */
    private int mIsGridOpenPosition = -1;
    /**
     * Selected worker ids, -1 while none is chosen; submit requires a main id but sends the backup
     * id as it is, so -1 is sent when no backup was picked.
     */
    private int mMainUserId = -1;
    private int mBackupUserId = -1;
    /**
     * Popup rows: index 0 maps to open flag 1 and index 1 to flag 0, the reverse of the flag
     * values.
     */
    private final String[] OPEN_MODE = new String[]{"全部开放", "指定人员开放"};
    /*人员列表*/
    private List<StationWorkerListItem> mStationWorkerListItems;

    public static void start(Context context) {
        Intent intent = new Intent(context, StationGridAddActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sticky delivery lets the event be posted before this activity exists. It is removed after
     * use, so a later add screen does not pick up the same grid. The edit path works only if this
     * runs before initViews reads stationGrid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(StationGridDetailsEvent event) {
        this.stationGrid = event.getStationGrid();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * An open flag of 1 shows OPEN_MODE[0]; any other value, including 0, shows OPEN_MODE[1].
     */
    private void displayDetails(StationGrid stationGrid) {
        etName.setText(stationGrid.getName());
        etMark.setText(stationGrid.getMark());
        tvMainUser.setText(stationGrid.getMainUserName());
        tvBackupUser.setText(stationGrid.getBackupUserName());
        if (1 == stationGrid.getIsOpenGird()) {
            tvOpenMode.setText(OPEN_MODE[0]);
        } else {
            tvOpenMode.setText(OPEN_MODE[1]);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_station_grid_add;
    }

    @Override
    protected void initViews() {
        etName = (EditText) findViewById(R.id.etName);
        llOpenMode = (LinearLayout) findViewById(R.id.llOpenMode);
        tvOpenMode = (TextView) findViewById(R.id.tvOpenMode);
        llMainUser = (LinearLayout) findViewById(R.id.llMainUser);
        tvMainUser = (TextView) findViewById(R.id.tvMainUser);
        llBackupUser = (LinearLayout) findViewById(R.id.llBackupUser);
        tvBackupUser = (TextView) findViewById(R.id.tvBackupUser);
        etMark = (EditText) findViewById(R.id.etMark);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        // Seeding the ids from the grid lets an unchanged edit pass submit validation; otherwise
        // mIsGridOpen and mMainUserId would stay -1.
        if (stationGrid != null) {
            mMainUserId = stationGrid.getMainUserID();
            mBackupUserId = stationGrid.getBackupUserID();
            mIsGridOpen = stationGrid.getIsOpenGird();
            displayDetails(stationGrid);
        }
        btnConfirm.setOnClickListener((view) -> {
            KeyboardUtils.hideSoftInput(view);
            submit();
        });
        llOpenMode.setOnClickListener((view) -> {
            KeyboardUtils.hideSoftInput(view);
            new XPopup.Builder(getThis())
                    .isViewMode(true)
                    .isDestroyOnDismiss(true)
                    .asBottomList("开放模式", OPEN_MODE, null, mIsGridOpenPosition, (position, key) -> {
                        // The tapped index becomes the next preselection; e.g. position 0 sets
                        // mIsGridOpen to 1 and position 1 sets it to 0.
                        mIsGridOpenPosition = position;
                        if (0 == position) {
                            //全部开放
                            mIsGridOpen = 1;
                        } else {
                            //指定人员开放
                            mIsGridOpen = 0;
                        }
                        tvOpenMode.setText(key);
                    }).show();
        });
        llMainUser.setOnClickListener((view) -> {
            showMainStationWorkerDialog();
        });
        llBackupUser.setOnClickListener((view) -> {
            showBackupStationWorkerDialog();
        });
        // The request starts after the listeners are attached, so a tap before the response
        // arrives finds an empty list and only shows a toast.
        loadWorkerList();
    }

    @Override
    protected String getNavTitle() {
        return stationGrid == null ? "新增网格" : "修改网格";
    }

    /**
     * Checks run in order and stop at the first failure: name, open mode, main worker, then main
     * and backup distinct. Example: main 5 with backup 5 is rejected, while main 5 with backup -1
     * passes. Both at -1 never reach the last check because the main check fires first.
     */
    private void submit() {
        final String name = getTextString(etName);
        final String mark = getTextString(etMark);
        if (StringUtils.isEmpty(name)) {
            showShort("请输入网格名称");
            return;
        }
        if (mIsGridOpen == -1) {
            showShort("请选择开放模式");
            return;
        }
        if (mMainUserId == -1) {
            showShort("请选择主负责人");
            return;
        }
        if (mMainUserId == mBackupUserId) {
            showShort("主负责人和辅负责人不能相同");
            return;
        }
        // Nothing is sent until the positive button is pressed; name and mark are captured now,
        // but the ids and open mode are read at the moment of the press.
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("点击确定提交数据")
                .setPositive((v) -> {
                    // The loading indicator shown here is hidden in changeResult's onFinish.
                    showLoading();
                    if (stationGrid == null) {
                        changeResult(StationModel.getInstance().addStationGrid(name, mMainUserId, mBackupUserId, mIsGridOpen, mark));
                    } else {
                        changeResult(StationModel.getInstance().updateStationGrid(stationGrid.getId(), name, mMainUserId, mBackupUserId, mIsGridOpen, mark));
                    }
                })
                .show(getSupportFragmentManager(), "showAddDialog");
    }

    /**
     * Shared by add and update: registers the subscription with addDisposable and reads the JSON
     * reply as a BaseResult.
     */
    private void changeResult(Observable<String> changeResult) {
        changeResult.subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onNext(String stringResult) {
                try {
                    BaseResult result = JSON.parseObject(stringResult, BaseResult.class);
                    if (result.isSuccess()) {
                        showShort(result.getMessage());
                        // The change event is posted before finish so its subscribers hear of the
                        // change while this screen closes.
                        EventBus.getDefault().post(new StationGridChangeEvent());
                        finish();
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
     * The current backup id is passed as the only preselected id, which is -1 when none has been
     * chosen yet.
     */
    private void showBackupStationWorkerDialog() {
        if (CollectionUtils.isEmpty(mStationWorkerListItems)) {
            showShort("没有送水员");
            return;
        }
        List<Integer> selectData = new ArrayList<>();
        selectData.add(mBackupUserId);
        StationGridSelectWorkerDialog.newInstance()
                .setSelectWorkerIds(selectData)
                .setSingleSelect(true)
                .setStationWorker(mStationWorkerListItems)
                .setOnStationWorkerSelectListener((dialog, stringStationWorkerListItemGridMap) -> {
                    if (MapUtils.isEmpty(stringStationWorkerListItemGridMap)) {
                        showShort("请选择送水员");
                        return;
                    }
                    // Each visited entry overwrites the name and id in turn, so the last one
                    // visited is kept.
                    for (StationWorkerListItem stationWorkerListItem : stringStationWorkerListItemGridMap.values()) {
                        tvBackupUser.setText(stationWorkerListItem.getName());
                        mBackupUserId = stationWorkerListItem.getId();
                    }
                    dialog.dismiss();
                })
                .show(getSupportFragmentManager(), "showStationWorkerDialog");
    }

    /**
     * Same flow as the backup dialog, but it writes the main worker's name and id.
     */
    private void showMainStationWorkerDialog() {
        if (CollectionUtils.isEmpty(mStationWorkerListItems)) {
            showShort("没有送水员");
            return;
        }
        List<Integer> selectData = new ArrayList<>();
        selectData.add(mMainUserId);
        StationGridSelectWorkerDialog.newInstance()
                .setSelectWorkerIds(selectData)
                .setSingleSelect(true)
                .setStationWorker(mStationWorkerListItems)
                .setOnStationWorkerSelectListener((dialog, stringStationWorkerListItemGridMap) -> {
                    if (MapUtils.isEmpty(stringStationWorkerListItemGridMap)) {
                        showShort("请选择送水员");
                        return;
                    }
                    for (StationWorkerListItem stationWorkerListItem : stringStationWorkerListItemGridMap.values()) {
                        tvMainUser.setText(stationWorkerListItem.getName());
                        mMainUserId = stationWorkerListItem.getId();
                    }
                    dialog.dismiss();
                })
                .show(getSupportFragmentManager(), "showStationWorkerDialog");
    }

    private void loadWorkerList() {
        // On success the response list replaces mStationWorkerListItems; on failure a toast shows
        // the result code.
        StationModel.getInstance().getStationWorkerList(1, 999).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String stringResult) {
                try {
                    StationWorkerListResult result = JSON.parseObject(stringResult, StationWorkerListResult.class);
                    if (result.isSuccess()) {
                        mStationWorkerListItems = result.getData();
                    } else {
                        showShort(result.getResult().intValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }


}
