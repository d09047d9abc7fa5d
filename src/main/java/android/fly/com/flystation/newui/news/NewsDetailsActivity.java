/*
 * Shows one article as a web page in a MyWebView, whose URL carries the article id and the saved
 * login token. start puts the column and article ids in the intent, and initData reads them and
 * creates the Column and ArticleRead helpers. initViews sets the page title, builds the two-option
 * font-size control, configures the WebView and tags it 0 for not yet loaded. onResume loads the
 * article only while the tag is "0" and then sets it to 1, so later resumes only resume the
 * WebView. Picking a font size saves it with SPHelper and reloads the article page.
 */
package android.fly.com.flystation.newui.news;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.db.Column;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class NewsDetailsActivity extends BaseActivity {
    /*文章内容 加载方式采用 H5 的方式*/
    private MyWebView webView = null;
    private MySegColumn fontSegColumn;
    private Column column;
    private ArticleRead articleRead;
    private int columnID = 0;
    private JSONObject rowArticle;
    private final int preArticleID = 0;
    private final int nextArticleID = 0;
    private int articleID = 0;

    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric column id, so a bad
     * id fails here, before the activity is started.
     */
    public static void start(Context context, String columnID, int Id) {
        Intent starter = new Intent(context, NewsDetailsActivity.class);
        // Stored as the int that initData reads with getIntExtra.
        starter.putExtra("ColumnID", Integer.parseInt(columnID));
        starter.putExtra("ArticleID", Id);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_news_details;
    }

    @Override
    protected void initData() {
        super.initData();
        column = new Column(getThis());
        articleRead = new ArticleRead(getThis());
        // Both ids fall back to 0 when the intent does not carry them.
        articleID = getIntent().getIntExtra("ArticleID", 0);
        columnID = getIntent().getIntExtra("ColumnID", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag is stored as an Integer, so it is compared through toString; it is 0 from
        // initViews until the first load, then 1, so coming back to this screen does not reload
        // the article.
        if (webView.getTag().toString().equals("0")) {
            loadPageTitle();
            loadArticle();
            webView.setTag(1);
        }
        // The WebView is paused and resumed together with the activity, so its page work stops
        // while the activity is in the background.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void initViews() {

        fontSegColumn = findViewById(R.id.FontSegColumn);

        ImageView pageLeftBtn = findViewById(R.id.PageLeftBtn);
        // The title is set here from the column row, and set again on the first onResume.
        loadPageTitle();
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkBack();
            }
        });

        drawBottomView();

        webView = findViewById(R.id.WebView);

        // 设置WebView属性，能够执行Javascript脚本
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(true); // 启用内置缩放装置
        webSettings.setUseWideViewPort(true); // 启用宽视口

        webSettings.setJavaScriptEnabled(true); // 启用JS脚本

        webSettings.setSupportZoom(true); // 启用缩放
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setZoomControlHidden();

        // 拦截页面内的所有跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // 标记为尚未加载，onResume 时加载文章
        webView.setTag(0);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void checkBack() {
        // 清空页面并退出当前视图
        webView.loadDataWithBaseURL("https://api.station-news.example/", "", null, "UTF-8", null);
        finish();
    }

    /**
     * Uses the Name of the column row found for columnID; when Column.detail returns no row, a
     * fixed article-content title is shown.
     */
    public void loadPageTitle() {
        ContentValues row = column.detail(columnID);
        if (row != null) {
            setNavTitle(row.getAsString("Name"));
        } else {
            setNavTitle("文章内容");
        }
    }

    /**
     * Index 0 of the font control is size 14 and index 1 is size 16. The fields are set before
     * reloadData so the control draws with them.
     */
    public void drawBottomView() {
        List<String> dataSource = new ArrayList<>();
        dataSource.add("中");
        dataSource.add("大");
        fontSegColumn.itemTitleArr = dataSource;
        fontSegColumn.setDefault(1);
        // A stored size of 14 selects index 0; any other stored value, such as 16, selects index
        // 1.
        fontSegColumn.itemSelectedIndex = SPHelper.getNewsFontSize() == 14 ? 0 : 1;
        fontSegColumn.itemHeight = 26;
        fontSegColumn.itemWidth = 30;

        fontSegColumn.reloadData();
        fontSegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int itemIndex) {
                // Index 0 saves 14 and any other index saves 16, then the article page is loaded
                // again.
                if (itemIndex == 0) {
                    SPHelper.setNewsFontSize(14);
                } else {
                    SPHelper.setNewsFontSize(16);
                }
                showNewArticle();
            }
        });
        findViewById(R.id.BtnPre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        findViewById(R.id.BtnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Loading is delegated to showNewArticle, which the font control also calls.
     */
    public void loadArticle() {
        showNewArticle();
    }

    public void showNewArticle() {
        // The URL is rebuilt on every call, so a reload after a font change uses the token
        // SPHelper holds at that moment.
        String URLSTR = "https://api.station-news.example/api/web/ArticleShow.php?ArticleID=" + articleID + "&Token=" + SPHelper.getToken();
        Timber.i("ArticleShow ArticleID=" + articleID);
        webView.loadUrl(URLSTR);

        // Its two overrides only call the base WebViewClient, and it replaces the
        // link-intercepting client set in initViews.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        };

        webView.setWebViewClient(webViewClient);
    }
}
