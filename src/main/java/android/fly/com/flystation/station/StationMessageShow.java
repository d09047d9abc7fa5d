/*
 * Shows one station message and lets the user answer it, on two swipeable pages. Page 0 is a
 * WebView that renders the message through an HTML asset template. Page 1 is a reply form with an
 * optional choice picker. Each resume calls loadMessage, and its callback stores rowStationMessage
 * and rowStationMessageReply, then calls showMessage and showMessageReply to fill whichever page
 * views exist. The segmented header and the PageScrollView stay in step through columnIndex. A
 * submitted reply is posted and an action is broadcast so the inbox can refresh its state. Leaving
 * an unanswered message either asks for confirmation (when it has options) or posts an automatic
 * reply on destroy.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.fly.com.flystation.widgets.myview.PageScrollView;
import android.fly.com.flystation.widgets.myview.PageScrollViewListener;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.SelectView;
import android.fly.com.flystation.widgets.myview.SelectViewListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationMessageShow extends MyFragment {
    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    /**
     * Index of the page currently shown. It is set to 0 only on first start and updated by
     * changeToPage, so a recreated view reopens on the same page through defaultPage.
     */
    private Integer columnIndex;
    private ArrayList<String> columnNameArr;
    /**
     * Caches each page's content view under its columnSign key, so every page is built once and
     * then moved into whatever box PageScrollView asks for.
     */
    private HashMap<String, View> columnSonViewDic = null;
    private SelectView kindSelectView = null;
    private EditText contentEditText = null;
    private Button submitButton = null;
    private LinearLayout stationMessageNoReplyLayout = null;
    private LinearLayout stationMessageHasReplyLayout = null;
    private MyWebView webView = null;
    /**
     * Comes from the "StationMessageID" argument or from openByLinkUrl, and stays 0 if neither
     * supplies one. Every request sends it.
     */
    private int stationMessageID = 0;
    /**
     * Null until a load succeeds. checkBack and onDestroy treat null as "nothing loaded" and skip
     * their unanswered-message handling.
     */
    private JSONObject rowStationMessage = null;
    /**
     * Non-null means a reply exists. It is filled by loadMessageCall when HasReply is 1, or by
     * submitCall after a successful post.
     */
    private JSONObject rowStationMessageReply = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.station_message_show, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The column list and the view cache are created only on first start, so a recreated view
        // reuses the cached page views. That reuse is why viewForPage detaches a view from its old
        // parent first.
        if (isFirstStart == true) {
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("消息内容");
            columnNameArr.add("消息回复");
            columnSonViewDic = new HashMap<>();
        }
        mySegColumn = (MySegColumn) findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int itemIndex) {
                mySegColumnItemClick(itemIndex);
            }
        });
        setNavigationTitle("消息阅读");
        Button PageLeftBtn = (Button) findViewById(R.id.PageLeftBtn);
        PageLeftBtn.setVisibility(View.VISIBLE);
        PageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {
                checkBack();
            }
        });
        Bundle bundle = getArguments();
        if (bundle.containsKey("StationMessageID")) {
            // The ID arrives as a string and is parsed here. A non-numeric value throws
            // NumberFormatException.
            stationMessageID = Integer.parseInt(bundle.getString("StationMessageID"));
        }
        // drawTopView runs first because the PageScrollView listener calls back into mySegColumn
        // once reloadData selects the default page.
        drawTopView();
        drawPageScrollView();
    }

    @Override
    public void onDestroy() {
        hiddenKeyboard();
        // Messages whose AskList has no '[' are treated as having no choice options. Such messages
        // get an automatic reply when left unanswered. Messages with options are instead handled
        // by the confirmation dialog in checkBack.
        if (rowStationMessage!=null && rowStationMessageReply==null) {     //消息没有选项且尚未回复时 自动发送一条消息回复
            try {
                if (!rowStationMessage.getString("AskList").contains("[")) {
                    ContentValues userDic = user.detail();
                    ContentValues postDic = new ContentValues();
                    postDic.put("MainUrl", "https://api.msgcenter.example/");
                    postDic.put("LessUrl", "https://api.msgcenter.example/");
                    postDic.put("ScriptPath", "api/station/MessageReplyAdd.php");
                    postDic.put("Token", userDic.getAsString("Token"));
                    postDic.put("StationMessageID", stationMessageID);
                    postDic.put("Reply", "自动回复");
                    loadingView.startAnimation();
                    // Unlike the other requests, the callback name passed here does not match a
                    // method in this class.
                    apiRequest.post(postDic, "noCall");
                    // 发送广播通知消息收件箱，消息已操作过了，需要更新下展示状态
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setAction("android.fly.com.flystation.StationMessageReply");
                            intent.putExtra("Result", "Success");
                            sendBroadcast(intent);
                        }
                    }, 500);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message is reloaded on every resume, so the reply page is redrawn each time the
        // fragment comes back to the front.
        loadMessage();
    }

    @Override
    public boolean onBackPressed() {
        checkBack();
        // checkBack decides whether and when to close, so the default back handling is not used
        // here.
        return false;
    }

    public void checkBack() {
        // Three outcomes. If nothing is loaded or a reply exists, the fragment closes at once. If
        // the message is unanswered and has options (AskList contains '['), the dialog offers to
        // reply or to leave. If it is unanswered with no options, it closes, and onDestroy then
        // posts the automatic reply.
        if (rowStationMessage!=null && rowStationMessageReply==null) {
            try {
                if (rowStationMessage.getString("AskList").contains("[")) {
                    MyDialog.Builder dialog = new MyDialog.Builder(myContext);
                    dialog.setTitle("操作提示").setMessage("您尚未回复该消息，确认返回吗？")
                            .setNegativeButton("回复", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichItem) {
                                    dialog.dismiss();
                                    // Page 1 is the reply form, so choosing to reply swipes there
                                    // instead of closing.
                                    pageScrollView.selectPage(1);
                                }
                            })
                            .setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichItem) {
                                    dialog.dismiss();
                                    closeFragment();
                                }
                            })
                            .create().show();
                } else {
                    closeFragment();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            closeFragment();
        }
    }

    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
    }

    //分栏视图
    public void drawTopView() {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // The screen width minus 40 is split evenly between the columns with integer division. For
        // example, 1080 gives (1080-40)/2 = 520 for each of the two columns.
        mySegColumn.itemWidth = (MyFunction.screenWidth - 40) / columnNameArr.size();
        mySegColumn.reloadData();
    }

    public void mySegColumnItemClick(int itemIndex) {
        // Reads the header's already-updated itemSelectedIndex rather than itemIndex. It only
        // scrolls when the page differs, and changeToPage guards the reverse direction, so the two
        // never trigger each other endlessly.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    //绘制子分栏内容scrollView
    public void drawPageScrollView() {
        pageScrollView = (PageScrollView) findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int thePage) {
                // The page view is built lazily on first request and cached. A fresh box is
                // inflated on every call, and the cached view is taken out of its previous parent
                // before being added, because Android throws IllegalStateException when a view
                // that already has a parent is added again.
                String nowPageSign = columnSign(thePage);
                if (columnSonViewDic.containsKey(nowPageSign) == false) {
                    columnSonViewDic.put(nowPageSign, drawColumnSonView(thePage));
                }
                LinearLayout pageBoxView = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                // The cast assumes any earlier parent is a LinearLayout box created by this
                // listener.
                LinearLayout parentView = (LinearLayout) columnSonViewDic.get(nowPageSign).getParent();   //先把要展示的view拿到
                if (parentView != null) {     //把标签的可能的父标签拿到
                    parentView.removeView(columnSonViewDic.get(nowPageSign));//将标签从父标签中移除，达到释放的目的
                }
                pageBoxView.addView(columnSonViewDic.get(nowPageSign));                //将标签add到页面上去
                return pageBoxView;
            }

            @Override
            public int totalPage() {
                return columnNameArr.size();
            }

            @Override
            public int defaultPage() {
                return columnIndex;
            }

            @Override
            public int autoScrollSeconds() {                //自动滚动开关
                return 0;
            }

            @Override
            public boolean showPageControll() {            //显示分页指示器开关
                return false;
            }

            @Override
            public void changeViewTag(View pageView, int oldPage, int newPage) {
                try {
                    String nowPageSign = columnSign(newPage);
                    if (columnSonViewDic.containsKey(nowPageSign) == false) {
                        columnSonViewDic.put(nowPageSign, drawColumnSonView(newPage));
                    }
                    LinearLayout pageBoxView = (LinearLayout) pageView;
                    pageBoxView.removeAllViews();
                    LinearLayout parentView = (LinearLayout) columnSonViewDic.get(nowPageSign).getParent();   //先把要展示的view拿到
                    if (parentView != null) {     //把标签的可能的父标签拿到
                        parentView.removeView(columnSonViewDic.get(nowPageSign));//将标签从父标签中移除，达到释放的目的
                    }
                    pageBoxView.addView(columnSonViewDic.get(nowPageSign));                //将标签add到页面上去
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int pageIndex) {          //修改选中要选中的页
                // The header is only reselected when it differs. columnIndex is recorded so that
                // defaultPage returns the current page if the scroll view is reloaded.
                if (mySegColumn.itemSelectedIndex != pageIndex) {
                    mySegColumn.selectItem(pageIndex);
                }
                columnIndex = pageIndex;
            }
        });
        pageScrollView.reloadData();
    }

    //绘制内容页面
    public View drawColumnSonView(int thePage) {
        // Page 1 builds the reply form, and every other index builds the message WebView. Building
        // a page also assigns the matching fields, so methods that use them must tolerate null
        // until that page exists.
        if (thePage == 1) {
            ScrollView sonView = (ScrollView) mInflater.inflate(R.layout.station_message_show_submit, null, false);
            sonView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            sonView.setTag(thePage);
            stationMessageNoReplyLayout = sonView.findViewById(R.id.StationMessageNoReplyLayout);
            stationMessageHasReplyLayout = sonView.findViewById(R.id.StationMessageHasReplyLayout);
            kindSelectView = sonView.findViewById(R.id.KindSelectView);
            // The picker starts with a single empty title as a placeholder. showMessageReply later
            // replaces it with the message's AskList.
            kindSelectView.itemTitleArr = myFunc.strArrToList(new String[]{""});
            kindSelectView.itemPopTitle = "请选择";
            kindSelectView.itemPerRowBtnCount = 1;
            kindSelectView.itemTitleMinWidth = 100;                 //文字标题最小宽度
            // The PopView is looked up from the fragment's layout rather than from the inflated
            // page.
            kindSelectView.itemPopView = (PopView) findViewById(R.id.PopView);
            kindSelectView.setSingleSelect();
            kindSelectView.reloadData();
            kindSelectView.itemTitleLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            kindSelectView.setSelectViewListener(new SelectViewListener() {
                @Override
                public void selectViewPopViewWillShow() {
                    hiddenKeyboard();
                }
                @Override
                public void selectViewPopViewDidShow() {
                }
                @Override
                public void selectViewPopViewWillHidden() {
                }
                @Override
                public void selectViewPopViewDidHidden() {
                }
                @Override
                public void selectViewItemSelectedChange() {
                }
                @Override
                public boolean selectViewItemAllowClick(MyButton theBtn) {
                    return true;
                }
            });
            contentEditText = sonView.findViewById(R.id.Content);
            submitButton = (Button) sonView.findViewById(R.id.SubmitButton);
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    submitButtonClick();
                }
            });
            return sonView;
        } else {
            // The webView field exists only after page 0 has been built. showMessage writes into
            // it.
            webView = (MyWebView) mInflater.inflate(R.layout.public_mywebview, null, false);
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            webView.setTag(thePage);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);     // 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
            WebSettings webSetting = webView.getSettings();
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSetting.setBuiltInZoomControls(true);                // 设置显示缩放按钮，并提供缩放功能
            webSetting.setUseWideViewPort(true);                    // 可任意比例缩放，让图片自适应屏幕大小
            webSetting.setJavaScriptEnabled(true);
            webSetting.setSupportZoom(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
            webView.setZoomControlHidden();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the page tries to open is handed to openLinkUrl. Returning true
                    // stops the WebView from navigating itself.
                    openLinkUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {  //对HTML页面自己定义的设置
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // On a successful load, this is where the animation started by loadMessage
                    // stops, since loadMessageCall only stops it on error paths.
                    if (newProgress == 100) { //进度是百分之百的时候，关闭加载
                        loadingView.stopAnimation();
                    }
                }
            });
            webView.setTag(0);
            return webView;
        }
    }

    //取得当前栏目的sign
    public String columnSign(int columnIndex) {
        // For example, page 1 maps to "StationMessageShow_1". These keys index columnSonViewDic.
        return "StationMessageShow_" + columnIndex;
    }

    //关闭键盘
    public void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager)myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // contentEditText is null until page 1 has been built, in which case nothing is hidden.
        if (contentEditText!=null) {
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
            contentEditText.clearFocus();
        }
    }

    //清空输入框
    public void clearInput() {
        // Assumes page 1 has been built. It is only reached from submitCall, which follows a tap
        // on that page's submit button.
        contentEditText.setText("");
    }

    //提交消息回复
    public void submitButtonClick() {
        try {
            hiddenKeyboard();
            // The reply is posted only after the user confirms in this dialog. The dialog text
            // says a reply cannot be changed after submission.
            MyDialog.Builder dialog = new MyDialog.Builder(myContext);
            dialog.setTitle("操作提示").setMessage("消息回复很重要，提交后不可更改，请问您确认填写好了并要提交吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichItem) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichItem) {
                            dialog.dismiss();
                            ContentValues userDic = user.detail();
                            ContentValues postDic = new ContentValues();
                            postDic.put("MainUrl", "https://api.msgcenter.example/");
                            postDic.put("LessUrl", "https://api.msgcenter.example/");
                            postDic.put("ScriptPath", "api/station/MessageReplyAdd.php");
                            postDic.put("Token", userDic.getAsString("Token"));
                            postDic.put("StationMessageID", stationMessageID);
                            try {
                                // Choices are sent only for messages with options. They go as the
                                // JSON array text of the selected titles, for example picking A
                                // and B sends ["A","B"].
                                if (rowStationMessage.getString("AskList").contains("[")) {
                                    postDic.put("AskChoose", myFunc.listToJSONArr(kindSelectView.itemSelectedTitleArr()).toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postDic.put("Reply", contentEditText.getText().toString());
                            loadingView.startAnimation();
                            // The server response arrives in submitCall.
                            apiRequest.post(postDic, "submitCall");
                        }
                    }).create().show();
        } catch (Exception e) {

        }
    }

    //提交回复回调
    public void submitCall(ContentValues fromDic, final String returnText) {
        // The response is handled through myHandler, so loading-view, HUD and layout updates all
        // run on that handler's thread.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.stopAnimation();
                // An empty response is treated as a network failure.
                if (returnText.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(returnText);
                        if (json.has("Result")) {
                            // Result 1 means success. -1 means the session is not logged in: the
                            // cached user is cleared and the login check runs. Any other value
                            // shows the server's Message.
                            if (json.getInt("Result") == 1) {//成功
                                if (json.has("RowUser")) {//更新用户缓存信息
                                    JSONObject rowOb = json.getJSONObject("RowUser");
                                    user.writeUserDic(rowOb);
                                }
                                // Once this is set, checkBack and onDestroy treat the message as
                                // answered, and showMessageReply switches to the read-only reply
                                // view.
                                rowStationMessageReply = json.getJSONObject("RowStationMessageReply");
                                dropHUD.showSuccessText(json.getString("Message"));
                                clearInput();
                                showMessageReply();
                                // 发送广播通知消息收件箱，消息已操作过了，需要更新下展示状态
                                Intent intent = new Intent();
                                intent.setAction("android.fly.com.flystation.StationMessageReply");
                                intent.putExtra("Result", "Success");
                                // The same broadcast as the automatic reply path, telling the
                                // inbox the message has been handled.
                                sendBroadcast(intent);
                            } else if (json.getInt("Result") == -1) {//未登录
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(json.getString("Message"));
                            }
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    //读取消息
    public void loadMessage() {
        // The animation is stopped either by the WebView reaching 100% progress or by the error
        // branches in loadMessageCall.
        loadingView.startAnimation();
        ContentValues userDic = user.detail();
        ContentValues postDic = new ContentValues();
        postDic.put("MainUrl", "https://api.msgcenter.example/");
        postDic.put("LessUrl", "https://api.msgcenter.example/");
        postDic.put("ScriptPath", "api/station/MessageShow.php");
        postDic.put("Token", userDic.getAsString("Token"));
        postDic.put("StationMessageID", stationMessageID);
        // The response arrives in loadMessageCall.
        apiRequest.get(postDic, "loadMessageCall");
    }

    //读取消息回调
    public void loadMessageCall(ContentValues fromDic, final String returnText) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (returnText.length() != 0) {
                        JSONObject json = new JSONObject(returnText);
                        if (json.has("Result")) {
                            if (json.getInt("Result") == 1) {//成功
                                rowStationMessage = json.getJSONObject("RowStationMessage");
                                // HasReply must be present when Result is 1. Otherwise getInt
                                // throws, the outer catch prints it, and nothing is shown.
                                if (json.getInt("HasReply") == 1) {
                                    rowStationMessageReply = json.getJSONObject("RowStationMessageReply");
                                }
                                // The message is rendered before the reply state, because
                                // showMessageReply reads rowStationMessage as well.
                                showMessage();
                                showMessageReply();
                            } else if (json.getInt("Result") == -1) {//未登录
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(json.getString("Message"));
                                loadingView.stopAnimation();
                            }
                        }
                    } else {
                        loadingView.stopAnimation();
                        dropHUD.showNetworkFail();
                    }
                } catch (Exception e) {
                    System.out.println("loadMessageCall:"+e);
                }
            }
        });
    }

    //显示消息
    public void showMessage() {
        try {
            String htmlString = myFunc.getAsset(myContext, "Doc/MessageShow.html");
            ContentValues configDic = config.detail();
            // The regex replaces the whole "#Content{font-size...}" rule, up to its first closing
            // brace, in the template. A FontSize of 16 gets a 26px line height and any other size
            // 24px, for example 18 produces "#Content{font-size:18px; line-height:24px;}".
            if (configDic.getAsInteger("FontSize") == 16) {
                htmlString = htmlString.replaceAll("#Content\\{font-size[^\\}]*?\\}", "#Content{font-size:"+configDic.getAsInteger("FontSize")+"px; line-height:26px;}");
            } else {
                htmlString = htmlString.replaceAll("#Content\\{font-size[^\\}]*?\\}", "#Content{font-size:"+configDic.getAsInteger("FontSize")+"px; line-height:24px;}");
            }
            // The maximum image width is 95% of the screen width, written as a decimal string. For
            // example, 1080 becomes "1026.0".
            htmlString = htmlString.replace("<!--MaxImageWidth-->", MyFunction.screenWidth*0.95+"");
            // Title, Inputer and the formatted AddTime are HTML-escaped before going into their
            // template markers.
            htmlString = htmlString.replace("<!--Title-->", TextUtils.htmlEncode(rowStationMessage.getString("Title")));
            htmlString = htmlString.replace("<!--Inputer-->", TextUtils.htmlEncode(rowStationMessage.getString("Inputer")));
            htmlString = htmlString.replace("<!--AddTime-->", TextUtils.htmlEncode(myFunc.timeToDate(rowStationMessage.getString("AddTime"))));
            htmlString = htmlString.replace("<!--Content-->", rowStationMessage.getString("Content"));
            // A base URL is given so that relative links and resources in the message resolve
            // against it.
            webView.loadDataWithBaseURL("https://api.msgcenter.example/", htmlString, null, "UTF-8", null);
        } catch (Exception e) {
            System.out.println("showMessage:"+e);
            dropHUD.showFailText("消息读取错误，请向我们反馈错误");
        }
    }

    //显示消息回复
    public void showMessageReply() {
        try {
            // The form views are fields set only when page 1 is built. Until then there is nothing
            // to fill.
            if (kindSelectView == null) {
                return;
            }
            if (rowStationMessageReply != null) {
                stationMessageNoReplyLayout.setVisibility(View.GONE);
                stationMessageHasReplyLayout.setVisibility(View.VISIBLE);
                // The chosen options are shown only when both the message's AskList and the
                // reply's AskChoose look like arrays. The choices are joined with "，", so
                // ["A","B"] is shown as "A，B".
                if (rowStationMessage.getString("AskList").contains("[") && rowStationMessageReply.getString("AskChoose").contains("[")) {
                    View AskTitleAndChooseLayout = stationMessageHasReplyLayout.findViewById(R.id.ReplyAskTitleAndChooseLayout);
                    AskTitleAndChooseLayout.setVisibility(View.VISIBLE);
                    TextView replyAskTitleLabel = stationMessageHasReplyLayout.findViewById(R.id.ReplyAskTitle);
                    replyAskTitleLabel.setText(rowStationMessage.getString("AskTitle"));
                    TextView replyAskChooseLabel = stationMessageHasReplyLayout.findViewById(R.id.ReplyAskChoose);
                    replyAskChooseLabel.setText(myFunc.joinArr(myFunc.jsonArrToList(new JSONArray(rowStationMessageReply.getString("AskChoose"))), "，"));
                } else {
                    View AskTitleAndChooseLayout = stationMessageHasReplyLayout.findViewById(R.id.ReplyAskTitleAndChooseLayout);
                    AskTitleAndChooseLayout.setVisibility(View.GONE);
                }
                TextView replyAddTimeLabel = stationMessageHasReplyLayout.findViewById(R.id.ReplyAddTime);
                replyAddTimeLabel.setText(rowStationMessageReply.getString("AddTime"));
                TextView replyLabel = stationMessageHasReplyLayout.findViewById(R.id.Reply);
                replyLabel.setText(rowStationMessageReply.getString("Reply"));
                // An answered message needs no picker, so the setup below is skipped.
                return;
            } else {
                stationMessageNoReplyLayout.setVisibility(View.VISIBLE);
                stationMessageHasReplyLayout.setVisibility(View.GONE);
                if (rowStationMessage.getString("AskList").contains("[")) {
                    View kindSelectViewLayout = stationMessageNoReplyLayout.findViewById(R.id.KindSelectViewLinearLayout);
                    kindSelectViewLayout.setVisibility(View.VISIBLE);
                } else {
                    View kindSelectViewLayout = stationMessageNoReplyLayout.findViewById(R.id.KindSelectViewLinearLayout);
                    kindSelectViewLayout.setVisibility(View.GONE);
                    // A message without options has no picker to fill, so the setup below is
                    // skipped.
                    return;
                }
            }
        } catch (Exception e) {
            System.out.println("showMessageReply:"+e);
            dropHUD.showFailText("消息读取错误，请向我们反馈错误");
            return;
        }
        try {
            // Reached only for an unanswered message with options. The picker is rebuilt from
            // AskTitle and AskList. An AskType of "Radio" allows one choice, and any other type
            // allows several.
            kindSelectView.itemPopTitle = rowStationMessage.getString("AskTitle");
            kindSelectView.itemTitleArr = myFunc.jsonArrToList(new JSONArray(rowStationMessage.getString("AskList")));
            if (rowStationMessage.getString("AskType").equals("Radio")) {
                kindSelectView.setSingleSelect();
            } else {
                kindSelectView.setMultSelect();
            }
            kindSelectView.reloadData();
        } catch (Exception e) {

        }
    }

    //打开API包含的link url
    public void openByLinkUrl(JSONObject thePostDic) {
        // Takes the message ID from the link's JSON as an int. The next loadMessage request then
        // uses it.
        super.openByLinkUrl(thePostDic);
        try {
            if (thePostDic.has("StationMessageID")) {
                stationMessageID = thePostDic.getInt("StationMessageID");
            }
        } catch(Exception e) {
            System.out.println("openByLinkUrl Exception:"+e);
        }
    }
}
