/*
 * Shows paper ticket redemption history in a pull-to-refresh list with paging. Refresh resets the
 * page counter to 1 and load-more advances it, and both pass the current page to loadData. The
 * autoRefresh call at the end of initViews starts the first page request once the listener and
 * adapter are in place. The adapter starts with no data and holds plain strings.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.proxy.adapter.ProxyPayByPaperTicketAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class ProxyPayByPaperTicketHistoryActivity extends BaseActivity {

    private SmartRefreshLayout       srlContent;
    private RecyclerView             rvContent;
    /**
     * One-based page counter that refresh and load-more share, so load-more continues from the
     * last page requested.
     */
    private int                      mPageIndex = 1;
    private ProxyPayByPaperTicketAdapter proxyPayByPaperTicketAdapter;

    /**
     * Accepts any Context, so an activity such as the paper-ticket screen can launch it directly.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ProxyPayByPaperTicketHistoryActivity.class));
    }

    @Override
    protected String getNavTitle() {
        return "纸质水票兑换历史";
    }


    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        rvContent  = findViewById(R.id.rvContent);

        proxyPayByPaperTicketAdapter = new ProxyPayByPaperTicketAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(proxyPayByPaperTicketAdapter);

        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter moves before the request, so the first load-more after a refresh
                // asks for page 2.
                mPageIndex = mPageIndex + 1;
                loadData(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadData(mPageIndex);
            }
        });
        srlContent.autoRefresh();
    }

    /**
     * Receives the page to fetch; this parameter shadows the mPageIndex field of the same name.
     */
    private void loadData(int mPageIndex) {

    }


    @Override
    protected int getContentViewId() {
        return R.layout.act_proxy_pay_by_paper_ticket_history;
    }
}
