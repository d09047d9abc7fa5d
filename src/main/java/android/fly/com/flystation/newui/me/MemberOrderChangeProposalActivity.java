/*
 * Offers two buttons: one opens the form for a new order-change proposal and the other opens the
 * list of proposals already made. It is started from a fragment, and each button launches its
 * screen with this activity as the context.
 */
package android.fly.com.flystation.newui.me;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/**
 *飞站代送选择界面
 */

public class MemberOrderChangeProposalActivity extends BaseActivity {

    private Button applicationAdd = null;
    private Button applicationRecord = null;


    /**
     * The intent is built from the fragment's host activity and started through the fragment.
     */
    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), MemberOrderChangeProposalActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        applicationAdd = findViewById(R.id.ApplicationAddButton);
        applicationRecord = findViewById(R.id.ApplicationRecordButton);

        // Both buttons pass this activity as the context for the screen they open.
        applicationAdd.setOnClickListener(v -> MemberOrderChangeProposalFormActivity.start(MemberOrderChangeProposalActivity.this));
        applicationRecord.setOnClickListener(v -> MemberOrderChangeProposalListActivity.start(MemberOrderChangeProposalActivity.this));

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_change_proposal;
    }

    @Override
    protected String getNavTitle() {
        return "水站代送";
    }
}
