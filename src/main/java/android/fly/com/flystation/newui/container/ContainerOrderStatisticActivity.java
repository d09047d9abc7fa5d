/*
 * Opens the order statistics screen for a container, with an optional goods id; the screen is only
 * its layout and navigation title, with no view setup in initViews.
 */
package android.fly.com.flystation.newui.container;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;

/**
 * 容器订单统计
 */
public class ContainerOrderStatisticActivity extends BaseActivity {
    /**
     * Extra keys written by start.
     */
    private static final String ARG_CONTAINER_ID = "_ARG_CONTAINER_ID_";
    private static final String ARG_CONTAINER_NAME = "_ARG_CONTAINER_NAME_";
    private static final String ARG_CONTAINER_GOODS_ID = "_ARG_CONTAINER_GOODS_ID_";

    /**
     * Delegates with an empty goods id, so this launch puts an empty string for the goods extra
     * rather than leaving it absent.
     */
    public static void start(Context context, String containerId, String containerName) {
        start(context, containerId, containerName, "");
    }

    public static void start(Context context, String containerId, String containerName, String goodsId) {
        Intent intent = new Intent(context, ContainerOrderStatisticActivity.class);
        intent.putExtra(ARG_CONTAINER_ID, containerId);
        intent.putExtra(ARG_CONTAINER_NAME, containerName);
        intent.putExtra(ARG_CONTAINER_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_container_order_statistic;
    }

    @Override
    protected String getNavTitle() {
        return "订单统计";
    }

    /**
     * Left empty on purpose; the screen shows only what the inflated layout declares.
     */
    @Override
    protected void initViews() {

    }
}
