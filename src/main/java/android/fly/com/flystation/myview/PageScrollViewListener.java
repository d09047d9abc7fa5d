/*
 * Callbacks a paged scroll view uses to get page count, start page, auto-scroll interval and page
 * views, and to report page changes.
 */
package android.fly.com.flystation.myview;

import android.view.View;

public interface PageScrollViewListener {
    //获取总页面
    int totalPage();
    //默认页面
    int defaultPage();
    //自动滚动时间
    int autoScrollSeconds();
    //页面改变到page页
    void changeToPage(int page);
    //修改item
    void changeViewTag(View view,int page,int scrollLeft);
    //是否显示页码
    boolean showPageControll();
    //获取某页的view
    View viewForPage(int page);
}
