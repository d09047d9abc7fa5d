/*
 * Lists the members of a ticket promotion, with paging, pull-to-refresh and per-member actions.
 * The list and adapter are created on first start and then kept. Each setup wires two buttons that
 * open the promotion page and the station target page, and schedules a load of page 1 after 500
 * ms. loadList refuses to run while the loading indicator is running, and loadListCall either
 * replaces the rows (page 1) or merges new ones (later pages), then re-enables every row.
 * Scrolling to the end requests the adapter's next page, and a pull refresh reloads page 1.
 */
package android.fly.com.flystation.ui.common;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.ui.common.adapter.TicketPromotionMemberListAdapter;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 会员列表
 * </pre>
 */
public class TicketPromotionMemberListFragment extends MyFragment {

    PullRefreshView pullRefreshView = null;
    private List<ContentValues> dataList = null;
    private TicketPromotionMemberListAdapter adapter = null;

    private Button cellEvent = null;
    private Button cellTarget = null;

    // 建立视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 读取布局
        return inflater.inflate(R.layout.fg_ticket_promotion_member_list, container, false);
    }

    // 建立完成
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean isActive = isFirstStart;

        // Created only when isFirstStart is set, so later calls reuse the same list and adapter;
        // the adapter also keeps this fragment in callObject.
        if (isActive) {
            // 初始
            dataList = new ArrayList<>();
            adapter = new TicketPromotionMemberListAdapter(getActivity(), dataList);
            adapter.callObject = this;
        }

        // 顶部
        setNavigationTitle("水票促销");

        // 默认返回键
        setBackButtonDefault();

        cellEvent = (Button) findViewById(R.id.CellEvent);
        cellTarget = (Button) findViewById(R.id.CellTarget);


        cellEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new TicketPromotionFragment());
            }
        });

        cellTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(new TicketPromotionStationTargetFragment());
            }
        });

        // 下拉更新
        pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView);
        ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);

        listView.setAdapter(adapter);

        // 滾動
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // 滚动到底部
                if (totalItemCount > 1) {
                    // Fires once the last row is visible. For example, first 10, visible 5 and
                    // total 15 gives 15 >= 15. The totalItemCount > 1 check skips lists that are
                    // empty or have one row. onScroll can fire repeatedly, but loadList drops
                    // calls while the indicator runs.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        if (adapter.hasNextPage()) {

                            loadNextPage();
                        }
                    }
                }
            }
        });

        // 下拉
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullView) {
                postDelayed(new Runnable() {
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });

        // Page 1 is requested 500 ms after setup, and this happens on every setup, not only on
        // first start.
        postDelayed(new Runnable() {
            public void run() {
                loadList(1);
            }
        }, 500);
    }

    // 显示和隐藏时都会触发
    @Override
    public void onFragmentManagerBackStackChanged() {
        if (isTrueVisible()) {
            // 当前显示
            if (!dataList.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// 读取资料
//
////////////////////////////////////////////////////////////////////////////////////////////////////

    // 更新资料
    public void refreshList() {
        try {
            // When offline, the pull indicator is finished here, because no request is sent and
            // loadListCall, which finishes it otherwise, never runs.
            if (NetworkUtils.isConnected()) {
                loadList(1);
            } else {
                dropHUD.showNoNetworkFail();

                // 下拉取消
                if (pullRefreshView != null) {
                    pullRefreshView.finishRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载下一页
    public void loadNextPage() {
        try {
            if (adapter.hasNextPage()) {
                // The page number comes from the adapter, whose pageArr is set from each
                // successful response's PageArr.
                loadList(adapter.getNextPage());
            }
        } catch (Exception e) {}
    }

    // 读取
    public void loadList(final int page) {
        if (!NetworkUtils.isConnected()) {
            dropHUD.showNoNetworkFail();
            return;
        }
        // The indicator is started both by this method and by flagContactedButtonClick; while it
        // runs, this call is dropped rather than queued.
        if (loadingView.isStarting) {
            return;
        }

        // 读取旋转图
        loadingView.startAnimation();
        StationModel.getInstance().getTicketPromotionMemberList(page, returnText -> {
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }

            loadListCall(returnText);
        });
    }

    // 读取返回
    private void loadListCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                JSONObject obj = new JSONObject(returnText);
                System.out.println(obj);

                // 读取回传
                if (obj.has("Result")) {
                    // Result 1 means success, -1 leads to noLoginCheck, and any other value shows
                    // the text under "List" as a failure.
                    if (obj.getInt("Result") == 1) {

                        cellEvent.setVisibility(View.VISIBLE);
                        cellTarget.setVisibility(View.VISIBLE);

                        JSONArray array = obj.getJSONArray("ResultArr");
                        // pageArr is replaced with this response's PageArr before the getThisPage
                        // check below.
                        adapter.pageArr = JSONUtils.jsonObjectToContentValues(obj.getJSONObject("PageArr"));

                        // 写入
                        if (adapter.getThisPage() == 1) {
                            dataList.clear();

                            // 新增
                            for (int i = 0; i < array.length(); ++i) {
                                dataList.add(JSONUtils.jsonObjectToContentValues(array.getJSONObject(i)));
                            }

                        } else {

                            // 新增
                            for (int i = 0; i < array.length(); ++i) {
                                adapter.checkAndWriteToArr(dataList, JSONUtils.jsonObjectToContentValues(array.getJSONObject(i)));
                            }
                        }

                        // 按钮都恢复
                        for (ContentValues item : dataList) {
                            item.put("IsEnabled", true);
                        }

                        // 刷新列表
                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();

                    } else if (obj.getInt("Result") == -1) {
                        // 检查提示重新登录
                        noLoginCheck();

                    } else {
                        dropHUD.showFailText(obj.getString("List"));
                    }
                }

            } else {
                dropHUD.showNetworkFail();
            }

        } catch (Exception e) {
            System.out.println("loadListCall Exception A:" + e);

        } finally {
            // Runs for every reply that reaches this method, including empty text and parse
            // errors, so the pull indicator is finished after each of them.
            pullRefreshView.finishRefresh();
        }
    }


    // 电话
    public void callMobile(View view) {
        // The view's tag holds the number to dial, which is passed to openByDialRecord with 4 and
        // an empty string.
        String tel = view.getTag().toString();
        openByDialRecord(tel, 4, "");
    }

    // 设为已联系 按键事件
    public void flagContactedButtonClick(View view) {
        // The tag holds the row's ContentValues. Rows are matched by ID using Integer.equals, so
        // every row with that ID is disabled before the server replies.
        ContentValues item = (ContentValues) view.getTag();
        // 陣列對應
        for (int i = 0; i < dataList.size(); ++i) {
            if (dataList.get(i).getAsInteger("ID").equals(item.getAsInteger("ID"))) {
                dataList.get(i).put("IsEnabled", false);
            }
        }
        // 刷新列表
        adapter.setList(dataList);
        adapter.notifyDataSetChanged();

        // 读取资料
        // 读取旋转图
        loadingView.startAnimation();
        // The ID is sent only after the list has been redrawn, so the button shows as disabled
        // while the request runs; the next successful list load enables it again.
        StationModel.getInstance().getTicketPromotionFlagContacted(item.getAsInteger("ID"), returnText -> {
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }

            flagContactedCall(returnText);
        });
    }

    // 设为已联系返回
    private void flagContactedCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                JSONObject obj = new JSONObject(returnText);
                // 读取回传
                if (obj.has("Result")) {
                    // Success shows the "Message" text, and no list reload is started here.
                    if (obj.getInt("Result") == 1) {
                        dropHUD.showSuccessText(obj.getString("Message"));

                    } else if (obj.getInt("Result") == -1) {
                        // 检查提示重新登录
                        noLoginCheck();

                    } else {
                        dropHUD.showFailText(obj.getString("List"));
                    }
                }

            } else {
                dropHUD.showNetworkFail();
            }

        } catch (Exception e) {
            System.out.println("loadListCall Exception A:" + e);

        } finally {
            pullRefreshView.finishRefresh();
        }
    }
}
