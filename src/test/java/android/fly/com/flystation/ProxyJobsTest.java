/*
 * Robolectric tests that drive the station app's proxy-order, transfer, ticket and pickup screens
 * against the served backend in `server`, asserting on the texts and toasts the screens end up
 * showing. Each test logs in, builds an activity, taps through tabs, pickers and confirm dialogs,
 * and idles the main looper until a list fills or a toast appears. Robolectric never starts a
 * second screen by itself, so helpers take the intent from
 * `shadowOf(activity).getNextStartedActivity()` and build that screen by hand. `transferForm` sets
 * the one shared field just before its submit tap, and `proxyTab` empties the started-intent queue
 * so that later reads see only the tab's own screens.
 */
package android.fly.com.flystation;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.newui.account.AccountStationTicketActivity;
import android.fly.com.flystation.newui.account.AccountSelectTransferAccountActivity;
import android.fly.com.flystation.newui.account.AccountTransferActivity;
import android.fly.com.flystation.newui.customer.CustomCompanyActivity;
import android.fly.com.flystation.newui.customer.CustomSelfPickupListActivity;
import android.fly.com.flystation.newui.proxy.ProxyOderFaceToFaceHistoryActivity;
import android.fly.com.flystation.newui.proxy.ProxyOderOnCreditHistoryActivity;
import android.fly.com.flystation.newui.proxy.ProxyOrderActivity;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOrderPayNowFragment;
import android.fly.com.flystation.newui.proxy.ProxyOrderFaceToFaceSelectGoodsActivity;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOrderFaceToFaceFragment;
import android.fly.com.flystation.newui.proxy.event.CustomSelectEvent;
import android.fly.com.flystation.newui.proxy.fragment.ProxySelfPickUpFragment;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.newui.proxy.ProxyCreditOrderPaylogDetailActivity;
import android.fly.com.flystation.newui.proxy.ProxyCreditOrderPaylogUpdateActivity;
import android.fly.com.flystation.newui.proxy.ProxySelfPickUpCustomSelectActivity;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOrderOnCreditBigCustomerFragment;
import android.fly.com.flystation.newui.proxy.fragment.ProxyOrderOnCreditNormalFragment;
import android.fly.com.flystation.newui.station.StationCollectionCodeActivity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.flyco.tablayout.SegmentTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the proxy orders, the account transfer and the station tickets. */
public class ProxyJobsTest extends ServerTestBase {

    /**
     * All tests log in through this one mobile number, so every expected name, count and amount
     * below belongs to that account's data.
     */
    private void login() throws Exception {
        login("13800000001");
    }

    /**
     * Looks only in the activity's own fragment list, not in child managers, and returns the first
     * match by `isInstance`, so a subclass also matches. A missing fragment throws AssertionError
     * at the lookup rather than returning null, so the test fails there instead of at a later
     * NullPointerException.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at the position, bound as the list would show it. */
    private static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder instead of reading a laid-out one, so it works for any
        // position, even before layout or off screen. The view is detached from the list, so tests
        // that must tap a row use `shown` instead.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theStationTicketsListTheUnusedTickets() throws Exception {
        login();
        AccountStationTicketActivity activity = Robolectric.buildActivity(AccountStationTicketActivity.class).setup().get();
        // The first tab, 未使用水票, asks for kind 0.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rvContent);
        // The wait is on the adapter's item count, so the served list must hold exactly two unused
        // tickets or the wait never ends.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals("清泉桶装水水票", text(first, R.id.CellTicketName));
        assertEquals("会员订单 9001", text(first, R.id.CellFromOrderNum));
    }

    private static void tapTab(SegmentTabLayout tabs, int index) throws InterruptedException {
        // A SegmentTabLayout keeps its segment views inside its first child, so the index counts
        // segments from 0: index 1 taps the second one.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    /** The tab 兑换记录 once it lists the two seeded exchanges. */
    private RecyclerView exchanges() throws Exception {
        // Every call logs in and opens a new screen, so the two tests that use this helper never
        // share list state.
        login();
        AccountStationTicketActivity activity = Robolectric.buildActivity(AccountStationTicketActivity.class).setup().get();
        // The tab 兑换记录 asks for kind 0, all exchanges, of the days picked: from 6 January 2024.
        tapTab(activity.findViewById(R.id.stlStationTicket), 1);
        View tab = activity.getSupportFragmentManager().getFragments().get(1).requireView();
        RecyclerView list = tab.findViewById(R.id.rvContent);
        // Advances the looper clock by a simulated second so delayed work on the newly shown tab
        // runs before the date picker is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickDate(tab.findViewById(R.id.sbStartTime), 2024, 1, 6);
        tap(tab.findViewById(R.id.tvSearch));
        // The wait uses `getData()`, the adapter's backing list, rather than `getItemCount()`,
        // which for BaseQuickAdapter can also count header, footer or empty views.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        return list;
    }

    @Test
    public void theExchangeTabListsTheUsedAndCancelledExchanges() throws Exception {
        RecyclerView list = exchanges();
        // Rows keep the order of the served list: the normal exchange first, the cancelled one
        // second.
        assertEquals("正常", text(row(list, 0), R.id.CellStatus));
        assertEquals("兑换取消", text(row(list, 1), R.id.CellStatus));
    }

    /**
     * The total is the sum of the exchange's amounts, formatted as a double: 100 + 20 gives
     * "120.0元".
     */
    @Test
    public void anExchangeShowsTheTotalOfAllItsAmounts() throws Exception {
        // The first exchange: 100 of Amount1 and 20 of Amount2.
        assertEquals("120.0元", text(row(exchanges(), 0), R.id.CellTotalAmount));
    }

    /**
     * The server's request count taken just before the submit tap. JUnit creates a new instance
     * for each test, so the value never carries over, and a test can compare it afterwards to show
     * that a refusal sent nothing.
     */
    private int requestsBeforeSubmit;

    /** The transfer form with a receiver of the type (配送站, 承运人) found by the word and picked on the picker screen. */
    private Fragment transferForm(String amount, String type, String word) throws Exception {
        login();
        AccountTransferActivity activity = Robolectric.buildActivity(AccountTransferActivity.class).setup().get();
        Fragment form = activity.getSupportFragmentManager().getFragments().get(0);
        // The transfer-type tap opens a list popup, and the idle lets it show before `tapText`
        // looks for the option.
        tap(form.requireView().findViewById(R.id.sbTransferType));
        shadowIdle();
        tapText(activity, type);
        tap(form.requireView().findViewById(R.id.sbTransferAccount));
        // The receiver picker is built from the intent the form started, so it gets whatever
        // extras the form passed, such as the chosen type.
        AccountSelectTransferAccountActivity picker = Robolectric.buildActivity(AccountSelectTransferAccountActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.etKeyWord)).setText(word);
        tap(picker.findViewById(R.id.tvSearch));
        RecyclerView receivers = picker.findViewById(R.id.rvContent);
        // The word must match exactly one receiver; with more or fewer the wait never ends.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) receivers.getAdapter()).getData().size() == 1);
        tap(shown(receivers, 0));
        // A finishing picker shows the tap handed a receiver back and closed the picker.
        assertTrue(picker.isFinishing());
        ((EditText) form.requireView().findViewById(R.id.etAmount)).setText(amount);
        // Runs any work the amount's text change posted before the count is taken, so that work
        // can't be mistaken for a submit request.
        shadowIdle();
        requestsBeforeSubmit = server.requestCount();
        // After this tap the form has either put a confirm dialog tagged "submit" into its parent
        // manager or shown a refusal toast; callers check for one or the other.
        tap(form.requireView().findViewById(R.id.btnSubmit));
        shadowIdle();
        return form;
    }

    private static void shadowIdle() {
        // `idle()` runs every main-looper task already due without moving the clock, unlike
        // `idleFor`, which also runs tasks delayed within the span.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aTransferWithinTheCashableBalanceIsSentAfterConfirming() throws Exception {
        // 水站 finds the group's one other station: the user's own is no receiver.
        Fragment form = transferForm("100", "配送站", "水站");
        // The confirm dialog lives in the form's parent fragment manager, the activity's, under
        // the tag "submit".
        DialogFragment confirm = (DialogFragment) form.getParentFragmentManager().findFragmentByTag("submit");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "保存成功".equals(latestToast()));
        // The form is cleared for the next transfer.
        assertEquals("", text(form.requireView(), R.id.etAmount));
    }

    @Test
    public void aTransferJustMadeShowsOnTheHistoryTab() throws Exception {
        // The carrier type with its search word finds a single receiver, who is what the history's
        // new row names.
        Fragment form = transferForm("100", "承运人", "钱");
        // The history tab has read its list, a transfer received, while the form was filled in.
        RecyclerView list = form.getParentFragmentManager().getFragments().get(1).requireView().findViewById(R.id.rvContent);
        // Lets the history tab's first load finish before the transfer is sent, so the reload
        // after the tab tap is what brings in the new row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment confirm = (DialogFragment) form.getParentFragmentManager().findFragmentByTag("submit");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "保存成功".equals(latestToast()));
        // The tab 转账记录 of the segment bar.
        SegmentTabLayout tabs = form.requireActivity().findViewById(R.id.stlContent);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        // Two rows: the transfer just sent, listed first, and the one received earlier.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        View sent = row(list, 0);
        // The expected trade number embeds the day of the run in yyyyMMdd form, read from the
        // device clock and time zone, followed by the served sequence "0002".
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        // The four texts are joined with "|" so that one assertion reports all of them when any
        // one differs.
        assertEquals("100元|转账：钱师傅|交易号：ZZ" + today + "0002|待审核", String.join("|", text(sent, R.id.tvTransferAmount),
                text(sent, R.id.tvTransferName), text(sent, R.id.tvTransferOrderNum), text(sent, R.id.tvTransferStatus)));
        assertEquals("收款：西城水站", text(row(list, 1), R.id.tvTransferName));
    }

    @Test
    public void aTransferAboveTheCashableBalanceIsRefused() throws Exception {
        // 320 is within the total of 350.5 but above the 300.5 that may be cashed.
        Fragment form = transferForm("320", "配送站", "西城");
        // The balance is checked on the device: 320 is above the cashable 300.5 although below the
        // 350.5 total, so a toast refuses it.
        assertEquals("可转出资金不足，申请失败！", latestToast());
        // No confirm dialog is added, so the transfer never gets as far as confirmation.
        assertNull(form.getParentFragmentManager().findFragmentByTag("submit"));
        // An unchanged request count since `requestsBeforeSubmit` was taken shows the refusal sent
        // nothing to the server.
        assertEquals(requestsBeforeSubmit, server.requestCount());
    }

    /** The pay-now tab with 2 of the station's first goods for the amount. */
    private ProxyOrderPayNowFragment payNow(String amount) throws Exception {
        // Pay now is tab 0 of the proxy order screen.
        ProxyOrderActivity activity = proxyTab(0);
        ProxyOrderPayNowFragment payNow = fragment(activity, ProxyOrderPayNowFragment.class);
        // The first goods of the station is chosen once the goods are loaded.
        idleUntil(() -> ReflectionHelpers.getField(payNow, "mSelectedStationProduct") != null);
        ((EditText) payNow.requireView().findViewById(R.id.etProductNum)).setText("2");
        ((EditText) payNow.requireView().findViewById(R.id.etProductAmount)).setText(amount);
        return payNow;
    }

    @Test
    public void payNowRefusesAnAmountOutsideTheGoodsPriceRange() throws Exception {
        // 15 for the two goods lies outside the range the toast names, while `paidBy` passes 20
        // for the same two goods.
        ProxyOrderPayNowFragment payNow = payNow("15");
        // The pay kind the list offers first, 代客支付.
        ReflectionHelpers.callInstanceMethod(payNow, "pay", ClassParameter.from(int.class, 0));
        assertEquals("商品价格在18至20，请调整金额后重试！", latestToast());
    }

    @Test
    public void aStationWithInStorePickupGetsThePickupTabFirst() throws Exception {
        // The owner data gets `RowStation.IsInStorePickUp` set to 1 before login, and the tab
        // layout below depends on it.
        ownerWith(owner -> owner.getJSONObject("RowStation").put("IsInStorePickUp", 1));
        login();
        ProxyOrderActivity activity = Robolectric.buildActivity(ProxyOrderActivity.class).setup().get();
        // The private `mTitles` array is read by reflection: four tabs, with pickup in front of
        // the others.
        String[] titles = ReflectionHelpers.getField(activity, "mTitles");
        assertEquals("水票自提", titles[0]);
        assertEquals(4, titles.length);
        // Asserting `isAdded` shows the pickup fragment is really attached, not just named in the
        // titles.
        assertTrue(fragment(activity, ProxySelfPickUpFragment.class).isAdded());
    }

    /** The first tab, 未结账 (status 1), of the on-credit history opened anew, once it lists that many orders. */
    private static View unsettled(int orders) throws Exception {
        // A new history screen on every call, so a second call shows the server's state after an
        // order is added or returned.
        ProxyOderOnCreditHistoryActivity history = Robolectric.buildActivity(ProxyOderOnCreditHistoryActivity.class).setup().get();
        View tab = history.getSupportFragmentManager().getFragments().get(0).requireView();
        // The exact count is a wait condition, not an assertion: a wrong count keeps the wait
        // going instead of failing on a mismatch.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) tab.findViewById(R.id.rvContent)).getAdapter()).getData().size() == orders);
        return tab;
    }

    /** 单位客户's count of its one customer's unpaid on-credit orders. */
    private static String unpaidCount() throws Exception {
        CustomCompanyActivity companies = Robolectric.buildActivity(CustomCompanyActivity.class).setup().get();
        RecyclerView listed = companies.findViewById(R.id.rvContent);
        // The company list must hold exactly one customer, whose row carries the unpaid count.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) listed.getAdapter()).getData().size() == 1);
        return text(shown(listed, 0), R.id.tvNoPayCount);
    }

    @Test
    public void theOnCreditHistoryListsTheUnsettledOrders() throws Exception {
        login();
        // The abandoned order of status 3 is left out.
        View first = row(unsettled(1).findViewById(R.id.rvContent), 0);
        assertEquals("张三", text(first, R.id.tvMemberName));
        assertEquals("未支付(未提交结算)", text(first, R.id.tvPayStatus));
    }

    @Test
    public void theFaceToFaceHistoryListsTheSoldTicketPackages() throws Exception {
        login();
        ProxyOderFaceToFaceHistoryActivity activity = Robolectric.buildActivity(ProxyOderFaceToFaceHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        // Two packages sold: the finished one first, the refunded one second.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        View done = row(list, 0);
        assertEquals("TP202401090001", text(done, R.id.CellOrderNum));
        assertEquals("已完成", text(done, R.id.CellPayKind));
        // Only a finished sale can be taken back.
        assertEquals(View.VISIBLE, done.findViewById(R.id.CellButton6).getVisibility());
        View refunded = row(list, 1);
        assertEquals("已退款", text(refunded, R.id.CellPayKind));
        assertEquals(View.GONE, refunded.findViewById(R.id.CellButton6).getVisibility());
    }

    /** The face-to-face tab with the station's package, picked on its screen, for the customer's mobile. */
    private static View faceToFaceSale(ProxyOrderActivity activity) throws Exception {
        View sale = fragment(activity, ProxyOrderFaceToFaceFragment.class).requireView();
        // Tapping the goods area starts the package picker, which is built from that intent.
        tap(sale.findViewById(R.id.llProduct));
        ProxyOrderFaceToFaceSelectGoodsActivity packages = Robolectric.buildActivity(ProxyOrderFaceToFaceSelectGoodsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView offered = packages.findViewById(R.id.rvContent);
        // The station offers exactly one package, and tapping its laid-out row picks it and
        // returns to the sale.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) offered.getAdapter()).getData().size() == 1);
        tap(shown(offered, 0));
        ((EditText) sale.findViewById(R.id.etMemberMobile)).setText("13900000001");
        return sale;
    }

    @Test
    public void aFaceToFaceSaleIsLeftUnpaidAndTheScreenSaysSo() throws Exception {
        // Face-to-face is tab 1.
        ProxyOrderActivity activity = proxyTab(1);
        // The station's package, picked once.
        View sale = faceToFaceSale(activity);
        // One add tap sets the quantity of the package picked.
        tap(sale.findViewById(R.id.btnProductAdd));
        tap(sale.findViewById(R.id.btnSubmit));
        // The customer's pay code scanned, then the sale confirmed.
        payCodeScanned(activity);
        View decor = activity.getWindow().getDecorView();
        // The decor can hold more than one view with the `btnConfirm` id, so only the one that
        // `isShown` is tapped.
        idleUntil(() -> find(decor, view -> view.getId() == R.id.btnConfirm && view.isShown()) != null);
        tap(find(decor, view -> view.getId() == R.id.btnConfirm && view.isShown()));
        idleUntil(() -> "支付未完成".equals(latestToast()));
        // The success dialog is never added, so only the "not finished" toast reports the outcome.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ProxyOrderFaceToFacePaySuccessDialog"));
    }

    @Test
    public void aFaceToFaceSaleOfANegativeOrOverlongQuantityIsRefused() throws Exception {
        // Tab 1 again, so the same sale form takes both quantities in turn.
        View sale = faceToFaceSale(proxyTab(1));
        // Neither asks for the customer's bought count nor opens the pay code scan.
        for (String quantity : new String[] {"-2", "99999999999"}) {
            ((EditText) sale.findViewById(R.id.etProductNum)).setText(quantity);
            // Each submit is refused before any prompt or scan: -2 is negative, and 99999999999
            // has 11 digits, above the int maximum of 2147483647.
            tap(sale.findViewById(R.id.btnSubmit));
            assertEquals("请输入数量！", latestToast());
        }
    }

    /** The customer's pay code, typed into the scanner the screen opens. */
    private static void payCodeScanned(FragmentActivity activity) throws Exception {
        // `peekNextStartedActivity` waits without taking the intent off the queue; the next line
        // takes it with `getNextStartedActivity`.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        View scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        ((EditText) find(scanner, view -> view instanceof EditText)).setText("280000000000000001");
        // Tapping the "确定" text view submits the code typed into the scanner.
        tap(withText(scanner, "确定"));
    }

    /**
     * The proxy order screen on its tab at the index, the camera allowed for its scans; the screens
     * started before it (the login's next) are passed over, so the next started is the tab's own.
     */
    private ProxyOrderActivity proxyTab(int index) throws Exception {
        login();
        // Camera permission is granted up front, so the scanner starts without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProxyOrderActivity activity = Robolectric.buildActivity(ProxyOrderActivity.class).setup().get();
        // `stlMaterialType` is the screen's top segment bar.
        tapTab(activity.findViewById(R.id.stlMaterialType), index);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    /** The pickup tab of a station with in-store pickup. */
    private ProxySelfPickUpFragment pickupTab() throws Exception {
        // In-store pickup is switched on before login, so pickup is the first tab and its fragment
        // is added.
        ownerWith(owner -> owner.getJSONObject("RowStation").put("IsInStorePickUp", 1));
        login();
        ProxyOrderActivity activity = Robolectric.buildActivity(ProxyOrderActivity.class).setup().get();
        return fragment(activity, ProxySelfPickUpFragment.class);
    }

    @Test
    public void thePickupCustomerIsChosenFromTheStationsCustomers() throws Exception {
        ProxySelfPickUpFragment pickup = pickupTab();
        FragmentActivity activity = pickup.requireActivity();
        // Tapping the mobile field starts the customer picker; its intent is taken and built
        // below.
        tap(pickup.requireView().findViewById(R.id.tvMobile));
        ProxySelfPickUpCustomSelectActivity customers = Robolectric.buildActivity(ProxySelfPickUpCustomSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = customers.findViewById(R.id.rvContent);
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        // The second of the two customers is picked, and its mobile then fills the field.
        tap(shown(list, 1));
        // The picker finishes after a pick, which hands the customer back to the pickup form.
        assertTrue(customers.isFinishing());
        assertEquals("13900000002", text(pickup.requireView(), R.id.tvMobile));
    }

    @Test
    public void aPickupPaymentThatCannotReachTheServerFreesTheScreen() throws Exception {
        ProxySelfPickUpFragment pickup = pickupTab();
        FragmentActivity activity = pickup.requireActivity();
        View form = pickup.requireView();
        tap(form.findViewById(R.id.tvMobile));
        ProxySelfPickUpCustomSelectActivity customers = Robolectric.buildActivity(ProxySelfPickUpCustomSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = customers.findViewById(R.id.rvContent);
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        tap(shown(list, 0));
        // The goods label is filled once the picked customer's goods have loaded, and paying needs
        // them.
        idleUntil(() -> !text(form, R.id.btnSelectProducts).isEmpty());
        ((EditText) form.findViewById(R.id.etProductNum)).setText("1");
        ((EditText) form.findViewById(R.id.etCode)).setText("1234");
        tap(form.findViewById(R.id.btnPay));
        // Lets the CommonDialog for confirming the payment show.
        shadowIdle();
        // The network is gone when the payment is confirmed.
        server.stop();
        tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog")).requireDialog()
                .findViewById(R.id.btnConfirm));
        View decor = activity.getWindow().getDecorView();
        // Passes only if the failure path removes the "支付中..." progress text again; while it
        // stays, the wait never ends.
        idleUntil(() -> withText(decor, "支付中...") == null);
    }

    /** The pay-now tab's sale of 2 goods for 20, paid the way picked from its list. */
    private FragmentActivity paidBy(String kind) throws Exception {
        // 20 for the two goods lies within the goods' price range, so the pay list is reached.
        ProxyOrderPayNowFragment payNow = payNow("20");
        tap(payNow.requireView().findViewById(R.id.tvPay));
        // The label must match the pay list's entry text, since `tapText` finds the option by its
        // text.
        tapText(payNow.requireActivity(), kind);
        return payNow.requireActivity();
    }

    @Test
    public void aPayNowScanReachesThePayCodeAndIsLeftUnpaid() throws Exception {
        FragmentActivity activity = paidBy("扫码收款（支持云闪付、微信）");
        shadowIdle();
        // The scan kind first asks for confirmation in a CommonDialog before the pay order is
        // sent.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        // The pay order stored, its scan takes the customer's pay code.
        payCodeScanned(activity);
        View decor = activity.getWindow().getDecorView();
        // "确认提交" appears once the scanned code is back, and tapping it reports the pay as not
        // finished.
        idleUntil(() -> withText(decor, "确认提交") != null);
        tap(withText(decor, "确认提交"));
        idleUntil(() -> "支付未完成".equals(latestToast()));
    }

    @Test
    public void aPayScanBackedOutOfLeavesTheNextPayOneConfirmation() throws Exception {
        FragmentActivity activity = paidBy("扫码收款（支持云闪付、微信）");
        // Pass 0 confirms the first pay. Pass 1 takes the first scanner's intent off the queue
        // without building it, which stands for backing out, then pays again and confirms again.
        for (int pay = 0; pay < 2; pay++) {
            if (pay == 1) {
                // The first scan is backed out of and the pay is taken again.
                idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
                tap(fragment(activity, ProxyOrderPayNowFragment.class).requireView().findViewById(R.id.tvPay));
                tapText(activity, "扫码收款（支持云闪付、微信）");
            }
            shadowIdle();
            tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog")).requireDialog()
                    .findViewById(R.id.btnConfirm));
        }
        payCodeScanned(activity);
        View decor = activity.getWindow().getDecorView();
        idleUntil(() -> withText(decor, "确认提交") != null);
        shadowIdle();
        ArrayList<View> found = new ArrayList<>();
        decor.findViewsWithText(found, "确认提交", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one "确认提交" view shows that the backed-out pay left no second confirmation
        // behind.
        assertEquals(1, found.size());
    }

    @Test
    public void aProxyPayHandsWeChatThePayOrdersRequest() throws Exception {
        // The component `installWeChat` returns is the pay screen that `weChatPayOpened` then
        // checks the app opened.
        ComponentName payScreen = installWeChat();
        FragmentActivity activity = paidBy("代客支付");
        shadowIdle();
        tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog")).requireDialog()
                .findViewById(R.id.btnConfirm));
        weChatPayOpened(activity, payScreen);
    }

    @Test
    public void theCollectionCodeShowsACodeForTheSale() throws Exception {
        FragmentActivity activity = paidBy("供水站收款码(客户自主填单)");
        // This pay kind starts the collection code screen at once, with no confirm dialog, so its
        // intent is next on the queue.
        StationCollectionCodeActivity code = Robolectric.buildActivity(StationCollectionCodeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView image = code.findViewById(R.id.CodeImg);
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // The wait ends once a bitmap is set, and the bitmap is 240 pixels wide.
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** Taps the view showing the text, as in a list popup. */
    private static void tapText(FragmentActivity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // `FIND_VIEWS_WITH_TEXT` matches views whose text contains the given text, ignoring case,
        // and searches only this activity's window.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match is tapped, so a view added later, such as a popup row, wins over an
        // earlier label with the same text. With no match, `get(-1)` throws
        // IndexOutOfBoundsException.
        tap(found.get(found.size() - 1));
    }

    @Test
    public void aBigCustomerWithoutGoodsOrAddressesKeepsNoneOfThePreviousOnes() throws Exception {
        // Tab 2 is on credit; its first segment is the big-customer form.
        ProxyOrderActivity activity = proxyTab(2);
        View credit = fragment(activity, ProxyOrderOnCreditBigCustomerFragment.class).requireView();
        // The first big customer's address and goods are filled in by default once loaded, which
        // is the state the test starts from.
        idleUntil(() -> "北京市东城区和平里东街8号".equals(text(credit, R.id.btnSelectAddress))
                && "清泉桶装水".equals(text(credit, R.id.btnSelectProducts)));
        // The second customer, who has no goods and no address yet.
        tap(credit.findViewById(R.id.btnSelectCustom));
        shadowIdle();
        DialogFragment customers = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectCustomDialog");
        // The second row of the customer dialog is a customer with no goods and no address.
        tap(shown(customers.requireDialog().findViewById(R.id.rvContent), 1));
        // Both labels switch to their empty texts, so neither the previous address nor the
        // previous goods is kept.
        idleUntil(() -> "没有地址".equals(text(credit, R.id.btnSelectAddress)) && "没有产品".equals(text(credit, R.id.btnSelectProducts)));
        ((EditText) credit.findViewById(R.id.etProductNum)).setText("2");
        tap(credit.findViewById(R.id.btnConfirm));
        // Confirming with a quantity but no address gives the address toast before anything is
        // sent.
        assertEquals("请选择送水地址", latestToast());
    }

    /** An on-credit order of the first big customer's second goods, 2 of them, saved on the proxy order screen. */
    private void addBigCustomersOnCreditOrder() throws Exception {
        ProxyOrderActivity activity = proxyTab(2);
        ProxyOrderOnCreditBigCustomerFragment credit = fragment(activity, ProxyOrderOnCreditBigCustomerFragment.class);
        // The first big customer, its first goods and address are chosen once loaded.
        idleUntil(() -> "北京市东城区和平里东街8号".equals(text(credit.requireView(), R.id.btnSelectAddress))
                && "清泉桶装水".equals(text(credit.requireView(), R.id.btnSelectProducts)));
        // The customer's second goods is picked instead.
        tap(credit.requireView().findViewById(R.id.btnSelectProducts));
        shadowIdle();
        // The goods dialog is found by its tag in the form's parent manager once the idle has
        // shown it.
        DialogFragment goods = (DialogFragment) credit.getParentFragmentManager().findFragmentByTag("SelectProductDialog");
        tap(shown(goods.requireDialog().findViewById(R.id.rvContent), 1));
        ((EditText) credit.requireView().findViewById(R.id.etProductNum)).setText("2");
        ((EditText) credit.requireView().findViewById(R.id.etEmptyBucketNum)).setText("2");
        // The photo of the delivery, as the watermark camera hands it over.
        EventBus.getDefault().post(new WaterCameraResultEvent(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1));
        tap(credit.requireView().findViewById(R.id.btnConfirm));
        shadowIdle();
        // Confirming opens a CommonDialog, and its confirm sends the order, which ends in the
        // success toast.
        DialogFragment confirm = (DialogFragment) credit.getParentFragmentManager().findFragmentByTag("CommonDialog");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "保存成功".equals(latestToast()));
    }

    @Test
    public void aBigCustomersOnCreditOrderIsAddedBesideTheOthers() throws Exception {
        addBigCustomersOnCreditOrder();
        // 未结账 of the on-credit history: the new order, with its customer, goods and totals, above 张三's.
        View unsettled = unsettled(2);
        RecyclerView list = unsettled.findViewById(R.id.rvContent);
        View added = row(list, 0);
        // The new row's customer, goods, count and total are joined with "|" so one assertion
        // reports all four.
        assertEquals("周经理|清泉矿泉桶|2|30.0", String.join("|", text(added, R.id.tvMemberName), text(added, R.id.tvGoodsName),
                text(added, R.id.tvTotalCount), text(added, R.id.tvTotalAmountCount)));
        assertEquals("张三", text(row(list, 1), R.id.tvMemberName));
        // Searched by the customer's name, the tab keeps that customer's order alone.
        ((EditText) unsettled.findViewById(R.id.etKeyWord)).setText("周经理");
        tap(unsettled.findViewById(R.id.ivSearch));
        // Searching by name narrows the same list to that customer's single order.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals("周经理", text(row(list, 0), R.id.tvMemberName));
        // 单位客户 counts the new order unpaid.
        assertEquals("未支付数量：1", unpaidCount());
    }

    @Test
    public void aReturnedOnCreditOrderLeavesTheUnsettledTabAndTheUnpaidCount() throws Exception {
        addBigCustomersOnCreditOrder();
        View unsettled = unsettled(2);
        // 退回 of today's new order, then 确定.
        tap(shown(unsettled.findViewById(R.id.rvContent), 0).findViewById(R.id.tvReturn));
        shadowIdle();
        // `FragmentManager.findFragment` gets the fragment that owns the tab's view; its parent
        // manager holds the return dialog tagged "showReturnDialog".
        DialogFragment confirm = (DialogFragment) FragmentManager.findFragment(unsettled).getParentFragmentManager().findFragmentByTag("showReturnDialog");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "操作成功".equals(latestToast()));
        // 未结账, opened again, keeps 张三's order alone, and 单位客户 counts nothing unpaid.
        assertEquals("张三", text(row(unsettled(1).findViewById(R.id.rvContent), 0), R.id.tvMemberName));
        assertEquals("未支付数量：0", unpaidCount());
    }

    @Test
    public void aScannedAddressCodeGivesTheNormalOnCreditOrderItsCustomer() throws Exception {
        ProxyOrderActivity activity = proxyTab(2);
        // The second segment of the on-credit bar holds the normal on-credit form.
        tapTab(activity.findViewById(R.id.stlOnCredit), 1);
        ProxyOrderOnCreditNormalFragment credit = fragment(activity, ProxyOrderOnCreditNormalFragment.class);
        tap(credit.requireView().findViewById(R.id.iBtnScanCustomAddress));
        shadowIdle();
        // The scanner hands back the customer's address code.
        Intent scanned = new Intent().putExtra("codedContent", "https://wechat.station-app.example/wechat2/index.php?Code=AC00000000000003");
        // Returning a result for the very intent the scan started keeps its request code, so the
        // form's result handler gets the extra "codedContent" as the scanner would send it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, scanned);
        idleUntil(() -> "张三".equals(text(credit.requireView(), R.id.tvCustomerName)));
        // The customer's address is shown whole, built from the code's customer record.
        assertEquals("北京市北京市东城区和平里北街3号2单元501", text(credit.requireView(), R.id.tvCustomerAddress));
    }

    /** The in-progress tab of the on-credit history with its pay log's row. */
    private RecyclerView payLogs(ProxyOderOnCreditHistoryActivity activity) throws Exception {
        // Tab 1 of the history is the in-progress one, and its list is the activity's second
        // fragment.
        tapTab(activity.findViewById(R.id.stlContent), 1);
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.rvContent);
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        return list;
    }

    /** The row the list shows at the position, once laid out. */
    private static View shown(RecyclerView list, int position) throws Exception {
        // Waits until the list has laid out a holder at the position and returns that attached
        // view, so taps go through the row's own listeners, unlike the detached view from `row`.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aPayLogChangedOnItsUpdateScreenShowsTheNewAmountInItsDetail() throws Exception {
        login();
        ProxyOderOnCreditHistoryActivity history = Robolectric.buildActivity(ProxyOderOnCreditHistoryActivity.class).setup().get();
        RecyclerView list = payLogs(history);
        tap(shown(list, 0).findViewById(R.id.btUpdateOrder));
        // The controller is kept, not just the activity, so the update screen can be taken through
        // pause, stop and destroy after it finishes.
        ActivityController<ProxyCreditOrderPaylogUpdateActivity> screen = Robolectric.buildActivity(
                ProxyCreditOrderPaylogUpdateActivity.class, shadowOf(history).getNextStartedActivity()).setup();
        ProxyCreditOrderPaylogUpdateActivity update = screen.get();
        // The pay log's two orders, and the dates they span.
        RecyclerView orders = update.findViewById(R.id.rvMaterial);
        // The pay log covers two orders, and the start date label shows the earliest of their
        // dates.
        idleUntil(() -> orders.getAdapter().getItemCount() == 2);
        assertEquals("2024-01-03", text(update.getWindow().getDecorView(), R.id.btnSelectStartDate));
        // The add button raises the total before confirming; the detail later checks the new
        // amount.
        tap(update.findViewById(R.id.btnTotalAmountAdd));
        tap(update.findViewById(R.id.btnConfirm));
        shadowIdle();
        DialogFragment confirm = (DialogFragment) update.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        // The update screen finishes once the change is saved.
        idleUntil(update::isFinishing);
        // Ends the finished update screen's lifecycle, so the history is the only screen still
        // alive.
        screen.pause().stop().destroy();
        // Pulled again, the list's pay log opens with the new amount.
        pull((SmartRefreshLayout) list.getParent());
        idleUntil(() -> atRest(list.getRootView()));
        tap(shown(list, 0).findViewById(R.id.btOrderDetail));
        ProxyCreditOrderPaylogDetailActivity detail = Robolectric.buildActivity(ProxyCreditOrderPaylogDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // The detail opened from the reloaded row shows the changed total.
        assertEquals("31.0", text(detail.getWindow().getDecorView(), R.id.TvTotalAmount));
    }

    @Test
    public void aSelfPickupPaidWithTicketsMovesTheCustomersPickupFromLeftToUsed() throws Exception {
        ProxySelfPickUpFragment pickup = pickupTab();
        FragmentActivity activity = pickup.requireActivity();
        // The first pickup goods is chosen once the goods are loaded.
        idleUntil(() -> "清泉桶装水".equals(text(pickup.requireView(), R.id.btnSelectProducts)));
        // The customer, as the customer picker hands it over.
        MemberSelfPickupItem customer = new MemberSelfPickupItem();
        customer.setMemberMobile("13900000001");
        EventBus.getDefault().post(new CustomSelectEvent(customer));
        // One add tap makes the pickup one unit of the goods.
        tap(pickup.requireView().findViewById(R.id.btnProductAdd));
        ((EditText) pickup.requireView().findViewById(R.id.etCode)).setText("1234");
        tap(pickup.requireView().findViewById(R.id.btnPay));
        shadowIdle();
        DialogFragment confirm = (DialogFragment) pickup.getParentFragmentManager().findFragmentByTag("CommonDialog");
        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        // A successful pay finishes the proxy order screen, which is what ends the wait.
        idleUntil(activity::isFinishing);
        // 自提客户: the customer's pickups of that goods, one fewer left and one more used.
        CustomSelfPickupListActivity customers = Robolectric.buildActivity(CustomSelfPickupListActivity.class).setup().get();
        RecyclerView list = customers.findViewById(R.id.rvContent);
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        // The first of the customer's two pickup rows shows its left and used counts joined with
        // "|": one fewer left and one more used after the pickup.
        assertEquals("剩余：4|已用：4", text(shown(list, 0), R.id.tvUnused) + "|" + text(shown(list, 0), R.id.tvUsed));
    }
}
