package android.fly.com.flystation.data;

/**
 * 网格仓绑定的地址
 */
public class StationGridAddress {

}
