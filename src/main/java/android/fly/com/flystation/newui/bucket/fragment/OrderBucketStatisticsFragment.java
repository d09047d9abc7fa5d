/*
 * Shows a paged list of members who owe buckets, with a member total and a bucket total, and lets
 * the user filter it by a keyword. Pull-to-refresh and the search icon both load page 1 and
 * replace the list. Load-more asks for the page after mPageIndex and appends it. mPageIndex moves
 * forward only after that page succeeds. Each request's outcome sets the totals, the list and the
 * refresh layout's state. Tapping a row opens the member's detail, the phone cell starts a dial,
 * and the two buttons open the add and check screens.
 */
package android.fly.com.flystation.newui.bucket.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.MemberOrderBucketStatisticItem;
import android.fly.com.flystation.data.result.MemberOrderBucketStatisticResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newui.bucket.OrderBucketAddActivity;
import android.fly.com.flystation.newui.bucket.OrderBucketCheckActivity;
import android.fly.com.flystation.newui.bucket.OrderBucketDetailActivity;
import android.fly.com.flystation.newui.bucket.adapter.MemberOrderBucketStatisticAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.regex.Pattern;

/**
 * 欠桶统计
 */

public class OrderBucketStatisticsFragment extends BaseNewFragment {

    private LinearLayout llMain;

    private EditText etKeyWord;

    private ImageView ivSearch;

    private TextView tvTotalMemberCount;

    private TextView tvTotalMemberBucketCount;

    private SmartRefreshLayout srlContent;

    private RecyclerView rvContent;

    private Button btnExamine;

    private Button btnAdd;

    private MemberOrderBucketStatisticAdapter memberOrderBucketStatisticAdapter;

    /**
     * Last page that loaded successfully, starting at 1. A failed load-more leaves it unchanged,
     * so the next load-more asks for the same page again.
     */
    private int mPageIndex = 1;

    public OrderBucketStatisticsFragment() {
    }

    /**
     * The arguments Bundle is empty; the fragment reads no arguments.
     */
    public static OrderBucketStatisticsFragment newInstance() {
        Bundle args = new Bundle();
        OrderBucketStatisticsFragment fragment = new OrderBucketStatisticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_statistics;
    }

    @Override
    protected String getTitle() {
        return "欠桶管理";
    }

    @Override
    protected void initViews(View rootView) {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        tvTotalMemberCount = (TextView) findViewById(R.id.tvTotalMemberCount);
        tvTotalMemberBucketCount = (TextView) findViewById(R.id.tvTotalMemberBucketCount);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnExamine = (Button) findViewById(R.id.btnExamine);
        btnAdd = (Button) findViewById(R.id.btnAdd);

        llMain.setOnClickListener(v -> {

        });
        memberOrderBucketStatisticAdapter = new MemberOrderBucketStatisticAdapter();
        memberOrderBucketStatisticAdapter.setEmptyView(getEmptyView());
        memberOrderBucketStatisticAdapter.setOnItemClickListener((adapter, view, position) -> {
            MemberOrderBucketStatisticItem item = (MemberOrderBucketStatisticItem) adapter.getItem(position);
            // Only the tapped row's member ID is passed to the detail screen.
            OrderBucketDetailActivity.start(getThis(), item.getMemberID());
        });
        // 电话添加点击
        memberOrderBucketStatisticAdapter.addChildClickViewIds(R.id.CellMobile);
        // Child clicks fire only for view IDs registered with addChildClickViewIds, which here is
        // only the mobile cell. openByDialRecord receives the row's mobile number, 3 and an empty
        // string.
        memberOrderBucketStatisticAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MemberOrderBucketStatisticItem item = (MemberOrderBucketStatisticItem) adapter.getItem(position);
            openByDialRecord(item.getMemberMobile(), 3, "");
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberOrderBucketStatisticAdapter);

        // Refresh resets the page to 1 before loading so the list is rebuilt from the start.
        // Load-more passes mPageIndex + 1 without changing the field.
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
        // autoRefresh fires onRefresh, so page 1 is requested as soon as the views are set up.
        srlContent.autoRefresh();
        btnAdd.setOnClickListener(v -> OrderBucketAddActivity.start(getThis()));
        // Only station users see the examine button.
        if (isStationUser()) {
            btnExamine.setVisibility(View.VISIBLE);
        } else {
            btnExamine.setVisibility(View.GONE);
        }
        btnExamine.setOnClickListener(v -> OrderBucketCheckActivity.start(getThis()));
        // A search does not call loadList directly. It goes through autoRefresh, so it always
        // restarts at page 1 with the current keyword.
        ivSearch.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);

            srlContent.autoRefresh();
        });


    }

    /**
     * Checks the keyword and then requests one page. Page 1 replaces the adapter data and any
     * later page is appended. Loading, error and parse-failure feedback all go through the shared
     * base-fragment helpers.
     */
    public void loadList(int pageIndex) {
        String keyword = getTextString(etKeyWord);
        // "[0-9]*" matches only all-digit text, and the empty case is excluded first. "1234" (4
        // digits) and an 11-digit number pass, "123456" is rejected, and "abc" is sent unchanged.
        if (!StringUtils.isEmpty(keyword) && Pattern.compile("[0-9]*").matcher(keyword).matches()) {
            int keywordLength = StringUtils.length(keyword);
            if (keywordLength != 4 && keywordLength != 11) {
                showShort("请填写4位手机尾号，或手机全部号码！");
                // No request is made here, so the refresh indicator is stopped at this point and
                // showLoading is never reached.
                srlContent.finishRefresh();
                return;
            }
        }
        showLoading();
        MemberModel.getInstance().getMemberOrderBucketStatistic(pageIndex, keyword).subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            // Runs after the request ends. The pageIndex captured by this call decides whether the
            // refresh or the load-more indicator is closed.
            @Override
            public void onFinish() {
                hideLoading();
                if (pageIndex == 1) {
                    srlContent.finishRefresh();

                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onNext(String returnText) {
                try {
                    MemberOrderBucketStatisticResult result = JSON.parseObject(returnText, MemberOrderBucketStatisticResult.class);
                    if (result.isSuccess()) {
                        // Both totals come from the server and are rewritten on every successful
                        // page, not summed on the client.
                        tvTotalMemberCount.setText(result.getTotalMember() + "");
                        tvTotalMemberBucketCount.setText(result.getTotalMemberBucketCount() + "");
                        if (pageIndex == 1) {
                            // On the last page the layout is marked as having no more data, so
                            // load-more stops triggering.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            memberOrderBucketStatisticAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // The page counter is advanced only after the rows are appended. This
                            // keeps mPageIndex equal to the last page shown.
                            memberOrderBucketStatisticAdapter.addData(result.getData());
                            mPageIndex = pageIndex;
                        }
                    } else {
                        // A not-logged-in result is passed to noLoginCheck. Any other failure
                        // shows the server's message as a toast.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON leaves the list and totals as they were and shows the
                    // parse-failure notice.
                    e.printStackTrace();
                    showParseFail();
                }
            }
        });
    }


}
