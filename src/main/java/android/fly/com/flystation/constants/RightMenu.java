/*
 * Integer IDs for the right-side menu entries, covering addresses, station switching, customers,
 * orders, stock, deposits, statistics, water tickets and bucket records.
 */
package android.fly.com.flystation.constants;

/**
 * Values run uniquely from 1 to 24, but AFTER_SALES (19) is declared before STATION_QRCODE (18),
 * so a new entry takes the next free number, 25, not the one after the last declared line.
 */
public class RightMenu {

    //地址管理
    public static final int ADDRESS_MANAGE = 1;

    //切换站点
    public static final int CHANGE_STATION = 2;

    //客户管理
    public static final int CUSTOM_MANAGE = 3;

    //订单异常
    public static final int ERROR_ORDER = 4;

    //免费赠水
    public static final int FREE_DRINK = 5;

    //库存管理
    public static final int INVENTORY_MANGE = 6;

    //会员下单状态
    public static final int VIP_ORDER_STATUS = 7;

    //押金管理
    public static final int MORTGAGE_MANGE = 8;

    //订单查询
    public static final int ORDER_QUERY = 9;

    //自有桶管理
    public static final int OWN_BUCKET = 10;

    //押金退押
    public static final int RETURN_MORTGAGE = 11;

    //奖励
    public static final int REWARD = 12;

    //销量
    public static final int SALES_VOLUME = 13;

    //配送统计
    public static final int DELIVERY_STATISTICS = 14;

    //用水统计
    public static final int WATER_STATISTICS = 15;

    //客户水票
    public static final int WATER_TICKET = 16;

    //流失客户
    public static final int LOST_CUSTOM = 17;

    //登记售后
    public static final int AFTER_SALES = 19;

    //站点二维码
    public static final int STATION_QRCODE = 18;

    //配送费
    public static final int DELIVERY_COST = 20;
    //自带空桶记录
    public static final int NO_CONTAINER = 21;
    //交公司桶记录
    public static final int NO_COMPANY_BUCKET_RECORD = 22;

    //水票记录
    public static final int PAPER_TICKET = 23;
    //归还空桶记录
    public static final int EMPTY_BUCKET_COMPANY = 24;
}
