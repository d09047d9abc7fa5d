/*
 * Constants for the customer screens. Nested classes give integer codes for customer kind,
 * customer menu entry, gender, house type and house unit, plus address tags kept as label text,
 * and the top-level arrays hold the Chinese display labels. The codes and the arrays are declared
 * apart, and nothing in the code links them. Where their numbering agrees, a label is read by
 * indexing an array with a code. No -1 'nothing' code has an array slot, so it has to be handled
 * before indexing.
 */
package android.fly.com.flystation.newui.customer.constants;

/**
 * BigCustomType and CustomMenu are inner (non-static) classes while the rest are static nested
 * classes; the inner ones can still hold these fields because static final int and String
 * constants are allowed there. The floor arrays differ by one. FLOOR_TYPE[0] is 电梯楼 (elevator
 * building), so FLOOR_TYPE[n] is floor n. FLOOR_TYPE_WITHOUT_ELEVATOR starts at 1楼, so floor n
 * sits at index n - 1, e.g. floor 3 at index 2.
 */
public final class CustomConstants {
    /**
     * 大客户类型
     */
    public final class BigCustomType {
        /**
         * 未知|未选择
         */
        public static final int BIG_CUSTOM_TYPE_NOTHING = -1;
        /**
         * 大客户
         */
        public static final int BIG_CUSTOM_TYPE_BIG_CUSTOM = 1;
        /**
         * 合作商户
         */
        public static final int BIG_CUSTOM_TYPE_COOPERATE_BUSINESS = 2;
        /**
         * 推广员
         */
        public static final int BIG_CUSTOM_TYPE_PROMOTER = 3;
        /**
         * 公司员工
         */
        public static final int BIG_CUSTOM_TYPE_STAFF = 4;
        /**
         * 线下大客户
         */
        public static final int BIG_CUSTOM_TYPE_BIG_CUSTOM_OFF_LINE = 5;
        /**
         * 经销商
         */
        public static final int BIG_CUSTOM_TYPE_DEALER = 6;

        /**
         * 大客户
         */
        public static final String BIG_CUSTOM_TYPE_STR_BIG_CUSTOM = "大客户";
        /**
         * 合作商户
         */
        public static final String BIG_CUSTOM_TYPE_STR_COOPERATE_BUSINESS = "合作商户";
        /**
         * 推广员
         */
        public static final String BIG_CUSTOM_TYPE_STR_PROMOTER = "推广员";
        /**
         * 公司员工
         */
        public static final String BIG_CUSTOM_TYPE_STR_STAFF = "公司员工";
        /**
         * 线下大客户
         */
        public static final String BIG_CUSTOM_TYPE_STR_BIG_CUSTOM_OFF_LINE = "线下大客户";
        /**
         * 经销商
         */
        public static final String BIG_CUSTOM_TYPE_STR_DEALER = "经销商";


    }

    /**
     * 大客户菜单类型
     */
    public final class CustomMenu {
        /**
         * 小区管理
         */
        public static final int CUSTOM_MENU_SUB_DISTRICT_MANAGE = 1;
        /**
         * 客户管理
         */
        public static final int CUSTOM_MENU_CUSTOM_MANAGE = 2;
        /**
         * 家庭管理
         */
        public static final int CUSTOM_MENU_FAMILY_MANAGE = 3;
        /**
         * 公司管理
         */
        public static final int CUSTOM_MENU_COMPANY_MANAGE = 4;
        /**
         * 潜在客户
         */
        public static final int CUSTOM_MENU_POTENTIAL_CUSTOM = 5;
        /**
         * 添加客户
         */
        public static final int CUSTOM_MENU_ADD_CUSTOM = 6;

        /**
         * 自提客户
         */
        public static final int CUSTOM_MENU_SELF_PICKUP_CUSTOM = 7;

    }

    /**
     * 地址标签
     */
    public static class AddressTag {
        /**
         * Tags are stored as the label text itself rather than as codes, so a tag is matched by
         * string comparison; 未选择 means not selected.
         */
        public static final String ADDRESS_TAG_NOTHING = "未选择";
        public static final String ADDRESS_TAG_FAMILY = "家庭";
        public static final String ADDRESS_TAG_COMPANY = "公司";
        public static final String ADDRESS_TAG_SHOP = "商铺";
        public static final String ADDRESS_TAG_OTHER = "其他";
    }

    /**
     * 性别类型
     */
    public static class Gender {
        /**
         * Gender uses -1 for unset and 0, 1 and 2 for man, woman and other; no label array exists
         * for it here.
         */
        public static final int GENDER_NOTHING = -1;
        public static final int GENDER_MAN = 0;
        public static final int GENDER_WOMAN = 1;
        public static final int GENDER_OTHER = 2;
    }

    /**
     * 房屋类型
     */
    public static class HouseType {
        /**
         * Codes 0 to 3 equal the positions of 小区, 步梯房, 自建房 and 其他 in HOUSE_TYPE, so HOUSE_TYPE[2]
         * is the label for HOUSE_TYPE_SELF; HOUSE_TYPE_NOTHING (-1) used as an index throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final int HOUSE_TYPE_NOTHING = -1;
        public static final int HOUSE_TYPE_COMMUNITY = 0;
        public static final int HOUSE_TYPE_STAIR = 1;
        public static final int HOUSE_TYPE_SELF = 2;
        public static final int HOUSE_TYPE_OTHER = 3;
    }

    /**
     * 房屋单元类型
     */
    public static class HouseUnitTypes {
        /**
         * Codes 0 to 6 match the HOUSE_UNIT_TYPE positions: 0 is 无单元 (no unit) and 3 is 三单元.
         * Customer kinds are shifted by one instead. BigCustomType codes run 1 to 6 and
         * CUSTOM_TYPE has six entries, so CUSTOM_TYPE[code - 1] is the label, e.g. code 6 gives
         * index 5, 经销商.
         */
        public static final int HOUSE_UNIT_TYPE_NOTHING = -1;
        public static final int HOUSE_UNIT_TYPE_ZERO = 0;
        public static final int HOUSE_UNIT_TYPE_ONE = 1;
        public static final int HOUSE_UNIT_TYPE_TWO = 2;
        public static final int HOUSE_UNIT_TYPE_THREE = 3;
        public static final int HOUSE_UNIT_TYPE_FOUR = 4;
        public static final int HOUSE_UNIT_TYPE_FIVE = 5;
        public static final int HOUSE_UNIT_TYPE_SIX = 6;
    }

    /**
     * 楼层类型-带电梯
     */
    public static String[] FLOOR_TYPE = new String[]{"电梯楼", "1楼", "2楼", "3楼", "4楼", "5楼", "6楼", "7楼", "8楼", "9楼"};

    /**
     * 楼层类型
     */
    public static String[] FLOOR_TYPE_WITHOUT_ELEVATOR = new String[]{"1楼", "2楼", "3楼", "4楼", "5楼", "6楼", "7楼", "8楼", "9楼"};

    /**
     * 房屋类型
     */
    public static String[] HOUSE_TYPE = new String[]{"小区", "步梯房", "自建房", "其他"};

    /**
     * 房屋单元类型
     */
    public static String[] HOUSE_UNIT_TYPE = new String[]{"无单元", "一单元", "二单元", "三单元", "四单元", "五单元", "六单元"};

    /**
     * 客户类型
     */
    public static String[] CUSTOM_TYPE = new String[]{"大客户", "合作商户", "推广员", "公司员工", "线下大客户", "经销商"};
}
