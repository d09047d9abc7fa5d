/*
 * Fragment that shows one article as a server-rendered web page, chosen by article ID and the
 * logged-in user's token. onActivityCreated sets up the models, the font-size switch and the
 * WebView, reads ColumnID and ArticleID from the arguments, and marks the view as not yet loaded.
 * onResume then sets the title from the column and loads the page once per created view. Changing
 * the font size writes it to config and reloads the page with it, and openByLinkUrl can replace
 * both IDs from a link.
 */
package android.fly.com.flystation.article;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.db.Column;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myui.MyWebView;
import android.fly.com.flystation.widgets.myview.MySegColumn;
import android.fly.com.flystation.widgets.myview.MySegColumnListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文章内容
 */
public class ArticleShow extends MyFragment {
    private MyWebView webView = null;
    /**
     * Stays 0 until set from the arguments or a link; 0 is passed to the column lookup like any
     * other ID.
     */
    private int columnID = 0;
    private int preArticleID = 0;
    private int nextArticleID = 0;
    private int articleID = 0;
    private Column column;
    private ArticleRead articleRead;
    private JSONObject rowArticle;
    private MySegColumn fontSegColumn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.article_show, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The models are built only on the first start and reused after that.
        if (this.isFirstStart) {
            //model初始化
            column = new Column(myContext);
            articleRead = new ArticleRead(myContext);
        }
        // Must be found before drawBottomView, which configures this control.
        fontSegColumn = (MySegColumn)findViewById(R.id.FontSegColumn);

        //页面标题
        this.loadPageTitle();

        //返回按钮
        this.setBackButtonDefault();

        //左功能按钮
        Button pageLeftBtn = (Button) findViewById(R.id.PageLeftBtn);
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleShow.this.checkBack();
            }
        });

        // The arguments are read after the first title load, so that load uses the earlier
        // columnID; the call in onResume picks up the parsed value. getArguments must not be null,
        // and each value is a string passed to parseInt, so a non-numeric value throws
        // NumberFormatException.
        Bundle bundle = getArguments();
        if (bundle.containsKey("ColumnID")) {
            this.columnID = Integer.parseInt(bundle.getString("ColumnID"));
        }
        if (bundle.containsKey("ArticleID")) {
            this.articleID = Integer.parseInt(bundle.getString("ArticleID"));
        }

        //绘制底部视图
        this.drawBottomView();

        //内容
        webView = (MyWebView)findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings(); //设置WebView属性，能够执行Javascript脚本
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();
        // Every link is handed to openLinkUrl and true is returned, so the WebView never navigates
        // away from the article itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLinkUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent progress the loading animation stops, even when no page-finished
                // callback has run yet.
                if (newProgress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });
        // Tag 0 means the article has not been loaded into this view; onResume compares the tag's
        // text with "0".
        webView.setTag(0);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the first resume after the view is set up loads the page. Later resumes, such as
        // returning from a linked screen, keep the current page and its scroll.
        if(webView.getTag().toString().equals("0")){
            this.loadPageTitle();
            this.loadArticle();
            webView.setTag(1);
        }
        // Paired with webView.onPause in onPause.
        webView.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        webView.onPause();
    }

    @Override
    public boolean onBackPressed(){
        this.checkBack();
        return false;
    }

    /**
     * 关闭该界面
     */
    public void checkBack(){
        // Loading empty content blanks the page before the fragment closes.
        webView.loadDataWithBaseURL("https://content.example/", "", null, "UTF-8", null);
        this.closeFragment();
    }

    public void loadPageTitle(){
        ContentValues rsColumn = column.detail(columnID);
        // An unknown column falls back to the generic article-content title.
        if(rsColumn != null){
            this.setNavigationTitle(rsColumn.getAsString("Name"));
        }else{
            this.setNavigationTitle("文章内容");
        }
    }

    /**
     * 绘制底部视图
     */
    public void drawBottomView(){
        // config.detail must return a row with FontSize. A size of 14 selects the first item, and
        // any other value, such as 16 or 12, selects the second.
        final ContentValues configRow = config.detail();
        List<String> fontSizeArr = new ArrayList<String>();
        fontSizeArr.add("中");
        fontSizeArr.add("大");
        fontSegColumn.itemTitleArr = fontSizeArr;
        fontSegColumn.setDefault(1);
        fontSegColumn.itemSelectedIndex = configRow.getAsInteger("FontSize") == 14 ? 0 : 1;
        fontSegColumn.itemHeight = 26;
        fontSegColumn.itemWidth = 30;
        // Called after the titles, selection and sizes are assigned so the control is drawn with
        // them.
        fontSegColumn.reloadData();
        fontSegColumn.setMySegColumnListener(new MySegColumnListener() {
            @Override
            public void itemClick(int itemIndex) {
                // A row holding only FontSize is passed to config.change. showNewArticle then
                // reads config again, so the reload uses the new size: item 0 gives 14 and item 1
                // gives 16.
                final ContentValues configRow = new ContentValues();
                if (itemIndex == 0) {
                    configRow.put("FontSize", 14);
                } else {
                    configRow.put("FontSize", 16);
                }
                config.change(configRow);
                showNewArticle();
            }
        });
        //上一个按钮
        Button preBtn =(Button) findViewById(R.id.BtnPre);
        preBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //下一个按钮
        Button nextBtn =(Button)findViewById(R.id.BtnNext);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 加载文章
     */
    public void loadArticle(){
        this.showNewArticle();
    }

    /**
     * 内容显示
     */
    public void showNewArticle(){
        ContentValues userRow = user.detail();
        // user.detail must return a row; its Token is added to the query, and a null token would
        // be sent as the text "null".
        String url = "https://content.example/api/web/ArticleShow.php?ArticleID="+ articleID +"&Token="+ userRow.getAsString("Token");
        // The default font size is set before loadUrl so the page renders at the configured size.
        webView.getSettings().setDefaultFontSize(config.detail().getAsInteger("FontSize"));
        webView.loadUrl(url);
        WebViewClient webPageListener = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLinkUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Together with onPageStarted this wraps every later load, including font-size
                // reloads, in the loading animation.
                loadingView.stopAnimation();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.startAnimation();
            }
        };
        // This client replaces the one set in onActivityCreated. From here on, loads show and hide
        // the loading animation, and link clicks are still routed to openLinkUrl.
        webView.setWebViewClient(webPageListener);
    }

    /**
     * 按链接参数设置栏目和文章
     */
    @Override
    public void openByLinkUrl(JSONObject linkUrlRow){
        // Each ID is replaced only when the link carries it. If getInt throws, a ColumnID already
        // read stays set, and the new values take effect on the next title or article load.
        super.openByLinkUrl(linkUrlRow);
        try {
            if (linkUrlRow.has("ColumnID")) {
                this.columnID = linkUrlRow.getInt("ColumnID");
            }
            if (linkUrlRow.has("ArticleID")) {
                this.articleID = linkUrlRow.getInt("ArticleID");
            }
        }catch(Exception e){
            System.out.println("openByLinkUrl Exception:"+e);
        }
    }
}
