/*
 * Data source and callbacks for a paged scroll view: page count and views, page-change notices,
 * default page, autoplay seconds and indicator visibility.
 */
package android.fly.com.flystation.widgets.myview;

import android.view.View;

public interface PageScrollViewListener {

    /* 基本数据 */

    public int totalPage();  // 总页数

    public View viewForPage(int pageIndex);

    public void changeViewTag(View view, int previousPageIndex, int nextPageIndex);  // 页码改变

    public void changeToPage(int pageIndex);   //当前页码

	/* 自定义 */
	
	public int defaultPage();  // 默认页码

	public int autoScrollSeconds();  //轮播时间

    public boolean showPageControll();  //是否显示分页控件
	
}
