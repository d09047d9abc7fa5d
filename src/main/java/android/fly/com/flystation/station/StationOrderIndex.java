/*
 * Drives a three-page screen in which a segmented header and a swipeable PageScrollView stay in
 * step. Each page holds a pull-to-refresh list, and a row of filter buttons changes with the page:
 * goods kinds on page 0, order statuses on page 2, and no row on page 1. Every page change, filter
 * tap, pull or scroll to the bottom ends in loadList. loadList sends a request tagged with the
 * column, and loadListCall uses that tag to find the column's view, adapter and list through the
 * maps keyed by columnSign. Orders go from submitButtonClick (checks and confirmation) to
 * sumbitStart (POST) to submitCall (result), which reloads page 0.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The segment header, page scroller and filter row are found again on every onActivityCreated,
 * while the maps, column list and selection survive as fields, so cached pages outlive the
 * fragment's view.
 */
public class StationOrderIndex extends MyFragment {

    private MySegColumn mySegColumn = null;   //创建自定义MySegColumn的变量
    private PageScrollView pageScrollView = null;  //创建自定义PageScrollView的变量
    /**
     * Caches one PullRefreshView per column, created lazily by the page listener. It holds the
     * same objects as pullRefreshViewHashMap, because drawColumnSonView registers the view there
     * and then returns it for this map.
     */
    private HashMap<String, PullRefreshView> columnSonViewDic = null;    //用于保存栏目对应的子View
    private HashMap<String, PullRefreshView> pullRefreshViewHashMap = null;     //用于保存栏目对应的pullRefreshView
    /**
     * Each list here is the same instance handed to that column's adapter constructor, so
     * loadListCall edits it in place and then calls notifyDataSetChanged.
     */
    private HashMap<String, List<ContentValues>> dataListHashMap = null;       //用于保存栏目对应的源数据
    private HashMap<String, StationOrderIndexAdapter> adapterHashMap = null;         //用于保存栏目对应的适配器

    /**
     * Ranges from 0 to 2. It picks the filter row and decides whether loadList gets a goods kind
     * name or a status index as its keyword.
     */
    private Integer columnIndex;   //当前页面显示的栏目
    private ArrayList<String> columnNameArr;     //栏目标题数组

    private LinearLayout goodsKindLinearLayout = null;     //货物品种按钮容器
    private ArrayList<String> goodsKindArr = null;     //货物品种
    /**
     * Only labels the page 2 buttons. The keyword sent for them is the button index as a string,
     * such as "1", never this text.
     */
    private ArrayList<String> orderKindArr = null;     //订单状态
    /**
     * Is shared by both button rows and also indexes goodsKindArr, so the two rows must keep the
     * same length or goodsKindArr.get can go out of range.
     */
    private int checkIndex;              //当前选中的分类按钮序号

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_order_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // State is built only on the first start, so a return through the back stack keeps the
        // cached pages, the loaded lists and the selected column and filter.
        if (isFirstStart) {     //第一次启动时

            columnIndex = 0;     //默认选中栏目
            columnNameArr = new ArrayList<>();
            columnNameArr.add("我要订水");
            columnNameArr.add("我的订单");
            columnNameArr.add("确认收货");

            columnSonViewDic = new HashMap<>();      //初始化栏目子视图字典
            pullRefreshViewHashMap = new HashMap<>();      //初始pullRefreshView字典
            dataListHashMap = new HashMap<>();      //初始化列表数据字典
            adapterHashMap = new HashMap<>();      //初始化adapter字典

            checkIndex = 0;
            goodsKindArr = new ArrayList<>();
            goodsKindArr.add("桶装水");
            goodsKindArr.add("瓶装水");
            goodsKindArr.add("其它商品");

            orderKindArr = new ArrayList<>();
            orderKindArr.add("待确认收货");
            orderKindArr.add("已确认收货");
            orderKindArr.add("还公司桶");

            // receiveBroadcastUserLogin below runs only because of this registration.
            registerBroadcast();    //注册全局广播监听

        }

        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);      //通过findViewById实例化
        // The callback ignores its own index, because mySegColumnItemClick reads itemSelectedIndex
        // instead.
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {    //SegColumn栏目点击事件
            @Override
            public void itemClick(int index) {
                mySegColumnItemClick(index);
            }
        });
        setNavigationTitle("进货");
        // Must run after mySegColumn is assigned above, because drawTopView writes straight into
        // its fields.
        drawTopView();    //绘制顶部按钮

        goodsKindLinearLayout = (LinearLayout) findViewById(R.id.StationGoodsKindLinearLayout);     //实例化货物品种按钮容器
        // Always draws the goods kind row here. onResume then calls SelectGoodsKind to switch to
        // the right row when the restored column is 1 or 2.
        drawGoodsKindBtn(goodsKindArr);

        drawPageScrollView();    //实例化pageScrollView

    }

    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        super.receiveBroadcastUserLogin(context, intent);

        // Reloads page 1 of the current column after a login. Page 2 sends the status index, and
        // the other pages send the selected goods kind name.
        if (columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");
        else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));

    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // The 200 ms delay lets the returning page settle first. If the current column has no
        // adapter yet, the null access throws and the catch skips the reload.
        if (isTrueVisible()) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        String columnSign = columnSign(columnIndex);
                        StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);
                        PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                        adapter.notifyDataSetChanged();
                        pullRefreshView.finishRefresh();
                        if (columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");
                        else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));     //刷新列表

                        if (loadingView.isStarting) loadingView.stopAnimation();
                    } catch (Exception e) {}
                }
            }, 200);
        }
    }

    /**
     * The keyboard is hidden before super.onDestroy while the fragment's fields are still usable.
     */
    public void onDestroy() {

        hiddenKeyboard();
        super.onDestroy();

    }

    public void drawTopView() {

        //自定义mySegColumn的回调操作
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;     //标题
        mySegColumn.itemSelectedIndex = columnIndex;    //调用选中
        // Splits the screen width, minus 40 for padding, evenly by integer division. For example,
        // a 1080 px screen with 3 columns gives (1080 - 40) / 3 = 346.
        mySegColumn.itemWidth = (MyFunction.screenWidth - 40) / columnNameArr.size(); //特别指定栏目宽度，不包括内间距20
        mySegColumn.reloadData();    //改变数据后，需要重新绘制

    }

    public void mySegColumnItemClick(int index) {
        // Moves only when the page differs. changeToPage also calls selectItem, so this check
        // stops the header and the scroller from driving each other in a loop.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);  //至选中页面
        }
    }

    public void drawPageScrollView() {

        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);    //赋值pageScrollView
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {

            @Override
            public View viewForPage(int index) { //可以自动缓存

                // Builds the column's list once and reuses it. Each call only wraps the cached
                // view in a new LinearLayout.
                String columnSign = columnSign(index);
                if (!columnSonViewDic.containsKey(columnSign)) {
                    PullRefreshView pullRefreshView = drawColumnSonView(index);
                    columnSonViewDic.put(columnSign, pullRefreshView);
                }

                LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                LinearLayout linearLayoutTemp = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                // An Android view can have only one parent. The cached list is detached from its
                // old wrapper first, or addView would throw.
                if (linearLayoutTemp != null) linearLayoutTemp.removeView(columnSonViewDic.get(columnSign));
                linearLayout.addView(columnSonViewDic.get(columnSign));

                return linearLayout;

            }

            @Override
            public int totalPage() {
                return columnNameArr.size();    //总页数
            }

            @Override
            public int defaultPage() {
                return columnIndex;
            }

            @Override
            public void changeViewTag(View view, int oldPage, int newPage) {    //更改参数提供给外部

                // Reuses a wrapper made by viewForPage for another page. The cast assumes that
                // origin, and any failure is only printed.
                try {

                    String columnSign = columnSign(newPage);
                    if (!columnSonViewDic.containsKey(columnSign)) {
                        PullRefreshView pullRefreshView = drawColumnSonView(newPage);
                        columnSonViewDic.put(columnSign, pullRefreshView);
                    }

                    LinearLayout linearLayout = (LinearLayout) view;
                    linearLayout.removeAllViews();
                    LinearLayout linearLayoutTemp = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                    if (linearLayoutTemp != null) linearLayoutTemp.removeView(columnSonViewDic.get(columnSign));
                    linearLayout.addView(columnSonViewDic.get(columnSign));

                } catch (Exception e) {
                    System.out.println(e);
                }

            }

            @Override
            public void changeToPage(int index) {
                if (mySegColumn.itemSelectedIndex != index) {
                    mySegColumn.selectItem(index);   //选中
                }
                // columnIndex changes before the reload below, so loadList and later callbacks see
                // the new page.
                columnIndex = index;              //更改所有

                // Entering page 2 always starts on the first status. Going back to page 0 keeps
                // checkIndex, which is then 0 or 1 and indexes goodsKindArr.
                if(columnIndex == 2) checkIndex = 0;
                SelectGoodsKind(columnIndex);

                String columnSign = columnSign(index);
                StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);     //取出对应的adapter

                if(columnIndex == 2) loadList(index, 1, checkIndex + "");     //切换列表
                else loadList(index, 1, goodsKindArr.get(checkIndex));     //切换列表

            }

            @Override
            public int autoScrollSeconds() {
                return 0;
            }    //做成自动滚动最好开启caheView

            @Override
            public boolean showPageControll() {
                return false;
            }

        });
        // Triggers viewForPage for the default page, which builds the first list and schedules its
        // first load.
        pageScrollView.reloadData();    //刷新,自定义的刷新，在没有取得宽度时会先加载一次

    }

    /**
     * Builds one page's list, registers its view, adapter and backing list under
     * columnSign(column), and wires bottom-scroll paging and pull-to-refresh. The caller stores
     * the returned view in columnSonViewDic.
     */
    public PullRefreshView drawColumnSonView(int column) {

        String columnSign = columnSign(column);
        PullRefreshView pullRefreshView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
        pullRefreshView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        pullRefreshView.setTag(column);    //设定tag,方便列表刷新到正在显示的页面上
        ArrayList<ContentValues> dataList = new ArrayList<>();      //创建数据arrayList
        final StationOrderIndexAdapter adapter = new StationOrderIndexAdapter(myContext, dataList);   //创建适配器
        adapter.tag = column;
        adapter.callObject = this;
        ListView listView = (ListView) pullRefreshView.findViewById(R.id.ListView);  //取出listView
        listView.setAdapter(adapter);    //赋值到列表
        dataListHashMap.put(columnSign, dataList);   //保存
        adapterHashMap.put(columnSign, adapter);   //保存
        pullRefreshViewHashMap.put(columnSign, pullRefreshView);   //保持pullRefreshView字典

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible and the adapter reports more pages. For
                // example, firstVisible 5 plus visible 6 reaches total 11. It can fire on every
                // scroll event at the bottom, but loadList drops repeats while loadingView is
                // running, and a list of 0 or 1 rows never triggers it.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount && adapter.hasNextPage()) {  //满一屏且滚动到底部时，继续获取下页数据
                    loadNextPage(column);       //加载下一页
                }
            }
        });

        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {     //下来刷新
            @Override
            public void onRefresh(PullRefreshView view) {

                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(column);       //刷新列表
                    }
                }, 200);

            }
        });

        // The 500 ms delay lets the new page finish layout. column is captured when the page is
        // built, so a page built beside the current one loads nothing until it becomes current.
        myHandler.postDelayed(new Runnable() {     //使页面创建好才执行里面的程序
            @Override
            public void run() {
                if (column == columnIndex) {    //在执行刷新之前判断一下是否还是当前页面
                    if(columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");     //切换列表
                    else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));     //切换列表
                }
            }
        }, 500);

        return pullRefreshView;

    }

    /**
     * Yields keys such as "StationOrderIndex_1" for column 1. All four per-column maps share these
     * keys.
     */
    public String columnSign(int column) {
        return "StationOrderIndex_" + column;
    }

    public void hiddenKeyboard() {
        myNumKeyboard.hideKeyboard();
    }

    /**
     * The view's tag carries the order rows as a JSONArray, and rows without ArrivalPrice are
     * skipped. A row with Quantity 2, GoodsQuantity 12 and ArrivalPrice 30 adds 24 to
     * totalQuantity and 60 to totalPrice. Any row with CategoryKind other than 1 marks the order
     * as non-standard.
     */
    public void submitButtonClick(View view) {
        try {
            JSONArray orderArray = (JSONArray) view.getTag();     //订单内容
            int totalQuantity = 0;      //订货总量
            double totalPrice = 0;     //订单总价
            boolean isNonStandard = false;
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject rowObject = orderArray.getJSONObject(i);
                if (rowObject.has("ArrivalPrice")) {   //产品订单

                    totalQuantity += rowObject.getInt("Quantity") * rowObject.getInt("GoodsQuantity");
                    totalPrice += (double) rowObject.getInt("Quantity") * rowObject.getDouble("ArrivalPrice");
                    if (rowObject.getInt("CategoryKind") != 1) isNonStandard = true;

                }
            }

            ContentValues rsDetail = user.stationDetail();
            ContentValues rsMoney = user.stationMoneyArrDetail();

            if (totalQuantity == 0) {

                dropHUD.showFailText("订货总量不能为 0 桶（件），请检查！");

            } else if (totalQuantity < rsDetail.getAsInteger("StationContractMTQ") && !isNonStandard) {

                dropHUD.showFailText("订货总量不能低于起运量 " + rsDetail.getAsString("StationContractMTQ") + " 桶（件）");

            } else {

                // Both branches apply the same limit, TotalLeft plus MaxOwe. For example, 500 left
                // and 200 MaxOwe reject any order total above 700.
                if (!isNonStandard) {

                    if (totalPrice > rsMoney.getAsDouble("TotalLeft") + rsDetail.getAsDouble("MaxOwe")) {

                        dropHUD.showFailText("订货总价超过可用资金，请检查！");
                        return;

                    }

                } else if (totalPrice > rsMoney.getAsDouble("TotalLeft") + rsDetail.getAsDouble("MaxOwe")) {

                    //非常规商品，只检查资金是否够
                    dropHUD.showFailText("订货总价超过可用资金，请检查！");
                    return;

                }

                List<String> infoArr = new ArrayList<>();
                DecimalFormat decimalFormat = new DecimalFormat("#.##");

                double supplyAmount = 0;    //设定补贴使用金额
                if (rsMoney.getAsDouble("Amount2Left") > 0) {
                    supplyAmount = Math.min(totalPrice, rsMoney.getAsDouble("Amount2Left"));     //比较订单所需与补助余额的最小值
                    infoArr.add("补贴余额：" + decimalFormat.format(supplyAmount) + " 元");
                }

                double rouAmount = 0;    //设定常规余额使用金额
                if (rsMoney.getAsDouble("Amount1Left") > 0 && totalPrice > supplyAmount) {     //只有补贴不够时才是用常规余额
                    rouAmount = Math.min(totalPrice - supplyAmount, rsMoney.getAsDouble("Amount1Left"));     //比较剩余订单所需与常规余额最小值
                    infoArr.add("常规余额：" + decimalFormat.format(rouAmount) + " 元");
                }

                double oweAmount = supplyAmount + rouAmount;    //设定赊单使用金额
                if (totalPrice > oweAmount) {
                    oweAmount = Math.min(totalPrice, totalPrice - oweAmount);     //比较剩余订单所需与赊单最小值
                    infoArr.add("欠款：" + decimalFormat.format(oweAmount) + " 元");
                }

                //未下单，询问一次
                new MyDialog.Builder(myContext)
                        .setTitle("操作提示")
                        .setMessage("确认提交订单吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Submission starts only after the positive button is pressed. Cancel just
                        // closes the dialog.
                        sumbitStart(orderArray);    //开始提交
                    }
                }).create().show();

            }

        } catch (Exception e) {
        }

    }

    /**
     * Stops when there is no network or when loadingView is running, since that animation serves
     * as the busy flag for every request. The order rows are sent as JSON text together with the
     * user's token.
     */
    public void sumbitStart(JSONArray orderArray) {

        try {

            if (!myFunc.isEnableInternet(myContext)) {

                //没有网络
                dropHUD.showNoNetworkFail();
                return;

            }

            if (loadingView.isStarting) return;

            hiddenKeyboard();

            ContentValues rsDetail = user.detail();     //用户的

            //post提交代码
            ContentValues requestDataDic = new ContentValues();
            requestDataDic.put("MainUrl", "https://api.water-supply.example/");
            requestDataDic.put("LessUrl", "https://api.water-supply.example/");
            requestDataDic.put("ScriptPath", "api/station/OrderAdd.php");
            requestDataDic.put("Token", rsDetail.getAsString("Token"));
            requestDataDic.put("OrderArr", orderArray.toString());

            loadingView.startAnimation();
            // The string argument matches the name of submitCall, so renaming that method breaks
            // the link to this response.
            apiRequest.post(requestDataDic, "submitCall");

        } catch (Exception e) {
        }

    }

    public void submitCall(ContentValues requestDataDic, final String responseString) {   //在网络线程回调，子线程中执行

        // UI work is posted to myHandler because this callback arrives off the main thread.
        myHandler.post(new Runnable() {
            @Override
            public void run() {     //主线程中执行

                // The spinner stops before refreshList(0) runs, otherwise loadList's busy check
                // would drop that reload.
                loadingView.stopAnimation();

                if (responseString.length() != 0) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) { //刷新成功，取出Token
                                    JSONObject tempJSON = jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(tempJSON);     //可能有退款金额返回，也可能有余额变更
                                }
                                // On success, any RowUser data is stored first, so balances shown
                                // later reflect the new order.
                                dropHUD.showSuccessText(jsonObject.getString("Message"));

                                refreshList(0);     //刷新库存列表
                                String columnSign = columnSign(1);      //我的订单刷新
                                StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);     //取出对应的adapter
                                // Setting pageArr to null makes the "my orders" adapter drop its
                                // paging state, so its next load starts again from scratch.
                                adapter.pageArr = null;     //重置分页参数

                            } else if (jsonObject.getInt("Result") == -1) {    //未登录
                                // Result -1 means the login is gone: user data is cleared and the
                                // login check runs. Any other result shows the server message, and
                                // a reply with no Result does nothing.
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                    }

                } else {

                    //无法连接网络
                    dropHUD.showNetworkFail();

                }

            }
        });

    }

    /**
     * The parameter hides the columnIndex field, so the branch follows the column that was pulled,
     * not the one on screen.
     */
    public void refreshList(int columnIndex) {
        try {
            if (!myFunc.isEnableInternet(myContext)) {

                //没有网络，不能连接服务器
                dropHUD.showNoNetworkFail();

                String columnSign = columnSign(columnIndex);
                PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                // When offline, the pull animation is still ended so the list does not stay stuck
                // in the refreshing state.
                if (pullRefreshView != null) pullRefreshView.finishRefresh();
                return;
            }
            if (columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");     //刷新列表
            else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));     //刷新列表
        } catch (Exception e) {
        }
    }

    public void loadNextPage(int column) {
        try {
            String columnSign = columnSign(column);
            StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);
            // Asks the column's own adapter for the next page number. A column that was never
            // built has no adapter and loads nothing.
            if (adapter != null && adapter.hasNextPage()) {
                if (column == 2) loadList(column, adapter.getNextPage(), checkIndex + "");
                else loadList(column, adapter.getNextPage(), goodsKindArr.get(checkIndex));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns quietly when not logged in or while another request runs. The keyword becomes
     * GoodsKind on column 0 and Status on column 2, and column 1 ignores it.
     */
    public void loadList(int column, int page, String keyword) {     //加载列表

        if (!user.isLogin()) return;     //没有登陆

        if (!myFunc.isEnableInternet(myContext)) {

            //没有网络，不能连接服务器
            dropHUD.showNoNetworkFail();
            return;

        }

        if (loadingView.isStarting) return;

        ContentValues rsDetail = user.detail();     //用户的

        //请求参数
        ContentValues requestDataDic = new ContentValues();
        requestDataDic.put("MainUrl", "https://api.water-supply.example/");
        requestDataDic.put("LessUrl", "https://api.water-supply.example/");

        if(column == 0) {
            requestDataDic.put("GoodsKind", keyword);
            requestDataDic.put("ScriptPath", "api/station/GoodsList.php");
        } else if(column == 2){
            requestDataDic.put("Status", keyword);
            requestDataDic.put("ScriptPath", "api/station/TruckUserOrderList.php");
        } else {
            requestDataDic.put("ScriptPath", "api/station/OrderList.php");
        }

        requestDataDic.put("Token", rsDetail.getAsString("Token"));
        // The callback reads Tag back from these same request values to find which column's maps
        // to update.
        requestDataDic.put("Tag", column);     //tag参数用来定位是哪一个页面
        requestDataDic.put("Page", page);     //页码
        int pageSize = 10;
        // Column 0 asks for up to 500 rows so the order form fills in one request. The other
        // columns page 10 rows at a time.
        if(column == 0) pageSize = 500;     //我要订货时，一次性加载完成
        requestDataDic.put("PageSize", pageSize);
        apiRequest.get(requestDataDic, "loadListCall");

        // The animation starts right after the request goes out. Because the callback is posted to
        // the main thread, the stop always comes later.
        loadingView.startAnimation();

    }

    public void loadListCall(final ContentValues requestDataDic, final String responseString) {   //在网络线程回调，子线程中执行

        myHandler.post(new Runnable() {
            @Override
            public void run() {     //主线程中执行

                try {

                    // A missing or non-numeric Tag throws here, and the outer catch only prints
                    // it.
                    String columnSign = columnSign(requestDataDic.getAsInteger("Tag"));
                    PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                    StationOrderIndexAdapter adapter = adapterHashMap.get(columnSign);     //取出对应的adapter
                    List<ContentValues> dataList = dataListHashMap.get(columnSign);     //取得栏目数据数组

                    // The finally block below always ends the pull animation and the spinner, even
                    // on a failed or unreadable reply.
                    try {     //上面已经赋值，不能放在try里面

                        if (responseString.length() != 0) {
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.has("Result")) {
                                if (jsonObject.getInt("Result") == 1) {     //读取数据成功
                                    if (jsonObject.has("RowUser")) { //刷新成功，取出Token
                                        JSONObject tempJSON = jsonObject.getJSONObject("RowUser");
                                        user.writeUserDic(tempJSON);     //将用户表单写入Dic
                                    }
                                    JSONArray dataArr = jsonObject.getJSONArray("ResultArr");
                                    ContentValues pageArr = myFunc.jsonObjectToContentValues(jsonObject.getJSONObject("PageArr"));    //分页参数
                                    // pageArr is set before getThisPage is read, so the page
                                    // number below is the one that just arrived.
                                    adapter.pageArr = pageArr;

                                    // Page 1 replaces the list. Later pages are appended through
                                    // checkAndWriteToArr, which skips rows whose ID is already
                                    // present.
                                    if(adapter.getThisPage() == 1) {     //仅在加载第一页时清空
                                        dataList.clear();
                                        for (int j = 0; j < dataArr.length(); j++) {
                                            JSONObject rowObject = dataArr.getJSONObject(j);     //读取行参数
                                            ContentValues rowDetail = myFunc.jsonObjectToContentValues(rowObject);
                                            dataList.add(rowDetail);
                                        }
                                        // The blank row is added after the data, so it is always
                                        // last in column 0's list.
                                        if(requestDataDic.getAsInteger("Tag") == 0) dataList.add(new ContentValues());  //要订货里面加入1条空白数据，用于撑开下面的蓝色区
                                    } else {     //最后写入
                                        for (int j = 0; j < dataArr.length(); j++) {
                                            JSONObject rowObject = dataArr.getJSONObject(j);     //读取行参数
                                            ContentValues rowDetail = myFunc.jsonObjectToContentValues(rowObject);
                                            checkAndWriteToArr(dataList, rowDetail);
                                        }
                                    }

                                    // Puts back the same instance it got, so the map entry is
                                    // unchanged.
                                    dataListHashMap.put(columnSign, dataList);     //固定写入，跟以前的值无关
                                    adapter.setList(dataList);     //把实例数据写入adapter
                                    adapter.notifyDataSetChanged();     //通知listView刷新表格

                                } else {

                                    if (jsonObject.getInt("Result") == -1) {
                                        user.clearUserDic();
                                        user.checkLogin(fragmentManager);
                                    } else {     //返回错误提示，库存加载失败
                                        dropHUD.showFailText(jsonObject.getString("Message"));
                                    }

                                }

                            }
                        } else {

                            dropHUD.showNetworkFail();     //无法连接网络

                        }

                    } catch (Exception e) {
                        System.out.println("loadListCall Exception B:" + e);
                    } finally {
                        pullRefreshView.finishRefresh();
                        if (loadingView.isStarting) loadingView.stopAnimation();
                    }

                } catch (Exception e) {
                    System.out.println("loadListCall Exception A:" + e);
                }

            }
        });

    }

    /**
     * Scans linearly and compares IDs with Integer.equals. If an existing row has no ID,
     * getAsInteger returns null and the comparison throws, and the catch then drops the new row.
     */
    public void checkAndWriteToArr(List<ContentValues> dataArr, ContentValues newContentValues) {
        try {
            boolean isRepeat = false;
            for (int j = 0; j < dataArr.size(); j++) {     //循环判断重复
                ContentValues rowContentValues = dataArr.get(j);     //读取对应行值
                if (rowContentValues.getAsInteger("ID").equals(newContentValues.getAsInteger("ID"))) {
                    isRepeat = true;
                    break;     //如果ID有重复，退出
                }
            }
            if (!isRepeat) dataArr.add(newContentValues);     //没有ID相同的就写入
        } catch (Exception e) {
            System.out.println("checkAndWriteToArr Exception:" + e);
        }
    }

    public void openByLinkUrl(JSONObject linkObject) {
        super.openByLinkUrl(linkObject);

        try {
            // Reloads page 1 of the current column with the same keyword rule used everywhere
            // else.
            if (columnIndex == 2) loadList(columnIndex, 1, checkIndex + "");
            else loadList(columnIndex, 1, goodsKindArr.get(checkIndex));
        } catch (Exception e) {}

    }

    /**
     * Column 0 shows goods kinds, column 2 shows order statuses, and column 1 hides the row. Each
     * redraw highlights the button at checkIndex.
     */
    public void SelectGoodsKind(int index) {
        if (index == 0) {
            goodsKindLinearLayout.setVisibility(View.VISIBLE);
            drawGoodsKindBtn(goodsKindArr);
        } else if (index == 2) {
            goodsKindLinearLayout.setVisibility(View.VISIBLE);
            drawGoodsKindBtn(orderKindArr);
        } else {
            goodsKindLinearLayout.setVisibility(View.GONE);
        }
    }

    //绘制按钮
    public void drawGoodsKindBtn(ArrayList<String> dataArr) {
        // An empty list leaves the old buttons in place.
        if (dataArr.size() > 0) {
            goodsKindLinearLayout.removeAllViews();

            for (int i = 0; i < dataArr.size(); i++) {
                //新建
                MyButton myButton = new MyButton(myContext);
                // A width of 0 with weight 1 gives each button an equal share of the row at a
                // height of 36 dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, myFunc.dip2px(myContext, 36), 1);   //1比1等分
                myButton.setLayoutParams(params);
                myButton.setText(dataArr.get(i).toString());
                if(checkIndex == i) {     //判断选中
                    myButton.setTextColor(myContext.getResources().getColor(R.color.whiteColor));
                    myButton.setBackgroundResource(R.color.blueLineColor);
                } else {
                    myButton.setBackgroundResource(R.drawable.selector_btn_kind);
                }
                myButton.setTag(i);     //标记为当前序列号
                goodsKindLinearLayout.addView(myButton);

                //按钮点击，切换分类或跳转页面
                myButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The button's index comes from its tag, set when the button was drawn.
                        Integer index = (Integer) view.getTag();

                        // On page 2 the third button opens StationBucketRecover instead of
                        // filtering, so checkIndex and the highlight stay as they were.
                        if(index == 2 && columnIndex == 2) {
                            startFragment(new StationBucketRecover());
                            return;
                        }

                        MyButton myButton = (MyButton) view;
                        myButton.setTextColor(myContext.getResources().getColor(R.color.whiteColor));
                        myButton.setBackgroundResource(R.color.blueLineColor);

                        int childCount = goodsKindLinearLayout.getChildCount();     //获取容器子视图数量
                        checkIndex = index;
                        goodsKindLinearLayout.setTag(index);
                        for(int i = 0; i < childCount; i++) {
                            if(index != i) {     //值不对应，要折叠，变成未选中状态
                                MyButton tempButton = (MyButton) goodsKindLinearLayout.getChildAt(i);
                                tempButton.setBackgroundResource(R.drawable.selector_btn_kind);
                                tempButton.setTextColor(myContext.getResources().getColor(R.color.blackColor));
                            }
                        }

                        // Page 2 sends the index as text, for example "1". Other pages send the
                        // goods kind name at that index.
                        if(columnIndex == 2) loadList(columnIndex, 1, view.getTag() + "");     //切换列表
                        else loadList(columnIndex, 1, goodsKindArr.get((Integer) view.getTag()).toString());     //切换列表

                    }
                });
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Redraws the right filter row for the current column, since onActivityCreated always
        // draws the goods kind row.
        SelectGoodsKind(columnIndex);
    }

    /**
     * The sender's tag carries the row's ContentValues. Only the button whose text matches the
     * confirm-receipt label opens the evaluation page, and it passes the row's ID as ListID.
     */
    public void completeClick(View sender) {

        Button completeBtn = (Button) sender;
        ContentValues rowContentValues = (ContentValues) sender.getTag();

        try {
            if (completeBtn.getText().equals("确认收货")) {

                Bundle bundle = new Bundle();
                bundle.putString("StationID", rowContentValues.getAsString("StationID"));
                bundle.putString("TruckUserOrderID", rowContentValues.getAsString("TruckUserOrderID"));
                bundle.putString("ListID", rowContentValues.getAsString("ID"));
                startFragment(new StationTruckUserEvalute(), bundle);

            }
        } catch (Exception e) {
            System.err.println("completeClick Exception:" + e);
        }

    }

    public void buttonClick(View sender) {

        try {
            Button completeBtn = (Button) sender;
            ContentValues rowContentValues = (ContentValues) sender.getTag();

            if (completeBtn.getText().equals("联系司机")) {
                // When CALL_PHONE is not yet granted, the permission is requested with code 101
                // and the method returns, so the call happens only on a later tap once the
                // permission is granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CALL_PHONE"}, 101);
                    return;
                }
                // ACTION_CALL dials TruckUserMobile at once, with no dialer screen in between.
                Intent phoneCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rowContentValues.getAsString("TruckUserMobile")));
                startActivity(phoneCallIntent);
            }
        } catch (Exception e) {
            System.err.println("buttonClick Exception:" + e);
        }

    }

}
