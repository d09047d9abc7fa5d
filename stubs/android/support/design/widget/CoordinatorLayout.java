// Stand-in: the served SmartRefreshLayout 2.1.0 binaries name this Android Support Library class,
// which a Gradle build's Jetifier rewrites to androidx and no registry here serves; it hands on to androidx (material for the design classes).
package android.support.design.widget;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    /**
     * Only the Context constructor exists, unlike the support class, which also takes (Context,
     * AttributeSet) for inflation from XML.
     */
    public CoordinatorLayout(android.content.Context context) {
        super(context);
    }
}
