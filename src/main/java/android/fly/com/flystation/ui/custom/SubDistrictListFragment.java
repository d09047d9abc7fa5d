/*
 * Lists sub-districts page by page with pull-to-refresh, load-more and keyword search, loading
 * through AddressModel.getSubDistrictList with the text in etKeyWord. Tapping a row's edit view
 * posts that item as a sticky SubDistrictEditEvent, then opens SubDistrictEditFragment, which
 * picks it up. When that screen sets the "custom_sub_district_edit_event" result, this list
 * refreshes from page 1. mPageIndex keeps the last page loaded, so load-more asks for the next
 * one.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.AddressStandardItem;
import android.fly.com.flystation.data.result.AddressStandardResult;
import android.fly.com.flystation.model.AddressModel;
import android.fly.com.flystation.newui.customer.adapter.SubDistrictAdapter;
import android.fly.com.flystation.newui.customer.event.SubDistrictEditEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public class SubDistrictListFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private EditText etKeyWord;
    private ImageView ivSearch;
    /**
     * Last successfully loaded page; reset to 1 on refresh and advanced only when a load-more page
     * succeeds.
     */
    private int mPageIndex = 1;
    //adapter
    private SubDistrictAdapter subDistrictAdapter;



    public static SubDistrictListFragment newInstance() {
        Bundle args = new Bundle();
        SubDistrictListFragment fragment = new SubDistrictListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Registered with this fragment as lifecycle owner, so the result set by the edit screen
        // is delivered once this fragment is started again, and it triggers a full refresh.
        getParentFragmentManager().setFragmentResultListener("custom_sub_district_edit_event", this, (requestKey, result) -> {
            srlContent.autoRefresh();
        });
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);

        subDistrictAdapter = new SubDistrictAdapter();
        subDistrictAdapter.addChildClickViewIds(R.id.tvEdit);
        subDistrictAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AddressStandardItem mItem = (AddressStandardItem) adapter.getItem(position);
            // Posted as sticky before the edit fragment starts, so the event waits until that
            // fragment subscribes and reads it.
            EventBus.getDefault().postSticky(new SubDistrictEditEvent(mItem));
            startFragment(SubDistrictEditFragment.newInstance());
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(subDistrictAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        srlContent.autoRefresh();
        ivSearch.setOnClickListener(v -> {
            // Search is just a refresh; loadList reads the keyword box on every call, so later
            // load-more pages use whatever text is in the box at that moment.
            srlContent.autoRefresh();
        });
    }

    /**
     * Unlike the member list, the end of data is detected by an empty page. A full last page
     * therefore still allows one more load-more, which returns empty and switches the footer to
     * no-more-data. No loading dialog is shown; only the refresh indicators report progress.
     */
    private void loadList(int pageIndex){
        KeyboardUtils.hideSoftInput(getActivity());
        AddressModel.getInstance().getSubDistrictList(pageIndex,getTextString(etKeyWord),data -> {
            if (StringUtils.isEmpty(data)){
                finishLoadFail(pageIndex);
                showNetworkFail();
                return;
            }
            try {
                AddressStandardResult result = JSON.parseObject(data,AddressStandardResult.class);
                if (result.isSuccess()){
                    if (pageIndex == 1){
                        if (CollectionUtils.isEmpty(result.getData())){
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        // An empty first page both disables load-more and shows the adapter's
                        // empty view.
                        if (CollectionUtils.isEmpty(result.getData())){
                            subDistrictAdapter.setEmptyView(getEmptyView());
                        }
                        srlContent.finishRefresh();
                        subDistrictAdapter.setNewInstance(result.getData());
                    }else{
                        if (CollectionUtils.isEmpty(result.getData())){
                            srlContent.finishLoadMoreWithNoMoreData();
                        }
                        subDistrictAdapter.addData(result.getData());
                        // Recorded only after the page is appended, so a failed load-more leaves
                        // mPageIndex unchanged and the next attempt asks for the same page.
                        mPageIndex = pageIndex;
                        srlContent.finishLoadMore();
                    }
                }else{
                   // The indicator is closed before the login and message branches, so both
                   // failure kinds end the spinner the same way.
                   finishLoadFail(pageIndex);
                   if (result.isNoLogin()){
                       noLoginCheck();
                   }else{
                       showShort(result.getMessage());
                   }
                }
            }catch (JSONException e){
                e.printStackTrace();
                finishLoadFail(pageIndex);
                showNetworkFail();
            }
        });
    }

    /**
     * Page 1 always comes from refresh and higher pages from load-more, so pageIndex picks the
     * indicator to close as failed.
     */
    private void finishLoadFail(int pageIndex){
        if (pageIndex == 1){
            srlContent.finishRefresh(false);
        }else{
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_sub_district_list;
    }

    @Override
    protected String getTitle() {
        return "小区管理";
    }
}
