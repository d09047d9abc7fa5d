/*
 * Not an Activity itself: start only builds the statistics page address from the API base URL and
 * the web session token, then opens it in BrowserActivity under a fixed title.
 */
package android.fly.com.flystation.newui.member;

import android.content.Context;
import android.fly.com.flystation.http.APIRequestNew;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.StationUtils;

/**
 * The daily bucket-deposit statistics: the server's page, opened with the session token as the
 * older MemberBucketStatisticsDailyFragment loads it.
 */
public class MemberBucketStatisticsDailyActivity {

    public static void start(Context context) {
        BrowserActivity.start(context, "会员押桶统计", APIRequestNew.getBaseUrl()
                + "api/web/MemberBucketStatisticsDaily.php?SessionToken=" + StationUtils.getSessionToken4Web());
    }
}
