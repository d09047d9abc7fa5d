/*
 * Lays out transparent, text-only buttons in one row inside a sideways scroller and keeps exactly
 * one of them marked. Callers fill the public fields, may call setDefault, then call reloadData,
 * which throws away the previous buttons. Both taps and code go through selectItem, which
 * recolours every button and scrolls the chosen one toward the middle. Only taps also reach the
 * listener.
 */
package android.fly.com.flystation.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab buttons that scrolls sideways (the article columns): set itemTitleArr and
 * itemSelectedIndex, then reloadData builds one button per title. A tap selects the button and
 * tells the listener.
 */
public class MyButtonColumn extends HorizontalScrollView {

    public MyButtonColumnListener myButtonColumnListener = null;
    public List<String> itemTitleArr = null;
    public int itemSelectedIndex = 0;
    public List<Button> itemBtnArr = new ArrayList<>();
    public float itemFontSize = 16f;
    /**
     * Height is in dp and is converted only while buttons are being built, so a change shows at
     * the next reloadData.
     */
    public float itemHeight = 40;

    private final LinearLayout mRow;

    public MyButtonColumn(Context context) {
        this(context, null);
    }

    public MyButtonColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setMyButtonColumnListener(MyButtonColumnListener listener) {
        myButtonColumnListener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Style presets: 1 is the small one (34dp, 14sp).
     */
    public void setDefault(int kind) {
        // Any other kind leaves both sizes as they are. Call this before reloadData for it to have
        // any effect.
        if (kind == 1) {
            itemHeight = 34;
            itemFontSize = 14f;
        }
    }

    public void reloadData() {
        // A null list keeps the current buttons. An empty list clears the row and leaves nothing
        // marked.
        if (itemTitleArr == null) {
            return;
        }
        mRow.removeAllViews();
        itemBtnArr.clear();
        for (int i = 0; i < itemTitleArr.size(); i++) {
            // Copied into a final local so each click handler keeps its own position.
            final int index = i;
            Button btn = new Button(getContext());
            btn.setText(itemTitleArr.get(i));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemFontSize);
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundColor(0x00000000);
            btn.setPadding(dp(12), 0, dp(12), 0);
            btn.setOnClickListener(v -> itemClick(index));
            itemBtnArr.add(btn);
            mRow.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(itemHeight)));
        }
        // Reapplies the stored index. If that index lies past the end of the new list, nothing is
        // marked and the old value stays.
        selectItem(itemSelectedIndex);
    }

    private void itemClick(int index) {
        selectItem(index);
        if (myButtonColumnListener != null) {
            myButtonColumnListener.itemClick(index);
        }
    }

    /**
     * Marks the button at index as chosen and scrolls it into view; an index outside the row is
     * ignored.
     */
    public void selectItem(int index) {
        if (index < 0 || index >= itemBtnArr.size()) {
            return;
        }
        itemSelectedIndex = index;
        for (int i = 0; i < itemBtnArr.size(); i++) {
            Button btn = itemBtnArr.get(i);
            btn.setSelected(i == index);
            btn.setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
        }
        final View selected = itemBtnArr.get(index);
        // Posted so it runs after layout has given the buttons their positions. The target centres
        // the button: with left at 300, width 100 and a 400-wide view, it scrolls to 300 − 150 =
        // 150. Buttons near the start give negative values, so the result is floored at 0.
        post(() -> smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0));
    }
}
