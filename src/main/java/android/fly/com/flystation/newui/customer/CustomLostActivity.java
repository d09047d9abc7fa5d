/*
 * Shows a paged list of lost members fetched through CustomModel, with a header line stating the
 * total count. The refresh and load-more callbacks move mPageIndex and call loadList. loadList's
 * observer parses a MemberLostResult, rebuilds the count text on page 1, and replaces or appends
 * adapter rows. A flag set on success lets onFinish undo a load-more increment when nothing was
 * loaded. Tapping a row's mobile area dials that number through openByDialRecord.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberLostItem;
import android.fly.com.flystation.data.result.MemberLostResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomLostAdapter;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

public class CustomLostActivity extends BaseActivity {


    /**
     * Page cursor: reset to 1 by refresh, incremented by load-more, and stepped back by onFinish
     * when a later page fails.
     */
    private int mPageIndex = 1;

    private SmartRefreshLayout srlContent;
    private CustomLostAdapter customLostAdapter;
    private RecyclerView rvContent;
    private TextView tvResultCount;


    /**
     * Launches from a fragment, using its host activity as the Intent context.
     */
    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), CustomLostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

        tvResultCount = (TextView) findViewById(R.id.tvResultCount);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);


        customLostAdapter = new CustomLostAdapter();
        customLostAdapter.setEmptyView(getEmptyView());

        // Only taps on llMemberMobile are handled. The row's member mobile is passed to
        // openByDialRecord together with the tapped view and the fixed arguments shown.
        customLostAdapter.addChildClickViewIds(R.id.llMemberMobile);
        customLostAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MemberLostItem item = (MemberLostItem) adapter.getItem(position);
            openByDialRecord(view, item.getMemberMobile(), 2, "");
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(customLostAdapter);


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

        // Loads the first page immediately, through onRefresh.
        srlContent.autoRefresh();
    }

    /**
     * Shows the loading indicator and requests one page. The page argument decides which indicator
     * is closed and whether rows are replaced or appended.
     */
    public void loadList(int page) {
        showLoading();
        CustomModel.getInstance()
                .getMemberLost(page)
                .subscribe(new ToastObserver<String>() {
                    // Becomes true only when a successful reply has been applied.
                    private boolean loaded = false;

                    @Override
                    public void onFinish() {
                        CustomLostActivity.this.hideLoading();
                        // Example: load-more moves the cursor from 1 to 2; if page 2 does not
                        // load, it goes back to 1. The equality check skips the rollback when a
                        // refresh has already reset the cursor.
                        if (!loaded && page > 1 && mPageIndex == page) {
                            mPageIndex = page - 1;
                        }
                        if (page == 1) {
                            srlContent.finishRefresh();
                        } else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        CustomLostActivity.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            MemberLostResult result = JSON.parseObject(returnText, MemberLostResult.class);
                            if (result.isSuccess()) {
                                loaded = true;
                                if (page == 1) {
                                    // The count line is built only for page 1, so it shows the
                                    // total the server reported at the last refresh, and load-more
                                    // pages do not change it. Only the number from
                                    // getPageData().getTotalCount() is coloured blue.
                                    MyColorString myColorString = new MyColorString();
                                    myColorString.append("流失用户 ");
                                    myColorString.append(result.getPageData().getTotalCount() + "", getResources().getColor(R.color.blueColor));
                                    myColorString.append(" 个");
                                    tvResultCount.setText(myColorString.getString());

                                    // A first page that is also the last finishes the refresh in
                                    // the no-more-data state.
                                    if (result.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                    customLostAdapter.setNewInstance(result.getData());

                                } else {
                                    if (result.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                    // Appends the new page after the rows already shown.
                                    customLostAdapter.addData(result.getData());
                                }


                            } else {
                                // A not-logged-in reply goes to noLoginCheck; other rejections
                                // show a toast built from the result.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getList());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is shown as a network failure; loaded stays false,
                            // so the page cursor is rolled back in onFinish.
                            showNetworkFail();
                        }
                    }
                });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_lost;
    }

    @Override
    protected String getNavTitle() {
        return "流失客户";
    }
}
