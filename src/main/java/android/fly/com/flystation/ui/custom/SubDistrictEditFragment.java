/*
 * Edits one sub-district's building list, received as a sticky SubDistrictEditEvent posted before
 * this fragment starts. The list can be trimmed by deleting rows or replaced by numbered buildings
 * from a create dialog. Confirming writes the adapter list and its size back into the item and
 * sends it through AddressModel.changeSubDistrict. On success it posts the
 * "custom_sub_district_edit_event" fragment result, which the list screen listens for, then closes
 * after one second. initViews reads mAddressStandardItem, so the event must arrive before then, or
 * nothing is shown.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.AddressStandardItem;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.AddressModel;
import android.fly.com.flystation.newui.customer.adapter.SubDistrictEditAdapter;
import android.fly.com.flystation.newui.customer.dialog.CustomCreateSubDistrictDialog;
import android.fly.com.flystation.newui.customer.event.SubDistrictEditEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SubDistrictEditFragment extends BaseFragment {
    private LinearLayout llMain;
    private TextView tvSubDistrictName;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private TextView tvCreate;
    //pop
    private LoadingPopupView loadingConfirmPopupView;
    private SubDistrictEditAdapter subDistrictEditAdapter;
    /**
     * Set only by the sticky event; submit writes into it and sends it, so it must be non-null by
     * the time the user confirms.
     */
    private AddressStandardItem mAddressStandardItem;


    /**
     * Seed values for the create dialog: the largest unit and floor limits over all buildings, and
     * the building count. All three stay 0 when no item arrives.
     */
    private int defaultUnit = 0;
    private int defaultFloor = 0;
    private int defaultHouseCount = 0;


    public static SubDistrictEditFragment newInstance() {
        Bundle args = new Bundle();
        SubDistrictEditFragment fragment = new SubDistrictEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSubDistrictEditEvent(SubDistrictEditEvent event) {
        // Removing the sticky event once it is consumed keeps a later subscriber from receiving
        // this same item again.
        mAddressStandardItem = event.getItem();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        tvSubDistrictName = findViewById(R.id.tvSubDistrictName);
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        tvCreate = findViewById(R.id.tvCreate);
        llMain.setOnClickListener(v -> {

        });

        btnConfirm.setOnClickListener(v -> {
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("点击确定按钮，修改小区信息")
                    .setPositive(dialog -> {
                        submit();
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        });

        tvCreate.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            // The dialog opens pre-filled with the current building count and the largest unit and
            // floor, so regenerating without edits keeps those sizes.
            CustomCreateSubDistrictDialog.newInstance(defaultHouseCount, defaultUnit, defaultFloor)
                    .setOnSubDistrictCreateListener(new CustomCreateSubDistrictDialog.OnSubDistrictCreateListener() {
                        @Override
                        public void onCreate(int houseCount, int unit, int floor, String prefix, String subfix) {
                           resetAdapter(houseCount,unit,floor,prefix,subfix);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show(getParentFragmentManager(),"CustomCreateSubDistrictDialog");
        });

        subDistrictEditAdapter = new SubDistrictEditAdapter();
        subDistrictEditAdapter.addChildClickViewIds(R.id.ivDelete);
        subDistrictEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AddressStandardItem.BulSetItem bulSetItem = (AddressStandardItem.BulSetItem) adapter.getItem(position);
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("确定删除当前楼栋吗")
                    .setPositive(dialog -> {
                        // Removal only changes the adapter's list; the server sees it when the
                        // user confirms and submit sends that list.
                        subDistrictEditAdapter.remove(bulSetItem);
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(subDistrictEditAdapter);
        //显示小区
        displaySubDistrict(mAddressStandardItem);
    }

    /**
     * Replaces the whole list with houseCount buildings named prefix + number + suffix, numbered
     * from 1, each with the same unit and floor limits. For example, 3, "A" and "栋" give A1栋, A2栋
     * and A3栋. A count of 0 or less leaves the current list untouched.
     */
    private void resetAdapter(int houseCount, int unit, int floor, String preFix, String subFix){
        Timber.i("resetAdapter:%d,%d,%d",houseCount,floor,unit);
        if (houseCount > 0){
            List<AddressStandardItem.BulSetItem> list = new ArrayList<>();
            for (int i = 0;i<houseCount;i++){
                AddressStandardItem.BulSetItem item = new AddressStandardItem.BulSetItem();
                item.setBulName(preFix+(i+1)+subFix);
                item.setUnitLimit(unit);
                item.setFloorLimit(floor);
                list.add(item);
            }
            subDistrictEditAdapter.setNewInstance(list);
        }
    }


    /**
     * Takes the largest unit and floor limits found in any building. For example, buildings with
     * (unit 2, floor 6) and (unit 3, floor 5) give defaultUnit 3 and defaultFloor 6.
     * defaultHouseCount comes from getBul, not from the list size.
     */
    private void displaySubDistrict(AddressStandardItem addressStandardItem){
        if (addressStandardItem != null){
            //最大单元，最大楼层
            for (AddressStandardItem.BulSetItem item :addressStandardItem.getBulSet()){
                if (defaultUnit <= item.getUnitLimit()){
                    defaultUnit = item.getUnitLimit();
                }
                if (defaultFloor<=item.getFloorLimit()){
                    defaultFloor = item.getFloorLimit();
                }
            }
            //最大楼栋
            defaultHouseCount = addressStandardItem.getBul();
            subDistrictEditAdapter.setNewInstance(addressStandardItem.getBulSet());
            // The sub-district name is shown from the item's pre value.
            tvSubDistrictName.setText(addressStandardItem.getPre());
        }
    }



    private void submit(){
        List<AddressStandardItem.BulSetItem> sets = subDistrictEditAdapter.getData();
        for (AddressStandardItem.BulSetItem item : sets){
        }
        // Whatever the adapter holds now, after deletes or regeneration, becomes the item's
        // building set, and its size becomes the building count.
        mAddressStandardItem.setBulSet(subDistrictEditAdapter.getData());
        mAddressStandardItem.setBul(CollectionUtils.size(subDistrictEditAdapter.getData()));
        showConfirmLoading();
        AddressModel.getInstance().changeSubDistrict(mAddressStandardItem, data -> {
            hideConfirmLoading();
            if (StringUtils.isEmpty(data)){
                showNetworkFail();
                return;
            }
            try{
                CommonResult result = JSON.parseObject(data, CommonResult.class);
                // Login state is checked before success, so an expired session goes to the login
                // check rather than showing a message.
                if (result.isNoLogin()){
                    noLoginCheck();
                }else{
                    if (result.isSuccess()){
                        showShort("修改成功");
                        // The one-second delay leaves the "修改成功" toast on screen before the result
                        // is posted and this fragment closes.
                        postDelayed(() -> {
                            getParentFragmentManager().setFragmentResult("custom_sub_district_edit_event",new Bundle());
                            closeFragment();
                        },1000);
                    }else{
                        showShort(result.getMessage());
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                showParseFail();
            }
        });

    }



    /**
     * 显示确认Loading
     */
    protected void showConfirmLoading(){
        // The popup is built once on first use and reused; the style is set on every call before
        // showing.
        if (loadingConfirmPopupView == null){
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中...",LoadingPopupView.Style.ProgressBar);
             loadingConfirmPopupView.show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }


    /**
     * 隐藏确认Loading
     */
    protected void hideConfirmLoading(){
        // Safe to call before any show, since the popup may not exist yet.
        if (loadingConfirmPopupView != null){
            loadingConfirmPopupView.dismiss();
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_sub_district_edit;
    }

    @Override
    protected String getTitle() {
        return "修改小区信息";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
