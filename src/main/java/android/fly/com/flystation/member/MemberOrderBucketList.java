/*
 * Lists the bucket records of one member page by page and lets the worker add, change or delete
 * them. loadList requests a page, and loadListCall either refills dataList for page 1 or merges
 * later pages through the adapter; the scroll and pull-to-refresh listeners drive loadNextPage and
 * refreshList. buttonClick reads the tapped row's ContentValues from the button tag and either
 * opens MemberOrderBucketForm in change mode or deletes through submitData and submitDataCall,
 * which reloads page 1. A form that saves sets isNeedToRefresh, and the back stack listener
 * reloads page 1 once this list is visible again.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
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

public class MemberOrderBucketList extends MyFragment {
    PullRefreshView pullRefreshView=null;
    
    /**
     * One list object is shared with the adapter; loadListCall fills it and hands it back through
     * setList before notifying.
     */
    private List<ContentValues> dataList;
    private MemberOrderBucketListAdapter adapter;

    private Button addBtn=null;

    /**
     * Parsed from the arguments on every start and sent with each page request and to the add
     * form.
     */
    private int memberID=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_bucket_list,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are made only once, so loaded rows survive a return to this
        // fragment, while the views and listeners below are bound on every start.
        if(isFirstStart){
            dataList=new ArrayList<ContentValues>();
            adapter = new MemberOrderBucketListAdapter(myContext, dataList);
            adapter.callObject=this;
        }

        Bundle parentBundle=getArguments();
        if(parentBundle.containsKey("MemberID")){
            // MemberID arrives as a String and is parsed, so callers must pass a numeric string; a
            // non-numeric value throws here. The add form receives it as an int.
            memberID=Integer.parseInt(parentBundle.getString("MemberID"));
        }

        setNavigationTitle("欠桶明细");
        setBackButtonDefault();

        addBtn=(Button)findViewById(R.id.AddButton);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("MemberID",memberID);
                MemberOrderBucketForm memberOrderBucketForm= new MemberOrderBucketForm();
                startFragment(memberOrderBucketForm,bundle);
            }
        });

        pullRefreshView=(PullRefreshView)findViewById(R.id.PullRefreshView);
        ListView listView=(ListView)pullRefreshView.findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            // Paging starts when the last row is visible: with 10 rows, first visible 4 and 6
            // visible gives 10 >= 10. It fires on every scroll event, and repeats are dropped by
            // the busy check in loadList.
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is visible
                if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount){
                    if(adapter.hasNextPage()){
                        loadNextPage();
                    }
                }
            }
        });
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {
                // The refresh runs 200 ms after the pull is released, on myHandler.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 200);
            }
        });
        // The first page is requested 500 ms after the views are bound, on every start and not
        // only the first.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadList(1);
            }
        }, 500);
    }
    
    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Reloads only when a child screen set isNeedToRefresh, and clears the flag right after
        // starting the load.
        if(isTrueVisible()==true){
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isNeedToRefresh==true){
                        loadList(1);
                        isNeedToRefresh=false;
                    }
                }
            }, 500);
        }
    }

    /**
     * Does the same as a pull refresh.
     */
    public void searchBtnOnclick(View sender){
        refreshList();
    }
    /**
     * Offline, it shows the message and ends the pull animation itself, because loadList would
     * return without a request and loadListCall, which normally ends it, would never run.
     */
    public void refreshList(){
        try{
            if(myFunc.isEnableInternet(myContext)==false){
                dropHUD.showNoNetworkFail();
                if(pullRefreshView!=null){
                    pullRefreshView.finishRefresh();
                }
                return;
            }
            loadList(1);
        } catch (Exception ex) { }
    }
    /**
     * Asks the adapter for the next page number, which comes from the PageArr of the last reply.
     */
    public void loadNextPage(){
        try{
            if(adapter.hasNextPage()){
                loadList(adapter.getNextPage());
            }
        } catch (Exception ex) { }
    }

    /**
     * Returns without a request when offline or while the loading view runs, so at most one
     * request started here is in flight. The reply comes back by name to loadListCall, ten rows
     * per page.
     */
    public void loadList(int thisPage){
        if(myFunc.isEnableInternet(myContext)==false){
            dropHUD.showNoNetworkFail();
            return;
        }
        if(loadingView.isStarting==true){
            return;
        }

        final ContentValues user=this.user.detail();

        ContentValues requestValues=new ContentValues();
        requestValues.put("MainUrl", "https://api.watershop.example/");
        requestValues.put("LessUrl", "https://api.watershop.example/");
        requestValues.put("ScriptPath", "api/member/MemberOrderBucketList.php");
        requestValues.put("Token", user.getAsString("Token"));

        // MemberID goes out as text; Page and PageSize go out as numbers.
        requestValues.put("MemberID",""+memberID);

        requestValues.put("Page",thisPage);
        requestValues.put("PageSize", 10);

        apiRequest.get(requestValues, "loadListCall");
        loadingView.startAnimation();
    }
    /**
     * The page number is taken from the reply's PageArr, not from the request. A page-1 reply
     * clears and refills dataList; a later page is merged row by row through checkAndWriteToArr.
     * Result -1 clears the stored user and starts the login check, and other results show Message.
     */
    public void loadListCall(final ContentValues callDic, final String returnText){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    if(returnText.length()!=0){
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result")==1){
                                JSONArray resultArr = jsonObject.getJSONArray("ResultArr");
                                JSONObject pageJson=jsonObject.getJSONObject("PageArr");
                                adapter.pageArr=myFunc.jsonObjectToContentValues(pageJson);
                                if(adapter.getThisPage()==1){
                                    dataList.clear();
                                    for (int i=0;i<resultArr.length();i++) {
                                        JSONObject object = resultArr.getJSONObject(i);
                                        dataList.add(myFunc.jsonObjectToContentValues(object));
                                    }
                                }else{
                                    for (int i=0;i<resultArr.length();i++) {
                                        JSONObject object = resultArr.getJSONObject(i);
                                        adapter.checkAndWriteToArr(dataList,myFunc.jsonObjectToContentValues(object));
                                    }
                                }
                                adapter.setList(dataList);
                                adapter.notifyDataSetChanged();
                            }
                            else if(jsonObject.getInt("Result")==-1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();
                    }
                }catch(Exception ex){
                    System.out.println("loadListCall Exception A:"+ex);
                }finally {
                    pullRefreshView.finishRefresh();
                    if(loadingView.isStarting==true){
                        loadingView.stopAnimation();
                    }
                }
            }
        });
    }

    /**
     * The view must be a Button whose tag is the row's ContentValues; a wrong cast or missing tag
     * is caught and printed.
     */
    public void buttonClick(View clickView) {
        try{
            Button button=(Button)clickView;
            final ContentValues rowValues=(ContentValues)clickView.getTag();

            // The button's text picks the action: the first label asks for confirmation and
            // deletes by the row ID, the second opens the form in change mode.
            if(button.getText().equals("删除")){
                new MyDialog.Builder(myContext)
                        .setTitle("操作提示")
                        .setMessage("确认删除？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitData("delete",rowValues.getAsString("ID"));
                            }
                        })
                        .create().show();

            }else if(button.getText().equals("编辑")){
                MemberOrderBucketForm bucketForm= new MemberOrderBucketForm();
                bucketForm.op="change";
                // Fails with an exception caught below when the row has no numeric ID.
                bucketForm.ID=rowValues.getAsInteger("ID");
                // The row's own ContentValues is passed, not a copy, so edits in the form change
                // the list's data before saving. The form keeps it and reads no arguments.
                bucketForm.memberOrderBucketValues =rowValues;
                startFragment(bucketForm);
            }
        }catch (Exception ex){
            System.err.println("buttonClick Exception:"+ex);
        }
    }
    /**
     * Drops the request while the loading view already runs; the reply comes back by name to
     * submitDataCall.
     */
    public void submitData(String op,String ID){
        if(loadingView.isStarting==true){
            return;
        }

        final ContentValues user=this.user.detail();

        ContentValues requestDataDic =new ContentValues();
        requestDataDic.put("MainUrl", "https://api.watershop.example/");
        requestDataDic.put("LessUrl", "https://api.watershop.example/");
        requestDataDic.put("ScriptPath", "api/station/MemberOrderBucketOperation.php");
        requestDataDic.put("Token", user.getAsString("Token"));
        requestDataDic.put("op", op);
        requestDataDic.put("ID", ID);

        loadingView.startAnimation();
        apiRequest.post(requestDataDic,"submitDataCall");
    }
    /**
     * On success it shows the server message and reloads page 1, so a deleted row disappears. The
     * loading view is stopped first, which the busy check in loadList needs, or the reload would
     * be skipped.
     */
    public void submitDataCall(final ContentValues callDic, final String returnText){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    if(loadingView.isStarting==true){
                        loadingView.stopAnimation();
                    }
                    if(returnText.length()!=0){
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result")==1){
                                if(jsonObject.has("RowUser")){
                                    JSONObject jsonObjectRow=jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(jsonObjectRow);
                                }
                                dropHUD.showSuccessText(jsonObject.getString("Message"));
                                loadList(1);
                            }
                            else if(jsonObject.getInt("Result")==-1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();
                    }
                }catch(Exception ex){
                    System.out.println("submitDataCall Exception:" + ex);
                }
            }
        });
    }
}
