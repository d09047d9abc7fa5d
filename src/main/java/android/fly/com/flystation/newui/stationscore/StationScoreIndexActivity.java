/*
 * Hub screen for station scores: it inflates the score layout, wires each settings row to open its
 * own score screen, and lets the rule link open a page in the in-app browser. It holds no state
 * beyond the view references found in initViews.
 */
package android.fly.com.flystation.newui.stationscore;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.SPHelper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldevo.core.widgets.SettingBar;

public class StationScoreIndexActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, StationScoreIndexActivity.class));
    }

    /**
     * Overload for callers inside a fragment; the intent is built from the fragment's host
     * activity, so the fragment must be attached when this is called.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), StationScoreIndexActivity.class));
    }

    private TextView tvScoreRule;


    private SettingBar sbStationScore;
    private SettingBar sbWorkerScore;
    private SettingBar sbWorkerDaily;
    private SettingBar sbWorkerReturn;
    private SettingBar sbCustomerEvaluate;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_score;
    }

    protected void initViews(){
        tvScoreRule=findViewById(R.id.tvScoreRule);

        sbStationScore = findViewById(R.id.sbStationScore);
        sbWorkerScore = findViewById(R.id.sbWorkerScore);
        sbWorkerDaily = findViewById(R.id.sbWorkerDaily);
        sbWorkerReturn = findViewById(R.id.sbWorkerReturn);
        sbCustomerEvaluate = findViewById(R.id.sbCustomerEvaluate);

        tvScoreRule.setOnClickListener((v)->{
            // The saved token from SPHelper is read at tap time and appended to the page query, so
            // the page always gets the current login.
            BrowserActivity.start(this,"积分规则","https://api.station.example/api/web/ArticleShow.php?ArticleID=204&Token="+SPHelper.getToken());
        });

        // Each row below only starts another screen; no extras are put on the intent.
        sbStationScore.setOnClickListener((v)->{
            StationScoreActivity.start(this);
        });

        sbWorkerScore.setOnClickListener((v)->{
            StationScoreDeliverymanActivity.start(this);
        });

        sbWorkerDaily.setOnClickListener((v)->{
            StationScoreDeliverymanDailyActivity.start(this);
        });

        sbWorkerReturn.setOnClickListener((v)->{
            StationScoreWorkerReturnActivity.start(this);
        });

        sbCustomerEvaluate.setOnClickListener((v)->{
            StationScoreWorkerMemberActivity.start(this);
        });

    }

    @Override
    protected String getNavTitle() {
        return "水站积分";
    }
}
