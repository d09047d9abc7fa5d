/*
 * Shows one station message on two swipeable pages: page 0 renders the message body as HTML in a
 * web view, and page 1 holds a reply form or, once a reply exists, the stored reply. The segment
 * header and the page scroller mirror each other's selection, and page views are built lazily and
 * cached by key. Every resume reloads the message through ArticleModel; the response fills
 * rowStationMessage and, when present, rowStationMessageReply, and these two objects drive the
 * HTML, the reply form's question list and the checks made on back and on destroy. An AskList
 * value containing "[" marks a message whose reply must include a choice.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.ArticleModel;
import android.fly.com.flystation.newui.me.event.AccountInfoChangeEvent;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.widgets.myui.MyButton;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.util.JSONUtils;
import com.peldevo.core.util.StringHelper;
import com.peldevo.core.util.TimeUtilsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StationMessageDetailsFragment extends MyFragment {
    private Integer columnIndex;
    private ArrayList<String> columnNameArr;
    private MySegColumn mySegColumn = null;
    private PageScrollView pageScrollView = null;
    /**
     * Caches each page's content view under columnSign(page), so a page is built once and then
     * moved into whichever container the scroller hands out.
     */
    private HashMap<String, View> columnSonViewDic = null;

    private SelectView kindSelectView = null;
    private EditText contentEditText = null;
    private Button submitButton = null;

    /**
     * These reply-page views and webView are assigned only when drawColumnSonView builds their
     * page, and stay null until then.
     */
    private LinearLayout stationMessageNoReplyLayout = null;
    private LinearLayout stationMessageHasReplyLayout = null;
    private MyWebView webView = null;

    private int stationMessageID = 0;
    /**
     * rowStationMessage is null until a load succeeds. rowStationMessageReply stays null while the
     * message has no reply, and checkBack, onDestroy and showMessageReply branch on that null.
     */
    private JSONObject rowStationMessage = null;
    private JSONObject rowStationMessageReply = null;

    public static StationMessageDetailsFragment newInstance(int stationMessageID) {
        Bundle args = new Bundle();
        args.putInt("StationMessageID", stationMessageID);
        StationMessageDetailsFragment fragment = new StationMessageDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_station_message_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The column list, the starting column and the view cache are set up only on the first
        // start, so the selected page and the cached page views carry over when the view is
        // created again.
        if (isFirstStart) {
            columnIndex = 0;
            columnNameArr = new ArrayList<>();
            columnNameArr.add("消息内容");
            columnNameArr.add("消息回复");
            columnSonViewDic = new HashMap<>();
        }

        mySegColumn = findViewById(R.id.MySegColumn);
        mySegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int index) {
                mySegColumnItemClick(index);
            }
        });
        setNavigationTitle("消息阅读");
        ImageView pageLeftBtn = findViewById(R.id.PageLeftBtn);
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBack();
            }
        });

        // The argument read here is the ID that loadMessage and the reply calls use; without
        // arguments it stays 0.
        Bundle args = getArguments();
        if (args != null) {
            stationMessageID = args.getInt("StationMessageID");
        }

        drawTopView();
        drawPageScrollView();
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.hideSoftInput(getActivity());

        // Applies only to a loaded message that still has no reply. A message with no "[" in
        // AskList gets a fixed automatic reply on destroy, while one with a question list is left
        // unanswered, because checkBack already asked the user about it.
        if (rowStationMessage != null && rowStationMessageReply == null) {
            try {
                if (!rowStationMessage.getString("AskList").contains("[")) {
                    loadingView.startAnimation();
                    ArticleModel.getInstance().messageReplyAdd(stationMessageID, "自动回复", returnText -> {
                    });
                    // Tells the parent fragment manager and EventBus subscribers that the reply
                    // state changed, just as a successful manual reply does in submitCall.
                    getParentFragmentManager().setFragmentResult("station_message_bucket_statistics", new Bundle());
                    EventBus.getDefault().post(new AccountInfoChangeEvent());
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
        // Reloading on every resume keeps the message and reply state current after returning from
        // other screens.
        loadMessage();
    }

    @Override
    public boolean onBackPressed() {
        checkBack();
        return false;
    }

    public void drawTopView() {
        mySegColumn.setDefault(2);
        mySegColumn.itemTitleArr = columnNameArr;
        mySegColumn.itemSelectedIndex = columnIndex;
        // The segments split the screen width in dp, minus 40, evenly: on a 400 dp screen with two
        // columns, each segment is (400 - 40) / 2 = 180 dp.
        mySegColumn.itemWidth = (float) (SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 40) / columnNameArr.size();
        mySegColumn.reloadData();
    }

    public void mySegColumnItemClick(int index) {
        // The index argument is not used; the segment's own selected index is compared with the
        // scroller's page, and the scroller moves only when they differ. changeToPage applies the
        // same guard in the other direction, so each side does not re-trigger the other.
        if (pageScrollView.nowPage != mySegColumn.itemSelectedIndex) {
            pageScrollView.selectPage(mySegColumn.itemSelectedIndex);
        }
    }

    public void drawPageScrollView() {
        pageScrollView = findViewById(R.id.PageScrollView);
        pageScrollView.setPageScrollViewListener(new PageScrollViewListener() {
            @Override
            public View viewForPage(int page) {
                String columnSign = columnSign(page);
                // Builds the page's content view on first use and reuses the cached view
                // afterwards.
                if (!columnSonViewDic.containsKey(columnSign)) {
                    columnSonViewDic.put(columnSign, drawColumnSonView(page));
                }
                LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.public_linearlayout, null, false);
                // A view can have only one parent, so the cached view is removed from its old
                // container before being added to the new one; otherwise addView throws. The
                // parent is assumed to be a LinearLayout.
                LinearLayout parent = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                if (parent != null) {
                    parent.removeView(columnSonViewDic.get(columnSign));
                }
                linearLayout.addView(columnSonViewDic.get(columnSign));
                return linearLayout;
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
            public void changeViewTag(View view, int oldPage, int newPage) {
                try {
                    String columnSign = columnSign(newPage);
                    // When the scroller reuses a container for another page, the container is
                    // emptied and refilled with that page's cached view, using the same
                    // detach-before-add step as viewForPage.
                    if (!columnSonViewDic.containsKey(columnSign)) {
                        columnSonViewDic.put(columnSign, drawColumnSonView(newPage));
                    }
                    LinearLayout linearLayout = (LinearLayout) view;
                    linearLayout.removeAllViews();
                    LinearLayout parent = (LinearLayout) columnSonViewDic.get(columnSign).getParent();
                    if (parent != null) {
                        parent.removeView(columnSonViewDic.get(columnSign));
                    }
                    linearLayout.addView(columnSonViewDic.get(columnSign));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            @Override
            public void changeToPage(int page) {
                // Keeps the segment header in step with swipes and records the page in
                // columnIndex, which defaultPage returns when the scroller reloads.
                if (mySegColumn.itemSelectedIndex != page) {
                    mySegColumn.selectItem(page);
                }
                columnIndex = page;
            }

            @Override
            public int autoScrollSeconds() {
                return 0;
            }

            @Override
            public boolean showPageControll() {
                return false;
            }
        });
        pageScrollView.reloadData();
    }

    public View drawColumnSonView(final int tag) {
        // Page 1 builds the reply form and every other page builds the message web view; with two
        // columns, that means page 0.
        if (tag == 1) {
            ScrollView rootView = (ScrollView) mInflater.inflate(R.layout.fg_station_message_details_reply, null, false);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.setTag(tag);

            stationMessageNoReplyLayout = rootView.findViewById(R.id.StationMessageNoReplyLayout);
            stationMessageHasReplyLayout = rootView.findViewById(R.id.StationMessageHasReplyLayout);

            kindSelectView = rootView.findViewById(R.id.KindSelectView);
            // A single blank item stands in until showMessageReply loads the real question list,
            // title and selection mode from the message.
            kindSelectView.itemTitleArr = Collections.singletonList("");
            kindSelectView.itemPopTitle = "请选择";
            kindSelectView.itemPerRowBtnCount = 1;
            kindSelectView.itemTitleMinWidth = 100;
            // The pop view is looked up through the fragment's findViewById, not inside rootView,
            // which is not yet attached.
            kindSelectView.itemPopView = findViewById(R.id.PopView);
            kindSelectView.setSingleSelect();
            kindSelectView.reloadData();
            kindSelectView.itemTitleLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            kindSelectView.setSelectViewListener(new SelectViewListener() {
                @Override
                public boolean selectViewItemAllowClick(MyButton button) {
                    return true;
                }

                @Override
                public void selectViewPopViewWillShow() {
                    // Hides the keyboard before the choice pop-up opens so the keyboard does not
                    // cover it.
                    KeyboardUtils.hideSoftInput(kindSelectView);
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
            });

            contentEditText = rootView.findViewById(R.id.Content);
            submitButton = rootView.findViewById(R.id.SubmitButton);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideSoftInput(v);
                    submitButtonClick();
                }
            });
            return rootView;
        } else {
            // Built as a side effect of laying out page 0; showMessage writes into this webView
            // field.
            webView = (MyWebView) mInflater.inflate(R.layout.public_mywebview, null, false);
            webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setTag(tag);
            webView.setScrollBarStyle(0);
            WebSettings settings = webView.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setZoomControlHidden();

            webView.setWebViewClient(new WebViewClient() {
                // Every link the page follows is handed to openLinkUrl, and returning true stops
                // the web view from loading it itself.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    openLinkUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The loading animation stops only once the page reports full progress.
                    if (newProgress == 100) {
                        loadingView.stopAnimation();
                    }
                }
            });

            webView.setTag(0);
            return webView;
        }
    }

    /**
     * Keys are the prefix plus the page number, so page 1 is cached as "StationMessageShow_1".
     */
    public String columnSign(int newPage) {
        return "StationMessageShow_" + newPage;
    }

    public void clearInput() {
        contentEditText.setText("");
    }

    public void checkBack() {
        // Leaving an unanswered message that has a question list asks for confirmation first.
        // Every other case closes at once, except that a missing AskList key throws and is only
        // logged, so the fragment stays open.
        if (rowStationMessage != null && rowStationMessageReply == null) {
            try {
                if (rowStationMessage.getString("AskList").contains("[")) {
                    CommonDialog.newInstance()
                            .setTitle("操作提示")
                            .setMessage("您尚未回复该消息，确认返回吗？")
                            .setNegative("回复", dialog -> {
                                // Choosing to reply scrolls to page 1, the reply form, and keeps
                                // the fragment open.
                                pageScrollView.selectPage(1);
                            })
                            .setPositive("返回", dialog -> closeFragment())
                            .show(getParentFragmentManager(), "CommonDialog");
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

    public void submitButtonClick() {
        try {
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("消息回复很重要，提交后不可更改，请问您确认填写好了并要提交吗？")
                    .setPositive(dialog -> {
                        // selectedKinds stays an empty string unless the message has a question
                        // list; in that case it becomes a JSON array text of the selected item
                        // titles, for example ["A","B"].
                        String selectedKinds = "";
                        try {
                            if (rowStationMessage.getString("AskList").contains("[")) {
                                selectedKinds = JSONUtils.listToJSONArr(kindSelectView.itemSelectedTitleArr()).toString();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingView.startAnimation();
                        // Sends the reply text with the selected kinds; the response goes to
                        // submitCall, which also stops the loading animation.
                        ArticleModel.getInstance().messageReplyAdd(stationMessageID, getTextString(contentEditText), selectedKinds, this::submitCall);
                    })
                    .show(getParentFragmentManager(), "CommonDialog");
        } catch (Exception ignored) {
        }
    }

    private void submitCall(final String returnText) {
        loadingView.stopAnimation();
        // Empty response text means the request failed, reported as a network failure. A response
        // without a Result key, or one that fails to parse, changes nothing.
        if (!StringUtils.isEmpty(returnText)) {
            try {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        changeRowUser(jsonObject);
                        // Storing the reply switches later behavior: showMessageReply shows the
                        // stored reply, checkBack closes without asking and onDestroy sends no
                        // automatic reply.
                        rowStationMessageReply = jsonObject.getJSONObject("RowStationMessageReply");
                        dropHUD.showSuccessText(jsonObject.getString("Message"));
                        clearInput();
                        showMessageReply();
                        getParentFragmentManager().setFragmentResult("station_message_bucket_statistics", new Bundle());
                        EventBus.getDefault().post(new AccountInfoChangeEvent());
                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException ignored) {
            }
        } else {
            dropHUD.showNetworkFail();
        }
    }

    public void loadMessage() {
        loadingView.startAnimation();
        // The animation stops before the response is parsed, so every outcome of loadMessageCall
        // runs with the loading view already stopped.
        ArticleModel.getInstance().showMessage(stationMessageID, returnText -> {
            loadingView.stopAnimation();
            loadMessageCall(returnText);
        });
    }

    public void loadMessageCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                JSONObject jsonObject = new JSONObject(returnText);
                if (jsonObject.has("Result")) {
                    if (jsonObject.getInt("Result") == 1) {
                        rowStationMessage = jsonObject.getJSONObject("RowStationMessage");
                        // A missing HasReply key throws and is caught below, so nothing is shown.
                        // A value other than 1 leaves rowStationMessageReply unchanged and does
                        // not clear it.
                        if (jsonObject.getInt("HasReply") == 1) {
                            rowStationMessageReply = jsonObject.getJSONObject("RowStationMessageReply");
                        }
                        showMessage();
                        showMessageReply();
                    } else if (jsonObject.getInt("Result") == -1) {
                        noLoginCheck();
                    } else {
                        dropHUD.showFailText(jsonObject.getString("Message"));
                        loadingView.stopAnimation();
                    }
                }
            } else {
                dropHUD.showNetworkFail();
            }
        } catch (Exception e) {
            System.out.println("loadMessageCall:" + e);
        }
    }

    public void showMessage() {
        try {
            String doc = ResourceUtils.readAssets2String("Doc/MessageShow.html");;
            // The regex swaps the whole #Content{font-size...} rule in the asset template for the
            // saved size: 16 gives a 26px line height, and any other size, for example 14, gives
            // 24px.
            if (SPHelper.getNewsFontSize() == 16) {
                doc = doc.replaceAll("#Content\\{font-size[^\\}]*?\\}", "#Content{font-size:" + SPHelper.getNewsFontSize() + "px; line-height:26px;}");
            } else {
                doc = doc.replaceAll("#Content\\{font-size[^\\}]*?\\}", "#Content{font-size:" + SPHelper.getNewsFontSize() + "px; line-height:24px;}");
            }
            // The image width cap is 95 percent of the screen width in dp: 400 dp becomes 380.0.
            // Title, author and formatted time are HTML-escaped, while Content is inserted as raw
            // HTML.
            doc = doc.replace("<!--MaxImageWidth-->", "" + SizeUtils.px2dp(ScreenUtils.getScreenWidth()) * 0.95)
                    .replace("<!--Title-->", TextUtils.htmlEncode(rowStationMessage.getString("Title")))
                    .replace("<!--Inputer-->", TextUtils.htmlEncode(rowStationMessage.getString("Inputer")))
                    .replace("<!--AddTime-->", TextUtils.htmlEncode(TimeUtilsHelper.timeToDate(rowStationMessage.getString("AddTime"))))
                    .replace("<!--Content-->", rowStationMessage.getString("Content"));
            // Relative links and resources in the built page resolve against the fixed base given
            // here, and the text is read as UTF-8.
            webView.loadDataWithBaseURL("https://api.station-service.example/", doc, null, "UTF-8", null);

        } catch (Exception e) {
            System.out.println("showMessage:" + e);
            dropHUD.showFailText("消息读取错误，请向我们反馈错误");
        }
    }

    public void showMessageReply() {
        try {
            // Does nothing until page 1 has been built, because kindSelectView is created only by
            // that page's view; a load that finishes earlier shows only the message body.
            if (kindSelectView != null) {
                if (rowStationMessageReply == null) {
                    stationMessageNoReplyLayout.setVisibility(View.VISIBLE);
                    stationMessageHasReplyLayout.setVisibility(View.GONE);
                    // With no reply yet, the question block appears only when AskList looks like a
                    // JSON array; its items, pop-up title and mode are then loaded from the
                    // message.
                    if (rowStationMessage.getString("AskList").contains("[")) {
                        stationMessageNoReplyLayout.findViewById(R.id.KindSelectViewLinearLayout).setVisibility(View.VISIBLE);
                        try {
                            kindSelectView.itemPopTitle = rowStationMessage.getString("AskTitle");
                            kindSelectView.itemTitleArr = JSONUtils.jsonArrToList(new JSONArray(rowStationMessage.getString("AskList")));
                            // An AskType of "Radio" allows one choice, and any other value allows
                            // several.
                            if (rowStationMessage.getString("AskType").equals("Radio")) {
                                Timber.i("kindSelectView.setSingleSelect()");
                                kindSelectView.setSingleSelect();
                            } else {
                                Timber.i("kindSelectView.setMultSelect()");
                                kindSelectView.setMultSelect();
                            }
                            kindSelectView.reloadData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        stationMessageNoReplyLayout.findViewById(R.id.KindSelectViewLinearLayout).setVisibility(View.GONE);
                    }
                } else {
                    stationMessageNoReplyLayout.setVisibility(View.GONE);
                    stationMessageHasReplyLayout.setVisibility(View.VISIBLE);
                    // The chosen answers appear only when both the question list and the reply's
                    // AskChoose are arrays; they are joined with full-width commas, for example
                    // "A，B".
                    if (rowStationMessage.getString("AskList").contains("[")
                            && rowStationMessageReply.getString("AskChoose").contains("[")) {
                        stationMessageHasReplyLayout.findViewById(R.id.ReplyAskTitleAndChooseLayout).setVisibility(View.VISIBLE);
                        ((TextView) stationMessageHasReplyLayout.findViewById(R.id.ReplyAskTitle)).setText(rowStationMessage.getString("AskTitle"));
                        ((TextView) stationMessageHasReplyLayout.findViewById(R.id.ReplyAskChoose)).setText(StringHelper.list2String(JSONUtils.jsonArrToList(new JSONArray(rowStationMessageReply.getString("AskChoose")))
                                , "，"));
                    } else {
                        stationMessageHasReplyLayout.findViewById(R.id.ReplyAskTitleAndChooseLayout).setVisibility(View.GONE);

                    }
                    ((TextView) stationMessageHasReplyLayout.findViewById(R.id.ReplyAddTime)).setText(rowStationMessageReply.getString("AddTime"));
                    ((TextView) stationMessageHasReplyLayout.findViewById(R.id.Reply)).setText(rowStationMessageReply.getString("Reply"));
                }
            }
        } catch (Exception e) {
            System.out.println("showMessageReply:" + e);
            dropHUD.showFailText("消息读取错误，请向我们反馈错误");
        }
    }

    @Override
    public void openByLinkUrl(JSONObject linkDic) {
        try {
            if (linkDic.has("StationMessageID")) {
                // Only changes the ID used by later calls; the message itself is fetched again by
                // loadMessage on the next resume.
                stationMessageID = linkDic.getInt("StationMessageID");
            }
        } catch (Exception e) {
            System.out.println("openByLinkUrl Exception:" + e);
        }
    }

}
