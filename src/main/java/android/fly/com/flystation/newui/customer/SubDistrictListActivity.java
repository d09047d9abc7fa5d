/*
 * Loads sub-districts page by page for the keyword in etKeyWord and lets the user open one for
 * editing. Every load goes through loadList, which reads the keyword when the request starts. A
 * refresh, a search tap and a RESULT_OK from the edit screen all restart at page 1 through
 * autoRefresh, while load-more asks for the next page. mPageIndex is shared between the refresh
 * listener and loadList's callback. The callback steps it back when a later page fails, so the
 * page count stays in step with the rows shown.
 */
package android.fly.com.flystation.newui.customer;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.AddressStandardItem;
import android.fly.com.flystation.data.result.AddressStandardResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.AddressModel;
import android.fly.com.flystation.newui.customer.adapter.SubDistrictAdapter;
import android.fly.com.flystation.newui.customer.event.SubDistrictEditEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Paged list of sub-districts with keyword search. Tapping edit posts the row as a sticky event
 * and opens SubDistrictEditActivity for a result.
 */
public class SubDistrictListActivity extends BaseActivity {
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private EditText etKeyWord;
    private ImageView ivSearch;

    private SubDistrictAdapter subDistrictAdapter;

    /**
     * Last page requested: 1 after a refresh, raised by load-more.
     */
    private int mPageIndex=1;

    /**
     * Started with startActivity from the fragment, so this screen returns no result to it.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), SubDistrictListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Views are bound in initData instead, so nothing is set up here.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);

        subDistrictAdapter =new SubDistrictAdapter();
        // Shown when the adapter has no rows, as after a first page with no data.
        subDistrictAdapter.setEmptyView(getEmptyView());
        subDistrictAdapter.addChildClickViewIds(R.id.tvEdit);
        subDistrictAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AddressStandardItem item= (AddressStandardItem) adapter.getItem(position);
            EventBus.getDefault().postSticky(new SubDistrictEditEvent(item));
            // The edit screen is opened for a result, so its RESULT_OK reaches onActivityResult.
            SubDistrictEditActivity.start(this);
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(subDistrictAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before fetching, and loadList steps it back if the
                // request fails, so the same page is requested again next time.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Triggers onRefresh, so the first page loads as soon as the screen is built.
        srlContent.autoRefresh();

        ivSearch.setOnClickListener(v -> {
            // A search is a refresh: page 1 is fetched again with the text now in etKeyWord.
            srlContent.autoRefresh();
        });
    }

    @Override
    protected String getNavTitle() {
        return "小区管理";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_sub_district_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful save reloads the list from page 1; a cancelled edit keeps the rows
        // shown.
        if(resultCode==Activity.RESULT_OK){
            srlContent.autoRefresh();
        }
    }

    private void loadList(final int pageIndex) {
        KeyboardUtils.hideSoftInput(getThis());
        AddressModel.getInstance().getSubDistrictList(pageIndex,getTextString(etKeyWord)).subscribe(new ToastObserver<String>() {
            // Set only when the server reports success; onFinish uses it to detect a failed page
            // load.
            private boolean loaded;

            @Override
            public void onFinish() {
                // Steps the page back only for a failed later page, and only if no refresh or
                // newer load has changed mPageIndex meanwhile. For example, if loading page 3
                // fails while mPageIndex is 3, it returns to 2 and the next load-more asks for
                // page 3 again.
                if(!loaded && pageIndex>1 && mPageIndex==pageIndex){
                    mPageIndex--;
                }
                // The request's own page decides which indicator to stop, not the current
                // mPageIndex.
                if(pageIndex==1){
                    srlContent.finishRefresh();
                }else{
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnData) {
                try {
                    AddressStandardResult result= JSON.parseObject(returnData,AddressStandardResult.class);
                    if(result.isSuccess()){
                        loaded = true;
                        if(pageIndex==1){
                            // An empty first page still replaces the list, which clears old rows,
                            // and stops further load-more.
                            if(CollectionUtils.isEmpty(result.getData())){
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            subDistrictAdapter.setNewInstance(result.getData());
                        }else{
                            // An empty later page appends nothing and marks the end of the list.
                            if(CollectionUtils.isEmpty(result.getData())){
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            subDistrictAdapter.addData(result.getData());
                        }
                    }else if(result.isNoLogin()){
                        noLoginCheck();
                    }else{
                        showShort(result.getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that doesn't parse as AddressStandardResult is shown as a network
                    // failure; loaded stays false, so a failed later page is stepped back.
                    showNetworkFail();
                }
            }
        });
    }
}
