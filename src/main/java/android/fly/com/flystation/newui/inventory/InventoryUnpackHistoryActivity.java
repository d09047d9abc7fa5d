/*
 * Lists unpack history records page by page with pull-to-refresh and load-more, and opens a
 * confirmation dialog with a numeric input from each row's cancel control. The mPage field is
 * shared by the refresh listener, which resets it to 1, and the load-more listener, which
 * increments it; both pass it to loadData. loadData replaces the list for page 1, appends for
 * later pages, and sets the no-more-data state when the server reports the last page.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.UnpackHistoryItem;
import android.fly.com.flystation.data.result.UnpackHistoryListResult;
import android.fly.com.flystation.dialog.CommonPopupInputDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryUnpackHistoryAdapter;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class InventoryUnpackHistoryActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, InventoryUnpackHistoryActivity.class));
    }

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private InventoryUnpackHistoryAdapter inventoryUnpackHistoryAdapter;
    /**
     * Page numbers start at 1; the value here is the page most recently requested.
     */
    private int mPage = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_unpack_history;
    }

    @Override
    protected String getNavTitle() {
        return "拆包记录";
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        inventoryUnpackHistoryAdapter = new InventoryUnpackHistoryAdapter();
        inventoryUnpackHistoryAdapter.addChildClickViewIds(R.id.tvCancel);
        // Only tvCancel is registered, so every child click comes from it; the adapter's item is
        // cast to UnpackHistoryItem.
        inventoryUnpackHistoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            showBackDialog((UnpackHistoryItem) adapter.getItem(position));
        });
        inventoryUnpackHistoryAdapter.setEmptyView(getEmptyView());
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(inventoryUnpackHistoryAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after a refresh mPage is 1, so the first load-more requests page 2 and
                // the next one page 3.
                mPage++;
                loadData(mPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                loadData(mPage);
            }
        });
        srlContent.autoRefresh();
    }

    //拆包撤销/打包
    private void showBackDialog(UnpackHistoryItem item) {
        // Auto-dismiss is off, so the positive handler decides when the dialog closes; the input
        // accepts digits only, up to three characters.
        CommonPopupInputDialog.newInstance(getThis())
                .setTitle("操作提醒")
                .setMessage("确定要撤销当前拆包吗？")
                .setAutoDismiss(false)
                .setNegative(BasePopupView::dismiss)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setMaxLength(3)
                .setPositive((text, dialog) -> {
                    // Empty input shows a toast and leaves the dialog open for another try.
                    if (StringUtils.isEmpty(text)) {
                        showShort("请输入");
                        return;
                    }
                    int num = Integer.parseInt(text);

                    // Reached only with non-empty input, so the dialog closes only after a value
                    // was typed.
                    dialog.dismiss();
                })
                .showDialog();
    }

    /**
     * No loading popup here; the refresh layout's own indicator is the only progress shown.
     */
    private void loadData(final int pageIndex) {

        InventoryModel.getInstance().getUnpackHistoryList(pageIndex)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // pageIndex decides which indicator to stop: page 1 came from a refresh,
                        // any later page from a load-more.
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            UnpackHistoryListResult result = JSON.parseObject(s, UnpackHistoryListResult.class);
                            if (result.isSuccess()) {
                                if (pageIndex == 1) {
                                    // On the last page the layout is put in its no-more-data
                                    // state, so further load-more pulls do not request another
                                    // page.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    inventoryUnpackHistoryAdapter.setNewInstance(result.getData());
                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    // Later pages are appended below the rows already shown.
                                    inventoryUnpackHistoryAdapter.addData(result.getData());
                                }
                            } else if (result.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                showShort(result.getMessage());
                            }
                        } catch (JSONException e) {
                            showParseFail();
                            e.printStackTrace();
                        }
                    }
                });
    }
}
