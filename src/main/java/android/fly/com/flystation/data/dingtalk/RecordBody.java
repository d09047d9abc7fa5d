/*
 * Body object that is fixed once built: the constructor sets all three fields and there are no
 * getters or setters, so Gson reads the values straight from the fields when it serializes.
 */
package android.fly.com.flystation.data.dingtalk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of DingTalk's attendance/listRecord request (sent through Retrofit's Gson converter): the
 * DingTalk user ids and the check-in time span, as "yyyy-MM-dd HH:mm:ss" texts.
 */
public class RecordBody {
    @SerializedName("userIds")
    private List<String> userIds;
    @SerializedName("checkDateFrom")
    private String checkDateFrom;
    @SerializedName("checkDateTo")
    private String checkDateTo;

    /**
     * Values are stored as given, with no null or format check; Gson's default settings leave a
     * null field out of the JSON.
     */
    public RecordBody(List<String> userIds, String checkDateFrom, String checkDateTo) {
        this.userIds = userIds;
        this.checkDateFrom = checkDateFrom;
        this.checkDateTo = checkDateTo;
    }
}
