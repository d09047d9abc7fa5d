package android.fly.com.flystation;

import android.content.Intent;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.fly.com.flystation.newui.bucket.OrderBucketCheckActivity;
import android.fly.com.flystation.newui.fragment.OrderListFragment;
import android.fly.com.flystation.newui.order.OrderAddressRemarksActivity;
import android.fly.com.flystation.util.SPHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the orders part, against the stand-in server. */
public class OrdersJobsTest extends ServerTestBase {

    private Index index;

    private void loginAsOwner() throws Exception {
        SPHelper.saveAgreeUserPrivacy(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("123456");
        activity.findViewById(R.id.btnLogin).performClick();
        idleUntil(activity::isFinishing);
    }

    /** The resumed list fragment of the order tab (the unprocessed orders), at any depth. */
    private static OrderListFragment shownList(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof OrderListFragment && fragment.isResumed()) {
                return (OrderListFragment) fragment;
            }
            OrderListFragment found = shownList(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in as the owner, opens the start screen and waits for the order cards. */
    private RecyclerView orderCards() throws Exception {
        loginAsOwner();
        index = Robolectric.buildActivity(Index.class).setup().get();
        idleUntil(() -> shownList(index.getSupportFragmentManager()) != null);
        RecyclerView list = shownList(index.getSupportFragmentManager()).requireView().findViewById(R.id.rvContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static View onCard(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The view of the given text, at any depth. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One row of a table as the stand-in server holds it, read through its list script. */
    private JSONObject serverRow(String listScript, int id) throws Exception {
        URL url = new URL(server.getBaseUrl() + listScript + "?Token=" + SPHelper.getToken() + "&ID=" + id);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next()).getJSONArray("ResultArr").getJSONObject(0);
        }
    }

    @Test
    public void theOrderTabShowsTheSeededOrders() throws Exception {
        RecyclerView list = orderCards();
        assertEquals("张三 139****4001", ((TextView) onCard(list, 0, R.id.tvMemberInfoNew)).getText().toString());
        assertEquals("和平里北街1号", ((TextView) onCard(list, 0, R.id.tvMemberAddressRemarkNew)).getText().toString());
    }

    @Test
    public void acceptingAnOrderSendsTheChosenReminder() throws Exception {
        RecyclerView list = orderCards();
        onCard(list, 0, R.id.btnAcceptNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment accept = dialog(index, "acceptOrder");
        accept.requireDialog().findViewById(R.id.rbTenMin).performClick();
        accept.requireDialog().findViewById(R.id.btnConfirm).performClick();

        idleUntil(() -> "接单成功".equals(latestToast()));
        JSONObject row = serverRow("api/member/OrderList.php", 4001);
        assertEquals("OrderAccept", row.getString("Operation"));
        assertEquals("10", row.getString("MinuteValue"));
    }

    @Test
    public void returningAnOrderSendsTheChosenReason() throws Exception {
        RecyclerView list = orderCards();
        onCard(list, 0, R.id.btnReturnOrderNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View reasons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(reasons, "客户地址有误").performClick();
        withText(reasons, "确定").performClick();

        idleUntil(() -> "退单成功".equals(latestToast()));
        JSONObject row = serverRow("api/member/OrderList.php", 4001);
        assertEquals("OrderBack", row.getString("Operation"));
        assertEquals("客户地址有误", row.getString("Data"));
    }

    @Test
    public void theAddressRemarkIsEditedFromTheOrderCard() throws Exception {
        RecyclerView list = orderCards();
        onCard(list, 0, R.id.rlMemberInfoNew).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(OrderAddressRemarksActivity.class.getName(), next.getComponent().getClassName());

        OrderAddressRemarksActivity remarks = Robolectric.buildActivity(OrderAddressRemarksActivity.class, next).setup().get();
        EditText mark = remarks.findViewById(R.id.etMark);
        idleUntil(() -> "和平里北街1号".equals(mark.getText().toString()));
        assertEquals("张三  13900004001", ((TextView) remarks.findViewById(R.id.tvMemberName)).getText().toString());

        mark.setText("放门口");
        remarks.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(remarks, "CommonDialog").requireDialog().findViewById(R.id.btnConfirm).performClick();
        idleUntil(() -> "修改备注成功".equals(latestToast()));
        idleUntil(remarks::isFinishing);
        assertEquals("放门口", serverRow("api/member/MemberAddressMarkList.php", 1).getString("Mark2"));
    }

    @Test
    public void anEmptyAddressRemarkIsNotSent() throws Exception {
        loginAsOwner();
        Intent intent = new Intent().putExtra("MemberAddressID", 1);
        OrderAddressRemarksActivity remarks = Robolectric.buildActivity(OrderAddressRemarksActivity.class, intent).setup().get();
        EditText mark = remarks.findViewById(R.id.etMark);
        idleUntil(() -> mark.getText().length() > 0);
        int requests = server.requestCount();

        mark.setText("");
        remarks.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入备注！", latestToast());
        assertNull(dialog(remarks, "CommonDialog"));
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void anOrderWithoutAnAddressTakesNoAddressRemark() throws Exception {
        RecyclerView list = orderCards();
        while (shadowOf(index).getNextStartedActivity() != null) {
            // What the start screen opened by itself.
        }
        onCard(list, 3, R.id.rlMemberInfoNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会员地址当前地址无法备注", latestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void theBucketCheckListOffersActionsOnlyForPendingRecords() throws Exception {
        loginAsOwner();
        OrderBucketCheckActivity check = Robolectric.buildActivity(OrderBucketCheckActivity.class).setup().get();
        RecyclerView list = check.findViewById(R.id.rvContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        assertEquals("张三", ((TextView) onCard(list, 0, R.id.CellName)).getText().toString());
        assertEquals("欠桶", ((TextView) onCard(list, 0, R.id.CellKind)).getText().toString());
        assertEquals(View.VISIBLE, onCard(list, 0, R.id.ButtonLay).getVisibility());
        assertEquals("还桶", ((TextView) onCard(list, 1, R.id.CellKind)).getText().toString());
        assertEquals(View.GONE, onCard(list, 1, R.id.ButtonLay).getVisibility());
    }

    @Test
    public void approvingABucketRecordAsksFirstThenReloads() throws Exception {
        loginAsOwner();
        OrderBucketCheckActivity check = Robolectric.buildActivity(OrderBucketCheckActivity.class).setup().get();
        RecyclerView list = check.findViewById(R.id.rvContent);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        int requests = server.requestCount();

        onCard(list, 0, R.id.CellBtnAdopt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = dialog(check, "ReConfirmDialog");
        assertEquals("确定通过订单？", ((TextView) confirm.requireDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(requests, server.requestCount());

        confirm.requireDialog().findViewById(R.id.btnConfirm).performClick();
        // The check itself, then the reload of page 1.
        idleUntil(() -> server.requestCount() == requests + 2);
    }
}
