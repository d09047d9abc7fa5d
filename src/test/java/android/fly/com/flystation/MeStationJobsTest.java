package android.fly.com.flystation;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.fly.com.flystation.newui.fragment.MeFragment;
import android.fly.com.flystation.newui.me.ChangePasswordActivity;
import android.fly.com.flystation.newui.me.ComplainActivity;
import android.fly.com.flystation.newui.me.MessageActivity;
import android.fly.com.flystation.newui.me.SettingActivity;
import android.fly.com.flystation.newui.me.event.StationWorkerEditEvent;
import android.fly.com.flystation.newui.me.fragment.ComplainHistoryFragment;
import android.fly.com.flystation.newui.news.NewsIndexActivity;
import android.fly.com.flystation.newui.station.StationWorkerEditActivity;
import android.fly.com.flystation.newui.station.StationWorkerManageActivity;
import android.fly.com.flystation.util.SPHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the station screens it opens: password, messages, workers, news. */
public class MeStationJobsTest extends ServerTestBase {

    private void login(String userName, String password) throws Exception {
        SPHelper.saveAgreeUserPrivacy(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        idleUntil(activity::isFinishing);
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses the confirm button of the CommonDialog shown under the tag. */
    private static void confirm(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        dialog.requireDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of view id in the list's row at position, once the list holds count rows. */
    private static String rowText(RecyclerView list, int count, int position, int id) throws Exception {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        idleUntil(() -> adapter.getData().size() == count && list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The screen that from has just started, built with the intent it was started with. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return started(from, type).get();
    }

    /** Closes the finished screen; as on a device, its result reaches from only if from started it for a result. */
    private static void returnResult(Activity from, ActivityController<?> finished) {
        Activity screen = finished.get();
        if (shadowOf(from).getNextStartedActivityForResult().requestCode >= 0) {
            shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        finished.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changingThePasswordAsksForANewLoginThatTheNewPasswordPasses() throws Exception {
        login("13800000001", "123456");
        ChangePasswordActivity activity = open(ChangePasswordActivity.class);
        type(activity, R.id.PasswordOld, "123456");
        type(activity, R.id.PasswordNew, "654321");
        type(activity, R.id.PasswordRe, "654321");
        activity.findViewById(R.id.SubmitButton).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);

        login("13800000001", "654321");
        assertTrue(MyApplication.getInstance().isLogin());
    }

    @Test
    public void aMistypedRepeatOfTheNewPasswordIsRefusedBeforeAnyRequest() throws Exception {
        login("13800000001", "123456");
        ChangePasswordActivity activity = open(ChangePasswordActivity.class);
        int requests = server.requestCount();
        type(activity, R.id.PasswordOld, "123456");
        type(activity, R.id.PasswordNew, "654321");
        type(activity, R.id.PasswordRe, "654322");
        activity.findViewById(R.id.SubmitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次输入的密码不一致！", latestToast());
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void theMessageListShowsTheStationsMessages() throws Exception {
        login("13800000001", "123456");
        RecyclerView list = open(MessageActivity.class).findViewById(R.id.rvContent);
        assertEquals("关于春节期间配送安排的通知", rowText(list, 2, 0, R.id.tvTitle));
        assertEquals("处理：已处理", rowText(list, 2, 1, R.id.tvState));
    }

    @Test
    public void theWorkerListShowsTheWorkersAndDeletingOneRemovesIt() throws Exception {
        login("13800000001", "123456");
        StationWorkerManageActivity activity = open(StationWorkerManageActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvContent);
        assertEquals("李师傅", rowText(list, 2, 0, R.id.CellName));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CellDeleteBtn).performClick();
        confirm(activity, "deleteDialog");
        assertEquals("赵师傅", rowText(list, 1, 0, R.id.CellName));
    }

    @Test
    public void anAddedWorkerShowsInTheWorkerList() throws Exception {
        login("13800000001", "123456");
        StationWorkerEditActivity form = open(StationWorkerEditActivity.class);
        type(form, R.id.etName, "孙师傅");
        type(form, R.id.etMobile, "13800000004");
        type(form, R.id.etIDCard, "110101199303033456");
        type(form, R.id.etPassword, "123456");
        type(form, R.id.etPassword2, "123456");
        form.findViewById(R.id.btnSubmit).performClick();
        confirm(form, "CommonDialog");
        idleUntil(form::isFinishing);
        assertEquals("添加成功！", latestToast());

        RecyclerView list = open(StationWorkerManageActivity.class).findViewById(R.id.rvContent);
        assertEquals("孙师傅", rowText(list, 3, 0, R.id.CellName));
    }

    @Test
    public void editingAWorkerChangesItsRowInsteadOfAddingOne() throws Exception {
        login("13800000001", "123456");
        StationWorkerListItem worker = new StationWorkerListItem();
        worker.setId(1002);
        worker.setName("李师傅");
        worker.setMobile("13800000002");
        worker.setCardID("110101199001011234");
        EventBus.getDefault().postSticky(new StationWorkerEditEvent(worker));
        StationWorkerEditActivity form = open(StationWorkerEditActivity.class);
        assertEquals("13800000002", ((EditText) form.findViewById(R.id.etMobile)).getText().toString());
        type(form, R.id.etName, "李师傅二");
        form.findViewById(R.id.btnSubmit).performClick();
        confirm(form, "CommonDialog");
        idleUntil(form::isFinishing);
        assertEquals("修改成功！", latestToast());

        RecyclerView list = open(StationWorkerManageActivity.class).findViewById(R.id.rvContent);
        assertEquals("李师傅二", rowText(list, 2, 0, R.id.CellName));
    }

    @Test
    public void aNewsColumnShowsOnlyItsArticles() throws Exception {
        login("13800000001", "123456");
        NewsIndexActivity activity = open(NewsIndexActivity.class);
        ((ViewPager) activity.findViewById(R.id.vpContent)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment column = activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = column.requireView().findViewById(R.id.rvContent);
        assertEquals("公司新厂区投产", rowText(list, 1, 0, R.id.CellTitle));
    }

    private MeFragment meTab(String userName, int tab) throws Exception {
        login(userName, "123456");
        Index index = open(Index.class);
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(index, MeFragment.class);
    }

    @Test
    public void theMeTabShowsTheOwnerAndOpensTheWorkerManagement() throws Exception {
        MeFragment me = meTab("13800000001", 4);
        assertEquals("王站长", ((TextView) me.requireView().findViewById(R.id.tvName)).getText().toString());
        assertEquals("138****0001", ((TextView) me.requireView().findViewById(R.id.tvMobile)).getText().toString());
        me.requireView().findViewById(R.id.sbStationWorkerManage).performClick();
        assertEquals(StationWorkerManageActivity.class.getName(),
                shadowOf(me.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWorkersMeTabHasNoWorkerManagement() throws Exception {
        MeFragment me = meTab("13800000002", 2);
        assertEquals(View.GONE, me.requireView().findViewById(R.id.sbStationWorkerManage).getVisibility());
    }

    @Test
    public void aSentComplaintShowsInTheComplaintHistory() throws Exception {
        MeFragment me = meTab("13800000001", 4);
        me.requireView().findViewById(R.id.ivSetting).performClick();
        SettingActivity settings = next(me.requireActivity(), SettingActivity.class);
        settings.findViewById(R.id.sbAdvice).performClick();
        ComplainActivity complain = next(settings, ComplainActivity.class);
        RecyclerView history = fragment(complain, ComplainHistoryFragment.class).requireView().findViewById(R.id.rvContent);
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData().size() == 2);
        type(complain, R.id.etRespondent, "赵师傅");
        type(complain, R.id.etContent, "进门没有换鞋套");
        complain.findViewById(R.id.btnSubmit).performClick();
        confirm(complain, "CommonDialog");
        assertEquals("进门没有换鞋套", rowText(history, 3, 0, R.id.CellContent));
    }

    @Test
    public void addingOrEditingAWorkerReloadsTheOpenWorkerList() throws Exception {
        MeFragment me = meTab("13800000001", 4);
        me.requireView().findViewById(R.id.sbStationWorkerManage).performClick();
        StationWorkerManageActivity manage = next(me.requireActivity(), StationWorkerManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.rvContent);
        assertEquals("李师傅", rowText(list, 2, 0, R.id.CellName));

        manage.findViewById(R.id.btnAdd).performClick();
        ActivityController<StationWorkerEditActivity> form = started(manage, StationWorkerEditActivity.class);
        type(form.get(), R.id.etName, "孙师傅");
        type(form.get(), R.id.etMobile, "13800000004");
        type(form.get(), R.id.etIDCard, "110101199303033456");
        type(form.get(), R.id.etPassword, "123456");
        type(form.get(), R.id.etPassword2, "123456");
        submitWorker(manage, form);
        assertEquals("孙师傅", rowText(list, 3, 0, R.id.CellName));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CellEditBtn).performClick();
        form = started(manage, StationWorkerEditActivity.class);
        type(form.get(), R.id.etName, "孙师傅二");
        submitWorker(manage, form);
        assertEquals("孙师傅二", rowText(list, 3, 0, R.id.CellName));
    }

    private static void submitWorker(StationWorkerManageActivity manage, ActivityController<StationWorkerEditActivity> form) throws Exception {
        form.get().findViewById(R.id.btnSubmit).performClick();
        confirm(form.get(), "CommonDialog");
        idleUntil(form.get()::isFinishing);
        returnResult(manage, form);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
