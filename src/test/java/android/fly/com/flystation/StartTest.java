/*
 * Tests the app's start path end to end against StubServer: privacy consent on the splash screen,
 * login through the form, auto-login from a stored token, the tabs of each role, the offline
 * notice, a new-order push, the news list, a web page's session token and address-code scanning.
 * Each test builds real activities with Robolectric, follows navigation by reading the next
 * started intent, and waits with idleUntil for the server's replies. The expected order numbers,
 * addresses and station names come from the seed that the base class loads. The private helpers
 * find dialog fragments by tag, click inside them, log in without waiting, and open the screen an
 * activity started last.
 */
package android.fly.com.flystation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.inc.MyALiMessageReceiver;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.account.AccountStationBucketTransferActivity;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.fly.com.flystation.newui.activity.SplashActivity;
import android.fly.com.flystation.newui.news.NewsIndexActivity;
import android.fly.com.flystation.newui.order.adapter.OrderAdapter;
import android.fly.com.flystation.util.SPHelper;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: consent, login, auto-login and the tabs of each role, against the stand-in server. */
public class StartTest extends ServerTestBase {

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Null when no fragment with that tag has been added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, int id) throws InterruptedException {
        // tap waits for rest first; the idle then runs what the click queued, such as opening or
        // closing a dialog.
        tap(dialog.requireDialog().findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(FragmentActivity activity) {
        // Moves the looper two seconds ahead so a navigation posted with a delay has started
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void consentIsAskedOnFirstLaunchOnly() throws Exception {
        // SPUtils was cleared in startServer, so this launch has no stored consent and the consent
        // dialog shows.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment consent = dialog(splash, "AgreeUserPrivacyDialog");
        assertNotNull(consent);

        click(consent, R.id.tvUserAgreement);
        assertNotNull(dialog(splash, "UserAgreement"));

        // Confirming stores the consent and a non-empty push device id, then moves on to the login
        // screen.
        click(consent, R.id.btnConfirm);
        assertTrue(SPHelper.isAgreeUserPrivacy());
        assertFalse(StringUtils.isEmpty(SPHelper.getAliDeviceID()));
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());

        // A second splash in the same test reads the stored consent, so no dialog is shown.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(dialog(again, "AgreeUserPrivacyDialog"));
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void refusingConsentTwiceClosesTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog(splash, "AgreeUserPrivacyDialog"), R.id.btnCancel);
        DialogFragment reConfirm = dialog(splash, "ReConfirmDialog");
        assertNotNull(reConfirm);

        // The second refusal closes the splash while the consent stays unsaved.
        click(reConfirm, R.id.btnCancel);
        assertTrue(splash.isFinishing());
        assertFalse(SPHelper.isAgreeUserPrivacy());
    }

    /**
     * Unlike login in the base class, this neither reruns the application's onCreate nor waits for
     * the reply, so each caller chooses what to wait for.
     */
    private LoginActivity submitLogin(String userName, String password) throws InterruptedException {
        SPHelper.saveAgreeUserPrivacy(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        tap(activity.findViewById(R.id.btnLogin));
        return activity;
    }

    @Test
    public void aSeededAccountLogsInAndAutoLogsInNextTime() throws Exception {
        LoginActivity activity = submitLogin("13800000001", "123456");
        idleUntil(activity::isFinishing);
        assertEquals(Index.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful login stores a non-empty token, which the auto-login below relies on.
        assertFalse(StringUtils.isEmpty(SPHelper.getToken()));

        // A new process keeps only the stored token.
        MyApplication.getInstance().setUser(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash logs in again from the stored token alone and then opens Index.
        idleUntil(splash::isFinishing);
        assertEquals(Index.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.getInstance().isLogin());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = submitLogin("13800000001", "654321");
        // Waits for its own message: a toast of an earlier test's late request may come first.
        idleUntil(() -> "用户名或密码错误".equals(latestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin());
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity activity = submitLogin("", "123456");
        // A single idle is enough because no request is made; requestCount 0 proves the check
        // happens in the app before any call to the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您的手机号码！", latestToast());
        assertEquals(0, server.requestCount());
        assertFalse(activity.isFinishing());
    }

    private Index indexOf(String userName) throws Exception {
        // Waits for login to finish, then builds Index directly rather than from the recorded
        // intent.
        idleUntil(submitLogin(userName, "123456")::isFinishing);
        return Robolectric.buildActivity(Index.class).setup().get();
    }

    @Test
    public void aStationOwnerSeesFiveTabsAndTheSeededOrders() throws Exception {
        Index index = indexOf("13800000001");
        CommonTabLayout tabs = index.findViewById(R.id.ctlContent);
        // The owner's role gives five tabs, the second titled "账户"; a worker gets three, the
        // second titled "客户".
        assertEquals(5, tabs.getTabCount());
        assertEquals("账户", ((TextView) tabs.getTitleView(1)).getText().toString());

        // The orders tab's first list loads its first page from the server.
        RecyclerView orders = index.findViewById(R.id.rvContent);
        // Two matches the number of orders in the seed, the first of which is 202612130001.
        idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        assertEquals("202612130001", ((OrderAdapter) orders.getAdapter()).getItem(0).getOrderNum());
    }

    @Test
    public void aWorkerSeesThreeTabs() throws Exception {
        CommonTabLayout tabs = indexOf("13800000002").findViewById(R.id.ctlContent);
        assertEquals(3, tabs.getTabCount());
        assertEquals("客户", ((TextView) tabs.getTitleView(1)).getText().toString());
    }

    /** Opens the screen that the activity started last. */
    private static <T extends Activity> T started(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theOfflineNoticeShowsAgainOnTheScreenOfTheNextLogin() throws Exception {
        // Runs two sessions to show that the notice appears again after a fresh login, not only
        // once.
        for (int session = 0; session < 2; session++) {
            idleUntil(submitLogin("13800000001", "123456")::isFinishing);
            // The account then logs in on another device, so the token kept here is refused.
            SPHelper.setToken("stale");
            // Built directly, so its first requests carry the stale token and the server refuses
            // them.
            View decor = Robolectric.buildActivity(Index.class).setup().get().getWindow().getDecorView();
            // The shared notice of the order list (the other tabs have their own).
            Predicate<View> notice = view -> view instanceof CommonPopupDialog
                    && withText(view, "您的账号已在其他设备登录，请重新登录，如非本人操作，请联系00000处理！") != null;
            idleUntil(() -> find(decor, notice) != null);
            // Confirming the notice ends this session; the next round logs in again from scratch.
            tap(find(decor, notice).findViewById(R.id.btnConfirm));
        }
    }

    private static Index tab(Index index, int tab) {
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    @Test
    public void aNewOrderPushIsSpokenAndReloadsTheOrderList() throws Exception {
        Index index = indexOf("13800000001");
        RecyclerView orders = index.findViewById(R.id.rvContent);
        idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        // The loading view sits two parents above the order list.
        View loading = ((View) orders.getParent().getParent()).findViewById(R.id.loadingView);

        // Calls the push receiver directly as a push would: the list shows its loading view at
        // once, the message is spoken, and the view is hidden again when the reloaded list
        // arrives.
        new MyALiMessageReceiver().onNotification(index, "蓝泉水站", "您有新的订单，请及时处理", new HashMap<>());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("您有新的订单，请及时处理",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        idleUntil(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void theAllNewsTabListsTheArticlesOfEveryColumn() throws Exception {
        // Tab 4 holds the entry into the news screen.
        Index index = tab(indexOf("13800000001"), 4);
        tap(index.findViewById(R.id.sbNews));
        FragmentActivity news = started(index, NewsIndexActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment added is the all-news list, which shows the two articles of the seed.
        Fragment all = news.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = all.requireView().findViewById(R.id.rvContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aWebPageScreenLoadsItsPageWithTheSessionTokenOfAnAutoLogin() throws Exception {
        // A device that kept the seeded token of an earlier login.
        SPHelper.saveAgreeUserPrivacy(true);
        // Only the consent and a seeded token are stored, so the splash must log in from the
        // token.
        SPHelper.setToken("token-station-502");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        // Tab 1 holds the bucket-transfer entry.
        Index index = tab(started(splash, Index.class), 1);
        tap(index.findViewById(R.id.sbBucketManage));
        Activity page = started(index, AccountStationBucketTransferActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.WebView)).getLastLoadedUrl();
        // The page URL must end with the SessionToken parameter, which is "S@" followed by the
        // stored token.
        assertTrue(url, url.endsWith("StationBucketTransfer.php?SessionToken=S@token-station-502"));
    }

    @Test
    public void aScannedAddressCodeShowsItsAddressOnceAndBindingSetsTheStation() throws Exception {
        // Granted first, so the scan button opens the scanner instead of asking for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Index index = indexOf("13800000001");
        String code = "https://wechat.station-service.example/wechat2/member_address_code.php?Code=AC10002";
        scan(index, code);
        idleUntil(() -> addressDialogs().size() == 1);
        assertEquals("和平里北街7号3单元101", text(addressDialogs().get(0), R.id.MemberAddress));

        // A scan backed out of, then a second scan: one dialog more, not one per earlier scan.
        scanner(index).finish();
        scan(index, code);
        idleUntil(() -> addressDialogs().size() >= 2);
        // The sleep and idle give any late extra replies time to open more dialogs before
        // asserting exactly two.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, addressDialogs().size());

        tap(button(addressDialogs().get(1), "绑定"));
        // Binding shows a third dialog naming the station, and that dialog has no bind button.
        idleUntil(() -> addressDialogs().size() == 3);
        assertEquals("东城水站", text(addressDialogs().get(2), R.id.StationName));
        assertNull(button(addressDialogs().get(2), "绑定"));
    }
}
