/*
 * Acts as the entry menu for the station score screens: initViews binds the rule text and five
 * setting bars, and each tap opens a new instance of a different score fragment through
 * startFragment, while getContentViewId and getTitle supply the layout and title.
 */
package android.fly.com.flystation.ui.station.score;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.core.widgets.SettingBar;

public class ScoreFragment extends BaseFragment {

    private LinearLayout llMain;
    private TextView tvScoreRule;
    private SettingBar sbStationScore, sbWorkerScore, sbWorkerDaily, sbWorkerReturn, sbCustomerEvaluate;

    @Override
    protected void initViews(View rootView) {
        llMain = findViewById(R.id.llMain);
        tvScoreRule = findViewById(R.id.tvScoreRule);
        sbStationScore = findViewById(R.id.sbStationScore);
        sbWorkerScore = findViewById(R.id.sbWorkerScore);
        sbWorkerDaily = findViewById(R.id.sbWorkerDaily);
        sbWorkerReturn = findViewById(R.id.sbWorkerReturn);
        sbCustomerEvaluate = findViewById(R.id.sbCustomerEvaluate);

        // Setting any click listener makes the root layout clickable, so taps on its empty area
        // are consumed here and open nothing.
        llMain.setOnClickListener(view -> {
        });
        // Each listener builds a new fragment on every tap, so no screen state carries over
        // between visits.
        tvScoreRule.setOnClickListener(view -> startFragment(new StationScoreRuleFragment()));
        sbStationScore.setOnClickListener(view -> startFragment(new StationScoreFragment()));
        sbWorkerScore.setOnClickListener(view -> startFragment(new StationScoreDeliverymanFragment()));
        sbWorkerDaily.setOnClickListener(view -> startFragment(new StationScoreDeliverymanDailyFragment()));
        sbWorkerReturn.setOnClickListener(view -> startFragment(new StationScoreWorkerReturnFragment()));
        sbCustomerEvaluate.setOnClickListener(view -> startFragment(new StationScoreWorkerMemberFragment()));

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_score;
    }

    @Override
    protected String getTitle() {
        return "水站积分";
    }
}
