// Stand-in for ExpandableLayout (com.skydoves.expandablelayout): told when the layout expands or collapses.
package com.skydoves.expandablelayout;

public interface OnExpandListener {
    void onExpand(boolean isExpanded);
}
