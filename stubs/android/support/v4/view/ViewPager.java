// Stand-in: the served SmartRefreshLayout 2.1.0 binaries name this Android Support Library class,
// which a Gradle build's Jetifier rewrites to androidx and no registry here serves; it hands on to androidx.
package android.support.v4.view;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Only the Context constructor exists, unlike the support ViewPager, which also takes
     * (Context, AttributeSet) for inflation.
     */
    public ViewPager(android.content.Context context) {
        super(context);
    }
}
