package android.fly.com.flystation;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.index.Index;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.fly.com.flystation.newui.customer.CustomAddActivity;
import android.fly.com.flystation.newui.customer.CustomAddNormalActivity;
import android.fly.com.flystation.newui.customer.CustomCompanyActivity;
import android.fly.com.flystation.newui.customer.SubDistrictListActivity;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.fly.com.flystation.newui.delivery.DeliveryCostIndexActivity;
import android.fly.com.flystation.newui.grid.StationGridManageActivity;
import android.fly.com.flystation.util.SPHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the customers part: customer lists, adding a customer, sub-districts, grids, delivery costs. */
public class CustomersJobsTest extends ServerTestBase {

    private void login(String userName) throws Exception {
        SPHelper.saveAgreeUserPrivacy(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.etPassword)).setText("123456");
        activity.findViewById(R.id.btnLogin).performClick();
        idleUntil(activity::isFinishing);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    private static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.rvContent);
        // Not getItemCount(): an empty list counts its empty view as one item.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The first view under root showing exactly this text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void confirm(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        dialog.requireDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCustomersTabListsTheStationsFamilyAddresses() throws Exception {
        login("13800000002");
        Index index = open(Index.class);
        ((CommonTabLayout) index.findViewById(R.id.ctlContent)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        View tab = index.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.rvMenus) != null)
                .findFirst().get().getView();
        idleUntil(() -> rows(tab) == 2);
        assertNotNull(withText(tab, "和平里3栋2单元5层501号"));
    }

    @Test
    public void theSubDistrictListShowsTheSeededSubDistricts() throws Exception {
        login("13800000001");
        SubDistrictListActivity activity = open(SubDistrictListActivity.class);
        idleUntil(() -> rows(activity.getWindow().getDecorView()) == 2);
        assertNotNull(withText(activity.getWindow().getDecorView(), "安华里"));
    }

    @Test
    public void theCompanyCustomersAreListed() throws Exception {
        login("13800000001");
        CustomCompanyActivity activity = open(CustomCompanyActivity.class);
        idleUntil(() -> rows(activity.getWindow().getDecorView()) == 1);
        assertNotNull(withText(activity.getWindow().getDecorView(), "东城建材公司"));
    }

    @Test
    public void aGridStationListsItsGrids() throws Exception {
        login("13800000003");
        StationGridManageActivity activity = open(StationGridManageActivity.class);
        idleUntil(() -> rows(activity.getWindow().getDecorView()) == 1);
        assertNotNull(withText(activity.getWindow().getDecorView(), "新街口片区(801)"));
        assertEquals(View.GONE, activity.findViewById(R.id.llClose).getVisibility());
    }

    @Test
    public void aStationWithoutGridsLoadsNoGrids() throws Exception {
        login("13800000001");
        int before = server.requestCount();
        StationGridManageActivity activity = open(StationGridManageActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llClose).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivAdd).getVisibility());
        assertEquals(before, server.requestCount());
    }

    @Test
    public void aNewNumberIsOfferedTheCustomerTypes() throws Exception {
        login("13800000001");
        CustomAddActivity activity = open(CustomAddActivity.class);
        ((EditText) activity.findViewById(R.id.etMobile)).setText("13900000009");
        activity.findViewById(R.id.tvNext).performClick();
        idleUntil(() -> withText(activity.getWindow().getDecorView(), "普通客户") != null);
        withText(activity.getWindow().getDecorView(), "普通客户").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomAddNormalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000009", next.getStringExtra("mobile"));
    }

    @Test
    public void aWrongMobileNumberIsRefusedBeforeAnyRequest() throws Exception {
        login("13800000001");
        CustomAddActivity activity = open(CustomAddActivity.class);
        int before = server.requestCount();
        ((EditText) activity.findViewById(R.id.etMobile)).setText("1390000");
        activity.findViewById(R.id.tvNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", latestToast());
        assertEquals(before, server.requestCount());
    }

    private CustomAddNormalActivity normalForm() throws Exception {
        login("13800000001");
        Intent intent = new Intent().putExtra("mobile", "13900000009");
        CustomAddNormalActivity activity = Robolectric.buildActivity(CustomAddNormalActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etName)).setText("孙七");
        // The place as the POI search screen hands it over.
        EventBus.getDefault().post(new PoiInfoEvent(new PoiInfoBean("北京市", "北京市", "东城区", "和平里街道",
                "和平里小区", "和平里北街7号", 0, 39.96, 116.42), null));
        ((EditText) activity.findViewById(R.id.etAddressDetail)).setText("3号楼2单元201");
        ((EditText) activity.findViewById(R.id.etCode)).setText("1234");
        return activity;
    }

    @Test
    public void aNormalCustomerIsSentAfterConfirming() throws Exception {
        CustomAddNormalActivity activity = normalForm();
        activity.findViewById(R.id.sbFloor).performClick();
        withText(activity.getWindow().getDecorView(), "2楼").performClick();
        activity.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(activity, "submit");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("showAddSuccessDialog") != null);
        assertEquals("保存成功", latestToast());
    }

    @Test
    public void aCustomerWithoutAFloorIsNotSent() throws Exception {
        CustomAddNormalActivity activity = normalForm();
        activity.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择楼层", latestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("submit"));
    }

    @Test
    public void theDeliveryCostsAreListed() throws Exception {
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
        RecyclerView list = root.findViewById(R.id.rvContent);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(activity, "deleteDialog");
        idleUntil(() -> "删除成功".equals(latestToast()) && rows(root) == 0);
    }
}
