/*
 * A bottom popup that shows a station message's reply state. If no reply exists, it lets the user
 * write one and pick answers from the message's ask list. If a reply exists, it shows the stored
 * reply and any chosen answers. onCreate picks one of the two layouts. Submitting asks for
 * confirmation, sends the reply with the chosen answers as a JSON array string, and shows a
 * loading popup until the request finishes. A successful reply dismisses the dialog, calls the
 * host listener and posts an account-change event. Request subscriptions are kept in a
 * CompositeDisposable that is cleared when the popup is destroyed.
 */
package android.fly.com.flystation.newui.me.dialog;

import android.annotation.SuppressLint;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.MessageShowResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StringSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.ArticleModel;
import android.fly.com.flystation.newui.me.event.AccountInfoChangeEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.base.ToastAction;
import com.peldevo.core.util.JSONUtils;
import com.peldevo.core.util.StringHelper;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressLint("NonConstantResourceId")
public class MessageReplyDialog extends BottomPopupView implements ToastAction {

    private MessageShowResult.RowStationMessageDTO mMessage;
    /**
     * The existing reply, or null when the message has not been answered yet; this decides which
     * layout onCreate shows.
     */
    private MessageShowResult.RowStationMessageReplyDTO mRowStationMessageReply;
    /**
     * Held weakly; it is used to get the fragment manager for the confirm and selection dialogs.
     */
    private WeakReference<FragmentActivity> mActivity;
    private LoadingPopupView loadingPopupView;

    /**
     * Options parsed from the message's ask list; set only when the list looks like a JSON array.
     */
    private List<String> mAskList;
    /**
     * Answers picked in the selection dialog; recreated on each selectType call and sent as the
     * reply's choices.
     */
    private List<String> mSelectAsk;
    /**
     * Defaults to single select; onCreate sets it from the message's ask type.
     */
    private boolean mIsSingleSelect = true;
    private boolean mContainAskList = false;

    private final OnReplyCallListener mOnReplyCallListener;
    /**
     * Created in onCreate; each request subscription is added here so onDestroy can drop them.
     */
    protected CompositeDisposable mCompositeDisposable;

    //尚未回复
    private TextView tvReplyCount;
    private LinearLayout llHasNoReply;
    private SettingBar sbReplyType;
    private EditText etContent;
    private Button btnSubmit;

    //已经回复
    private LinearLayout llHasReply;
    private LinearLayout llTitleAndChoose;
    private TextView tvReplyAskTitle;
    private TextView tvReplyAskChoose;
    private TextView tvReplyAddTime;
    private TextView tvReply;

    public MessageReplyDialog(@NonNull FragmentActivity context,
                              MessageShowResult.RowStationMessageDTO message,
                              MessageShowResult.RowStationMessageReplyDTO rowStationMessageReply,
                              OnReplyCallListener onReplyCallListener) {
        super(context);
        this.mActivity = new WeakReference<>(context);
        this.mRowStationMessageReply = rowStationMessageReply;
        this.mMessage = message;
        this.mOnReplyCallListener = onReplyCallListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mCompositeDisposable = new CompositeDisposable();

        tvReplyCount = findViewById(R.id.tvReplyCount);
        llHasNoReply = findViewById(R.id.llHasNoReply);
        sbReplyType = findViewById(R.id.sbReplyType);
        etContent = findViewById(R.id.etContent);
        btnSubmit = findViewById(R.id.btnSubmit);

        llHasReply = findViewById(R.id.llHasReply);
        llTitleAndChoose = findViewById(R.id.llTitleAndChoose);
        tvReplyAskTitle = findViewById(R.id.tvReplyAskTitle);
        tvReplyAskChoose = findViewById(R.id.tvReplyAskChoose);
        tvReplyAddTime = findViewById(R.id.tvReplyAddTime);
        tvReply = findViewById(R.id.tvReply);

        sbReplyType.setOnClickListener(view -> selectType());
        btnSubmit.setOnClickListener(view -> submit());
        if (mRowStationMessageReply == null) {
            llHasNoReply.setVisibility(View.VISIBLE);
            llHasReply.setVisibility(View.GONE);
            // An ask list counts only when it is non-empty and contains "[", as it is then parsed
            // as a JSON array of strings.
            mContainAskList = !StringUtils.isEmpty(mMessage.getAskList())
                    && mMessage.getAskList().contains("[");
            if (mContainAskList) {
                sbReplyType.setVisibility(View.VISIBLE);
                mAskList = JSON.parseArray(mMessage.getAskList(), String.class);
                // Only the ask type "Radio" means single select; any other value allows several
                // choices.
                mIsSingleSelect = StringUtils.equals(mMessage.getAskType(), "Radio");
            } else {
                sbReplyType.setVisibility(View.GONE);
            }
        } else {
            llHasNoReply.setVisibility(View.GONE);
            llHasReply.setVisibility(View.VISIBLE);
            tvReplyAddTime.setText(mRowStationMessageReply.getAddTime());
            tvReply.setText(mRowStationMessageReply.getReply());
            // Choices are shown only when both the message's ask list and the reply's chosen
            // answers look like JSON arrays.
            if (!StringUtils.isEmpty(mMessage.getAskList()) && mMessage.getAskList().contains("[")
                    && !StringUtils.isEmpty(mRowStationMessageReply.getAskChoose())
                    && mRowStationMessageReply.getAskChoose().contains("[")) {
                llTitleAndChoose.setVisibility(View.VISIBLE);
                tvReplyAskTitle.setText(mMessage.getAskTitle());
                try {
                    // The stored choices are joined with a full-width comma; a parse failure
                    // leaves the choice text unset.
                    tvReplyAskChoose.setText(StringHelper
                            .list2String(JSONUtils.jsonArrToList(new JSONArray(mRowStationMessageReply.getAskChoose())), "，"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                llTitleAndChoose.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Clearing disposes any pending reply request, so its callbacks do not run against a
        // destroyed popup.
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    private void submit() {
        String replyContent = etContent.getText().toString();
        // An empty reply is rejected before the confirm dialog, because a submitted reply cannot
        // be changed later.
        if (StringUtils.isEmpty(replyContent)) {
            showShort("请填写回复内容");
            return;
        }
        CommonDialog.newInstance().setTitle("操作提示")
                .setMessage("消息回复很重要，提交后不可更改，请问您确认填写好了并要提交吗？")
                .setPositive(dialog -> {
                    // Stays empty when the message has no ask list, so the request carries no
                    // choices.
                    String askChoose = "";
                    try {
                        if (mContainAskList) {
                            askChoose = JSONUtils.listToJSONArr(mSelectAsk).toString();
                        }
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                    // The loading popup is hidden in onFinish.
                    showLoading();
                    ArticleModel.getInstance()
                            .messageReplyAdd(mMessage.getId(), replyContent, askChoose)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onFinish() {
                                    hideLoading();
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Registered so that destroying the popup cancels the request.
                                    mCompositeDisposable.add(d);
                                }

                                @Override
                                public void onNext(String returnText) {
                                    replyCall(returnText);
                                }
                            });
                }).show(mActivity.get().getSupportFragmentManager(), "CommonDialog");

    }

    /**
     * Success is a Result of 1: the dialog closes, the server message is shown, the host is told
     * and an AccountInfoChangeEvent is posted. Any other Result calls onFail and shows the
     * message. A reply without Result, or one that is not valid JSON, does nothing.
     */
    private void replyCall(String returnText) {
        try {
            JSONObject jObj = new JSONObject(returnText);
            if (jObj.has("Result")) {
                if (jObj.getInt("Result") == 1) {
                    dismiss();
                    showShort(jObj.getString("Message"));
                    mOnReplyCallListener.onSuccess();
                    EventBus.getDefault().post(new AccountInfoChangeEvent());
                } else {
                    mOnReplyCallListener.onFail();
                    showShort(jObj.getString("Message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void selectType() {
        // A fresh list is made each time, so reopening the selector replaces the earlier choices
        // instead of adding to them.
        mSelectAsk = new ArrayList<>();
        StringSelectDialog stringSelectDialog = StringSelectDialog.newInstance()
                .setSelect(mSelectAsk).setTitle("请选择类型");
        if (mIsSingleSelect) {
            stringSelectDialog.setSingleSelect();
        }
        stringSelectDialog.setList(mAskList)
                .setOnSelectListener((fragment, selectedValues) -> {
                    fragment.dismiss();
                    //获取用户选择的选项
                    for (String string : selectedValues.values()) {
                        mSelectAsk.add(string);
                        Timber.i("SingleSelectDialog:%s", string);
                    }
                    if (mIsSingleSelect) {
                        // In single-select mode only the first choice is shown. Otherwise the
                        // choices are joined with the ideographic enumeration comma.
                        sbReplyType.setRightText(mSelectAsk.get(0));
                    } else {
                        sbReplyType.setRightText(StringHelper.list2String(mSelectAsk, "、"));
                    }
                }).show(mActivity.get().getSupportFragmentManager(), "SingleSelectDialog");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the popup at 70% of the screen height; for example, 2000 px gives 1400 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    protected void showLoading() {
        // The loading popup is built once with back and outside-touch dismissal turned off, then
        // reused on later submits.
        if (loadingPopupView == null) {
            loadingPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingPopupView.show();
    }

    protected void hideLoading() {
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
        }
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_message_reply;
    }


    public interface OnReplyCallListener {
        void onSuccess();

        void onFail();
    }
}
