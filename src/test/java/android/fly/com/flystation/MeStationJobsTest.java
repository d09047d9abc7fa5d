/*
 * Drives the app's me-tab and station screens under Robolectric against the test server from
 * ServerTestBase, and checks what each screen shows and what later screens or later logins see
 * after an action. The private helpers build activities, type into fields, press a dialog's
 * confirm button by tag, and read list rows only once the adapter holds an expected count. They
 * also hand a started screen its real intent and pass its result back to the screen that started
 * it. Most tests log in, reach a screen directly or through the me tab, act, then reopen a screen
 * or log in again so the check sees what the server kept. Some tests seed extra rows, stop the
 * server or swap the base URL property to reach failure paths.
 */
package android.fly.com.flystation;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.newui.fragment.MeFragment;
import android.fly.com.flystation.newui.fragment.OrderIndexFragment;
import android.fly.com.flystation.newui.me.ChangePasswordActivity;
import android.fly.com.flystation.newui.me.ComplainActivity;
import android.fly.com.flystation.newui.me.MemberOrderChangeProposalActivity;
import android.fly.com.flystation.newui.me.MemberOrderChangeProposalFormActivity;
import android.fly.com.flystation.newui.me.MemberOrderChangeProposalListActivity;
import android.fly.com.flystation.newui.me.MessageActivity;
import android.fly.com.flystation.newui.me.MessageDetailsActivity;
import android.fly.com.flystation.newui.me.RealNameProveActivity;
import android.fly.com.flystation.newui.me.SettingActivity;
import android.fly.com.flystation.newui.me.UserSettingActivity;
import android.fly.com.flystation.newui.me.event.StationWorkerEditEvent;
import android.fly.com.flystation.newui.me.fragment.ComplainHistoryFragment;
import android.fly.com.flystation.newui.news.NewsIndexActivity;
import android.fly.com.flystation.newui.station.StationAreaMapActivity;
import android.fly.com.flystation.newui.station.StationGroupActivity;
import android.fly.com.flystation.newui.station.StationInfoActivity;
import android.fly.com.flystation.newui.station.StationInfoUpdateActivity;
import android.fly.com.flystation.newui.station.StationQRCodeActivity;
import android.fly.com.flystation.newui.station.StationSearchActivity;
import android.fly.com.flystation.newui.station.StationWorkerEditActivity;
import android.fly.com.flystation.newui.station.StationWorkerManageActivity;
import android.fly.com.flystation.newui.station.StationWorkerRecruitActivity;
import android.fly.com.flystation.newui.station.fragment.StationQRCodeCouponFragment;
import android.fly.com.flystation.newui.station.fragment.StationQRCodeImpawnBucketFragment;
import android.fly.com.flystation.newui.station.fragment.StationQRCodePromotionFragment;
import android.fly.com.flystation.newui.station.fragment.StationWorkerRecruitHistoryFragment;
import android.fly.com.flystation.newui.stationscore.StationScoreDeliverymanActivity;
import android.fly.com.flystation.newui.stationscore.StationScoreActivity;
import android.fly.com.flystation.newui.stationscore.StationScoreDeliverymanDailyActivity;
import android.fly.com.flystation.newui.stationscore.StationScoreIndexActivity;
import android.fly.com.flystation.newui.stationscore.StationScoreWorkerReturnActivity;
import android.fly.com.flystation.ui.me.StationComplainHistoryFragment;
import android.fly.com.flystation.ui.me.StationComplainIndexFragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.peldevo.core.widgets.SettingBar;
import com.peldevo.core.widgets.SwitchButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab and the station screens it opens: settings, password, messages, complaints, workers,
 * news, proposals, the station group, recruitment, QR codes.
 */
public class MeStationJobsTest extends ServerTestBase {

    /**
     * setup() runs the activity through create, start, resume and visible, but with no intent, so
     * a screen that needs extras from its caller is built through started() instead.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * The cast means the id must name an EditText, or some subclass of it, in the activity's
     * window; any other view type throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses the confirm button of the CommonDialog shown under the tag. */
    private static void confirm(FragmentActivity activity, String tag) throws InterruptedException {
        // DialogFragment.show only commits a transaction, so the looper is idled first; without
        // this the tag lookup can run before the dialog is added and fail.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Passing the tag as the message makes a failure name the dialog that never appeared.
        assertNotNull(tag, dialog);
        // requireDialog throws if the fragment has no dialog yet, and btnConfirm must be in that
        // dialog's layout.
        tap(dialog.requireDialog().findViewById(R.id.btnConfirm));
        // Idling again lets the click's work, such as dismissing the dialog and starting its
        // request, run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of view id in the list's row at position, once the list holds count rows. */
    private static String rowText(RecyclerView list, int count, int position, int id) throws Exception {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Both conditions are needed: findViewHolderForAdapterPosition returns null for a row that
        // is not laid out, and the exact count lets the call wait for a reload. For example, after
        // a delete, asking for count 2 skips the stale three-row list. A row below the fold must
        // be scrolled to first, as the later tests do with scrollToPosition.
        idleUntil(() -> adapter.getData().size() == count && list.findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again after the wait because the one checked inside the lambda
        // is not kept; the id must name a TextView in the row.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Waits until the list's row at position shows this text in view id and its screen is at rest. */
    private static void rowShows(RecyclerView list, int position, int id, String text) throws Exception {
        // Unlike rowText this waits on the text itself and needs no count. That suits reloads that
        // keep the row count, where rowText could read the old row. The atRest check on the root
        // view keeps the caller from going on while the screen is still loading.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null
                && text.equals(text(list.findViewHolderForAdapterPosition(position).itemView, id)) && atRest(list.getRootView()));
    }

    /** The screen that from has just started, built with the intent it was started with. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws Exception {
        // Peeking does not consume the intent, so the wait can be repeated; the next line takes it
        // off the shadow's queue.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Each started intent is read once; a second call on the same from waits for a new start
        // rather than reusing this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong target fails here, before a screen of the wrong class is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent gives the new screen the extras its caller put in, as
        // a real launch would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Use this when the test never finishes the screen or passes its result back; use started()
     * when it needs the controller for returnResult.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return started(from, type).get();
    }

    /** Closes the finished screen; as on a device, its result reaches from only if it was started for one. */
    private static void returnResult(Activity from, ActivityController<?> finished) {
        Activity screen = finished.get();
        // Activity.startActivity goes through startActivityForResult with request code -1, so only
        // a code of 0 or more marks a screen that was started for a result.
        if (shadowOf(from).getNextStartedActivityForResult().requestCode >= 0) {
            // receiveResult matches the request by the finished screen's intent and calls the
            // caller's onActivityResult with the code and data that screen set before it finished.
            shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        // The finished screen is taken through pause, stop and destroy after the result is sent,
        // so it does not stay alive beside later screens in the same test.
        finished.pause().stop().destroy();
        // Idling runs whatever the result started, such as the caller's list reload, before the
        // test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changingThePasswordAsksForANewLoginThatTheNewPasswordPasses() throws Exception {
        login("13800000001", "123456");
        ChangePasswordActivity activity = open(ChangePasswordActivity.class);
        type(activity, R.id.PasswordOld, "123456");
        type(activity, R.id.PasswordNew, "654321");
        type(activity, R.id.PasswordRe, "654321");
        tap(activity.findViewById(R.id.SubmitButton));
        // The appearance of the dialog tagged CommonDialog is taken as the sign that the change
        // went through; the test never presses its button.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);

        // This second login only succeeds if the server now holds the new password.
        login("13800000001", "654321");
        assertTrue(MyApplication.getInstance().isLogin());
    }

    @Test
    public void aMistypedRepeatOfTheNewPasswordIsRefusedBeforeAnyRequest() throws Exception {
        login("13800000001", "123456");
        ChangePasswordActivity activity = open(ChangePasswordActivity.class);
        // The count is taken after the screen is open, so only requests caused by the submit can
        // change it.
        int requests = server.requestCount();
        type(activity, R.id.PasswordOld, "123456");
        type(activity, R.id.PasswordNew, "654321");
        type(activity, R.id.PasswordRe, "654322");
        tap(activity.findViewById(R.id.SubmitButton));
        // Idling lets the toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次输入的密码不一致！", latestToast());
        // An unchanged count shows the mismatch was caught on the device, with no request sent.
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void theMessageListShowsTheStationsMessages() throws Exception {
        login("13800000001", "123456");
        RecyclerView list = open(MessageActivity.class).findViewById(R.id.rvContent);
        // Both reads ask for two rows, so each waits for the full list before reading the title of
        // row 0 and the state of row 1.
        assertEquals("关于春节期间配送安排的通知", rowText(list, 2, 0, R.id.tvTitle));
        assertEquals("处理：已处理", rowText(list, 2, 1, R.id.tvState));
    }

    @Test
    public void theWorkerListShowsTheWorkersAndDeletingOneRemovesIt() throws Exception {
        login("13800000001", "123456");
        StationWorkerManageActivity activity = open(StationWorkerManageActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvContent);
        assertEquals("李师傅", rowText(list, 3, 0, R.id.CellName));

        // The row is already bound because rowText waited for it; its delete button opens a
        // confirm dialog rather than deleting at once.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CellDeleteBtn));
        confirm(activity, "deleteDialog");
        // Asking for 2 rows makes the read wait for the reloaded list, where a different worker
        // has moved up to row 0.
        assertEquals("赵师傅", rowText(list, 2, 0, R.id.CellName));
    }

    @Test
    public void anAddedWorkerShowsInTheWorkerList() throws Exception {
        login("13800000001", "123456");
        // The form is opened on its own with no intent, so no data comes in and it is in add mode.
        StationWorkerEditActivity form = open(StationWorkerEditActivity.class);
        type(form, R.id.etName, "孙师傅");
        type(form, R.id.etMobile, "13800000004");
        type(form, R.id.etIDCard, "110101199303033456");
        type(form, R.id.etPassword, "123456");
        type(form, R.id.etPassword2, "123456");
        tap(form.findViewById(R.id.btnSubmit));
        confirm(form, "CommonDialog");
        // Finishing and the toast are the only signs of success here, since no list screen is open
        // to receive a result.
        idleUntil(form::isFinishing);
        assertEquals("添加成功！", latestToast());

        RecyclerView list = open(StationWorkerManageActivity.class).findViewById(R.id.rvContent);
        // A fresh list screen loads from the server; the new worker is expected at row 0 of four.
        assertEquals("孙师傅", rowText(list, 4, 0, R.id.CellName));
    }

    @Test
    public void editingAWorkerChangesItsRowInsteadOfAddingOne() throws Exception {
        login("13800000001", "123456");
        // The worker's id, name, mobile and card must match a record the server has, since the
        // submit edits that record.
        StationWorkerListItem worker = new StationWorkerListItem();
        worker.setId(1002);
        worker.setName("李师傅");
        worker.setMobile("13800000002");
        worker.setCardID("110101199001011234");
        // The event is posted sticky before the form opens, so it is still held when the form
        // registers with EventBus during setup and gets it then.
        EventBus.getDefault().postSticky(new StationWorkerEditEvent(worker));
        StationWorkerEditActivity form = open(StationWorkerEditActivity.class);
        // A prefilled mobile field shows the form took the event and is in edit mode.
        assertEquals("13800000002", ((EditText) form.findViewById(R.id.etMobile)).getText().toString());
        // Only the name is changed; every other field keeps what the event filled in.
        type(form, R.id.etName, "李师傅二");
        tap(form.findViewById(R.id.btnSubmit));
        confirm(form, "CommonDialog");
        idleUntil(form::isFinishing);
        assertEquals("修改成功！", latestToast());

        RecyclerView list = open(StationWorkerManageActivity.class).findViewById(R.id.rvContent);
        // The count stays at 3, which shows the edit replaced the row rather than adding one.
        assertEquals("李师傅二", rowText(list, 3, 0, R.id.CellName));
    }

    @Test
    public void aNewsColumnShowsOnlyItsArticles() throws Exception {
        login("13800000001", "123456");
        NewsIndexActivity activity = open(NewsIndexActivity.class);
        ((ViewPager) activity.findViewById(R.id.vpContent)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // This relies on the fragment manager holding the columns in page order, with the second
        // column at index 1.
        Fragment column = activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = column.requireView().findViewById(R.id.rvContent);
        // A count of 1 shows this column lists a single article, not the articles of every column.
        assertEquals("公司新厂区投产", rowText(list, 1, 0, R.id.CellTitle));
    }

    private MeFragment meTab(String userName, int tab) throws Exception {
        return meTab(userName, "123456", tab);
    }

    /**
     * The tab index differs by account: the calls in this file pass 4 for the account with worker
     * management and 2 for the worker accounts, so it must match the account that logs in.
     */
    private MeFragment meTab(String userName, String password, int tab) throws Exception {
        login(userName, password);
        Index index = open(Index.class);
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(tab);
        // Idling lets the selected tab attach its fragment before fragment() searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(index, MeFragment.class);
    }

    @Test
    public void theMeTabShowsTheOwnerAndOpensTheWorkerManagement() throws Exception {
        MeFragment me = meTab("13800000001", 4);
        assertEquals("王站长", ((TextView) me.requireView().findViewById(R.id.tvName)).getText().toString());
        // The mobile shows its first three and last four digits, with the four between masked: the
        // login name yields the masked form asserted here.
        assertEquals("138****0001", ((TextView) me.requireView().findViewById(R.id.tvMobile)).getText().toString());
        tap(me.requireView().findViewById(R.id.sbStationWorkerManage));
        // Only the started intent is checked; the worker screen itself is never built.
        assertEquals(StationWorkerManageActivity.class.getName(),
                shadowOf(me.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWorkersMeTabHasNoWorkerManagement() throws Exception {
        MeFragment me = meTab("13800000002", 2);
        // The worker account's me tab keeps the entry in its layout but hides it with GONE.
        assertEquals(View.GONE, me.requireView().findViewById(R.id.sbStationWorkerManage).getVisibility());
    }

    @Test
    public void aSentComplaintShowsInTheComplaintHistory() throws Exception {
        MeFragment me = meTab("13800000001", 4);
        tap(me.requireView().findViewById(R.id.ivSetting));
        SettingActivity settings = next(me.requireActivity(), SettingActivity.class);
        tap(settings.findViewById(R.id.sbAdvice));
        ComplainActivity complain = next(settings, ComplainActivity.class);
        RecyclerView history = fragment(complain, ComplainHistoryFragment.class).requireView().findViewById(R.id.rvContent);
        // Waiting for the two existing complaints first means the later count of 3 can only come
        // from the new one.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData().size() == 2);
        type(complain, R.id.etRespondent, "赵师傅");
        type(complain, R.id.etContent, "进门没有换鞋套");
        tap(complain.findViewById(R.id.btnSubmit));
        confirm(complain, "CommonDialog");
        // The new complaint is expected at row 0 of the three, so the history must be reloaded
        // after the confirm.
        assertEquals("进门没有换鞋套", rowText(history, 3, 0, R.id.CellContent));
    }

    @Test
    public void aComplaintSentOnTheOlderComplaintScreenShowsInItsHistory() throws Exception {
        login("13800000001", "123456");
        // Nothing opens the older complaint screen today: it is put in the plain fragment screen.
        FragmentActivity host = open(android.fly.com.flystation.ui.FragmentActivity.class);
        // commitNow adds the fragment at once, and the container id must exist in that host's
        // layout.
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.IndexPageFrameLayout, new StationComplainIndexFragment()).commitNow();
        // Idling lets the added fragment set up its own fragments and start their loads.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = fragment(host, StationComplainHistoryFragment.class).requireView().findViewById(R.id.rvContent);
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData().size() == 2);
        // Activity findViewById searches the whole window, so fields inside the hosted fragment
        // are found through the host.
        type(host, R.id.etRespondent, "赵师傅");
        type(host, R.id.etContent, "进门没有换鞋套");
        tap(host.findViewById(R.id.btnSubmit));
        confirm(host, "CommonDialog");
        assertEquals("进门没有换鞋套", rowText(history, 3, 0, R.id.CellContent));
    }

    @Test
    public void addingOrEditingAWorkerReloadsTheOpenWorkerList() throws Exception {
        MeFragment me = meTab("13800000001", 4);
        tap(me.requireView().findViewById(R.id.sbStationWorkerManage));
        StationWorkerManageActivity manage = next(me.requireActivity(), StationWorkerManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.rvContent);
        // This list is the one the me tab opened, so it stays open while the add and edit forms
        // run on top of it.
        assertEquals("李师傅", rowText(list, 3, 0, R.id.CellName));

        addWorker(manage, "孙师傅", "13800000004", "123456");
        // The open list shows four rows only because returnResult passed the form's result back
        // and the screen reloaded.
        assertEquals("孙师傅", rowText(list, 4, 0, R.id.CellName));

        // Row 0 is now the worker just added, so its edit button opens the form for that worker.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CellEditBtn));
        ActivityController<StationWorkerEditActivity> form = started(manage, StationWorkerEditActivity.class);
        type(form.get(), R.id.etName, "孙师傅二");
        submitWorker(manage, form);
        // The count stays at 4 after an edit, so rowText could read the old row; rowShows waits
        // for the new name instead.
        rowShows(list, 0, R.id.CellName, "孙师傅二");
    }

    @Test
    public void anAddedWorkerLeavesTheSettingsOfTheWorkerWhoseRowHeTakes() throws Exception {
        // Seeds one settings record for user 1002 of station 501, with stock control and sea hide
        // on and bucket lending off.
        seedWith(seed -> seed.getJSONObject("tables").put("StationWorkerAttributeSetting", JSONArray.parseArray(
                "[{\"ID\": 1, \"StationID\": 501, \"UserID\": 1002, \"UserName\": \"李师傅\", \"IsStockControl\": 1,"
                        + " \"IsOpenSeaHide\": 1, \"IsMemberBucketLent\": 0, \"AddTime\": \"2026-12-01 09:00:00\"}]")));
        login("13800000001", "123456");
        StationWorkerManageActivity manage = open(StationWorkerManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.rvContent);
        assertEquals("李师傅", rowText(list, 3, 0, R.id.CellName));
        // Row 0 is the seeded worker, so its bucket text comes from that record.
        rowShows(list, 0, R.id.tvBucketPail, "关闭（不可欠桶）");

        // The reloaded list shows the added worker, who has no settings, in 李师傅's former row.
        addWorker(manage, "孙师傅", "13800000004", "123456");
        assertEquals("孙师傅", rowText(list, 4, 0, R.id.CellName));
        // Row 0 now holds the added worker and shows the text for a worker with no record, so
        // settings follow the worker rather than the row.
        rowShows(list, 0, R.id.tvBucketPail, "未设置欠桶限额（可随意欠桶）");

        // A fresh screen proves the order and settings come from the server, not from the first
        // screen's adapter.
        RecyclerView again = open(StationWorkerManageActivity.class).findViewById(R.id.rvContent);
        assertEquals("孙师傅", rowText(again, 4, 0, R.id.CellName));
        // Row 1 may not be laid out yet; scrolling lets rowText find its view holder.
        again.scrollToPosition(1);
        assertEquals("李师傅", rowText(again, 4, 1, R.id.CellName));
        rowShows(again, 1, R.id.tvBucketPail, "关闭（不可欠桶）");
        View li = again.findViewHolderForAdapterPosition(1).itemView;
        // Both switches still on shows the seeded record stayed with its worker after he moved
        // down a row.
        assertTrue(((CompoundButton) li.findViewById(R.id.svStockControl)).isChecked());
        assertTrue(((CompoundButton) li.findViewById(R.id.svSeaHide)).isChecked());
    }

    @Test
    public void bothSwitchesOfAWorkerWithoutSettingsMakeOneSettingsRecord() throws Exception {
        seedWith(seed -> seed.getJSONObject("tables").put("StationWorkerAttributeSetting", JSONArray.parseArray(
                "[{\"ID\": 1, \"StationID\": 501, \"UserID\": 1002, \"UserName\": \"李师傅\", \"IsStockControl\": 1,"
                        + " \"IsOpenSeaHide\": 1, \"IsMemberBucketLent\": 0, \"AddTime\": \"2026-12-01 09:00:00\"}]")));
        login("13800000001", "123456");
        RecyclerView list = open(StationWorkerManageActivity.class).findViewById(R.id.rvContent);
        assertEquals("李师傅", rowText(list, 3, 0, R.id.CellName));
        // Row 1 is the worker without a record; scrolling binds its holder before the taps.
        list.scrollToPosition(1);
        assertEquals("赵师傅", rowText(list, 3, 1, R.id.CellName));
        rowShows(list, 1, R.id.tvBucketPail, "未设置欠桶限额（可随意欠桶）");

        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.svStockControl));
        // The first switch changes the bucket text, so the row reloads with a settings record
        // after the first tap.
        rowShows(list, 1, R.id.tvBucketPail, "关闭（不可欠桶）");
        // The count is taken after the first tap settles, so the wait below is for the second
        // tap's request only.
        int requests = server.requestCount();
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.svSeaHide));
        idleUntil(() -> server.requestCount() > requests);
        // The query asks the server for the records of user 1006, the worker in row 1.
        JSONArray records = serverRows("api/station/StationWorkerAttributeSettingList.php", "UserID=1006");
        // One record with both flags set shows the second switch updated the record the first
        // switch made instead of adding another.
        assertEquals(1, records.size());
        assertEquals(1, records.getJSONObject(0).getIntValue("IsStockControl"));
        assertEquals(1, records.getJSONObject(0).getIntValue("IsOpenSeaHide"));
    }

    @Test
    public void aWorkerAddedInTheWorkerManagementLogsInAsAWorkerOfTheStation() throws Exception {
        login("13800000001", "123456");
        // The worker is added with a password of his own, which the login below must accept.
        addWorker(open(StationWorkerManageActivity.class), "周师傅", "13800000009", "654321");

        // The new worker's me tab sits at index 2, like the other worker account's.
        View me = meTab("13800000009", "654321", 2).requireView();
        assertEquals("周师傅", text(me, R.id.tvName));
        assertEquals("东城水站", text(me, R.id.tvStationName));
        // As with the seeded worker, this account has no worker management entry.
        assertEquals(View.GONE, me.findViewById(R.id.sbStationWorkerManage).getVisibility());
    }

    /** Adds a worker through 员工管理's 添加 form. */
    private static void addWorker(StationWorkerManageActivity manage, String name, String mobile, String password) throws Exception {
        // Every call fills in the same ID card number; only the name, mobile and password vary.
        tap(manage.findViewById(R.id.btnAdd));
        ActivityController<StationWorkerEditActivity> form = started(manage, StationWorkerEditActivity.class);
        type(form.get(), R.id.etName, name);
        type(form.get(), R.id.etMobile, mobile);
        type(form.get(), R.id.etIDCard, "110101199303033456");
        type(form.get(), R.id.etPassword, password);
        type(form.get(), R.id.etPassword2, password);
        // submitWorker returns the form's result to manage, which is what makes its open list
        // reload.
        submitWorker(manage, form);
    }

    private static void submitWorker(StationWorkerManageActivity manage, ActivityController<StationWorkerEditActivity> form) throws Exception {
        // The same submit path serves add and edit; which one runs depends on how the form was
        // started.
        tap(form.get().findViewById(R.id.btnSubmit));
        confirm(form.get(), "CommonDialog");
        // Waiting for the form to finish makes sure its result is set before returnResult reads
        // it.
        idleUntil(form.get()::isFinishing);
        returnResult(manage, form);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only the activity's own fragment manager is searched, not child managers, so a fragment
        // nested in another fragment is not found.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isInstance also accepts subclasses, and the first match in the manager's order wins.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Throwing AssertionError makes a missing fragment fail the test with the type's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view on screen that shows exactly this text (a menu entry, a picker's button). */
    private static View showing(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // View.findViewsWithText with FIND_VIEWS_WITH_TEXT collects TextViews whose text contains
        // the label ignoring case, so a longer label holding the same words can be among the
        // results.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The exact comparison drops those partial matches; the cast holds because only
            // TextViews are collected with this flag.
            if (label.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        // A null result lets callers wait for the label to appear inside idleUntil.
        return null;
    }

    /** A screen that the me tab's entry opens. */
    private <T extends Activity> T fromMeTab(int entry, Class<T> type) throws Exception {
        return fromMeTab("13800000001", entry, type);
    }

    /**
     * The me tab is always taken at index 4, so this suits only accounts whose me tab is there;
     * the worker accounts go through meTab with index 2.
     */
    private <T extends Activity> T fromMeTab(String userName, int entry, Class<T> type) throws Exception {
        MeFragment me = meTab(userName, 4);
        tap(me.requireView().findViewById(entry));
        return next(me.requireActivity(), type);
    }

    @Test
    public void aFlippedSettingIsStillOnAtTheNextLogin() throws Exception {
        UserSettingActivity settings = fromMeTab(R.id.sbSetting, UserSettingActivity.class);
        // The switch starts off for this account.
        assertFalse(((SwitchButton) settings.findViewById(R.id.sbwGrabbingMode)).isChecked());
        int requests = server.requestCount();
        tap(settings.findViewById(R.id.sbwGrabbingMode));
        // Waiting for a new request shows the flip was sent before the test logs in again.
        idleUntil(() -> server.requestCount() > requests);

        // The second call logs in again and opens a new Index, so the switch state below is read
        // back from the server.
        settings = fromMeTab(R.id.sbSetting, UserSettingActivity.class);
        assertTrue(((SwitchButton) settings.findViewById(R.id.sbwGrabbingMode)).isChecked());
    }

    @Test
    public void aNewStationAddressCentresTheDeliveryAreaAtTheWorkersNextLogin() throws Exception {
        StationInfoActivity info = fromMeTab(R.id.sbStationInfo, StationInfoActivity.class);
        // The location permissions are granted before the update screen opens, so its location
        // request is not stopped for a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getLocationPermission().toArray(new String[0]));
        tap(info.findViewById(R.id.sbStationAddress));
        StationInfoUpdateActivity update = next(info, StationInfoUpdateActivity.class);
        // The device's place (the location stand-in's), and the watermark camera's photo (a device): its answer.
        tap(update.findViewById(R.id.tvRefreshLocation));
        // Idling lets the location update reach the form before the photo is taken.
        shadowOf(Looper.getMainLooper()).idle();
        tap(update.findViewById(R.id.ivWaterCamera));
        // The camera's answer is posted straight to EventBus after the tap, carrying a small blank
        // bitmap.
        EventBus.getDefault().post(new WaterCameraResultEvent(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0));
        tap(update.findViewById(R.id.btnCommit));
        confirm(update, "CommonDialog");
        // Finishing after the confirm marks the new address as saved.
        idleUntil(update::isFinishing);

        // The worker account logs in, so the check shows the change reached every user of the
        // station, not just the one who made it.
        MeFragment me = meTab("13800000002", 2);
        tap(me.requireView().findViewById(R.id.sbDeliverPart));
        StationAreaMapActivity map = next(me.requireActivity(), StationAreaMapActivity.class);
        LatLng centre = ((MapView) map.findViewById(R.id.MapView)).getMap().getMapStatus().target;
        // Both doubles are joined through their string forms, so the map centre must match these
        // digits exactly.
        assertEquals("39.908823,116.39747", centre.latitude + "," + centre.longitude);
    }

    /** The worker's real-name form, from the me tab's settings. */
    private RealNameProveActivity realNameForm() throws Exception {
        // Reached through the worker account's settings, and used twice so the second form is
        // loaded after a fresh login.
        MeFragment me = meTab("13800000002", 2);
        tap(me.requireView().findViewById(R.id.ivSetting));
        SettingActivity settings = next(me.requireActivity(), SettingActivity.class);
        tap(settings.findViewById(R.id.sbRealName));
        return next(settings, RealNameProveActivity.class);
    }

    @Test
    public void aSubmittedRealNameIsUnderReviewAtTheNextLogin() throws Exception {
        RealNameProveActivity form = realNameForm();
        type(form, R.id.etName, "李明");
        type(form, R.id.etIDCard, "110101199001011234");
        // The card's photo is picked in the gallery app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.getMatissePermission().toArray(new String[0]));
        pickPicture(form, form.findViewById(R.id.ivIDCard));
        tap(form.findViewById(R.id.btnSubmit));
        // This form confirms through a dialog tagged ReConfirmDialog rather than CommonDialog.
        confirm(form, "ReConfirmDialog");
        // The submit button turning INVISIBLE is the form's sign that the data was accepted.
        idleUntil(() -> form.findViewById(R.id.btnSubmit).getVisibility() == View.INVISIBLE);

        RealNameProveActivity again = realNameForm();
        // A form opened after a new login shows the review status and the name sent, both loaded
        // from the server.
        assertEquals("审核中", text(again.getWindow().getDecorView(), R.id.tvRealNameStatus));
        assertEquals("李明", ((EditText) again.findViewById(R.id.etName)).getText().toString());
    }

    @Test
    public void aMessageShowsAndTakesOneReply() throws Exception {
        MessageActivity messages = fromMeTab(R.id.sbMessage, MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.rvContent);
        assertEquals("关于春节期间配送安排的通知", rowText(list, 2, 0, R.id.tvTitle));
        // Tapping the row itself, not a button in it, opens the details screen.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        MessageDetailsActivity detail = next(messages, MessageDetailsActivity.class);
        WebView page = detail.findViewById(R.id.wbContent);
        // The page is filled through loadDataWithBaseURL, so the test waits until the shadow
        // records that call and then checks its HTML.
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("关于春节期间配送安排的通知"));
        assertEquals("点我回复...", text(detail.getWindow().getDecorView(), R.id.tvReply));

        tap(detail.findViewById(R.id.tvReply));
        shadowOf(Looper.getMainLooper()).idle();
        // An empty reply is refused with a toast and no dialog, so nothing needs confirming here.
        tap(detail.findViewById(R.id.btnSubmit));
        assertEquals("请填写回复内容", latestToast());
        type(detail, R.id.etContent, "已收到，按时配送");
        tap(detail.findViewById(R.id.btnSubmit));
        confirm(detail, "CommonDialog");
        // The reply label changing shows the reply was saved, and a single reply can now only be
        // viewed.
        idleUntil(() -> "点我查看回复...".equals(text(detail.getWindow().getDecorView(), R.id.tvReply)));
        // The message list stayed open beneath the details screen, so it must be pulled to reload
        // the changed state.
        pull(messages.findViewById(R.id.srlContent));
        rowShows(list, 0, R.id.tvState, "处理：已处理");
    }

    @Test
    public void aProposalGoesToTheStationFoundBySearchAndShowsInTheList() throws Exception {
        MemberOrderChangeProposalActivity proposals = fromMeTab(R.id.sbDeliverReplace, MemberOrderChangeProposalActivity.class);
        tap(proposals.findViewById(R.id.ApplicationAddButton));
        MemberOrderChangeProposalFormActivity form = next(proposals, MemberOrderChangeProposalFormActivity.class);
        tap(form.findViewById(R.id.CellStationSearch));
        StationSearchActivity search = next(form, StationSearchActivity.class);
        type(search, R.id.etKeyWord, "西城");
        tap(search.findViewById(R.id.btnSearch));
        RecyclerView found = search.findViewById(R.id.rvContent);
        assertEquals("陈站长", rowText(found, 1, 0, R.id.tvUserName));
        // Tapping the found row is all it takes; no result is passed back, yet the form already
        // shows the chosen station.
        tap(found.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("西城水站", text(form.getWindow().getDecorView(), R.id.CellStationSearch));

        type(form, R.id.Mark, "节日代送");
        tap(form.findViewById(R.id.SubmitButton));
        // The proposal form confirms through a dialog tagged submitDataCall.
        confirm(form, "submitDataCall");
        idleUntil(() -> "保存成功".equals(latestToast()));
        tap(proposals.findViewById(R.id.ApplicationRecordButton));
        RecyclerView list = next(proposals, MemberOrderChangeProposalListActivity.class).findViewById(R.id.rvContent);
        // The record's start time must equal the date the form showed on its start date button
        // when it was sent.
        assertEquals(text(form.getWindow().getDecorView(), R.id.btnSelectStartDate), rowText(list, 3, 0, R.id.CellOpenTime));
        // Named by the station found, and by the user's own as the one handing over.
        assertEquals("西城水站|东城水站", rowText(list, 3, 0, R.id.CellNewStation) + "|" + rowText(list, 3, 0, R.id.CellOldStation));
    }

    @Test
    public void acceptingAndStoppingProposalsChangeTheirStatusAndButtons() throws Exception {
        MemberOrderChangeProposalActivity proposals = fromMeTab(R.id.sbDeliverReplace, MemberOrderChangeProposalActivity.class);
        tap(proposals.findViewById(R.id.ApplicationRecordButton));
        MemberOrderChangeProposalListActivity listed = next(proposals, MemberOrderChangeProposalListActivity.class);
        RecyclerView list = listed.findViewById(R.id.rvContent);
        assertEquals("朝阳水站", rowText(list, 2, 1, R.id.CellNewStation));
        // Row 1 is stopped first and row 0 accepted after, each through a dialog with its own tag.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.CellStopBth));
        confirm(listed, "stopButtonCall");
        rowShows(list, 1, R.id.CellStatus, "无效");
        // Once stopped, the row hides its stop button, so a proposal cannot be stopped twice.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.CellStopBth).getVisibility());

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CellAcceptBth));
        confirm(listed, "acceptButtonCall");
        rowShows(list, 0, R.id.CellStatus, "生效");
        // Likewise an accepted row hides its accept button.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CellAcceptBth).getVisibility());
    }

    @Test
    public void theOwnerSwitchesToTheGroupsOtherStation() throws Exception {
        switchToTheGroupsOtherStation("13800000001");
    }

    @Test
    public void aWorkerSwitchesToTheGroupsOtherStation() throws Exception {
        switchToTheGroupsOtherStation("13800000002");
    }

    /** 水站切换 in the order tab's menu, then the group's second station. */
    private void switchToTheGroupsOtherStation(String userName) throws Exception {
        login(userName, "123456");
        Index index = open(Index.class);
        // The menu opens from the order tab, which Index shows first.
        tap(fragment(index, OrderIndexFragment.class).requireView().findViewById(R.id.ivRightMenu));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = index.findViewById(R.id.rvMenu);
        // The switch entry is at the bottom of the menu, so the list is scrolled there to lay it
        // out before the search.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        idleUntil(() -> showing(menu, "水站切换") != null);
        // The label's parent, the row holding it, is tapped rather than the label itself.
        tap(((View) showing(menu, "水站切换").getParent()));
        RecyclerView list = next(index, StationGroupActivity.class).findViewById(R.id.rvContent);
        // Row 1 of the group list, out of two rows, is the other station.
        assertEquals("西城水站", rowText(list, 2, 1, R.id.StationName));
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        idleUntil(() -> "切换站点成功".equals(latestToast()));
        // The app's station id becomes 502 once the switch succeeds, for the owner and the worker
        // alike.
        assertEquals(502, MyApplication.getInstance().getStationID());
    }

    @Test
    public void aRecruitmentIsSubmittedAndShowsInItsHistory() throws Exception {
        StationWorkerRecruitActivity recruit = fromMeTab(R.id.sbStationWorkerRecruit, StationWorkerRecruitActivity.class);
        RecyclerView records = fragment(recruit, StationWorkerRecruitHistoryFragment.class).requireView().findViewById(R.id.rvContent);
        // The adapter's data list is captured before the record tab loads, so the wait below can
        // tell when a new list replaces it.
        Object unloaded = ((BaseQuickAdapter<?, ?>) records.getAdapter()).getData();
        // The record tab loads as the screen opens.
        idleUntil(() -> "4000-5000".contentEquals(((SettingBar) recruit.findViewById(R.id.sbWages)).getRightText())
                && ((BaseQuickAdapter<?, ?>) records.getAdapter()).getData() != unloaded);
        assertEquals("1000桶以下", ((SettingBar) recruit.findViewById(R.id.sbMonthlyDelivery)).getRightText().toString());
        type(recruit, R.id.etNum, "2");
        // The place entry opens a picker; its confirm button is found by its exact label.
        tap(recruit.findViewById(R.id.sbWorkerPlace));
        shadowOf(Looper.getMainLooper()).idle();
        tap(showing(recruit.getWindow().getDecorView(), "确定"));
        tap(recruit.findViewById(R.id.btnSubmit));
        confirm(recruit, "ReConfirmDialog");
        // The submitted record appears in the history as its only row.
        assertEquals("北京市 北京市 东城区", rowText(records, 1, 0, R.id.CellDistrict));
    }

    @Test
    public void aSecondRecruitmentAsksForThePlaceAgain() throws Exception {
        StationWorkerRecruitActivity recruit = fromMeTab(R.id.sbStationWorkerRecruit, StationWorkerRecruitActivity.class);
        RecyclerView records = fragment(recruit, StationWorkerRecruitHistoryFragment.class).requireView().findViewById(R.id.rvContent);
        idleUntil(() -> "4000-5000".contentEquals(((SettingBar) recruit.findViewById(R.id.sbWages)).getRightText()));
        type(recruit, R.id.etNum, "2");
        tap(recruit.findViewById(R.id.sbWorkerPlace));
        shadowOf(Looper.getMainLooper()).idle();
        tap(showing(recruit.getWindow().getDecorView(), "确定"));
        tap(recruit.findViewById(R.id.btnSubmit));
        confirm(recruit, "ReConfirmDialog");
        // The row text is not needed; the call just waits for the submitted record to show in the
        // history.
        rowText(records, 1, 0, R.id.CellDistrict);
        // The published form shows no place; the next one is sent only once a place is picked.
        assertEquals("", ((SettingBar) recruit.findViewById(R.id.sbWorkerPlace)).getRightText().toString());
        type(recruit, R.id.etNum, "3");
        // With a count typed but no place picked, the submit is refused with a toast and no
        // dialog.
        tap(recruit.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择工作地点！", latestToast());
    }

    @Test
    public void theRecruitmentHistoryPulledWithoutTheServerStopsRefreshing() throws Exception {
        StationWorkerRecruitActivity recruit = fromMeTab(R.id.sbStationWorkerRecruit, StationWorkerRecruitActivity.class);
        View history = fragment(recruit, StationWorkerRecruitHistoryFragment.class).requireView();
        // The first load must finish before the server stops, or the pull would not be what fails.
        idleUntil(ServerTestBase::screenAtRest);
        // The network is gone when the list is pulled again.
        server.stop();
        pull(history.findViewById(R.id.srlContent));
        // The test passes only if the screen comes to rest again, so the failed refresh must end
        // instead of spinning.
        idleUntil(ServerTestBase::screenAtRest);
    }

    /** A screen of 水站积分, opened from the user's me tab. */
    private <T extends Activity> T fromScores(String userName, int tab, int entry, Class<T> type) throws Exception {
        // Unlike fromMeTab, the tab index is passed in, so worker accounts at index 2 can reach
        // the score screens.
        MeFragment me = meTab(userName, tab);
        tap(me.requireView().findViewById(R.id.llUserScore));
        StationScoreIndexActivity scores = next(me.requireActivity(), StationScoreIndexActivity.class);
        tap(scores.findViewById(entry));
        return next(scores, type);
    }

    @Test
    public void theOwnersServiceScoresLoadWithHimSelected() throws Exception {
        StationScoreDeliverymanActivity own = fromScores("13800000001", 4, R.id.sbWorkerScore, StationScoreDeliverymanActivity.class);
        // The screen loads the owner's own scores with his name chosen, and the wait covers both
        // the name and the load.
        idleUntil(() -> "王站长".equals(text(own.getWindow().getDecorView(), R.id.tvStationWorker)) && atRest(own.getWindow().getDecorView()));
    }

    @Test
    public void theReturnRecordListsTheWorkersReturns() throws Exception {
        RecyclerView list = fromScores("13800000002", 2, R.id.sbWorkerReturn, StationScoreWorkerReturnActivity.class).findViewById(R.id.rvContent);
        // The first of the two return records shows its reason.
        assertEquals("退单原因：客户不在家，约定改日配送", rowText(list, 2, 0, R.id.CellOperatReason));
    }

    @Test
    public void aScoreListPulledWithoutTheServerStopsRefreshing() throws Exception {
        // Each fromScores call logs in again and opens a new Index, so the first score screen
        // stays open while the second opens.
        StationScoreDeliverymanDailyActivity daily = fromScores("13800000002", 2, R.id.sbWorkerDaily, StationScoreDeliverymanDailyActivity.class);
        StationScoreWorkerReturnActivity returns = fromScores("13800000002", 2, R.id.sbWorkerReturn, StationScoreWorkerReturnActivity.class);
        idleUntil(ServerTestBase::screenAtRest);
        // The network is gone when each list is pulled again.
        server.stop();
        pull(daily.findViewById(R.id.srlContent));
        pull(returns.findViewById(R.id.srlContent));
        idleUntil(ServerTestBase::screenAtRest);
    }

    @Test
    public void aScorePageThatFailedToLoadIsLoadedByTheNextLoadMore() throws Exception {
        // Twenty-five scores of yesterday for the worker: two pages of twenty.
        seedWith(seed -> {
            // The copies are taken from the first row of this seeded table, so they belong to the
            // same worker and day.
            JSONArray scores = seed.getJSONObject("tables").getJSONArray("StationWorkerScoreLastday");
            // The loop makes 23 copies, ids 100 to 122, so the 25 rows the last assert expects
            // need two already in the table for this worker.
            for (int id = 100; id < 123; id++) {
                // An ordered JSONObject copies every field of the template and then overwrites
                // only the ID.
                scores.add(new JSONObject(true).fluentPutAll(scores.getJSONObject(0)).fluentPut("ID", id));
            }
        });
        StationScoreDeliverymanDailyActivity daily = fromScores("13800000002", 2, R.id.sbWorkerDaily, StationScoreDeliverymanDailyActivity.class);
        SmartRefreshLayout refresh = daily.findViewById(R.id.srlContent);
        BaseQuickAdapter<?, ?> listed = (BaseQuickAdapter<?, ?>) ((RecyclerView) daily.findViewById(R.id.rvContent)).getAdapter();
        // The first page holds 20 of the 25 rows.
        idleUntil(() -> listed.getData().size() == 20 && screenAtRest());
        // The second page is asked for while the network is gone, then again once it is back.
        System.setProperty("flystation.baseUrl", "http://127.0.0.1:1/");
        // autoLoadMore returns false when the layout does not start a load, so it sits inside
        // idleUntil and is tried again until the layout starts one.
        idleUntil(() -> screenAtRest() && refresh.autoLoadMore());
        // The failed load must settle before the base URL is put back, so the next load is a new
        // request.
        idleUntil(ServerTestBase::screenAtRest);
        // Restoring the server's base URL lets the same page be asked for again.
        System.setProperty("flystation.baseUrl", server.getBaseUrl());
        idleUntil(() -> screenAtRest() && refresh.autoLoadMore());
        idleUntil(ServerTestBase::screenAtRest);
        // A total of 25 shows the second page was loaded again after its failure instead of being
        // skipped.
        assertEquals(25, listed.getData().size());
    }

    @Test
    public void theStationScoreListPulledWithoutTheServerStopsRefreshing() throws Exception {
        StationScoreActivity station = fromScores("13800000001", 4, R.id.sbStationScore, StationScoreActivity.class);
        // The first load must finish before the server stops, so only the pull runs without it.
        idleUntil(ServerTestBase::screenAtRest);
        // The network is gone when the list is pulled again.
        server.stop();
        pull(station.findViewById(R.id.srlContent));
        idleUntil(ServerTestBase::screenAtRest);
    }

    @Test
    public void eachQrCodeTabShowsItsCode() throws Exception {
        StationQRCodeActivity codes = fromMeTab(R.id.sbQrCode, StationQRCodeActivity.class);
        // The fragments of all three QR code tabs are attached at once, so each is found without
        // switching tabs.
        View promotion = fragment(codes, StationQRCodePromotionFragment.class).requireView();
        View coupon = fragment(codes, StationQRCodeCouponFragment.class).requireView();
        ImageView bucket = fragment(codes, StationQRCodeImpawnBucketFragment.class).requireView().findViewById(R.id.ivImpawnBucketCode);
        // The wait covers the three tabs together: the promotion info, the coupon info and the
        // bucket code's image.
        idleUntil(() -> text(promotion, R.id.tvInfo).startsWith("推荐人ID：3001")
                && text(coupon, R.id.tvCouponInfo).contains("渠道名称：东城水站渠道") && bucket.getDrawable() != null);
        assertEquals(View.VISIBLE, promotion.findViewById(R.id.btnShare).getVisibility());
        // For this account the share button shows and the bind button stays hidden.
        assertEquals(View.GONE, promotion.findViewById(R.id.btnBind).getVisibility());
    }

    @Test
    public void anotherStationsPromotionCodeNamesThatStation() throws Exception {
        StationQRCodeActivity codes = fromMeTab("13800000003", R.id.sbQrCode, StationQRCodeActivity.class);
        View promotion = fragment(codes, StationQRCodePromotionFragment.class).requireView();
        // The third account reaches the QR codes through the me tab at index 4, and its promotion
        // info names the station its code is bound to.
        idleUntil(() -> text(promotion, R.id.tvInfo).contains("绑定水站名称：西城水站"));
    }
}
