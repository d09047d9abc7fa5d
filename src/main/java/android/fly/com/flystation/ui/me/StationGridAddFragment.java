/*
 * Lets the user create or edit a station grid with a name, open mode, main and backup worker, and
 * remark. A sticky StationGridDetailsEvent that arrives before the views are built supplies an
 * existing grid and puts the screen in edit mode, which sets the title, pre-fills the fields and
 * makes submit update rather than add. Selections live in mIsGridOpen, mMainUserId and
 * mBackupUserId, where -1 means not chosen, and the worker list loaded in initViews feeds both
 * worker pickers. Confirm validates the fields and asks for confirmation, and changeResult posts
 * StationGridChangeEvent and closes the screen on success.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationGrid;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationWorkerListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.me.dialog.StationGridSelectWorkerDialog;
import android.fly.com.flystation.newui.me.event.StationGridChangeEvent;
import android.fly.com.flystation.newui.me.event.StationGridDetailsEvent;
import android.os.Bundle;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StationGridAddFragment extends BaseFragment {

    private EditText etName;
    private LinearLayout llOpenMode;
    private TextView tvOpenMode;
    private LinearLayout llMainUser;
    private TextView tvMainUser;
    private LinearLayout llBackupUser;
    private TextView tvBackupUser;
    private EditText etMark;
    private Button btnConfirm;
    /**
     * Value sent to the server: 1 for fully open, 0 for open to chosen people, and -1 until set.
     * In edit mode it starts from the grid.
     */
    private int mIsGridOpen = -1;//是否全部开放
    private List<StationWorkerListItem> mStationWorkerListItems;
    /**
     * Index into OPEN_MODE that only preselects the bottom list. Only that list sets it, so in
     * edit mode the list opens with nothing preselected.
     */
    private int mIsGridOpenPosition = -1;//开放模式
    private int mMainUserId = -1;//主负责人id
    /**
     * The backup worker is optional, and -1 passes validation and is sent as it is.
     */
    private int mBackupUserId = -1;//副负责人id
    /**
     * Non-null only in edit mode. It also decides between add and update in submit.
     */
    private StationGrid stationGrid;
    private final String[] OPEN_MODE = {"全部开放", "指定人员开放"};

    public static StationGridAddFragment newInstance() {
        Bundle args = new Bundle();
        StationGridAddFragment fragment = new StationGridAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sticky delivery lets an event posted before this fragment registers still reach it. Removing
     * the event afterwards stops a later instance from picking up the same grid and opening in
     * edit mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void initData(StationGridDetailsEvent event) {
        stationGrid = event.getStationGrid();
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void displayDetails(StationGrid stationGrid) {
        etName.setText(stationGrid.getName());
        etMark.setText(stationGrid.getMark());
        tvMainUser.setText(stationGrid.getMainUserName());
        tvBackupUser.setText(stationGrid.getBackupUserName());
        // Only 1 counts as fully open. Any other value, including 0, shows the restricted label,
        // which matches the mapping used by the open-mode picker.
        if (stationGrid.getIsOpenGird() == 1) {
            tvOpenMode.setText("全部开放");
        } else {
            tvOpenMode.setText("指定人员开放");
        }
    }


    @Override
    protected String getTitle() {
        // Reads stationGrid when the title is requested, so an edit whose event has not yet
        // arrived shows the new-grid title.
        return stationGrid == null ? "新增网格" : "修改网格";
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
    protected void initViews(View rootView) {
        etName = (EditText) findViewById(R.id.etName);
        llOpenMode = (LinearLayout) findViewById(R.id.llOpenMode);
        tvOpenMode = (TextView) findViewById(R.id.tvOpenMode);
        llMainUser = (LinearLayout) findViewById(R.id.llMainUser);
        tvMainUser = (TextView) findViewById(R.id.tvMainUser);
        llBackupUser = (LinearLayout) findViewById(R.id.llBackupUser);
        tvBackupUser = (TextView) findViewById(R.id.tvBackupUser);
        etMark = (EditText) findViewById(R.id.etMark);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);


        // Edit mode is decided once here. A grid that arrives after this point fills neither the
        // fields nor the selection state.
        if (stationGrid != null) {
            mMainUserId = stationGrid.getMainUserID();
            mBackupUserId = stationGrid.getBackupUserID();
            mIsGridOpen = stationGrid.getIsOpenGird();
            displayDetails(stationGrid);
        }

        btnConfirm.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submit();
        });

        llOpenMode.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            new XPopup.Builder(getContext())
                    .isViewMode(true)
                    .isDestroyOnDismiss(true)
                    .asBottomList("开放模式", OPEN_MODE, null, mIsGridOpenPosition,
                            (position, text) -> {
                                // Position 0 (全部开放) maps to 1 and position 1 maps to 0, the
                                // reverse of the index order.
                                mIsGridOpenPosition = position;
                                if (position == 0) {
                                    mIsGridOpen = 1;
                                } else {
                                    mIsGridOpen = 0;
                                }
                                tvOpenMode.setText(text);
                            })
                    .show();
        });


        llMainUser.setOnClickListener(view -> showMainStationWorkerDialog());
        llBackupUser.setOnClickListener(view -> showBackupStationWorkerDialog());

        // Loads the workers now so both pickers have data. Until the reply arrives, the pickers
        // only show the no-workers message.
        loadWorkerList();
    }

    /**
     * Checks run in order and stop at the first failure: name, open mode, main worker, then main
     * and backup being different. For example, main 7 with backup 7 is rejected, while main 7 with
     * backup -1 passes.
     */
    private void submit() {
        // Name and remark are read once here and captured by the confirm callback. The ids are
        // read from the fields only when the positive button fires.
        String name = getTextString(etName);
        String mark = getTextString(etMark);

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
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("点击确定提交数据")
                .setPositive(dialog -> {
                    showLoading();
                    // Edit mode sends the existing grid id so the server updates instead of
                    // adding. Both paths report to changeResult.
                    if (stationGrid == null) {
                        StationModel.getInstance()
                                .addStationGrid(name, mMainUserId, mBackupUserId, mIsGridOpen, mark, this::changeResult);
                    } else {
                        StationModel.getInstance()
                                .updateStationGrid(stationGrid.getId(), name, mMainUserId, mBackupUserId, mIsGridOpen, mark, this::changeResult);
                    }

                })
                .show(getParentFragmentManager(), "showAddDialog");
    }

    private void changeResult(String data) {
        // Hides the spinner first so it is cleared on every exit path below.
        hideLoading();
        if (StringUtils.isEmpty(data)) {
            showNetworkFail();
            return;
        }
        // A JSONException is handled here the same way as in loadWorkerList.
        BaseResult baseResult;
        try {
            baseResult = JSON.parseObject(data, BaseResult.class);
        } catch (JSONException e) {
            e.printStackTrace();
            showShort("结果解析错误");
            return;
        }
        // On success the change event is posted for any grid-change subscriber before this screen
        // closes.
        if (baseResult.isSuccess()) {
            showShort(baseResult.getMessage());
            EventBus.getDefault().post(new StationGridChangeEvent());
            closeFragment();
        } else {
            // An expired login goes to noLoginCheck instead of being shown as a message.
            if (baseResult.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(baseResult.getMessage());
            }
        }
    }

    private void showBackupStationWorkerDialog() {
        if (CollectionUtils.isEmpty(mStationWorkerListItems)) {
            showShort("没有送水员");
            return;
        }
        // Passes the current backup id, possibly -1, as a one-item list so the dialog can mark the
        // present choice.
        List<Integer> temp = new ArrayList<>();
        temp.add(mBackupUserId);
        StationGridSelectWorkerDialog.newInstance()
                .setSelectWorkerIds(temp)
                .setSingleSelect(true)
                .setStationWorker(mStationWorkerListItems)
                .setOnStationWorkerSelectListener((fragment, map) -> {
                    // An empty selection keeps the dialog open with a prompt. Only a non-empty one
                    // updates the label and id and dismisses the dialog.
                    if (MapUtils.isEmpty(map)) {
                        showShort("请选择送水员");
                    } else {
                        // Single-select should give one entry. If more came, the last one iterated
                        // would win.
                        for (StationWorkerListItem item : map.values()) {
                            tvBackupUser.setText(item.getName());
                            mBackupUserId = item.getId();
                        }
                        fragment.dismiss();
                    }
                })
                .show(getParentFragmentManager(), "showStationWorkerDialog");
    }

    private void showMainStationWorkerDialog() {
        if (CollectionUtils.isEmpty(mStationWorkerListItems)) {
            showShort("没有送水员");
            return;
        }
        // Works like the backup picker but writes the main worker. Picking the same person as the
        // backup is allowed here and is caught only at submit.
        List<Integer> temp = new ArrayList<>();
        temp.add(mMainUserId);
        StationGridSelectWorkerDialog.newInstance()
                .setSelectWorkerIds(temp)
                .setSingleSelect(true)
                .setStationWorker(mStationWorkerListItems)
                .setOnStationWorkerSelectListener((fragment, map) -> {
                    if (MapUtils.isEmpty(map)) {
                        showShort("请选择送水员");
                    } else {
                        for (StationWorkerListItem item : map.values()) {
                            tvMainUser.setText(item.getName());
                            mMainUserId = item.getId();
                        }
                        fragment.dismiss();
                    }
                })
                .show(getParentFragmentManager(), "showStationWorkerDialog");
    }

    private void loadWorkerList() {
        // The reply is parsed on arrival with no loading spinner. An empty, failed or unparsable
        // reply leaves mStationWorkerListItems as it was, initially null, so the pickers keep
        // reporting no workers.
        StationModel.getInstance().getStationWorkerList(1, 999, s -> {
            if (StringUtils.isEmpty(s)) {
                showShort("网络错误");
                return;
            }
            try {
                StationWorkerListResult result = JSON.parseObject(s, StationWorkerListResult.class);
                if (result.isSuccess()) {
                    mStationWorkerListItems = result.getData();
                } else {
                    showShort(result.getResult());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showShort("结果解析错误");
            }
        });
    }
}
