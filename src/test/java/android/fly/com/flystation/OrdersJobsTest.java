/*
 * Drives the app's order screens under Robolectric against a local HTTP server: tests log in as a
 * seeded user, build the start screen or another activity, tap through the UI, and then check the
 * shown text or read back the row the server now holds. The `index` field is shared state.
 * orderCards sets it, and shownCards, orderTab, pull, menu, inStationSwitch, switchTo, remarkOf
 * and scanned all read it, so a test must call orderCards, or build Index itself, before using any
 * of them. To move between screens, the helpers take the intents an activity started from its
 * shadow and build the matching activity with that intent. Asynchronous loads are awaited by
 * idling the main looper until a condition holds, and server rows are fetched by calling a list
 * script with the saved token.
 */
package android.fly.com.flystation;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.bucket.OrderBucketAddActivity;
import android.fly.com.flystation.newui.bucket.OrderBucketCheckActivity;
import android.fly.com.flystation.newui.bucket.OrderBucketDetailActivity;
import android.fly.com.flystation.newui.bucket.OrderBucketStatisticsActivity;
import android.fly.com.flystation.newui.bucket.OrderMemberAddressSearchActivity;
import android.fly.com.flystation.newui.bucket.OrderStationWorkerSearchActivity;
import android.fly.com.flystation.newui.fragment.OrderListFragment;
import android.fly.com.flystation.newui.inventory.InventoryMaterialActivity;
import android.fly.com.flystation.newui.me.CouponChannelRefereeDetailActivity;
import android.fly.com.flystation.newui.me.InventoryMaterialConfigActivity;
import android.fly.com.flystation.newui.member.MemberBucketMortgageActivity;
import android.fly.com.flystation.newui.order.OrderAddressRemarksActivity;
import android.fly.com.flystation.newui.order.OrderAfterSaleAddActivity;
import android.fly.com.flystation.newui.order.OrderAfterSaleListActivity;
import android.fly.com.flystation.newui.order.OrderFreeDrinkApplyActivity;
import android.fly.com.flystation.newui.order.OrderFreeDrinkExamineActivity;
import android.fly.com.flystation.newui.order.OrderRemarkActivity;
import android.fly.com.flystation.newui.order.OrderSearchActivity;
import android.fly.com.flystation.newui.order.OrderStatisticsActivity;
import android.fly.com.flystation.newui.order.OrderTransmitStationOutActivity;
import android.fly.com.flystation.newui.order.OrderWashActivity;
import android.fly.com.flystation.newui.order.dialog.OrderReturnDialog;
import android.fly.com.flystation.newui.proxy.ProxyOrderActivity;
import android.fly.com.flystation.newui.station.StationPromotionQRCodeDetailActivity;
import android.fly.com.flystation.newui.station.StationSearchActivity;
import android.fly.com.flystation.newui.station.StationWorkerEditActivity;
import android.fly.com.flystation.util.SPHelper;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the orders part, against the stand-in server. */
public class OrdersJobsTest extends ServerTestBase {

    /**
     * The start screen that the card helpers search. It is null until orderCards, or a test such
     * as the worker-management one, builds it, and each new build replaces the previous screen for
     * every later helper call.
     */
    private Index index;

    /**
     * The owner account is the one the form at the bucket record test shows as the station head,
     * and it is also the login that the no-argument orderCards uses.
     */
    private void loginAsOwner() throws Exception {
        login("13800000001");
    }

    /** The resumed list fragment of the order tab of the given type, at any depth. */
    private static OrderListFragment shownList(FragmentManager manager, int type) {
        // Depth-first walk over the manager's fragments. isResumed and the Type check come after
        // instanceof, so requireArguments only runs on a resumed OrderListFragment. Type 0, 1 and
        // 2 are the unprocessed, delivering and completed tabs, as orderTab's callers pair them
        // with their titles.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof OrderListFragment && fragment.isResumed()
                    && fragment.requireArguments().getInt("Type") == type) {
                return (OrderListFragment) fragment;
            }
            // An order list can sit inside another fragment, so each fragment's child manager is
            // searched before the walk moves to the next sibling; the first match in this order
            // wins, and null lets callers keep polling.
            OrderListFragment found = shownList(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in as the owner, opens the start screen and waits for the unprocessed order cards. */
    private RecyclerView orderCards() throws Exception {
        // The owner's unprocessed tab holds two orders, 4001 and 4004, which is the count the card
        // wait needs.
        return orderCards("13800000001", 2);
    }

    /**
     * setup() runs create, start and resume, so the fragments exist but their lists may still be
     * loading; the count makes the call return only after the server's answer has filled the tab.
     */
    private RecyclerView orderCards(String userName, int count) throws Exception {
        login(userName);
        index = Robolectric.buildActivity(Index.class).setup().get();
        return shownCards(0, count);
    }

    /** The cards of the shown order tab of the given type, once it holds the given number of orders. */
    private RecyclerView shownCards(int type, int count) throws Exception {
        // The tab's fragment is added after the activity resumes, so its lookup is polled first;
        // the lookup on the next line relies on this wait having found it.
        idleUntil(() -> shownList(index.getSupportFragmentManager(), type) != null);
        View tab = shownList(index.getSupportFragmentManager(), type).requireView();
        // rows waits for both the adapter's data size and a laid-out first row, so callers can
        // read card views at position 0 straight away.
        rows(tab.findViewById(R.id.rvContent), count);
        return tab.findViewById(R.id.rvContent);
    }

    /** Pulls the shown order tab of the given type down, as a user reloads it. */
    private void pull(int type) throws InterruptedException {
        // The refresh layout is the one inside the tab of that type, found again on each call
        // because tapping tabs can change which fragment is resumed.
        pull((SmartRefreshLayout) shownList(index.getSupportFragmentManager(), type).requireView().findViewById(R.id.srlContent));
    }

    /** Taps the order tab of the given title and waits for its cards. */
    private RecyclerView orderTab(String title, int type, int count) throws Exception {
        // The tap is by the tab's visible title; the type must be the one that title shows, or
        // shownCards waits for the wrong fragment.
        tap(index.getWindow().getDecorView(), title);
        return shownCards(type, count);
    }

    /**
     * Order ids in adapter order, so tests can compare both the set and the sequence of cards, for
     * example [4001, 4004] for the owner's unprocessed tab. Every adapter item is cast to Order.
     */
    private static List<Integer> orderIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object order : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((Order) order).getId());
        }
        return ids;
    }

    /**
     * A card's child view at a position. The list is scrolled first and the looper idled so a
     * layout pass binds a view holder there; without a bound holder,
     * findViewHolderForAdapterPosition returns null and the call fails.
     */
    private static View onCard(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Dialogs here are fragments found by the tag they were shown with; a null result is how
     * several tests check that a dialog did not open.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the view of the given text, or the nearest of its parents that takes taps. */
    private static void tap(View root, String text) throws InterruptedException {
        // The text is matched anywhere under the root, and the assert names the missing text in
        // its failure message.
        View view = withText(root, text);
        assertNotNull(text, view);
        // The matched view is often a label inside a clickable row, so the walk climbs parents
        // until it reaches the view holding the click listener. The text must therefore sit under
        // such a view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup shown last, a layer over the screen's content. */
    private static View popup(Activity activity) {
        // Popups here are added as the last child of the content frame, so the newest one is the
        // frame's last child. Any later popup takes its place.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Opens the order tab's right menu and taps its entry of the given name. */
    private void menu(String name) throws InterruptedException {
        // The menu is a popup over the start screen, so the looper is idled before its entries are
        // searched.
        tap(index.findViewById(R.id.ivRightMenu));
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup(index), name);
    }

    /** The screen of the given type that the activity started last, set up as it starts. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Started intents are taken from the shadow's queue in the order they were started. Those
        // of other classes are consumed and dropped, so a later call cannot see them.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The loop stops on the first intent whose component class name equals the wanted class,
        // or when the queue is empty.
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName(), intent);
        // Built from the captured intent, so the screen gets the extras its caller put in; setup
        // also brings it to resumed, which starts its first load.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list, once it holds the given number of rows (its empty view is none). */
    private static RecyclerView rows(RecyclerView list, int count) throws InterruptedException {
        // Both parts are needed: the data can already hold the rows before the RecyclerView has
        // laid any out, and row and onCard read view holders.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count
                && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Reads the holder as laid out now, without scrolling, so the position must already be on
        // screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of the shown tab of a screen that switches its tabs' fragments. */
    private static RecyclerView visibleList(FragmentActivity activity) {
        // Only the activity's own manager is searched, and the first visible fragment wins; on the
        // screens used here, only the shown tab's fragment is visible.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.requireView().findViewById(R.id.rvContent);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** One row of a table as the stand-in server holds it, read through its list script. */
    private JSONObject serverRow(String listScript, int id) throws Exception {
        // Shorthand for a filter on the row's ID field, for example ID=4001 for the first seeded
        // order.
        return serverRow(listScript, "ID=" + id);
    }

    /** The first row of a table that the given filter (Field=value) picks. */
    private JSONObject serverRow(String listScript, String filter) throws Exception {
        // The saved login token authorises the read, so it must come after a login. The filter is
        // appended as it is given, for example MemberOrderID=4003.
        URL url = new URL(server.getBaseUrl() + listScript + "?Token=" + SPHelper.getToken() + "&" + filter);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The try-with-resources closes both the scanner and the stream once the body is read.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With the delimiter \A, the start of input, one next() returns the whole body. Only
            // the first row of ResultArr is returned, so a filter that picks several rows yields
            // the first, and an empty array fails the test.
            return JSON.parseObject(scanner.useDelimiter("\\A").next()).getJSONArray("ResultArr").getJSONObject(0);
        }
    }

    /**
     * The first unprocessed card is order 4001. Its member line shows the mobile with its middle
     * four digits masked, and its ticket line counts the member's coupons, water tickets and
     * exchange vouchers.
     */
    @Test
    public void theOrderTabShowsTheSeededOrders() throws Exception {
        RecyclerView list = orderCards();
        assertEquals("张三 139****4001", ((TextView) onCard(list, 0, R.id.tvMemberInfoNew)).getText().toString());
        assertEquals("和平里北街1号", ((TextView) onCard(list, 0, R.id.tvMemberAddressRemarkNew)).getText().toString());
        assertEquals("剩余时间:30分钟", ((TextView) onCard(list, 0, R.id.tvHaveTimeNew)).getText().toString());
        assertEquals("优惠券:0张   水票:2张   兑换券:0张", ((TextView) onCard(list, 0, R.id.tvTicketInfoNew)).getText().toString());
    }

    /**
     * Accepting opens the acceptOrder dialog. The ten-minute reminder is picked before confirming,
     * and the server row then records the operation and a MinuteValue of 10.
     */
    @Test
    public void acceptingAnOrderSendsTheChosenReminder() throws Exception {
        RecyclerView list = orderCards();
        tap(onCard(list, 0, R.id.btnAcceptNew));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is shown on a tap handled on the main looper, so that looper is idled before
        // the tag lookup.
        DialogFragment accept = dialog(index, "acceptOrder");
        tap(accept.requireDialog().findViewById(R.id.rbTenMin));
        tap(accept.requireDialog().findViewById(R.id.btnConfirm));

        idleUntil(() -> "接单成功".equals(latestToast()));
        // The server row is read only after the success toast, since the toast shows the request
        // has been answered.
        JSONObject row = serverRow("api/member/OrderList.php", 4001);
        assertEquals("OrderAccept", row.getString("Operation"));
        assertEquals("10", row.getString("MinuteValue"));
    }

    /**
     * The return-reason list is a plain dialog, not a dialog fragment, so it is reached through
     * ShadowDialog's latest dialog.
     */
    @Test
    public void aReturnedOrderLeavesTheUnprocessedTabWithTheChosenReason() throws Exception {
        RecyclerView list = orderCards();
        tap(onCard(list, 0, R.id.btnReturnOrderNew));
        shadowOf(Looper.getMainLooper()).idle();
        View reasons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(withText(reasons, "客户地址有误"));
        tap(withText(reasons, "确定"));

        idleUntil(() -> "退单成功".equals(latestToast()));
        JSONObject row = serverRow("api/member/OrderList.php", 4001);
        assertEquals("OrderBack", row.getString("Operation"));
        assertEquals("客户地址有误", row.getString("Data"));
        // After the return, the unprocessed tab reloads without 4001, leaving only 4004.
        idleUntil(() -> orderIds(list).equals(Arrays.asList(4004)));
    }

    /**
     * The dialog is added with its order set, then the screen is recreated; after the looper runs,
     * no fragment with that tag remains.
     */
    @Test
    public void aReturnDialogRecreatedWithItsScreenClosesItself() throws Exception {
        loginAsOwner();
        ActivityController<Index> screen = Robolectric.buildActivity(Index.class).setup();
        // showNow adds the dialog at once, so it is attached before recreate() rebuilds the
        // screen.
        OrderReturnDialog.newInstance().setOrder(new Order()).showNow(screen.get().getSupportFragmentManager(), "OrderReturnDialog");
        // As on turning the phone: the dialog comes back without its order and listener.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(screen.get(), "OrderReturnDialog"));
    }

    /**
     * Tapping a card's member row opens the address remark screen for that order's address; the
     * remark saved there is then shown on the card after a pull, while the delivering tab's card
     * of another address keeps its own remark.
     */
    @Test
    public void theAddressRemarkIsEditedFromTheOrderCard() throws Exception {
        RecyclerView list = orderCards();
        tap(onCard(list, 0, R.id.rlMemberInfoNew));
        // The first intent in the queue is taken as it is, so this check also shows that the
        // remark screen was the first screen started.
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(OrderAddressRemarksActivity.class.getName(), next.getComponent().getClassName());

        // The screen loads the current remark itself, so the field is polled until it shows the
        // seeded one.
        OrderAddressRemarksActivity remarks = Robolectric.buildActivity(OrderAddressRemarksActivity.class, next).setup().get();
        EditText mark = remarks.findViewById(R.id.etMark);
        idleUntil(() -> "和平里北街1号".equals(mark.getText().toString()));
        assertEquals("张三  13900004001", ((TextView) remarks.findViewById(R.id.tvMemberName)).getText().toString());

        mark.setText("放门口");
        tap(remarks.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(remarks, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "修改备注成功".equals(latestToast()));
        // The screen finishes once the save is answered, so the pull below happens after the
        // server holds the new remark.
        idleUntil(remarks::isFinishing);
        // Pulled again, the card shows it; the order of another address keeps its own.
        pull(0);
        idleUntil(() -> "放门口".equals(((TextView) onCard(list, 0, R.id.tvMemberAddressRemarkNew)).getText().toString()));
        assertEquals("和平里北街2号", ((TextView) onCard(orderTab("配送中", 1, 1), 0, R.id.tvMemberAddressRemarkNew)).getText().toString());
    }

    /**
     * An emptied remark is refused by a toast before the confirm dialog, so the server's request
     * count does not change.
     */
    @Test
    public void anEmptyAddressRemarkIsNotSent() throws Exception {
        loginAsOwner();
        // The screen only needs the address id from its intent; 7001 is the address whose remark
        // the field is filled with.
        Intent intent = new Intent().putExtra("MemberAddressID", 7001);
        OrderAddressRemarksActivity remarks = Robolectric.buildActivity(OrderAddressRemarksActivity.class, intent).setup().get();
        EditText mark = remarks.findViewById(R.id.etMark);
        idleUntil(() -> mark.getText().length() > 0);
        // Counted after the first load is in, so any request sent by the empty submit would raise
        // it.
        int requests = server.requestCount();

        mark.setText("");
        tap(remarks.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入备注！", latestToast());
        assertNull(dialog(remarks, "CommonDialog"));
        assertEquals(requests, server.requestCount());
    }

    /**
     * The second unprocessed card, 4004, has no member address, so tapping its member row only
     * shows a toast and starts no screen.
     */
    @Test
    public void anOrderWithoutAnAddressTakesNoAddressRemark() throws Exception {
        RecyclerView list = orderCards();
        // Emptying the queue first means the final assert can only see a screen started by the
        // tap.
        while (shadowOf(index).getNextStartedActivity() != null) {
            // What the start screen opened by itself.
        }
        tap(onCard(list, 1, R.id.rlMemberInfoNew));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会员地址当前地址无法备注", latestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /**
     * Of two bucket check records, only the pending owed-bucket one shows its action buttons; once
     * all records are passed through the subtitle's confirm dialog, that row hides them too.
     */
    @Test
    public void theBucketCheckListOffersActionsOnlyForPendingRecords() throws Exception {
        loginAsOwner();
        OrderBucketCheckActivity check = Robolectric.buildActivity(OrderBucketCheckActivity.class).setup().get();
        RecyclerView list = check.findViewById(R.id.rvContent);
        // Waits for both rows' holders because position 1 is read without scrolling past what has
        // loaded.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        assertEquals("张三", ((TextView) onCard(list, 0, R.id.CellName)).getText().toString());
        assertEquals("欠桶", ((TextView) onCard(list, 0, R.id.CellKind)).getText().toString());
        assertEquals(View.VISIBLE, onCard(list, 0, R.id.ButtonLay).getVisibility());
        assertEquals("还桶", ((TextView) onCard(list, 1, R.id.CellKind)).getText().toString());
        assertEquals(View.GONE, onCard(list, 1, R.id.ButtonLay).getVisibility());

        // All passed (全部通过), the pending one offers none either.
        tap(check.findViewById(R.id.tvSubTitle));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(check, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> onCard(list, 0, R.id.ButtonLay).getVisibility() == View.GONE);
    }

    /**
     * Rejecting the first record asks for confirmation without sending anything; after the
     * confirm, record 1's status is -1 and record 2 keeps status 1.
     */
    @Test
    public void rejectingABucketRecordAsksFirstThenChangesThatRecordOnly() throws Exception {
        loginAsOwner();
        OrderBucketCheckActivity check = Robolectric.buildActivity(OrderBucketCheckActivity.class).setup().get();
        RecyclerView list = check.findViewById(R.id.rvContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        // Counted after the list has loaded, so the two awaited requests are the rejection and the
        // reload.
        int requests = server.requestCount();

        tap(onCard(list, 0, R.id.CellBtnReject));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = dialog(check, "ReConfirmDialog");
        assertEquals("确定驳回订单？", ((TextView) confirm.requireDialog().findViewById(R.id.tvMessage)).getText().toString());
        // No request has been sent while only the confirmation dialog is open.
        assertEquals(requests, server.requestCount());

        tap(confirm.requireDialog().findViewById(R.id.btnConfirm));
        // The check itself, then the reload of page 1.
        idleUntil(() -> server.requestCount() == requests + 2);
        assertEquals("-1", serverRow("api/member/MemberOrderBucketCheckList.php", 1).getString("Status"));
        assertEquals("1", serverRow("api/member/MemberOrderBucketCheckList.php", 2).getString("Status"));
    }

    /**
     * The seeded orders split across the three tabs as unprocessed 4001 and 4004, delivering 4002,
     * and completed 4003 and 4005.
     */
    @Test
    public void eachStatusTabShowsItsOwnOrders() throws Exception {
        assertEquals(Arrays.asList(4001, 4004), orderIds(orderCards()));
        assertEquals(Arrays.asList(4002), orderIds(orderTab("配送中", 1, 1)));
        assertEquals(Arrays.asList(4003, 4005), orderIds(orderTab("已完成", 2, 2)));
    }

    /**
     * Covers the tab's keyword search and the menu's order search screen, whose list is filtered
     * by year and then by order number.
     */
    @Test
    public void searchesShowOnlyTheMatchingOrders() throws Exception {
        RecyclerView list = orderCards();
        // The keyword field and search button belong to the unprocessed tab's own fragment view,
        // not to the activity.
        View tab = shownList(index.getSupportFragmentManager(), 0).requireView();
        ((EditText) tab.findViewById(R.id.etKeyWord)).setText("张三");
        tap(tab.findViewById(R.id.ivSearch));
        idleUntil(() -> orderIds(list).equals(Arrays.asList(4001)));

        menu("订单查询");
        OrderSearchActivity search = started(index, OrderSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.rvContent);
        // The first answer (this year's orders), then the year of the seeded orders.
        idleUntil(() -> found.getAdapter().getItemCount() > 0);
        year(search, "2026年");
        // The year 2026 holds the two completed orders; the order number then narrows that list to
        // 4005, and the year 2025 empties it.
        idleUntil(() -> orderIds(found).equals(Arrays.asList(4003, 4005)));
        ((EditText) search.findViewById(R.id.etKeyWord)).setText("202612130005");
        tap(search.findViewById(R.id.ivbSearch));
        idleUntil(() -> orderIds(found).equals(Arrays.asList(4005)));
        year(search, "2025年");
        idleUntil(() -> orderIds(found).isEmpty());
    }

    /** Picks the year of the order search's list. */
    private static void year(FragmentActivity search, String year) throws InterruptedException {
        // The year picker is a SingleSelectDialog; the year is picked by its shown text and then
        // confirmed.
        tap(search.findViewById(R.id.llSelectYear));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's decor view is searched because the year entries are rows inside it, not
        // views of the activity.
        View years = dialog(search, "SingleSelectDialog").requireDialog().getWindow().getDecorView();
        tap(years, year);
        tap(years.findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without WeChat installed, the cash pay button only shows a toast, and the order's PayStatus
     * on the server stays 0.
     */
    @Test
    public void cashPayWithoutWeChatLeavesTheOrderUnpaid() throws Exception {
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        assertEquals(View.VISIBLE, onCard(list, 0, R.id.btnPayNew).getVisibility());
        tap(onCard(list, 0, R.id.btnPayNew));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment pay = dialog(index, "OrderPayDialog");
        // The pay dialog's message names the goods, the count and the amount: two buckets for
        // 36.0.
        assertEquals("飞龙雨2桶36.0元", text(pay.requireDialog().getWindow().getDecorView(), R.id.tvMessage));
        tap(pay.requireDialog().findViewById(R.id.btnCashPay));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("您尚未安装微信，支付失败！", latestToast());
        assertEquals("0", serverRow("api/member/OrderList.php", 4002).getString("PayStatus"));
    }

    /**
     * With WeChat installed, the pay request is handed to WeChat's pay screen after a confirm
     * popup, and the order stays unpaid.
     */
    @Test
    public void cashPayWithWeChatHandsWeChatTheOrdersPayRequest() throws Exception {
        ComponentName payScreen = installWeChat();
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        tap(onCard(list, 0, R.id.btnPayNew));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(index, "OrderPayDialog").requireDialog().findViewById(R.id.btnCashPay));
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(index).getNextStartedActivity() != null) ;
        // The confirm button is in a popup over the start screen, not in the pay dialog.
        tap(popup(index).findViewById(R.id.btnConfirm));

        weChatPayOpened(index, payScreen);
        // WeChat's own pay, which can't be had here, leaves the order unpaid.
        assertEquals("0", serverRow("api/member/OrderList.php", 4002).getString("PayStatus"));
    }

    /**
     * The unprocessed tab's statistic button opens a dialog listing the goods of that tab's
     * orders, two rows here.
     */
    @Test
    public void theStatisticPopupListsTheTabsGoods() throws Exception {
        orderCards();
        tap(shownList(index.getSupportFragmentManager(), 0).requireView().findViewById(R.id.tvStatistic));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView goods = rows(dialog(index, "showOrderStatisticDialog").requireDialog().findViewById(R.id.rvContent), 2);
        assertEquals("飞龙雨", text(row(goods, 0), R.id.tvGoodsName));
    }

    /** Opens 站内转发 on the list's first card, once its dialog offers the given number of people. */
    private RecyclerView inStationSwitch(RecyclerView list, int count) throws InterruptedException {
        // The tap is on the card at position 0, so callers must have the order to hand over at the
        // top of the list.
        tap(onCard(list, 0, R.id.btnSwitchOrderInStationNew));
        shadowOf(Looper.getMainLooper()).idle();
        return rows(dialog(index, "OrderSwitchInStationDialog").requireDialog().findViewById(R.id.rvContent), count);
    }

    /** Hands the list's first order to the dialog's row of that name and waits for the reloaded card to read it. */
    private void switchTo(RecyclerView list, int position, String name) throws InterruptedException {
        // Three people are offered for the delivering order before any handover.
        RecyclerView workers = inStationSwitch(list, 3);
        // The row's name is checked before tapping, so a wrong position fails here and not on the
        // card.
        assertEquals(name, text(row(workers, position), R.id.tvName));
        tap(row(workers, position));

        idleUntil(() -> "转发订单成功".equals(latestToast()));
        idleUntil(() -> name.equals(((TextView) onCard(list, 0, R.id.tvStationWorkerNameNew)).getText().toString()));
    }

    /**
     * The delivering card offers the in-station switch, and handing the order over puts the new
     * worker's name on the reloaded card.
     */
    @Test
    public void anOrderIsSwitchedToAnotherWorkerInTheStation() throws Exception {
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        assertEquals(View.VISIBLE, onCard(list, 0, R.id.btnSwitchOrderInStationNew).getVisibility());
        switchTo(list, 1, "赵师傅");
    }

    /**
     * After the order is handed to the station head, reopening the switch offers two people, and
     * none of them is him.
     */
    @Test
    public void anOrderHandedToTheStationHeadIsHisAndHeIsNoLongerOffered() throws Exception {
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        switchTo(list, 2, "王站长");
        // The card's button takes no second tap within a second (DebouncingUtils), as a user taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // withText returns null when no row of the dialog carries that name.
        assertNull(withText(inStationSwitch(list, 2), "王站长"));
    }

    /**
     * After the station head takes the delivering order, the switch opened from the unprocessed
     * tab counts it as his: one order of two buckets.
     */
    @Test
    public void theStationHeadCountsTheOrderHeTook() throws Exception {
        orderCards();
        switchTo(orderTab("配送中", 1, 1), 2, "王站长");
        RecyclerView unprocessed = orderTab("未处理", 0, 2);

        // Row 2 is read because the station head is the third person in the dialog once he is
        // offered again from this tab.
        View head = row(inStationSwitch(unprocessed, 3), 2);
        assertEquals("王站长", text(head, R.id.tvName));
        assertEquals("1单(2桶/件)", text(head, R.id.tvStatistic));
    }

    /**
     * The delivering card labels its task once the server answers; confirming the new-customer
     * dialog opens the proxy order screen and marks the task done on the server.
     */
    @Test
    public void theOrdersTaskOpensFromItsCard() throws Exception {
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        TextView task = (TextView) onCard(list, 0, R.id.btnGiftNew);
        // The card asks for its task as it is shown, and names it once answered.
        idleUntil(() -> "新客".contentEquals(task.getText()));
        assertEquals(View.VISIBLE, task.getVisibility());
        tap(task);
        idleUntil(() -> dialog(index, "OrderNewCustomServerDialog") != null);

        View newCustomer = dialog(index, "OrderNewCustomServerDialog").requireDialog().getWindow().getDecorView();
        assertEquals("新客户首单，请向客户介绍水票套餐", text(newCustomer, R.id.tvMessage));
        // Counted just before the confirm, so the two awaited requests are the ones it sends.
        int requests = server.requestCount();
        tap(newCustomer.findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        // Only asserts that the proxy order screen was started; the screen is built but not used
        // further.
        started(index, ProxyOrderActivity.class);
        // The task marked done and the address marked new.
        idleUntil(() -> server.requestCount() >= requests + 2);
        assertEquals("1", serverRow("api/member/OrderMemberRelationshipList.php", 1).getString("Status"));
    }

    /** The owner turns 完成时库存控制 on in the Me tab's 库存严管配置, saved as he leaves it. */
    private void stockCheckedOnCompletion() throws Exception {
        // A separate Index is built here and kept local, so the index field is still unset when
        // this returns.
        loginAsOwner();
        Index owner = Robolectric.buildActivity(Index.class).setup().get();
        CommonTabLayout tabs = owner.findViewById(R.id.ctlContent);
        // The last tab of the bottom bar is the one holding the stock control entry.
        tabs.setCurrentTab(tabs.getTabCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(owner.findViewById(R.id.sbStockControl));
        InventoryMaterialConfigActivity config = started(owner, InventoryMaterialConfigActivity.class);
        // Saving happens only on leaving through the back button's confirm dialog, so the switch
        // alone changes nothing on the server.
        tap(config.findViewById(R.id.sbwStockControlWhenComplete));
        tap(config.findViewById(R.id.ivBack));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(config, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(config::isFinishing);
    }

    /**
     * With stock checked on completion, a worker with none is sent to receive stock; after
     * receiving one, the order of two completes, and the next completion is refused again with a
     * stock of -1.
     */
    @Test
    public void aWorkerShortOfStockIsSentToReceiveItAndThenCompletesOnceOnly() throws Exception {
        stockCheckedOnCompletion();
        // 李师傅 lists the orders he holds: he accepts his unprocessed one, of two 飞龙雨, first.
        tap(onCard(orderCards("13800000002", 1), 0, R.id.btnAcceptNew));
        idleUntil(() -> dialog(index, "acceptOrder") != null);
        tap(dialog(index, "acceptOrder").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "接单成功".equals(latestToast()));
        // After accepting, his delivering tab holds two orders, and the one completed first is at
        // position 1.
        RecyclerView list = orderTab("配送中", 1, 2);
        assertEquals(Arrays.asList(4001, 4002), orderIds(list));
        tap(onCard(list, 1, R.id.btnCompleteNew));
        idleUntil(() -> withText(popup(index), "去领料") != null);
        // Before receiving, his stock of the goods is 0, which the popup message shows.
        assertEquals("你的库存（0)不足，请先去领料", text(popup(index), R.id.tvMessage));
        tap(popup(index), "去领料");
        InventoryMaterialActivity materials = started(index, InventoryMaterialActivity.class);
        // He receives one 飞龙雨: with the one more his station allows, the two of the order.
        View receive = materials.getSupportFragmentManager().getFragments().get(0).requireView();
        RecyclerView goods = rows(receive.findViewById(R.id.rvMaterial), 4);
        // The materials list loads four goods; the one receiving the quantity is the second row.
        assertEquals("飞龙雨", ((TextView) onCard(goods, 1, R.id.tvName)).getText().toString());
        ((EditText) onCard(goods, 1, R.id.etNum)).setText("1");
        tap(materials.findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(materials, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(materials::isFinishing);

        // The card's button takes no second tap within a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Order 4002 is completed here; the new-customer dialog and then the plain confirm dialog
        // come before the success toast.
        tap(onCard(list, 1, R.id.btnCompleteNew));
        idleUntil(() -> dialog(index, "OrderNewCustomServerDialog") != null);
        tap(dialog(index, "OrderNewCustomServerDialog").requireDialog().findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        // The last confirm is a plain dialog, found through ShadowDialog by its button text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> "操作成功".equals(latestToast()));
        idleUntil(() -> orderIds(list).equals(Arrays.asList(4001)));

        // The first took the two from his stock: the second is sent to receive again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(onCard(list, 0, R.id.btnCompleteNew));
        idleUntil(() -> withText(popup(index), "去领料") != null);
        // Worked number: a stock of 0, plus the 1 received, minus the 2 of the completed order,
        // leaves -1, which the refusal shows.
        assertEquals("你的库存（-1)不足，请先去领料", text(popup(index), R.id.tvMessage));
    }

    /**
     * The owner accepts 4001 and completes both delivering orders: the first asks for rain drops
     * in its dialog, and the second goes through the new-customer and plain confirms.
     */
    @Test
    public void aPlainOrderCompletesAfterARainOrder() throws Exception {
        RecyclerView unprocessed = orderCards();
        tap(onCard(unprocessed, 0, R.id.btnAcceptNew));
        idleUntil(() -> dialog(index, "acceptOrder") != null);
        tap(dialog(index, "acceptOrder").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(() -> "接单成功".equals(latestToast()));
        RecyclerView list = orderTab("配送中", 1, 2);
        // 张三's order gives rain drops: it completes with the 0 picked in its dialog.
        tap(onCard(list, 0, R.id.btnCompleteNew));
        // The rain-drop dialog is a plain dialog, so it is found as the latest dialog by its
        // label.
        idleUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "赠送雨滴") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> orderIds(list).equals(Arrays.asList(4002)));

        // 赵四's plain order, completed next, asks for no rain drops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(onCard(list, 0, R.id.btnCompleteNew));
        idleUntil(() -> dialog(index, "OrderNewCustomServerDialog") != null);
        tap(dialog(index, "OrderNewCustomServerDialog").requireDialog().findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("操作成功", latestToast());
        idleUntil(() -> orderIds(list).isEmpty());
    }

    /**
     * The third seeded login's two unprocessed orders show the no-grid mark only on the second
     * card.
     */
    @Test
    public void onlyTheOrderInNoGridIsMarkedSo() throws Exception {
        RecyclerView list = orderCards("13800000003", 2);
        assertEquals(Arrays.asList(4101, 4102), orderIds(list));
        assertEquals(View.GONE, onCard(list, 0, R.id.tvNoGridNew).getVisibility());
        assertEquals(View.VISIBLE, onCard(list, 1, R.id.tvNoGridNew).getVisibility());
    }

    /**
     * Accepting an order whose address has no grid first asks for a grid; once the address is
     * bound, a later accept goes straight to the accept dialog.
     */
    @Test
    public void anAddressInNoGridIsPutInAGridBeforeAcceptingAndOnlyOnce() throws Exception {
        RecyclerView list = orderCards("13800000003", 2);
        tap(onCard(list, 0, R.id.btnAcceptNew));
        idleUntil(() -> dialog(index, "acceptOrder") != null);
        // The first card's address has a grid, so its accept dialog opens at once and is dismissed
        // to clear it for the next check.
        dialog(index, "acceptOrder").dismiss();

        // The second card's address has no grid, so the grid dialog opens in place of the accept
        // dialog.
        tap(onCard(list, 1, R.id.btnAcceptNew));
        idleUntil(() -> dialog(index, "showAddMemberAddressId2GridDialog") != null);
        assertNull(dialog(index, "acceptOrder"));
        View grids = dialog(index, "showAddMemberAddressId2GridDialog").requireDialog().getWindow().getDecorView();
        tap(grids, "新街口片区");
        tap(grids.findViewById(R.id.btnConfirm));
        idleUntil(() -> dialog(index, "acceptOrder") != null);
        dialog(index, "acceptOrder").dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Bound now, the address goes straight to accepting (the card takes no second tap within a second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same card again, now bound, opens the accept dialog and no grid dialog.
        tap(onCard(list, 1, R.id.btnAcceptNew));
        idleUntil(() -> dialog(index, "acceptOrder") != null);
        assertNull(dialog(index, "showAddMemberAddressId2GridDialog"));
    }

    /**
     * The first completed card's account book shows its ticket, money and gold totals; the second
     * card has no money rows, so a server message appears as a toast and the dialog stays
     * attached.
     */
    @Test
    public void theAccountBookShowsTheOrdersMoneyOrThatItHasNone() throws Exception {
        orderCards();
        RecyclerView list = orderTab("已完成", 2, 2);
        assertEquals(View.VISIBLE, onCard(list, 0, R.id.btnAccountBookNew).getVisibility());
        tap(onCard(list, 0, R.id.btnAccountBookNew));
        shadowOf(Looper.getMainLooper()).idle();
        View book = dialog(index, "OrderAccountBookDialog").requireDialog().getWindow().getDecorView();
        // The no-data view is hidden once the book's rows have loaded, so the totals are read
        // after that.
        idleUntil(() -> book.findViewById(R.id.tvNoData).getVisibility() == View.GONE);
        assertEquals("1张水票,共：18.0 元", text(book, R.id.tvTicketStatistic));
        assertEquals("共：25.0 元", text(book, R.id.tvMoneyStatistic));
        assertEquals("2.5 元", text(book, R.id.tvGold1));

        // An order without money rows: the server's message, and the screen goes on.
        tap(book.findViewById(R.id.btnConfirm));
        tap(onCard(list, 1, R.id.btnAccountBookNew));
        idleUntil(() -> "记录不存在".equals(latestToast()));
        // After the second tap, a dialog with the account book's tag is still attached to the
        // screen.
        assertTrue(dialog(index, "OrderAccountBookDialog").isAdded());
    }

    /** Opens the remark screen of the card's order from its more menu. */
    private OrderRemarkActivity remarkOf(RecyclerView list) throws Exception {
        // A card's button takes one tap a second (DebouncingUtils), as a user taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The more button opens a popup whose 写备注 entry starts the remark screen.
        tap(onCard(list, 0, R.id.ivOrderMoreNew));
        idleUntil(() -> withText(popup(index), "写备注") != null);
        tap(popup(index), "写备注");
        return started(index, OrderRemarkActivity.class);
    }

    @Test
    public void anOrdersRemarkIsShownAndSaved() throws Exception {
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        // The delivering order's remark is loaded into the field when its screen opens.
        OrderRemarkActivity remark = remarkOf(list);
        EditText mark = remark.findViewById(R.id.etMark);
        idleUntil(() -> "客户要求放门口".equals(mark.getText().toString()));

        mark.setText("放门卫室");
        tap(remark.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(remark, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(remark::isFinishing);
        // Reopening the screen from the card shows the saved remark read back from the server.
        EditText saved = remarkOf(list).findViewById(R.id.etMark);
        idleUntil(() -> "放门卫室".equals(saved.getText().toString()));
    }

    /**
     * The third seeded login's delivering order is a wash order; its remark line opens the wash
     * screen, which loads the service's remark.
     */
    @Test
    public void aWashOrdersServiceOpensFromItsCard() throws Exception {
        orderCards("13800000003", 2);
        RecyclerView list = orderTab("配送中", 1, 1);
        idleUntil(() -> "点击查看洗机服务图片".equals(((TextView) onCard(list, 0, R.id.tvMineRemarkNew)).getText().toString()));
        tap(onCard(list, 0, R.id.llMineRemarkNew));
        OrderWashActivity wash = started(index, OrderWashActivity.class);
        EditText mark = wash.findViewById(R.id.etMark);
        idleUntil(() -> "内胆已除垢".equals(mark.getText().toString()));
    }

    /** The owner's 欠桶管理 (bucket statistics), opened from the order tab's menu. */
    private OrderBucketStatisticsActivity bucketStatistics() throws Exception {
        // Builds the start screen as the owner first, so menu has an index to open.
        orderCards();
        menu("欠桶管理");
        return started(index, OrderBucketStatisticsActivity.class);
    }

    /** Picks the second of the four addresses in the bucket record form's address search. */
    private static void pickSecondAddress(OrderBucketAddActivity add) throws InterruptedException {
        // The address search screen is started from the form, so its intent is taken from the
        // form's shadow.
        tap(add.findViewById(R.id.llMemberAddress));
        OrderMemberAddressSearchActivity addresses = started(add, OrderMemberAddressSearchActivity.class);
        // Picking row 1 of four is what the next test reads back as address 7002.
        tap(row(rows(addresses.findViewById(R.id.rvContent), 4), 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBucketRecordIsAddedForAPickedAddressAndWorker() throws Exception {
        // Adds a bucket record for a picked address and worker, then checks the server row, the
        // statistics totals and the detail screen.
        OrderBucketStatisticsActivity statistics = bucketStatistics();
        tap(statistics.findViewById(R.id.btnAdd));
        OrderBucketAddActivity add = started(statistics, OrderBucketAddActivity.class);

        pickSecondAddress(add);
        assertEquals("和平里北街5号1单元302", text(add.getWindow().getDecorView(), R.id.tvMemberAddress));

        tap(add.findViewById(R.id.llStationWorker));
        OrderStationWorkerSearchActivity workers = started(add, OrderStationWorkerSearchActivity.class);
        // The worker search first lists three people; after the keyword search the same list holds
        // one row, the picked worker.
        RecyclerView workerRows = rows(workers.findViewById(R.id.rvContent), 3);
        ((EditText) workers.findViewById(R.id.etKeyWord)).setText("赵");
        tap(workers.findViewById(R.id.ivSearch));
        tap(row(rows(workerRows, 1), 0));
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) add.findViewById(R.id.etQuantity)).setText("2");
        tap(add.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(add, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(add::isFinishing);
        // The record is found by the member of the picked address, 3002.
        JSONObject record = serverRow("api/member/MemberOrderBucketList.php", "MemberID=3002");
        assertEquals("7002", record.getString("AddressID"));
        assertEquals("1006", record.getString("StationWorkerID"));
        assertEquals("2", record.getString("Quantity"));
        // Searched again, the statistics count the record's buckets, and its detail names the customer.
        tap(statistics.findViewById(R.id.ivSearch));
        // The statistics are reloaded by the search button; the shown tab then lists two
        // customers.
        RecyclerView owed = rows(visibleList(statistics), 2);
        assertEquals("赵四 2", text(row(owed, 0), R.id.CellName) + " " + text(row(owed, 0), R.id.CellBucket));
        View totals = statistics.getWindow().getDecorView();
        // Two customers owe four buckets in all, the new record's two included.
        assertEquals("2|4", text(totals, R.id.tvTotalMemberCount) + "|" + text(totals, R.id.tvTotalMemberBucketCount));
        // The tail of a mobile finds that customer alone.
        ((EditText) statistics.findViewById(R.id.etKeyWord)).setText("0002");
        tap(statistics.findViewById(R.id.ivSearch));
        owed = rows(visibleList(statistics), 1);
        tap(row(owed, 0));
        OrderBucketDetailActivity detail = started(statistics, OrderBucketDetailActivity.class);
        assertEquals("赵四(139****0002)", text(row(rows(detail.findViewById(R.id.rvContent), 1), 0), R.id.tvMemberName));
    }

    /**
     * The new form shows the logged-in owner as the worker and no member. An eleven-digit
     * quantity, larger than Integer.MAX_VALUE, is refused with a toast.
     */
    @Test
    public void aBucketRecordFormShowsTheUserAsWorkerAndRefusesAnOverlongQuantity() throws Exception {
        OrderBucketStatisticsActivity statistics = bucketStatistics();
        tap(statistics.findViewById(R.id.btnAdd));
        OrderBucketAddActivity add = started(statistics, OrderBucketAddActivity.class);
        assertEquals("王站长 13800000001", text(add.getWindow().getDecorView(), R.id.tvStationWorker));
        assertEquals("", text(add.getWindow().getDecorView(), R.id.tvMemberName));

        pickSecondAddress(add);
        ((EditText) add.findViewById(R.id.etQuantity)).setText("99999999999");
        // The toast is read straight after idling; no confirm dialog is expected before it.
        tap(add.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的数量！", latestToast());
    }

    /**
     * Each person in the in-station switch shows how many open orders and buckets he holds.
     */
    @Test
    public void theInStationSwitchShowsEachWorkersOpenOrders() throws Exception {
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        tap(onCard(list, 0, R.id.btnSwitchOrderInStationNew));
        shadowOf(Looper.getMainLooper()).idle();
        View workers = dialog(index, "OrderSwitchInStationDialog").requireDialog().getWindow().getDecorView();
        RecyclerView rows = rows(workers.findViewById(R.id.rvContent), 3);
        // The first row holds two orders of four buckets, the second one order of two.
        assertEquals("李师傅 2单(4桶/件)", text(row(rows, 0), R.id.tvName) + " " + text(row(rows, 0), R.id.tvStatistic));
        assertEquals("赵师傅 1单(2桶/件)", text(row(rows, 1), R.id.tvName) + " " + text(row(rows, 1), R.id.tvStatistic));
    }

    /**
     * A worker added through the worker form is listed first in the in-station switch, making four
     * people in all.
     */
    @Test
    public void aWorkerAddedInTheWorkerManagementIsOfferedInTheInStationSwitch() throws Exception {
        loginAsOwner();
        StationWorkerEditActivity form = Robolectric.buildActivity(StationWorkerEditActivity.class).setup().get();
        // The fields and values are paired by index, so the two arrays must keep the same order
        // and length.
        int[] fields = {R.id.etName, R.id.etMobile, R.id.etIDCard, R.id.etPassword, R.id.etPassword2};
        String[] values = {"钱师傅", "13800000008", "110101199505055678", "123456", "123456"};
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        tap(form.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(form, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(form::isFinishing);

        // A fresh start screen is built because the login and token come from the form's run;
        // waiting for two unprocessed cards confirms that the tab has loaded.
        index = Robolectric.buildActivity(Index.class).setup().get();
        shownCards(0, 2);
        tap(onCard(orderTab("配送中", 1, 1), 0, R.id.btnSwitchOrderInStationNew));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView workers = dialog(index, "OrderSwitchInStationDialog").requireDialog().findViewById(R.id.rvContent);
        assertEquals("钱师傅", text(row(rows(workers, 4), 0), R.id.tvName));
    }

    /**
     * Returning buckets from a completed card saves a bucket record on the server for that order's
     * member with a quantity of 2.
     */
    @Test
    public void bucketsReturnedFromAnOrdersCardAreRecordedForThatOrder() throws Exception {
        orderCards();
        RecyclerView list = orderTab("已完成", 2, 2);
        tap(onCard(list, 0, R.id.btnOperateBucketNew));
        shadowOf(Looper.getMainLooper()).idle();
        View bucket = dialog(index, "OrderOperateBucketDialog").requireDialog().getWindow().getDecorView();
        tap(withText(bucket, "还桶"));
        tap(bucket.findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's confirm leads to a second confirm in a popup over the start screen.
        tap(popup(index).findViewById(R.id.btnConfirm));

        idleUntil(() -> "保存成功".equals(latestToast()));
        // Filtered by the order id, so the row read is the one saved for this card.
        JSONObject record = serverRow("api/member/MemberOrderBucketList.php", "MemberOrderID=4003");
        assertEquals("3003", record.getString("MemberID"));
        assertEquals("王五", record.getString("MemberName"));
        assertEquals("2", record.getString("Quantity"));
    }

    /**
     * The first completed card's gift button shows once the server reports a new customer;
     * confirming stores a coupon order of package 252 for that member.
     */
    @Test
    public void aNewFamilysCompletedOrderGivesACouponThatIsStored() throws Exception {
        orderCards();
        RecyclerView list = orderTab("已完成", 2, 2);
        idleUntil(() -> onCard(list, 0, R.id.btnGiftCertificateNew).getVisibility() == View.VISIBLE);
        tap(onCard(list, 0, R.id.btnGiftCertificateNew));
        idleUntil(() -> withText(popup(index), "当前客户是新客户，可赠送优惠券") != null);
        tap(popup(index).findViewById(R.id.btnConfirm));
        idleUntil(() -> dialog(index, "CommonDialog") != null);
        // The server is read once a CommonDialog appears, which follows the confirm.
        assertEquals("252", serverRow("api/member/CouponOrderList.php", "MemberID=3003").getString("CouponPackageID"));
    }

    /**
     * Transmits the delivering order to a station found by keyword with the order-only type; after
     * a pull, the card's menu no longer offers a transmit.
     */
    @Test
    public void anOrderIsTransmittedToAStationFound() throws Exception {
        orderCards();
        RecyclerView list = orderTab("配送中", 1, 1);
        tap(onCard(list, 0, R.id.ivOrderMoreNew));
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup(index), "跨站转发");
        OrderTransmitStationOutActivity transmit = started(index, OrderTransmitStationOutActivity.class);

        // The station picker is a search screen started from the transmit form; the picked row is
        // brought back to it.
        tap(transmit.findViewById(R.id.sbStation));
        StationSearchActivity search = started(transmit, StationSearchActivity.class);
        ((EditText) search.findViewById(R.id.etKeyWord)).setText("西城");
        tap(search.findViewById(R.id.btnSearch));
        tap(row(rows(search.findViewById(R.id.rvContent), 1), 0));
        shadowOf(Looper.getMainLooper()).idle();

        tap(transmit.findViewById(R.id.sbTransmitType));
        shadowOf(Looper.getMainLooper()).idle();
        // 只转单 is the order-only type, stored on the server as Type 1.
        tap(popup(transmit), "只转单");
        tap(transmit.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(transmit, "dialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(transmit::isFinishing);
        // The transmit row is read by the order id 4002; ToStationID 502 is the station found by
        // the keyword.
        JSONObject transmitted = serverRow("api/station/MemberOrderTransmitList.php", "MemberOrderID=4002");
        assertEquals("502", transmitted.getString("ToStationID"));
        assertEquals("1", transmitted.getString("Type"));

        // Pulled again, the card offers no second transmit.
        pull(1);
        // Waits on the order's own transmit flag so the menu check below reads the reloaded card.
        idleUntil(() -> ((Order) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getIsMemberOrderTransmit() == 1);
        tap(onCard(list, 0, R.id.ivOrderMoreNew));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(withText(popup(index), "跨站转发"));
    }

    /**
     * An after-sale record added with its photo is saved on the server with its problem, and the
     * list reloads with the new record once the form's result is delivered.
     */
    @Test
    public void anAfterSaleRecordIsAddedWithItsPhoto() throws Exception {
        loginAsOwner();
        OrderAfterSaleListActivity records = Robolectric.buildActivity(OrderAfterSaleListActivity.class).setup().get();
        assertEquals("桶装水18.9L", text(row(rows(records.findViewById(R.id.rvContent), 1), 0), R.id.tvGoodsName));
        tap(records.findViewById(R.id.btnAdd));
        // The add screen is started for a result; the returned record's request code is kept to
        // deliver that result later.
        ShadowActivity.IntentForResult request = shadowOf(records).getNextStartedActivityForResult();
        // A request code of zero or more shows that the screen was started for a result, not with
        // a plain startActivity.
        assertTrue("not opened for a result", request.requestCode >= 0);
        OrderAfterSaleAddActivity add = started(records, OrderAfterSaleAddActivity.class);

        fillAfterSale(add, "漏水");

        tap(add.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(add, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm));
        idleUntil(add::isFinishing);
        assertEquals("提交成功", latestToast());
        assertEquals("漏水", serverRow("api/station/MemberAfterServiceList.php", "GoodsID=54").getString("FailureMode"));
        // Back on the list, its answer reloads it with the new record.
        shadowOf(records).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list reloads to two records, and the newest one is at the top.
        assertEquals("清泉桶装水", text(row(rows(records.findViewById(R.id.rvContent), 2), 0), R.id.tvGoodsName));
    }

    /**
     * The after-sale form refuses a submit while the leakage question is unanswered, and shows a
     * toast and no confirm dialog.
     */
    @Test
    public void anAfterSaleRecordWaitsForItsLeakageAnswer() throws Exception {
        orderCards();
        tap(index.findViewById(R.id.ivRightMenu));
        shadowOf(Looper.getMainLooper()).idle();
        // The entry sits in the menu's last group, below the first screen of groups.
        RecyclerView groups = popup(index).findViewById(R.id.rvMenu);
        // Scrolling to the last item lays out the last group, so its entry can be found by text.
        groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup(index), "售后服务");
        OrderAfterSaleListActivity records = started(index, OrderAfterSaleListActivity.class);
        // The list's first load must be in before the add button is used.
        rows(records.findViewById(R.id.rvContent), 1);
        tap(records.findViewById(R.id.btnAdd));
        OrderAfterSaleAddActivity add = started(records, OrderAfterSaleAddActivity.class);
        // A problem other than leakage shows the leakage row, which is left unanswered.
        fillAfterSale(add, "口感不好");

        tap(add.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择产品是否漏水", latestToast());
        assertNull(dialog(add, "CommonDialog"));
    }

    /** Picks 清泉桶装水, answers 是 to the three questions, picks the problem and hands back a photo. */
    private void fillAfterSale(OrderAfterSaleAddActivity add, String problem) throws Exception {
        // The picker offers the goods the screen loads as it opens, and it shows nothing while it loads.
        idleUntil(() -> ReflectionHelpers.getField(add, "mStationProducts") != null);
        // Waits for the screen's product list through a private field, since the product picker
        // offers only what has been loaded.
        tap(add.findViewById(R.id.sbProduct));
        shadowOf(Looper.getMainLooper()).idle();
        View products = dialog(add, "StationProductSelectDialog").requireDialog().getWindow().getDecorView();
        tap(products, "清泉桶装水");
        tap(products.findViewById(R.id.btnConfirm));
        // The three yes-or-no settings each open a popup of their own, so the looper is idled
        // before each answer is tapped.
        for (int setting : new int[]{R.id.sbIsUsed, R.id.sbIsReturn, R.id.sbIsReplace}) {
            tap(add.findViewById(setting));
            shadowOf(Looper.getMainLooper()).idle();
            tap(popup(add), "是");
        }
        tap(add.findViewById(R.id.sbProblem));
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup(add), problem);
        // The camera is a device: its screen hands the photo back by this event.
        EventBus.getDefault().post(new WaterCameraResultEvent(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1));
        // The photo is posted as an 8 by 8 bitmap with the number 1 on the default event bus, and
        // then handled on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The bucket statistics screen refuses a three-digit keyword, and the full number searched
     * next still loads.
     */
    @Test
    public void aBucketStatisticsSearchAfterARefusedKeywordLoads() throws Exception {
        searchAfterARefusedKeyword(bucketStatistics());
    }

    @Test
    public void aBucketMortgageSearchAfterARefusedKeywordLoads() throws Exception {
        orderCards();
        menu("会员押桶");
        searchAfterARefusedKeyword(started(index, MemberBucketMortgageActivity.class));
    }

    /**
     * On the screen's first tab, a keyword of three digits is refused; the full number searched
     * next, one its single row does not hold, loads and empties the list.
     */
    private static void searchAfterARefusedKeyword(Activity screen) throws Exception {
        // Searches from the decor view, so the first tab's list and keyword field are found under
        // the whole window.
        View tab = screen.getWindow().getDecorView();
        // The list must already hold its single row, so an emptied list can only come from the
        // later search.
        RecyclerView list = rows(tab.findViewById(R.id.rvContent), 1);
        ((EditText) tab.findViewById(R.id.etKeyWord)).setText("123");
        tap(tab.findViewById(R.id.ivSearch));
        // Three digits are neither a four-digit tail nor a full number, so the search is refused
        // by a toast.
        idleUntil(() -> "请填写4位手机尾号，或手机全部号码！".equals(latestToast()));
        ((EditText) tab.findViewById(R.id.etKeyWord)).setText("13900000002");
        tap(tab.findViewById(R.id.ivSearch));
        // The full number matches no row, so a loaded answer empties the list; a search left
        // unsent would keep the row.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    /** Opens the free-drink check, and checks the pending application with that choice; the toast follows. */
    private OrderFreeDrinkExamineActivity examinePending(int choice, String toast) throws Exception {
        // The free-drink screen is reached through the start screen's menu, so orderCards comes
        // first.
        orderCards();
        menu("免费喝水");
        OrderFreeDrinkExamineActivity examine = started(index, OrderFreeDrinkExamineActivity.class);
        tap(examine.getWindow().getDecorView(), "待处理");
        // The pending tab holds one application, whose agree button opens the check dialog.
        View application = row(rows(visibleList(examine), 1), 0);
        assertEquals("张三", text(application, R.id.tvMemberName));
        tap(application.findViewById(R.id.tvAgree));
        shadowOf(Looper.getMainLooper()).idle();

        View check = dialog(examine, "FreeDrinkExamineDialog").requireDialog().getWindow().getDecorView();
        // The choice is the id of a radio button in the check dialog, agree or disagree.
        tap(check.findViewById(choice));
        tap(check.findViewById(R.id.btnConfirm));
        idleUntil(() -> toast.equals(latestToast()));
        return examine;
    }

    /**
     * Approving sets the application's CheckStatus on the server to 2.
     */
    @Test
    public void aPendingFreeDrinkApplicationIsApproved() throws Exception {
        examinePending(R.id.rbAgree, "审核通过");
        assertEquals("2", serverRow("api/station/StationPresentMemberList.php", 1).getString("CheckStatus"));
    }

    @Test
    public void aRejectedFreeDrinkApplicationShowsInTheRejectedTab() throws Exception {
        // A rejected application appears in the rejected tab once it is pulled.
        OrderFreeDrinkExamineActivity examine = examinePending(R.id.rbDisagree, "审核不通过");
        tap(examine.getWindow().getDecorView(), "已驳回");
        // Pulled once its first load is done, the tab has it.
        RecyclerView rejected = visibleList(examine);
        // The refresh layout is the list's direct parent, which the cast relies on.
        pull((SmartRefreshLayout) rejected.getParent());
        assertEquals("水站驳回", text(row(rows(rejected, 1), 0), R.id.tvStatus));
    }

    /**
     * A load-more that failed while the server was unreachable is retried by the next load-more,
     * until the list holds all the applications.
     */
    @Test
    public void aFreeDrinkPageThatFailedToLoadIsLoadedByTheNextLoadMore() throws Exception {
        // Twenty-three pending applications: two pages of twenty.
        seedWith(seed -> {
            // The copies are made from the seed's first application before the server starts.
            JSONArray applications = seed.getJSONObject("tables").getJSONArray("StationPresentMember");
            // Worked number: ids 100 to 121 are 22 copies, and with the first row that makes 23:
            // one page of 20, then 3.
            for (int id = 100; id < 122; id++) {
                applications.add(new JSONObject(true).fluentPutAll(applications.getJSONObject(0)).fluentPut("ID", id));
            }
        });
        orderCards();
        menu("免费喝水");
        OrderFreeDrinkExamineActivity examine = started(index, OrderFreeDrinkExamineActivity.class);
        tap(examine.getWindow().getDecorView(), "待处理");
        // The first page shows 20 rows, so the three more can only come through a load-more.
        RecyclerView pending = rows(visibleList(examine), 20);
        SmartRefreshLayout refresh = (SmartRefreshLayout) pending.getParent();
        // The second page is asked for while the network is gone, then again once it is back.
        System.setProperty("flystation.baseUrl", "http://127.0.0.1:1/");
        // With the base URL pointed away from the server, the load-more request fails.
        idleUntil(() -> screenAtRest() && refresh.autoLoadMore());
        // Lets the failed load settle before the address is restored.
        idleUntil(ServerTestBase::screenAtRest);
        // Restores the server's base URL, so the next load-more reaches it.
        System.setProperty("flystation.baseUrl", server.getBaseUrl());
        idleUntil(() -> screenAtRest() && refresh.autoLoadMore());
        // All 23 rows show, so the page that failed was asked for again and not skipped.
        rows(pending, 23);
    }

    /**
     * A coupon lookup answered after its row has been bound to another application does not write
     * into that row; a row still bound to the looked-up application shows the counts.
     */
    @Test
    public void aCouponLookupAnsweredAfterItsRowShowsAnotherApplicationLeavesThatRow() throws Exception {
        // Adds coupon counts for member 3002 only: 6 in all, 1 used, 4 usable and 1 failed.
        seedWith(seed -> seed.getJSONObject("tables").put("StationPresentCouponCount", JSON.parseArray("[{\"StationID\": 501,"
                + " \"MemberID\": \"3002\", \"TotalCouponCount\": 6, \"UsedCouponCount\": 1, \"UsableCouponCount\": 4,"
                + " \"FailedCouponCount\": 1, \"AddTime\": \"2026-12-12 10:00:00\"}]")));
        orderCards();
        menu("免费喝水");
        OrderFreeDrinkExamineActivity examine = started(index, OrderFreeDrinkExamineActivity.class);
        tap(examine.getWindow().getDecorView(), "待处理");
        RecyclerView pending = rows(visibleList(examine), 1);
        tap(examine.getWindow().getDecorView(), "已通过");
        // The approved tab holds one application, whose row shows the seeded counts once the
        // lookup is answered.
        RecyclerView approved = rows(visibleList(examine), 1);
        String counts = "免费兑换券：总数 6 张、 已使用 1 张、 可用 4 张、 失效 1 张";
        idleUntil(() -> counts.equals(text(row(approved, 0), R.id.tvCouponCount)));

        // 张三's row is bound to 赵四's approved application, then back to 张三's before 赵四's coupons are looked up.
        BaseViewHolder reused = (BaseViewHolder) pending.findViewHolderForAdapterPosition(0);
        // The approved list's adapter is used to bind the pending list's holder, as when one
        // holder is reused for another row.
        BaseQuickAdapter<?, BaseViewHolder> approvedRows = (BaseQuickAdapter<?, BaseViewHolder>) approved.getAdapter();
        // Binding with the approved adapter starts a coupon lookup for that row; the pending
        // adapter's bind on the next line changes the row before the answer comes.
        approvedRows.bindViewHolder(reused, 0);
        ((BaseQuickAdapter<?, BaseViewHolder>) pending.getAdapter()).bindViewHolder(reused, 0);
        // A row bound to 赵四's after them shows his coupons once that later lookup is answered.
        BaseViewHolder later = approvedRows.createViewHolder(approved, approvedRows.getItemViewType(0));
        // A new holder bound to the approved application gets its own lookup, which the test waits
        // on.
        approvedRows.bindViewHolder(later, 0);
        idleUntil(() -> counts.equals(text(later.itemView, R.id.tvCouponCount)));
        // The reused row, now showing the pending application, keeps an empty coupon line.
        assertEquals("", text(reused.itemView, R.id.tvCouponCount));
    }

    /**
     * Signing up for the second free-drink event with a drawn signature puts that event's row
     * under review.
     */
    @Test
    public void aFreeDrinkEventSignedForIsUnderReview() throws Exception {
        orderCards();
        menu("免费喝水");
        OrderFreeDrinkExamineActivity examine = started(index, OrderFreeDrinkExamineActivity.class);
        tap(examine.findViewById(R.id.tvActivityDetails));
        OrderFreeDrinkApplyActivity apply = started(examine, OrderFreeDrinkApplyActivity.class);
        RecyclerView events = rows(apply.findViewById(R.id.rvContent), 2);
        tap(row(events, 1).findViewById(R.id.tvApply));
        shadowOf(Looper.getMainLooper()).idle();

        // The signature screen hands back the file of the drawn signature.
        View sign = dialog(apply, "CommonDialog").requireDialog().getWindow().getDecorView();
        // Tapping the signature image starts the signing screen for a result.
        tap(sign.findViewById(R.id.ivSignPic));
        // A real PNG file is written so the dialog gets a file path to a readable image.
        File signature = File.createTempFile("sign", ".png");
        try (FileOutputStream out = new FileOutputStream(signature)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The signing screen's intent is taken so its result can be delivered to this screen.
        Intent signing = shadowOf(apply).getNextStartedActivityForResult().intent;
        // The result carries the signature file's path under the data extra with RESULT_OK.
        shadowOf(apply).receiveResult(signing, Activity.RESULT_OK, new Intent().putExtra("data", signature.getPath()));
        tap(sign.findViewById(R.id.btnConfirm));
        idleUntil(() -> "报名成功".equals(latestToast()));
        // The row's status changes once the list shows the signed-up event.
        idleUntil(() -> "审核中".equals(text(row(events, 1), R.id.tvApplyStatus)));
    }

    /**
     * The monthly delivery statistics count the users and orders of the picked month: five and
     * five in December 2026, none in November.
     */
    @Test
    public void theMonthlyDeliveryStatisticsCountThePickedMonthsOrders() throws Exception {
        orderCards();
        menu("月送水统计");
        OrderStatisticsActivity statistics = started(index, OrderStatisticsActivity.class);
        TextView members = statistics.findViewById(R.id.ResultLine1);
        // Waits for the screen's first answer before a month is picked.
        idleUntil(() -> members.length() > 0);
        // The seeded orders of station 501 are of five customers in December 2026, none in November.
        pickMonth(statistics, 2026, 12);
        // Five users and five orders in that month.
        idleUntil(() -> "本月共有 5 位用户".equals(members.getText().toString()));
        assertEquals("下单 5 次", ((TextView) statistics.findViewById(R.id.ResultLine2)).getText().toString());
        pickMonth(statistics, 2026, 11);
        idleUntil(() -> "本月共有 0 位用户".equals(members.getText().toString()));
    }

    /** Picks the year and month on the screen's month picker and confirms. */
    private static void pickMonth(Activity screen, int year, int month) throws InterruptedException {
        // Passes only the year and month, so only the first two wheels are set.
        pick(screen, R.id.btnSelectDate, year, month);
    }

    /** Sets the wheels (year, month, day) of the date picker that the button opens and confirms. */
    private static void pick(Activity screen, int button, int... date) throws InterruptedException {
        // The picker is a popup, so the looper is idled before it is searched.
        tap(screen.findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
        // The wheels are found from the 确定 button: its grandparent's second child holds the number
        // pickers in year, month and day order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) withText(popup(screen), "确定").getParent().getParent()).getChildAt(1);
        // The values are set straight on the NumberPickers and not scrolled, and as many wheels
        // are set as values are given.
        for (int i = 0; i < date.length; i++) ((NumberPicker) wheels.getChildAt(i)).setValue(date[i]);
        tap(popup(screen), "确定");
    }

    /**
     * The worker bucket statistics count the records of the picked dates; a range ending today
     * shows none, and 2026-12-12 shows the two lent buckets.
     */
    @Test
    public void theWorkersBucketStatisticsCountThePickedRangesRecords() throws Exception {
        OrderBucketStatisticsActivity statistics = bucketStatistics();
        tap(statistics.getWindow().getDecorView(), "送水员欠桶");
        // Today: none of 李师傅's records; the two buckets he lent on 2026-12-12 stand in his total.
        View worker = row(rows(visibleList(statistics), 2), 0);
        // The during and total lines split the same record counts by the dates picked.
        assertEquals("期间库存：欠桶0，还桶0，剩余欠桶0", text(worker, R.id.tvQuantityDuring));
        assertEquals("总库存：欠桶2，还桶0，剩余欠桶2", text(worker, R.id.tvQuantityTotal));
        // Start and end are the same day, so the range covers only that day.
        pick(statistics, R.id.btnSelectStartDate, 2026, 12, 12);
        pick(statistics, R.id.btnSelectEndDate, 2026, 12, 12);
        tap(statistics.findViewById(R.id.btnSearch));
        idleUntil(() -> "2026-12-12至2026-12-12".equals(text(row(visibleList(statistics), 0), R.id.tvWorkingPeriod)));
        assertEquals("期间库存：欠桶2，还桶0，剩余欠桶2", text(row(visibleList(statistics), 0), R.id.tvQuantityDuring));
    }

    /**
     * An address code bound by one station shows that station and no bind button to another
     * station's user.
     */
    @Test
    public void anAddressCodeBoundAtAnotherStationShowsThatStationAndNoBinding() throws Exception {
        // The camera permission is granted on the shadow application so scanning is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String code = "https://wechat.station-service.example/wechat2/member_address_code.php?Code=AC10002";
        login("13800000003");
        scan(Robolectric.buildActivity(Index.class).setup().get(), code);
        // The address dialogs are counted across both logins, so the owner's dialog is the third
        // one.
        idleUntil(() -> addressDialogs().size() == 1);
        tap(button(addressDialogs().get(0), "绑定"));
        idleUntil(() -> addressDialogs().size() == 2);

        // Logging in again as the owner switches the token, and a new start screen is built for
        // the scan.
        login("13800000001");
        scan(Robolectric.buildActivity(Index.class).setup().get(), code);
        idleUntil(() -> addressDialogs().size() == 3);
        View bound = addressDialogs().get(2);
        assertNotNull(withText(bound, "客户地址已绑定"));
        assertEquals("西城水站", text(bound, R.id.StationName));
        // button returns null when the dialog has no bind button.
        assertNull(button(bound, "绑定"));
    }

    /**
     * A card's bind, entered by hand in the capture screen, is shown on the next scan of that code
     * with the order's address and station.
     */
    @Test
    public void aCardsAddressCodeBindingShowsTheOrdersAddressOnTheNextScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        orderCards();
        // 4003's card (和平里北街5号) binds AC10002, a code of another address at no station.
        tap(onCard(orderTab("已完成", 2, 2), 0, R.id.btnBindAddressCodeNew));
        // The card's bind button opens a popup, and its scan entry starts the capture screen.
        shadowOf(Looper.getMainLooper()).idle();
        tap(popup(index), "扫码绑定");
        // The capture screen is built from its intent, and its text field takes the code typed by
        // hand.
        View scanner = started(index, CaptureActivity.class).getWindow().getDecorView();
        ((EditText) find(scanner, view -> view instanceof EditText)).setText("https://wechat.station.example/wechat2/member_address_code.php?Code=AC10002");
        // The confirm on the capture screen sends the code typed by hand.
        tap(withText(scanner, "确定"));
        idleUntil(() -> "绑定成功".equals(latestToast()));

        // The scan is of the same AC10002 code, so the dialog shows the address just bound.
        scan(index, "https://wechat.station-service.example/wechat2/member_address_code.php?Code=AC10002");
        idleUntil(() -> addressDialogs().size() == 1);
        assertEquals("和平里北街5号", text(addressDialogs().get(0), R.id.MemberAddress));
        assertEquals("东城水站", text(addressDialogs().get(0), R.id.StationName));
    }

    /** Scans the code from the orders tab, the camera allowed: the screen it opens. */
    private View scanned(String code, Class<? extends Activity> type) throws Exception {
        // The camera is allowed and the scan is started from the start screen; the helper waits
        // for a started screen, and started then takes the first of that class.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(index, code);
        // peekNextStartedActivity leaves the intent in the queue, so started can still take it.
        idleUntil(() -> shadowOf(index).peekNextStartedActivity() != null);
        return started(index, type).getWindow().getDecorView();
    }

    /**
     * A coupon link of the owner's station opens the referee detail with its channel and member; a
     * link of another station shows a toast saying the record does not exist.
     */
    @Test
    public void aScannedCouponLinkShowsTheStationsCouponAndAnotherStationsNone() throws Exception {
        orderCards();
        String link = "https://wechat.station-service.example/wechat2/coupon_collect/index.php?SIGN=";
        View coupon = scanned(link + "DC501&RefereeID=3001", CouponChannelRefereeDetailActivity.class);
        idleUntil(() -> "东城水站渠道".equals(text(coupon, R.id.CellCouponChannelName)));
        assertEquals("张三", text(coupon, R.id.CellMemberName));

        // The second screen is built but not read; only its toast is checked.
        scanned(link + "XC502&RefereeID=3201", CouponChannelRefereeDetailActivity.class);
        idleUntil(() -> "记录不存在".equals(latestToast()));
    }

    /**
     * A coupon link without a RefereeID is refused with an invalid-code toast, and no screen is
     * checked.
     */
    @Test
    public void aCouponLinkWithoutItsRefereeIsAnInvalidCode() throws Exception {
        orderCards();
        // The permission is granted after the start screen is built, but before the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(index, "https://wechat.station-service.example/wechat2/coupon_collect/index.php?SIGN=DC501");
        idleUntil(() -> "当前二维码无效！".equals(latestToast()));
    }

    /**
     * A scanned promotion code opens the promotion detail, which shows its member and station.
     */
    @Test
    public void aScannedPromotionCodeShowsItsMember() throws Exception {
        orderCards();
        // The member name fills in once the screen's request is answered.
        View promotion = scanned("http://weixin.qq.com/q/02DC501m3001", StationPromotionQRCodeDetailActivity.class);
        idleUntil(() -> "张三".equals(text(promotion, R.id.CellMemberName)));
        assertEquals("东城水站", text(promotion, R.id.CellCompanyName));
    }
}
