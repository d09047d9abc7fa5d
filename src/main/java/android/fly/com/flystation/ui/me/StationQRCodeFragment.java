/*
 * Shows three QR codes (station promotion, coupon collection and deposit bucket) on the pages of a
 * horizontal pager that is kept in step with a segmented tab bar above it. Tapping a tab moves the
 * pager, and swiping the pager moves the tab. Each page change asks MemberModel for that page's
 * code. The callback parses the JSON reply, draws the QR bitmap with a logo through ImgCode and
 * fills the page's text view. Page views are built lazily, cached under a string key and moved
 * into a fresh wrapper layout whenever the pager asks for a page. On the station page the user can
 * also share the code image to WeChat, bind a pending code or apply for a new one, depending on
 * the status the server returns.
 */
package android.fly.com.flystation.ui.me;

import android.content.DialogInterface;
import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.constants.WeiChatConstants;
import android.fly.com.flystation.http.OnResultCallback;
import android.fly.com.flystation.model.MemberModel;
import android.fly.com.flystation.util.QRCodeUtils;
import android.fly.com.flystation.util.WechatUtil;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StationQRCodeFragment extends MyFragment {

    private MySegColumn mySegColumn = null;//顶部分栏控件
    private PageScrollView pageScrollView = null;//底部翻页控件

    //全部的分栏名称
    private ArrayList<String> columnNameArr;
    /**
     * Page views cached by columnSign key, for example "StationCode_1". Each view is created at
     * most once per map and reused, so the inflated layout and the views found inside it persist
     * across page switches.
     */
    private HashMap<String, View> columnSonViewDic = null;//底部底部分栏对应的view
    //记录当前选中的分栏
    private Integer columnIndex;

    /**
     * The three image views are looked up again on every ImgCode call, because each belongs to a
     * page layout that may have been inflated only after an earlier lookup.
     */
    private ImageView imageCode = null;
    private ImageView imageCouponCode = null;
    private ImageView imageImpawnBucketCode = null;
    private Button shareButton = null;
    private Button bindButton = null;
    private Button applyButton = null;

    /**
     * Set only inside the stationCode callback. applyCode later uses imgLayout and shareButton,
     * and this works because the apply button's listener is only wired up inside that same
     * callback.
     */
    private LinearLayout tipsLayout ;
    private LinearLayout imgLayout ;
    private TextView info;
    private TextView couponText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_station_qrcode, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tab names, the page cache and the selected index are only created on the first
        // start. When the view is rebuilt later, the cached page views and the last selected tab
        // are kept.
        if (isFirstStart) {
            columnIndex = 0;

            columnNameArr = new ArrayList<String>();

            columnNameArr.add("水站推广码");
            columnNameArr.add("优惠券领取码");
            columnNameArr.add("押桶码");

            columnSonViewDic = new HashMap<String, View>();
        }

        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);

        // The listener ignores its own argument and routes to mySegColumnItemClick, which reads
        // the bar's selected index instead.
        mySegColumn.setMySegColumnListener(
                (int itemIndex) -> mySegColumnItemClick(itemIndex)
        );

        setNavigationTitle("我的二维码");
        setBackButtonDefault();
        // The tab bar is drawn first. Both widgets read columnIndex, so the selected tab and the
        // pager's default page start on the same index.
        drawTopView();
        drawPageScrollView();
    }

    /**
     * 绘制顶部的分栏控件
     */
    public void drawTopView() {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // Tab width in dp is the screen width converted from px, minus 40, split evenly across the
        // tabs. For example, a 1080px screen at density 3 gives 360dp, and (360 - 40) / 3 ≈
        // 106.7dp per tab. The float cast makes the division non-integer.
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp(ScreenUtils.getScreenWidth())-40) / columnNameArr.size();
        mySegColumn.reloadData();
    }

    /**
     * 分栏被点击
     */
    public void mySegColumnItemClick(int itemIndex) {
        // Uses the bar's itemSelectedIndex rather than the itemIndex parameter. The pager is only
        // moved when it is not already showing that page, so tapping the current tab does nothing.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }


    /**
     * 绘制底部的翻页控件
     */
    public void drawPageScrollView() {
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            /**
             * 页面总数
             */
            public int totalPage() {
                // One page per tab name, so three pages.
                return columnNameArr.size();
            }

            ;


            /**
             * 自动滚屏 秒数
             * <p>
             * 秒数<=0 时不自动
             */
            public int autoScrollSeconds() {
                return 0;
            }

            ;

            /**
             * 返回指定页码的View
             */
            public View viewForPage(int pageIndex) {
                // Builds the page view on first request and caches it. Later requests for the same
                // index reuse the cached instance rather than inflating and querying again.
                String sign = columnSign(pageIndex);
                if (!columnSonViewDic.containsKey(sign)) {
                    columnSonViewDic.put(sign, drawColumnSonView(pageIndex));
                }


                // A new wrapper is inflated on every call, while the page view inside it is the
                // shared cached one.
                LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);


                //把subview添加到linearlayout中，先从原父布局中移除
                LinearLayout viewGroup = (LinearLayout) columnSonViewDic.get(sign).getParent();
                // An Android view can have only one parent, and addView throws
                // IllegalStateException if the child is still attached. The cached view is
                // therefore detached from whichever wrapper held it before.
                if (viewGroup != null) {
                    viewGroup.removeView(columnSonViewDic.get(sign));
                }
                linearLayout.addView(columnSonViewDic.get(sign));
                return linearLayout;
            }

            ;

            /**
             * 修改view的tag
             *
             * @param contentView view
             * @param tag         修改前的tag
             * @param newTag      修改后的tag
             */
            public void changeViewTag(View contentView, int tag, int newTag) {
                // Called when the pager reuses an existing wrapper for a different page index. The
                // wrapper is emptied and filled with the cached view for newTag. Any exception,
                // including a failed cast of contentView, is printed and the wrapper is left as
                // the code had reached.
                try {
                    String sign = columnSign(newTag);
                    if (!columnSonViewDic.containsKey(sign)) {
                        columnSonViewDic.put(sign, drawColumnSonView(newTag));
                    }
                    LinearLayout linearLayout = (LinearLayout) contentView;
                    //清空linearlayout中的内容
                    linearLayout.removeAllViews();

                    //把subview添加到linearlayout中，先从原父布局中移除
                    LinearLayout viewGroup = (LinearLayout) columnSonViewDic.get(sign).getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(columnSonViewDic.get(sign));
                    }
                    linearLayout.addView(columnSonViewDic.get(sign));
                } catch (Exception error) {
                    System.out.println(error);
                }

            }

            /**
             * 滚动到新的page
             */
            public void changeToPage(int newPage) {
                // Keeps the tab bar in step when the page changes by swiping. The guard skips
                // reselecting a tab that is already selected.
                if (mySegColumn.itemSelectedIndex != newPage) {
                    mySegColumn.selectItem(newPage);
                }
                // Saved so that defaultPage returns this page if the pager is reloaded.
                columnIndex = newPage;
                // Every visit to a page asks the server for its code again. Page 1 maps to the
                // coupon code, page 0 to the station code, and any other index (in practice 2) to
                // the deposit-bucket code.
                if (newPage == 1) {
                    couponCode();
                } else if (newPage == 0) {
                    stationCode();
                } else {
                    impawnBucketCode();
                }
            }

            ;

            /**
             * 是否使用dotView显示页码
             */
            public boolean showPageControll() {
                //不显示页码控件
                return false;
            }

            ;

            /**
             * 默认显示哪一页
             */
            public int defaultPage() {

                // Starts at 0 on first start. After that it holds the last page reached through
                // changeToPage.
                return columnIndex;
            }

            ;
        });
        pageScrollView.reloadData();
    }

    /**
     * 获取底部分栏的view
     */
    public View drawColumnSonView(final int pageIndex) {
        // Each page gets its own layout, tagged with its index and sized to fill the wrapper. Any
        // index other than 0 or 1 gets the deposit-bucket layout.
        if(pageIndex == 0) {
            ScrollView layout = (ScrollView) mInflater.inflate(R.layout.station_code_info, null, false);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setTag(pageIndex);
            // Only page 0 starts its request while building the view. Pages 1 and 2 load through
            // changeToPage when they are shown.
            stationCode();
            return layout;
        }else if(pageIndex == 1) {
            ScrollView layout = (ScrollView) mInflater.inflate(R.layout.station_code_coupon, null, false);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setTag(pageIndex);

            return layout;
        }else{
            ScrollView layout = (ScrollView) mInflater.inflate(R.layout.station_code_impawn_bucket, null, false);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setTag(pageIndex);

            return layout;
        }
    }

    /**
     * 获取底部分栏的唯一标识符
     */
    public String columnSign(int pageIndex) {
        // For example, page 2 gives "StationCode_2". The same key is used by both viewForPage and
        // changeViewTag.
        return "StationCode_" + pageIndex;
    }

    /**
     * 生成二维码图片
     * @param codeType 码类型   1：水站推广码    2：优惠券领取码   3：押桶码
     * @param QRUrl 码对应的Url
     */
    public void ImgCode(int codeType, String QRUrl) {
        // Looked up by id every call. Only the image view matching codeType is used below.
        imageCode = (ImageView) findViewById(R.id.ImageCode);
        imageCouponCode = (ImageView) findViewById(R.id.ImageCouponCode);
        imageImpawnBucketCode = (ImageView) findViewById(R.id.ImageImpawnBucketCode);

        // The logo is decoded from resources each time. The QR is encoded at 180×180 px, and
        // BitmapUtils.addLogo overlays the logo on it.
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.code_logo);
        Bitmap codeImg = QRCodeUtils.qrEncode(QRUrl, 180, 180);
        //给二维码添加logo
        Bitmap QRCodeBitmap = BitmapUtils.addLogo(codeImg, logoBitmap);

        // Only the station code (type 1) gets a share action. Each call replaces the button's
        // listener, so the bitmap captured by the lambda is always the most recently drawn station
        // code.
        if(codeType == 1){
            imageCode.setImageBitmap(QRCodeBitmap);
            shareButton = (Button)findViewById(R.id.ShareButton);
            shareButton.setOnClickListener(
                    (View v) ->  {
                        String[] itemArr = new String[]{"分享到朋友圈","发送给我的好友"};
                        MyDialog dialog = new MyDialog.Builder(getContext())
                                .setTitle("请选择分享方式?")
                                .setItems(itemArr, (DialogInterface dialogTemp, int which)-> {
                                    // Uses the shared WeChat API object from WeiChatConstants. If
                                    // WeChat is not installed, nothing is sent and a failure
                                    // message is shown.
                                    IWXAPI wxApi = WeiChatConstants.wechatAPI;
                                    if(wxApi.isWXAppInstalled()){
                                        // This is the API level supported by the installed WeChat
                                        // app. It is compared below against
                                        // TIMELINE_SUPPORTED_VERSION to choose the share scene.
                                        int wxSdkVersion =  wxApi.getWXAppSupportAPI();

                                        //初始化一个WXImageObject对象
                                        WXImageObject imgObj = new WXImageObject(QRCodeBitmap);

                                        //初始化一个WXMediaMessage对象
                                        WXMediaMessage msg = new WXMediaMessage();
                                        msg.mediaObject = imgObj;

                                        //设置缩略图
                                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(QRCodeBitmap, 150, 150, true);
                                        msg.thumbData = WechatUtil.bmpToByteArray(thumbBitmap, true);

                                        //构造一个Req
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        // Prefixing the current time in milliseconds gives each
                                        // send request its own transaction string.
                                        req.transaction = "img" + System.currentTimeMillis();
                                        req.message = msg;
                                        // which is the index of the tapped item: 0 is the first
                                        // option (timeline), 1 is the second (direct chat). When
                                        // the installed app reports a level below
                                        // TIMELINE_SUPPORTED_VERSION, the timeline choice falls
                                        // back to scene 0.
                                        if(which == 0){
                                            req.scene = wxSdkVersion < TIMELINE_SUPPORTED_VERSION ? 0 : SendMessageToWX.Req.WXSceneTimeline;
                                        }else if(which == 1){
                                            req.scene = SendMessageToWX.Req.WXSceneSession;
                                        }
                                        //调用api接口发送数据到微信
                                        wxApi.sendReq(req);
                                    }else{
                                        dropHUD.showFailText("您尚未安装微信，分享失败！");
                                    }

                                    // The chooser is closed whether or not the share was
                                    // attempted.
                                    dialogTemp.dismiss();
                                }).setNegativeButton("取消", (dialog1, i) -> {
                                    dialog1.dismiss();
                                }).create();
                        dialog.show();
                    }
            );
        }else if(codeType == 2){
            imageCouponCode.setImageBitmap(QRCodeBitmap);
        }else{
            imageImpawnBucketCode.setImageBitmap(QRCodeBitmap);
        }
    }

    /**
     * 获取用户对应的水站/单位等二维码
     */
    public void stationCode(){
        // Requests the member's station QR details. The reply is handled asynchronously in
        // onResult.
        MemberModel.getInstance().getMemberCodeInfo("MemberQRCodeDetail",new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                // An empty reply is treated as a network failure. Otherwise the reply must be
                // JSON, and any JSONException, including a missing key, is printed and stops
                // processing.
                if(!StringUtils.isEmpty(returnText)){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        // Status is read before Result is checked. A reply without Status
                        // therefore throws and nothing is shown, even a login or error message.
                        int status = jsonObject.getInt("Status");
                        if(jsonObject.has("Result")){
                            // The Result convention shared by every request here: 1 means success,
                            // -1 goes to noLoginCheck, and anything else shows the server's
                            // Message. A reply without Result is silently ignored.
                            if(jsonObject.getInt("Result") == 1){
                                // These views live in the page-0 layout, so they are looked up
                                // here, after that page has been inflated.
                                tipsLayout = (LinearLayout) findViewById(R.id.TipsLayout);
                                imgLayout = (LinearLayout) findViewById(R.id.ImgLayout);
                                bindButton = (Button) findViewById(R.id.BindButton);
                                applyButton = (Button) findViewById(R.id.ApplyButton);
                                shareButton = (Button) findViewById(R.id.ShareButton);
                                info = (TextView) findViewById(R.id.CellText);

                                // Only statuses 1 and 3 reveal the code area and share button.
                                // Status 2 changes nothing. Status 4 clears the info text and
                                // offers the apply button instead.
                                if(status == 1){
                                    //已有绑定码
                                    shareButton.setVisibility(View.VISIBLE);
                                    tipsLayout.setVisibility(View.VISIBLE);
                                    imgLayout.setVisibility(View.VISIBLE);
                                }else if(status == 2){
                                    //游客
                                }else if(status == 3){
                                    //有绑定码 待绑定
                                    int MemberID = jsonObject.getJSONObject("ResultArr").getInt("MemberID");
                                    // The MemberID read from ResultArr is captured by the bind
                                    // button's listener and passed to bindCode.
                                    shareButton.setVisibility(View.VISIBLE);
                                    tipsLayout.setVisibility(View.VISIBLE);
                                    imgLayout.setVisibility(View.VISIBLE);

                                    bindButton.setVisibility(View.VISIBLE);
                                    bindButton.setOnClickListener((View v) ->  {
                                        bindCode(MemberID);
                                    });
                                }else if(status == 4){
                                    //无绑定码
                                    info.setText("");
                                    applyButton.setVisibility(View.VISIBLE);
                                    applyButton.setOnClickListener((View v) ->  {
                                        applyCode();
                                    });
                                }

                                // For status 1 or 3, the QR is drawn only when QRUrl is non-empty,
                                // while the info text is always filled from ResultArr. Any missing
                                // key throws before the text is set.
                                if(status == 1 || status ==3){
                                    JSONObject resultArr = jsonObject.getJSONObject("ResultArr");
                                    String codeUrl = "";
                                    if(!resultArr.getString("QRUrl").equals("")){
                                        codeUrl = resultArr.getString("QRUrl");
                                        ImgCode(1,codeUrl);
                                    }

                                    int memberID = resultArr.getInt("MemberID");
                                    String memberMoblie = resultArr.getString("MemberMobile");
                                    String memberName = resultArr.getString("MemberName");
                                    String companyName = resultArr.getString("CompanyName");
                                    String stationName = resultArr.getString("StationName");

                                    info.setText(
                                            "推荐人ID：" + memberID + "\n" +
                                                    "推荐人电话：" + memberMoblie + "\n" +
                                                    "推荐人姓名：" + memberName + "\n" +
                                                    "供水站/单位名称：" + companyName + "\n" +
                                                    "绑定水站名称：" + stationName + "\n"
                                    );
                                }
                            }else if(jsonObject.getInt("Result") == -1){
                                noLoginCheck();
                            }else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    /**
     * 获取优惠券的二维码
     */
    public void couponCode(){
        // Same reply handling as stationCode, but JSON errors are dropped silently and the image
        // goes to the coupon page (type 2).
        MemberModel.getInstance().getMemberCodeInfo("CouponCode", new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                if(!StringUtils.isEmpty(returnText)){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                // Found here because it belongs to the page-1 layout.
                                couponText = (TextView) findViewById(R.id.CellCouponText);

                                JSONObject resultArr = jsonObject.getJSONObject("ResultArr");
                                String codeUrl = "";
                                if(!resultArr.getString("QRUrl").equals("")){
                                    codeUrl = resultArr.getString("QRUrl");
                                    ImgCode(2,codeUrl);
                                }

                                int memberID = resultArr.getInt("MemberID");
                                String memberMoblie = resultArr.getString("MemberMobile");
                                String memberName = resultArr.getString("MemberName");
                                String channelSign = resultArr.getString("ChannelSign");
                                String channelName = resultArr.getString("ChannelName");
                                int limitQuantity = resultArr.getInt("LimitQuantity");
                                String statusTag = "";
                                // A ResultArr Status of 1 is shown as active. Every other value is
                                // shown as disabled.
                                if(resultArr.getInt("Status")==1){
                                    statusTag = "正常";
                                }else{
                                    statusTag = "停用";
                                }

                                couponText.setText(
                                        "推荐人ID：" + memberID + "\n" +
                                                "推荐人姓名：" + memberName + "\n" +
                                                "推荐人电话：" + memberMoblie + "\n" +
                                                "渠道标识：" + channelSign + "\n" +
                                                "渠道名称：" + channelName + "\n" +
                                                "领取数量：" + limitQuantity + "\n" +
                                                "状态：" + statusTag + "\n"
                                );
                            }else if(jsonObject.getInt("Result") == -1){
                                noLoginCheck();
                            }else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {}
                }else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    /**
     * 获取押桶码码
     */
    public void impawnBucketCode(){
        // Unlike the other requests, this one passes the application's current station ID along
        // with the action. On success only the QR image is drawn, and no text is filled.
        MemberModel.getInstance().getMemberCodeInfo(MyApplication.getInstance().getStationID(), "ImpawnBucketCode", new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                if(!StringUtils.isEmpty(returnText)){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                JSONObject resultArr = jsonObject;
                                String codeUrl = "";
                                if(!resultArr.getString("QRUrl").equals("")){
                                    codeUrl = resultArr.getString("QRUrl");
                                    ImgCode(3,codeUrl);
                                }
                            }else if(jsonObject.getInt("Result") == -1){
                                noLoginCheck();
                            }else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {}
                }else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    /**
     * 绑定码
     */
    public void bindCode(int MemberID) {

        // Sends the MemberID received in the status-3 reply. On success the bind button is hidden,
        // but the rest of the page is left as it was.
        MemberModel.getInstance().getMemberCodeInfo(MemberID, "BindStationCode", new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                if(!StringUtils.isEmpty(returnText)){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                dropHUD.showSuccessText("成功");
                                bindButton.setVisibility(View.GONE);
                            }else if(jsonObject.getInt("Result") == -1){
                                noLoginCheck();
                            }else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {

                    }
                }else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    /**
     * 申请码
     */
    public void applyCode(){
        // Only reachable from the apply button shown for status 4. On success that button is
        // hidden. If the reply carries a non-empty QRUrl, the code is drawn as type 1 and the
        // share button and image area are revealed.
        MemberModel.getInstance().getMemberCodeInfo("ApplyStationCode", new OnResultCallback() {
            @Override
            public void onResult(String returnText) {
                if(!StringUtils.isEmpty(returnText)){
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result") == 1){
                                dropHUD.showSuccessText("成功");
                                applyButton.setVisibility(View.GONE);
                                JSONObject resultArr = jsonObject.getJSONObject("ResultArr");
                                String codeUrl = "";
                                if(!StringUtils.isEmpty(resultArr.getString("QRUrl"))){
                                    codeUrl = resultArr.getString("QRUrl");
                                    ImgCode(1,codeUrl);
                                    shareButton.setVisibility(View.VISIBLE);
                                    imgLayout.setVisibility(View.VISIBLE);
                                }
                            }else if(jsonObject.getInt("Result") == -1){
                                noLoginCheck();
                            } else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This is the only request here that reports a JSON parse failure to the
                        // user.
                        showParseFail();
                    }
                }else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    //微信支持的分享到朋友圈的版本
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

}
