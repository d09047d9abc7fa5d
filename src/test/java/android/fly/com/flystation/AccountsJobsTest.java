/*
 * Drives the account and purchase tabs under Robolectric against the server that ServerTestBase
 * provides. Each test logs in as the station owner, then builds the Index screen or a screen from
 * the intent a tap started. It then checks the texts, dialogs, toasts, web page URLs and started
 * intents that follow. Owner data such as the pay kind or the balance is changed through ownerWith
 * before the login that reads it, and the queue of started intents is emptied with a bare loop
 * before a tap whose started screen is checked. The purchase tests share the purchase field, which
 * purchaseGoods or delivery must set before submit and column read it, and they build list rows by
 * calling the adapters' getView, or createViewHolder and bindViewHolder, directly instead of
 * through layout.
 */
package android.fly.com.flystation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.fly.com.flystation.dialog.CommonPopupDialog;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.account.AccountInvoiceApplyActivity;
import android.fly.com.flystation.newui.account.AccountRechargeActivity;
import android.fly.com.flystation.newui.account.AccountRechargeCebActivity;
import android.fly.com.flystation.newui.account.AccountStationStatisticsDailyActivity;
import android.fly.com.flystation.newui.account.AccountStationTicketActivity;
import android.fly.com.flystation.newui.account.AccountStationTicketStatisticsDailyActivity;
import android.fly.com.flystation.newui.account.AccountTransferActivity;
import android.fly.com.flystation.newui.account.AccountWalletPayActivity;
import android.fly.com.flystation.newui.account.AccountStationMoneyActivity;
import android.fly.com.flystation.newui.fragment.PurchaseIndexFragment;
import android.fly.com.flystation.newui.purchase.PurchaseDriverListActivity;
import android.fly.com.flystation.newui.purchase.PurchaseTruckerLocationActivity;
import android.fly.com.flystation.newui.station.StationTruckUserEvaluteActivity;
import android.fly.com.flystation.ui.FragmentActivity;
import android.fly.com.flystation.ui.account.StationWalletBankSettingFragment;
import android.fly.com.flystation.ui.account.bucketmanage.StationBucketTransferInFragment;
import android.fly.com.flystation.newui.purchase.adapter.StationOrderIndexAdapter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.fly.com.flystation.newui.account.AccountRechargeWXAliPayActivity;
import android.fly.com.flystation.newui.fragment.AccountIndexFragment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the account and purchase tabs: balances, money history, purchase, drivers, on-credit orders. */
public class AccountsJobsTest extends ServerTestBase {

    /**
     * Returns the first fragment in the start screen's fragment manager that is an instance of the
     * type, in the manager's order. When none matches, the test fails with an AssertionError
     * naming the type, which is what happens if Index has not added that tab.
     */
    private static <T extends Fragment> T tab(Index index, Class<T> type) {
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * requireView throws while the fragment has no view, and the cast throws if the id names a
     * view that is not a TextView.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theAccountTabShowsTheStationsBalances() throws Exception {
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        AccountIndexFragment account = tab(index, AccountIndexFragment.class);
        // Both an empty cell and "0.0" count as not loaded yet, so the wait ends only once a
        // balance from the server has been written into the total.
        idleUntil(() -> !text(account, R.id.CellTotalLeft).isEmpty() && !text(account, R.id.CellTotalLeft).equals("0.0"));
        // The three cells come from the owner's seeded balances: the total, the first of its
        // parts, and the ticket count with its unit suffix.
        assertEquals("350.5", text(account, R.id.CellTotalLeft));
        assertEquals("300.5", text(account, R.id.CellAmount1Left));
        assertEquals("12张", text(account, R.id.CellTicketCount));
    }

    @Test
    public void onlineRechargeOpensTheScreenOfTheStationsPayKind() throws Exception {
        // Pay kind 3 selects the combined online pay screen; the next test shows that kind 4
        // selects none.
        ownerWith(owner -> owner.put("StationPayKind", 3));
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        AccountIndexFragment account = tab(index, AccountIndexFragment.class);
        tap(account.requireView().findViewById(R.id.sbOnlineCharge));
        assertEquals(AccountRechargeWXAliPayActivity.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineRechargeIsRefusedForAnUnknownPayKind() throws Exception {
        ownerWith(owner -> owner.put("StationPayKind", 4));
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        AccountIndexFragment account = tab(index, AccountIndexFragment.class);
        while (shadowOf(index).getNextStartedActivity() != null) ;
        // The intents Index started while it was set up were emptied just above, so the assertNull
        // below can only see what this tap started.
        tap(account.requireView().findViewById(R.id.sbOnlineCharge));
        // With no screen for the pay kind, the tap ends in this toast and starts nothing.
        assertEquals("支付方式异常，请联系管理员！", latestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /** Logs in as the owner and opens the screen the account tab's view leads to. */
    private <T extends Activity> T openFromAccountTab(int id, Class<T> type) throws Exception {
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        AccountIndexFragment account = tab(index, AccountIndexFragment.class);
        while (shadowOf(index).getNextStartedActivity() != null) ;
        // The caller passes the id of the account tab entry to tap, for example sbOnlineCharge or
        // sbInvoiceApply.
        tap(account.requireView().findViewById(id));
        Intent started = shadowOf(index).getNextStartedActivity();
        // Fails the test when the tap started a different screen from the one the caller expects,
        // for example when the owner's pay kind leads elsewhere.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the started intent, not from a fresh one, passes on every extra the
        // account tab put in it.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** An Alipay recharge of the amount, submitted on the online recharge screen. */
    private AccountRechargeWXAliPayActivity alipayRecharge(String amount) throws Exception {
        // Set before the login inside openFromAccountTab, so the session the screen opens with
        // already carries pay kind 3.
        ownerWith(owner -> owner.put("StationPayKind", 3));
        AccountRechargeWXAliPayActivity recharge = openFromAccountTab(R.id.sbOnlineCharge, AccountRechargeWXAliPayActivity.class);
        // The rbAlipay option is chosen before the amount is typed; callers pass both a usable
        // amount and unusable text such as ".".
        tap(recharge.findViewById(R.id.rbAlipay));
        ((EditText) recharge.findViewById(R.id.etAmount)).setText(amount);
        tap(recharge.findViewById(R.id.btnSubmit));
        return recharge;
    }

    @Test
    public void anAlipayRechargeReachesThePayPluginAndStaysUnpaid() throws Exception {
        AccountRechargeWXAliPayActivity recharge = alipayRecharge("100");
        // Runs the main looper's pending work so the confirm dialog fragment that the submit added
        // is committed before it is looked up by its "CommonDialog" tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) recharge.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        // The test ends once the pay request reaches the plugin, which it checks through the first
        // message logged under the plugin's tag.
        idleUntil(() -> !ShadowLog.getLogsForTag("UnifyPayPlugin").isEmpty());
        assertEquals("pay request on channel 04 left unpaid (stand-in)", ShadowLog.getLogsForTag("UnifyPayPlugin").get(0).msg);
    }

    @Test
    public void aRechargeOrATransferOfALoneDecimalPointIsRefusedWithAPrompt() throws Exception {
        // A lone "." holds no digit, and the recharge screen answers it with its prompt to enter
        // an amount.
        alipayRecharge(".");
        idleUntil(() -> "请输入充值金额！".equals(latestToast()));

        // The transfer screen is built directly, without the account tab, and reuses the login
        // made for the recharge above; its own prompt asks for a transfer amount.
        AccountTransferActivity transfer = Robolectric.buildActivity(AccountTransferActivity.class).setup().get();
        ((EditText) transfer.findViewById(R.id.etAmount)).setText(".");
        tap(transfer.findViewById(R.id.btnSubmit));
        idleUntil(() -> "请输入转账金额！".equals(latestToast()));
    }

    @Test
    public void aCebRechargeOpensTheBanksPageWithItsPayToken() throws Exception {
        // No ownerWith here: with the default owner data's pay kind, the online recharge tap leads
        // to the bank's recharge screen, which openFromAccountTab asserts.
        AccountRechargeCebActivity recharge = openFromAccountTab(R.id.sbOnlineCharge, AccountRechargeCebActivity.class);
        WebView page = recharge.findViewById(R.id.cebWebView);
        // The URL is read only once the web view has loaded one, since setup alone does not
        // guarantee it.
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://yaoyao.cebbank.com/LifePayment/wap/apph5/index.html?"));
        // The token, the user ID and the owner's phone number travel as consecutive query
        // parameters; the check requires them in this order between ampersands.
        assertTrue(url, url.contains("&token=CEBTOKENCEB501&uid=CEB501&telno=13800000001&"));
    }

    @Test
    public void walletPayOpensThePayPageForTheAmount() throws Exception {
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        while (shadowOf(index).getNextStartedActivity() != null) ;
        // As the recharge screen hands it on (its wallet choice first asks for WeChat, which the host lacks).
        AccountWalletPayActivity.start(index, 100f);
        // The static start helper launched the wallet screen from the start screen with the
        // amount, so the next started intent carries it into the screen built here.
        AccountWalletPayActivity wallet = Robolectric.buildActivity(AccountWalletPayActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        // The amount 100f is formatted as a float, which is why the URL ends in "100.0" and not
        // "100".
        String url = shadowOf((WebView) wallet.findViewById(R.id.WebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.wallet-service.example/api/web/icbc_wallet/Pay.php?SessionToken=S@"));
        assertTrue(url, url.endsWith("&Amount=100.0"));
    }

    @Test
    public void walletPayHandsTheTakenPhotoToThePage() throws Exception {
        // Pay kind 2 with IsStationWallet 1 makes the online recharge tap open the recharge screen
        // that offers wallet pay; installWeChat lets that option go on to the wallet screen.
        ownerWith(owner -> owner.fluentPut("StationPayKind", 2).put("IsStationWallet", 1));
        installWeChat();
        AccountRechargeActivity recharge = openFromAccountTab(R.id.sbOnlineCharge, AccountRechargeActivity.class);
        tap(recharge.findViewById(R.id.rbWalletPay));
        ((EditText) recharge.findViewById(R.id.etAmount)).setText("100");
        tap(recharge.findViewById(R.id.btnSubmit));
        AccountWalletPayActivity wallet = Robolectric.buildActivity(AccountWalletPayActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup().get();
        WebView page = wallet.findViewById(R.id.WebView);
        // Collects each Uri array the page's file callback receives; given::add serves as that
        // callback.
        List<Uri[]> given = new ArrayList<>();
        // Registers the chooser so the picker's chooser intent resolves in Robolectric's package
        // manager.
        systemChooser(wallet);
        // As the page's file input asks, then its ID card photo button through the bridge.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, given::add, null);
        // Invokes the bridge's IDF method by reflection, as the page's script would; the chooser
        // it starts for a result carries a camera intent among its initial intents.
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("oa_jsi"), "IDF");
        Intent chooser = shadowOf(wallet).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera capture request, and its EXTRA_OUTPUT
        // Uri names the file where the screen expects the photo.
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera saves the photo where it was asked to and answers with an intent that holds no data.
        new File(photo.getPath()).getParentFile().mkdirs();
        // Writes an 8 by 8 JPEG at that path so that a real image file is there when the result
        // comes back.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent holds no data, so the screen has to take the photo from the output Uri
        // it chose before.
        shadowOf(wallet).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        // The file input receives exactly that Uri, and the page is also handed the photo through
        // a javascript:onSaveCallback call.
        assertEquals(photo, given.get(0)[0]);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:onSaveCallback('"));
    }

    @Test
    public void theInvoicePageHidesItsLoadingAndOpensALinkWhenItAsks() throws Exception {
        AccountInvoiceApplyActivity invoices = openFromAccountTab(R.id.sbInvoiceApply, AccountInvoiceApplyActivity.class);
        // The page's bridge object, registered under the name "oa_jsi"; the page's script calls
        // its methods.
        Object bridge = shadowOf((WebView) invoices.findViewById(R.id.WebView)).getJavascriptInterface("oa_jsi");
        ViewGroup content = invoices.findViewById(android.R.id.content);
        // The loading popup is added as the last child of the content view, so it is found there
        // while the page loads.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView);
        // As the page's script calls the bridge.
        ReflectionHelpers.callInstanceMethod(bridge, "stopAnimation");
        // Its removal may run later on the main looper, so the test waits until the last child is
        // no longer a loading popup.
        idleUntil(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView));
        // A browser takes the link.
        ResolveInfo browser = new ResolveInfo();
        // A browsable VIEW intent for the link resolves only if some activity claims it; this
        // browser entry is that activity in Robolectric's package manager.
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(invoices.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://invoice.example/1.pdf")).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        ReflectionHelpers.callInstanceMethod(bridge, "openLinkUrl", ClassParameter.from(String.class, "https://invoice.example/1.pdf"));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        idleUntil(() -> shadowOf(invoices).peekNextStartedActivity() != null);
        assertEquals("https://invoice.example/1.pdf", shadowOf(invoices).getNextStartedActivity().getDataString());
    }

    /** The system's chooser, as a device has it, that the pages' pickers open. */
    private static void systemChooser(Activity activity) {
        // The entry is registered for a bare ACTION_CHOOSER intent with the platform's chooser
        // class, the activity a device resolves chooser intents to.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    @Test
    public void theInvoicePagesFileInputGetsThePickedPicture() throws Exception {
        AccountInvoiceApplyActivity invoices = openFromAccountTab(R.id.sbInvoiceApply, AccountInvoiceApplyActivity.class);
        WebView page = invoices.findViewById(R.id.WebView);
        List<Uri[]> given = new ArrayList<>();
        systemChooser(invoices);
        // As the page's file input asks; the gallery answers with the picture.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, given::add, null);
        // The chooser is started for a result; the gallery's answer carries the picked picture as
        // the result's data.
        Intent chooser = shadowOf(invoices).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(invoices).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // The first Uri array the file input received holds that picture.
        assertEquals(picture, given.get(0)[0]);
    }

    @Test
    public void theBankCardPageOpensTheBucketTransferInWhenItAsks() throws Exception {
        login("13800000001");
        // Nothing opens the bank card page today: it is put in the plain fragment screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.IndexPageFrameLayout, new StationWalletBankSettingFragment()).commitNow();
        // As the page's script calls the bridge.
        ReflectionHelpers.callInstanceMethod(shadowOf((WebView) host.findViewById(R.id.WebView)).getJavascriptInterface("oa_jsi"), "bucketTransferIn");
        // The transfer-in fragment is added with its class name as tag, and the wait looks for
        // that tag.
        idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag(StationBucketTransferInFragment.class.getName()) != null);
    }

    @Test
    public void theDailyReportsShowThePickedDaysFigures() throws Exception {
        // The daily money report is reached through the account tab's sbDaily entry.
        AccountStationStatisticsDailyActivity money = openFromAccountTab(R.id.sbDaily, AccountStationStatisticsDailyActivity.class);
        // Today's figures load as the screen opens; the picked day's load shows its loading popup until it is answered.
        idleUntil(() -> !text(money.getWindow().getDecorView(), R.id.CellTotal5).isEmpty());
        // Picks a day that has seeded money records.
        pickDate(money.findViewById(R.id.btnSelectDate), 2024, 1, 6);
        ViewGroup content = money.findViewById(android.R.id.content);
        idleUntil(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView));
        assertEquals("149.5", text(money.getWindow().getDecorView(), R.id.CellXJ3));
        // Both cells show the seeded figures of the picked day.
        assertEquals("300.5", text(money.getWindow().getDecorView(), R.id.CellTotal5));
    }

    @Test
    public void theTicketReportListsThePickedDaysTickets() throws Exception {
        AccountStationTicketStatisticsDailyActivity tickets = openFromAccountTab(R.id.sbDailyTicket, AccountStationTicketStatisticsDailyActivity.class);
        pickDate(tickets.findViewById(R.id.btnSelectDate), 2024, 1, 6);
        LinearLayout lines = tickets.findViewById(R.id.LineList);
        // The first picked day gives two children in the line list, with its ticket named in the
        // second; the next day gives one.
        idleUntil(() -> lines.getChildCount() == 2);
        assertEquals("清泉矿泉桶水票", text(lines.getChildAt(1), R.id.CellName));
        assertEquals("2", text(tickets.getWindow().getDecorView(), R.id.TotalQuantity));
        pickDate(tickets.findViewById(R.id.btnSelectDate), 2024, 1, 7);
        idleUntil(() -> lines.getChildCount() == 1);
        // Name and total amount are joined with "|" so one assertion reports both when either
        // differs.
        assertEquals("清泉桶装水水票|12.0", text(lines.getChildAt(0), R.id.CellName) + "|" + text(tickets.getWindow().getDecorView(), R.id.TotalAmount));
    }

    @Test
    public void theTicketReportKeepsThePickedDayAndMonthWhenTheirTypeIsChosenAgain() throws Exception {
        AccountStationTicketStatisticsDailyActivity tickets = openFromAccountTab(R.id.sbDailyTicket, AccountStationTicketStatisticsDailyActivity.class);
        View screen = tickets.getWindow().getDecorView();
        ViewGroup content = tickets.findViewById(android.R.id.content);
        pickDate(tickets.findViewById(R.id.btnSelectDate), 2024, 1, 6);
        // After a day has been picked, choosing date type 0 again must keep that day and reload
        // its two tickets.
        pickDate(tickets.findViewById(R.id.btnSelectDateType), 0);
        idleUntil(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView));
        assertEquals("2024-01-06|2", text(screen, R.id.btnSelectDate) + "|" + text(screen, R.id.TotalQuantity));
        // The first choice switches to date type 1, the month view; the second chooses it again,
        // and the month of the picked day must still show.
        pickDate(tickets.findViewById(R.id.btnSelectDateType), 1);
        pickDate(tickets.findViewById(R.id.btnSelectDateType), 1);
        idleUntil(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView));
        assertEquals("2024-01", text(screen, R.id.btnSelectDate));
    }

    @Test
    public void theTicketListsComeToRestWhenTheSessionHasLapsed() throws Exception {
        login("13800000001");
        AccountStationTicketActivity tickets = Robolectric.buildActivity(AccountStationTicketActivity.class).setup().get();
        // The tickets' first loads finish before the session is dropped.
        idleUntil(ServerTestBase::screenAtRest);
        // The account logs in on another device: the server no longer knows this session.
        ownerWith(owner -> {});
        // Each tab of the ticket screen is pulled to refresh and must come to rest even though its
        // request now fails on the lapsed session.
        for (Fragment tab : tickets.getSupportFragmentManager().getFragments()) {
            pull(tab.requireView().findViewById(R.id.srlContent));
            idleUntil(ServerTestBase::screenAtRest);
        }
        // The notice of the lapsed session is answered, as a user does.
        tap(find(tickets.getWindow().getDecorView(), view -> view instanceof CommonPopupDialog).findViewById(R.id.btnConfirm));
    }

    /** The money history's tab at this position (全部, 收入, 支出, 处理中: kinds 0 to 3) once its first load, of today, has begun. */
    private static View moneyTab(AccountStationMoneyActivity money, int position) throws InterruptedException {
        // Fragments are taken by their position in the fragment manager's list, which follows the
        // tab order: 1 is the income tab.
        View tab = money.getSupportFragmentManager().getFragments().get(position).requireView();
        // One second of simulated time on the main looper lets the tab's first load begin before
        // the caller changes its dates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tab;
    }

    private static List<?> rows(View tab) {
        // Uses the adapter's data list of loaded records, so an empty view or header the adapter
        // shows is not counted as a row.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) tab.findViewById(R.id.rvContent)).getAdapter()).getData();
    }

    @Test
    public void theIncomeTabOfTheMoneyHistoryListsTheIncomeRows() throws Exception {
        login("13800000001");
        View income = moneyTab(Robolectric.buildActivity(AccountStationMoneyActivity.class).setup().get(), 1);
        // The income of 5 and 6 January 2024: the subsidy of the 7th is left out.
        pickDate(income.findViewById(R.id.sbStartTime), 2024, 1, 5);
        pickDate(income.findViewById(R.id.sbEndTime), 2024, 1, 6);
        // The search applies the picked range; one income row falls inside it.
        tap(income.findViewById(R.id.btnSearch));
        idleUntil(() -> rows(income).size() == 1);
        View row = row(income.findViewById(R.id.rvContent), 0);
        assertEquals("CZ202401050001", text(row, R.id.tvOrderNum));
        // The amount cell holds the kind's name, a line break and the signed amount.
        assertEquals("充值\n+ 450.0", text(row, R.id.tvAmount));
    }

    @Test
    public void theIncomeTabFiltersByAKindOfTheStation() throws Exception {
        AccountStationMoneyActivity money = openFromAccountTab(R.id.CellMoneyDetailButton, AccountStationMoneyActivity.class);
        // The income tab's fragment itself, kept so its private kind list can be read below.
        Fragment income = money.getSupportFragmentManager().getFragments().get(1);
        View tab = moneyTab(money, 1);
        // Until the kind list arrives from the server the kind picker has nothing to offer, so the
        // test waits on the private field, read by reflection.
        idleUntil(() -> ReflectionHelpers.getField(income, "mMoneyKindList") != null);
        // Only the start date is picked; the end date stays as the tab set it.
        pickDate(tab.findViewById(R.id.sbStartTime), 2024, 1, 1);
        tap(tab.findViewById(R.id.sbType));
        // Lets the picker's dialog fragment commit before it is looked up by its
        // "SelectProductDialog" tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment kinds = (DialogFragment) money.getSupportFragmentManager().findFragmentByTag("SelectProductDialog");
        RecyclerView offered = kinds.requireDialog().findViewById(R.id.rvContent);
        // The picker offers two kinds, and the second is the purchase subsidy.
        assertEquals(2, offered.getAdapter().getItemCount());
        assertEquals("进货补贴", text(offered.findViewHolderForAdapterPosition(1).itemView, R.id.tvName));
        // Tapping the row selects that kind, confirming closes the picker, and the search reloads
        // with the kind as filter, leaving only the subsidy row.
        tap(offered.findViewHolderForAdapterPosition(1).itemView);
        tap(kinds.requireDialog().findViewById(R.id.btnConfirm));
        tap(tab.findViewById(R.id.btnSearch));
        idleUntil(() -> rows(tab).size() == 1);
        assertEquals("BT202401070001", text(row(tab.findViewById(R.id.rvContent), 0), R.id.tvOrderNum));
    }

    /** The row at the position, bound as the list would show it. */
    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder outside of layout, so any position can be read whether the
        // list has laid it out or not; the holder is never attached to the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theDriverListShowsTheStationsDrivers() throws Exception {
        login("13800000001");
        PurchaseDriverListActivity activity = Robolectric.buildActivity(PurchaseDriverListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // The list is filled asynchronously; the station has two seeded drivers.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is created and bound by hand, the same way row() does it.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("清泉水厂(北城线)", text(row.itemView, R.id.tvCompanyName));
    }

    /** The purchase tab's goods column with the owner's balance of 100 yuan, 20 of it subsidy. */
    private PurchaseIndexFragment purchase;

    /**
     * Seeds the owner's balance as 100 in total, 80 in cash and 20 in subsidy, then logs in and
     * stores the purchase tab in the purchase field. The goods column's adapter is returned once
     * its three records are loaded.
     */
    private StationOrderIndexAdapter purchaseGoods() throws Exception {
        ownerWith(owner -> owner.getJSONObject("RowStation")
                .fluentPut("StationMoneyArr", new JSONObject().fluentPut("TotalLeft", 100).fluentPut("Amount1Left", 80).fluentPut("Amount2Left", 20)));
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        purchase = tab(index, PurchaseIndexFragment.class);
        // The goods column's adapter, as the fragment keeps it by the column's sign.
        Map<String, StationOrderIndexAdapter> columns = ReflectionHelpers.getField(purchase, "adapterHashMap");
        // columnSign(0) is the key under which the fragment keeps the goods column's adapter.
        StationOrderIndexAdapter goods = columns.get(purchase.columnSign(0));
        // recordList is read directly, and the wait ends when all three records, two goods and the
        // summary row, are present.
        idleUntil(() -> goods.recordList.size() == 3);
        return goods;
    }

    /** The list position of a row: the cards have a blank cell before each. */
    private static int position(StationOrderIndexAdapter goods, int row) {
        // Row 0 sits at position 1 and row 2, the summary row, at position 5; positions 0, 2 and 4
        // are the blank cells.
        return 2 * row + 1;
    }

    private void submit(StationOrderIndexAdapter goods, int quantity) throws InterruptedException {
        // A throwaway ListView serves as parent for getView, and no view is attached to it.
        ListView parent = new ListView(purchase.requireContext());
        // The first goods row's view is built before its record's Quantity is set.
        goods.getView(position(goods, 0), null, parent);
        // getItem takes a record index, not a list position, so 0 is the first goods record. At 10
        // yuan each, a quantity of 5 costs 50 and a quantity of 11 costs 110.
        goods.getItem(0).put("Quantity", quantity);
        // The submit button sits on the summary row: record 2, at position 5.
        tap(goods.getView(position(goods, 2), null, parent).findViewById(R.id.SubmitButton));
        // Runs posted work so that either the confirm dialog or the refusal message is in place
        // when the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void thePurchaseTabListsTheGoodsOfTheFirstKind() throws Exception {
        StationOrderIndexAdapter goods = purchaseGoods();
        // Two 桶装水 goods and the summary row.
        View first = goods.getView(position(goods, 0), null, new ListView(purchase.requireContext()));
        // The first goods row shows the name with its unit and the arrival price of 10 yuan.
        assertEquals("清泉桶装水 1 桶", text(first, R.id.CellGoodsName));
        assertEquals("¥10元", text(first, R.id.CellArrivalPrice));
    }

    @Test
    public void anOrderWithinTheBalanceIsSentAfterConfirming() throws Exception {
        StationOrderIndexAdapter goods = purchaseGoods();
        // Five at 10 yuan is 50, within the balance of 100.
        submit(goods, 5);
        // The confirm dialog is looked up in the purchase tab's parent fragment manager.
        DialogFragment confirm = (DialogFragment) purchase.getParentFragmentManager().findFragmentByTag("StationOrderConfirmDialog");
        assertNotNull(confirm);
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        // dropHUD on the purchase tab reports the save.
        idleUntil(() -> "保存成功".contentEquals(purchase.dropHUD.getText()));
        // The account tab, pulled again, reads the balance less the order's 50: the subsidy's 20 spent.
        AccountIndexFragment account = tab((Index) purchase.requireActivity(), AccountIndexFragment.class);
        // Pulling the account tab's refresh layout reloads the balance the order changed.
        pull(account.requireView().findViewById(R.id.srlAccountIndex));
        // 100 less the order's 50 leaves 50.0 in total.
        idleUntil(() -> "50.0".equals(text(account, R.id.CellTotalLeft)));
        // Of the 50, 20 came from the subsidy, which leaves 0.0, and 30 came from cash, which
        // leaves 80 − 30 = 50.0.
        assertEquals("50.0|0.0", text(account, R.id.CellAmount1Left) + "|" + text(account, R.id.CellAmount2Left));
        // The next order, of 30, is paid in cash alone.
        submit(goods, 3);
        tap(((DialogFragment) purchase.getParentFragmentManager().findFragmentByTag("StationOrderConfirmDialog"))
                .requireDialog().findViewById(R.id.btnConfirm));
        // Column 1 lists the station's own orders, with the newest at record 0.
        StationOrderIndexAdapter orders = column(1);
        assertEquals("现金 30.0 元，货款 0.0 元", text(orders.getView(position(orders, 0), null, new ListView(purchase.requireContext())),
                R.id.CellTotalAmountInfo));
    }

    /** Taps the purchase tab's column (0 order, 1 my orders, 2 receiving) once no list is loading. */
    private StationOrderIndexAdapter column(int index) throws Exception {
        // The column buttons are children of MySegColumn, each tagged with its index.
        ViewGroup columns = purchase.requireView().findViewById(R.id.MySegColumn);
        // findViewWithTag compares with equals, so the boxed int matches an Integer tag of the
        // same value.
        tap(columns.findViewWithTag(index));
        Map<String, StationOrderIndexAdapter> adapters = ReflectionHelpers.getField(purchase, "adapterHashMap");
        // A column's adapter may not exist before its first tap, so the wait needs both its entry
        // in the map and a non-empty record list; a column with no records keeps the wait going.
        idleUntil(() -> adapters.containsKey(purchase.columnSign(index)) && !adapters.get(purchase.columnSign(index)).recordList.isEmpty());
        return adapters.get(purchase.columnSign(index));
    }

    @Test
    public void aNewPurchaseOrderShowsInMyOrdersWithItsNumber() throws Exception {
        StationOrderIndexAdapter goods = purchaseGoods();
        submit(goods, 5);
        DialogFragment confirm = (DialogFragment) purchase.getParentFragmentManager().findFragmentByTag("StationOrderConfirmDialog");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "保存成功".contentEquals(purchase.dropHUD.getText()));
        StationOrderIndexAdapter orders = column(1);
        // The station's own orders: the new one above the seeded one, no customer orders.
        assertEquals(2, orders.recordList.size());
        ListView parent = new ListView(purchase.requireContext());
        // The expected number is DH, then today's date as yyyyMMdd in the default time zone, then
        // the sequence 0002.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        View added = orders.getView(position(orders, 0), null, parent);
        assertEquals("DH" + today + "0002", text(added, R.id.CellOrderNum));
        // Its goods by name, count and amount, worked out from the goods ordered.
        assertTrue(text(added, R.id.CellGoodsList).startsWith("清泉桶装水 -- 10 元 × 5 桶（件）"));
        // Five units at 10 yuan give a count of 5 and an amount of 50.
        assertEquals("5 桶（件）|50 元", text(added, R.id.CellTotalCount) + "|" + text(added, R.id.CellTotalAmount));
        // Paid as the order screen pays it: the subsidy first, as goods money, the rest in cash.
        assertEquals("待发货|现金 30.0 元，货款 20.0 元", text(added, R.id.CellStatusName) + "|" + text(added, R.id.CellTotalAmountInfo));
        View delivered = orders.getView(position(orders, 1), null, parent);
        assertEquals("DH202401060001", text(delivered, R.id.CellOrderNum));
        // The delivered one prints: its button opens the scanner for the printer's code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        while (shadowOf(purchase.requireActivity()).getNextStartedActivity() != null) ;
        tap(delivered.findViewById(R.id.PrintButton));
        // peek, then get, as in the invoice test.
        idleUntil(() -> shadowOf(purchase.requireActivity()).peekNextStartedActivity() != null);
        assertEquals(CaptureActivity.class.getName(), shadowOf(purchase.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The receiving column's first delivery, the one still to be received. */
    private View delivery() throws Exception {
        // Logs in without changing the balance, opens column 2, the receiving column, and empties
        // the start screen's intents so a tap on the returned view starts only its own screen.
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        purchase = tab(index, PurchaseIndexFragment.class);
        StationOrderIndexAdapter deliveries = column(2);
        while (shadowOf(index).getNextStartedActivity() != null) ;
        return deliveries.getView(position(deliveries, 0), null, new ListView(purchase.requireContext()));
    }

    @Test
    public void receivingADeliveryOpensItsEvaluationPage() throws Exception {
        View delivery = delivery();
        Button receive = delivery.findViewById(R.id.ComplateButton);
        // The receive button shows 确认收货 for a delivery still to be received.
        assertEquals("确认收货", receive.getText().toString());
        tap(receive);
        Intent started = shadowOf(purchase.requireActivity()).getNextStartedActivity();
        // The evaluation screen is built from the intent the receive tap started, so its extras
        // reach it.
        StationTruckUserEvaluteActivity evaluation = Robolectric.buildActivity(StationTruckUserEvaluteActivity.class, started).setup().get();
        String url = shadowOf((WebView) evaluation.findViewById(R.id.WebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.flystation.example/api/web/StationTruckUserEvaluate.php?SessionToken=S@"));
        // Station 501, TruckUserOrderID 71 and ListID 1 follow the session token as the page's
        // query parameters.
        assertTrue(url, url.endsWith("&StationID=501&TruckUserOrderID=71&ListID=1"));
    }

    @Test
    public void theReceivingTabsHoldTheDeliveriesToReceiveAndTheReceivedApart() throws Exception {
        login("13800000001");
        purchase = tab(Robolectric.buildActivity(Index.class).setup().get(), PurchaseIndexFragment.class);
        StationOrderIndexAdapter deliveries = column(2);
        ListView parent = new ListView(purchase.requireContext());
        assertEquals(1, deliveries.recordList.size());
        // The receiving column shows one delivery of 10 for the first goods kind.
        assertEquals("10 桶", text(deliveries.getView(position(deliveries, 0), null, parent), R.id.CellThisTransQuantity));

        // The child of StationGoodsKindLinearLayout tagged 1 switches to the second goods kind;
        // the same adapter reloads with that kind's one delivery, of 4.
        tap(purchase.requireView().findViewById(R.id.StationGoodsKindLinearLayout).findViewWithTag(1));
        idleUntil(() -> atRest(purchase.requireView()));
        assertEquals(1, deliveries.recordList.size());
        assertEquals("4 桶", text(deliveries.getView(position(deliveries, 0), null, parent), R.id.CellThisTransQuantity));
    }

    @Test
    public void theDriversPositionOpensTheMapOfTheDelivery() throws Exception {
        View delivery = delivery();
        tap(delivery.findViewById(R.id.btnCheckTruckerLocation));
        idleUntil(() -> shadowOf(purchase.requireActivity()).peekNextStartedActivity() != null);
        PurchaseTruckerLocationActivity map = Robolectric.buildActivity(PurchaseTruckerLocationActivity.class,
                shadowOf(purchase.requireActivity()).getNextStartedActivity()).setup().get();
        // The map screen's number cell shows 71, the delivery's order ID carried in by the intent.
        assertEquals("71", text(map.getWindow().getDecorView(), R.id.tvNumber));
    }

    @Test
    public void anOrderAboveTheBalanceIsRefusedBeforeSending() throws Exception {
        StationOrderIndexAdapter goods = purchaseGoods();
        // The request count is taken before the order; an unchanged count afterwards shows the
        // refusal happened without a request.
        int requests = server.requestCount();
        // Eleven at 10 yuan is 110, above the balance of 100.
        submit(goods, 11);
        assertEquals("订货总价超过可用资金，请检查！", purchase.dropHUD.getText().toString());
        assertNull(purchase.getParentFragmentManager().findFragmentByTag("StationOrderConfirmDialog"));
        assertEquals(requests, server.requestCount());
    }
}
