/*
 * Shows one article page in a WebView, with a title taken from the local column table and a
 * two-choice font size control. newInstance puts the column id as a string and the article id as
 * an int into the arguments. onActivityCreated reads them, builds the bottom bar, configures the
 * WebView and tags it 0. The first onResume sees that tag, sets the title, loads the article URL
 * and sets the tag to 1, so later resumes only resume the WebView. Links tapped in the page are
 * handed to openLinkUrl, and openByLinkUrl changes which column and article the next load uses.
 */
package android.fly.com.flystation.ui.news;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.MyFragment;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.db.Column;
import android.fly.com.flystation.util.SPHelper;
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
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class NewsDetailsFragment extends MyFragment
{
    /**
     * Null until onActivityCreated runs. onResume, onPause and checkBack use it without a null
     * check.
     */
    private MyWebView webView = null;

    private Column column;
    private ArticleRead articleRead;
    private MySegColumn fontSegColumn;
    private JSONObject rowArticle;

    private int columnID = 0;
    private final int preArticleID = 0;
    private final int nextArticleID = 0;
    private int articleID = 0;

    /**
     * ColumnID is stored as a string and must parse as an integer in onActivityCreated, or
     * Integer.parseInt throws.
     */
    public static NewsDetailsFragment newInstance(String ColumnID, int ArticleID)
    {
        // 设置参数
        Bundle args = new Bundle();
        args.putString("ColumnID", ColumnID);
        args.putInt("ArticleID", ArticleID);

        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout supplies every view that onActivityCreated looks up by id.
        return inflater.inflate(R.layout.fg_news_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Column and ArticleRead are built only on first start, so later calls on the same
        // instance keep the existing objects.
        if (isFirstStart) {
            column = new Column(getActivity());
            articleRead = new ArticleRead(getActivity());
        }
        fontSegColumn = (MySegColumn) findViewById(R.id.FontSegColumn);
        // This runs before the arguments are read, so it uses whatever columnID holds now.
        // onResume sets the title again once columnID is known.
        loadPageTitle();
        setBackButtonDefault();

        ImageView pageLeftBtn = (ImageView) findViewById(R.id.PageLeftBtn);
        pageLeftBtn.setVisibility(View.VISIBLE);
        pageLeftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkBack();
            }
        });
        Bundle bundle = getArguments();
        // Each key is optional, and a missing key leaves the field at its current value.
        if (bundle.containsKey("ColumnID")) {
            columnID = Integer.parseInt(bundle.getString("ColumnID"));
        }
        if (bundle.containsKey("ArticleID")) {
            articleID = bundle.getInt("ArticleID");
        }
        drawBottomView();

        webView = (MyWebView) findViewById(R.id.WebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);//设定支持viewport
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setZoomControlHidden();

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true keeps the WebView from navigating by itself, and the URL goes to
                // openLinkUrl instead.
                openLinkUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView webView, int progress)
            {
                super.onProgressChanged(webView, progress);
                // Full progress stops the loading view even before onPageFinished runs.
                if (progress == 100) {
                    loadingView.stopAnimation();
                }
            }
        });
        // Tag 0 means the article has not been loaded for this view yet. onResume compares the
        // tag's text form.
        webView.setTag(0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Because onActivityCreated sets the tag back to 0 whenever the view is rebuilt, a rebuilt
        // view loads the article once more.
        if (webView.getTag().toString().equals("0")) {
            loadPageTitle();
            loadArticle();
            webView.setTag(1);
        }
        webView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    public boolean onBackPressed()
    {
        checkBack();
        return false;
    }

    public void checkBack()
    {
        // The WebView is cleared to an empty document, with the site as base URL, before the
        // fragment closes.
        webView.loadDataWithBaseURL("https://api.newsportal.example/", "", null, "UTF-8", null);
        closeFragment();
    }

    public void loadPageTitle()
    {
        // column.detail may return null for an unknown id, and then the fixed fallback title is
        // used.
        ContentValues oneColumn = column.detail(columnID);
        if (oneColumn != null) {
            setNavigationTitle(oneColumn.getAsString("Name"));
        }
        else {
            setNavigationTitle("文章内容");
        }
    }

    public void drawBottomView()
    {
        List<String> itemTitleArr = new ArrayList<String>();
        // Index 0 maps to font size 14 and index 1 to size 16, both here and in itemClick below.
        itemTitleArr.add("中");
        itemTitleArr.add("大");

        fontSegColumn.itemTitleArr = itemTitleArr;
        fontSegColumn.setDefault(1);
        // A stored size of 14 selects item 0; any other stored value selects item 1.
        fontSegColumn.itemSelectedIndex = SPHelper.getNewsFontSize() == 14 ? 0 : 1;
        fontSegColumn.itemHeight = 26;
        fontSegColumn.itemWidth = 30;
        fontSegColumn.reloadData();
        fontSegColumn.setMySegColumnListener(new MySegColumnListener()
        {

            @Override
            public void itemClick(int itemIndex)
            {
                if (itemIndex == 0) {
                    SPHelper.setNewsFontSize(14);
                } else {
                    SPHelper.setNewsFontSize(16);
                }
                // The article page is reloaded after the new size is saved.
                showNewArticle();
            }
        });

        findViewById(R.id.BtnPre).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        findViewById(R.id.BtnNext).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
    }

    // 加载文章内容
    public void loadArticle()
    {
        showNewArticle();
    }

    public void showNewArticle()
    {
        // The URL is built from articleID at call time, so an id changed through openByLinkUrl
        // takes effect on the next call.
        String url = "https://api.newsportal.example/api/web/ArticleShow.php?ArticleID=" + articleID + "&Token=" + SPHelper.getToken();
        Timber.i("ArticleShow ArticleID=" + articleID);
        webView.loadUrl(url);
        WebViewClient myWebViewClient = new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The chrome client set earlier also stops the loading view at progress 100.
                loadingView.stopAnimation();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                loadingView.startAnimation();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                openLinkUrl(url);
                return true;
            }
        };
        // This replaces the client set in onActivityCreated. From here on, the page start and
        // finish callbacks are handled, and clicked links still go to openLinkUrl.
        webView.setWebViewClient(myWebViewClient);
    }

    @Override
    public void openByLinkUrl(JSONObject linkDic)
    {
        // Each key is read only if present. An exception, such as a non-integer value, is printed
        // and ends the reads, so ColumnID can change while ArticleID does not. Only the fields
        // change here and nothing reloads.
        try {
            if (linkDic.has("ColumnID")) {
                columnID = linkDic.getInt("ColumnID");
            }
            if (linkDic.has("ArticleID")) {
                articleID = linkDic.getInt("ArticleID");
            }
        } catch (Exception e) {
            System.out.println("openByLinkUrl Exception:" + e);
        }
    }

}
