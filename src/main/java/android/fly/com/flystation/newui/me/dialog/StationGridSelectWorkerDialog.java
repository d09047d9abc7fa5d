/*
 * Shows station workers as a checkbox list and hands the chosen ones back to a caller. The caller
 * configures it through chained setters for the title, single-select mode, rows, preset ids,
 * disabled ids and listener. These setters only store fields, and initView reads those fields to
 * build the adapter, so they must be called before the dialog's view is created. Confirm passes
 * the adapter's selection map to the listener and then dismisses, while cancel only dismisses. A
 * worker-list request is also sent, and a failed result or unparsable reply is reported as a
 * toast.
 */
package android.fly.com.flystation.newui.me.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.result.StationWorkerListResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.BaseSelectAdapter;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

/**
 * 网点选择人员弹窗
 */
public class StationGridSelectWorkerDialog extends BaseDialogFragment {

    private TextView tvTitle;
    private RecyclerView rvContent;

    private Button btnConfirm;
    private Button btnCancel;

    private String title = "选择人员";
    /**
     * Rows handed to the adapter in initView; the preset and disabled ids are matched only against
     * these rows.
     */
    private List<StationWorkerListItem> mStationWorkerListItems;
    private StationGridWorkerSelectAdapter stationGridWorkerSelectAdapter;
    private boolean isSingleSelect = false;
    /**
     * Ids to check when the dialog opens; each id toggles its row, so an id listed twice, such as
     * [7, 7], ends unchecked.
     */
    private List<Integer> mSelectWorkerIds;
    /**
     * Ids whose rows are drawn greyed out and ignore clicks; an id with no matching row has no
     * effect.
     */
    private List<Integer> mDisableSelectIds;

    public static StationGridSelectWorkerDialog newInstance() {
        return new StationGridSelectWorkerDialog();
    }

    public StationGridSelectWorkerDialog setSingleSelect(boolean isSingleSelect) {
        this.isSingleSelect = isSingleSelect;
        return this;
    }

    public StationGridSelectWorkerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Called on confirm with this dialog and the adapter's selection map, just before the dialog
     * dismisses itself.
     */
    public interface OnStationWorkerSelectListener {
        void onSelected(BaseDialogFragment dialogFragment, HashMap<Integer, StationWorkerListItem> data);
    }

    private OnStationWorkerSelectListener mOnSelectListener;

    public StationGridSelectWorkerDialog setOnStationWorkerSelectListener(OnStationWorkerSelectListener onStationWorkerSelectListener) {
        this.mOnSelectListener = onStationWorkerSelectListener;
        return this;
    }

    public StationGridSelectWorkerDialog setDisableWorkerId(List<Integer> disableSelectIds) {
        this.mDisableSelectIds = disableSelectIds;
        return this;
    }

    public StationGridSelectWorkerDialog setSelectWorkerIds(List<Integer> selectWorkerIds) {
        this.mSelectWorkerIds = selectWorkerIds;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_grid_select_worker;
    }

    @Override
    protected void initView(View view) {
        tvTitle = findViewById(R.id.tvTitle);
        rvContent = findViewById(R.id.rvContent);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        tvTitle.setText(title);

        stationGridWorkerSelectAdapter = new StationGridWorkerSelectAdapter();

        if (this.isSingleSelect) {
            stationGridWorkerSelectAdapter.setSingleSelect();
        }


        // Every row click goes through the adapter's overriding toggleSelect, so rows already
        // marked disabled do not change.
        stationGridWorkerSelectAdapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> stationGridWorkerSelectAdapter.toggleSelect(i));

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(stationGridWorkerSelectAdapter);

        btnCancel.setOnClickListener(view1 -> dismiss());
        btnConfirm.setOnClickListener(view12 -> {
            // The listener is optional; without one, confirm only closes the dialog.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(StationGridSelectWorkerDialog.this, stationGridWorkerSelectAdapter.getSelectData());
            }
            dismiss();
        });

        // Order matters here: rows must be loaded before ids can be matched, and selection runs
        // before disabling, so the disabled map is still empty when preset ids are applied and an
        // id in both lists ends up checked and greyed.
        stationGridWorkerSelectAdapter.setNewInstance(mStationWorkerListItems);
        stationGridWorkerSelectAdapter.setSelectById(mSelectWorkerIds);
        stationGridWorkerSelectAdapter.setDisableSelect(mDisableSelectIds);
        loadData();
    }

    private void loadData() {
        // The reply arrives as raw JSON text and is parsed below with fastjson.
        StationModel.getInstance().getStationWorkerList(1, 999)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationWorkerListResult stationWorkerListResult = JSON.parseObject(returnText, StationWorkerListResult.class);
                            // When the parsed result is not a success, its result text is shown as
                            // a toast.
                            if (stationWorkerListResult.isSuccess()) {
                                List<StationWorkerListItem> userVoList = stationWorkerListResult.getData();

                            } else {
                                showShort(stationWorkerListResult.getResult());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showShort("结果解析错误");
                        }
                    }
                });
    }

    /**
     * Must be called before the view is created; a later call does not refresh an adapter that
     * already exists.
     */
    public StationGridSelectWorkerDialog setStationWorker(List<StationWorkerListItem> stationWorkerListItems) {
        this.mStationWorkerListItems = stationWorkerListItems;
        return this;
    }

    /**
     * Adds a disabled set on top of the base selection adapter: disabled rows are drawn in the
     * secondary text colour and refuse toggling.
     */
    private static class StationGridWorkerSelectAdapter extends BaseSelectAdapter<StationWorkerListItem> {

        /**
         * 不可选择的人员
         */
        private final HashMap<Integer, StationWorkerListItem> mDisableData;

        public StationGridWorkerSelectAdapter() {
            super(R.layout.item_recycler_station_grid_worker_select);
            mDisableData = new HashMap<>();
        }

        @Override
        protected void convert(BaseViewHolder holder, StationWorkerListItem item) {
            // The checkbox icon follows the selection state and the name colour follows the
            // disabled map; both are recomputed on each bind, which is why the setters below call
            // notifyItemChanged.
            boolean isSelect = isSelected(item);

            int imgRes = isSelect ? R.drawable.checkbox_checked : R.drawable.checkbox;

            if (mDisableData.containsKey(item.getId())) {
                holder.setTextColorRes(R.id.tvName, R.color.txtSecondary);
            } else {
                holder.setTextColorRes(R.id.tvName, R.color.txtPrimary);
            }

            holder.setImageResource(R.id.ivSelect, imgRes)
                    .setText(R.id.tvName, item.getName());
        }

        @Override
        public void toggleSelect(int position) {
            // Returning before the base toggle means neither clicks nor setSelectById can change a
            // row once its id is in the disabled map.
            if (mDisableData.containsKey(getData().get(position).getId())) {
                return;
            }
            super.toggleSelect(position);
        }

        /**
         * Scans every row and toggles each one whose id matches, so calling it for an id that is
         * already selected unchecks that row.
         */
        public void setSelectById(int userId) {
            if (mDisableData.containsKey(userId)) {
                return;
            }
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getId() == userId) {
                    toggleSelect(i);
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * Null or empty lists are ignored; ids are applied one by one in list order.
         */
        public void setSelectById(List<Integer> userIds) {
            if (CollectionUtils.isEmpty(userIds)) {
                return;
            }

            for (Integer userId : userIds) {
                setSelectById(userId);
            }
        }

        /**
         * Only ids found among the current rows are stored, so rows must be set first; the
         * matching row is redrawn even when its id was already disabled.
         */
        public void setDisableSelect(int userId) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getId() == userId) {
                    if (!mDisableData.containsKey(userId)) {
                        mDisableData.put(userId, getData().get(i));
                    }
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * Null or empty lists are ignored; every id goes through the single-id overload.
         */
        public void setDisableSelect(List<Integer> userIds) {
            if (CollectionUtils.isEmpty(userIds)) {
                return;
            }

            for (int i = 0; i < getData().size(); i++) {
                for (Integer userId : userIds) {
                    setDisableSelect(userId);
                }
            }
        }
    }
}
