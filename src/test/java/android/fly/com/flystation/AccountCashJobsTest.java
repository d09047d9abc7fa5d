/*
 * Robolectric tests, built on ServerTestBase, that drive the account tab's money screens as a user
 * would. login also builds the Index activity. Every screen is reached by tapping a view in one of
 * its tabs, reading the intent that tap started and building that activity from it. Waits poll
 * what the screen shows with idleUntil. The helpers find views by id, by text or by a predicate,
 * confirm dialogs by fragment tag, and read list rows through laid-out view holders.
 */
package android.fly.com.flystation;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.fragment.AccountIndexFragment;
import android.fly.com.flystation.newui.fragment.OrderIndexFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the account tab's bank card, cash-outs and recharge promotions, and the worker rewards. */
public class AccountCashJobsTest extends ServerTestBase {

    private Index index;

    @Override
    protected void login(String userName) throws Exception {
        super.login(userName);
        // Built after the base login, so Index opens as the logged-in user and its tab fragments
        // exist for tab().
        index = Robolectric.buildActivity(Index.class).setup().get();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Returns the first attached fragment of the type; a missing tab fails the test with its
        // class name.
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the bar of the account tab and opens the screen it starts. */
    private FragmentActivity openFromAccountTab(int bar) throws Exception {
        View account = tab(AccountIndexFragment.class).requireView();
        // Waits for the bar to show, then empties the queue of started intents, so started() reads
        // the intent of this tap and not one left over from an earlier screen.
        idleUntil(() -> account.findViewById(bar).getVisibility() == View.VISIBLE);
        while (shadowOf(index).getNextStartedActivity() != null) ;
        tap(account.findViewById(bar));
        return started();
    }

    /** The screen that the last tap started, opened as the device would. */
    private FragmentActivity started() throws Exception {
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The class is loaded from the intent's component name, so any FragmentActivity the tap
        // started can be built; a class that is not one fails at asSubclass.
        Class<? extends FragmentActivity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps what shows this text: the view or the nearest holder of it that reacts to a tap. */
    private static void tap(FragmentActivity activity, String text) throws InterruptedException {
        // Climbs from the view holding the text to its parents until one has a click listener, as
        // a tap on a label inside a clickable row reaches the row. The looper is idled afterwards
        // so that whatever the tap starts has run.
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(FragmentActivity activity, String tag) throws InterruptedException {
        // The dialog is shown through a fragment transaction, so the looper is idled before the
        // dialog is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        tap(dialog.requireDialog().findViewById(R.id.btnConfirm));
    }

    /** The shown list of the screen (its visible tab's), once it holds count rows laid out. */
    private static RecyclerView shownList(FragmentActivity activity, int count) throws Exception {
        // Several tabs share the rvContent id, so only the one that is shown counts. The wait also
        // needs position 0 laid out, because text(RecyclerView, ...) reads laid-out holders.
        Predicate<View> shown = view -> view.getId() == R.id.rvContent && view.isShown();
        idleUntil(() -> {
            RecyclerView list = (RecyclerView) find(activity.getWindow().getDecorView(), shown);
            return list != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count
                    && list.findViewHolderForAdapterPosition(0) != null;
        });
        return (RecyclerView) find(activity.getWindow().getDecorView(), shown);
    }

    /**
     * Cashes the amount out on the form that the bar opened (its submit button, its confirm
     * dialog's tag) until the balance shows what is left; then the bar's screen again: its history,
     * the cash-out first and pending.
     */
    private RecyclerView cashOut(int bar, FragmentActivity form, String amount, int submit, String dialog, String left) throws Exception {
        ((EditText) form.findViewById(R.id.etAmount)).setText(amount);
        tap(form.findViewById(submit));
        confirm(form, dialog);
        // The balance text is polled until it reads the amount left, which shows the cash-out went
        // through before the history is opened again.
        idleUntil(() -> text(form, R.id.tvTotalLeft).equals(left));
        FragmentActivity again = openFromAccountTab(bar);
        tap(again, "提现记录");
        // Two rows are expected, and the newest cash-out comes first, awaiting review.
        RecyclerView history = shownList(again, 2);
        assertEquals("待审核", text(history, 0, R.id.tvStatusName));
        return history;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads the row from the list's laid-out view holders, so the row must be on screen;
        // shownList waits for position 0.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cashOutsToTheBankAndToTheBoundWeChatLeaveTheBalanceAndAreListedPending() throws Exception {
        login("13800000001");
        FragmentActivity bank = openFromAccountTab(R.id.sbCrash2Bank);
        assertEquals("6222020200112233445", text(bank, R.id.tvBankNum));
        // The balance falls from 300.5 to 200.5 after 100 goes to the bank, then to 150.5 after 50
        // goes to WeChat.
        RecyclerView bankHistory = cashOut(R.id.sbCrash2Bank, bank, "100", R.id.btSubmit, "submit", "200.5");
        assertTrue(text(bankHistory, 0, R.id.tvOrderNum).startsWith("TX"));
        assertEquals("100.0", text(bankHistory, 0, R.id.tvAmount));

        FragmentActivity weChat = openFromAccountTab(R.id.sbCrash2Weichat);
        idleUntil(() -> text(weChat, R.id.tvNickName).equals("东城老王"));
        RecyclerView weChatHistory = cashOut(R.id.sbCrash2Weichat, weChat, "50", R.id.btnSubmit, "submitDialog", "150.5");
        assertEquals("50", text(weChatHistory, 0, R.id.tvAmount));
        // Today's money report: the cash-outs frozen, the balance left.
        FragmentActivity daily = openFromAccountTab(R.id.sbDaily);
        idleUntil(() -> text(daily, R.id.CellXJ5).equals("150.5"));
        // CellXJ1 reads 300.5 and CellXJ4 reads 150, the two cash-outs of 100 and 50; 300.5 minus
        // 150 is the 150.5 that CellXJ5 was waited for.
        assertEquals("300.5|150", text(daily, R.id.CellXJ1) + "|" + text(daily, R.id.CellXJ4));
        // The money history's 全部 asks for today: the two cash-outs, none of January's rows.
        RecyclerView all = shownList(openFromAccountTab(R.id.CellMoneyDetailButton), 2);
        // The WeChat cash-out, made last, is listed first.
        assertEquals("提现到微信|提现到银行卡", text(all, 0, R.id.tvInfo) + "|" + text(all, 1, R.id.tvInfo));
    }

    @Test
    public void aCashOutOfALoneDecimalPointIsRefusedWithAPrompt() throws Exception {
        login("13800000001");
        FragmentActivity bank = openFromAccountTab(R.id.sbCrash2Bank);
        ((EditText) bank.findViewById(R.id.etAmount)).setText(".");
        tap(bank.findViewById(R.id.btSubmit));
        // The bank form and the WeChat form refuse "." with different prompts, and each is checked
        // as the latest toast.
        idleUntil(() -> "请输入正确的提款金额！".equals(latestToast()));

        FragmentActivity weChat = openFromAccountTab(R.id.sbCrash2Weichat);
        idleUntil(() -> text(weChat, R.id.tvNickName).equals("东城老王"));
        ((EditText) weChat.findViewById(R.id.etAmount)).setText(".");
        tap(weChat.findViewById(R.id.btnSubmit));
        idleUntil(() -> "请输入2~10000的金额！".equals(latestToast()));
    }

    @Test
    public void theBankCardSetIsKeptAndCashedOutTo() throws Exception {
        login("13800000001");
        FragmentActivity setting = openFromAccountTab(R.id.sbBankNumSetting);
        ((EditText) setting.findViewById(R.id.etBankName)).setText("中国建设银行北京安定门支行");
        ((EditText) setting.findViewById(R.id.etBankNum)).setText("6217000010009876543");
        // After saving, the number field still holds what was typed, and the cash-out form opened
        // next shows the new bank name and number.
        tap(setting.findViewById(R.id.btnSubmit));
        idleUntil(() -> "修改成功".equals(latestToast()));
        assertEquals("6217000010009876543", text(setting, R.id.etBankNum));

        FragmentActivity form = openFromAccountTab(R.id.sbCrash2Bank);
        assertEquals("中国建设银行北京安定门支行", text(form, R.id.tvBankName));
        assertEquals("6217000010009876543", text(form, R.id.tvBankNum));
    }

    @Test
    public void theRechargePromotionsListTheEventsAndTheStationsOrdersAndCashBacks() throws Exception {
        login("13800000001");
        FragmentActivity promotions = openFromAccountTab(R.id.sbOnlineChargeLimit);
        // Each tab's list is waited for with one row before its first row is read; tapping by text
        // switches the tab.
        assertEquals("春季充值返现", text(shownList(promotions, 1), 0, R.id.tvName));
        tap(promotions, "付款记录");
        assertEquals("实际获得：1100", text(shownList(promotions, 1), 0, R.id.tvPayAmount));
        tap(promotions, "返现记录");
        assertEquals("预计充值时间：2024-02-01", text(shownList(promotions, 1), 0, R.id.tvDatePlaned));
    }

    @Test
    public void aPromotionShowsItsPlanAndItsRechargeReachesThePaymentUnpaid() throws Exception {
        // The device has Alipay.
        PackageInfo alipay = new PackageInfo();
        // Installing a package under Alipay's name makes the device look as if it has Alipay
        // before the recharge is chosen.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        login("13800000001");
        FragmentActivity promotions = openFromAccountTab(R.id.sbOnlineChargeLimit);
        RecyclerView events = shownList(promotions, 1);
        tap(events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPlan));
        shadowOf(Looper.getMainLooper()).idle();
        // The plan dialog is looked up by tag only after the looper has run the tap.
        DialogFragment plan = (DialogFragment) promotions.getSupportFragmentManager().findFragmentByTag("ChargeActivityPlanDialog");
        assertEquals("充1000元送100元", ((TextView) plan.requireDialog().findViewById(R.id.tvStationPayAmount)).getText().toString());
        assertNotNull(withText(plan.requireDialog().getWindow().getDecorView(), "返款金额：60元"));
        tap(plan.requireDialog().findViewById(R.id.btnConfirm));

        tap(events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCharge));
        tap(promotions.findViewById(R.id.sbAli));
        confirm(promotions, "CommonDialog");
        // The wait is for exactly one log line under the pay plugin's tag, the request of this
        // recharge.
        idleUntil(() -> ShadowLog.getLogsForTag("UnifyPayPlugin").size() == 1);
        assertEquals("pay request on channel 04 left unpaid (stand-in)", ShadowLog.getLogsForTag("UnifyPayPlugin").get(0).msg);
        // The payments, pulled down again: the recharge first and unpaid, named and summed from its event.
        tap(promotions, "付款记录");
        // The payments tab is refreshed by pulling its shown SmartRefreshLayout, because its list
        // was loaded before the recharge.
        pull((SmartRefreshLayout) find(promotions.getWindow().getDecorView(), view -> view instanceof SmartRefreshLayout && view.isShown()));
        RecyclerView payments = shownList(promotions, 2);
        assertEquals("未付款", text(payments, 0, R.id.tvPayStatus));
        // The payment shows 1000 paid and 100 given, 1100 in all, matching the plan read from the
        // dialog above.
        assertEquals("春季充值返现|实际付款：1000|赠送金额：100|实际获得：1100", String.join("|", text(payments, 0, R.id.tvName),
                text(payments, 0, R.id.tvRechargeAmount), text(payments, 0, R.id.tvGiftAmount), text(payments, 0, R.id.tvPayAmount)));
        // The pay time must begin with today's date in the device's default time zone.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(text(payments, 0, R.id.tvPayTime).startsWith("付款时间：" + today));
    }

    @Test
    public void aKindTwoRechargeOpensWeChatsPayAndLeavesTheBalance() throws Exception {
        // Pay kind 2 is set on the owner before login; installWeChat returns the component that
        // weChatPayOpened is given.
        ownerWith(owner -> owner.put("StationPayKind", 2));
        ComponentName payScreen = installWeChat();
        login("13800000001");
        FragmentActivity recharge = openFromAccountTab(R.id.sbOnlineCharge);
        ((EditText) recharge.findViewById(R.id.etAmount)).setText("100");
        tap(recharge.findViewById(R.id.btnSubmit));
        confirm(recharge, "CommonDialog");
        weChatPayOpened(recharge, payScreen);
        // WeChat's own pay, which can't be had here, leaves the order unpaid: today's report has nothing in.
        FragmentActivity daily = openFromAccountTab(R.id.sbDaily);
        // The balance stays at 300.5 and CellXJ2 at 0, because the unpaid order adds nothing.
        idleUntil(() -> text(daily, R.id.CellXJ5).equals("300.5"));
        assertEquals("0", text(daily, R.id.CellXJ2));
    }

    @Test
    public void theWorkerRewardsListOnlyTheStationsRewards() throws Exception {
        login("13800000001");
        View orders = tab(OrderIndexFragment.class).requireView();
        while (shadowOf(index).getNextStartedActivity() != null) ;
        // Leftover started intents were drained above, so started() reads the screen that the menu
        // item opens.
        tap(orders.findViewById(R.id.ivRightMenu));
        shadowOf(Looper.getMainLooper()).idle();
        // The menu item is found by its text in the Index window after the menu tap has been idled
        // in.
        tap(index, "客户打赏");
        RecyclerView rewards = shownList(started(), 1);
        assertEquals("张三[13900000001]", text(rewards, 0, R.id.tvMemberName));
        // One reward row, with the name, the phone number in brackets and the amount to two
        // decimals.
        assertEquals("5.00元", text(rewards, 0, R.id.tvRewardAmount));
    }
}
