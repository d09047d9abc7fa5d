/*
 * Once the dialog is registered, EventBus places the stored promotion in a field. initView then
 * fills in the name, a pay-and-bonus line and one list row per plan entry. Because initView reads
 * that field, the base dialog must register before it builds the view. Confirm only closes the
 * dialog.
 */
package android.fly.com.flystation.newui.account.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.ChargeActivityItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.newui.account.adapter.ChargeActivityPlanAdapter;
import android.fly.com.flystation.newui.account.event.ChargeActivityPlanDialogEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the cash-back plan of one recharge promotion; the promotion arrives as a sticky
 * ChargeActivityPlanDialogEvent that must be posted before the dialog is created.
 */
public class ChargeActivityPlanDialog extends BaseDialogFragment {
    private TextView tvName;
    private TextView tvStationPayAmount;
    private RecyclerView rvContent;
    private Button btnConfirm;

    private ChargeActivityPlanAdapter chargeActivityPlanAdapter;
    /**
     * Set only by the sticky event handler, and null until it runs.
     */
    private ChargeActivityItem mChargeActivityItem;

    /**
     * The Bundle stays empty because the promotion arrives through the event, not through the
     * arguments.
     */
    public static ChargeActivityPlanDialog newInstance() {
        Bundle args = new Bundle();
        ChargeActivityPlanDialog fragment = new ChargeActivityPlanDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sticky so the event posted before this dialog registers is still delivered; removed once
     * read so a later dialog does not reuse it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChargeActivityPlanDialogEvent(ChargeActivityPlanDialogEvent event) {
        mChargeActivityItem = event.getChargeActivityItem();
        // Removing by the event object clears the stored sticky event only if it is still this
        // one.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void initView(View view) {
        tvName = findViewById(R.id.tvName);
        tvStationPayAmount = findViewById(R.id.tvStationPayAmount);
        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);

        chargeActivityPlanAdapter = new ChargeActivityPlanAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(chargeActivityPlanAdapter);

        // Stays null when no event was posted; the dialog then shows an empty plan.
        if (mChargeActivityItem != null) {
            tvName.setText(mChargeActivityItem.getName());
            // Builds text such as "充100元送20元" from the pay amount and the cash-back amount, each
            // shown as it converts to text.
            tvStationPayAmount.setText("充" + mChargeActivityItem.getStationPayAmount() + "元送" + mChargeActivityItem.getPayBackAmount() + "元");
            // Replaces the adapter's rows with the promotion's plan list.
            chargeActivityPlanAdapter.setNewInstance(mChargeActivityItem.getPayBackPlan());
        }

        // Confirm closes the dialog and reports nothing back.
        btnConfirm.setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_charge_activity_plan;
    }

    @Override
    protected boolean useEventBus() {
        // Tells the base dialog to register this instance with EventBus, which is what lets the
        // sticky handler run at all.
        return true;
    }
}
