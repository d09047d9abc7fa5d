/*
 * A base fragment that, once its activity is created, picks up optional shared widgets from its
 * root view (refresh header, loading overlay, numeric keyboard) and offers helpers for the page
 * title, back button and a red badge dot. Every lookup goes through findViewById on getView(), so
 * these calls work only while the fragment's view exists. Widgets absent from a layout stay null,
 * so subclasses must check them before use.
 */
package android.fly.com.flystation.base;

import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myview.DropHUD;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.fly.com.flystation.widgets.myview.MyNumKeyboard;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

@Deprecated
public class MyFragment extends AbstractFragment {
    //自定义的类
    public DropHUD dropHUD  =null;//刷新 视图
    public LoadingView loadingView = null;//加载 视图

    public MyNumKeyboard myNumKeyboard=null;//数字软键盘

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{

            //初始化刷新
            if (findViewById(R.id.DropHUD)!=null)
            {
                dropHUD = (DropHUD) findViewById(R.id.DropHUD);
            }
            //加载的背景
            if (findViewById(R.id.LoadingView)!=null)
            {
                loadingView = (LoadingView) findViewById(R.id.LoadingView);
                loadingView.setText("数据加载中...");
            }
            //小键盘
            if (findViewById(R.id.mynumkeyboard)!=null)
            {
                // The keyboard is handed the whole root view rather than the mynumkeyboard view
                // that was found.
                myNumKeyboard =new MyNumKeyboard(getActivity(), getView());
            }

        }
        catch(Exception e){
            System.out.println(e);
        }
    }

    /**
     * 在页面根视图中查找控件
     * @param id
     * @param <T>
     * @return
     */
    public final <T extends View> T findViewById(int id) {
        // getView() is null before the view is created or after it is destroyed, which makes this
        // throw.
        return getView().findViewById(id);
    }

    //设置导航标题
    public TextView setNavigationTitle(String title)
    {
        TextView myView = null;
        try {
            //获取指定ID的标题
            myView = (TextView) findViewById(R.id.PageTitle);
            if (myView != null)
                myView.setText(title);
        }catch (Exception e)
        {
            e.printStackTrace();
            // Returns null on a cast failure; a layout without PageTitle also yields null through
            // myView.
            return null;
        }
        return myView;
    }
    //设置住返回按钮
    public ImageView setBackButtonDefault(){
        ImageView myView =null;
        try {
            //获取指定ID的按钮
            myView = (ImageView) findViewById(R.id.PageLeftBtn);
            myView.setVisibility(View.VISIBLE);
            //返回上一层页面
            myView.setOnClickListener(v -> closeFragment());
        }catch (Exception e)
        {
            // A layout without PageLeftBtn makes setVisibility throw, so null is returned and no
            // click handler is set.
            return null;
        }
        return myView;
    }

    /**
     * 是否显示红色提示点
     * @param show
     */
    public void showRightRedPoint(boolean show)
    {
        // No null check here: a layout without vRedPoint throws to the caller.
        View point =findViewById(R.id.vRedPoint);
        if (show)
        {
            point.setVisibility(View.VISIBLE);
        }
        else {
            point.setVisibility(View.GONE);
        }
    }
}
