/*
 * Adapts SwipeRefreshLayout's refresh callback to a listener that is handed this view, so the
 * listener can call finishRefresh on it once loading is done.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh around one list: pulling calls the RefreshListener, and finishRefresh
 * takes the spinner away when the new data is in.
 */
public class PullRefreshView extends SwipeRefreshLayout {

    public interface RefreshListener {
        void onRefresh(PullRefreshView refreshView);
    }

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(RefreshListener listener) {
        // A null listener clears the callback; otherwise a lambda passes this view along to the
        // listener.
        setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
