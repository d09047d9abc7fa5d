// Stand-in for ExpandableLayout (com.skydoves.expandablelayout): a vertical layout whose first
// child is parentLayout (always shown) and second child secondLayout (shown only while expanded).
package com.skydoves.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {
    public View parentLayout;
    public View secondLayout;
    private boolean expanded;
    private OnExpandListener onExpandListener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken from the first two children; the library inflates them from its
        // expandable_parentLayout and expandable_secondLayout attributes.
        parentLayout = getChildAt(0);
        secondLayout = getChildAt(1);
        if (secondLayout != null) {
            secondLayout.setVisibility(GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expand) {
        if (expanded == expand) {
            return;
        }
        expanded = expand;
        if (secondLayout != null) {
            // Shown or hidden at once; the library animates it.
            secondLayout.setVisibility(expand ? VISIBLE : GONE);
        }
        if (onExpandListener != null) {
            onExpandListener.onExpand(expand);
        }
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }
}
