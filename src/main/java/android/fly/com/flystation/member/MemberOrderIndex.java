/*
 * Shows a member's orders in three swipeable tabs (unprocessed, delivering, completed), each a
 * pull-to-refresh list filled page by page from the server, and runs the order actions raised by
 * buttons in those lists. onActivityCreated builds the tab bar, the top-right shortcut menu and
 * the paged view; drawColumnSonView creates each tab's list lazily and registers its view, adapter
 * and row list under the key from columnSign. loadList sends a GET tagged with the tab index as
 * Kind, and loadListCall uses that Kind to replace or extend the right list. buttonClick opens a
 * dialog per action whose choices land in shared fields, and submitData posts them; submitDataCall
 * then reloads the tab and clears those fields. A running loadingView acts as a
 * one-request-at-a-time guard, because loadList, submitData and submitTemperatureData return early
 * while it runs.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.inc.SoundService;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myui.MyRadioGroup;
import android.fly.com.flystation.widgets.myview.MyNumEditText;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.fly.com.flystation.myview.RightChooseView;
import android.fly.com.flystation.myview.RightChooseViewListener;
import android.fly.com.flystation.widgets.myview.SetNumView;
import android.fly.com.flystation.myview.SetNumViewListener;
import android.fly.com.flystation.station.StationCharIndex;
import android.fly.com.flystation.station.StationTimelinessLogStatistic;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单首页
 */
public class MemberOrderIndex extends MyFragment{
    /**
     * Shortcut menu toggled by the top-right button; its entries come from arrForParentTableView
     * below.
     */
    private RightChooseView rightChooseView = null;

    /**
     * Delivery workers from the last successful list reply. The same list object is handed to
     * every adapter in drawColumnSonView and is refilled in place by loadListCall, so it must not
     * be reassigned after the first start.
     */
    public List<ContentValues> stationWorkerArr = null;

    /**
     * Index of the tab in view, 0 to 2. It is also sent as Kind in list and order requests, so the
     * tab order fixed in columnNameArr must match the server's order kinds.
     */
    private Integer columnIndex;
    private MySegColumn mySegColumn = null;//顶部菜单
    /**
     * Tab titles; their count sets the number of pages and the width of each tab.
     */
    private ArrayList<String> columnNameArr;
    private PageScrollView pageScrollView = null;
    /**
     * Cache of each tab's content view, filled on first display so that swiping back reuses the
     * view and its scroll position instead of building a new list.
     */
    private HashMap<String, PullRefreshView> columnSonViewDic = null;
    /**
     * Holds the same PullRefreshView objects as columnSonViewDic, but it is filled inside
     * drawColumnSonView itself, so it is the map the load callbacks use to end a refresh.
     */
    private HashMap<String, PullRefreshView> pullRefreshViewHashMap = null;//主键 view 下拉刷新 ,刷新引用
    /**
     * Each list here is the very object its adapter was created with; loadListCall edits it in
     * place and then notifies the adapter.
     */
    private HashMap<String, List<ContentValues>> dataListHashMap = null; //数组列表数据，key 值为 订单分类
    private HashMap<String, MemberOrderIndexAdapter> adapterHashMap = null;//适配器引用 主键为分类

    private LinearLayout noNetworkLayout = null;

    /**
     * The three form fields below, together with otehrMarkStr, carry the open dialog's choice into
     * submitData, and every submit sends all of them, so clearInput resets them after each reply.
     */
    private String rainValue = "";//用户输入或选的订单是否包含赠送雨滴信息
    private String minuteValue = "";//用户选择或输入的提醒分钟
    private String otehrMarkStr = "";//用户选择或输入的退单说明
    private String backBucketValue = "";//用户选择或输入的退桶信息
    /**
     * Builder of the arrival-time dialog opened when an order is accepted.
     */
    MyDialog.Builder myMinuteDialogBuilder = null;
    /**
     * Set to 1 only while completing an order whose IsRainGoods is 1; submitData checks rainValue
     * only in that case.
     */
    private int isRain = 0;//当前完成的订单是否赠送雨滴

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isFirstStart guards one-time setup: the maps, the broadcast registration and the
        // self-repeating network check are created once, so coming back to this fragment keeps its
        // cached tabs and does not start a second one-second loop.
        if(isFirstStart){
            stationWorkerArr = new ArrayList<ContentValues>();
            columnIndex = 0;
            columnNameArr = new ArrayList<String>();
            // List order fixes the tab index: 0 未处理, 1 配送中, 2 已完成.
            columnNameArr.add("未处理");
            columnNameArr.add("配送中");
            columnNameArr.add("已完成");
            columnSonViewDic = new HashMap<String, PullRefreshView>();
            pullRefreshViewHashMap = new HashMap<String, PullRefreshView>();
            dataListHashMap = new HashMap<String, List<ContentValues>>();
            adapterHashMap = new HashMap<String, MemberOrderIndexAdapter>();

            registerBroadcast();
            autoRunPerSeconds();
        }
        // Views are looked up on every call, outside the first-start block, because the layout is
        // inflated again each time onCreateView runs.
        noNetworkLayout = (LinearLayout) findViewById(R.id.NoNetworkLayout);

        mySegColumn = (MySegColumn)findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int selectedItem) {
                mySegColumnItemClick(selectedItem);
            }
        });

        //顶部菜单和右上角设置按钮
        setNavigationTitle("订单");

        Button nav_buttonRight = (Button) findViewById(R.id.PageRightBtn);
        nav_buttonRight.setBackgroundResource(R.drawable.selector_btn_plus);
        nav_buttonRight.setVisibility(View.VISIBLE);
        // The same button opens and closes the menu depending on rightChooseView.isShowing.
        nav_buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightChooseView.isShowing){
                    rightChooseView.hiddenRightChooseView();
                }else{
                    rightChooseView.showRightChooseView();
                }
            }
        });

        //右上角便捷菜单
        rightChooseView = (RightChooseView) findViewById(R.id.RightChooseView);
        rightChooseView.setrightChooseViewListener(new RightChooseViewListener() {
            @Override
            public List<ContentValues> arrForParentTableView() {
                // Rebuilt on each reloadData. IDs 1, 4, 5, 6 and 7 appear for every user; 2, 3, 8
                // and 9 only when the user's Role is StationUser. The ID, not the position, picks
                // the page in rightChooseViewDidSelectID.
                List<ContentValues> menuArr = new ArrayList<ContentValues>();

                ContentValues row1 = new ContentValues();
                row1.put("ID", "1");
                row1.put("Name", "订单查询");
                row1.put("Icon", R.drawable.icon_search);
                menuArr.add(row1);

                ContentValues mUser = user.detail();
                if(mUser.getAsString("Role").equals("StationUser")){
                    ContentValues row2 = new ContentValues();
                    row2.put("ID", "2");
                    row2.put("Name", "订单统计");
                    row2.put("Icon", R.drawable.icon_count);
                    menuArr.add(row2);

                    ContentValues row3 = new ContentValues();
                    row3.put("ID", "3");
                    row3.put("Name", "流失客户");
                    row3.put("Icon", R.drawable.icon_lost);
                    menuArr.add(row3);
                }

                ContentValues row4 = new ContentValues();
                row4.put("ID", "4");
                row4.put("Name", "配送统计");
                row4.put("Icon", R.drawable.icon_trans);
                menuArr.add(row4);

                ContentValues row5 = new ContentValues();
                row5.put("ID", "5");
                row5.put("Name", "打赏记录");
                row5.put("Icon", R.drawable.icon_reward);
                menuArr.add(row5);

                ContentValues row6 = new ContentValues();
                row6.put("ID", "6");
                row6.put("Name", "欠桶管理");
                row6.put("Icon", R.drawable.icon_bucket);
                menuArr.add(row6);

                ContentValues row7 = new ContentValues();
                row7.put("ID", "7");
                row7.put("Name", "异常订单");
                row7.put("Icon", R.drawable.icon_order_error);
                menuArr.add(row7);

                if(mUser.getAsString("Role").equals("StationUser")){
                    ContentValues row8 = new ContentValues();
                    row8.put("ID", "8");
                    row8.put("Name", "金牌服务");
                    row8.put("Icon", R.drawable.icon_service);
                    menuArr.add(row8);

                    ContentValues row9 = new ContentValues();
                    row9.put("ID", "9");
                    row9.put("Name", "销量统计");
                    row9.put("Icon", R.drawable.icon_service);
                    menuArr.add(row9);
                }

                return menuArr;
            }

            @Override
            public void rightChooseViewDidSelectID(int selectedID) {
                rightChooseView.hiddenRightChooseView();
                if(selectedID == 1){
                    startFragment(new MemberOrderSearch());
                }
                if(selectedID == 2){
                    startFragment(new MemberOrderCount());
                }

                if(selectedID == 3){
                    startFragment(new MemberOrderLost());
                }

                if(selectedID == 4){
                    startFragment(new MemberOrderTrans());
                }

                if(selectedID == 5){
                    startFragment(new MemberWorkerReward());
                }

                if(selectedID == 6){
                    startFragment(new MemberOrderBucketStatistic());
                }

                if(selectedID == 7){
                    startFragment(new MemberOrderError());
                }

                if(selectedID == 8){
                    startFragment(new StationTimelinessLogStatistic());
                }

                if(selectedID == 9){
                    startFragment(new StationCharIndex());
                }
            }

            @Override
            public void rightChooseViewDidHidden() {

            }

            @Override
            public void rightChooseViewDidShow() {

            }
        });
        // Called after the listener is set so the first build reads the role-dependent entries
        // above.
        rightChooseView.reloadData();

        // The tab bar is configured before the pages because the page listener reads and drives
        // mySegColumn when pages change.
        drawTopView();
        drawPageScrollView();
    }

    @Override
    public void onResume() {
        //未处理，配送中，已完成
        loadList(columnIndex, 1);
        super.onResume();
    }

    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        super.receiveBroadcastUserLogin(context, intent);

        String columnSign = columnSign(columnIndex);
        pullRefreshViewHashMap.get(columnSign).finishRefresh();
        if(loadingView.isStarting){
            loadingView.stopAnimation();
        }

        loadList(columnIndex, 1);
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();

        // When the back stack changes and this fragment is visible again, for example after
        // closing a page opened from the menu, the current tab reloads after 200 ms. Errors are
        // swallowed, such as when the tab's refresh view is not registered yet and get returns
        // null.
        if(isTrueVisible()){
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String columnSign = columnSign(columnIndex);
                        pullRefreshViewHashMap.get(columnSign).finishRefresh();
                        if(loadingView.isStarting){
                            loadingView.stopAnimation();
                        }

                        loadList(columnIndex, 1);
                    }catch(Exception e){

                    }
                }
            },200);
        }
    }

    //顶部菜单
    public void drawTopView(){
        mySegColumn.setDefault(2);

        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // Splits the screen width minus 40 among the tabs with integer division, e.g. a 1080 width
        // gives (1080 - 40) / 3 = 346 per tab.
        mySegColumn.itemWidth = (MyFunction.screenWidth - 40) / columnNameArr.size();

        mySegColumn.reloadData();
    }

    /**
     * Reads mySegColumn.itemSelectedIndex rather than the tag argument, and moves the pages only
     * when they differ, so selecting the tab already shown does nothing.
     */
    public void mySegColumnItemClick(int tag){
        if(pageScrollView.nowPage != mySegColumn.itemSelectedIndex){
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    /**
     * 各订单分类的分页视图
     */
    public void drawPageScrollView(){
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int tag) {
                String columnSign = columnSign(tag);

                if(!columnSonViewDic.containsKey(columnSign)){
                    PullRefreshView itemView = drawColumnSonView(tag);
                    columnSonViewDic.put(columnSign, itemView);
                }

                LinearLayout lyBox = (LinearLayout)mInflater.inflate(R.layout.public_linearlayout, null, false);

                // The cached view's parent is cast to LinearLayout because it only ever sits
                // inside a public_linearlayout box created here or reused in changeViewTag.
                LinearLayout oldLinear = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                if(oldLinear != null) oldLinear.removeView(columnSonViewDic.get(columnSign));

                lyBox.addView(columnSonViewDic.get(columnSign));
                return lyBox;
            }

            @Override
            public int totalPage() {
                return columnNameArr.size();
            }

            @Override
            public int autoScrollSeconds() {
                return 0;//不需要自动滚动
            }

            @Override
            public int defaultPage() {
                return columnIndex;
            }

            @Override
            public boolean showPageControll() {
                return false;
            }

            @Override
            public void changeViewTag(View myView, int oldTag, int newTag) {
                try {
                    String columnSign = columnSign(newTag);

                    if(!columnSonViewDic.containsKey(columnSign)){
                        PullRefreshView itemView = drawColumnSonView(newTag);
                        columnSonViewDic.put(columnSign, itemView);
                    }

                    LinearLayout lyBox = (LinearLayout) myView;
                    lyBox.removeAllViews();

                    LinearLayout oldLinear = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                    if(oldLinear != null) oldLinear.removeView(columnSonViewDic.get(columnSign));

                    lyBox.addView(columnSonViewDic.get(columnSign));
                }catch(Exception e){
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int pageIndex) {
                if(mySegColumn.itemSelectedIndex != pageIndex) mySegColumn.selectItem(pageIndex);

                columnIndex = pageIndex;
                loadList(columnIndex, 1);
            }
        });
        pageScrollView.reloadData();
    }

    /**
     * Builds one tab: a pull-to-refresh list whose adapter starts with an empty list that it
     * shares with dataListHashMap. The view, adapter and list are registered under the tab's key
     * so loadListCall can find them by Kind. Scrolling to the bottom asks for the next page,
     * pulling down reloads page 1, and a first load is scheduled for when the view is ready.
     */
    public PullRefreshView drawColumnSonView(final int columnID){
        final String columnSign = columnSign(columnID);

        final PullRefreshView columnView = (PullRefreshView) mInflater.inflate(R.layout.public_pullrefreshview, null, false);
        columnView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The tab index is stored as the view's tag so the view can be matched back to its tab.
        columnView.setTag(columnID);

        final List<ContentValues> dataArr = new ArrayList<ContentValues>();
        final MemberOrderIndexAdapter adapter = new MemberOrderIndexAdapter(myContext, dataArr);
        adapter.tag = columnID;
        adapter.callObject = this;
        // The adapter gets this fragment and the shared worker list by reference, so refilling
        // stationWorkerArr in loadListCall also changes what every adapter holds.
        adapter.stationWorkerArr = this.stationWorkerArr;

        final ListView listView = (ListView) columnView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);

        dataListHashMap.put(columnSign, dataArr);
        adapterHashMap.put(columnSign, adapter);
        pullRefreshViewHashMap.put(columnSign, columnView);

        //添加滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当listview为空时visibleItemCount的值是1，所以要totalItemCount > 1
                //firstVisibleItem + visibleItemCount这排除不是在底部
                if(totalItemCount > 1 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                    if(adapter.hasNextPage()){
                        loadNextPage(columnID);
                    }
                }
            }
        });

        columnView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {
                // The refresh call is delayed 200 ms after the pull gesture.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList(columnID);
                    }
                }, 200);
            }
        });

        // 500 ms after creation, page 1 is loaded only if this tab is still the one in view, so
        // building a neighbouring page in advance sends no request.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(columnID == columnIndex){
                    loadList(columnIndex, 1);
                }
            }
        }, 500);

        return columnView;
    }

    /**
     * Key for all four per-tab maps, e.g. tab 1 gives "MemberOrderIndex_1".
     */
    public String columnSign(int columnID){
        return "MemberOrderIndex_" + String.valueOf(columnID);
    }


    /**
     * button和商家交互
     * @param button
     */
    public void buttonClick(View button){
        try{
            final Button buttonView = (Button) button;
            final ContentValues data = (ContentValues) button.getTag();
            ContentValues stationDetail = user.stationDetail();
            // Reset on every tap so rain validation applies only to the completion branch that
            // sets it again.
            isRain = 0;

            if(buttonView.getText().equals("接受订单")){
                //获取温度，用于后面开单闹钟与温度
                getTodayTemperatureDetail();

                // After one second the loading animation that getTodayTemperatureDetail started is
                // stopped, since TemperatureDetailCall does not stop it and a running animation
                // would block submitData. The arrival dialog opens only if the reply has set
                // isHasTemperature to 1 by then; otherwise this tap shows no arrival dialog.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingView.isStarting) loadingView.stopAnimation();

                        if(isHasTemperature==1) {
                            //选择到达时间
                            final String[] minArr = new String[]{"0", "5", "10", "15", "30", "45"};
                            final String[] minArr2 = new String[]{"45", "0", "5", "10", "15", "30"};

                            // "0" is the no-reminder value and matches the text the edit box
                            // starts with.
                            minuteValue = String.valueOf(0);//默认不提醒

                            myMinuteDialogBuilder = new MyDialog.Builder(myContext);
                            myMinuteDialogBuilder.setTitle("到达时间");
                            View alertContentView = View.inflate(myContext, R.layout.member_order_alert_view, null);

                            final MyNumEditText otherMinuteEdit = (MyNumEditText) alertContentView.findViewById(R.id.OtherMinuteEdit);
                            otherMinuteEdit.setMaxLines(1);
                            otherMinuteEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            otherMinuteEdit.setText("0");
                            otherMinuteEdit.setSelection(otherMinuteEdit.getText().toString().length());
                            // Typing in the box overrides the chosen option, since whatever the
                            // box holds when the dialog is confirmed is what minuteValue carries.
                            otherMinuteEdit.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                                @Override
                                public void afterTextChanged(Editable editable) {
                                    minuteValue = otherMinuteEdit.getText().toString();
                                }
                            });

                            MyRadioGroup orderGroup = (MyRadioGroup) alertContentView.findViewById(R.id.ArriveMinute);
                            orderGroup.removeAllViews();

                            // The six options follow minArr. The tag holds the minute count from
                            // minArr, for example "5", and tapping an option copies that count into
                            // the edit box and minuteValue.
                            for(int i = 0; i < 6; i++){
                                final RadioButton radioButton = new RadioButton(myContext);
                                String text = "";
                                if(minArr[i].toString().equals("0")){
                                    text = "不提醒";
                                }else{
                                    text = minArr[i] + "分钟";
                                }
                                radioButton.setText(text);
                                radioButton.setTag(minArr[i]);
                                radioButton.setWidth(280);
                                radioButton.setTextSize(14);
                                radioButton.setPadding(5,0,20,0);
                                radioButton.setTextColor(R.color.lightGrayColor);
                                orderGroup.addView(radioButton);
                                if(i==0) {
                                    minuteValue = String.valueOf(minArr[i].toString());
                                    orderGroup.check(radioButton.getId());
                                }
                                radioButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        otherMinuteEdit.setText(radioButton.getTag().toString());
                                        otherMinuteEdit.setSelection(otherMinuteEdit.getText().toString().length());
                                        minuteValue = otherMinuteEdit.getText().toString();
                                    }
                                });
                            }

                            myMinuteDialogBuilder.setContentView(alertContentView);

                            //监听取消按钮
                            myMinuteDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            myMinuteDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reminder minutes reach the server in the MinuteValue
                                    // field that submitData adds, not in the data argument, which
                                    // stays empty.
                                    submitData("OrderAccept", data.getAsString("ID"), "");
                                    dialog.dismiss();
                                }
                            });

                            MyDialog myDialog = myMinuteDialogBuilder.create();
                            myDialog.show();
                        }
                    }
                },1000);
            }else if(buttonView.getText().equals("完成订单")) {
                //完成订单
                MyDialog.Builder builder = new MyDialog.Builder(myContext);
                // Completion shows one of three dialogs: rain drops to give when IsRainGoods is 1,
                // else a bucket return count when IsBucketManage is 1, else a warning text. A
                // non-numeric flag makes parseInt throw, which ends in the outer catch with no
                // dialog.
                if(data.containsKey("IsRainGoods") && Integer.parseInt(data.getAsString("IsRainGoods")) == 1){
                    //赠送雨滴
                    isRain = 1;
                    builder.setTitle("赠送雨滴");
                    final String[] rainArr = new String[]{"0","8","16","24","32","40"};
                    final String[] rainArr2 = new String[]{"0","8","16","24","32","40"};

                    // "0" means no drops given; it matches the first option checked below.
                    rainValue = String.valueOf(0);//默认不赠送雨滴

                    View alertContentView = View.inflate(myContext, R.layout.member_order_alertdialog_view, null);
                    final MyNumEditText otherRainEdit = (MyNumEditText) alertContentView.findViewById(R.id.OtherRainEdit);
                    otherRainEdit.setMaxLines(1);
                    otherRainEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    otherRainEdit.setText("0");
                    otherRainEdit.setSelection(otherRainEdit.getText().toString().length());
                    otherRainEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                        @Override
                        public void afterTextChanged(Editable editable) {
                            rainValue = otherRainEdit.getText().toString();
                        }
                    });

                    MyRadioGroup payGroup = (MyRadioGroup) alertContentView.findViewById(R.id.SationGiveRain);
                    payGroup.removeAllViews();
                    // Unlike the minute dialog, the options show the bare numbers, and the tag
                    // holds the same text that is copied into the edit box.
                    for(int i = 0; i < 6; i++){
                        final RadioButton radioButton = new RadioButton(myContext);
                        String btnText = "";
                        btnText = rainArr[i];
                        radioButton.setText(btnText);
                        radioButton.setTag(btnText);
                        radioButton.setWidth(280);
                        radioButton.setTextSize(14);
                        radioButton.setPadding(5,0,20,0);
                        radioButton.setTextColor(R.color.lightGrayColor);
                        payGroup.addView(radioButton);
                        if(i==0) {
                            rainValue = rainArr[i].toString();
                            payGroup.check(radioButton.getId());
                        }
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                otherRainEdit.setText(radioButton.getTag().toString());
                                otherRainEdit.setSelection(otherRainEdit.getText().toString().length());
                                rainValue = otherRainEdit.getText().toString();
                            }
                        });
                    }

                    builder.setContentView(alertContentView);
                }else if(data.containsKey("IsBucketManage") && Integer.parseInt(data.getAsString("IsBucketManage")) == 1){
                    //退桶数
                    String bucketNum = data.getAsString("TotalCount");
                    builder.setTitle("本次送水" + bucketNum + "桶");
                    backBucketValue = bucketNum;

                    LinearLayout lyBox = (LinearLayout) mInflater.inflate(R.layout.member_order_back_bucket, null, false);
                    builder.setContentView(lyBox);

                    final SetNumView setNumView = (SetNumView)lyBox.findViewById(R.id.BackBucketNumView);
                    setNumView.initDefaultStyle(myNumKeyboard);
                    setNumView.textField.setEnabled(false);
                    // The count is parsed as an integer, so a non-numeric TotalCount throws and
                    // lands in the outer catch; a count of 0 or below is shown as 0.
                    if(Integer.parseInt(bucketNum) > 0){
                        setNumView.textField.setText(bucketNum);
                    }else{
                        setNumView.textField.setText("0");
                    }

                    setNumView.setSetNumViewListener(new SetNumViewListener() {
                        @Override
                        public void setNumChange() {
                            backBucketValue = "" + setNumView.getValue();
                        }

                        @Override
                        public void setNumDidBeginEditing() {

                        }
                    });
                }else{
                    builder.setTitle("确定完成");
                    TextView textView = new TextView(myContext);
                    textView.setText("必须水送达后才能完成订单，若提前完成订单，一经查实，处罚300元每单。");
                    builder.setContentView(textView);
                }

                //监听取消按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // rainValue and backBucketValue are not passed here; submitData sends them
                        // from the fields set by this dialog.
                        submitData("OrderComplete", data.getAsString("ID"), "");
                        dialog.dismiss();
                    }
                });
                MyDialog myDialog = builder.create();
                myDialog.show();
            }else if(buttonView.getText().equals("联系客户")) {
                //联系客户
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getAsString("MemberMobile")));
                startActivity(intent);
            }else if(buttonView.getText().equals("转发订单")) {
                //转发订单
                if(stationWorkerArr.size()>0){
                    final List<String> arrayText = new ArrayList<String>();
                    if(data.getAsInteger("StationWorkerTempID") != -1){
                        arrayText.add(stationDetail.getAsString("StationUserName")+"，"+stationDetail.getAsString("StationUserMobile")+"（负责人）");
                    }
                    for(int i = 0 ; i < stationWorkerArr.size(); i++){
                        final ContentValues dataTmp = stationWorkerArr.get(i);
                        if(!Objects.equals(dataTmp.getAsInteger("ID"), data.getAsInteger("StationWorkerTempID"))){
                            arrayText.add(dataTmp.getAsString("Name")+"，"+dataTmp.getAsString("Mobile"));
                        }
                    }

                    MyDialog.Builder builder = new MyDialog.Builder(myContext);
                    builder.setTitle("请选择送水员");
                    builder.setItems(arrayText.toArray(new String[arrayText.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen text is mapped back to an ID: the manager mark gives
                            // "-1", otherwise the worker whose name and mobile both appear in the
                            // text, the last such match winning. If nothing matches, no request is
                            // sent.
                            String itemText = arrayText.get(which);
                            String stationWorkerID = "";
                            if(itemText.contains("负责人")){
                                stationWorkerID = "-1";
                            }else{
                                for(int workerIndex = 0; workerIndex < stationWorkerArr.size(); workerIndex++){
                                    ContentValues dataTmp = stationWorkerArr.get(workerIndex);
                                    if(itemText.contains(dataTmp.getAsString("Name")) && itemText.contains(dataTmp.getAsString("Mobile"))){
                                        stationWorkerID = dataTmp.getAsString("ID");
                                    }
                                }
                            }
                            if(stationWorkerID.length() > 0){
                                submitData("OrderSend", data.getAsString("ID"), stationWorkerID);
                            }

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消转发", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    MyDialog myDialog = builder.create();
                    myDialog.show();
                }
            }else if(buttonView.getText().equals("退回订单")) {
                //退回订单
                final String[] backArr = new String[]{"客户联系不上","客户地址有误","客户取消订单","客户重复下单","不在配送区域","其它原因"};
                final String[] backArr2 = new String[]{"其它原因","客户联系不上","客户地址有误","客户取消订单","客户重复下单","不在配送区域"};

                MyDialog.Builder builder = new MyDialog.Builder(myContext);
                builder.setTitle("退回原因");
                View alertContentView = View.inflate(myContext, R.layout.member_order_otheralert_view, null);

                final EditText mark = (EditText) alertContentView.findViewById(R.id.OtherMark);
                final LinearLayout markLinearLayout = (LinearLayout) alertContentView.findViewById(R.id.MarkLinearLayout);
                // The text box is hidden until 其它原因 is chosen; choosing any option also writes its
                // text into the box, so otehrMarkStr always follows the box.
                markLinearLayout.setVisibility(View.GONE);
                mark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        otehrMarkStr = mark.getText().toString();
                    }
                });

                MyRadioGroup backGroup = (MyRadioGroup) alertContentView.findViewById(R.id.SationBackOrder);
                backGroup.removeAllViews();
                for(int i = 0; i < 6; i++){
                    final RadioButton radioButton = new RadioButton(myContext);

                    String btnText = "";
                    btnText = backArr[i];
                    radioButton.setText(btnText);
                    radioButton.setTag(btnText);
                    radioButton.setWidth(250);
                    radioButton.setTextSize(14);
                    radioButton.setPadding(5,0,10,0);
                    radioButton.setTextColor(R.color.lightGrayColor);
                    backGroup.addView(radioButton);
                    if(i==0) {
                        otehrMarkStr = backArr[i].toString();
                        backGroup.check(radioButton.getId());
                    }

                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(radioButton.getTag().toString().equals("其它原因")){
                                markLinearLayout.setVisibility(View.VISIBLE);
                            }else{
                                markLinearLayout.setVisibility(View.GONE);
                            }

                            mark.setText(radioButton.getTag().toString());
                            mark.setSelection(mark.getText().toString().length());
                            otehrMarkStr = mark.getText().toString();
                        }
                    });
                }
                builder.setContentView(alertContentView);

                //监听取消按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The return reason goes to the server as the data argument of submitData.
                        submitData("OrderBack", data.getAsString("ID"), otehrMarkStr);
                        dialog.dismiss();
                    }
                });
                MyDialog myDialog = builder.create();
                myDialog.show();
            }
        }catch (Exception e) {
            System.err.println("buttonClick Exception:" + e);
        }
    }

    /**
     * The tapped view's tag holds a member address ID, which is passed in a Bundle under
     * MemberAddressID to the address-note page.
     */
    public void mark2LinearLayoutClick(View mlinearLayout){
        try {
            //订单备注,被点击联系人地址备注，发送地址id到编辑界面
            String memberAddressID = mlinearLayout.getTag().toString();
            Bundle bundle = new Bundle();
            bundle.putString("MemberAddressID", memberAddressID);
            startFragment(new MemberAddressMark(), bundle);
        }catch(Exception e) {
            System.err.println("mark2LinearLayoutClick Exception:" + e);
        }
    }

    /**
     * Sends one order action. It does nothing while another request is running, checks the rain
     * amount when completing a rain-goods order, and posts every form field whatever the action,
     * with the visible tab as Kind.
     */
    public void submitData(String operation, String memberOrderID, String data){
        //按下按钮后，提交数据到商家进行操作
        if(loadingView.isStarting) return;

        if(isRain==1){
            if(rainValue.length() == 0){
                dropHUD.showFailText("请选择或输入赠送雨滴。");
                return;
            }else if(rainValue.length() != 0 && (int)Double.parseDouble(rainValue) < 0 || (int)Double.parseDouble(rainValue)>100){
                dropHUD.showFailText("雨滴超出赠送范围，请输入0-100的雨滴。");
                return;
            }
        }

        ContentValues mUser = user.detail();

        ContentValues REQUEST = new ContentValues();
        REQUEST.put("MainUrl", "https://api.watersupply.example/");
        REQUEST.put("LessUrl", "https://api.watersupply.example/");
        REQUEST.put("ScriptPath", "api/member/OrderOperation.php");
        REQUEST.put("Token", mUser.getAsString("Token"));
        REQUEST.put("Operation", operation);
        REQUEST.put("MemberOrderID", memberOrderID);
        REQUEST.put("Data", data);
        REQUEST.put("Kind", columnIndex);
        REQUEST.put("RainValue", rainValue);
        REQUEST.put("MinuteValue", minuteValue);
        REQUEST.put("Latitude", MyFunction.latitude);
        REQUEST.put("Longitude", MyFunction.longitude);
        REQUEST.put("BackBucketValue", backBucketValue);

        loadingView.startAnimation();
        // The second argument matches the name of submitDataCall below; keep them in step if
        // either is renamed.
        apiRequest.post(REQUEST, "submitDataCall");
    }
    /**
     * Handles the action reply on myHandler. Any reply with a Result reloads the current tab; 1
     * stores the returned user and shows the message, -1 clears the user and asks for login,
     * others show the failure message. An empty reply is shown as a network failure, and the form
     * fields are cleared in every case.
     */
    public void submitDataCall(final ContentValues requestDataDic, final String result){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The animation is stopped before loadList, which would otherwise return early
                    // and skip the reload.
                    if (loadingView.isStarting) loadingView.stopAnimation();

                    if (result.length() != 0) {
                        JSONObject json = new JSONObject(result);
                        if (json.has("Result")) {
                            loadList(columnIndex, 1);
                            if (json.getInt("Result") == 1) {
                                if (json.has("RowUser")) {
                                    JSONObject RowUser = json.getJSONObject("RowUser");
                                    user.writeUserDic(RowUser);
                                }
                                dropHUD.showSuccessText(json.getString("Message"));
                            } else if (json.getInt("Result") == -1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(json.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();
                    }
                } catch(Exception e){
                    System.out.println("submitDataCall Exception:" + e);
                }finally {
                    //清空表单
                    clearInput();
                }
            }
        });
    }

    /**
     * Without a network the pull spinner is ended at once, then loadList still runs, since list
     * requests ask for the cache through IsOpenCache.
     */
    public void refreshList(int columnID){//下来刷新的时候就进这里来
        try{
            //没有网络时直接结束刷新
            if(!myFunc.isEnableInternet(myContext)){
                String columnSign = columnSign(columnID);
                //取记录里面的columnSign
                PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                if(pullRefreshView != null) pullRefreshView.finishRefresh();
            }
            loadList(columnID, 1);
        }catch (Exception e){

        }
    }
    /**
     * Uses the adapter's own next-page number, so paging state lives in the adapter's pageArr from
     * the last reply.
     */
    public void loadNextPage(int columnID){
        try{
            String columnSign = columnSign(columnID);
            MemberOrderIndexAdapter adapter = adapterHashMap.get(columnSign);
            if(adapter != null && adapter.hasNextPage()){
                loadList(columnID, adapter.getNextPage());
            }
        }catch (Exception e){

        }
    }
    /**
     * Fetches one page of ten orders for a tab. It sends nothing when the user is not logged in or
     * a request is already running; the animation it starts is stopped in loadListCall, which is
     * what lets the next load through.
     */
    public void loadList(int columnID, int page){//加载指定分类的订单列表
        if(!user.isLogin()) return;

        if(loadingView.isStarting) return;

        ContentValues mUser = user.detail();

        ContentValues REQUEST = new ContentValues();
        REQUEST.put("MainUrl", "https://api.watersupply.example/");
        REQUEST.put("LessUrl", "https://api.watersupply.example/");
        REQUEST.put("ScriptPath", "api/member/OrderList.php");
        REQUEST.put("IsOpenCache", 1);
        REQUEST.put("Token", mUser.getAsString("Token"));
        // Kind is read back from the request in loadListCall to choose which tab the reply fills.
        REQUEST.put("Kind", columnID);
        REQUEST.put("Page", page);
        REQUEST.put("PageSize", 10);

        apiRequest.get(REQUEST, "loadListCall");

        loadingView.startAnimation();
    }
    /**
     * Applies a list reply on myHandler. The tab is taken from the request's Kind, not
     * columnIndex, so a reply for a tab the user has since left still fills that tab. An outer
     * catch covers lookups that fail, such as a Kind with no registered tab.
     */
    public void loadListCall(final ContentValues requestDataDic, final String result){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    String columnSign = columnSign(requestDataDic.getAsInteger("Kind"));
                    PullRefreshView pullRefreshView = pullRefreshViewHashMap.get(columnSign);
                    MemberOrderIndexAdapter adapter = adapterHashMap.get(columnSign);
                    List<ContentValues> dataList = dataListHashMap.get(columnSign);
                    try{
                        if(requestDataDic.getAsInteger("IsFromCache") == 1) dropHUD.showHint("数据来源于缓存");
                        // An empty reply resets the adapter's paging and shows a network failure;
                        // the finally block still ends the spinner and the animation.
                        if (result.length() == 0) {
                            adapter.setPageArrDefault();
                            adapter.notifyDataSetChanged();
                            dropHUD.showNetworkFail();
                            return;
                        }
                        JSONObject json = new JSONObject(result);
                        if (!json.has("Result")) return;
                        if (json.getInt("Result") == 1){
                            if(json.has("RowUser")){
                                JSONObject RowUser = json.getJSONObject("RowUser");
                                user.writeUserDic(RowUser);
                            }

                            // Cleared and refilled in place, not replaced, because every adapter
                            // holds this same list.
                            stationWorkerArr.clear();
                            JSONArray stationWorkArr = json.getJSONArray("StationWorkerArr");
                            for(int i = 0; i < stationWorkArr.length(); i++){
                                ContentValues row = myFunc.jsonObjectToContentValues(stationWorkArr.getJSONObject(i));
                                stationWorkerArr.add(row);
                            }

                            JSONArray resultList = json.getJSONArray("ResultArr");
                            // pageArr is stored before getThisPage is read, so the page number
                            // checked below is the one this reply belongs to.
                            adapter.pageArr = myFunc.jsonObjectToContentValues(json.getJSONObject("PageArr"));

                            // Page 1 replaces all rows, e.g. after a pull refresh; later pages go
                            // through the adapter's checkAndWriteToArr instead of a plain add.
                            if (adapter.getThisPage() == 1){ //第一页，清空后重新填充
                                dataList.clear();
                                for (int i = 0; i < resultList.length(); i++) {
                                    ContentValues row = myFunc.jsonObjectToContentValues(resultList.getJSONObject(i));
                                    dataList.add(row);
                                }
                            }else{//后续页，追加到已有列表
                                for (int i = 0; i < resultList.length(); i++) {
                                    ContentValues row = myFunc.jsonObjectToContentValues(resultList.getJSONObject(i));
                                    adapter.checkAndWriteToArr(dataList, row);
                                }
                            }

                            dataListHashMap.put(columnSign, dataList);
                            adapter.setList(dataList);
                            adapter.notifyDataSetChanged();

                            try{
                                //停止后台提示音
                                Intent soundService=new Intent(myContext, SoundService.class);
                                soundService.putExtra("Playing", false);
                                myContext.stopService(soundService);

                                //停止手机震动
                                MyFunction.shaker.cancel();
                            }catch (Exception e){

                            }
                        }else if (json.getInt("Result") == -1){

                            user.clearUserDic();
                            user.checkLogin(fragmentManager);
                        }else{
                            dropHUD.showFailText( json.getString("Message"));
                        }
                    }catch(Exception e) {
                        System.out.println("loadListCall Exception B:" + e);
                    }finally {
                        // The finally block also runs after the early returns above, so the
                        // spinner and the loading guard are always released once the reply is
                        // handled.
                        pullRefreshView.finishRefresh();
                        if(loadingView.isStarting) loadingView.stopAnimation();
                    }
                }catch(Exception e) {
                    System.out.println("loadListCall Exception A:" + e);
                }
            }
        });
    }

    @Override
    public void openByLinkUrl(JSONObject data) {
        super.openByLinkUrl(data);
        try {
            loadList(columnIndex, 1);
        } catch (Exception e) {

        }
    }

    //每秒自动运行一次，刷新网络状态提示
    public void autoRunPerSeconds(){
        try {
            if(noNetworkLayout!=null){
                if(myFunc.isEnableInternet(myContext)){
                    noNetworkLayout.setVisibility(View.INVISIBLE);
                }else{
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            }

            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoRunPerSeconds();
                }
            }, 1000);
        } catch (Exception e) {

        }
    }

    //清空表单输入
    public void clearInput(){
        rainValue = "";
        minuteValue = "";
        backBucketValue = "";
    }


    /**
     * 1 once today's temperature is known, either from TemperatureDetailCall or after
     * AddTemperatureDataCall succeeds with RowUser; the accept-order dialog opens only when it is
     * 1.
     */
    private int isHasTemperature = 0;
    /**
     * 第一次开单获取体温
     */
    public void getTodayTemperatureDetail(){//开单获取体温
        ContentValues mUser = user.detail();
        ContentValues mStationUser = user.stationDetail();

        ContentValues REQUEST = new ContentValues();
        REQUEST.put("MainUrl", "https://api.watersupply.example/");
        REQUEST.put("LessUrl", "https://api.watersupply.example/");
        REQUEST.put("ScriptPath", "api/user/TemperatureDetail.php");
        REQUEST.put("Token", mUser.getAsString("Token"));
        REQUEST.put("StationID", mStationUser.getAsString("ID"));

        loadingView.startAnimation();
        apiRequest.post(REQUEST, "TemperatureDetailCall");
    }
    /**
     * A Temperature of 0 counts as not yet reported and opens the health dialog; any other value
     * marks it as known. Login expiry and failures are handled as in the other callbacks.
     */
    public void TemperatureDetailCall(final ContentValues requestDataDic, final String result){

        myHandler.post(new Runnable() {
            @Override
            public void run() {//获取用户体温是否填写，填写过，就跳过，没填写，就出现填写温度
                try {
                    try {
                        if (result.length() != 0) {
                            JSONObject json = new JSONObject(result);
                            if (json.has("Result")) {
                                if (json.getInt("Result") == 1) {
                                    double TemperatureVa = json.getDouble("Temperature");

                                    if(TemperatureVa ==  0 ){
                                        isHasTemperature=0;
                                        getUserTemperature();
                                    }else{
                                        isHasTemperature=1;
                                    }
                                } else if (json.getInt("Result") == -1) {
                                    user.clearUserDic();
                                    user.checkLogin(fragmentManager);
                                } else {
                                    dropHUD.showFailText(json.getString("Message"));
                                }
                            }
                        } else {
                            dropHUD.showNetworkFail();
                        }
                    } catch (Exception e) {
                        System.out.println("submitDataCall Exception:" + e);
                    }
                }finally {

                }
            }
        });
    }


    /**
     * Holds the text of the chosen option, so it can be a number such as "36.5" or the 37.3及以上
     * label.
     */
    private String temperatureValue = "";//体温值
    /**
     * 1 means a mask is worn, 0 means not; set from the IsMaskGroup radio buttons.
     */
    private int  maskValue=0;//口罩值

    /**
     * Opens the health report dialog: fourteen temperature options with the first one checked, and
     * a mask choice. Confirming sends the values unless the top option is chosen or no mask is
     * set, which only shows a message. Exceptions are swallowed.
     */
    public void getUserTemperature(){
        try{
            user.stationDetail();
            ContentValues mUser = user.detail();

            if(!"".equals(mUser.getAsString("Token"))){
                final String[] thermometerArr = new String[]{"36.0","36.1","36.2","36.3","36.4","36.5","36.6","36.7","36.8","36.9","37.0","37.1","37.2","37.3及以上"};
                final String[] thermometerArr2 = new String[]{"37.3及以上","36.0","36.1","36.2","36.3","36.4","36.5","36.6","36.7","36.8","36.9","37.0","37.1","37.2"};

                // String.valueOf(36.0) gives "36.0", the same text as the first option that is
                // checked below, so confirming without a tap reports 36.0.
                temperatureValue = String.valueOf(36.0);//默认体温

                MyDialog.Builder builder = new MyDialog.Builder(myContext);
                builder.setTitle("健康报告");
                View view = View.inflate(myContext, R.layout.station_user_temperature, null);

                final MyRadioGroup orderGroup = (MyRadioGroup) view.findViewById(R.id.TemperatureRadio);
                orderGroup.removeAllViews();

                for(int i = 0; i < 14; i++){
                    final RadioButton radioButton = new RadioButton(myContext);
                    String text = "";
                    text = thermometerArr[i].toString();
                    radioButton.setText(text);
                    radioButton.setTag(text);
                    radioButton.setWidth(280);
                    radioButton.setTextSize(12);
                    radioButton.setPadding(5,0,15,0);
                    radioButton.setTextColor(R.color.lightGrayColor);
                    orderGroup.addView(radioButton);
                    if(i==0) {
                        orderGroup.check(radioButton.getId());
                    }
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            temperatureValue = radioButton.getTag().toString();
                        }
                    });
                }

                // Starts as worn; only a change in IsMaskGroup updates it.
                maskValue=1;
                //佩戴口罩的单选项
                RadioGroup IsMask = (RadioGroup) view.findViewById(R.id.IsMaskGroup);
                final RadioButton IsNot = (RadioButton) view.findViewById(R.id.IsNotRadio);
                final RadioButton Is = (RadioButton) view.findViewById(R.id.IsRadio);
                IsMask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (IsNot.getId() == checkedId) {
                            maskValue = 0;
                        }
                        if (Is.getId() == checkedId) {
                            maskValue = 1;
                        }
                    }
                });

                builder.setContentView(view);

                //这就是单选提交的
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The top option is stopped here, which also keeps its non-numeric label
                        // from reaching Float.valueOf in submitTemperatureData.
                        if(temperatureValue.equals("37.3及以上")){
                            dropHUD.showFailText("请及时到发热门诊检查。");
                            return;
                        }
                        if(maskValue == 0){
                            dropHUD.showFailText("必须佩戴口罩上岗。");
                            return;
                        }
                        submitTemperatureData(temperatureValue,maskValue);
                        dialog.dismiss();
                    }
                });
                MyDialog myDialog = builder.create();
                myDialog.show();
            }
        }catch(Exception e){

        }
    }
    /**
     * Repeats the checks from the dialog, then posts the reading with the station ID and location.
     * The value is parsed with Float.valueOf, e.g. "36.5" becomes 36.5; the mask flag is sent as
     * text, "1".
     */
    public void submitTemperatureData(String value,int IsMaskValue){
        if(loadingView.isStarting) return;

        if(value.length()==0){
            dropHUD.showFailText("请选择你的体温。");
            return;
        }
        if(IsMaskValue==0){
            dropHUD.showFailText("必须佩戴口罩上岗。");
            return;
        }

        ContentValues mUser = user.detail();
        ContentValues mStationUser = user.stationDetail();

        ContentValues REQUEST = new ContentValues();
        REQUEST.put("MainUrl", "https://api.watersupply.example/");
        REQUEST.put("LessUrl", "https://api.watersupply.example/");
        REQUEST.put("ScriptPath", "api/user/AddTemperature.php");
        REQUEST.put("Token", mUser.getAsString("Token"));
        REQUEST.put("StationID", mStationUser.getAsString("ID"));
        REQUEST.put("TemperatureValue", Float.valueOf(value));
        REQUEST.put("MaskValue",String.valueOf(IsMaskValue));
        REQUEST.put("Latitude", MyFunction.latitude);
        REQUEST.put("Longitude", MyFunction.longitude);

        loadingView.startAnimation();
        apiRequest.post(REQUEST, "AddTemperatureDataCall");
    }
    /**
     * On success with RowUser, isHasTemperature becomes 1 and the stored user is updated, so the
     * next tap on accept opens the arrival dialog. The loading animation is stopped so later
     * requests are not blocked.
     */
    public void AddTemperatureDataCall(final ContentValues requestDataDic, final String result){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        if (loadingView.isStarting) loadingView.stopAnimation();

                        if (result.length() != 0) {
                            JSONObject json = new JSONObject(result);
                            if (json.has("Result")) {
                                if (json.getInt("Result") == 1) {
                                    if (json.has("RowUser")) {
                                        isHasTemperature=1;
                                        JSONObject RowUser = json.getJSONObject("RowUser");
                                        user.writeUserDic(RowUser);
                                    }
                                    dropHUD.showSuccessText(json.getString("Message"));
                                } else if (json.getInt("Result") == -1) {
                                    user.clearUserDic();
                                    user.checkLogin(fragmentManager);
                                } else {
                                    dropHUD.showFailText(json.getString("Message"));
                                }
                            }
                        } else {
                            dropHUD.showNetworkFail();
                        }
                    } catch (Exception e) {
                        System.out.println("submitDataCall Exception:" + e);
                    }
                }finally {

                }
            }
        });
    }
}
