/*
 * Chinese display names of five station categories; code comparing a station's kind must match
 * these exact texts.
 */
package android.fly.com.flystation.constants;

public class StationKinds {
    //直供站
    public static final String STATION_KIND_DIRECT_OPERATED = "直供站";
    //瓶水经销商
    public static final String STATION_KIND_BOTTLE = "瓶水经销商";
    //同业引进专营站
    public static final String STATION_KIND_IMPORT_DIRECT_OPERATED = "同业引进专营站";
    //同业引进兼营站
    public static final String STATION_KIND_IMPORT_PARALLEL_OPERATION = "同业引进兼营站";
    //新建专营站
    public static final String STATION_KIND_NEW_EXCLUSIVE = "新建专营站";
}
