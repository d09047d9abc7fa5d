/*
 * Shows the station's delivery workers as a paged, pull-to-refresh list and lets the user add,
 * edit, delete or phone a worker. loadList sends a GET for one page, and loadListCall, posted to
 * myHandler, either replaces dataList (page 1) or appends to it, then pushes it into the shared
 * adapter. The adapter's row buttons call back into buttonClick and callPhoneClick by method name.
 * A confirmed delete goes through submitData and submitDataCall, which reloads page 1 on success.
 * loadingView.isStarting works as the in-flight flag: both senders return early while it is set,
 * and each response handler stops the animation to clear it.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationWorkerList extends MyFragment {
    PullRefreshView pullRefreshView = null;
    /**
     * Rows shown by the adapter. The same list object is handed to the adapter and is cleared or
     * appended in loadListCall, so it must stay the one instance created on first start.
     */
    private List<ContentValues> dataList = null;
    private StationWorkerListAdapter adapter = null;
    private Button addBtn = null;
    
    public StationWorkerList() { }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_worker_list, container,false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The list and adapter are built only when isFirstStart is set. On later calls the
        // existing ones are reattached to the newly inflated ListView, so rows already loaded are
        // kept.
        if (isFirstStart) {
            //列表
            dataList  = new ArrayList<ContentValues>();
            adapter = new StationWorkerListAdapter(myContext,dataList);
            // Gives the adapter the object whose buttonClick and callPhoneClick its row buttons
            // invoke by name.
            adapter.callObject = this;
        }
        
        //设置导航栏
        setNavigationTitle("配送员管理");
        setBackButtonDefault();
        
        //操作按纽
        addBtn = (Button) findViewById(R.id.AddButton);
        // Opens an empty StationWorkerForm. Unlike the edit path in buttonClick, op, ID and the
        // row values are not set here.
        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StationWorkerForm setup = new StationWorkerForm();
                startFragment(setup);
            }
        });

        // The ListView is looked up inside the PullRefreshView, and that view is kept in the field
        // so finishRefresh can be called later.
        final ListView listView = (ListView) (pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView)).findViewById(R.id.ListView);
        // 添加适配器
        listView.setAdapter(adapter);
        //滚底加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last item is on screen, e.g. first 5 + visible 6 >= total 11. The
                // totalItemCount > 1 test keeps a list of at most one item from paging. This fires
                // on every scroll callback at the bottom, so the isStarting check in loadList is
                // what stops duplicate page requests.
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount ){
                    if (adapter.hasNextPage()) {
                        loadNextPage();
                    }
                }
            }
        });

        //重写实现刷新数据
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(final PullRefreshView view) {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });

        //加载列表
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first page is requested half a second after setup. Because this runs on
                // every onActivityCreated, page 1 is reloaded and replaces the kept rows whenever
                // the view is recreated.
                loadList(1);
            }
        }, 500);

    }

    public void  onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Only when this fragment is visible after a back-stack change, and isNeedToRefresh is
        // set, is page 1 reloaded. The flag is cleared afterwards, so a later change does not
        // reload again.
        if (isTrueVisible()) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNeedToRefresh) {
                        loadList(1);
                        isNeedToRefresh = false;
                    }
                }
            }, 500);
        }
    }

    /**
     * 按纽-搜索
     * @param view 按纽所在的 view
     */
    public void searchBtnOnclick(View view) {
        // Follows the same path as pull-to-refresh, including the offline handling in refreshList.
        refreshList();
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        try {
            // When offline, no response will arrive to end the pull header in loadListCall's
            // finally block, so it is ended here.
            if (!myFunc.isEnableInternet(myContext)) {
                dropHUD.showNoNetworkFail();

                //结束刷新状态
                if (pullRefreshView != null) {
                    pullRefreshView.finishRefresh();
                }

                return;
            }
            loadList(1);
        } catch (Exception e) {   }
    }

    /**
     * 加载下页数据
     */
    public void loadNextPage() {
        try {
            if (adapter.hasNextPage()) {
                // The page number comes from the adapter's pageArr, which loadListCall sets from
                // the last response's PageArr.
                int nextPage = adapter.getNextPage();

                loadList(nextPage);
            }
        } catch (Exception e) {   }
    }

    /**
     * 发送加载数据请求
     * @param page 页码
     */
    public void loadList(int page) {
        // Offline: the notice is shown and nothing is sent, so isStarting stays clear.
        if (!myFunc.isEnableInternet(myContext)) {
            dropHUD.showNoNetworkFail();
            return;
        }

        // A list load or a submit is already in flight. This call is dropped rather than queued,
        // so a page asked for now is not loaded later.
        if (loadingView.isStarting) {
            return;
        }

        //用户信息
        ContentValues initData = user.detail();

        //请求参数
        ContentValues args = new ContentValues();
        args.put("MainUrl", "https://api.waterdelivery.example/");
        args.put("LessUrl", "https://api.waterdelivery.example/");
        args.put("ScriptPath", "api/station/StationWorkerList.php");
        // The session token from user.detail() goes with the request. A Result of -1 in the reply
        // is handled as an expired login.
        args.put("Token", initData.getAsString("Token"));
        args.put("Page", page);
        // Asks for 10 rows per page. The string passed to apiRequest names loadListCall below as
        // the reply handler, so it must stay in step with that method's name.
        args.put("PageSize", 10);
        //向API请求
        apiRequest.get(args, "loadListCall");
        //开始动画
        loadingView.startAnimation();
    }

    /**
     * 获取数据返回处理
     */
    public void loadListCall(ContentValues values, final String returnText) {
        // Parsing and all changes to dataList and the adapter are posted to myHandler rather than
        // done on the calling thread.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty body is shown as a network failure. A body without Result changes
                    // nothing apart from the finally block.
                    if (returnText.length() != 0 ) {
                        //数据处理
                        JSONObject jsonReturn = new JSONObject(returnText);

                        if (jsonReturn.has("Result")) {
                            if (jsonReturn.getInt("Result") == 1) {
                                //处理返回的列表数组
                                JSONArray jsonArr = jsonReturn.getJSONArray("ResultArr");
                                //当前页
                                adapter.pageArr = myFunc.jsonObjectToContentValues(jsonReturn.getJSONObject("PageArr"));
                                // The branch uses the page the server reports in PageArr, not the
                                // page that was requested. Page 1 replaces all rows, and any other
                                // page is written into the existing list through
                                // checkAndWriteToArr.
                                int thisPage = adapter.getThisPage();

                                if (thisPage == 1) {
                                    //首页需要清空
                                    dataList.clear();
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        dataList.add(myFunc.jsonObjectToContentValues(jsonArr.getJSONObject(i)));
                                    }
                                } else {
                                    //加载更多需要附加至末尾
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        ContentValues rowData = myFunc.jsonObjectToContentValues(jsonArr.getJSONObject(i));
                                        adapter.checkAndWriteToArr(dataList,rowData);
                                    }
                                }

                                //刷新数据
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            } else if (jsonReturn.getInt("Result") == -1) {
                                //登录信息失效
                                user.clearUserDic();
                                // On Result -1 the stored user data is cleared before checkLogin,
                                // and the list is left as it was.
                                user.checkLogin(fragmentManager);
                            } else {
                                //错误提示
                                dropHUD.showFailText(jsonReturn.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();

                    }
                } catch (Exception e) {
                    // Parse or missing-key errors are only printed. The finally block below still
                    // ends the refresh header and stops the animation, which clears the guard used
                    // by loadList and submitData.
                    System.out.println("loadListCall Exception A:" + e);
                } finally {
                    //结束刷新头部
                    pullRefreshView.finishRefresh();

                    //停止加载动画
                    if (loadingView.isStarting) { loadingView.stopAnimation(); }
                }
            }
        });
    }

    /**控件事件*****************************************************************************/

    /**
     * //按纽命令
     * @param view 按纽所在的 view
     */
    public void buttonClick(View view) {
        try {
            Button btn = (Button) view;
            // The row's values were set as the tag by the adapter just before this call.
            final ContentValues rowValues = (ContentValues) view.getTag();

            // The action is chosen by the button's label, so these strings ("删除" delete, "编辑"
            // edit) must match the text the row buttons show.
            if (btn.getText().equals("删除")) {
                //提示框
                MyDialog.Builder builder = new MyDialog.Builder(myContext);
                builder.setTitle("操作提示");
                builder.setMessage("确认删除？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { //按纽事件
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Only the confirm button sends the delete, and the row's ID is passed as
                        // a string.
                        submitData("delete",rowValues.getAsString("ID"));
                    }
                });
                builder.create().show();
            } else if (btn.getText().equals("编辑")) {
                StationWorkerForm setup = new StationWorkerForm();
                // The form receives op "change", the worker's ID read as an Integer, and the whole
                // row.
                setup.op = "change";
                setup.ID = rowValues.getAsInteger("ID");
                setup.stationWorkerValues = rowValues;
                startFragment(setup);
            }
        } catch (Exception e) {
            System.err.println("buttonClick Exception:"  + e);
        }
    }

    /**
     * 拨电
     * @param view 拨电按纽
     */
    public void callPhoneClick(View view) {
        try {
            // 申请拨电权限
            if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CALL_PHONE"}, 101);
                return;
            }

                Button btn = (Button) view;
                ContentValues rowValues = (ContentValues) view.getTag();
                //启动系统default拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rowValues.getAsString("Mobile")));
                startActivity(intent);
        } catch (Exception e) {
            System.err.println("buttonClick Exception:"  + e);
        }
    }

    /*****************************************************************************
     * 加载数据函数
     *****************************************************************************/
    /**
     * 提交数据
     * @param op 操作
     * @param ID 记录ID
     */
    public void submitData(String op,String ID){
        // Shares the isStarting guard with loadList, so a delete is dropped while a list load or
        // another submit is running.
        if (loadingView.isStarting) {
            return;
        }

        ContentValues initData = user.detail();

        ContentValues args = new ContentValues();
        args.put("MainUrl", "https://api.waterdelivery.example/");
        args.put("LessUrl", "https://api.waterdelivery.example/");
        args.put("ScriptPath", "api/station/StationWorkerOperation.php");
        args.put("Token", initData.getAsString("Token"));
        args.put("op", op);
        // op and ID are sent in the POST alongside the token. Within this list, buttonClick only
        // sends op "delete".
        args.put("ID", ID);

        loadingView.startAnimation();
        //向API请求
        apiRequest.post(args, "submitDataCall");
    }

    /**
     * 获取数据返回处理
     */
    public void submitDataCall(ContentValues values, final String returnText) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The animation is stopped first, before the reply is parsed. This way the
                    // loadList(1) on success is not turned away by its isStarting check.
                    if (loadingView.isStarting) { loadingView.stopAnimation();  }

                    if (returnText.length() != 0) {
                        //数据处理
                        JSONObject jsonReturn = new JSONObject(returnText);

                        if (jsonReturn.has("Result")) {
                            if (jsonReturn.getInt("Result") == 1) {
                                //更新本地用户信息
                                if (jsonReturn.has("RowUser")) {
                                    JSONObject jsonRowUser = jsonReturn.getJSONObject("RowUser");
                                    user.writeUserDic(jsonRowUser);
                                }

                                dropHUD.showSuccessText(jsonReturn.getString("Message"));
                                // Reloads from page 1, so the rows are replaced with the server's
                                // current list after the change.
                                loadList(1);
                            } else if (jsonReturn.getInt("Result") == -1) {
                                //登录信息失效
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                //错误提示
                                dropHUD.showFailText(jsonReturn.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();
                    }

                } catch (Exception e) {
                    // Errors are only printed. There is no finally block here, but the animation
                    // was already stopped at the top.
                    System.out.println("submitDataCall Exception:" + e);
                }

            }
        });
    }
}
