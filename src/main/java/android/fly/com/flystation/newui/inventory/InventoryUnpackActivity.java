/*
 * Shows stock items in a pull-to-refresh list and lets the user pack or unpack a chosen quantity
 * of any item. initViews wires the list and starts an automatic refresh, which runs loadData to
 * fetch the whole list and replace the adapter contents. A row button first checks stock, then
 * opens a quantity dialog; confirming it sends the pack or unpack request under its own loading
 * popup and, on success, refreshes the list again. Each request hands its Disposable to
 * addDisposable, and each reply is parsed from JSON into a result that is handled as success, not
 * logged in, or other failure.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationStockUnpackItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.GoodsUnpackListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newui.inventory.adapter.InventoryUnpackAdapter;
import android.fly.com.flystation.newui.inventory.dialog.InventoryUnpackDialog;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

public class InventoryUnpackActivity extends BaseActivity {

    /**
     * Launches this screen from any Context with a plain explicit Intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, InventoryUnpackActivity.class));
    }

    private AppCompatImageView ivHistory;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Two popups, one per operation so each shows its own text; each is built on first use and
     * then kept and reused.
     */
    private LoadingPopupView unpackLoading;
    private LoadingPopupView packLoading;

    private InventoryUnpackAdapter inventoryUnpackAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_unpack;
    }

    @Override
    protected String getNavTitle() {
        return "产品拆/打包";
    }

    @Override
    protected void initViews() {
        ivHistory = findViewById(R.id.ivHistory);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        ivHistory.setOnClickListener(v -> InventoryUnpackHistoryActivity.start(getThis()));

        inventoryUnpackAdapter = new InventoryUnpackAdapter();
        inventoryUnpackAdapter.setEmptyView(getEmptyView());
        inventoryUnpackAdapter.addChildClickViewIds(R.id.btnUnpack, R.id.btnPack);
        // Only btnUnpack and btnPack are registered as child click ids, so these two cases cover
        // every child click; the row's item is looked up by its adapter position.
        inventoryUnpackAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            StationStockUnpackItem item = inventoryUnpackAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.btnUnpack: {
                    showUnpackDialog(item);
                    break;
                }
                case R.id.btnPack: {
                    showPackDialog(item);
                    break;
                }
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(inventoryUnpackAdapter);
        // Load-more is off because loadData fetches the full list in one request and takes no page
        // argument.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(refreshLayout -> loadData());

        // autoRefresh fires the refresh listener above, so the first load also goes through
        // loadData.
        srlContent.autoRefresh();
    }

    private void showPackDialog(StationStockUnpackItem item) {
        // Packing is gated on childStockNum and unpacking on stockNum; a value of 0 or less shows
        // a toast and no dialog opens.
        if (item.getChildStockNum() <= 0) {
            showShort("库存数量不足，请先去领料");
            return;
        }
        // Type 1 sets the dialog up for packing, and the quantity entered is passed to pack
        // together with the same item; showNow adds the fragment at once rather than queueing the
        // transaction.
        InventoryUnpackDialog dialog = InventoryUnpackDialog.newInstance()
                .setType(1)
                .setPackItem(item)
                .setOnPositiveClickListener(num -> pack(item, num));
        dialog.showNow(getSupportFragmentManager(), "InventoryUnpackDialog");
    }

    private void showUnpackDialog(StationStockUnpackItem item) {
        if (item.getStockNum() <= 0) {
            showShort("库存数量不足，请先去领料");
            return;
        }
        // Type 2 sets the dialog up for unpacking, and the quantity entered goes to unpack.
        InventoryUnpackDialog dialog = InventoryUnpackDialog.newInstance()
                .setType(2)
                .setPackItem(item)
                .setOnPositiveClickListener(num -> unpack(item, num));
        dialog.showNow(getSupportFragmentManager(), "InventoryUnpackDialog");
    }

    //拆包
    private void unpack(StationStockUnpackItem item, int num) {
        // The popup is shown before the request is subscribed and dismissed in onFinish.
        showCheckLoading();
        InventoryModel.getInstance().goodsUnpack(item.getId(), num)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        hideCheckLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        // The reply arrives as a raw string; a JSONException from malformed text
                        // is caught here and reported through showParseFail, so it does not leave
                        // onNext.
                        try {
                            CommonResult result = JSON.parseObject(s, CommonResult.class);
                            if (result.isSuccess()) {
                                showShort(result.getMessage());
                                // On success the list is refreshed through loadData so the stock
                                // numbers on screen match the server after the change.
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
                });
    }

    //打包
    private void pack(StationStockUnpackItem item, int num) {
        // Same flow as unpack, but with goodsPack and the pack popup.
        showPackLoading();
        InventoryModel.getInstance().goodsPack(item.getId(), num)
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onFinish() {
                        hidePackLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            CommonResult result = JSON.parseObject(s, CommonResult.class);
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
                });
    }

    private void loadData() {
        showLoading();
        InventoryModel.getInstance().getGoodsUnpackList()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Stops the pull-to-refresh indicator started by autoRefresh or a user
                        // pull, alongside the general loading view.
                        srlContent.finishRefresh();
                        hideLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            GoodsUnpackListResult result = JSON.parseObject(s, GoodsUnpackListResult.class);
                            if (result.isSuccess()) {
                                // setNewInstance replaces the whole list rather than appending to
                                // it.
                                inventoryUnpackAdapter.setNewInstance(result.getData());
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
     * Built lazily; back presses do not dismiss it, so it stays up until hideCheckLoading runs.
     * Later calls reset the style and show the cached instance again.
     */
    protected void showCheckLoading() {
        if (unpackLoading == null) {
            unpackLoading = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("拆包中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        unpackLoading.setStyle(LoadingPopupView.Style.ProgressBar);
        unpackLoading.show();
    }

    protected void hideCheckLoading() {
        // The null check covers a hide that arrives before any show has built the popup.
        if (unpackLoading != null) {
            unpackLoading.dismiss();
        }
    }

    protected void showPackLoading() {
        // Same lazy build and reuse as the unpack popup, with its own text.
        if (packLoading == null) {
            packLoading = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("打包中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        packLoading.setStyle(LoadingPopupView.Style.ProgressBar);
        packLoading.show();
    }

    protected void hidePackLoading() {
        if (packLoading != null) {
            packLoading.dismiss();
        }
    }
}
