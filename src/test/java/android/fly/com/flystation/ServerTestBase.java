package android.fly.com.flystation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.fly.com.flystation.util.SPHelper;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Consumer;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port of 127.0.0.1, points the app at it, and waits for
 * answers that come back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // utilcode keeps its SharedPreferences in a static cache that outlives each test's app.
        SPUtils.getInstance().clear(true);
        // A new process gets a new bus: screens of earlier tests stay registered on the static one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A device's clock reads the wall time; Robolectric's starts near 0.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A screen that the manifest does not declare fails to start, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        server = StubServer.start(0, "stubs/server/seed.json");
        System.setProperty("flystation.baseUrl", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("flystation.baseUrl");
    }

    /** Restarts the server with the station owner's account changed as given. */
    protected void ownerWith(Consumer<JSONObject> change) throws Exception {
        seedWith(seed -> change.accept(seed.getJSONArray("accounts").getJSONObject(0)));
    }

    /** Restarts the server with its seed changed as given. */
    protected void seedWith(Consumer<JSONObject> change) throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        change.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, JSON.toJSONString(seed, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StubServer.start(0, file.toString());
        System.setProperty("flystation.baseUrl", server.getBaseUrl());
    }

    /** Logs in through the login screen, as a user does, with the seeded password. */
    protected void login(String userName) throws Exception {
        login(userName, "123456");
    }

    protected void login(String userName, String password) throws Exception {
        SPHelper.saveAgreeUserPrivacy(true);
        // As the app starts once the consent is given: its services (WeChat, push) start in onCreate.
        MyApplication.getInstance().onCreate();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        tap(activity.findViewById(R.id.btnLogin));
        idleUntil(activity::isFinishing);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first view under root that the test holds, at any depth. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root showing exactly this text, at any depth. */
    protected static View withText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** Runs the main looper, its clock too, until the condition holds, for twenty seconds at most. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the screen under root is at rest, as a user waits for it: no pull-to-refresh busy, no loading view shown, on hidden tabs too. */
    protected static boolean atRest(View root) {
        return find(root, view -> view instanceof LoadingView && ((LoadingView) view).isStarting
                || view instanceof RefreshLayout && ((RefreshLayout) view).getState() != RefreshState.None) == null;
    }

    /** Whether every window is at rest, the screens under the top one too: their lists reload on the replies of what is done above. */
    protected static boolean screenAtRest() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!atRest(window)) {
                return false;
            }
        }
        return true;
    }

    /** Taps the view as a user does, once the screen is at rest. */
    protected static void tap(View view) throws InterruptedException {
        idleUntil(ServerTestBase::screenAtRest);
        view.performClick();
    }

    /** Pulls the list down as a user does, once the screen is at rest and until the pull is taken. */
    protected static void pull(RefreshLayout refresh) throws InterruptedException {
        idleUntil(() -> screenAtRest() && refresh.autoRefresh());
    }

    /** Taps the opener of an image picker and picks a small picture in the gallery app, as a device has one. */
    protected static void pickPicture(Activity activity, View opener) throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), gallery);
        tap(opener);
        shadowOf(Looper.getMainLooper()).idle();
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** WeChat on the phone, as its SDK finds it: com.tencent.mm signed as WeChat is, with its pay screen. */
    protected static ComponentName installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        ComponentName payScreen = new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = payScreen.getPackageName();
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = payScreen.getPackageName();
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", payScreen.getClassName());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(payScreen);
        return payScreen;
    }

    /** Waits for WeChat's pay screen to open with the pay order's request, every field filled. */
    protected static void weChatPayOpened(Activity activity, ComponentName payScreen) throws InterruptedException {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(payScreen, pay.getComponent());
        assertEquals("YOUR_WECHAT_APP_ID", pay.getStringExtra("_wxapi_payreq_appid"));
        for (String field : new String[]{"partnerid", "prepayid", "packagevalue", "noncestr", "timestamp", "sign"}) {
            assertFalse(field, pay.getStringExtra("_wxapi_payreq_" + field).isEmpty());
        }
    }

    /** Picks the date on the picker the tapped button opens, as the wheels and 确定 are used. */
    protected static void pickDate(View button, int... values) throws InterruptedException {
        tap(button);
        ViewGroup content = button.getRootView().findViewById(android.R.id.content);
        ViewGroup picker = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        List<View> views = new ArrayList<>();
        collect(picker, views);
        int wheel = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) ((NumberPicker) view).setValue(values[wheel++]);
        }
        for (View view : views) {
            if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) tap(view);
        }
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** The views of the address-code dialogs shown so far. */
    protected static List<View> addressDialogs() {
        List<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow().getDecorView().findViewById(R.id.MemberAddress) != null) {
                found.add(dialog.getWindow().getDecorView());
            }
        }
        return found;
    }

    protected static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the orders tab's scan button (the camera allowed): the scanner screen. */
    protected static CaptureActivity scanner(Activity index) throws InterruptedException {
        tap(index.findViewById(R.id.ivScanCode));
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
    }

    /** Taps the orders tab's scan button and scans the code. */
    protected static void scan(Activity index, String code) throws InterruptedException {
        CaptureActivity scanner = scanner(index);
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        tap(root.getChildAt(1));
    }

    /** The rows of a list script as the stand-in server holds them. */
    protected JSONArray serverRows(String script, String query) throws Exception {
        URL url = new URL(server.getBaseUrl() + script + "?Token=" + SPHelper.getToken() + "&" + query);
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next()).getJSONArray("ResultArr");
        }
    }

    /** The text of the latest toast: utilcode's ToastUtils shows it in a view of its own. */
    protected static String latestToast() {
        return ShadowToast.getLatestToast() == null ? null : textIn(ShadowToast.getLatestToast().getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
