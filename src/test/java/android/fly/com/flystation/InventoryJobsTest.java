/*
 * Robolectric tests that drive the app's storeroom screens against a test server. Each test logs
 * in as the owner or a worker, opens a screen directly or through the start screen's menus and
 * tabs, then taps and types as a user would. It then checks what the lists, toasts and server rows
 * show. Navigation goes through next, which takes the intent the last tap started and builds that
 * screen from it, so every started screen is read once, in order. Waiting is done with idleUntil
 * on the main looper: list and tabList hand back a list only once it has rows and the screen is at
 * rest, and dialogView only once the tagged dialog fragment exists. Many assertions rest on the
 * seeded figures, such as 36 of the station's first goods and 3 held by the first worker.
 */
package android.fly.com.flystation;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.data.RightChooseMenu;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.container.ContainerActivity;
import android.fly.com.flystation.newui.container.ContainerGoodsActivity;
import android.fly.com.flystation.newui.container.ContainerGoodsAddHistoryActivity;
import android.fly.com.flystation.newui.container.ContainerOrderHistoryActivity;
import android.fly.com.flystation.newui.container.ContainerOrderStatisticActivity;
import android.fly.com.flystation.newui.fragment.OrderIndexFragment;
import android.fly.com.flystation.newui.inventory.InventoryAdjustActivity;
import android.fly.com.flystation.newui.inventory.InventoryAdjustCheckActivity;
import android.fly.com.flystation.newui.inventory.InventoryCoverActivity;
import android.fly.com.flystation.newui.inventory.InventoryCoverHistoryActivity;
import android.fly.com.flystation.newui.inventory.InventoryDetailsActivity;
import android.fly.com.flystation.newui.inventory.InventoryDuringActivity;
import android.fly.com.flystation.newui.inventory.InventoryDuringMemberActivity;
import android.fly.com.flystation.newui.inventory.InventoryEmptyBucketManageActivity;
import android.fly.com.flystation.newui.inventory.InventoryInOutActivity;
import android.fly.com.flystation.newui.inventory.InventoryLendActivity;
import android.fly.com.flystation.newui.inventory.InventoryLendAddActivity;
import android.fly.com.flystation.newui.inventory.InventoryManageActivity;
import android.fly.com.flystation.newui.inventory.InventoryMaterialActivity;
import android.fly.com.flystation.newui.inventory.InventoryMaterialLostActivity;
import android.fly.com.flystation.newui.inventory.InventoryNonCompanyBucketRecordActivity;
import android.fly.com.flystation.newui.inventory.InventoryReturnBucketManageActivity;
import android.fly.com.flystation.newui.inventory.InventoryStocktakingActivity;
import android.fly.com.flystation.newui.inventory.InventoryStocktakingHistoryActivity;
import android.fly.com.flystation.newui.inventory.InventoryUnpackActivity;
import android.fly.com.flystation.newui.inventory.InventoryUnpackHistoryActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryAdjustListFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryCoverHistorySelfFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryDuringFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryEmptyBucketDealHistorySellFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryEmptyBucketDealHistoryTransformFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryInOutListFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryLendReceiveListFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryLendSendListFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialLostHistoryFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialReceiveFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryMaterialReturnFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryReturnBucketHistoryFragment;
import android.fly.com.flystation.newui.station.StationSearchActivity;
import android.fly.com.flystation.newui.station.StationWorkerEditActivity;
import android.fly.com.flystation.util.SPHelper;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store-room jobs: stock overview, vending containers, restocking and stocktaking. */
public class InventoryJobsTest extends ServerTestBase {

    /**
     * The app's list screens share one list id, looked up from the whole window, so it is found
     * whether the activity or one of its fragments holds it; findViewById returns the first match
     * in the tree.
     */
    private static RecyclerView list(FragmentActivity activity) throws Exception {
        return list(activity.getWindow().getDecorView(), R.id.rvContent);
    }

    /** The list of that id under root, once it shows rows and its screen is at rest. */
    private static RecyclerView list(View root, int id) throws Exception {
        RecyclerView list = root.findViewById(id);
        // The condition is checked again on each idle pass, so the call blocks until the adapter
        // has data, the RecyclerView has laid out at least one child, and the whole screen has
        // settled.
        idleUntil(() -> size(list) > 0 && list.getChildCount() > 0 && atRest(list.getRootView()));
        return list;
    }

    /** Once the list under root has loaded today's rows, picks 1 December 2026, the seeded rows' month, as the start. */
    private static void fromDecember(View root) throws Exception {
        // A second of idling lets the screen's first load, for today, answer before the date is
        // picked, so the December query is the last one sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickDate(root.findViewById(R.id.sbStartTime), 2026, 12, 1);
    }

    private static int size(RecyclerView list) {
        // Counts the adapter's data items, not laid-out children: a list can hold 20 items while
        // only a few rows exist as views.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The list of the index-th fragment of that type (a tab), once it shows rows. */
    private static RecyclerView tabList(FragmentActivity activity, Class<? extends Fragment> type, int index, int id) throws Exception {
        // Fragments are kept in the fragment manager's order, so index 1 means the second fragment
        // of that type it holds.
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                tabs.add(fragment);
            }
        }
        // requireView throws while a fragment has no view yet, which is why tests switch with
        // tab() before asking for a later tab's list.
        return list(tabs.get(index).requireView(), id);
    }

    /** Taps a tab of the segment bar of that id. */
    private static void tab(FragmentActivity activity, int bar, int position) {
        ((SegmentTabLayout) activity.findViewById(bar)).setCurrentTab(position);
        // Idling runs the work the switch posted, so the tab's page exists before the caller looks
        // for its fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the submit button, confirms its dialog and waits for the toast. */
    private static void submit(FragmentActivity activity, int button, String toast) throws Exception {
        click(activity.findViewById(button));
        // The confirm dialog is a DialogFragment tagged CommonDialog, committed after the click;
        // dialogView waits for it.
        click(dialogView(activity, "CommonDialog").findViewById(R.id.btnConfirm));
        // The wait ends only on this exact text, so a different toast keeps the wait going instead
        // of failing an assertion.
        idleUntil(() -> toast.equals(latestToast()));
    }

    /** The list of the first fragment of that type (a history tab), once it holds count rows. */
    private static RecyclerView history(FragmentActivity activity, Class<? extends Fragment> type, int id, int count) throws Exception {
        // The first wait needs only one row; the second waits for the reload that brings the list
        // to count, e.g. the seeded record plus the new one, 2.
        RecyclerView list = tabList(activity, type, 0, id);
        idleUntil(() -> size(list) == count);
        return list;
    }

    /** The screen that the last tap started, built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the next started screen, not this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the built screen has sent its first
        // requests; their replies still come through the main looper.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that a tap on the button of from starts. */
    private static <T extends Activity> T next(Activity from, Class<T> type, int button) throws InterruptedException {
        // Click and read in one step, for buttons whose only effect is starting the given screen.
        click(from.findViewById(button));
        return next(from, type);
    }

    /** The stock screen, as the order tab's menu opens it. */
    private InventoryManageActivity stock() throws Exception {
        // The entry is matched by its menu label, the stock management item.
        return fromOrderMenu("库存管理", InventoryManageActivity.class);
    }

    /** Logs the owner in and opens an entry of the order tab's menu. */
    private <T extends Activity> T fromOrderMenu(String entry, Class<T> type) throws Exception {
        // The owner's login is the one that sees the station stock and adjust buttons; the worker
        // login used elsewhere hides both.
        login("13800000001");
        return fromOrderMenu(Robolectric.buildActivity(Index.class).setup().get(), entry, type);
    }

    /** Opens an entry of the order tab's menu of the start screen. */
    private static <T extends Activity> T fromOrderMenu(Index index, String entry, Class<T> type) throws Exception {
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(0);
        // Idling attaches the order tab's fragment before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop keeps the last OrderIndexFragment it meets; with none attached, orders stays
        // null and the click below throws.
        OrderIndexFragment orders = null;
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderIndexFragment) {
                orders = (OrderIndexFragment) fragment;
            }
        }
        click(orders.requireView().findViewById(R.id.ivRightMenu));
        // The menu is the newest layer over the screen: groups of entries, scrolled to in turn.
        ViewGroup layers = index.findViewById(android.R.id.content);
        // Searching only the top layer keeps matches inside the menu, not in the screen below it.
        RecyclerView groups = layers.getChildAt(layers.getChildCount() - 1).findViewById(R.id.rvMenu);
        // Groups are walked by adapter count rather than child count, because row() scrolls each
        // group into view before its nested list is read.
        for (int group = 0; group < groups.getAdapter().getItemCount(); group++) {
            RecyclerView entries = row(groups, group).findViewById(R.id.rvMenus);
            List<?> children = ((BaseQuickAdapter<?, ?>) entries.getAdapter()).getData();
            for (int i = 0; i < children.size(); i++) {
                // Each entry's data is a RightChooseMenu.Child; the match is on its exact name.
                if (entry.equals(((RightChooseMenu.Child) children.get(i)).getName())) {
                    click(row(entries, i));
                    // The entry's click starts the screen from the start screen, so the intent is
                    // read from index.
                    return next(index, type);
                }
            }
        }
        // Reached only when no group holds a child of that name.
        throw new AssertionError("no menu entry " + entry);
    }

    /** One row of a table as the stand-in server holds it, read through its list script. */
    private JSONObject serverRow(String listScript, String query) throws Exception {
        // The token is the one the last login saved, so the query runs as that account; query is
        // appended as given, so it must already be a valid query string.
        URL url = new URL(server.getBaseUrl() + listScript + "?Token=" + SPHelper.getToken() + "&" + query);
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // reply as one token; the first row of ResultArr is taken, so the query must match at
            // least one row.
            return JSON.parseObject(scanner.useDelimiter("\\A").next()).getJSONArray("ResultArr").getJSONObject(0);
        }
    }

    /** The row at position i, scrolled into view. */
    private static View row(RecyclerView rows, int i) {
        // scrollToPosition only requests a layout; idling runs it, after which findViewByPosition
        // returns the view bound to position i.
        rows.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getLayoutManager().findViewByPosition(i);
    }

    private static View dialogView(FragmentActivity activity, String tag) throws Exception {
        // Dialogs shown with show() are committed later, so the tag is polled until the fragment
        // manager holds it.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A DialogFragment that inflates its content in onCreateView has a view; one that only
        // builds a Dialog has none, so its window's decor view is searched instead.
        return dialog.getView() != null ? dialog.getView() : dialog.requireDialog().getWindow().getDecorView();
    }

    private static void click(View view) throws InterruptedException {
        tap(view);
        // Idling runs what the click posted, such as a dialog show or an activity start, so the
        // caller sees its result at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the worker picker by that bar and picks its second worker, who shows that name. */
    private static void pickSecondWorker(FragmentActivity activity, View bar, String name) throws Exception {
        click(bar);
        View picker = dialogView(activity, "SingleSelectDialog");
        RecyclerView workers = list(picker, R.id.rvContent);
        // The name check pins the picker's row order: position 1 must be the expected worker
        // before he is picked.
        assertEquals(name, text(row(workers, 1), R.id.tvName));
        click(row(workers, 1));
        // The row tap only selects; the pick takes effect on confirm.
        click(picker.findViewById(R.id.btnConfirm));
    }

    @Test
    public void theStockOverviewShowsTheSeededStock() throws Exception {
        login("13800000001");
        InventoryManageActivity activity = Robolectric.buildActivity(InventoryManageActivity.class).setup().get();
        RecyclerView rows = list(activity);
        // Eight seeded stock rows, across the station and its workers.
        assertEquals(8, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        // Row 4 is the first worker's stock of the first goods; its 3 is the base other tests
        // build on, e.g. 3 plus a receive of 2 gives the 5 checked in the materials test.
        View worker = row(rows, 4);
        assertEquals("送水员", text(worker, R.id.CellPlace));
        assertEquals("李师傅", text(worker, R.id.CellName));
        assertEquals("3", text(worker, R.id.CellQuantity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.AdjustBtn).getVisibility());
    }

    @Test
    public void aWorkerGetsNoStationStockOrAdjustment() throws Exception {
        login("13800000002");
        InventoryManageActivity activity = Robolectric.buildActivity(InventoryManageActivity.class).setup().get();
        // The worker login hides both buttons as the screen is created, so nothing has to load
        // before the check.
        assertEquals(View.GONE, activity.findViewById(R.id.StockListBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.AdjustBtn).getVisibility());
    }

    @Test
    public void theContainerListShowsTheSeededContainer() throws Exception {
        login("13800000001");
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        RecyclerView rows = list(activity);
        // One seeded container.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        assertEquals("和平里货柜", text(row(rows, 0), R.id.tvName));
        assertEquals("北京市北京市东城区和平里北街3号", text(row(rows, 0), R.id.tvAddress));

        // A tap opens the goods of that container, and a tap on a goods its orders.
        click(row(rows, 0));
        // next reads the intent the row tap started from the container list; the goods screen then
        // loads its own list.
        ContainerGoodsActivity goods = next(activity, ContainerGoodsActivity.class);
        click(row(list(goods), 0));
        RecyclerView orders = list(next(goods, ContainerOrderHistoryActivity.class));
        // The order number comes from the seeded container order of that goods.
        assertEquals("HG202612130001", text(row(orders, 0), R.id.tvOrderNum));
    }

    private ContainerGoodsActivity containerGoods() throws Exception {
        login("13800000001");
        // These extras are what the container list would pass; set by hand they open the goods
        // screen without the list, and 71 must match the seeded container for its goods to load.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ContainerGoodsActivity.class)
                .putExtra("_ARG_CONTAINER_ID_", "71").putExtra("_ARG_CONTAINER_NAME_", "和平里货柜");
        return Robolectric.buildActivity(ContainerGoodsActivity.class, intent).setup().get();
    }

    @Test
    public void restockingAContainerAddsTheQuantityToItsStock() throws Exception {
        ContainerGoodsActivity activity = containerGoods();
        RecyclerView rows = list(activity);
        assertEquals("怡宝纯净水555ml", text(row(rows, 0), R.id.tvGoodsName));

        // The add button opens the quantity dialog only because the owner holds some of this
        // goods; row 1's goods, with none, is refused in restockingIsRefusedWithoutOwnStock.
        click(row(rows, 0).findViewById(R.id.btnGoodsAdd));
        View dialog = dialogView(activity, "showGoodsAddDialog");
        ((EditText) dialog.findViewById(R.id.etInput)).setText("6");
        click(dialog.findViewById(R.id.btnConfirm));
        // The save toast comes before the reload, so the new stock text is waited for on its own.
        idleUntil(() -> "保存成功".equals(latestToast()));
        // The list loads again from page 1 with the new stock.
        idleUntil(() -> "18瓶".equals(text(row(rows, 0), R.id.tvStock)));
        assertEquals("我的库存：14", text(row(rows, 0), R.id.tvUserStock));
        // The log's newest row records the restock kind and its quantity of 6.
        View restock = newestAdjustment(activity, rows);
        assertEquals("补货", text(restock, R.id.tvStatus));
        assertEquals("数量：6", text(restock, R.id.tvQuantity));
    }

    /** The newest row of the first goods' adjust log (调整记录), once it shows the seeded row and the new one. */
    private static View newestAdjustment(FragmentActivity goods, RecyclerView rows) throws Exception {
        // The log button opens a menu whose entry is found by its text, not by an id.
        click(row(rows, 0).findViewById(R.id.btnGoodsLog));
        tap(goods.getWindow().getDecorView(), "调整记录");
        RecyclerView log = list(next(goods, ContainerGoodsAddHistoryActivity.class));
        // Two rows: the seeded adjustment and the one the test just made, the newest first at
        // position 0.
        idleUntil(() -> size(log) == 2);
        return row(log, 0);
    }

    /** Taps the view under root showing this text, or its nearest holder that takes a tap. */
    private static void tap(View root, String text) throws InterruptedException {
        // withText finds the view showing that text, often a TextView inside a clickable row; the
        // loop climbs the parents to the first one with a click listener.
        View entry = withText(root, text);
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        tap(entry);
    }

    @Test
    public void aGoodsStatisticsButtonOpensThatGoodsStatistics() throws Exception {
        ContainerGoodsActivity activity = containerGoods();
        // Only the started intent is checked, not the statistics screen itself.
        click(row(list(activity), 0).findViewById(R.id.btnGoodsStatistic));
        Intent statistics = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerOrderStatisticActivity.class.getName(), statistics.getComponent().getClassName());
        // 81 is the id of the container's first goods, passed under the screen's extra key.
        assertEquals("81", statistics.getStringExtra("_ARG_CONTAINER_GOODS_ID_"));
    }

    @Test
    public void restockingIsRefusedWithoutOwnStock() throws Exception {
        ContainerGoodsActivity activity = containerGoods();
        RecyclerView rows = list(activity);
        // requestCount counts requests the test server has answered; an unchanged count shows the
        // refusal happened on the device before any request.
        int before = server.requestCount();
        // Row 1's goods is one the owner holds none of.
        click(row(rows, 1).findViewById(R.id.btnGoodsAdd));
        assertEquals("您当前商品库存为0无法补货，请先去领料", latestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showGoodsAddDialog"));
        assertEquals(before, server.requestCount());
    }

    @Test
    public void countingOneProductSubmitsTheStocktakingShownInTodaysHistory() throws Exception {
        login("13800000001");
        InventoryStocktakingActivity activity = Robolectric.buildActivity(InventoryStocktakingActivity.class).setup().get();
        RecyclerView rows = list(activity);
        // The first product has no count today yet.
        assertEquals("当天未盘点", text(row(rows, 0), R.id.tvType));

        countOneLessOfTheFirst(activity, rows);
        confirmStocktaking(activity);
        // The list reloads after the submit, and the row turns to having a count awaiting review.
        idleUntil(() -> "有未审核盘点".equals(text(row(rows, 0), R.id.tvType)));
        click(activity.findViewById(R.id.ivMore));
        RecyclerView today = list(next(activity, InventoryStocktakingHistoryActivity.class));
        assertEquals(1, size(today));
        // Only today's records show; the time must start with today's date as SimpleDateFormat
        // writes it in the default time zone.
        assertTrue(text(row(today, 0), R.id.tvAddTime).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // The record shows 36 and 35, 36 minus the one taken off, and the kind as a loss of 1.
        assertEquals("36", text(row(today, 0), R.id.tvQuantity));
        assertEquals("35", text(row(today, 0), R.id.tvStockQuantity));
        assertEquals("盘亏-1", text(row(today, 0), R.id.tvType));
    }

    /** Counts the first product one less than its book stock (36) in the count dialog. */
    private static void countOneLessOfTheFirst(FragmentActivity activity, RecyclerView rows) throws Exception {
        click(row(rows, 0));
        View stock = dialogView(activity, "InventoryStockDialog");
        // The count field starts at the book stock, so one tap on minus sets it to 35.
        assertEquals("36", ((EditText) stock.findViewById(R.id.etNum)).getText().toString());
        click(stock.findViewById(R.id.btnSub));
        // The count's confirm is followed by the submit dialog, which confirmStocktaking answers.
        click(stock.findViewById(R.id.btnConfirm));
    }

    private static void confirmStocktaking(FragmentActivity activity) throws Exception {
        // The submit dialog is tagged submit; its confirm sends the stocktaking and the success
        // toast ends the wait.
        click(dialogView(activity, "submit").findViewById(R.id.btnConfirm));
        idleUntil(() -> "盘点成功".equals(latestToast()));
    }

    @Test
    public void aProductWithAnUnreviewedCountCannotBeCountedAgain() throws Exception {
        login("13800000001");
        InventoryStocktakingActivity activity = Robolectric.buildActivity(InventoryStocktakingActivity.class).setup().get();
        RecyclerView rows = list(activity);
        // Row 1 is seeded with a count awaiting review today.
        assertEquals("有未审核盘点", text(row(rows, 1), R.id.tvType));

        click(row(rows, 1));
        assertEquals("当天有未审核盘点，不能重复盘点", latestToast());
        // No count dialog was added: the tap is refused with a toast alone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InventoryStockDialog"));
    }

    @Test
    public void plusAndMinusLeaveAClearedCountAsItIs() throws Exception {
        login("13800000001");
        InventoryStocktakingActivity activity = Robolectric.buildActivity(InventoryStocktakingActivity.class).setup().get();
        click(row(list(activity), 0));
        View stock = dialogView(activity, "InventoryStockDialog");
        EditText count = stock.findViewById(R.id.etNum);
        // Clearing the field, then plus and minus, leaves it empty: neither button acts on an
        // empty count.
        count.setText("");
        click(stock.findViewById(R.id.btnAdd));
        click(stock.findViewById(R.id.btnSub));
        assertEquals("", count.getText().toString());
    }

    @Test
    public void aBatchWithNothingSelectedIsNotSent() throws Exception {
        login("13800000001");
        InventoryStocktakingActivity activity = Robolectric.buildActivity(InventoryStocktakingActivity.class).setup().get();
        list(activity);
        // Batch mode shows the submit button; with no row checked the submit is refused with a
        // toast and sends no request.
        click(activity.findViewById(R.id.tvBatch));
        int before = server.requestCount();
        click(activity.findViewById(R.id.btnSubmit));
        assertEquals("请选择盘点产品", latestToast());
        assertEquals(before, server.requestCount());
    }

    @Test
    public void unpackingCasesMovesTheirUnitsIntoTheSingleBottles() throws Exception {
        // Unpacking 2 cases of 24 units: cases go from 5 to 3, and bottles from 30 to 78, 30 plus
        // 2 times 24.
        InventoryUnpackActivity activity = unpackOrPack(R.id.btnUnpack, "2");
        RecyclerView rows = list(activity);
        idleUntil(() -> "库存：3".equals(text(row(rows, 0), R.id.tvParentGoodsStock)));
        assertEquals("库存：78", text(row(rows, 0), R.id.tvChildGoodsStock));
        // Two records, the seeded one and this one, the newest first.
        assertEquals("拆分数量", text(row(unpackRecords(activity, 2), 0), R.id.tvType));
    }

    @Test
    public void packingUnitsMakesWholeCasesAndShowsInTheHistory() throws Exception {
        // Packing 24 bottles makes one case: cases go from 5 to 6 and bottles from 30 to 6.
        InventoryUnpackActivity activity = unpackOrPack(R.id.btnPack, "24");
        RecyclerView rows = list(activity);
        idleUntil(() -> "库存：6".equals(text(row(rows, 0), R.id.tvParentGoodsStock)));
        assertEquals("库存：6", text(row(rows, 0), R.id.tvChildGoodsStock));
        View record = row(unpackRecords(activity, 2), 0);
        assertEquals("打包数量", text(record, R.id.tvType));
        // The record names the owner who packed.
        assertEquals("王站长", text(record, R.id.tvDealName));
    }

    /** The unpack screen of the owner, once the first goods' unpack or pack (button) of that quantity is done. */
    private InventoryUnpackActivity unpackOrPack(int button, String quantity) throws Exception {
        login("13800000001");
        InventoryUnpackActivity activity = Robolectric.buildActivity(InventoryUnpackActivity.class).setup().get();
        // button picks unpack or pack on the first goods' row; both use the same quantity dialog.
        click(row(list(activity), 0).findViewById(button));
        View dialog = dialogView(activity, "InventoryUnpackDialog");
        ((EditText) dialog.findViewById(R.id.etInput)).setText(quantity);
        click(dialog.findViewById(R.id.btnConfirm));
        // Only the success toast is waited for; callers check the stock lines after the list
        // reloads.
        idleUntil(() -> "操作成功".equals(latestToast()));
        return activity;
    }

    /** The unpack and pack history, opened from the unpack screen, once it lists count records. */
    private static RecyclerView unpackRecords(InventoryUnpackActivity activity, int count) throws Exception {
        click(activity.findViewById(R.id.ivHistory));
        RecyclerView records = list(next(activity, InventoryUnpackHistoryActivity.class));
        // count is the seeded record plus the new one.
        idleUntil(() -> size(records) == count);
        return records;
    }

    @Test
    public void packingOnlyTakesWholeCases() throws Exception {
        login("13800000001");
        InventoryUnpackActivity activity = Robolectric.buildActivity(InventoryUnpackActivity.class).setup().get();
        RecyclerView rows = list(activity);
        click(row(rows, 0).findViewById(R.id.btnPack));
        View dialog = dialogView(activity, "InventoryUnpackDialog");
        ((EditText) dialog.findViewById(R.id.etInput)).setText("25");
        int before = server.requestCount();
        click(dialog.findViewById(R.id.btnConfirm));
        // The dialog refuses it on the device: the toast names 24 and the request count stays the
        // same.
        assertEquals("打包数量必须是24的整数倍", latestToast());
        assertEquals(before, server.requestCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: on the default 470dp the filters leave the list none
    public void stockDetailsOfferTheStationsGoodsAndShowThePickedOne() throws Exception {
        InventoryManageActivity stock = stock();
        // Row 0 is the station's own stock of the first goods.
        click(row(list(stock), 0));
        InventoryDetailsActivity details = next(stock, InventoryDetailsActivity.class);
        // The seeded movements are in December, so the range starts there before searching.
        fromDecember(details.getWindow().getDecorView());
        click(details.findViewById(R.id.btnSearch));
        // Waits for the first search's rows, so the later reload can be told apart.
        list(details.getWindow().getDecorView(), R.id.rvInventDetailsContent);

        // The picker offers the goods the screen loads as it opens, and it shows nothing while it loads.
        idleUntil(() -> ReflectionHelpers.getField(details, "materialList") != null);
        click(details.findViewById(R.id.sbGoodsName));
        View picker = dialogView(details, "SingleSelectDialog");
        RecyclerView goods = list(picker, R.id.rvContent);
        // Seven goods in the station's list.
        assertEquals(7, size(goods));
        click(row(goods, 1));
        click(picker.findViewById(R.id.btnConfirm));
        // bar reads the SettingBar's right text, where the picked goods shows.
        assertEquals("怡宝18.9L", bar(details, R.id.sbGoodsName));
        // The list loads again with that goods' movements only.
        RecyclerView history = list(details.getWindow().getDecorView(), R.id.rvInventDetailsContent);
        // The list object is the same before and after the reload, so the first row's goods name
        // is what tells them apart.
        idleUntil(() -> "怡宝18.9L".equals(text(row(history, 0), R.id.tvGoodsName)));
        // Two movements of that goods fall in the range.
        assertEquals(2, size(history));
    }

    @Test
    public void stockDetailsShowTheOpenedRowsGoodsPlaceAndWorker() throws Exception {
        InventoryManageActivity stock = stock();
        // Row 4 is the first worker's stock row, so the details screen opens with its goods, place
        // and worker filled in.
        click(row(list(stock), 4));
        InventoryDetailsActivity details = next(stock, InventoryDetailsActivity.class);
        // The wait also needs the screen at rest, so the other bars are read after all loading.
        idleUntil(() -> "李师傅".equals(bar(details, R.id.sbWorkerName)) && atRest(details.getWindow().getDecorView()));
        assertEquals("农夫山泉18.9L", bar(details, R.id.sbGoodsName));
        assertEquals("送水员", bar(details, R.id.sbPlaceName));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: the 飞龙雨 row is on screen
    public void stockDetailsOfAFeilongyuRowNameFeilongyu() throws Exception {
        InventoryManageActivity stock = stock();
        // Row 5 is a stock row of another goods, whose name the goods bar must show.
        click(row(list(stock), 5));
        InventoryDetailsActivity details = next(stock, InventoryDetailsActivity.class);
        idleUntil(() -> "飞龙雨".equals(bar(details, R.id.sbGoodsName)));
    }

    private static String bar(Activity screen, int id) {
        // The SettingBar's right-hand text is where these screens show the picked value.
        return ((SettingBar) screen.findViewById(id)).getRightText().toString();
    }

    @Test
    public void approvingAndRejectingAdjustmentsMovesThemOutOfThePendingTab() throws Exception {
        InventoryManageActivity stock = stock();
        click(stock.findViewById(R.id.AdjustBtn));
        InventoryAdjustCheckActivity check = next(stock, InventoryAdjustCheckActivity.class);
        // Three pending adjustments are seeded.
        RecyclerView pending = tabList(check, InventoryAdjustListFragment.class, 0, R.id.rvContent);
        assertEquals(3, size(pending));

        click(row(pending, 0).findViewById(R.id.CellBtnAdopt));
        click(dialogView(check, "CommonDialog").findViewById(R.id.btnConfirm));
        // Approving the first takes it out of the pending list, 3 to 2; the reject below brings it
        // to 1.
        idleUntil(() -> size(pending) == 2);
        click(row(pending, 0).findViewById(R.id.CellBtnReject));
        click(dialogView(check, "CommonDialog").findViewById(R.id.btnConfirm));
        idleUntil(() -> size(pending) == 1);

        // Opened again, the approved one is in the second tab and the rejected one in the third.
        click(stock.findViewById(R.id.AdjustBtn));
        // A fresh screen loads every tab from the server after the approve and reject.
        InventoryAdjustCheckActivity again = next(stock, InventoryAdjustCheckActivity.class);
        // Tab 1 lists approved adjustments and tab 2 rejected ones; tabList's index counts the
        // adjust list fragments in the same order.
        tab(again, R.id.stlContent, 1);
        View approved = row(tabList(again, InventoryAdjustListFragment.class, 1, R.id.rvContent), 0);
        // The approved one was the first goods, the rejected one the second.
        assertEquals("农夫山泉18.9L 已审核", text(approved, R.id.CellName) + " " + text(approved, R.id.CellStatus));
        tab(again, R.id.stlContent, 2);
        View rejected = row(tabList(again, InventoryAdjustListFragment.class, 2, R.id.rvContent), 0);
        assertEquals("怡宝18.9L 已驳回", text(rejected, R.id.CellName) + " " + text(rejected, R.id.CellStatus));
    }

    @Test
    public void loadingMorePendingAdjustmentsShowsTheLastPageToo() throws Exception {
        // Twenty pending adjustments beside the seeded three: a page of twenty, then a last page of three.
        seedWith(seed -> {
            // seedWith hands the seed as JSON to change; the table is edited in place.
            JSONArray adjustments = seed.getJSONObject("tables").getJSONArray("StationStockAdjust");
            for (int id = 4; id <= 23; id++) {
                // clone gives a separate map, so fluentPut changes the copy's ID, not the first
                // seeded row's; IDs 4 to 23 give twenty copies.
                adjustments.add(((JSONObject) adjustments.getJSONObject(0).clone()).fluentPut("ID", id));
            }
        });
        InventoryAdjustCheckActivity check = next(stock(), InventoryAdjustCheckActivity.class, R.id.AdjustBtn);
        RecyclerView pending = tabList(check, InventoryAdjustListFragment.class, 0, R.id.rvContent);
        // The first page holds 20 of the 23.
        assertEquals(20, size(pending));
        RefreshLayout refresh = (RefreshLayout) pending.getParent();
        // autoLoadMore answers whether it began a load; the condition is retried until the screen
        // is at rest and a load begins.
        idleUntil(() -> screenAtRest() && refresh.autoLoadMore());
        idleUntil(ServerTestBase::screenAtRest);
        // 20 plus the last page of 3.
        assertEquals(23, size(pending));
    }

    @Test
    public void anAddedAdjustmentShowsItsGoodsKindAndStatusInThePendingTab() throws Exception {
        InventoryAdjustCheckActivity check = next(stock(), InventoryAdjustCheckActivity.class, R.id.AdjustBtn);
        RecyclerView pending = tabList(check, InventoryAdjustListFragment.class, 0, R.id.rvContent);
        InventoryAdjustActivity adjust = next(check, InventoryAdjustActivity.class, R.id.btnAdjust);
        // The adjust form preselects the first goods once its goods request answers.
        idleUntil(() -> "农夫山泉18.9L".equals(text(adjust.getWindow().getDecorView(), R.id.tvGoodsName)));
        // The station as place and an increase as the change kind.
        click(adjust.findViewById(R.id.rbPlaceStation));
        click(adjust.findViewById(R.id.rbChangeTypeAdd));
        ((EditText) adjust.findViewById(R.id.etQuantity)).setText("4");
        ((EditText) adjust.findViewById(R.id.etMark)).setText("盘盈");
        // submit confirms and waits for the save toast.
        submit(adjust, R.id.btnSubmit, "保存成功！");
        // The pending tab reloads: 3 seeded plus the new one, 4.
        idleUntil(() -> size(pending) == 4 && atRest(pending.getRootView()));
        View added = row(pending, 0);
        // The new adjustment comes first: an increase of 4, at the station, of kind other,
        // pending.
        assertEquals("农夫山泉18.9L|增加  4|站点|其他|待审核", String.join("|", text(added, R.id.CellName), text(added, R.id.CellQuantity),
                text(added, R.id.CellPlace), text(added, R.id.CellType), text(added, R.id.CellStatus)));
    }

    @Test
    public void voidingAnInOutEntryLeavesItVoided() throws Exception {
        InventoryManageActivity stock = stock();
        // The worker button opens the in/out entries; tab 0 lists all of them.
        click(stock.findViewById(R.id.WorkerBtn));
        InventoryInOutActivity inOut = next(stock, InventoryInOutActivity.class);
        RecyclerView all = tabList(inOut, InventoryInOutListFragment.class, 0, R.id.rvContent);
        // The shown buttons mean the entry can still be voided.
        assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.ButtonLay).getVisibility());

        click(row(all, 0).findViewById(R.id.CellBtnCancel));
        click(dialogView(inOut, "CommonDialog").findViewById(R.id.btnConfirm));
        idleUntil(() -> "作废成功".equals(latestToast()));
        // Once voided, its row hides the buttons.
        idleUntil(() -> row(all, 0).findViewById(R.id.ButtonLay).getVisibility() == View.GONE);
        // The 已审核 tab, loaded before the void, still offers it: voided again, it is refused.
        tab(inOut, R.id.stlContent, 1);
        RecyclerView checked = tabList(inOut, InventoryInOutListFragment.class, 1, R.id.rvContent);
        click(row(checked, 0).findViewById(R.id.CellBtnCancel));
        click(dialogView(inOut, "CommonDialog").findViewById(R.id.btnConfirm));
        // The second void of the same entry answers with the toast text 0, not the success text.
        idleUntil(() -> "0".equals(latestToast()));
        // 李师傅's three 农夫山泉 are the station's again, once.
        firstStockHolds(stock, "39");
    }

    @Test
    public void aReceiveStandsInTheInOutListWithItsGoodsAndItsVoidVoidsIt() throws Exception {
        // Receives 2 of the first goods for the first worker, then opens the stock screen from the
        // same start screen.
        InventoryManageActivity stock = stockAfterReceiving("2");
        InventoryInOutActivity inOut = next(stock, InventoryInOutActivity.class, R.id.WorkerBtn);
        RecyclerView all = tabList(inOut, InventoryInOutListFragment.class, 0, R.id.rvContent);
        View added = row(all, 0);
        // The newest entry is the receive: the worker, receive 2, the goods with its count, and
        // already reviewed.
        assertEquals("李师傅|领料  2|农夫山泉18.9L x 2|已审核", String.join("|", text(added, R.id.CellName),
                text(added, R.id.CellQuantity), text(added, R.id.CellGoods), text(added, R.id.CellStatus)));

        click(added.findViewById(R.id.CellBtnCancel));
        click(dialogView(inOut, "CommonDialog").findViewById(R.id.btnConfirm));
        // The list reloads after the void, so the same position's status is waited for.
        idleUntil(() -> "已作废".equals(text(row(all, 0), R.id.CellStatus)));
    }

    /** The stock screen of the order tab's menu, after the owner receives that many of the first goods for 李师傅 on the Me tab. */
    private InventoryManageActivity stockAfterReceiving(String quantity) throws Exception {
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        InventoryMaterialActivity materials = materials(index);
        // Row 0 of the receive tab is the first goods; 1002 is the first worker's id, under which
        // the server's moves are read.
        receive(materials, row(tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial), 0), quantity, 1002);
        return fromOrderMenu(index, "库存管理", InventoryManageActivity.class);
    }

    @Test
    public void stocktakingListsEachGoodsWithWhatTheStationHoldsAfterAReceive() throws Exception {
        // Receiving 5 leaves the station 36 minus 5, 31, of the first goods.
        InventoryManageActivity stock = stockAfterReceiving("5");
        click(stock.findViewById(R.id.btnStocktaking));
        RecyclerView rows = list(next(stock, InventoryStocktakingActivity.class));
        // Seven goods, as the details picker offers.
        assertEquals(7, size(rows));
        assertEquals("农夫山泉18.9L|31", text(row(rows, 0), R.id.tvGoodsName) + "|" + text(row(rows, 0), R.id.tvStockQuantity));
        // Row 4's goods is untouched by the receive and stays at 20.
        assertEquals("飞龙雨|20", text(row(rows, 4), R.id.tvGoodsName) + "|" + text(row(rows, 4), R.id.tvStockQuantity));
    }

    @Test
    public void aBatchStocktakingSubmitsTheSelectedCounts() throws Exception {
        InventoryManageActivity stock = stock();
        click(stock.findViewById(R.id.btnStocktaking));
        InventoryStocktakingActivity activity = next(stock, InventoryStocktakingActivity.class);
        RecyclerView rows = list(activity);
        // 提交 shows in batch mode alone.
        assertEquals(View.GONE, activity.findViewById(R.id.btnSubmit).getVisibility());
        click(activity.findViewById(R.id.tvBatch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSubmit).getVisibility());
        countOneLessOfTheFirst(activity, rows);
        // Counting sets the number; the check box adds the row to the batch.
        click(row(rows, 0).findViewById(R.id.ivCheck));
        click(activity.findViewById(R.id.btnSubmit));
        confirmStocktaking(activity);
        // The submitted row turns to awaiting review, as after a single count.
        idleUntil(() -> "有未审核盘点".equals(text(row(rows, 0), R.id.tvType)));
    }

    /** The materials screen (出入库) from the Me tab, the last, of the start screen. */
    private static InventoryMaterialActivity materials(Index index) throws InterruptedException {
        CommonTabLayout tabs = index.findViewById(R.id.ctlContent);
        // The Me tab is the last tab, so its index comes from the tab count.
        tabs.setCurrentTab(tabs.getTabCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A hidden entry fails here, before the tap.
        assertEquals(View.VISIBLE, index.findViewById(R.id.sbInventoryInout).getVisibility());
        click(index.findViewById(R.id.sbInventoryInout));
        return next(index, InventoryMaterialActivity.class);
    }

    /** The materials screen, as the owner's Me tab opens it. */
    private InventoryMaterialActivity materials() throws Exception {
        login("13800000001");
        return materials(Robolectric.buildActivity(Index.class).setup().get());
    }

    /** Types the quantity into the row, receives, and answers what the server recorded for the worker. */
    private JSONArray receive(InventoryMaterialActivity materials, View row, String quantity, int worker) throws Exception {
        // findViewById on the activity returns the first btnConfirm in the tree, the receive
        // tab's; returns pass the return tab's button to sent instead.
        return sent(materials, materials.findViewById(R.id.btnConfirm), row, quantity, worker, 2);
    }

    /** Types the quantity into the row, sends it by that button, and answers what the server recorded for the worker's move of that kind (2 receive, 1 return). */
    private JSONArray sent(InventoryMaterialActivity materials, View button, View row, String quantity, int worker, int kind) throws Exception {
        ((EditText) row.findViewById(R.id.etNum)).setText(quantity);
        click(button);
        // The send is confirmed in a dialog, and the screen closes once the server accepts it,
        // which the wait watches.
        click(dialogView(materials, "CommonDialog").findViewById(R.id.btnConfirm));
        idleUntil(materials::isFinishing);
        // Page 1 of the worker's moves of that kind; its first row is taken, and its OrderArr
        // field holds the goods lines as a JSON string, parsed here into an array.
        JSONObject moved = serverRow("api/station/StationWorkerStock.php", "Page=1&StationWorkerID=" + worker + "&Kind=" + kind);
        return JSON.parseArray(moved.getString("OrderArr"));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: on the default 470dp the return tab leaves its list none
    public void materialsAreReceivedForTheFirstWorkerFromTheMeTab() throws Exception {
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        InventoryMaterialActivity materials = materials(index);
        // The receive tab opens on the first worker.
        RecyclerView rows = tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial);
        assertEquals("李师傅", ((TextView) materials.findViewById(R.id.tvStationWorkerName)).getText().toString());
        assertEquals("农夫山泉18.9L", text(row(rows, 0), R.id.tvName));
        ((EditText) row(rows, 3).findViewById(R.id.etNum)).setText("3");
        // Row 3 was typed 3 before row 0 gets 2, so both lines go in one receive; the first line's
        // goods id is the first goods', 2001.
        assertEquals("2001", receive(materials, row(rows, 0), "2", 1002).getJSONObject(0).getString("GoodsID"));

        // He has the two to return beside the three he held, and the three 小飞龙, and the station two less.
        InventoryMaterialActivity again = materials(index);
        // The return tab lists what the worker owes: 3 held plus 2 received is 5 of the first
        // goods, and 3 of row 3's goods.
        tab(again, R.id.stlInventoryMaterial, 1);
        List<String> names = names(tabList(again, InventoryMaterialReturnFragment.class, 0, R.id.rvMaterial));
        assertTrue(names.toString(), names.contains("农夫山泉18.9L(待还5)") && names.contains("小飞龙(待还3)"));
        RecyclerView stock = list(fromOrderMenu(index, "库存管理", InventoryManageActivity.class));
        // The station's first goods drops from 36 to 34, and the worker's row 4 rises from 3 to 5.
        assertEquals("34", text(row(stock, 0), R.id.CellQuantity));
        assertEquals("5", text(row(stock, 4), R.id.CellQuantity));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: every row is on screen
    public void aWorkersReceiveLandsInHisOwnStockAfterTheOwnerAddsAWorker() throws Exception {
        login("13800000001");
        StationWorkerEditActivity form = Robolectric.buildActivity(StationWorkerEditActivity.class).setup().get();
        // Name, mobile, ID card, password and its repeat, in the order of the field ids below.
        String[] fields = {"郑师傅", "13800000008", "110101199505055678", "123456", "123456"};
        int[] ids = {R.id.etName, R.id.etMobile, R.id.etIDCard, R.id.etPassword, R.id.etPassword2};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        }
        // submit confirms and waits for the add toast.
        submit(form, R.id.btnSubmit, "添加成功！");

        // The worker's login; his receive below must go to his own stock.
        login("13800000002");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        InventoryMaterialActivity materials = materials(index);
        RecyclerView rows = tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial);
        // The return tab behind loads too while he types: its late reply would fill the next screen's list, whose adapter it shares.
        RecyclerView behind = materials.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.rvMaterial);
        // Waiting for that tab's rows keeps its reply from landing after the screen is closed.
        idleUntil(() -> size(behind) > 0);
        ((EditText) row(rows, names(rows).indexOf("小飞龙")).findViewById(R.id.etNum)).setText("3");
        // The row is found by the goods name rather than a fixed position.
        click(materials.findViewById(R.id.btnConfirm));
        click(dialogView(materials, "CommonDialog").findViewById(R.id.btnConfirm));
        // The screen closes once the receive is saved.
        idleUntil(materials::isFinishing);

        InventoryMaterialActivity again = materials(index);
        RecyclerView held = returns(again);
        // The return tab still shows the logged-in worker as the one holding goods, not the newly
        // added one.
        assertEquals("李师傅", text(again.getSupportFragmentManager().getFragments().get(1).requireView(), R.id.tvStationWorkerName));
        assertTrue(names(held).toString(), names(held).contains("小飞龙(待还3)"));
    }

    /** The names that the rows of the list show. */
    private static List<String> names(RecyclerView rows) {
        // Reads every data row in turn, scrolling each into view, so rows below the screen are
        // reached too; the order is the adapter's.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < size(rows); i++) {
            names.add(text(row(rows, i), R.id.tvName));
        }
        return names;
    }

    /** The return tab of the materials screen that the Me tab opens, once it lists the worker's goods. */
    private static RecyclerView returns(InventoryMaterialActivity materials) throws Exception {
        // The return tab is the second segment; after the switch its list is the only
        // InventoryMaterialReturnFragment.
        tab(materials, R.id.stlInventoryMaterial, 1);
        return tabList(materials, InventoryMaterialReturnFragment.class, 0, R.id.rvMaterial);
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // tall enough that all rows are laid out at once
    public void aWorkersProductReturnGoesThroughAfterABucketReturn() throws Exception {
        login("13800000002");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        InventoryMaterialActivity materials = materials(index);
        RecyclerView rows = returns(materials);
        // Fragment 1 is the return tab's page, with its own buttons and worker bar.
        View page = materials.getSupportFragmentManager().getFragments().get(1).requireView();
        // The off-brand bucket button puts that bucket line first, owing nothing.
        tap(page, "退杂牌桶");
        idleUntil(() -> "杂牌桶(待还0)".equals(text(row(rows, 0), R.id.tvName)));
        // Returns 3 buckets for the first worker, kind 1.
        sent(materials, page.findViewById(R.id.btnConfirm), row(rows, 0), "3", 1002, 1);

        // The buckets returned are no product to return: one of his three 农夫山泉 goes back.
        InventoryMaterialActivity again = materials(index);
        RecyclerView products = returns(again);
        // The row is found by its label; he held 3 of the first goods.
        View own = row(products, names(products).indexOf("农夫山泉18.9L(待还3)"));
        sent(again, again.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.btnConfirm), own, "1", 1002, 1);
        // One returned of three leaves 2 to return.
        assertTrue(names(returns(materials(index))).contains("农夫山泉18.9L(待还2)"));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: every row is on screen
    public void afterSwitchingTheWorkerOnlyTheTypedQuantityIsReceived() throws Exception {
        InventoryMaterialActivity materials = materials();
        RecyclerView rows = tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial);
        pickSecondWorker(materials, materials.findViewById(R.id.llStationWorker), "赵师傅");
        // Row 1 shows the second worker's second goods once his list has loaded.
        idleUntil(() -> "山知水心".equals(text(row(rows, 1), R.id.tvName)));

        // 1006 is the picked worker's id; the receive is recorded under him.
        JSONArray sent = receive(materials, row(rows, 1), "3", 1006);
        // Only the typed line goes out: one line, goods id 3, quantity 3.
        assertEquals(1, sent.size());
        assertEquals("3", sent.getJSONObject(0).getString("GoodsID"));
        assertEquals("3", sent.getJSONObject(0).getString("Quantity"));
    }

    @Test
    public void aReceiveQuantityTypedBeforeScrollingOnIsReceived() throws Exception {
        InventoryMaterialActivity materials = materials();
        RecyclerView rows = tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial);
        ((EditText) row(rows, 0).findViewById(R.id.etNum)).setText("2");
        // Scrolled row by row to the end and back, the first row is bound again.
        View last = null;
        // Each row() call scrolls one step further, so the first row's view is recycled and, on
        // the way back, bound again from the data.
        for (int i = 1; i < size(rows); i++) {
            last = row(rows, i);
        }
        // The typed 2 survives the rebind, so it is kept in the row's data, not only in the view.
        assertEquals("2", text(row(rows, 0), R.id.etNum));
        // Received as the rows stand: the last one is left at 0.
        assertEquals("2", receive(materials, last, "0", 1002).getJSONObject(0).getString("Quantity"));
    }

    /** A finger's tap on the middle of the view: the window hands it to the view under it that takes taps. */
    private static void touch(View view) throws InterruptedException {
        // Positions are only right once layout and animations have settled.
        idleUntil(ServerTestBase::screenAtRest);
        int[] at = new int[2];
        // getLocationInWindow gives window coordinates, which the root view's dispatch uses as it
        // is the window's top view.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap; the window's dispatch finds the
        // view under the point, unlike a direct click on the view.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheWorkersNameOpensTheWorkerPickerOfEachTab() throws Exception {
        InventoryMaterialActivity materials = materials();
        // Waits for the receive tab to load before collecting the tab pages.
        tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial);
        List<View> tabs = new ArrayList<>();
        // Fragments in manager order: 0 is the receive page, 1 the return page.
        for (Fragment fragment : materials.getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.requireView());
        }
        // touch goes through the window, so it reaches whichever view under the name takes taps.
        touch(tabs.get(0).findViewById(R.id.tvStationWorkerName));
        View picker = dialogView(materials, "SingleSelectDialog");
        // Row 1 is the second worker.
        click(row(list(picker, R.id.rvContent), 1));
        click(picker.findViewById(R.id.btnConfirm));
        assertEquals("赵师傅", text(tabs.get(0), R.id.tvStationWorkerName));

        tab(materials, R.id.stlInventoryMaterial, 1);
        // The switch leaves no picker open.
        assertNull(materials.getSupportFragmentManager().findFragmentByTag("SingleSelectDialog"));
        touch(tabs.get(1).findViewById(R.id.tvStationWorkerName));
        // The return tab's own picker opens, with its title asking for a delivery worker.
        assertEquals("请选择配送员", text(dialogView(materials, "SingleSelectDialog"), R.id.tvTitle));
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp") // tall enough that all five rows are laid out at once
    public void afterSwitchingTheWorkerOnlyTheTypedQuantityIsReturned() throws Exception {
        InventoryMaterialActivity materials = materials();
        tab(materials, R.id.stlInventoryMaterial, 1);
        RecyclerView rows = tabList(materials, InventoryMaterialReturnFragment.class, 0, R.id.rvMaterial);
        // The return tab is the second: its own worker bar and buttons, beside the receive tab's.
        View page = materials.getSupportFragmentManager().getFragments().get(1).requireView();
        // A goods line added before the switch, which the switch must clear.
        addGoods(materials, page, "怡宝18.9L");
        pickSecondWorker(materials, page.findViewById(R.id.llStationWorker), "赵师傅");
        // After the switch the list holds the second worker's three goods.
        idleUntil(() -> size(rows) == 3);
        // Added again, 农夫 comes last, in the row view that held 怡宝 before the switch.
        addGoods(materials, page, "怡宝18.9L");
        addGoods(materials, page, "农夫山泉18.9L");
        // Row 4 is the fifth line: his three goods plus the two added.
        assertEquals("农夫山泉18.9L(待还0)", text(row(rows, 4), R.id.tvName));

        // Sends 1 of the last line for worker 1006 as a return, kind 1.
        JSONArray sent = sent(materials, page.findViewById(R.id.btnConfirm), row(rows, 4), "1", 1006, 1);
        // Only the typed line goes, with the first goods' id 2001 and quantity 1, though its view
        // showed another goods before the switch.
        assertEquals(1, sent.size());
        assertEquals("2001", sent.getJSONObject(0).getString("GoodsID"));
        assertEquals("1", sent.getJSONObject(0).getString("Quantity"));
    }

    /** Adds the goods of that name to the return tab (page) by its add dialog. */
    private static void addGoods(FragmentActivity activity, View page, String name) throws Exception {
        click(page.findViewById(R.id.tvGoodsAdd));
        View picker = dialogView(activity, "SingleSelectDialog");
        RecyclerView goods = list(picker, R.id.rvContent);
        int i = 0;
        // Walks rows until the name matches; the picker must offer that name.
        while (!name.equals(text(row(goods, i), R.id.tvName))) {
            i++;
        }
        click(row(goods, i));
        click(picker.findViewById(R.id.btnConfirm));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: every row is on screen
    public void stockDuringAPeriodShowsItsMovements() throws Exception {
        login("13800000001");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        InventoryMaterialActivity materials = materials(index);
        // Receives 4 of the first goods for the first worker.
        receive(materials, row(tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial), 0), "4", 1002);
        // 李师傅's day: the three he held and the four received.
        InventoryDuringMemberActivity day = next(materials(index), InventoryDuringMemberActivity.class, R.id.ivMore);
        // His balance: 3 plus 4 is 7.
        assertEquals("余7", text(row(list(day), 0), R.id.tvRelease));

        InventoryManageActivity stock = fromOrderMenu(index, "库存管理", InventoryManageActivity.class);
        InventoryDuringActivity during = next(stock, InventoryDuringActivity.class, R.id.StockListBtn);
        RecyclerView rows = tabList(during, InventoryDuringFragment.class, 0, R.id.rvContent);
        View station = row(rows, 0);
        // The station's period: 36 at the start, 4 out to the worker, 32 at the end, shown as a
        // decrease of 4.
        assertEquals("36|4|32|减少4", String.join("|", text(station, R.id.CellQqNum), text(station, R.id.CellJsNum),
                text(station, R.id.CellQmNum), text(station, R.id.tvChangeStatus)));

        click(station);
        // A tap on the row opens its movements in a dialog; the first is the receive.
        RecyclerView movements = list(dialogView(during, "showDetailsDialog"), R.id.rvInventDetailsContent);
        assertEquals("领料", text(row(movements, 0), R.id.tvBusiness));
    }

    @Test
    public void aWorkersDailyStockListsAGoodsHeReceivedAndDeliveredTheSameDay() throws Exception {
        login("13800000002");
        Index index = Robolectric.buildActivity(Index.class).setup().get();
        InventoryMaterialActivity materials = materials(index);
        // Row 1 of the worker's receive tab is the goods his seeded order needs.
        View feilong = row(tabList(materials, InventoryMaterialReceiveFragment.class, 0, R.id.rvMaterial), 1);
        assertEquals("飞龙雨", text(feilong, R.id.tvName));
        // He receives 2 of it.
        receive(materials, feilong, "2", 1002);
        // He completes his order of two 飞龙雨 in 配送中: they leave his stock again.
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(0);
        // The order tab's texts are searched across the whole window.
        View orders = index.getWindow().getDecorView();
        // The in-delivery tab is found by its label.
        tap(orders, "配送中");
        // isShown keeps only the complete button visible on screen, not copies in hidden pages or
        // rows.
        Predicate<View> complete = view -> view.getId() == R.id.btnCompleteNew && view.isShown();
        idleUntil(() -> find(orders, complete) != null);
        click(find(orders, complete));
        click(dialogView(index, "OrderNewCustomServerDialog").findViewById(R.id.btnConfirm));
        // The second confirm is a plain Dialog, not a DialogFragment, so it is taken from
        // ShadowDialog's latest.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idleUntil(() -> "操作成功".equals(latestToast()));

        InventoryDuringMemberActivity day = next(materials(index), InventoryDuringMemberActivity.class, R.id.ivMore);
        RecyclerView goods = list(day);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < size(goods); i++) {
            lines.add(text(row(goods, i), R.id.tvGoodsName) + "|" + text(row(goods, i), R.id.tvRelease));
        }
        // Received 2 and delivered 2 the same day leaves 0, and the goods is still listed.
        assertTrue(lines.toString(), lines.contains("飞龙雨|余0"));
    }

    @Test
    public void offBrandBucketRecordsNarrowToThePickedWorker() throws Exception {
        InventoryNonCompanyBucketRecordActivity records = fromOrderMenu("杂牌桶记录", InventoryNonCompanyBucketRecordActivity.class);
        fromDecember(records.getWindow().getDecorView());
        // Picks the second worker; the list reloads narrowed to him.
        pickSecondWorker(records, records.findViewById(R.id.sbWorker), "李师傅");
        RecyclerView rows = list(records);
        // One of the two seeded records is his.
        idleUntil(() -> size(rows) == 1);
        assertEquals("李师傅", text(row(rows, 0), R.id.tvInputName));
    }

    @Test
    public void loadingMoreOffBrandBucketRecordsShowsTheNextPage() throws Exception {
        // Twenty records beside the seeded two: a page of twenty, then a last page of two.
        seedWith(seed -> {
            JSONArray records = seed.getJSONObject("tables").getJSONArray("MemberNonCompanyBucketRecord");
            for (int id = 3; id <= 22; id++) {
                // IDs 3 to 22, as strings, give twenty copies of the first record.
                records.add(((JSONObject) records.getJSONObject(0).clone()).fluentPut("ID", String.valueOf(id)));
            }
        });
        InventoryNonCompanyBucketRecordActivity records = fromOrderMenu("杂牌桶记录", InventoryNonCompanyBucketRecordActivity.class);
        fromDecember(records.getWindow().getDecorView());
        RefreshLayout refresh = records.findViewById(R.id.srlContent);
        // The pull reloads the list with the December start.
        pull(refresh);
        RecyclerView rows = list(records);
        // The first page holds 20 of the 22.
        assertEquals(20, size(rows));
        idleUntil(() -> screenAtRest() && refresh.autoLoadMore());
        idleUntil(ServerTestBase::screenAtRest);
        // 20 plus the last page of 2.
        assertEquals(22, size(rows));
    }

    @Test
    public void aLendFromAnotherStationIsReceived() throws Exception {
        InventoryManageActivity stock = stock();
        click(stock.findViewById(R.id.btnLend));
        InventoryLendActivity lends = next(stock, InventoryLendActivity.class);
        // The receive tab holds the seeded lends from other stations, the first goods first.
        RecyclerView received = tabList(lends, InventoryLendReceiveListFragment.class, 0, R.id.rvContent);
        assertEquals("农夫山泉18.9L", text(row(received, 0), R.id.tvGoodsName));

        // Receiving asks for a remark in a dialog.
        click(row(received, 0).findViewById(R.id.btnConfirm));
        View remark = dialogView(lends, "CommonDialog");
        ((EditText) remark.findViewById(R.id.etInput)).setText("已入库");
        click(remark.findViewById(R.id.btnConfirm));
        // The received lend leaves the list, 2 to 1, and the other goods stays.
        idleUntil(() -> size(received) == 1);
        assertEquals("怡宝18.9L", text(row(received, 0), R.id.tvGoodsName));
        // The server's row for lend 1 now has Status 1.
        assertEquals("1", serverRow("api/station/StationStockLendList.php", "Page=1&ID=1").getString("Status"));
        // The station's first goods goes from 36 to 41 with the lend in.
        firstStockHolds(stock, "41");
    }

    /** Pulls the stock screen's list again until its first row, the station's 农夫山泉18.9L, holds that quantity. */
    private static void firstStockHolds(InventoryManageActivity stock, String quantity) throws Exception {
        RecyclerView rows = list(stock);
        // The pull reloads from the server; the wait covers the reply and its bind.
        pull((RefreshLayout) rows.getParent());
        idleUntil(() -> quantity.equals(text(row(rows, 0), R.id.CellQuantity)) && atRest(rows.getRootView()));
    }

    @Test
    public void aLendToAStationFoundBySearchShowsInTheSentTabAndACancelReturnsItsStock() throws Exception {
        InventoryManageActivity stock = stock();
        // The quantity dialog's confirm saves the lend and closes the form, which the wait
        // watches.
        idleUntil(lendOfTheFirstGoods(stock, "2")::isFinishing);
        // Lending 2 takes the station's first goods from 36 to 34.
        firstStockHolds(stock, "34");

        click(stock.findViewById(R.id.btnLend));
        InventoryLendActivity lends = next(stock, InventoryLendActivity.class);
        tab(lends, R.id.stlContent, 1);
        RecyclerView sentRows = tabList(lends, InventoryLendSendListFragment.class, 0, R.id.rvContent);
        View sent = row(sentRows, 0);
        // The sent tab's first row: the goods, 2 and the station picked by search.
        assertEquals("农夫山泉18.9L|2|西城水站", String.join("|", text(sent, R.id.tvGoodsName), text(sent, R.id.tvNum), text(sent, R.id.tvStationName)));
        // It is no lend to receive: that tab keeps the two seeded ones.
        assertEquals(2, size(tabList(lends, InventoryLendReceiveListFragment.class, 0, R.id.rvContent)));

        click(sent.findViewById(R.id.btnCancel));
        View reason = dialogView(lends, "CommonDialog");
        ((EditText) reason.findViewById(R.id.etInput)).setText("不借了");
        // Cancelling asks for a reason in a dialog.
        click(reason.findViewById(R.id.btnConfirm));
        // The reply reloads the tab: the cancelled lend offers no cancel, and the stock has it back.
        idleUntil(() -> row(sentRows, 0).findViewById(R.id.btnCancel).getVisibility() == View.GONE);
        // The cancel gives the 2 back: 36.
        firstStockHolds(stock, "36");
    }

    @Test
    public void aLendBeyondWhatTheStationHoldsAfterAReceiveIsRefused() throws Exception {
        // Receiving 30 leaves the station 6 of the first goods, so a lend of 20 is refused.
        InventoryLendAddActivity add = lendOfTheFirstGoods(stockAfterReceiving("30"), "20");
        assertEquals("调拨数量不能大于当前库存数6", latestToast());
        // The refusal keeps the form open.
        assertFalse(add.isFinishing());
    }

    /** Lends that many of the first goods of the lend form, which the stock screen opens, to 西城水站 found by search; answers the form. */
    private static InventoryLendAddActivity lendOfTheFirstGoods(InventoryManageActivity stock, String count) throws Exception {
        click(stock.findViewById(R.id.btnLend));
        // The lend list is only passed through: its add button opens the form.
        InventoryLendAddActivity add = next(next(stock, InventoryLendActivity.class), InventoryLendAddActivity.class, R.id.ivAdd);
        // The station bar opens a search screen.
        StationSearchActivity search = next(add, StationSearchActivity.class, R.id.sbStation);
        ((EditText) search.findViewById(R.id.etKeyWord)).setText("西城");
        click(search.findViewById(R.id.btnSearch));
        // Tapping the first result picks that station for the form; the form's row 0 is the first
        // goods.
        click(row(list(search), 0));
        click(row(list(add), 0));
        // A quantity dialog opens for the goods; its confirm saves the lend.
        View quantity = dialogView(add, "CommonInputDialog");
        ((EditText) quantity.findViewById(R.id.etInput)).setText(count);
        click(quantity.findViewById(R.id.btnConfirm));
        return add;
    }

    @Test
    public void aCoverReceiptForTheStationsOwnUseShowsInItsHistory() throws Exception {
        InventoryCoverActivity cover = next(stock(), InventoryCoverActivity.class, R.id.btnCover);
        click(cover.findViewById(R.id.sbType));
        // The type picker shows its entries as text; the station's own-use one is tapped.
        tap(cover.getWindow().getDecorView(), "水站自用");
        // The picker offers the goods the screen loads as it opens, and it shows nothing while it loads.
        idleUntil(() -> ReflectionHelpers.getField(cover, "materialList") != null);
        click(cover.findViewById(R.id.sbProduct));
        View goods = dialogView(cover, "SingleSelectDialog");
        click(row(list(goods, R.id.rvContent), 0));
        click(goods.findViewById(R.id.btnConfirm));
        click(cover.findViewById(R.id.sbNum));
        // The count picker also offers its values as text.
        tap(cover.getWindow().getDecorView(), "2");
        click(cover.findViewById(R.id.btnSubmit));
        // The submit dialog sends the receipt.
        click(dialogView(cover, "submit").findViewById(R.id.btnConfirm));
        idleUntil(() -> "领取成功".equals(latestToast()));

        InventoryCoverHistoryActivity history = next(cover, InventoryCoverHistoryActivity.class, R.id.ivMore);
        // Tab 1 is the own-use history.
        tab(history, R.id.stlContent, 1);
        // Two rows: the seeded one and the new one, the newest first.
        View receipt = row(history(history, InventoryCoverHistorySelfFragment.class, R.id.rvInventSelf, 2), 0);
        assertEquals("农夫山泉18.9L|2", text(receipt, R.id.tvGoodsName) + "|" + text(receipt, R.id.tvQuantity));
    }

    /** The empty-bucket screen from the stock screen, on its deal tab. */
    private InventoryEmptyBucketManageActivity emptyBuckets() throws Exception {
        InventoryManageActivity stock = stock();
        click(stock.findViewById(R.id.btnEmptyBucket));
        // The empty-bucket screen opens on its deal tab, with the conversion kind checked.
        return next(stock, InventoryEmptyBucketManageActivity.class);
    }

    @Test
    public void convertingOffBrandBucketsShowsInTheConversionHistory() throws Exception {
        InventoryEmptyBucketManageActivity activity = emptyBuckets();
        RadioButton convert = activity.findViewById(R.id.rbTransform);
        assertTrue(convert.isChecked());
        assertEquals("杂牌桶兑换", convert.getText().toString());

        // Three taps on the left stepper give 3 buckets in, two on the right 2 out.
        for (int i = 0; i < 3; i++) {
            click(activity.findViewById(R.id.btnStepperLeftAdd));
        }
        for (int i = 0; i < 2; i++) {
            click(activity.findViewById(R.id.btnStepperRightAdd));
        }
        submit(activity, R.id.btnSubmit, "兑换成功，可到兑换记录查看");
        // Tab 1 holds the histories; conversion is its first.
        tab(activity, R.id.stlContent, 1);
        RecyclerView history = history(activity, InventoryEmptyBucketDealHistoryTransformFragment.class, R.id.rvContent, 2);
        assertEquals("3个", text(row(history, 0), R.id.tvFromQuantity));
        assertEquals("2个", text(row(history, 0), R.id.tvToQuantity));
    }

    @Test
    public void aBucketSaleAsksOnlyItsFieldsAndShowsInTheSaleHistory() throws Exception {
        InventoryEmptyBucketManageActivity activity = emptyBuckets();
        // The price field is hidden on the conversion kind the screen opens on.
        assertFalse(activity.findViewById(R.id.etPrice).isShown());
        click(activity.findViewById(R.id.rbBadSell));
        // A sale takes no buckets in: its count, price and customer show, the left stepper does not.
        assertFalse(activity.findViewById(R.id.btnStepperLeftAdd).isShown());
        assertTrue(activity.findViewById(R.id.etCustomName).isShown());
        // Two buckets at 5 each: the history shows 5.0 each and 10.0 in all.
        click(activity.findViewById(R.id.btnStepperRightAdd));
        click(activity.findViewById(R.id.btnStepperRightAdd));
        ((EditText) activity.findViewById(R.id.etPrice)).setText("5");
        submit(activity, R.id.btnSubmit, "破损桶售卖成功，可到售卖记录查看");
        tab(activity, R.id.stlContent, 1);
        // History tab 1, then its own bar's third entry, the sale history.
        tab(activity, R.id.stlHistoryContent, 2);
        RecyclerView history = history(activity, InventoryEmptyBucketDealHistorySellFragment.class, R.id.rvContent, 2);
        assertEquals("破损桶(X2个)", text(row(history, 0), R.id.tvGoodsName));
        assertEquals("单价：5.0元  总价：10.0元", text(row(history, 0), R.id.tvPrice));
        // The tabs are pages under the screen's one title bar: none brings a bar of its own.
        ArrayList<View> bars = new ArrayList<>();
        // findViewsWithText looks for the app's title; finding none shows that no tab page adds a
        // title bar.
        activity.getWindow().getDecorView().findViewsWithText(bars, "示例应用", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(bars.isEmpty());
    }

    @Test
    public void aLostRegistrationShowsInTheLostHistory() throws Exception {
        InventoryManageActivity stock = stock();
        click(stock.findViewById(R.id.btnLostSign));
        InventoryMaterialLostActivity lost = next(stock, InventoryMaterialLostActivity.class);
        // The product button shows the first product once the products load.
        idleUntil(() -> "清泉桶装水".equals(((Button) lost.findViewById(R.id.btnSelectProducts)).getText().toString()));
        // One tap: a count of 1.
        click(lost.findViewById(R.id.btnStepperLeftAdd));
        submit(lost, R.id.btnCommit, "产品遗失登记成功，可到丢失记录查看");
        tab(lost, R.id.stlContent, 1);
        RecyclerView history = history(lost, InventoryMaterialLostHistoryFragment.class, R.id.rvContent, 2);
        assertEquals("清泉桶装水(X1个)", text(row(history, 0), R.id.tvGoodsName));
        // Price 10.0 times count 1 gives 10.0.
        assertEquals("单价：10.0元  总价：10.0元", text(row(history, 0), R.id.tvPrice));
    }

    @Test
    public void aLostPriceBegunWithADecimalPointIsTotalledOnceItIsANumber() throws Exception {
        InventoryManageActivity stock = stock();
        InventoryMaterialLostActivity lost = next(stock, InventoryMaterialLostActivity.class, R.id.btnLostSign);
        idleUntil(() -> "清泉桶装水".equals(((Button) lost.findViewById(R.id.btnSelectProducts)).getText().toString()));
        EditText price = lost.findViewById(R.id.etAmount);
        // A lone point is no number, so no total is made from it.
        price.setText(".");
        click(lost.findViewById(R.id.btnStepperLeftAdd));
        // setText runs the field's watchers: with count 1 and .5 the total reads 0.5.
        price.setText(".5");
        assertEquals("0.5元", ((TextView) lost.findViewById(R.id.tvTotalAmountCount)).getText().toString());
    }

    @Test
    public void approvingAReturnedBucketOrderMovesItOutOfTheUncheckedTab() throws Exception {
        InventoryReturnBucketManageActivity activity = fromOrderMenu("押金单退桶", InventoryReturnBucketManageActivity.class);
        // Tab 1 of the manage bar is the history, opening on the unchecked list.
        tab(activity, R.id.stlManage, 1);
        RecyclerView unchecked = tabList(activity, InventoryReturnBucketHistoryFragment.class, 0, R.id.rvReturnBucket);
        click(row(unchecked, 0).findViewById(R.id.tvAgree));
        View dialog = dialogView(activity, "InventoryReturnBucketApplyDialog");
        // The dialog names the return amount of 100.
        assertTrue(text(dialog, R.id.tvMessage).contains("100元"));
        click(dialog.findViewById(R.id.btnConfirm));
        idleUntil(() -> "审核成功".equals(latestToast()));
        // The unchecked list drops from 2 to 1.
        idleUntil(() -> size(unchecked) == 1);
        // The server's row for return 1 now has Status 1.
        assertEquals("1", serverRow("api/station/BucketReturnOfflineList.php", "Page=1&ID=1").getString("Status"));
        // The passed tab holds it above the seeded one, naming the owner who reviewed it.
        tab(activity, R.id.stlType, 1);
        RecyclerView passed = tabList(activity, InventoryReturnBucketHistoryFragment.class, 1, R.id.rvReturnBucket);
        // Two rows: this one above the seeded one.
        idleUntil(() -> size(passed) == 2 && atRest(passed.getRootView()));
        assertEquals("退桶金额：¥100|审核人员：王站长", text(row(passed, 0), R.id.tvAmount) + "|" + text(row(passed, 0), R.id.tvStationUserName));
    }

    @Test
    public void aReturnWithADepositSlipIsRecordedWithTheSlip() throws Exception {
        InventoryReturnBucketManageActivity activity = fromOrderMenu("押金单退桶", InventoryReturnBucketManageActivity.class);
        List<String> permissions = new ArrayList<>(PermissionHelper.getScanPermission());
        permissions.addAll(PermissionHelper.getMatissePermission());
        // Scan and picture permissions are granted up front, so no permission request stops the
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.toArray(new String[0]));
        // Marks the return as having a paper slip.
        click(activity.findViewById(R.id.hasReceipt));

        // One bucket's source code, typed into the scanner screen.
        click(activity.findViewById(R.id.tvAddBucket));
        // The scanner screen is the zxing library's CaptureActivity, built from the started intent
        // like any other.
        Activity scanner = next(activity, com.yzq.zxinglibrary.android.CaptureActivity.class);
        // Its content's first child holds a text field and a button, at positions 0 and 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("https://qr.example/source/index.php?SN=0612345678");
        click(form.getChildAt(1));
        // With a slip, the one scanned bucket comes to 50.
        assertEquals("50", ((EditText) activity.findViewById(R.id.etEmptyBucketAmount)).getText().toString());

        // The slip and the buckets are taken with the watermark camera (a device): its answer.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Each camera answer is posted on the default EventBus right after its button, as the
        // camera screen would post it.
        click(activity.findViewById(R.id.ivPic));
        EventBus.getDefault().post(new WaterCameraResultEvent(photo, 0));
        click(activity.findViewById(R.id.ivBucketPic));
        EventBus.getDefault().post(new WaterCameraResultEvent(photo, 0));
        // The transfer to the customer is picked from the gallery app.
        pickPicture(activity, activity.findViewById(R.id.ivTransferAccountPic));
        ((EditText) activity.findViewById(R.id.etMemberMobile)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.etStationWorkerMobile)).setText("13800000006");

        // submit confirms and waits for the add toast.
        submit(activity, R.id.btnConfirm, "添加成功");
        tab(activity, R.id.stlManage, 1);
        // Three unchecked rows: the two seeded and the new one, first.
        RecyclerView unchecked = history(activity, InventoryReturnBucketHistoryFragment.class, R.id.rvReturnBucket, 3);
        assertEquals("纸质押金条：有", text(row(unchecked, 0), R.id.tvHasDeposit));
        assertEquals("退桶金额：¥50.0", text(row(unchecked, 0), R.id.tvAmount));
        // The fund receiver is looked up from the typed worker mobile and shown masked.
        assertEquals("接收资金：赵师傅(138****0006)", text(row(unchecked, 0), R.id.tvRedPacket));
    }

    @Test
    public void switchingTheReceiptTypeRepricesTheScannedBuckets() throws Exception {
        InventoryReturnBucketManageActivity activity = fromOrderMenu("押金单退桶", InventoryReturnBucketManageActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getScanPermission().toArray(new String[0]));
        click(activity.findViewById(R.id.tvAddBucket));
        Activity scanner = next(activity, com.yzq.zxinglibrary.android.CaptureActivity.class);
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("https://qr.example/source/index.php?SN=0612345678");
        click(form.getChildAt(1));
        EditText amount = activity.findViewById(R.id.etEmptyBucketAmount);
        // Without a slip the scanned bucket comes to 25.
        assertEquals("25", amount.getText().toString());
        click(activity.findViewById(R.id.hasReceipt));
        // Ticking the slip reprices it to 50.
        assertEquals("50", amount.getText().toString());
    }

    @Test
    public void countingAContainersGoodsFromTheOrderMenuSetsItsStock() throws Exception {
        ContainerActivity containers = fromOrderMenu("无人货柜", ContainerActivity.class);
        click(row(list(containers), 0));
        ContainerGoodsActivity goods = next(containers, ContainerGoodsActivity.class);
        RecyclerView rows = list(goods);
        // The container's first goods holds 12.
        assertEquals("12瓶", text(row(rows, 0), R.id.tvStock));

        click(row(rows, 0).findViewById(R.id.btnStocktaking));
        View dialog = dialogView(goods, "showGoodsAddDialog");
        ((EditText) dialog.findViewById(R.id.etInput)).setText("10");
        click(dialog.findViewById(R.id.btnConfirm));
        // Counting 10 sets the stock straight to 10.
        idleUntil(() -> "10瓶".equals(text(row(rows, 0), R.id.tvStock)));
        View count = newestAdjustment(goods, rows);
        // The log records a loss of 2, 12 minus 10.
        assertEquals("盘亏", text(count, R.id.tvStatus));
        assertEquals("数量：2", text(count, R.id.tvQuantity));
    }
}
