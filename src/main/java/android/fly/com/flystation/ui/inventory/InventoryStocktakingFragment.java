/*
 * Lists the station's stock items for counting and sends the counts either one item at a time or
 * as a batch. loadData fetches the whole list on each refresh. In single mode, tapping a row opens
 * InventoryStockDialog, writes the entered quantity onto the item, builds a form with createForm
 * and sends it after a confirm dialog. In batch mode, toggled by tvBatch, the dialog only updates
 * the row; rows are ticked through the check icon, and submit sends one form per selected row and
 * then lists any failures. A row whose stock detail has any entry with status 0 can be neither
 * ticked nor opened.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.InventoryStocktakingHistory;
import android.fly.com.flystation.data.StationStockInventoryFailItem;
import android.fly.com.flystation.data.StationStockInventoryItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationStockInventoryListResult;
import android.fly.com.flystation.data.result.StationStockInventoryResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryStocktakingAdapter;
import android.fly.com.flystation.newui.inventory.data.InventoryStocktakingForm;
import android.fly.com.flystation.newui.inventory.dialog.InventoryStockDialog;
import android.fly.com.flystation.newui.inventory.dialog.InventoryStockFailDialog;
import android.fly.com.flystation.newui.inventory.dialog.InventoryStockListDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class InventoryStocktakingFragment extends BaseFragment {
    private TextView tvBatch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private Button btnSubmit;
    private ImageView ivMore;

    private InventoryStocktakingAdapter inventoryStocktakingAdapter;

    /**
     * Read in several places: displayBatch, the dialog's setBatch, and onConfirm. onConfirm reads
     * the value at the moment of confirming, not the value when the dialog was opened.
     */
    private boolean isBatch = false;

    public static InventoryStocktakingFragment newInstance() {
        Bundle args = new Bundle();
        InventoryStocktakingFragment fragment = new InventoryStocktakingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_stocktaking;
    }

    @Override
    protected String getTitle() {
        return "库存盘点";
    }

    @Override
    protected void initViews(View rootView) {
        tvBatch = (TextView) findViewById(R.id.tvBatch);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        ivMore = (ImageView) findViewById(R.id.ivMore);

        // Each tap flips the mode, then updates the adapter, the label, refresh and the submit
        // button together.
        tvBatch.setOnClickListener(view -> {
            isBatch = !isBatch;
            displayBatch(isBatch);
        });
        ivMore.setOnClickListener(view -> startFragment(InventoryStocktakingHistoryFragment.newInstance()));
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        inventoryStocktakingAdapter = new InventoryStocktakingAdapter();
        // Registers the check icon and the type label so the child click listener below receives
        // their taps.
        inventoryStocktakingAdapter.addChildClickViewIds(R.id.ivCheck, R.id.tvType);
        inventoryStocktakingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationStockInventoryItem item = inventoryStocktakingAdapter.getItem(position);
            switch (view.getId()) {
                // Scans the item's stock detail and stops at the first entry with status 0. For
                // example, statuses [1, 0] block the tick and show a toast, while [1, 2] toggle
                // the row's selection.
                case R.id.ivCheck: {
                    boolean isAudit = false;
                    List<InventoryStocktakingHistory> history = item.getStockDetail();
                    for (InventoryStocktakingHistory inventoryStocktakingHistory : history) {
                        int status = inventoryStocktakingHistory.getStatus();
                        if (status == 0) {
                            isAudit = true;
                            break;
                        }
                    }
                    if (!isAudit) {
                        inventoryStocktakingAdapter.toggleSelect(position);
                    } else {
                        showShort("当天有未审核盘点，不能重复盘点");
                    }
                }
                break;
                // Opens the list of the item's stock entries. showStockListDialog does this only
                // for station users.
                case R.id.tvType: {
                    showStockListDialog(item.getStockDetail());
                }
                break;
            }
        });
        // Row taps use the same status-0 check as the check icon before opening the quantity
        // dialog.
        inventoryStocktakingAdapter.setOnItemClickListener((adapter, view, position) -> {
            StationStockInventoryItem item = (StationStockInventoryItem) adapter.getItem(position);
            boolean isAudit = false;
            List<InventoryStocktakingHistory> history = item.getStockDetail();
            for (InventoryStocktakingHistory inventoryStocktakingHistory : history) {
                int status = inventoryStocktakingHistory.getStatus();
                if (status == 0) {
                    isAudit = true;
                    break;
                }
            }
            if (!isAudit) {
                showStockDialog(item);
            } else {
                showShort("当天有未审核盘点，不能重复盘点");
                return;
            }
        });
        rvContent.setAdapter(inventoryStocktakingAdapter);
        // Each refresh fetches the full stock list. Load-more is turned off because there is no
        // paging.
        srlContent.setOnRefreshListener(refreshLayout -> {
            loadData();
        });
        srlContent.setEnableLoadMore(false);
        btnSubmit.setOnClickListener(view -> submit());
        srlContent.autoRefresh();
    }

    /**
     * For users who are not station users this does nothing.
     */
    private void showStockListDialog(List<InventoryStocktakingHistory> data) {
        if (isStationUser()) {
            InventoryStockListDialog dialog = InventoryStockListDialog.newInstance()
                    .setData(data);
            dialog.show(getParentFragmentManager(), "InventoryStockListDialog");
        }
    }

    /**
     * While batch mode is on, pull-to-refresh is turned off and the submit button is visible.
     * Leaving batch mode reverses both and changes the label back.
     */
    private void displayBatch(boolean isBatch) {
        inventoryStocktakingAdapter.setBatch(isBatch);
        tvBatch.setText(isBatch ? "取消" : "批量盘点");
        srlContent.setEnableRefresh(!isBatch);
        if (isBatch) {
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog opens with the item's goods name and its current stockQuantity.
     */
    private void showStockDialog(StationStockInventoryItem item) {
        InventoryStockDialog dialog = InventoryStockDialog.newInstance(item.getGoodsName(), item.getStockQuantity())
                .setBatch(isBatch)
                .setOnInventoryStockDialogListener(new InventoryStockDialog.OnInventoryStockDialogListener() {
                    @Override
                    public void onConfirm(int stockQuantity) {
                        if (isBatch) {
                            // In batch mode the new count stays on the item and only its row is
                            // redrawn. Nothing is sent until submit.
                            item.setStockQuantity(stockQuantity);
                            inventoryStocktakingAdapter.notifyItemChanged(inventoryStocktakingAdapter.getItemPosition(item));
                        } else {
                            // 点击确认后弹框提示点击确认后，请求接口发送盘点
                            item.setStockQuantity(stockQuantity);
                            // The form is built after setStockQuantity, so it carries the count
                            // just entered.
                            InventoryStocktakingForm form = createForm(item);
                            showConfirmStockDialog(form);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show(getParentFragmentManager(), "InventoryStockDialog");
    }

    /**
     * Copies the item's ids and name, both quantity and stockQuantity. stockQuantity holds the
     * last value entered in the dialog, if one was entered.
     */
    private InventoryStocktakingForm createForm(StationStockInventoryItem item) {
        InventoryStocktakingForm inventoryStocktakingForm = new InventoryStocktakingForm();
        inventoryStocktakingForm.setGoodsId(item.getGoodsId());
        inventoryStocktakingForm.setGoodsName(item.getGoodsName());
        inventoryStocktakingForm.setStationID(item.getStationID());
        inventoryStocktakingForm.setQuantity(item.getQuantity());
        inventoryStocktakingForm.setStockQuantity(item.getStockQuantity());
        return inventoryStocktakingForm;
    }

    /**
     * The request is sent only when the user presses the positive button. Loading stays visible
     * until the callback. The not-logged-in check comes before the success check, and a success
     * refreshes the whole list.
     */
    private void showConfirmStockDialog(InventoryStocktakingForm item) {
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("点击确认提交盘点")
                .setPositive(dialog -> {
                    showLoading();
                    InventoryModel.getInstance().addInventoryStock(item, json -> {
                        hideLoading();
                        if (StringUtils.isEmpty(json)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            BaseResult result = JSON.parseObject(json, BaseResult.class);
                            if (result.isNoLogin()) {
                                noLoginCheck();
                            } else if (result.isSuccess()) {
                                showShort("盘点成功");
                                srlContent.autoRefresh();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "submit");
    }

    /**
     * Turns the adapter's selected items into one form each and, after confirmation, sends them
     * all in a single request. An empty selection only shows a toast and sends nothing.
     */
    private void submit() {
        Map<Integer, StationStockInventoryItem> selectData = inventoryStocktakingAdapter.getSelectData();
        if (MapUtils.isEmpty(selectData)) {
            showShort("请选择盘点产品");
            return;
        }
        List<StationStockInventoryItem> data = new ArrayList<>(selectData.values());
        List<InventoryStocktakingForm> form = new ArrayList<>();
        for (StationStockInventoryItem item : data) {
            InventoryStocktakingForm inventoryStocktakingForm = createForm(item);
            form.add(inventoryStocktakingForm);
        }
        // Logs the exact payload sent to the server.
        Timber.i("submit:" + JSON.toJSONString(form));
        CommonDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("点击确认提交盘点")
                .setPositive(dialog -> {
                    showLoading();
                    InventoryModel.getInstance().addInventoryStock(form, json -> {
                        hideLoading();
                        if (StringUtils.isEmpty(json)) {
                            showNetworkFail();
                            return;
                        }
                        try {
                            StationStockInventoryResult result = JSON.parseObject(json, StationStockInventoryResult.class);
                            if (result.isNoLogin()) {
                                noLoginCheck();
                            } else if (result.isSuccess()) {
                                showShort("盘点成功");
                                loadData();
                                // On success the list reloads and the returned failure entries are
                                // shown. On any other result only the failure entries are shown.
                                showConfirmFailDialog(result.getData());
                            } else {
                                showConfirmFailDialog(result.getData());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "submit");
    }

    /**
     * With a null or empty list no dialog appears, so a result with no failure entries shows
     * nothing here.
     */
    private void showConfirmFailDialog(List<StationStockInventoryFailItem> data) {
        if (CollectionUtils.isNotEmpty(data)) {
            InventoryStockFailDialog dialog = InventoryStockFailDialog.newInstance()
                    .setData(data);
            dialog.show(getParentFragmentManager(), "InventoryStockFailDialog");
        }
    }

    /**
     * Loading is hidden and the refresh is finished before the response is checked, so both stop
     * on every outcome. When the returned list is empty, the empty view is set before the list is
     * replaced.
     */
    private void loadData() {
        showLoading();
        InventoryModel.getInstance().getStationStock(json -> {
            hideLoading();
            srlContent.finishRefresh();
            if (StringUtils.isEmpty(json)) {
                showNetworkFail();
                return;
            }
            try {
                StationStockInventoryListResult result = JSON.parseObject(json, StationStockInventoryListResult.class);
                if (result.isNoLogin()) {
                    noLoginCheck();
                } else if (result.isSuccess()) {
                    if (CollectionUtils.isEmpty(result.getData())) {
                        inventoryStocktakingAdapter.setEmptyView(getEmptyView());
                    }
                    srlContent.finishRefresh();
                    inventoryStocktakingAdapter.setNewInstance(result.getData());
                } else {
                    // A server-side failure shows the server's message.
                    showShort(result.getMessage());
                }
            } catch (JSONException e) {
                showParseFail();
                e.printStackTrace();
            }
        });
    }

}
