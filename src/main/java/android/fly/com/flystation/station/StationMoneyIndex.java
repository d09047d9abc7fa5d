/*
 * Builds the account screen as a list of rows, each a ContentValues map with Name, Icon, Hint or
 * Height keys, which the adapter turns into cells. initDataList fills the rows according to the
 * logged-in user's Role, and a row click is routed by matching its Name text to open a screen.
 * Pull-to-refresh, the recharge broadcast and openByLinkUrl call refreshUserInfo. Its reply
 * arrives in refreshUserInfoCall, which stores the returned user record and redraws the list so
 * the adapter shows fresh balances. dataList and the adapter are created on first start and reused
 * whenever the view is rebuilt.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StationMoneyIndex extends MyFragment {

    PullRefreshView pullRefreshView = null;
    private ListView listView;
    private StationMoneyIndexAdapter adapter = null;
    /**
     * Rows shared with the adapter; initDataList clears and refills this same list object rather
     * than replacing it.
     */
    private List<ContentValues> dataList;

    //region 系统函数
    //创建主视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.station_money_index,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化列表
        if(isFirstStart){
            // Created only on first start, so the list, the adapter and the broadcast registration
            // outlive a rebuilt view; the lines below rebind them to the new views.
            dataList = new ArrayList<>();
            adapter = new StationMoneyIndexAdapter(myContext, dataList);
            // The adapter calls back into this fragment by method name
            // (moneyDetailButtonPhotoClick), so it needs this reference.
            adapter.callObject = this;
            registerBroadcast();
        }

        //设置首页子控件
        setNavigationTitle("账户");
        listView = (ListView) findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        pullRefreshView = (PullRefreshView)findViewById(R.id.PullRefreshView);
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView view) {
                // The request starts 200 ms later; the pull spinner is stopped in
                // refreshUserInfoCall or when the back stack changes.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshUserInfo();
                    }
                },200);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while logged out, even if rows from an earlier login are
                // still listed.
                if(user.isLogin()){
                    listBtnClick(position);
                }
            }
        });

        //初始化列表数据
        if(isFirstStart){
            // Rows are built once here; later rebuilds come from the login broadcast or
            // openByLinkUrl.
            initDataList();
        }
    }
    //接收广播
    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        super.receiveBroadcastUserLogin(context, intent);
        // A new login may bring a different Role, which decides which rows exist, so the whole
        // list is rebuilt rather than just redrawn.
        initDataList();
    }
    @Override
    protected void receiveBroadcastStationRecharge(Context context, Intent intent) {
        super.receiveBroadcastStationRecharge(context, intent);
        // A recharge only changes balances, so the user record is fetched again and the existing
        // rows are redrawn.
        refreshUserInfo();
    }
    //endregion

    //region listView点击事件回调
    public void listBtnClick(int position){
        // Dispatch goes by the row's Name text, so each string here must match the one put in
        // initDataList exactly; the top row and the bank-detail rows match no branch and do
        // nothing.
        ContentValues rowValues = adapter.getItem(position);
        ContentValues userDic = user.detail();

        if (rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("在线充值")) {
            // StationPayKind picks the recharge screen: 1 opens StationCebRecharge, 2 opens
            // StationRecharge, and any other value shows an error message.
            if(userDic.getAsInteger("StationPayKind") == 1){
                startFragment(new StationCebRecharge());
            }
            else if(userDic.getAsInteger("StationPayKind") == 2){
                startFragment(new StationRecharge());
            }
            else {
                dropHUD.showFailText("支付方式异常，请联系管理员！");
            }
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("对公转账充值")){
            startFragment(new StationTransferMoney());
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("提现到银行")){
            startFragment(new StationCash());
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("提现到微信")){
            ContentValues userDic1 = user.detail();
            ContentValues userStationDic = user.stationDetail();
            // The WeChat binding screen opens when there is no OpenID or when the station's
            // WeChatCash parses to 0; for example, WeChatCash "0" opens StationWeChatInit even if
            // an OpenID is bound.
            if(userDic1.getAsString("OpenID").length() == 0 || Integer.parseInt(userStationDic.getAsString("WeChatCash")) == 0) {
                //跳转到绑定微信
                startFragment(new StationWeChatInit());
            }
            else{
                startFragment(new StationWeChat());
            }
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("转账")){
            startFragment(new StationTransfer());
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("水站资金日报表")){
            //资金日报表
            startFragment(new StationStatisticsDaily());
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("空桶管理")){
            //空桶管理
            startFragment(new StationBucketTransfer());
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("设置银行卡")){
            //设置银行卡
            startFragment(new StationBankSetting());
        }
        if(rowValues.containsKey("Name") && rowValues.getAsString("Name").equals("发票申请")){
            //发票申请
            startFragment(new StationInvoiceApply());
        }
    }//endregion

    //region 按钮点击事件
    //查看金额详情
    public void moneyDetailButtonPhotoClick(View sender){
        //进入流水列表
        startFragment(new StationMoneyList());
    }//endregion

    //方法：当 Fragment 返回回调
    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Only the visible fragment reacts, which is the case when the user comes back to this
        // screen from a child screen.
        if (isTrueVisible()) {

            // After 500 ms this stops any pull-refresh animation and redraws the rows, so values
            // changed in the child screen appear; the rows are not rebuilt.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshView.finishRefresh();
                    //刷新用户状态
                    adapter.notifyDataSetChanged();
                }
            },500);
        }
    }

    //region 获取金额列表数据
    //初始化列表数据
    public void initDataList(){
        try{
            // Cleared first, so a rebuild never duplicates rows; if the login check fails, the
            // list stays empty.
            dataList.clear();
            if (user.checkLogin(fragmentManager)) {
                //已登录
                ContentValues userDic = user.detail();
                //顶部行
                ContentValues topRowValues = new ContentValues();
                // The top row holds only a Name; the adapter draws it as the balance header with
                // three amounts.
                topRowValues.put("Name","顶部行");
                dataList.add(topRowValues);
                // A StationUser also gets seven action rows and a spacer, 14 rows in all; any
                // other role gets only the top row, the three bank rows, the bank setting row and
                // the invoice row, 6 rows in all.
                if(userDic.getAsString("Role").equals("StationUser")){
                    //在线充值
                    ContentValues rechargeRowValues1 = new ContentValues();
                    rechargeRowValues1.put("Name","在线充值");
                    rechargeRowValues1.put("Icon",R.drawable.money_icon_recharge);
                    dataList.add(rechargeRowValues1);
                    //对公转账充值
                    ContentValues rechargeRowValues2 = new ContentValues();
                    rechargeRowValues2.put("Name","对公转账充值");
                    rechargeRowValues2.put("Icon",R.drawable.transfer_money);
                    dataList.add(rechargeRowValues2);

                    //提现到银行
                    ContentValues rowValues1 = new ContentValues();
                    rowValues1.put("Name","提现到银行");
                    rowValues1.put("Hint","(每月初到账，无手续费)");
                    rowValues1.put("Icon",R.drawable.money_icon_cash);
                    dataList.add(rowValues1);
                    //提现到微信
                    ContentValues rowValues2 = new ContentValues();
                    rowValues2.put("Name","提现到微信");
                    rowValues2.put("Hint","(立即到账，0.6%手续费)");
                    rowValues2.put("Icon",R.drawable.money_icon_cash_wechat);
                    dataList.add(rowValues2);
                    //转账
                    ContentValues rowValues3 = new ContentValues();
                    rowValues3.put("Name","转账");
                    rowValues3.put("Icon",R.drawable.icon_transfer);
                    dataList.add(rowValues3);
                    //资金日报表
                    ContentValues rowValues4 = new ContentValues();
                    rowValues4.put("Name","水站资金日报表");
                    rowValues4.put("Icon",R.drawable.icon_daily);
                    dataList.add(rowValues4);
                    //空桶管理
                    ContentValues rowValues5 = new ContentValues();
                    rowValues5.put("Name","空桶管理");
                    rowValues5.put("Icon",R.drawable.icon_station_bucket);
                    dataList.add(rowValues5);
                    //空白行
                    ContentValues blankRowValues = new ContentValues();
                    // Height marks a spacer row; the adapter draws it as a blank cell padded by
                    // this many dp and disables clicks on it.
                    blankRowValues.put("Height","15");
                    dataList.add(blankRowValues);
                }
                //银行卡信息
                ContentValues bankRowValues1 = new ContentValues();
                // These three rows only display bank details, which the adapter reads from the
                // station record; the adapter disables clicks on them.
                bankRowValues1.put("Name","开户银行");
                bankRowValues1.put("Icon",R.drawable.money_icon_bank_name);
                dataList.add(bankRowValues1);
                ContentValues bankRowValues2 = new ContentValues();
                bankRowValues2.put("Name","开户姓名");
                bankRowValues2.put("Icon",R.drawable.money_icon_bank_username);
                dataList.add(bankRowValues2);
                ContentValues bankRowValues3 = new ContentValues();
                bankRowValues3.put("Name","银行账号");
                bankRowValues3.put("Icon",R.drawable.money_icon_bank_num);
                dataList.add(bankRowValues3);

                //设置银行卡
                ContentValues bankRowValues = new ContentValues();
                bankRowValues.put("Name","设置银行卡");
                bankRowValues.put("Icon",R.drawable.truckuser_money_bank);
                dataList.add(bankRowValues);
                //申请发票
                ContentValues rowValues5 = new ContentValues();
                rowValues5.put("Name","发票申请");
                rowValues5.put("Icon",R.drawable.icon_invoice_apply_index);
                dataList.add(rowValues5);

            }
            // The same list object is handed back to the adapter, and then the rows are redrawn.
            adapter.setList(dataList);
            adapter.setPageArrDefault();
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex){
            // A failure while building is only logged; rows added before it stay in the list, but
            // the adapter is not refreshed because the lines above are skipped.
            ex.printStackTrace();
        }
    }//endregion

    //region 刷新用户信息
    //刷新用户信息
    public void refreshUserInfo(){
        // No request is sent without a login, since the post needs the user's Token.
        if(!user.isLogin())
            return;
        try{
            ContentValues userDic = user.detail();
            ContentValues postValues = new ContentValues();
            postValues.put("MainUrl","https://api.waterstation.example/");
            postValues.put("LessUrl","https://api.waterstation.example/");
            postValues.put("ScriptPath","api/user/Refresh.php");
            postValues.put("Token",userDic.getAsString("Token"));
            // The string names the callback refreshUserInfoCall below, so the two must keep the
            // same name.
            apiRequest.post(postValues,"refreshUserInfoCall");
            loadingView.startAnimation();
        }
        catch (Exception ex){

        }
    }
    //刷新用户信息回调
    public void refreshUserInfoCall(ContentValues postValues,final String returnText){
        // The work is posted to myHandler before any view is touched.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both spinners are stopped on every outcome, including an empty or unparsable
                // reply.
                pullRefreshView.finishRefresh();
                loadingView.stopAnimation();
                // An empty reply is treated as a network failure.
                if (returnText.length() != 0) {
                    //返回数组信息
                    try {
                        JSONObject returnJson = new JSONObject(returnText);
                        if (returnJson.has("Result")) {
                            // Result 1 stores RowUser as the new user record and redraws after 500
                            // ms so the adapter reads the new balances; -1 clears the stored user
                            // and checks the login again; any other value shows the server's
                            // Message.
                            if (returnJson.getInt("Result") == 1) {
                                //刷新成功
                                //解析数据
                                if (returnJson.has("RowUser")) {
                                    JSONObject userDic = returnJson.getJSONObject("RowUser");
                                    //写入数据
                                    user.writeUserDic(userDic);
                                }
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //刷新用户状态
                                        adapter.notifyDataSetChanged();
                                    }
                                },500);
                            }
                            else if(returnJson.getInt("Result") == -1){
                                //用户登录态过期，需要清空用户信息
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else {
                                dropHUD.showFailText(returnJson.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        //解析失败
                    }
                }
                else{
                    //网络异常
                    dropHUD.showNetworkFail();
                }
            }
        });

    }
    //endregion

    //region 外部调用的方法 refreshUserInfo
    //通过URL方式打开
    @Override
    public void openByLinkUrl(JSONObject data){
        super.openByLinkUrl(data);
        try{
            // Rebuilds the rows in case the Role changed, then fetches fresh user data; any
            // failure is ignored.
            initDataList();
            refreshUserInfo();
        }
        catch (Exception ex){

        }
    }//endregion
}
