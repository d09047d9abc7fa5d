/*
 * A positioned popup that shows a title and message passed to its constructor; the strings are
 * held until onCreate copies them into the layout's views.
 */
package android.fly.com.flystation.dialog;

import android.content.Context;
import android.fly.com.flystation.R;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.PositionPopupView;

public class NotificationMsgPopup extends PositionPopupView {

    private TextView tvTitle;
    private TextView tvMessage;
    private String message;
    private String title;

    public NotificationMsgPopup(Context context,String title,String message) {
        super(context);
        this.message=message;
        this.title = title;
    }

    @Override protected int getImplLayoutId() {
        return R.layout.popup_notification_msg;
    }

    /**
     * Uses the full screen width so the popup spans from edge to edge.
     */
    @Override protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override protected void onCreate() {
        super.onCreate();
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvMessage.setText(message);
        tvTitle.setText(title);
    }
}
