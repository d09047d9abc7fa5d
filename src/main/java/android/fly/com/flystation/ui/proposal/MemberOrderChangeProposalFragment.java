/*
 * Entry menu for the station delivery proposal feature: one button opens the form for a new
 * proposal and the other opens the record list, each pushed with startFragment.
 */
package android.fly.com.flystation.ui.proposal;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.view.View;
import android.widget.Button;

public class MemberOrderChangeProposalFragment extends BaseFragment {
    private Button applicationAdd = null;
    private Button applicationRecord = null;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_order_change_proposal;
    }

    @Override
    protected void initViews(View rootView) {
        // An empty listener still marks the root clickable, so taps on blank space stop here
        // instead of reaching views beneath this fragment.
        findViewById(R.id.llMain).setOnClickListener(v -> {
        });
        this.applicationAdd = (Button) findViewById(R.id.ApplicationAddButton);
        applicationRecord = (Button) this.findViewById(R.id.ApplicationRecordButton);
        this.applicationAdd.setOnClickListener(view -> {
            startFragment(new MemberOrderChangeProposalFormFragment());
        });
        this.applicationRecord.setOnClickListener(view -> {
            startFragment(new MemberOrderChangeProposalListFragment());
        });
    }

    @Override
    protected String getTitle() {
        return "水站代送";
    }
}
