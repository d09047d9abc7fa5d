/*
 * Drives the customer, sub-district, grid, address-code, floor-check and delivery-cost screens in
 * Robolectric against the test server: each test logs in by phone number, opens a screen directly
 * or through the Index tabs and menus, acts as a user would by tapping views found by id or shown
 * text, and checks the rows shown, the toasts and the rows the server holds afterwards. Helpers
 * find the visible list, count its rows from the adapter's data, confirm dialogs by fragment tag,
 * and turn the intent a tap started into a built screen. The fields index and numberStep are set
 * by tab and addForm, and the helpers that read them (openBy(index, …), zhaoSisCodeTapped) only
 * work after those have run in the same test.
 */
package android.fly.com.flystation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.customer.CustomAddActivity;
import android.fly.com.flystation.newui.customer.CustomAddNormalActivity;
import android.fly.com.flystation.newui.customer.CustomCompanyActivity;
import android.fly.com.flystation.newui.customer.CustomPotentialActivity;
import android.fly.com.flystation.newui.customer.PoiAddressSearchActivity;
import android.fly.com.flystation.newui.customer.SubDistrictListActivity;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.fly.com.flystation.newui.delivery.DeliveryCostAddActivity;
import android.fly.com.flystation.newui.delivery.DeliveryCostIndexActivity;
import android.fly.com.flystation.newui.fragment.CustomManageFragment;
import android.fly.com.flystation.newui.fragment.MeFragment;
import android.fly.com.flystation.newui.fragment.OrderIndexFragment;
import android.fly.com.flystation.newui.grid.StationGridManageActivity;
import android.fly.com.flystation.newui.order.OrderSearchActivity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the customers part: customer lists, adding a customer, sub-districts, grids, delivery costs. */
public class CustomersJobsTest extends ServerTestBase {

    /**
     * setup() takes the screen through create, start and resume with an empty Intent, so this only
     * suits screens that need no extras; the others go through build or buildActivity with their
     * intent.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    /** The list of the screen: of its shown tab where it has tabs. */
    private static RecyclerView list(View root) {
        // The shown list wins, so a screen with one rvContent per tab is read on the tab in view;
        // when none is shown (not laid out yet, or hidden), findViewById falls back to the first
        // rvContent in the tree, which may be null.
        RecyclerView shown = shownList(root);
        return shown != null ? shown : root.findViewById(R.id.rvContent);
    }

    /**
     * Depth-first search for the first view with id rvContent that isShown; a hidden list is
     * skipped and its children are still searched, and null comes back when no list is visible.
     */
    private static RecyclerView shownList(View root) {
        if (root.getId() == R.id.rvContent && root.isShown()) {
            return (RecyclerView) root;
        }
        // Only ViewGroups have children to search; any other view that is not the shown list ends
        // the branch.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts the BaseQuickAdapter's data, so the list's adapter must be one; a list with no
     * adapter yet counts 0 rows, which lets idleUntil keep waiting instead of failing.
     */
    private static int rows(View root) {
        RecyclerView list = list(root);
        // Not getItemCount(): an empty list counts its empty view as one item.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * The dialog must already be added under this tag, or the assertion fails with the tag as its
     * message; callers idle the main looper first so the tap that shows it has run.
     */
    private static void confirm(FragmentActivity activity, String tag) throws InterruptedException {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        // requireDialog throws when the fragment has no dialog, so only dialog-style fragments
        // with a btnConfirm view can be confirmed here.
        tap(dialog.requireDialog().findViewById(R.id.btnConfirm));
        // Idling runs the work the confirm click posts, such as the request it starts or the
        // dialog's dismissal, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps what shows this text under root, once shown: the view or its nearest holder that takes a tap. */
    private static void tap(View root, String text) throws InterruptedException {
        // Waits until the text shows under root, then looks it up again, since the condition only
        // reports that it is there.
        idleUntil(() -> withText(root, text) != null);
        View view = withText(root, text);
        // The view showing the text often has no listener of its own; the row or button holding it
        // does, so the walk goes up the parents. Some ancestor must have a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // The tap goes to the holder found, and the looper is idled so its click handling has run
        // before the next step.
        tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the opener of a bottom list or picker on the screen and then the option. */
    private static void choose(Activity screen, int opener, String option) throws InterruptedException {
        // The option is searched under the screen's decor view, so the list or picker the opener
        // shows must appear in that window.
        tap(screen.findViewById(opener));
        tap(screen.getWindow().getDecorView(), option);
    }

    /**
     * Taps the opener until its picker dialog comes (its choices load first; before, a toast says
     * there are none), picks the choice and confirms.
     */
    private static void pick(FragmentActivity form, int opener, String tag, String choice) throws Exception {
        // Each pass taps the opener only when screenAtRest holds and reports whether the tagged
        // dialog has been added. Before the choices load, a tap only toasts that there are none,
        // so the condition stays false and a later pass taps again.
        idleUntil(() -> {
            if (screenAtRest()) form.findViewById(opener).performClick();
            return form.getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        // The choice is found in the picker dialog's own window, not the form's, and its
        // btnConfirm closes the pick.
        Dialog dialog = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
        tap(dialog.getWindow().getDecorView(), choice);
        tap(dialog.findViewById(R.id.btnConfirm));
    }

    /** The screen this intent starts, opened as the device would. */
    private static FragmentActivity build(Intent intent) throws Exception {
        // The intent's component names the screen; Class.forName loads it and asSubclass makes
        // sure it is an Activity. It is built with this same intent so its extras reach it, and
        // the cast needs every screen opened this way to be a FragmentActivity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (FragmentActivity) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the last tap on this one started. */
    private static FragmentActivity started(Activity from) throws Exception {
        // getNextStartedActivity consumes the most recent intent this screen started, so each
        // start is read once; callers drain older starts first when they need the one a tap makes.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return build(intent);
    }

    /** Taps what shows this text on the screen and opens the screen it starts. */
    private static FragmentActivity openBy(FragmentActivity from, String text) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        // Earlier starts are drained by the empty loop first, so started() reads the intent this
        // tap makes and not one left over from opening the screen.
        tap(from.getWindow().getDecorView(), text);
        return started(from);
    }

    /**
     * The Index screen opened by the last tab() call; openBy(index, …) in helpers and tests
     * reaches its tabs only after tab() has set it in the same test.
     */
    private Index index;

    /** Logs in and shows the start screen's tab at this position, which holds a fragment of this type. */
    private <T extends Fragment> T tab(String userName, int position, Class<T> type) throws Exception {
        // Logging in comes before opening Index, so the screen starts with a user and its tabs
        // load that user's data.
        login(userName);
        index = open(Index.class);
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(position);
        // Idling lets the tab switch's fragment transaction run before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment of the type among all the screen's fragments is returned, shown or
        // not; an AssertionError naming the type follows when none matches.
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The screen an entry of the owner's customers tab opens. */
    private FragmentActivity fromCustomersTab(String menu) throws Exception {
        // Logs in as the owner 13800000001, whose tab 3 must hold CustomManageFragment, and taps
        // the entry whose label is menu.
        tab("13800000001", 3, CustomManageFragment.class);
        return openBy(index, menu);
    }

    /** The owner's 我的客户, once its four customers are listed. */
    private FragmentActivity myCustomers() throws Exception {
        FragmentActivity mine = fromCustomersTab("我的客户");
        // Four rows is the owner's seeded customer count the tests expect; atRest also has to hold
        // so the list has finished loading and laying out before rows are read.
        idleUntil(() -> rows(mine.getWindow().getDecorView()) == 4 && atRest(mine.getWindow().getDecorView()));
        return mine;
    }

    /** The screen an entry of the owner's order tab menu opens. */
    private FragmentActivity fromOrderMenu(String entry) throws Exception {
        // ivRightMenu on the order tab opens the menu whose groups are searched below.
        tap(tab("13800000001", 0, OrderIndexFragment.class).requireView().findViewById(R.id.ivRightMenu));
        shadowOf(Looper.getMainLooper()).idle();
        // The menu's groups are scrolled through until the entry shows.
        RecyclerView groups = index.findViewById(R.id.rvMenu);
        // Position i is scrolled to on each pass until the entry's text shows or every group has
        // been tried; e.g. an entry in the third group shows after positions 0, 1 and 2 have been
        // scrolled to. If it never shows, the tap in openBy keeps waiting for it.
        for (int i = 0; withText(index.getWindow().getDecorView(), entry) == null && i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return openBy(index, entry);
    }

    private static View row(View root, int position) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so only rows on
        // screen can be read; hence the scrolling in zhaoSisCodeTapped and the taller screens the
        // qualifiers give two tests.
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theCustomersTabListsTheStationsFamilyAddresses() throws Exception {
        // User 13800000002's tab 1 is expected to hold the family address list.
        login("13800000002");
        Index index = open(Index.class);
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The visible fragment whose view has rvMenus is the customers tab; get() throws when no
        // fragment matches.
        View tab = index.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.rvMenus) != null)
                .findFirst().get().getView();
        // The station's two family addresses are expected, one of them in block 3.
        idleUntil(() -> rows(tab) == 2);
        assertNotNull(withText(tab, "和平里3栋2单元5层501号"));
    }

    @Test
    public void theSubDistrictListShowsTheSeededSubDistricts() throws Exception {
        login("13800000001");
        // Opened directly, the list loads for the logged-in owner's station.
        SubDistrictListActivity activity = open(SubDistrictListActivity.class);
        idleUntil(() -> rows(activity.getWindow().getDecorView()) == 2);
        assertNotNull(withText(activity.getWindow().getDecorView(), "安华里"));
    }

    @Test
    public void theCompanyCustomersAreListed() throws Exception {
        login("13800000001");
        // The owner's station has one company customer in the seed.
        CustomCompanyActivity activity = open(CustomCompanyActivity.class);
        idleUntil(() -> rows(activity.getWindow().getDecorView()) == 1);
        assertNotNull(withText(activity.getWindow().getDecorView(), "东城建材公司"));
    }

    @Test
    public void aGridStationListsItsGrids() throws Exception {
        // User 13800000003's station has grids, so llClose stays hidden.
        login("13800000003");
        StationGridManageActivity activity = open(StationGridManageActivity.class);
        idleUntil(() -> rows(activity.getWindow().getDecorView()) == 1);
        assertNotNull(withText(activity.getWindow().getDecorView(), "新街口片区(801)"));
        assertEquals(View.GONE, activity.findViewById(R.id.llClose).getVisibility());
    }

    @Test
    public void aStationWithoutGridsLoadsNoGrids() throws Exception {
        login("13800000001");
        // The count is taken before the screen opens, so any request the screen makes while
        // opening would change it.
        int before = server.requestCount();
        StationGridManageActivity activity = open(StationGridManageActivity.class);
        // Two seconds of looper time let any delayed work run; the counts must still match, so no
        // grid list was asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A station without grids shows llClose and hides ivAdd.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llClose).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivAdd).getVisibility());
        assertEquals(before, server.requestCount());
    }

    @Test
    public void aNewNumberIsOfferedTheCustomerTypes() throws Exception {
        // A number not in the seed has to be offered the customer types.
        login("13800000001");
        CustomAddActivity activity = open(CustomAddActivity.class);
        ((EditText) activity.findViewById(R.id.etMobile)).setText("13900000009");
        // tvNext checks the number with the server and then shows the customer types to choose
        // from.
        tap(activity.findViewById(R.id.tvNext));
        idleUntil(() -> withText(activity.getWindow().getDecorView(), "普通客户") != null);
        // 普通客户 starts CustomAddNormalActivity with the typed number as its mobile extra.
        tap(withText(activity.getWindow().getDecorView(), "普通客户"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomAddNormalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000009", next.getStringExtra("mobile"));
    }

    @Test
    public void aWrongMobileNumberIsRefusedBeforeAnyRequest() throws Exception {
        login("13800000001");
        // The count is read after the screen opens, so only requests from tvNext would change it.
        CustomAddActivity activity = open(CustomAddActivity.class);
        int before = server.requestCount();
        ((EditText) activity.findViewById(R.id.etMobile)).setText("1390000");
        tap(activity.findViewById(R.id.tvNext));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", latestToast());
        assertEquals(before, server.requestCount());
    }

    private CustomAddNormalActivity normalForm() throws Exception {
        // The mobile extra is what CustomAddNormalActivity reads as the new customer's number.
        login("13800000001");
        Intent intent = new Intent().putExtra("mobile", "13900000009");
        return filled(Robolectric.buildActivity(CustomAddNormalActivity.class, intent).setup().get());
    }

    /** The normal customer form filled in for 郑十, but for the floor. */
    private static <T extends Activity> T filled(T activity) {
        ((EditText) activity.findViewById(R.id.etName)).setText("郑十");
        // The place as the POI search screen hands it over.
        EventBus.getDefault().post(new PoiInfoEvent(new PoiInfoBean("北京市", "北京市", "东城区", "和平里街道",
                "和平里小区", "和平里北街7号", 0, 39.96, 116.42), null));
        ((EditText) activity.findViewById(R.id.etAddressDetail)).setText("3号楼2单元201");
        ((EditText) activity.findViewById(R.id.etCode)).setText("1234");
        // The same activity is returned for chaining, with the floor left unset so each test picks
        // it or, as in aCustomerWithoutAFloorIsNotSent, leaves it out.
        return activity;
    }

    @Test
    public void aNormalCustomerIsSentAfterConfirmingAndItsAddressBoundToAQrCode() throws Exception {
        // Opened directly with its extra, without the number step or the customers tab.
        CustomAddNormalActivity activity = normalForm();
        tap(activity.findViewById(R.id.sbFloor));
        tap(withText(activity.getWindow().getDecorView(), "2楼"));
        tap(activity.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        // The submit dialog must be confirmed before anything is sent; the success dialog then
        // comes under the tag showAddSuccessDialog.
        confirm(activity, "submit");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("showAddSuccessDialog") != null);
        assertEquals("保存成功", latestToast());
        // Confirming the success dialog leads to the QR code dialog for the new address.
        confirm(activity, "showAddSuccessDialog");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog") != null);
        View qrCode = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog")).requireView();
        // tvDesc joins the place name from the POI event and the typed detail: 和平里小区 + 3号楼2单元201.
        assertEquals("和平里小区3号楼2单元201", ((TextView) qrCode.findViewById(R.id.tvDesc)).getText().toString());
        // The code shown is the new customer's address's.
        String codeId = ((TextView) qrCode.findViewById(R.id.tvAddressCodeId)).getText().toString();
        // Looks up the shown code on the server by its ID and reads the member address it is bound
        // to.
        String addressId = serverRows("api/station/MemberAddressCodeSearchList.php", "ID=" + codeId).getJSONObject(0).getString("MemberAddressID");
        // That address must belong to the number the form was opened with.
        assertEquals("13900000009", serverRows("api/member/MemberNormalList.php", "ID=" + addressId).getJSONObject(0).getString("Mobile"));
    }

    @Test
    public void aNormalCustomerAddedShowsInMyCustomersAndFamilyCustomers() throws Exception {
        // Reached as a user would, through the customers tab and the number step, so index is set
        // for the openBy calls below.
        FragmentActivity form = filled(addForm("13900000009", "普通客户"));
        choose(form, R.id.sbFloor, "2楼");
        tap(form.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        confirm(form, "submit");
        // Waiting on the toast means the save has come back before the lists are opened.
        idleUntil(() -> "保存成功".equals(latestToast()));

        // The customers tab is still under index, so 我的客户 opens from it.
        FragmentActivity myCustomers = openBy(index, "我的客户");
        View mine = myCustomers.getWindow().getDecorView();
        // Five rows: the four seeded customers and the one just added, which comes first.
        idleUntil(() -> rows(mine) == 5 && atRest(mine));
        assertEquals("郑十", ((TextView) row(mine, 0).findViewById(R.id.NameTV)).getText().toString());
        assertEquals("5", ((TextView) mine.findViewById(R.id.TotalNumTV)).getText().toString());
        // The count 今日新增 lists it alone.
        tap(mine.findViewById(R.id.TodayAddNumLay));
        // Filtered to today's additions, only the new customer remains.
        idleUntil(() -> rows(mine) == 1 && atRest(mine));
        assertEquals("郑十", ((TextView) row(mine, 0).findViewById(R.id.NameTV)).getText().toString());
        // The QR card created for his address names his station.
        tap(row(mine, 0).findViewById(R.id.ibQrCode));
        shadowOf(Looper.getMainLooper()).idle();
        // His address's code is made on the server once the CommonDialog is confirmed, and only
        // then does the QR card show.
        confirm(myCustomers, "CommonDialog");
        idleUntil(() -> myCustomers.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog") != null);
        View card = ((DialogFragment) myCustomers.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog")).requireView();
        // tvDesc2 joins the station's name and the owner's number.
        assertEquals("东城水站 13800000001", text(card, R.id.tvDesc2));
        View families = openBy(index, "家庭客户").getWindow().getDecorView();
        // Three family rows; the first, the new address, counts one account.
        idleUntil(() -> rows(families) == 3 && atRest(families));
        assertEquals("账号数量：1", ((TextView) row(families, 0).findViewById(R.id.tvCustomCount)).getText().toString());
    }

    @Test
    public void aCustomerWithoutAFloorIsNotSent() throws Exception {
        CustomAddNormalActivity activity = normalForm();
        // Submitting without a floor toasts and never shows the submit dialog, so nothing is sent.
        tap(activity.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择楼层", latestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("submit"));
    }

    @Test
    public void theDeliveryCostsAreListed() throws Exception {
        // The owner's station has one delivery cost in the seed.
        login("13800000001");
        DeliveryCostIndexActivity activity = open(DeliveryCostIndexActivity.class);
        idleUntil(() -> rows(activity.getWindow().getDecorView()) == 1);
        assertNotNull(withText(activity.getWindow().getDecorView(), "高楼配送费"));
    }

    @Test
    public void aDeliveryCostIsDeletedAfterConfirming() throws Exception {
        login("13800000001");
        DeliveryCostIndexActivity activity = open(DeliveryCostIndexActivity.class);
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> rows(root) == 1);
        // Read by id directly: this screen has a single rvContent.
        RecyclerView list = root.findViewById(R.id.rvContent);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDelete));
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting needs the deleteDialog confirmed; the list then reloads empty.
        confirm(activity, "deleteDialog");
        // Waits for both the toast and the empty list, so the reload after the delete has come
        // back.
        idleUntil(() -> "删除成功".equals(latestToast()) && rows(root) == 0);
    }

    /**
     * The number-entry screen of the last addForm call, which
     * bigCustomersAreAddedUnderTheNextNumbersAndListedAsCompanies expects to have finished once
     * its form is submitted.
     */
    private FragmentActivity numberStep;

    /** The add form of this customer type for a new number, from the customers tab. */
    private FragmentActivity addForm(String mobile, String type) throws Exception {
        // Opens 添加客户 from the owner's customers tab, which also sets index.
        numberStep = fromCustomersTab("添加客户");
        ((EditText) numberStep.findViewById(R.id.etMobile)).setText(mobile);
        tap(numberStep.findViewById(R.id.tvNext));
        // The type chosen decides which add form starts: 普通客户 or 大客户 in these tests.
        return openBy(numberStep, type);
    }

    @Test
    public void theRegionPickedOnTheAddFormLeadsToTheAddressSearch() throws Exception {
        FragmentActivity form = addForm("13900000009", "普通客户");
        // 确定 accepts the region picker's first region, 北京市 北京市 东城区, as tvCity then shows.
        choose(form, R.id.tvCity, "确定");
        assertEquals("北京市 北京市 东城区", ((TextView) form.findViewById(R.id.tvCity)).getText().toString());
        tap(form.findViewById(R.id.sbAddressTitle));
        // The address search is started with the picked city as its city extra.
        Intent search = shadowOf(form).getNextStartedActivity();
        assertEquals(PoiAddressSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("北京市", search.getStringExtra("city"));
    }

    @Test
    public void theAddressSearchComesToRestWhenPulledWithoutAKeyword() throws Exception {
        FragmentActivity form = addForm("13900000009", "普通客户");
        choose(form, R.id.tvCity, "确定");
        tap(form.findViewById(R.id.sbAddressTitle));
        FragmentActivity search = started(form);
        // Pulled with no keyword typed, the search must still end its refresh, which atRest
        // checks.
        pull(search.findViewById(R.id.srlContent));
        idleUntil(() -> atRest(search.getWindow().getDecorView()));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: on the default 470dp no row fits whole
    public void myCustomersShowTheStationsMembersAndTheirCounts() throws Exception {
        // The list is waited for inside myCustomers, with its four rows at rest.
        FragmentActivity mine = myCustomers();
        View root = mine.getWindow().getDecorView();
        assertEquals("4", ((TextView) mine.findViewById(R.id.TotalNumTV)).getText().toString());
        // The counts leave the list room: its first row shows, and its order button opens that customer's orders.
        View orders = row(root, 0).findViewById(R.id.OrderIB);
        // getGlobalVisibleRect is true only if some part of the button is on screen, i.e. the
        // counts above the list leave room for its first row.
        assertTrue(orders.getGlobalVisibleRect(new Rect()));
        tap(orders);
        // The first row is the customer 13900000001, whose mobile is handed to the orders screen.
        assertEquals("13900000001", started(mine).getIntent().getStringExtra("mobile"));
    }

    @Test
    public void aPotentialCustomersOrderButtonOpensThatCustomersOrders() throws Exception {
        // 张三 is the station's potential customer (IsLost 2); the menu does not open the list yet.
        seedWith(seed -> seed.getJSONObject("tables").getJSONArray("StationMember").getJSONObject(0).put("IsLost", 2));
        login("13800000001");
        CustomPotentialActivity potential = open(CustomPotentialActivity.class);
        View root = potential.getWindow().getDecorView();
        // One potential customer is expected.
        idleUntil(() -> rows(root) == 1 && atRest(root));
        while (shadowOf(potential).getNextStartedActivity() != null) ;
        // The empty loop above drains the starts from opening, so started() reads the one this tap
        // makes.
        tap(row(root, 0).findViewById(R.id.OrderIB));
        FragmentActivity orders = started(potential);
        assertEquals(OrderSearchActivity.class, orders.getClass());
        assertEquals("13900000001", orders.getIntent().getStringExtra("mobile"));
    }

    @Test
    public void bigCustomersAreAddedUnderTheNextNumbersAndListedAsCompanies() throws Exception {
        // The station has one big customer: the next numbers are today's second and third.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The station already has one big customer, so the new numbers are "DK", today as
        // yyyyMMdd, and a four-digit count: 0002, then 0003.
        assertEquals("DK" + today + "0002", addBigCustomer("13900000008", "和平里超市", "合作商户"));
        // A submitted big customer closes the number step as well as the form.
        assertTrue(numberStep.isFinishing());
        assertEquals("DK" + today + "0003", addBigCustomer("13900000007", "安华里超市", "合作商户"));
        FragmentActivity companies = fromCustomersTab("单位客户");
        // Three companies: the seeded one and the two added.
        idleUntil(() -> rows(companies.getWindow().getDecorView()) == 3);
        // The newest company first, with no unpaid on-credit orders yet.
        View newest = row(companies.getWindow().getDecorView(), 0);
        assertEquals("安华里超市", ((TextView) newest.findViewById(R.id.tvName)).getText().toString());
        // A company added with no on-credit orders shows 0 unpaid.
        assertEquals("未支付数量：0", ((TextView) newest.findViewById(R.id.tvNoPayCount)).getText().toString());
    }

    @Test
    public void aDealerIsAddedAsADealerNotAsAnOfflineBigCustomer() throws Exception {
        addBigCustomer("13900000008", "和平里经销部", "经销商");
        // 5 is 线下大客户's type.
        assertEquals(6, serverRows("api/station/BigCustomerList.php", "").getJSONObject(0).getIntValue("CustomerType"));
    }

    @Test
    public void aRegionPickedAfterTheMapPlaceDropsThatPlaceFromTheBigCustomerForm() throws Exception {
        FragmentActivity form = addForm("13900000008", "大客户");
        // Handing the form a map place, as the POI search does, fills sbAddressTitle.
        EventBus.getDefault().post(new PoiInfoEvent(new PoiInfoBean("北京市", "北京市", "东城区", "和平里街道",
                "和平里商场", "和平里北街9号", 0, 39.96, 116.42), null));
        SettingBar place = form.findViewById(R.id.sbAddressTitle);
        assertEquals("和平里商场", place.getRightText().toString());
        // Another province: the place picked in Beijing is not sent with it.
        pickDate(form.findViewById(R.id.tvCity), 1, 0, 0);
        assertTrue(((TextView) form.findViewById(R.id.tvCity)).getText().toString().startsWith("河北省"));
        // A region in another province empties the place, so it is not sent with an address it
        // lies outside.
        assertEquals("", place.getRightText().toString());
    }

    /** Fills and submits the big-customer add form with this type as a user does; the number the form gave. */
    private String addBigCustomer(String mobile, String company, String type) throws Exception {
        FragmentActivity form = addForm(mobile, "大客户");
        TextView number = form.findViewById(R.id.tvMemberSN);
        // The form asks the server for the next member number, so filling waits until tvMemberSN
        // shows it; that text is what the method returns.
        idleUntil(() -> number.length() > 0);
        // The customer type is chosen from the bottom list sbCustomType opens.
        choose(form, R.id.sbCustomType, type);
        ((EditText) form.findViewById(R.id.etCompanyName)).setText(company);
        EventBus.getDefault().post(new PoiInfoEvent(new PoiInfoBean("北京市", "北京市", "东城区", "和平里街道",
                "和平里商场", "和平里北街9号", 0, 39.96, 116.42), null));
        ((EditText) form.findViewById(R.id.etAddressDetail)).setText("一层");
        choose(form, R.id.sbFloor, "1楼");
        ((EditText) form.findViewById(R.id.etMemberName)).setText("吴店长");
        ((EditText) form.findViewById(R.id.etCode)).setText("1234");
        tap(form.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        confirm(form, "submit");
        // A saved big customer closes its form, so isFinishing marks the end of the submit.
        idleUntil(form::isFinishing);
        return number.getText().toString();
    }

    @Test
    public void theSelfPickupCustomersAreListed() throws Exception {
        // Two self-pickup customers are expected, one shown with its goods in brackets.
        FragmentActivity pickups = fromCustomersTab("自提客户");
        idleUntil(() -> rows(pickups.getWindow().getDecorView()) == 2);
        assertNotNull(withText(pickups.getWindow().getDecorView(), "13900000001(清泉桶装水)"));
    }

    @Test
    public void theFamilyCustomersAreSearchedByTheKeyword() throws Exception {
        FragmentActivity families = fromCustomersTab("家庭客户");
        View root = families.getWindow().getDecorView();
        // Both seeded family addresses show before the search.
        idleUntil(() -> rows(root) == 2);
        // The room, not the station's ID 501 that every row holds.
        ((EditText) families.findViewById(R.id.etKeyWord)).setText("501");
        // The search is run with ivSearch, and only matching rows remain.
        tap(families.findViewById(R.id.ivSearch));
        idleUntil(() -> rows(root) == 1);
        assertNotNull(withText(root, "和平里3栋2单元5层501号"));
    }

    @Test
    public void anotherStationsFamilyCustomersAreItsOwnOnly() throws Exception {
        // Station 13800000003's family customers are listed, not the owner's.
        tab("13800000003", 3, CustomManageFragment.class);
        View families = openBy(index, "家庭客户").getWindow().getDecorView();
        // One row, the other station's own address.
        idleUntil(() -> rows(families) == 1 && atRest(families));
        assertNotNull(withText(families, "新街口8栋1单元2层201号"));
    }

    /** 我的客户 opened from the customers tab, with 赵四's code tapped. */
    private FragmentActivity zhaoSisCodeTapped() throws Exception {
        // Relies on index set by tab() in the test.
        FragmentActivity mine = openBy(index, "我的客户");
        View root = mine.getWindow().getDecorView();
        idleUntil(() -> rows(root) == 4 && atRest(root));
        // Row 1 is 赵四's; scrolling brings its view holder into being so row() can read it.
        list(root).scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a code the button first shows a CommonDialog offering to create one; with a code
        // it shows the code dialog directly.
        tap(row(root, 1).findViewById(R.id.ibQrCode));
        shadowOf(Looper.getMainLooper()).idle();
        return mine;
    }

    @Test
    public void aCodeCreatedForACustomerShowsWhenMyCustomersIsReopened() throws Exception {
        tab("13800000001", 3, CustomManageFragment.class);
        // 赵四's address has no code yet: creating one shows it.
        FragmentActivity first = zhaoSisCodeTapped();
        confirm(first, "CommonDialog");
        idleUntil(() -> first.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog") != null);
        String code = text(((DialogFragment) first.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog")).requireView(), R.id.tvAddressCodeId);
        // The first 我的客户 is closed before it is reopened from the same tab.
        first.finish();

        FragmentActivity again = zhaoSisCodeTapped();
        // On the second visit no creation is offered: the list now knows the address's code.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("CommonDialog"));
        DialogFragment shown = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog");
        // The code shown again is the one created on the first visit.
        assertEquals(code, text(shown.requireView(), R.id.tvAddressCodeId));
    }

    @Test
    public void theAddressCodesAreCountedByWhatTheyAreBoundTo() throws Exception {
        // 客户地址码 sits in one of the order tab menu's groups.
        FragmentActivity codes = fromOrderMenu("客户地址码");
        idleUntil(() -> rows(codes.getWindow().getDecorView()) == 3);
        // Two codes bound to the station and three to members, with three codes listed.
        assertEquals("2", ((TextView) codes.findViewById(R.id.TotalStationCodeCount)).getText().toString());
        assertEquals("3", ((TextView) codes.findViewById(R.id.TotalMemberCodeCount)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's height: on the default 470dp no row fits whole
    public void theAddressCodesStayCountedAfterACustomersCodeIsCreated() throws Exception {
        // 赵四's address has no code yet: its QR button offers to create one.
        FragmentActivity mine = myCustomers();
        // Row 1 is 赵四's address, which has no code yet.
        tap(row(mine.getWindow().getDecorView(), 1).findViewById(R.id.ibQrCode));
        shadowOf(Looper.getMainLooper()).idle();
        confirm(mine, "CommonDialog");
        idleUntil(() -> mine.getSupportFragmentManager().findFragmentByTag("StationOrderQRCodeDialog") != null);
        FragmentActivity codes = fromOrderMenu("客户地址码");
        // Four codes listed: the seeded three and the one just created.
        idleUntil(() -> rows(codes.getWindow().getDecorView()) == 4);
        // The new code, bound to neither yet, leaves the station's counts as they were.
        assertEquals("2", ((TextView) codes.findViewById(R.id.TotalStationCodeCount)).getText().toString());
        assertEquals("3", ((TextView) codes.findViewById(R.id.TotalMemberCodeCount)).getText().toString());
    }

    @Test
    public void theCustomerListShowsEachMembersTicketsAndCoupons() throws Exception {
        FragmentActivity add = fromCustomersTab("添加客户");
        // ivMore on the number step opens the station's customer list.
        tap(add.findViewById(R.id.ivMore));
        View customers = started(add).getWindow().getDecorView();
        idleUntil(() -> rows(customers) == 2);
        // Row 0 holds two tickets and row 1 one coupon in the seed.
        assertEquals("票：2", ((TextView) row(customers, 0).findViewById(R.id.tvTicket)).getText().toString());
        assertEquals("券：1", ((TextView) row(customers, 1).findViewById(R.id.tvCoupon)).getText().toString());
    }

    @Test
    public void thePromotionTargetIsShownFromTheTicketPromotion() throws Exception {
        FragmentActivity promotion = fromOrderMenu("水票促销");
        idleUntil(() -> rows(promotion.getWindow().getDecorView()) == 1);
        // Marking the listed member contacted should toast success; the target screen reads that
        // contact.
        tap(row(promotion.getWindow().getDecorView(), 0).findViewById(R.id.CellFlagContacted));
        idleUntil(() -> "操作成功".equals(latestToast()));
        while (shadowOf(promotion).getNextStartedActivity() != null) ;
        tap(promotion.findViewById(R.id.btnTarget));
        FragmentActivity target = started(promotion);
        // The target amount is waited for, as it loads from the server.
        idleUntil(() -> "5000".equals(((TextView) target.findViewById(R.id.CellTargetAmount)).getText().toString()));
        // The bought rate is shown as a percent.
        assertEquals("24%", ((TextView) target.findViewById(R.id.CellBoughtRate)).getText().toString());
        // Counted from the station's promotion members: the one listed, contacted.
        assertEquals("1", ((TextView) target.findViewById(R.id.CellMemberCounts)).getText().toString());
        assertEquals("1", ((TextView) target.findViewById(R.id.CellMemberCalledCounts)).getText().toString());
    }

    @Test
    public void aSubDistrictEditIsShownInTheListOnReturn() throws Exception {
        // 小区管理 lists the owner's two sub-districts, the first with three buildings.
        FragmentActivity list = fromCustomersTab("小区管理");
        View root = list.getWindow().getDecorView();
        idleUntil(() -> rows(root) == 2);
        assertEquals("共3栋楼", ((TextView) row(root, 0).findViewById(R.id.tvBulCount)).getText().toString());
        tap(row(root, 0).findViewById(R.id.tvEdit));
        // The edit screen must be opened for a result; a plain start leaves no request and the
        // null request fails the assertion.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertTrue("not opened for a result", request.requestCode >= 0);
        // Built from the same intent, so the edit screen gets the sub-district it was sent.
        FragmentActivity edit = build(request.intent);
        View buildings = edit.getWindow().getDecorView();
        idleUntil(() -> rows(buildings) == 3);
        // Deleting a building asks for a CommonDialog confirm.
        tap(row(buildings, 0).findViewById(R.id.ivDelete));
        shadowOf(Looper.getMainLooper()).idle();
        confirm(edit, "CommonDialog");
        // btnConfirm submits the edit, which asks for a second CommonDialog confirm.
        tap(edit.findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        confirm(edit, "CommonDialog");
        idleUntil(edit::isFinishing);
        // The list and the edit screen are built apart, so the result the edit screen set reaches
        // the list only through receiveResult.
        shadowOf(list).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The sub-district itself is changed, none added.
        idleUntil(() -> "共2栋楼".equals(((TextView) row(root, 0).findViewById(R.id.tvBulCount)).getText().toString()));
        // Still two sub-districts: the edit changed the first and added none.
        assertEquals(2, rows(root));
    }

    /** The delivery costs as the owner reaches them: 配送费 in the order tab menu, then 修改配送费. */
    private FragmentActivity deliveryCosts() throws Exception {
        // 配送费 in the menu opens the floor checks, and 修改配送费 there opens the cost list.
        FragmentActivity costs = openBy(fromOrderMenu("配送费"), "修改配送费");
        // The owner's station has one delivery cost.
        idleUntil(() -> rows(costs.getWindow().getDecorView()) == 1);
        return costs;
    }

    /**
     * Taps a price button of the delivery cost, changes the prices on the price screen it opens on
     * top of the cost's form, and returns that form, made (as on a device) once the screen closes.
     */
    private FragmentActivity formAfterPriceScreen(int button, Consumer<FragmentActivity> change) throws Exception {
        // Earlier starts are drained so the two starts of this tap are the only ones read.
        FragmentActivity costs = deliveryCosts();
        while (shadowOf(costs).getNextStartedActivity() != null) ;
        // The price button starts the cost's form and then the price screen on top of it.
        tap(row(costs.getWindow().getDecorView(), 0).findViewById(button));
        // The last started comes first.
        FragmentActivity prices = started(costs);
        // The change runs on the price screen, and the method then waits for that screen to close.
        change.accept(prices);
        idleUntil(prices::isFinishing);
        // What remains is the form, started first; it is built only now, as it would be made on a
        // device once the screen above it has closed.
        Intent form = shadowOf(costs).getNextStartedActivity();
        assertEquals(DeliveryCostAddActivity.class.getName(), form.getComponent().getClassName());
        return build(form);
    }

    private static void setPrice(FragmentActivity screen, String price) {
        ((EditText) row(screen.getWindow().getDecorView(), 0).findViewById(R.id.etPrice)).setText(price);
    }

    private void submitCost(FragmentActivity form) throws Exception {
        // Idling first lets the form finish loading the cost before it is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        tap(form.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting needs a CommonDialog confirm, after which the form closes.
        confirm(form, "CommonDialog");
        idleUntil(form::isFinishing);
    }

    @Test
    public void aBasePriceChangedOnItsScreenReachesTheServer() throws Exception {
        submitCost(formAfterPriceScreen(R.id.tvEditBasePrice, prices -> {
            // The base price screen saves on btnSubmit alone.
            setPrice(prices, "2.5");
            tap(prices.findViewById(R.id.btnSubmit));
        }));
        // The saved cost 901's base prices as the server stores them, keyed as the price screen
        // sends them.
        assertEquals("{\"1\":2.5}", serverRows("api/station/StationDeliveryPriceList.php", "ID=901").getJSONObject(0).getString("BasePriceList"));
    }

    @Test
    public void aFloorPriceChangedOnItsScreenReachesTheServer() throws Exception {
        submitCost(formAfterPriceScreen(R.id.tvEditFloorPrice, prices -> {
            setPrice(prices, "1.5");
            tap(prices.findViewById(R.id.btnSubmit));
            shadowOf(Looper.getMainLooper()).idle();
            // The floor price screen needs its submit dialog confirmed as well.
            confirm(prices, "submit");
        }));
        // The floor prices are stored as their own JSON object.
        assertEquals("{\"5\":1.5}", serverRows("api/station/StationDeliveryPriceList.php", "ID=901").getJSONObject(0).getString("FloorPriceList"));
    }

    @Test
    public void anAddedDeliveryCostIsListedWithItsGoodsAndCustomers() throws Exception {
        FragmentActivity costs = deliveryCosts();
        // ivAdd starts a blank form for a new cost.
        tap(costs.findViewById(R.id.ivAdd));
        FragmentActivity form = started(costs);
        ((EditText) form.findViewById(R.id.etName)).setText("夜间配送费");
        // 指定价格 is chosen from the bottom list llType opens.
        choose(form, R.id.llType, "指定价格");
        tap(form.findViewById(R.id.tvAddMember));
        FragmentActivity customers = started(form);
        // The customer is chosen on the picker screen by the text its row shows.
        tap(customers.getWindow().getDecorView(), "张三 139****0001");
        tap(customers.findViewById(R.id.tvConfirm));
        tap(form.findViewById(R.id.tvAddBasePrice));
        // The goods picker dialog only comes once its goods have loaded.
        pick(form, R.id.tvAddGoods, "SelectProductDialog", "清泉桶装水");
        submitCost(form);
        View root = costs.getWindow().getDecorView();
        // Two costs: the seeded one and the new one, which comes first with its goods and
        // customer.
        idleUntil(() -> rows(root) == 2);
        assertNotNull(withText(row(root, 0), "夜间配送费"));
        assertNotNull(withText(row(root, 0), "清泉桶装水"));
        assertNotNull(withText(row(root, 0), "张三 139****0001"));

        // Edited, it keeps its goods; the closed form is gone, as on a device, and takes no more events.
        EventBus.getDefault().unregister(form);
        // Editing starts the cost's form again, which is submitted unchanged.
        tap(row(root, 0).findViewById(R.id.tvEdit));
        submitCost(started(costs));
        idleUntil(() -> atRest(root));
        // Its goods stay after the edit.
        assertNotNull(withText(row(root, 0), "清泉桶装水"));
    }

    @Test
    public void theCustomerPickerOfANewDeliveryCostHidesItsLoadingOnceListed() throws Exception {
        FragmentActivity costs = deliveryCosts();
        tap(costs.findViewById(R.id.ivAdd));
        FragmentActivity form = started(costs);
        // tvAddMember starts the customer picker.
        tap(form.findViewById(R.id.tvAddMember));
        View customers = started(form).getWindow().getDecorView();
        // Four customers are expected in the picker.
        idleUntil(() -> rows(customers) == 4 && atRest(customers));
        // The loading popup must be gone from the screen's views once the list shows.
        assertNull(find(customers, view -> view instanceof LoadingPopupView));
    }

    @Test
    public void theGoodsPickerOfAListedDeliveryCostListsTheStationsGoods() throws Exception {
        FragmentActivity costs = deliveryCosts();
        // tvEditGoods on a listed cost shows the goods dialog on the cost list itself.
        tap(row(costs.getWindow().getDecorView(), 0).findViewById(R.id.tvEditGoods));
        idleUntil(() -> costs.getSupportFragmentManager().findFragmentByTag("StationProductSelectDialog") != null);
        // The goods are searched in the dialog's own window.
        View goods = ((DialogFragment) costs.getSupportFragmentManager().findFragmentByTag("StationProductSelectDialog")).requireDialog().getWindow().getDecorView();
        idleUntil(() -> withText(goods, "清泉桶装水") != null);
    }

    /** The grid station owner's grids, from the Me tab, once listed. */
    private FragmentActivity grids() throws Exception {
        // User 13800000003's tab 4 is expected to hold the Me tab with grid management.
        tap(tab("13800000003", 4, MeFragment.class).requireView().findViewById(R.id.sbGridManage));
        FragmentActivity grids = started(index);
        View root = grids.getWindow().getDecorView();
        // That station has one grid.
        idleUntil(() -> rows(root) == 1);
        return grids;
    }

    @Test
    public void aGridsRowOpensTheListOfItsAddresses() throws Exception {
        FragmentActivity grids = grids();
        // Tapping the grid's row opens its addresses.
        tap(row(grids.getWindow().getDecorView(), 0));
        FragmentActivity addresses = started(grids);
        // The grid's ID 801 is passed as gridId.
        assertEquals(801, addresses.getIntent().getIntExtra("gridId", 0));
        idleUntil(() -> rows(addresses.getWindow().getDecorView()) == 1);
    }

    @Test
    public void aBucketMortgageRowShowsItsOrderGoodsAndDeposit() throws Exception {
        // 会员押桶 lists one pending bucket mortgage.
        FragmentActivity mortgages = fromOrderMenu("会员押桶");
        View root = mortgages.getWindow().getDecorView();
        idleUntil(() -> rows(root) == 1 && atRest(root));
        View mortgage = row(root, 0);
        assertEquals("订单号：YT202405010001", ((TextView) mortgage.findViewById(R.id.CellOrderNum)).getText().toString());
        assertEquals("清泉桶装水 × 2", ((TextView) mortgage.findViewById(R.id.CellGoods)).getText().toString());
        assertEquals("押金：60.00元", ((TextView) mortgage.findViewById(R.id.CellAmount)).getText().toString());

        // Finished (完成订单), it leaves the pending tab; its history (押退桶记录), pulled again, has it done.
        tap(mortgage.findViewById(R.id.CellButtonFulfil));
        shadowOf(Looper.getMainLooper()).idle();
        confirm(mortgages, "CommonDialog");
        idleUntil(() -> rows(root) == 0);
        tap(root, "押退桶记录");
        // The list's direct parent must be the SmartRefreshLayout, or the cast fails.
        pull((SmartRefreshLayout) list(root).getParent());
        idleUntil(() -> rows(root) == 1 && atRest(root));
        // In the history the mortgage now shows as done.
        assertEquals("已完成", ((TextView) row(root, 0).findViewById(R.id.CellStatusName)).getText().toString());
    }

    @Test
    public void aGridIsAddedWithAWorkerOfTheStation() throws Exception {
        FragmentActivity grids = grids();
        View root = grids.getWindow().getDecorView();
        tap(grids.findViewById(R.id.ivAdd));
        FragmentActivity form = started(grids);
        ((EditText) form.findViewById(R.id.etName)).setText("德胜门片区");
        // 全部开放 is chosen from the bottom list llOpenMode opens.
        choose(form, R.id.llOpenMode, "全部开放");
        // The main worker is chosen from the station's workers once they load.
        pick(form, R.id.llMainUser, "showStationWorkerDialog", "刘师傅");
        tap(form.findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        // Saving needs the showAddDialog confirmed, after which the form closes.
        confirm(form, "showAddDialog");
        idleUntil(form::isFinishing);
        idleUntil(() -> rows(root) == 2);
        // The new grid gets the next ID, 802, and comes first.
        assertNotNull(withText(row(root, 0), "德胜门片区(802)"));
        assertEquals("刘师傅", ((TextView) row(root, 0).findViewById(R.id.tvMainStationWorker)).getText().toString());
    }

    /** Adds the worker to the first grid as its 主送水员, 辅送水员 or 临时送水员, once the station's workers are there to pick. */
    private static void addGridWorker(FragmentActivity grids, String type, String worker) throws Exception {
        View root = grids.getWindow().getDecorView();
        // A 20-second wall-clock limit: the taps are repeated until the worker picker appears, and
        // the assertion fails once the time is up.
        long end = System.currentTimeMillis() + 20000;
        while (grids.getSupportFragmentManager().findFragmentByTag("showStationWorkerDialog") == null) {
            assertTrue("no workers to pick", System.currentTimeMillis() < end);
            // Each pass taps add on the first grid and then the worker type in the bottom list it
            // shows.
            tap(row(root, 0).findViewById(R.id.tvAddStationWorker));
            tap(root, type);
        }
        // The worker is picked in the picker dialog's own window.
        Dialog picker = ((DialogFragment) grids.getSupportFragmentManager().findFragmentByTag("showStationWorkerDialog")).requireDialog();
        tap(picker.getWindow().getDecorView(), worker);
        tap(picker.findViewById(R.id.btnConfirm));
        // Waits for the success toast and for the list to come to rest after its reload.
        idleUntil(() -> "操作成功".equals(latestToast()) && atRest(root));
    }

    @Test
    public void aGridTakesItsTemporaryAndBackupWorkersAndItsTemporariesAreCleared() throws Exception {
        FragmentActivity grids = grids();
        View root = grids.getWindow().getDecorView();
        addGridWorker(grids, "临时送水员", "孙师傅");
        // The row's count label for temporary workers changes from 0 to 1.
        idleUntil(() -> withText(row(root, 0), "临时送水员（1个)") != null);
        assertNotNull(withText(row(root, 0).findViewById(R.id.rvStationWorker), "孙师傅"));

        // Clearing asks for showDeleteDialog to be confirmed.
        tap(root, "清空临时送水员");
        confirm(grids, "showDeleteDialog");
        idleUntil(() -> withText(row(root, 0), "临时送水员（0个)") != null);

        addGridWorker(grids, "辅送水员", "孙师傅");
        // The backup worker shows in its own field, not the temporary list.
        idleUntil(() -> "孙师傅".equals(((TextView) row(root, 0).findViewById(R.id.tvBackupStationWorker)).getText().toString()));
    }

    @Test
    public void aGridIsRenamedAndThenDeleted() throws Exception {
        FragmentActivity grids = grids();
        View root = grids.getWindow().getDecorView();
        // 编辑 opens the grid's form filled with its values.
        FragmentActivity form = openBy(grids, "编辑");
        ((EditText) form.findViewById(R.id.etName)).setText("什刹海片区");
        tap(form.findViewById(R.id.btnConfirm));
        shadowOf(Looper.getMainLooper()).idle();
        confirm(form, "showAddDialog");
        // The renamed grid keeps its ID 801.
        idleUntil(() -> form.isFinishing() && withText(root, "什刹海片区(801)") != null);

        tap(root, "删除");
        confirm(grids, "showDeleteDialog");
        // Deleting needs the showDeleteDialog confirmed, and the list then reloads empty.
        idleUntil(() -> rows(root) == 0);
    }

    @Test
    public void aGridWorkerSeesTheirMainGridOnlyOnItsTabAndGoesOffline() throws Exception {
        // Grid worker 13800000004's tab 2 is expected to be the Me tab with sbMineGrid.
        tap(tab("13800000004", 2, MeFragment.class).requireView().findViewById(R.id.sbMineGrid));
        FragmentActivity mine = started(index);
        View root = mine.getWindow().getDecorView();
        List<Fragment> tabs = mine.getSupportFragmentManager().getFragments();
        // The first of the screen's fragments is taken as the main grids tab; the second is the
        // other tab.
        RecyclerView main = tabs.get(0).requireView().findViewById(R.id.rvMain);
        // The data is counted directly, since this list's id is rvMain, not rvContent.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) main.getAdapter()).getData().size() == 1 && atRest(root));
        // The other tab lists none of this worker's grids.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) tabs.get(1).requireView().<RecyclerView>findViewById(R.id.rvMain).getAdapter()).getData().size());
        assertEquals("在线中", ((TextView) main.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMainStationWorkerStatus)).getText().toString());

        tap(main, "点击下线");
        // Going offline turns the button to 点击上线 and the status to 已下线.
        idleUntil(() -> withText(main, "点击上线") != null && atRest(root));
        assertEquals("已下线", ((TextView) main.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMainStationWorkerStatus)).getText().toString());
    }

    /** Taps the button on the first floor check and confirms the floor typed into its dialog. */
    private static void checkFloor(FragmentActivity checks, int button, String floor) throws InterruptedException {
        // Both buttons of a floor check open a CommonInputDialog for the floor.
        tap(row(checks.getWindow().getDecorView(), 0).findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
        // Read right after idling, so the dialog must be added by then.
        DialogFragment input = (DialogFragment) checks.getSupportFragmentManager().findFragmentByTag("CommonInputDialog");
        ((EditText) input.requireDialog().findViewById(R.id.etInput)).setText(floor);
        confirm(checks, "CommonInputDialog");
    }

    @Test
    public void anOverlongFloorIsRefusedAndARejectedFloorOffersNoMoreActions() throws Exception {
        FragmentActivity checks = fromOrderMenu("配送费");
        View root = checks.getWindow().getDecorView();
        idleUntil(() -> rows(root) == 2);
        // Eleven digits are refused with a toast; the check stays pending.
        checkFloor(checks, R.id.tvAgree, "99999999999");
        assertEquals("请输入纯数字", latestToast());
        checkFloor(checks, R.id.tvDisagree, "5");
        // Rejected, the check leaves the pending tab.
        idleUntil(() -> "废弃成功".equals(latestToast()) && rows(root) == 1);
        tap(root, "已驳回");
        idleUntil(() -> rows(root) == 1);
        // A rejected check shows no more actions.
        assertEquals(View.GONE, row(root, 0).findViewById(R.id.llOperation).getVisibility());
    }

    @Test
    public void aReportedFloorIsApprovedWithItsCorrectionOrRejected() throws Exception {
        FragmentActivity checks = fromOrderMenu("配送费");
        View root = checks.getWindow().getDecorView();
        idleUntil(() -> rows(root) == 2);
        // Approving asks for the floor, here corrected to 4.
        tap(row(root, 0).findViewById(R.id.tvAgree));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment floor = (DialogFragment) checks.getSupportFragmentManager().findFragmentByTag("CommonInputDialog");
        ((EditText) floor.requireDialog().findViewById(R.id.etInput)).setText("4");
        confirm(checks, "CommonInputDialog");
        idleUntil(() -> "修改楼层成功".equals(latestToast()) && rows(root) == 1);
        tap(row(root, 0).findViewById(R.id.tvDisagree));
        shadowOf(Looper.getMainLooper()).idle();
        // Rejecting confirms the dialog with no floor typed.
        confirm(checks, "CommonInputDialog");
        idleUntil(() -> "废弃成功".equals(latestToast()) && rows(root) == 0);

        tap(root, "已审核");
        idleUntil(() -> rows(root) == 1);
        // The approved check keeps its order number and shows the corrected floor.
        assertEquals("202612130001", ((TextView) row(root, 0).findViewById(R.id.tvOrderNum)).getText().toString());
        assertEquals("4层", ((TextView) row(root, 0).findViewById(R.id.tvFloor)).getText().toString());
        tap(root, "已驳回");
        idleUntil(() -> rows(root) == 1);
        // The rejected check is the other seeded order.
        assertEquals("202612130002", ((TextView) row(root, 0).findViewById(R.id.tvOrderNum)).getText().toString());
    }
}
