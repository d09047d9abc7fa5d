/*
 * Wraps a ViewPager with a row of dot views drawn over its bottom centre. reloadData asks the
 * listener for the count and for every page view up front, hands them to a fresh PagerAdapter,
 * rebuilds the dots and jumps to the default page. After that, every page change, whether by
 * swipe, selectPage or the timer, goes through one onPageSelected handler that sets nowPage,
 * recolours the dots and calls changeToPage. The auto-scroll Runnable and scheduleAutoScroll
 * re-post each other on this view's own message queue, so every reload and onDetachedFromWindow
 * cancel it first.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages that swipe left and right, filled from a PageScrollViewListener: its totalPage pages,
 * each made by viewForPage, starting at defaultPage. changeToPage is told of each new page (also
 * nowPage), dots show the page when showPageControll says so, and the pages turn by themselves
 * every autoScrollSeconds when that is above 0. reloadData builds the pages anew.
 */
public class PageScrollView extends FrameLayout {

    /**
     * Index of the page on screen; the auto-scroll step and the dot colours both read it, and
     * onPageSelected keeps it current.
     */
    public int nowPage = 0;

    private PageScrollViewListener mListener;
    private final ViewPager mViewPager;
    private final LinearLayout mPageControl;
    /**
     * Page count of the last reloadData, never below 0; it sizes the adapter and the dots, and it
     * bounds the range selectPage accepts.
     */
    private int mTotalPage = 0;
    /**
     * Turns one page forward, wrapping from the last page to the first (with 3 pages, 2 goes to
     * 0), then posts itself again; with fewer than two pages it does nothing and stops re-posting.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            if (mListener == null || mTotalPage <= 1) {
                return;
            }
            mViewPager.setCurrentItem((nowPage + 1) % mTotalPage, true);
            scheduleAutoScroll();
        }
    };

    public PageScrollView(Context context) {
        this(context, null);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageControl = new LinearLayout(context);
        mPageControl.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mPageControl, lp);
        // The dots stay hidden until reloadData decides from showPageControll and the page count.
        mPageControl.setVisibility(GONE);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set before the dots are recoloured, since updatePageControl marks the dot at
                // nowPage.
                nowPage = position;
                updatePageControl();
                if (mListener != null) {
                    mListener.changeToPage(position);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPageScrollViewListener(PageScrollViewListener listener) {
        mListener = listener;
    }

    /**
     * Builds the pages from the listener and shows its default page.
     */
    public void reloadData() {
        // Cancels a pending auto turn first, even when there is no listener, so the old timer
        // cannot turn the new set of pages.
        removeCallbacks(mAutoScroll);
        if (mListener == null) {
            return;
        }
        // A negative count from the listener is taken as 0 pages.
        mTotalPage = Math.max(mListener.totalPage(), 0);
        // Every page is built here, before changeToPage is told of the first one.
        final View[] pages = new View[mTotalPage];
        for (int i = 0; i < mTotalPage; i++) {
            pages[i] = mListener.viewForPage(i);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mTotalPage;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages[position];
                // The ViewPager asks for the same View objects again after destroying them, and a
                // view can have only one parent, so each one is detached from wherever it still
                // sits.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                page.setTag(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detached here; the View stays in pages and is reused by the next
                // instantiateItem.
                container.removeView((View) object);
            }
        });
        // Adds one 6dp dot with 3dp on each side per page; updatePageControl gives them their
        // colours.
        mPageControl.removeAllViews();
        for (int i = 0; i < mTotalPage; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.leftMargin = dp(3);
            dotParams.rightMargin = dp(3);
            mPageControl.addView(dot, dotParams);
        }
        // The dots show only with more than one page, and only when the listener asks for them.
        mPageControl.setVisibility(mListener.showPageControll() && mTotalPage > 1 ? VISIBLE : GONE);
        int page = mListener.defaultPage();
        // A default outside 0..mTotalPage-1 falls back to 0; for example, 5 with 3 pages gives
        // page 0.
        if (page < 0 || page >= mTotalPage) {
            page = 0;
        }
        nowPage = page;
        mViewPager.setCurrentItem(page, false);
        updatePageControl();
        // With no pages there is nothing to report.
        if (mTotalPage > 0) {
            mListener.changeToPage(page);
        }
        // Restarts the timer from now for the new pages.
        scheduleAutoScroll();
    }

    /**
     * Turns to page (scrolling to it); a page outside the range is ignored.
     */
    public void selectPage(int page) {
        if (page < 0 || page >= mTotalPage) {
            return;
        }
        // onPageSelected then updates nowPage, the dots and the listener; the auto-scroll timer
        // keeps its own schedule and is not reset by this turn.
        mViewPager.setCurrentItem(page, true);
    }

    private void scheduleAutoScroll() {
        removeCallbacks(mAutoScroll);
        // autoScrollSeconds is asked each time, so a new answer takes effect at the next
        // scheduling; an answer of 3 posts the turn 3000 ms later.
        if (mListener != null && mListener.autoScrollSeconds() > 0 && mTotalPage > 1) {
            postDelayed(mAutoScroll, mListener.autoScrollSeconds() * 1000L);
        }
    }

    private void updatePageControl() {
        for (int i = 0; i < mPageControl.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Opaque white marks the current page and half-transparent white marks the rest; each
            // dot gets a new drawable on every call.
            dot.setColor(i == nowPage ? 0xFFFFFFFF : 0x88FFFFFF);
            mPageControl.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once it is removed here, the timer starts again only through reloadData.
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }
}
