/*
 * Shows one station message and lets the user reply to it. The message ID comes from the launching
 * intent, and loadMessage fetches the message as JSON through ArticleModel, then showMessage
 * renders it into a WebView by filling an HTML template from assets. Each successful load sets
 * mHasReply from the server's hasReply flag, and that flag drives the reply label and the back
 * handling: until it is true, leaving the screen first offers the reply dialog. Pull-to-refresh
 * and a successful reply both run loadMessage again. When the screen is destroyed, a loaded,
 * unreplied message whose ask list has no "[" gets an automatic reply, and an
 * AccountInfoChangeEvent is posted.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.result.MessageShowResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.ArticleModel;
import android.fly.com.flystation.newui.me.dialog.MessageReplyDialog;
import android.fly.com.flystation.newui.me.event.AccountInfoChangeEvent;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.peldevo.core.util.TimeUtilsHelper;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

//消息详情界面
public class MessageDetailsActivity extends BaseActivity {
    private LoadingView loadingView;
    private SmartRefreshLayout srlContent;
    private WebView wbContent;
    private TextView tvReply;
    /**
     * Read from the "messageId" extra, and 0 when the extra is absent.
     */
    private int mMessageID;
    /**
     * Message from the latest successful load; it stays null until one arrives, and both the reply
     * dialog and onDestroy read it.
     */
    private MessageShowResult.RowStationMessageDTO mMessageDTO;
    //是否已经回复了消息
    private boolean mHasReply = false;
    /**
     * Reply data from the latest successful load, handed to the reply dialog together with
     * mMessageDTO.
     */
    private MessageShowResult.RowStationMessageReplyDTO mRowStationMessageReply;

    /**
     * Puts the ID under the same "messageId" key that initData reads back.
     */
    public static void start(Context context, int messageID) {
        Intent starter = new Intent(context, MessageDetailsActivity.class);
        starter.putExtra("messageId", messageID);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_message_details;
    }

    @Override
    protected String getNavTitle() {
        return "消息阅读";
    }

    @Override
    protected void initViews() {
        srlContent = findViewById(R.id.srlContent);
        wbContent = findViewById(R.id.wbContent);
        tvReply = findViewById(R.id.tvReply);
        loadingView = findViewById(R.id.loadingView);
        tvReply.setOnClickListener(v -> showReply());
        // Only one message is shown, so load-more is off and pull-to-refresh just fetches the same
        // message again.
        srlContent.setEnableLoadMore(false);
        srlContent.setOnRefreshListener(refreshLayout -> loadMessage());
        loadMessage();
    }

    /**
     * Builds a new popup on each call, since isDestroyOnDismiss drops it on close, and uses
     * whatever message and reply were loaded last. A successful reply reloads the message, which
     * updates mHasReply and the label.
     */
    private void showReply() {
        new XPopup.Builder(getThis())
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .autoFocusEditText(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true)
                .asCustom(new MessageReplyDialog(getThis(), mMessageDTO, mRowStationMessageReply, new MessageReplyDialog.OnReplyCallListener() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess() {
                        loadMessage();
                    }
                }))
                .show();
    }

    @Override
    protected void initData() {
        mMessageID = getIntent().getIntExtra("messageId", 0);
    }

    /**
     * Before a reply the nav-bar back asks for confirmation, and after a reply it goes back
     * normally.
     */
    @Override
    protected void onNavBarBackClick() {
        if (!mHasReply) {
            showConfirmDialog();
        } else {
            super.onNavBarBackClick();
        }
    }

    /**
     * The back key is always consumed here. showConfirmDialog finishes the activity directly when
     * a reply exists, so super.onKeyDown never sees that key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showConfirmDialog() {
        if (!mHasReply) {
            // "回复" opens the reply popup and keeps the screen open, while "返回" finishes the
            // activity without replying.
            CommonDialog.newInstance()
                    .setTitle("操作提示")
                    .setMessage("您尚未回复该消息，确认返回吗？")
                    .setNegative("回复", dialog -> showReply())
                    .setPositive("返回", dialog -> finish())
                    .show(getSupportFragmentManager(), "CommonDialog");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any keyboard the reply popup may have left open.
        KeyboardUtils.hideSoftInput(getThis());
        // The automatic reply is sent only if a message was loaded, no reply exists, and its ask
        // list contains no "[". The event lets AccountInfoChangeEvent subscribers refresh.
        if (!mHasReply && mMessageDTO != null && !mMessageDTO.getAskList().contains("[")) {
            ArticleModel.getInstance().messageReplyAdd(mMessageDTO.getId(), "自动回复");
            EventBus.getDefault().post(new AccountInfoChangeEvent());
        }
        super.onDestroy();
    }

    public void loadMessage() {
        // The animation and any refresh header are stopped again in onFinish.
        loadingView.startAnimation();
        ArticleModel.getInstance()
                .showMessage(mMessageID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onFinish() {
                        if (srlContent.isRefreshing()) {
                            srlContent.finishRefresh();
                        }
                        if (loadingView.isStarting) {
                            loadingView.stopAnimation();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            // A malformed body throws JSONException, which is reported through
                            // showParseFail and leaves the current page as it is.
                            MessageShowResult result = JSON.parseObject(returnText, MessageShowResult.class);
                            if (result.isSuccess()) {
                                mMessageDTO = result.getRowStationMessage();
                                mRowStationMessageReply = result.getRowStationMessageReply();
                                showMessage(mMessageDTO);
                                // Only a value of exactly 1 counts as replied, so 0 or any other
                                // number keeps the confirm-on-back behaviour.
                                mHasReply = result.getHasReply() == 1;
                                if (mHasReply) {
                                    tvReply.setText("点我查看回复...");
                                } else {
                                    tvReply.setText("点我回复...");
                                }
                            } else {
                                // A not-logged-in result goes to noLoginCheck. Any other failure
                                // shows the server's message as a toast.
                                if (result.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(result.getMessage());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });

    }

    /**
     * A null message leaves the WebView unchanged. The template is read from assets again on every
     * call.
     */
    public void showMessage(MessageShowResult.RowStationMessageDTO messageDTO) {
        if (messageDTO == null) return;
        String HtmlText = ResourceUtils.readAssets2String("Doc/MessageShow.html");
        // The regex rewrites each "#Content{font-size…}" rule up to its first closing brace. Size
        // 16 gets a 26px line height and other sizes get 24px, so a size of 18 yields
        // "#Content{font-size:18px; line-height:24px;}".
        if (SPHelper.getNewsFontSize() == 16) {
            HtmlText = HtmlText.replaceAll("#Content\\{font-size[^\\}]*?\\}", "#Content{font-size:" + SPHelper.getNewsFontSize() + "px; line-height:26px;}");
        } else {
            HtmlText = HtmlText.replaceAll("#Content\\{font-size[^\\}]*?\\}", "#Content{font-size:" + SPHelper.getNewsFontSize() + "px; line-height:24px;}");
        }
        // The image width limit is 95% of the screen width in dp. For example, 1080px at density 3
        // gives 360dp, and the int times 0.95 becomes the text "342.0".
        HtmlText = HtmlText.replace("<!--MaxImageWidth-->", "" + SizeUtils.px2dp(ScreenUtils.getScreenWidth()) * 0.95);
        // These replacements are plain text, so title, inputer and content go into the HTML
        // exactly as received. Content markup is therefore rendered as HTML.
        HtmlText = HtmlText.replace("<!--Title-->", messageDTO.getTitle());
        HtmlText = HtmlText.replace("<!--Inputer-->", messageDTO.getInputer());
        HtmlText = HtmlText.replace("<!--AddTime-->", TimeUtilsHelper.timeToDate(messageDTO.getAddTime()));
        HtmlText = HtmlText.replace("<!--Content-->", messageDTO.getContent());
        // The base URL lets relative links and images in the content resolve, and the null MIME
        // type makes the WebView treat the data as text/html.
        wbContent.loadDataWithBaseURL("https://api.watersupply.example/", HtmlText, null, "UTF-8", null);
    }
}
