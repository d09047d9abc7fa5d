/*
 * Shows paged customer bucket-debt statistics with two totals, optionally filtered by a phone
 * number typed into the keyword box. loadList checks the keyword, requests one page through
 * MemberModel, rewrites both total labels from each successful response, and replaces rows on page
 * 1 or appends them on later pages. Refresh resets mPageIndex to 1, and load-more requests
 * mPageIndex + 1; the index is stored only after that page succeeds. Buttons open the add screen
 * and, for station users only, the check screen; tapping a row opens the member detail, and
 * tapping its mobile cell dials.
 */
package android.fly.com.flystation.ui.bucket;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberOrderBucketStatisticItem;
import android.fly.com.flystation.data.result.MemberOrderBucketStatisticResult;
import android.fly.com.flystation.model.MemberModel;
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
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.regex.Pattern;

/**
 * 欠桶统计
 */
public class OrderBucketStatisticsFragment extends BaseFragment {

    private LinearLayout llMain;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private TextView tvTotalMemberCount;
    private TextView tvTotalMemberBucketCount;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private MemberOrderBucketStatisticAdapter memberOrderBucketStatisticAdapter;
    private Button btnExamine;
    private Button btnAdd;

    private int mPageIndex = 1; // 顾客请求读取列表 页数

    /**
     * The Bundle is empty; arguments are set only so the fragment has a Bundle attached.
     */
    public static OrderBucketStatisticsFragment newInstance() {
        Bundle bundle = new Bundle();
        OrderBucketStatisticsFragment fragment = new OrderBucketStatisticsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_bucket_statistics;
    }

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        tvTotalMemberCount = findViewById(R.id.tvTotalMemberCount);
        tvTotalMemberBucketCount = findViewById(R.id.tvTotalMemberBucketCount);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        btnExamine = findViewById(R.id.btnExamine);
        btnAdd = findViewById(R.id.btnAdd);

        // 阻断用户点击穿透
        llMain.setOnClickListener((View v) -> {
        });

        memberOrderBucketStatisticAdapter = new MemberOrderBucketStatisticAdapter();
        // Tapping a row opens the bucket detail for that row's member id.
        memberOrderBucketStatisticAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            MemberOrderBucketStatisticItem item = (MemberOrderBucketStatisticItem) adapter.getItem(position);
            startFragment(MemberOrderBucketFragment.newInstance(item.getMemberID()));
        });
        // Only CellMobile is registered for child clicks. Its listener passes the row's mobile to
        // openByDialRecord with the fixed arguments 3 and "".
        memberOrderBucketStatisticAdapter.addChildClickViewIds(R.id.CellMobile);
        memberOrderBucketStatisticAdapter.setOnItemChildClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            MemberOrderBucketStatisticItem item = (MemberOrderBucketStatisticItem) adapter.getItem(position);
            openByDialRecord(item.getMemberMobile(), 3, "");
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberOrderBucketStatisticAdapter);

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

        // Starts the first load through onRefresh as soon as the list is set up.
        srlContent.autoRefresh();

        btnAdd.setOnClickListener((View v) -> {
            startFragment(OrderBucketAddFragment.newInstance());
        });

        // The check button is visible only when isStationUser returns true; otherwise it is GONE
        // and takes no space.
        if (isStationUser()) {
            btnExamine.setVisibility(View.VISIBLE);
        } else {
            btnExamine.setVisibility(View.GONE);
        }

        btnExamine.setOnClickListener((View v) -> {
            // The check screen is created directly, with no arguments.
            startFragment(new OrderBucketCheckFragment());
        });

        // Search hides the keyboard and reruns the refresh, so the current keyword applies from
        // page 1.
        ivSearch.setOnClickListener((View view) -> {
            KeyboardUtils.hideSoftInput(view);
            srlContent.autoRefresh();
        });
    }

    /**
     * 加载欠桶统计列表数据
     *
     * @param listPageIndex 读取页数
     */
    public void loadList(int listPageIndex) {
        // The keyword is read on every call, so load-more uses whatever text is in the box now,
        // not the text used for page 1.
        String mobileTailNumber = getTextString(etKeyWord);
        // Length is only checked for all-digit input: it must be 4 or 11 digits. For example,
        // "1234" passes, while "12345" is rejected and the pending indicator is closed as failed
        // without a request. Non-digit text such as "abc" skips the check and is sent as is. Empty
        // text is sent unfiltered.
        if (!StringUtils.isEmpty(mobileTailNumber) && Pattern.compile("[0-9]*").matcher(mobileTailNumber).matches()) {
            int length = StringUtils.length(mobileTailNumber);
            if (length != 4 && length != 11) {
                showShort("请填写4位手机尾号，或手机全部号码！");
                finishLoadFailed(listPageIndex);
                return;
            }
        }
        // The callback hides this loading view first, on every path.
        showLoading();
        MemberModel.getInstance().getMemberOrderBucketStatistic(listPageIndex, mobileTailNumber, (String response) -> {
            hideLoading();
            if (StringUtils.isEmpty(response)) {
                showNetworkFail();
                finishLoadFailed(listPageIndex);
                return;
            }
            try {
                MemberOrderBucketStatisticResult result = JSON.parseObject(response, MemberOrderBucketStatisticResult.class);
                if (result.isSuccess()) {
                    // The totals are rewritten from every successful response, later pages
                    // included.
                    tvTotalMemberCount.setText("" + result.getTotalMember());
                    tvTotalMemberBucketCount.setText("" + result.getTotalMemberBucketCount());
                    if (listPageIndex == 1) {
                        if (CollectionUtils.isEmpty(result.getData())) {
                            memberOrderBucketStatisticAdapter.setEmptyView(R.layout.include_no_data);
                        }
                        if (result.isLastPage()) {
                            // The no-more-data mark is set before finishRefresh when page 1 is
                            // also the last page.
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishRefresh();
                        memberOrderBucketStatisticAdapter.setNewInstance(result.getData()); // 刷新列表数据
                    } else {
                        if (result.isLastPage()) {
                            srlContent.finishRefreshWithNoMoreData();
                        }
                        srlContent.finishLoadMore();
                        memberOrderBucketStatisticAdapter.addData(result.getData()); // 刷新列表数据
                        // mPageIndex advances only after the appended page succeeds, so a failed
                        // load-more retries the same page.
                        mPageIndex = listPageIndex;
                    }
                } else {
                    finishLoadFailed(listPageIndex);
                    if (result.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(result.getMessage());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors are reported with the network-failure message, and the active
                // indicator is closed as failed.
                showNetworkFail();
                finishLoadFailed(listPageIndex);
            }
        });
    }

    /**
     * Page 1 comes from onRefresh and other pages from onLoadMore, so the page number decides
     * which indicator to end as failed.
     */
    private void finishLoadFailed(int listPageIndex) {
        if (listPageIndex == 1) {
            srlContent.finishRefresh(false);
        } else {
            srlContent.finishLoadMore(false);
        }
    }

    @Override
    protected String getTitle() {
        return "欠桶管理";
    }
}
