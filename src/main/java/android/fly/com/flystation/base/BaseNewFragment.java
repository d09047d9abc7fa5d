/*
 * Base fragment that inflates the layout from getContentViewId into mRootView, then runs initData,
 * initAdapter, the nav bar setup and finally initViews with the root view. The nav bar in
 * includeNav is shown or hidden by showNavBar, takes its title from getTitle, and its back arrow,
 * shown when showBackNav is true, calls onNavBarBackClick, which by default calls closeFragment. A
 * lost login is reported through NoLoginDialogHelper, and findViewById searches only mRootView.
 */
package android.fly.com.flystation.base;

import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.NoLoginDialogHelper;
import android.fly.com.flystation.widgets.myview.MyNumKeyboard;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseNewFragment extends AbstractFragment {
    /**
     * Root view used by findViewById; it is null until onCreateView assigns it, so lookups before
     * that throw.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentViewId(), container, false);
        initData();
        initAdapter();
        initNavBar();
        // An empty click listener on llMain consumes taps on the fragment's background so they do
        // not reach views beneath it.
        if (findViewById(R.id.llMain) != null) {
            // 拦截点击，防止穿透到下层
            findViewById(R.id.llMain).setOnClickListener(v -> {

            });
        }
        initViews(mRootView);
        return mRootView;
    }

    private void initNavBar() {
        if (showNavBar()) {
            FrameLayout flNav = findViewById(R.id.includeNav);
            if (flNav != null) {
                flNav.setVisibility(View.VISIBLE);
                TextView tvTitle = findViewById(R.id.tvTitle);
                if (tvTitle != null) {
                    // The title is set even when getTitle returns an empty string, which clears
                    // the text.
                    tvTitle.setText(getTitle());
                }
                ImageView ivBack = findViewById(R.id.ivBack);
                if (ivBack != null) {
                    if (showBackNav()) {
                        ivBack.setVisibility(View.VISIBLE);
                        ivBack.setOnClickListener(v -> onNavBarBackClick());
                    } else {
                        ivBack.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            FrameLayout flNav = findViewById(R.id.includeNav);
            if (flNav != null) {
                flNav.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports a lost login by showing the dialog of the NoLoginDialogHelper singleton.
     */
    @Override
    protected void noLoginCheck() {
        NoLoginDialogHelper.getInstance().show();
    }

    protected void onNavBarBackClick() {
        closeFragment();
    }

    protected String getTitle() {
        return "示例应用";
    }

    /**
     * 是否显示返回按钮
     */
    protected boolean showBackNav() {
        return true;
    }

    /**
     * 是否显示导航栏
     */
    protected boolean showNavBar() {
        return true;
    }


    public final <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化适配器
     */
    protected void initAdapter() {
    }

    /**
     * 初始化所有控件
     */
    protected abstract void initViews(View rootView);

    /**
     * 设置布局
     *
     * @return ID
     */
    protected abstract int getContentViewId();

    public MyNumKeyboard myNumKeyboard = null;

}
