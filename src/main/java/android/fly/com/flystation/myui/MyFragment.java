/*
 * Base fragment for the app's screens: it builds shared helpers once, stacks child screens into a
 * common container, and routes deep links and in-app broadcasts to hooks that subclasses override.
 * onActivityCreated creates the helpers and back-stack listener on the first start. The first
 * onResume clears isFirstStart and feeds any LinkUrl argument to openByLinkUrl. startFragment
 * names each back-stack entry and tag after the child's class, which the duplicate check and
 * isTrueVisible read. onDestroy undoes the listener and receiver registrations.
 */
package android.fly.com.flystation.myui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.inc.MyHandler;
import android.fly.com.flystation.index.Index2;
import android.fly.com.flystation.mode.APIRequest;
import android.fly.com.flystation.mode.Config;
import android.fly.com.flystation.db.DBCache;
import android.fly.com.flystation.mode.User;
import android.fly.com.flystation.widgets.myview.DropHUD;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.fly.com.flystation.widgets.myview.MyNumKeyboard;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

public class MyFragment extends Fragment {
    //static - 广播
    public static final String broadcastActionUserLogin = "android.fly.com.flystation.UserLogin";
    public static final String broadcastActionStationMessageReply = "android.fly.com.flystation.StationMessageReply";
    public static final String broadcastActionStationRecharge = "android.fly.com.flystation.StationRecharge";

    //变量 - 公用
    public MyFragment fromFragment = null;
    public Boolean isNeedToRefresh = false;
    public Context myContext = null;
    public MyFunction myFunc = new MyFunction();
    public MyHandler myHandler = new MyHandler();
    public APIRequest apiRequest = null;
    public Config config = null;
    public User user = null;
    public DBCache dbCache = null;
    public DropHUD dropHUD = null;
    public LoadingView loadingView = null;
    public MyNumKeyboard myNumKeyboard = null;
    private BroadcastReceiver receiver = null;
    public FragmentManager fragmentManager = null;
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = null;
    public LayoutInflater mInflater = null;
    /**
     * Cleared on the first onResume, so the helpers built in onActivityCreated are created only
     * once per instance.
     */
    public boolean isFirstStart = true;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // onActivityCreated runs before the first onResume, so this block runs while
            // isFirstStart is still true. Later calls only redo the view lookups below.
            if(isFirstStart) {
                fragmentManager = getFragmentManager();
                myContext = getActivity();
                mInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                apiRequest = new APIRequest(myContext,this);
                config = new Config(myContext);
                user = new User(myContext);
                dbCache = new DBCache(myContext);

                onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        onFragmentManagerBackStackChanged();
                    }
                };
                fragmentManager.addOnBackStackChangedListener(onBackStackChangedListener);
            }

            // These views are optional in a layout, and each is bound only when the current view
            // contains it. findViewById needs getView, so a fragment without a view ends up in the
            // catch.
            if(findViewById(R.id.DropHUD) != null) {
                dropHUD = (DropHUD) findViewById(R.id.DropHUD);
            }
            if(findViewById(R.id.LoadingView) != null) {
                loadingView = (LoadingView) findViewById(R.id.LoadingView);
                loadingView.setText("数据加载中...");
            }
            if(findViewById(R.id.mynumkeyboard) != null) {
                myNumKeyboard = new MyNumKeyboard(myContext,this.getView());
            }

        }catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Returns true for everything except a back key press, which takes the result of
     * onBackPressed. Key releases and other keys are reported as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }else {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                return onBackPressed();
            }
            return true;
        }
    }

    /**
     * Hook called on each back-stack change through the listener registered in onActivityCreated.
     */
    public void onFragmentManagerBackStackChanged(){}

    //回调
    public boolean onBackPressed() {
        // By default the back press is reported as handled; subclasses override this.
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Undoes the registrations made in onActivityCreated and registerBroadcast. Any
            // failure, for example a null fragmentManager, is ignored so that super.onDestroy
            // still runs.
            fragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener);
            if(receiver != null) {
                LocalBroadcastManager.getInstance(myContext).unregisterReceiver(receiver);
            }
        }catch (Exception ex){}
        super.onDestroy();
    }


    //处理值的方法
    public boolean isTrueVisible() {
        try{
            if(this.isVisible()) {
                // Visible and topmost: either nothing is on the back stack, or the newest entry
                // carries this class's name, matching how startFragment names entries.
                if(fragmentManager.getBackStackEntryCount() == 0) {
                    return true;
                }else if(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).getName().equals(this.getClass().getName())){
                    return true;
                }else {
                    return false;
                }
            }
        }catch (Exception ex) {}

        return false;
    }

    public View findViewById(int id) {
        // Looks up inside this fragment's own view; it throws when that view does not exist yet or
        // no longer exists.
        return this.getView().findViewById(id);
    }
    public TextView setNavigationTitle(String title) {
        try {
            TextView myTextView = (TextView) findViewById(R.id.PageTitle);
            if (myTextView != null) {
                myTextView.setText(title);
            }
            return myTextView;
        } catch (Exception ex) {
            return null;
        }
    }
    public Button setNavigationTitle(String title,String showImage) {
        try {
            final Button actionButton = (Button) findViewById(R.id.PageActionButton);
            TextView myTextView = (TextView) findViewById(R.id.PageActionTitle);
            final ImageView actionImage = (ImageView) findViewById(R.id.PageActionImage);
            // Null or "up" sets the down image with tag 0; anything else sets the up image with
            // tag 1.
            if(showImage == null || showImage.equals("up")){
                actionImage.setBackgroundResource(R.drawable.down);
                actionButton.setTag(0);
            }else {
                actionImage.setBackgroundResource(R.drawable.up);
                actionButton.setTag(1);
            }
            myTextView.setText(title);
            // With a non-null showImage the arrow turns 180 degrees over 400 ms and keeps that
            // pose. At the end the tag flips, e.g. 0 becomes 1.
            if(showImage != null) {
                RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(400);
                ra.setFillAfter(true);
                ra.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        actionButton.setTag(Integer.parseInt(actionButton.getTag().toString())==1?0:1);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                actionImage.startAnimation(ra);
            }
            return actionButton;
        } catch (Exception ex) {
            return null;
        }
    }
    /**
     * Shows the left navigation button and makes it close this fragment with animation. Returns
     * null when the layout has no such button.
     */
    public Button setBackButtonDefault() {
        try {
            Button myButton = (Button) findViewById(R.id.PageLeftBtn);
            myButton.setVisibility(View.VISIBLE);
            myButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    closeFragment();
                }
            });
            return myButton;
        } catch (Exception ex) {
            return null;
        }
    }

    public void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles, so calling this while the keyboard is already up can hide
            // it.
            imm.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception ex) {}
    }
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        } catch (Exception ex) {}
    }

    /**
     * Empty hooks that subclasses override to react to the three broadcast actions.
     */
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {}
    protected void receiveBroadcastStationMessageReply(Context context, Intent intent) {}
    protected void receiveBroadcastStationRecharge(Context context, Intent intent) {}


    //对外服务的方法
    public void registerBroadcast() {
        try {
            // One receiver per fragment; repeat calls do nothing once it exists. It is
            // unregistered in onDestroy.
            if(receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if(action.equals(broadcastActionUserLogin)) {
                            receiveBroadcastUserLogin(context, intent);
                        }else if(action.equals(broadcastActionStationMessageReply)) {
                            receiveBroadcastStationMessageReply(context, intent);
                        }else if(action.equals(broadcastActionStationRecharge)) {
                            receiveBroadcastStationRecharge(context, intent);
                        }
                    }
                };

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(myContext);
                IntentFilter intentFilter =new IntentFilter();
                intentFilter.addAction(broadcastActionUserLogin);
                intentFilter.addAction(broadcastActionStationMessageReply);
                intentFilter.addAction(broadcastActionStationRecharge);
                localBroadcastManager.registerReceiver(receiver, intentFilter);
            }
        }catch (Exception e) {}
    }
    /**
     * Sends through LocalBroadcastManager, so only receivers registered in this app process, such
     * as the one from registerBroadcast, get the intent.
     */
    public void sendBroadcast(Intent intent) {
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(myContext);
            localBroadcastManager.sendBroadcast(intent);
        }catch (Exception e) {}
    }

    //--Fragment 开关类
    public void startFragment(MyFragment frm) {
        // Defaults to the side animation (mode 1) and no duplicate screens.
        startFragment(frm,null,1,false);
    }
    public void startFragment(MyFragment frm,Bundle args) {
        startFragment(frm,args,1,false);
    }
    public void startFragment(MyFragment frm,Bundle args,Integer openAnim,Boolean isOverTop) {
        try {
            //是否允许打开相同的多个界面
            if(fragmentManager.findFragmentByTag(frm.getClass().getName()) == null || isOverTop) {
                if(args != null) {
                    frm.setArguments(args);
                }

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Mode 2 uses the bottom enter and exit animations; any other value uses the side
                // ones.
                if(openAnim == 2) {
                    fragmentTransaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit, R.anim.bottom_enter, R.anim.bottom_exit);
                }else {
                    fragmentTransaction.setCustomAnimations(R.anim.anim_enter, R.anim.back_exit, R.anim.anim_enter, R.anim.back_exit);//设置Fragment切换动画
                }

                frm.fromFragment = this;
                // The back-stack entry and the tag both use the class name, which the duplicate
                // check and isTrueVisible rely on. The fragment is added rather than replacing
                // anything, so screens below stay attached. commitAllowingStateLoss lets the
                // commit go through even after state was saved.
                fragmentTransaction.addToBackStack(frm.getClass().getName());
                fragmentTransaction.add(R.id.IndexPageFrameLayout,frm,frm.getClass().getName());
                fragmentTransaction.commitAllowingStateLoss();
            }
        }catch (Exception ex) {
            System.out.println("startFragment Exception"+ex);
        }
    }
    public void closeFragment() {
        closeFragment(true);
    }
    public void closeFragment(Boolean animated) {
        // The keyboard is hidden first, while this view still exists.
        hideKeyboard();
        try{
            // Without animation the fragment is removed directly and the back stack is popped at
            // once. With animation only the back stack is popped, which plays the pop animations
            // set in startFragment.
            if (!animated) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.popBackStackImmediate();
            } else {
                fragmentManager.popBackStack();
            }
        }catch (Exception ex) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(isFirstStart) {
                isFirstStart = false;
                // If there are no arguments this throws and the catch skips the link. A LinkUrl
                // string, as stored by openLinkUrl, is parsed back to JSON and handed to
                // openByLinkUrl.
                Bundle args = getArguments();//仅仅只有当前fragment接收到消息
                if(args.containsKey("LinkUrl")) {
                    openByLinkUrl(new JSONObject(args.getString("LinkUrl")));
                }
            }

        } catch (Exception ex) {}
    }

    //从外部深度进入
    //深入唤起Screen
    public void openLinkUrl(String str) {
        try {
            // Web addresses that do not contain the word controller (in either case) open in an
            // outside viewer. Everything else is treated as an embedded JSON link.
            if(str.indexOf("http") != -1 && !str.contains("ontroller")) {
                Uri uri = Uri.parse(str);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }else {
                // Backslashes are stripped unless the text contains a literal backslash-n
                // sequence.
                if (str.indexOf("\\n") == -1) {
                    str = str.replace("\\","");
                }
                // Decodes a few escapes and unifies the key, e.g. %7B%22controller%22:%22Foo%22%7D
                // becomes {"Controller":"Foo"}. The substring then drops any text outside the
                // outermost braces.
                str = str.replace("%7B","{").replace("%22","\"").replace("&quot;","\"").replace("%7D","}").replace("controller","Controller");
                str = str.substring(str.indexOf("{"),str.lastIndexOf("}")+1);
                final JSONObject jsonObj = new JSONObject(str);
                // The Controller value names the screen class to open.
                final Class<?> pageCls = myFunc.findClass(jsonObj.getString("Controller"));
                if (myContext != null) {
                    Index2 indexContext = (Index2)myContext;
                    if(pageCls.equals(indexContext)) {
                        //tab页面
                        return;
                    }
                    // If the class is one of the host's tab fragments, the tab is switched instead
                    // of starting a new screen, and the JSON is delivered to that fragment.
                    for (int i = 0; i < indexContext.mFragmentArray.length; i++) {
                        if (pageCls.equals(indexContext.mFragmentArray[i])) {
                            indexContext.mTabHost.setCurrentTab(i);
                            // After 500 ms the fragment manager is searched for the first fragment
                            // of that class and the link is passed to it. Errors are ignored.
                            myHandler.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if(fragmentManager != null) {
                                            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                                                if (fragmentManager.getFragments().get(i) != null) {
                                                    MyFragment myF = (MyFragment) fragmentManager.getFragments().get(i);
                                                    if (myF.getClass().equals(pageCls)) {
                                                        myF.openByLinkUrl(jsonObj);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }catch (Exception ex) {}
                                }
                            }, 500);
                            return;
                        }
                    }
                }

                // Needs a public no-argument constructor. The cleaned JSON string travels as
                // LinkUrl and reaches openByLinkUrl on the new fragment's first onResume.
                MyFragment myFragment = (MyFragment)pageCls.newInstance();
                Bundle argsBundle = new Bundle();
                argsBundle.putString("LinkUrl", str);
                this.startFragment(myFragment, argsBundle);
            }
        }catch (Exception ex) {
            System.out.println("openLinkUrl Exception"+ex);
        }
    }
    /**
     * Hook that receives the link JSON; it is empty by default.
     */
    public void openByLinkUrl(JSONObject args) {}
}
