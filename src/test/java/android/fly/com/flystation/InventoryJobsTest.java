package android.fly.com.flystation;

import android.content.Intent;
import android.fly.com.flystation.newui.activity.LoginActivity;
import android.fly.com.flystation.newui.container.ContainerActivity;
import android.fly.com.flystation.newui.container.ContainerGoodsActivity;
import android.fly.com.flystation.newui.inventory.InventoryManageActivity;
import android.fly.com.flystation.newui.inventory.InventoryStocktakingActivity;
import android.fly.com.flystation.newui.inventory.InventoryUnpackActivity;
import android.fly.com.flystation.util.SPHelper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The store-room jobs: stock overview, vending containers, restocking and stocktaking. */
public class InventoryJobsTest extends ServerTestBase {

    private void login(String userName) throws Exception {
        SPHelper.saveAgreeUserPrivacy(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) activity.findViewById(R.id.etPassword)).setText("123456");
        activity.findViewById(R.id.btnLogin).performClick();
        idleUntil(activity::isFinishing);
    }

    private static RecyclerView list(FragmentActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rvContent);
        idleUntil(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty() && list.getChildCount() > 0);
        return list;
    }

    /** The row at position i, scrolled into view. */
    private static View row(RecyclerView rows, int i) {
        rows.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView() != null ? dialog.getView() : dialog.requireDialog().getWindow().getDecorView();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStockOverviewShowsTheSeededStock() throws Exception {
        login("13800000001");
        InventoryManageActivity activity = Robolectric.buildActivity(InventoryManageActivity.class).setup().get();
        RecyclerView rows = list(activity);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        View second = row(rows, 1);
        assertEquals("送水员", text(second, R.id.CellPlace));
        assertEquals("李师傅", text(second, R.id.CellName));
        assertEquals("8", text(second, R.id.CellQuantity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.AdjustBtn).getVisibility());
    }

    @Test
    public void aWorkerGetsNoStationStockOrAdjustment() throws Exception {
        login("13800000002");
        InventoryManageActivity activity = Robolectric.buildActivity(InventoryManageActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.StockListBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.AdjustBtn).getVisibility());
    }

    @Test
    public void theContainerListShowsTheSeededContainer() throws Exception {
        login("13800000001");
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        RecyclerView rows = list(activity);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
        assertEquals("和平里货柜", text(row(rows, 0), R.id.tvName));
        assertEquals("北京市北京市东城区和平里北街3号", text(row(rows, 0), R.id.tvAddress));

        // A tap opens the goods of that container.
        click(row(rows, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerGoodsActivity.class.getName(), next.getComponent().getClassName());
    }

    private ContainerGoodsActivity containerGoods() throws Exception {
        login("13800000001");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ContainerGoodsActivity.class)
                .putExtra("_ARG_CONTAINER_ID_", "71").putExtra("_ARG_CONTAINER_NAME_", "和平里货柜");
        return Robolectric.buildActivity(ContainerGoodsActivity.class, intent).setup().get();
    }

    @Test
    public void restockingAContainerSendsTheQuantityAndReloads() throws Exception {
        ContainerGoodsActivity activity = containerGoods();
        RecyclerView rows = list(activity);
        assertEquals("怡宝纯净水555ml", text(row(rows, 0), R.id.tvGoodsName));

        click(row(rows, 0).findViewById(R.id.btnGoodsAdd));
        View dialog = dialogView(activity, "showGoodsAddDialog");
        ((EditText) dialog.findViewById(R.id.etInput)).setText("6");
        int before = server.requestCount();
        click(dialog.findViewById(R.id.btnConfirm));
        idleUntil(() -> "保存成功".equals(latestToast()));
        // The change is sent, then the list loads again from page 1.
        idleUntil(() -> server.requestCount() >= before + 2);
    }

    @Test
    public void restockingIsRefusedWithoutOwnStock() throws Exception {
        ContainerGoodsActivity activity = containerGoods();
        RecyclerView rows = list(activity);
        int before = server.requestCount();
        click(row(rows, 1).findViewById(R.id.btnGoodsAdd));
        assertEquals("您当前商品库存为0无法补货，请先去领料", latestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showGoodsAddDialog"));
        assertEquals(before, server.requestCount());
    }

    @Test
    public void countingOneProductSubmitsTheStocktaking() throws Exception {
        login("13800000001");
        InventoryStocktakingActivity activity = Robolectric.buildActivity(InventoryStocktakingActivity.class).setup().get();
        RecyclerView rows = list(activity);
        assertEquals("当天未盘点", text(row(rows, 0), R.id.tvType));

        click(row(rows, 0));
        View stock = dialogView(activity, "InventoryStockDialog");
        assertEquals("36", ((EditText) stock.findViewById(R.id.etNum)).getText().toString());
        click(stock.findViewById(R.id.btnSub));
        click(stock.findViewById(R.id.btnConfirm));
        click(dialogView(activity, "submit").findViewById(R.id.btnConfirm));
        idleUntil(() -> "盘点成功".equals(latestToast()));
    }

    @Test
    public void aProductWithAnUnreviewedCountCannotBeCountedAgain() throws Exception {
        login("13800000001");
        InventoryStocktakingActivity activity = Robolectric.buildActivity(InventoryStocktakingActivity.class).setup().get();
        RecyclerView rows = list(activity);
        assertEquals("有未审核盘点", text(row(rows, 1), R.id.tvType));

        click(row(rows, 1));
        assertEquals("当天有未审核盘点，不能重复盘点", latestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InventoryStockDialog"));
    }

    @Test
    public void aBatchWithNothingSelectedIsNotSent() throws Exception {
        login("13800000001");
        InventoryStocktakingActivity activity = Robolectric.buildActivity(InventoryStocktakingActivity.class).setup().get();
        list(activity);
        click(activity.findViewById(R.id.tvBatch));
        int before = server.requestCount();
        click(activity.findViewById(R.id.btnSubmit));
        assertEquals("请选择盘点产品", latestToast());
        assertEquals(before, server.requestCount());
    }

    @Test
    public void unpackingACaseSendsTheCountAndReloads() throws Exception {
        login("13800000001");
        InventoryUnpackActivity activity = Robolectric.buildActivity(InventoryUnpackActivity.class).setup().get();
        RecyclerView rows = list(activity);
        assertEquals("库存：5", text(row(rows, 0), R.id.tvParentGoodsStock));

        click(row(rows, 0).findViewById(R.id.btnUnpack));
        View dialog = dialogView(activity, "InventoryUnpackDialog");
        ((EditText) dialog.findViewById(R.id.etInput)).setText("2");
        int before = server.requestCount();
        click(dialog.findViewById(R.id.btnConfirm));
        idleUntil(() -> "操作成功".equals(latestToast()));
        idleUntil(() -> server.requestCount() >= before + 2);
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
        assertEquals("打包数量必须是24的整数倍", latestToast());
        assertEquals(before, server.requestCount());
    }
}
