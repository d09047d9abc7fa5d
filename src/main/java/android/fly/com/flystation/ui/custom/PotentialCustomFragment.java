/*
 * Shows a paged list of station members fetched through CustomModel, with pull-to-refresh and
 * load-more both going through loadList. loadList parses the JSON reply into StationMemberResult
 * and either replaces the adapter data (page 1) or appends to it. mPageIndex records the last page
 * that loaded, so load-more can ask for the page after it. Row buttons open the member's order
 * screen, dial the mobile, or show the address QR code. When a row has no code yet, the user can
 * create one, and the new code is written back into that row's item.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.CustomLost;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.result.MemberAddressCodeAddResult;
import android.fly.com.flystation.data.result.StationMemberResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomAdapter;
import android.fly.com.flystation.newui.customer.dialog.StationOrderQRCodeDialog;
import android.fly.com.flystation.ui.order.OrderFragmentOld;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import timber.log.Timber;

public class PotentialCustomFragment extends BaseFragment {

    private LinearLayout llMain;
    private TextView tvResultCount;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    /**
     * Last page shown in the list. Refresh sets it to 1, and only the load-more success branch of
     * loadList moves it forward.
     */
    private int mPageIndex = 1;

    //adapter
    private CustomAdapter customLostAdapter ;

    public static PotentialCustomFragment newInstance() {
        Bundle args = new Bundle();
        PotentialCustomFragment fragment = new PotentialCustomFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        tvResultCount = findViewById(R.id.tvResultCount);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        llMain.setOnClickListener(v -> {

        });

        customLostAdapter = new CustomAdapter();
        // Only the views registered here fire the child-click listener below; TicketTV and
        // CouponTV have no case in its switch.
        customLostAdapter.addChildClickViewIds(R.id.TicketTV,R.id.CouponTV,R.id.OutIB,R.id.OrderIB,R.id.TelIB,R.id.ibQrCode);
        customLostAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The item is looked up by the adapter position passed to the callback, so it is the
            // row's current data object; changes made to it later show up in that row.
            CustomLost item = customLostAdapter.getItem(position);
            switch (view.getId()){
                case R.id.OrderIB:
                    startMemberOrderIndex(item.getMobile());
                    break;
                case R.id.OutIB:
                    startMemberTransStation(item);
                    break;
                case R.id.TelIB:
                    openByDialRecord(item.getMobile(),4,"");
                    break;
                case R.id.ibQrCode:
                    showQrCode(item,position);
                    break;
            }
        });
        // A vertical linear list; the adapter's empty view is only set when page 1 comes back
        // empty.
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(customLostAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // autoRefresh fires onRefresh, so the first page is loaded as soon as the views are set
        // up.
        srlContent.autoRefresh();
    }


    /**
     * Routes each reply into one outcome. An empty body or a JSON parse error counts as a network
     * failure, a not-logged-in result runs the login check, and any other failure shows the server
     * message. Each failure path closes the refresh or load-more indicator that started the load,
     * marked as failed.
     */
    private void loadList(int pageIndex){
        showLoading();

        CustomModel.getInstance().getStationMember(pageIndex,7, "",data -> {
            hideLoading();
            if (StringUtils.isEmpty(data)){
                finishLoadFailed(pageIndex);
                showNetworkFail();
                return;
            }
            try{
                StationMemberResult result = JSON.parseObject(data,StationMemberResult.class);
                if (result.isSuccess()){
                    // Page 1 comes from a refresh, so the header count is rewritten and the list
                    // is replaced rather than appended to.
                    if (pageIndex == 1){
                        //display Result Count
                        MyColorString mStr = new MyColorString();
                        mStr.append("流失用户 ");
                        // Only the total is coloured, e.g. a total of 12 reads "流失用户 12 个" with
                        // "12" in blue.
                        mStr.append(result.getPageData().getTotalCount()+"",getResources().getColor(R.color.blueColor));
                        mStr.append(" 个");
                        tvResultCount.setText(mStr.getString());
                        // Marks no-more-data when the first page is already the last, so the
                        // footer does not offer load-more; finishRefresh below still closes the
                        // header.
                        if (result.isLastPage()){
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        if (CollectionUtils.isEmpty(result.getData())){
                            customLostAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        customLostAdapter.setNewInstance(result.getData());
                    }else {
                        if (result.isLastPage()){
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        // After appending, the page number is recorded, e.g. a successful page 2
                        // sets mPageIndex to 2 and the next load-more asks for page 3.
                        customLostAdapter.addData(result.getData());
                        mPageIndex = pageIndex;
                        srlContent.finishLoadMore();
                    }
                }else if (result.isNoLogin()){
                    finishLoadFailed(pageIndex);
                    noLoginCheck();
                }else{
                    finishLoadFailed(pageIndex);
                    showShort(result.getMessage());
                }
            }catch (JSONException e){
                e.printStackTrace();
                finishLoadFailed(pageIndex);
                showNetworkFail();
            }
        });
    }

    /**
     * Page 1 always comes from the refresh gesture and higher pages from load-more, so pageIndex
     * picks which indicator to close; false marks it as unsuccessful.
     */
    private void finishLoadFailed(int pageIndex){
        if (pageIndex == 1){
            srlContent.finishRefresh(false);
        }else{
            srlContent.finishLoadMore(false);
        }
    }


    /**
     * Needs the logged-in station from getRowStation, because the dialog caption is the member's
     * station name plus the station user mobile. A null station sends the user to the login check
     * instead.
     */
    private void showQrCode(CustomLost customLost,int position){
        Timber.i("showQrCode:%s",JSON.toJSONString(customLost));
        RowStation rowStation = getRowStation();
        if (rowStation == null) {
            noLoginCheck();
            return;
        }
        String qrcodeContent = customLost.getAddressCode();
        String addressCodeId = customLost.getAddressCodeId();
        // An address code of "0" is treated the same as no code, so both offer to create one
        // instead of showing a QR dialog.
        if (StringUtils.isEmpty(qrcodeContent) || StringUtils.equals(qrcodeContent,"0")) {
            CommonDialog.newInstance()
                    .setTitle("创建地址码")
                    .setMessage("当前地址还未创建快捷订水码")
                    .setAutoDismiss(true)
                    .setPositive("创建快捷订水码", dialog ->  createAddressCode(customLost,position))
                    .show(getParentFragmentManager(), "CommonDialog");
            return;
        }
        StationOrderQRCodeDialog.newInstance(addressCodeId,qrcodeContent,customLost.getAddress(),customLost.getStationName() + " " + rowStation.getStationUserMobile())
                .show(getParentFragmentManager(), "StationOrderQRCodeDialog");
    }



    /**
     * Creates an address code for the member address, which needs a non-empty address ID other
     * than "0". On success it shows the new QR code and stores the code and its ID in the
     * CustomLost item. The next tap on that row then opens the QR dialog directly.
     */
    private void createAddressCode(CustomLost customLost,int position){
        RowStation rowStation = getRowStation();
        if (rowStation == null) {
            noLoginCheck();
            return;
        }
        String addressId = customLost.getMemberAddressID();
        if (StringUtils.isEmpty(addressId) || StringUtils.equals("0",addressId)){
            showShort("当前地址ID不可创建");
            return;
        }
        showLoading();
        // hideLoading runs first in the callback so the loading view is cleared on every outcome,
        // including an empty body or a parse error.
        CustomModel.getInstance().addMemberAddressCode(addressId, data -> {
            hideLoading();
           if (StringUtils.isEmpty(data)){
               showNetworkFail();
               return;
           }
            try{
                MemberAddressCodeAddResult result = JSON.parseObject(data, MemberAddressCodeAddResult.class);
                if (result.isSuccess()){
                    //创建成功显示二维码
                    String code = result.getCode().getMemberAddressCode();
                    String addressCodeId = result.getCode().getMemberAddressCodeId();
                    StationOrderQRCodeDialog.newInstance(addressCodeId,code, customLost.getAddress(), customLost.getStationName() + " " + rowStation.getStationUserMobile())
                            .show(getParentFragmentManager(), "StationOrderQRCodeDialog");
                    // The item is updated after the dialog is shown, and notifyItemChanged redraws
                    // only the row at the position that was tapped when the create dialog opened.
                    customLost.setAddressCode(code);
                    customLost.setAddressCodeId(addressCodeId);
                    customLostAdapter.notifyItemChanged(position);
                }else {
                    // Falls back to a fixed "创建地址码失败" text when the server sends no message, so
                    // the toast is never blank.
                    if (StringUtils.isEmpty(result.getMessage())){
                        showShort("创建地址码失败");
                    }else{
                        showShort(result.getMessage());
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                showNetworkFail();
            }
        });
    }

    public void startMemberTransStation(CustomLost customLost) {
        //客户转站
        showShort("功能尚未开放！敬请期待！");
    }

    private void startMemberOrderIndex(String mobile){
        // Opens the order screen filtered by this member's mobile number.
        startFragment(OrderFragmentOld.newInstance(mobile));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_potential_custom;
    }

    @Override
    protected String getTitle() {
        return "潜在客户";
    }
}
