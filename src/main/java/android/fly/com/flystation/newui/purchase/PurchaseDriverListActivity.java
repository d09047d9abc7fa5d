/*
 * Shows the station's drivers in a pull-to-refresh list and offers to call one when a row is
 * tapped. initViews wires the adapter and the refresh layout, and autoRefresh then fires the
 * refresh listener, which runs loadData. The response text is parsed with fastjson and replaces
 * the adapter's whole list. Tapping a row opens a confirmation dialog whose positive button passes
 * the driver's mobile number and the tapped view to call.
 */
package android.fly.com.flystation.newui.purchase;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.StationDriverItem;
import android.fly.com.flystation.data.result.StationDriverListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.purchase.adapter.PurchaseDriverAdapter;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

public class PurchaseDriverListActivity extends BaseActivity {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private PurchaseDriverAdapter purchaseDriverAdapter;

    /**
     * The fragment's host activity is used as the Intent context and the fragment starts the
     * activity, with no extras attached.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), PurchaseDriverListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_purchase_driver_list;
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);

        purchaseDriverAdapter = new PurchaseDriverAdapter();
        // The empty view shows whenever the adapter holds no rows, which is the state the null
        // lists below produce.
        purchaseDriverAdapter.setEmptyView(getEmptyView());
        purchaseDriverAdapter.setOnItemClickListener((adapter1, view, position) -> {
            // The clicked row is cast to StationDriverItem, and a null item opens no dialog.
            StationDriverItem stationDriverItem = (StationDriverItem) adapter1.getItem(position);
            if (stationDriverItem != null) {
                showCallDialog(stationDriverItem.getTruckUserMobile(), view);
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(purchaseDriverAdapter);

        // Every pull, including the one that autoRefresh fires on the next line, reloads the full
        // driver list, because this screen has no paging.
        srlContent.setOnRefreshListener(refreshLayout -> loadData());
        // autoRefresh comes after the listener is set because it does the first load by firing
        // that listener.
        srlContent.autoRefresh();

    }

    /**
     * The dialog only asks for confirmation, and call runs only when the positive button is
     * pressed.
     */
    private void showCallDialog(String truckUserMobile,View view) {
        CommonDialog.newInstance()
                .setTitle("呼叫司机")
                .setMessage("是否呼叫司机"+truckUserMobile+"？")
                .setPositive("呼叫", dialog -> call(truckUserMobile,view))
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    private void loadData() {
        StationModel.getInstance()
                .getDriverList()
                .subscribe(new ToastObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to addDisposable so the activity keeps track of
                        // it.
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Stops the spinner started by the pull or by autoRefresh.
                        srlContent.finishRefresh();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            StationDriverListResult stationDriverListResult = JSON.parseObject(returnText, StationDriverListResult.class);
                            if (stationDriverListResult.isSuccess()) {
                                // setNewInstance replaces the rows rather than appending, which
                                // matches a full reload.
                                purchaseDriverAdapter.setNewInstance(stationDriverListResult.getData());
                            } else {
                                // A non-success result clears the list so that earlier drivers are
                                // not left on screen.
                                purchaseDriverAdapter.setNewInstance(null);
                            }
                        } catch (JSONException e) {
                            // Text that cannot be parsed is reported by showParseFail, and the
                            // list is then cleared as well.
                            showParseFail();
                            purchaseDriverAdapter.setNewInstance(null);
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected String getNavTitle() {
        return "司机列表";
    }
}
