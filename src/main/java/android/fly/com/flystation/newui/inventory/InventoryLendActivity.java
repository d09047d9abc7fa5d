/*
 * Shows material transfers in two tabs, one for received items and one for items the user started,
 * and offers an add button that opens the screen for creating a new transfer.
 */
package android.fly.com.flystation.newui.inventory;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.inventory.fragment.InventoryLendReceiveListFragment;
import android.fly.com.flystation.newui.inventory.fragment.InventoryLendSendListFragment;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class InventoryLendActivity extends BaseActivity {
    private SegmentTabLayout stlContent;
    private ImageView ivAdd;

    /**
     * Index 0 is the received list and index 1 is the sent list, matching the order of the
     * fragments added in initData.
     */
    private final String[] mTitles = {"我收到的", "我发起的"};
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, InventoryLendActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_inventory_lend;
    }

    @Override
    protected String getNavTitle() {
        return "物资调拨";
    }

    @Override
    protected void initData() {
        mFragments.add(InventoryLendReceiveListFragment.newInstance());
        mFragments.add(InventoryLendSendListFragment.newInstance());
    }

    @Override
    protected void initViews() {
        stlContent = findViewById(R.id.stlContent);
        ivAdd = findViewById(R.id.ivAdd);

        // The add button only opens the creation screen; nothing here reloads the tabs when the
        // user comes back.
        ivAdd.setOnClickListener(v -> {
            InventoryLendAddActivity.start(getThis());
        });

        // The tab bar shows the two fragments inside flContent and relies on mFragments having
        // been filled in initData.
        stlContent.setTabData(mTitles, getThis(), R.id.flContent, mFragments);
    }
}
