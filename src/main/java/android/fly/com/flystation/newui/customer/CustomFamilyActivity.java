/*
 * Shows a paged, searchable list of family customers for the current station, fetched through
 * CustomModel 20 rows at a time. The refresh and load-more callbacks set mPageIndex and call
 * loadList. loadList's observer parses the reply into a FamilyAddressListResult and replaces or
 * extends the adapter's rows. The keyword box is read on every request, so the search icon only
 * has to re-run a refresh with the current text. Tapping a row's connect view posts the row as a
 * sticky event and opens a dialog whose callback places a call.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Intent;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.FamilyAddressListItem;
import android.fly.com.flystation.data.result.FamilyAddressListResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomFamilyAdapter;
import android.fly.com.flystation.newui.customer.dialog.CustomConnectFamilyDialog;
import android.fly.com.flystation.newui.customer.event.CustomConnectFamilyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class CustomFamilyActivity extends BaseActivity {


    /**
     * Page cursor shared by refresh, load-more and the observer's rollback; 1 means the first
     * page.
     */
    private int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private CustomFamilyAdapter customFamilyAdapter;
    private RecyclerView rvContent;
    private EditText etKeyWord;
    private ImageView ivSearch;

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), CustomFamilyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);

        customFamilyAdapter = new CustomFamilyAdapter();
        customFamilyAdapter.setEmptyView(getEmptyView());
        // Only tvConnect taps are handled. The row is cast to FamilyAddressListItem and passed,
        // with the tapped view, to showConnectDialog.
        customFamilyAdapter.addChildClickViewIds(R.id.tvConnect);
        customFamilyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            showConnectDialog((FamilyAddressListItem) adapter.getItem(position), view);
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(customFamilyAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                loadList(mPageIndex);
            }
        });

        // Loads the first page as soon as the views are set up.
        srlContent.autoRefresh();

        // Search does not call loadList directly. autoRefresh goes through onRefresh, which resets
        // the cursor to 1, so results for the new keyword replace the list instead of being
        // appended to it.
        ivSearch.setOnClickListener(view -> srlContent.autoRefresh());
    }

    /**
     * Fetches one page using a page size of 20, the station ID from MyApplication and the current
     * keyword text. The soft keyboard is hidden first, which clears it after a search term has
     * been typed.
     */
    private void loadList(int pageIndex) {
        KeyboardUtils.hideSoftInput(getThis());
        showLoading();
        CustomModel.getInstance()
                .getFamilyList(pageIndex, 20, MyApplication.getInstance().getStationID(), getTextString(etKeyWord))
                .subscribe(new ToastObserver<String>() {
                    // True only after a successful reply has been applied to the adapter.
                    private boolean mLoaded;

                    @Override
                    public void onFinish() {
                        hideLoading();
                        // Example: with pages 1 and 2 shown, load-more requests page 3; if that
                        // yields nothing, mPageIndex goes from 3 back to 2. If a refresh has
                        // already set mPageIndex to 1, the check fails and the index is left as it
                        // is.
                        if (pageIndex > 1 && !mLoaded && mPageIndex == pageIndex) {
                            mPageIndex = pageIndex - 1;
                        }
                        if (pageIndex == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            FamilyAddressListResult result = JSON.parseObject(returnText, FamilyAddressListResult.class);
                            if (result.isSuccess()) {
                                mLoaded = true;
                                if (pageIndex == 1) {
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    // setNewInstance replaces all rows, so a refresh or search
                                    // discards any previously appended pages.
                                    customFamilyAdapter.setNewInstance(result.getData());

                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    // Later pages are appended after the rows already shown.
                                    customFamilyAdapter.addData(result.getData());
                                }
                            } else {
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is reported as a network failure and leaves mLoaded
                            // false, so onFinish undoes the load-more increment.
                            e.printStackTrace();
                            showNetworkFail();
                        }
                    }
                });
    }

    /**
     * The item reaches the dialog as a sticky EventBus event rather than as an argument. EventBus
     * keeps sticky events and delivers them to subscribers that register after the post, which is
     * why the post happens before show. The dialog's click callback hands back a string, which is
     * dialed together with the tapped view.
     */
    private void showConnectDialog(FamilyAddressListItem item, View view) {
        EventBus.getDefault().postSticky(new CustomConnectFamilyEvent(item));
        CustomConnectFamilyDialog.newInstance()
                .setOnClickListener((s, dialog) -> call(s, view))
                .show(getSupportFragmentManager(), "CustomConnectFamilyDialog");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_family;
    }

    @Override
    protected String getNavTitle() {
        return "家庭客户";
    }
}
