/*
 * Edits one sub-district's building list and sends it back to the server. The item arrives through
 * a sticky SubDistrictEditEvent, which fills mAddressStandardItem. initViews then shows the item's
 * name and buildings and records the largest unit and floor limits as defaults. The create dialog
 * can replace every row with generated buildings, and the delete icon removes single rows after a
 * confirmation. On confirm, submit copies the adapter's rows and their count into the same item
 * and posts it; on success it returns RESULT_OK and closes.
 */
package android.fly.com.flystation.newui.customer;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.AddressStandardItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.AddressModel;
import android.fly.com.flystation.newui.customer.adapter.SubDistrictEditAdapter;
import android.fly.com.flystation.newui.customer.dialog.CustomCreateSubDistrictDialog;
import android.fly.com.flystation.newui.customer.event.SubDistrictEditEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SubDistrictEditActivity extends BaseActivity {
    private LinearLayout llMain;
    private TextView tvSubDistrictName;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private TextView tvCreate;

    private SubDistrictEditAdapter subDistrictEditAdapter;

    /**
     * Set only by onSubDistrictEditEvent and read by initViews, so the sticky event has to be
     * delivered before initViews runs, otherwise no data is displayed.
     */
    private AddressStandardItem mAddressStandardItem;

    /**
     * Seeds for the create dialog. displaySubDistrict sets the unit and floor values to the
     * largest limits among the loaded buildings and the house count to the item's building count;
     * they stay 0 when no item was received.
     */
    private int defaultUnit=0;
    private int defaultFloor=0;
    private int defaultHouseCount=0;

    public static void start(Activity activity){
        Intent intent=new Intent(activity,SubDistrictEditActivity.class);
        // Request code 0 is fixed; the list screen checks only the result code.
        activity.startActivityForResult(intent, 0);
    }

    private LoadingPopupView loadingConfirmPopupView;

    @Override
    protected String getNavTitle() {
        return "修改小区信息";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Sticky, so an event posted before this activity subscribed is still delivered once it
     * registers; it is handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSubDistrictEditEvent(SubDistrictEditEvent event) {
        mAddressStandardItem=event.getItem();
        //消耗队列中保存的同类型event事件
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_sub_district_edit;
    }

    @Override
    protected void initViews() {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        tvSubDistrictName = (TextView) findViewById(R.id.tvSubDistrictName);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        tvCreate = (TextView) findViewById(R.id.tvCreate);
        llMain.setOnClickListener(v -> {
        });

        btnConfirm.setOnClickListener(v -> {
            // The change is sent only after the user accepts this confirmation dialog.
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("点击确定按钮，修改小区信息")
                    .setPositive(v1 -> submit())
                    .show(getSupportFragmentManager(), "CommonDialog");
        });

        tvCreate.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // Opens with the defaults computed by displaySubDistrict, so it starts from the loaded
            // building count and the largest unit and floor limits.
            CustomCreateSubDistrictDialog.newInstance(defaultHouseCount,defaultUnit,defaultFloor)
                    .setOnSubDistrictCreateListener(new CustomCreateSubDistrictDialog.OnSubDistrictCreateListener() {
                        @Override
                        public void onCreate(int bul,int unit, int floor, String pre, String suf) {
                            // Replaces the whole list, so any rows edited or deleted so far are
                            // discarded.
                            resetAdapter(bul,unit,floor,pre,suf);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(getSupportFragmentManager(), "CustomCreateSubDistrictDialog");
        });

        subDistrictEditAdapter = new SubDistrictEditAdapter();
        subDistrictEditAdapter.addChildClickViewIds(R.id.ivDelete);
        subDistrictEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row object is captured now and removed by object in the positive action, so the
            // delete targets this building even if positions changed while the dialog was open.
            final AddressStandardItem.BulSetItem item = (AddressStandardItem.BulSetItem) adapter.getItem(position);
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确定删除当前楼栋吗")
                    .setPositive(v -> subDistrictEditAdapter.remove(item))
                    .show(getSupportFragmentManager(), "CommonDialog");
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(subDistrictEditAdapter);

        displaySubDistrict(mAddressStandardItem);
    }

    /**
     * Builds count new buildings named pre + number + suf, numbering from 1; with count 3, pre "B"
     * and suf "#" the names are B1#, B2# and B3#, each with the given unit and floor limits. The
     * unit and floor parameters shadow the fields of the same name, so the stored defaults are not
     * changed. A count of 0 or less leaves the current list as it is.
     */
    private void resetAdapter(int count,int defaultUnit,int defaultFloor,String pre, String suf) {
        Timber.i("resetAdapter:%d,%d,%d",count,defaultFloor,defaultUnit);
        if(count>0){
            List<AddressStandardItem.BulSetItem> list=new ArrayList<>();
            for(int i=0;i<count;i++){
                AddressStandardItem.BulSetItem item=new AddressStandardItem.BulSetItem();
                item.setBulName(pre+(i+1)+suf);
                item.setUnitLimit(defaultUnit);
                item.setFloorLimit(defaultFloor);
                list.add(item);
            }
            subDistrictEditAdapter.setNewInstance(list);
        }
    }

    /**
     * Takes the maximum unit and floor limits over all buildings, starting from the current field
     * values; for unit limits 2, 4 and 3, defaultUnit ends at 4. A null item leaves the screen
     * empty.
     */
    private void displaySubDistrict(AddressStandardItem mAddressStandardItem) {
        if(mAddressStandardItem!=null){
            for (AddressStandardItem.BulSetItem bulItem : mAddressStandardItem.getBulSet()) {
                if(defaultUnit<=bulItem.getUnitLimit()){
                    defaultUnit=bulItem.getUnitLimit();
                }
                if(defaultFloor<=bulItem.getFloorLimit()){
                    defaultFloor=bulItem.getFloorLimit();
                }
            }
            defaultHouseCount=mAddressStandardItem.getBul();
            subDistrictEditAdapter.setNewInstance(mAddressStandardItem.getBulSet());
            tvSubDistrictName.setText(mAddressStandardItem.getPre());
        }
    }

    private void submit() {
        for(AddressStandardItem.BulSetItem item:subDistrictEditAdapter.getData()){

        }
        // Writes the adapter's current rows back into the received item and sets the building
        // count from them; CollectionUtils.size gives 0 for a null list.
        mAddressStandardItem.setBulSet(subDistrictEditAdapter.getData());
        mAddressStandardItem.setBul(CollectionUtils.size(subDistrictEditAdapter.getData()));
        showConfirmLoading();
        AddressModel.getInstance().changeSubDistrict(mAddressStandardItem).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                // Closes the popup opened just before subscribing.
                hideConfirmLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Handed to addDisposable with the activity's other subscriptions.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    CommonResult result= JSON.parseObject(returnText,CommonResult.class);
                    // The login state is checked before success; any other failure shows the
                    // server's message and keeps the screen open.
                    if(result.isNoLogin()){
                        noLoginCheck();
                    }else if(result.isSuccess()){
                        showShort("修改成功");
                        // The result is set before finish(), which hands it to the list.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else{
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    // A reply that doesn't parse as CommonResult is reported as a parse failure,
                    // and no result is set.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }

    /**
     * The popup is built once and reused; each call resets its style to the progress bar and shows
     * it again. Back press doesn't dismiss it.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中...", LoadingPopupView.Style.ProgressBar);
            loadingConfirmPopupView.show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    protected void hideConfirmLoading() {
        // Does nothing if the popup was never created.
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }
}
