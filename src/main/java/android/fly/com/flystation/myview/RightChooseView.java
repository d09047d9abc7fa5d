package android.fly.com.flystation.myview;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A menu that slides over the right part of the page. reloadData lists the rows the listener's
 * arrForParentTableView gives (keys "Name", "ID" and "Icon", a drawable id); a tap on a row
 * passes its ID to rightChooseViewDidSelectID. It starts hidden; isShowing tells its state.
 */
public class RightChooseView extends FrameLayout {

    public boolean isShowing = false;

    private RightChooseViewListener mListener;
    private final LinearLayout mMenu;

    public RightChooseView(Context context) {
        this(context, null);
    }

    public RightChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        setClickable(true);
        setOnClickListener(v -> hiddenRightChooseView());
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(0xFFFFFFFF);
        scroll.setClickable(true);
        mMenu = new LinearLayout(context);
        mMenu.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mMenu);
        addView(scroll, new LayoutParams(dp(160), LayoutParams.MATCH_PARENT, Gravity.END));
        setVisibility(GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setrightChooseViewListener(RightChooseViewListener listener) {
        mListener = listener;
    }

    public void reloadData() {
        mMenu.removeAllViews();
        if (mListener == null) {
            return;
        }
        List<ContentValues> rows = mListener.arrForParentTableView();
        if (rows == null) {
            return;
        }
        for (ContentValues row : rows) {
            TextView item = new TextView(getContext());
            item.setText(row.getAsString("Name"));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(16), dp(14), dp(16), dp(14));
            item.setCompoundDrawablePadding(dp(10));
            Integer icon = row.getAsInteger("Icon");
            if (icon != null && icon != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
            final Integer id = row.getAsInteger("ID");
            item.setOnClickListener(v -> {
                if (mListener != null && id != null) {
                    mListener.rightChooseViewDidSelectID(id);
                }
            });
            mMenu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void showRightChooseView() {
        isShowing = true;
        setVisibility(VISIBLE);
        bringToFront();
        if (mListener != null) {
            mListener.rightChooseViewDidShow();
        }
    }

    public void hiddenRightChooseView() {
        isShowing = false;
        setVisibility(GONE);
        if (mListener != null) {
            mListener.rightChooseViewDidHidden();
        }
    }
}
