/*
 * Holds shared order constants: Chinese labels for order actions (accept, forward within or across
 * stations, return, complete, edit or add a remark, bucket owe or return, customer return),
 * integer task-type codes in a nested class, and two integer goods-type codes.
 */
package android.fly.com.flystation.newui.order;

public class OrderConstants {
        // 接受订单
        public static final String ORDER_ACCEPT = "接受订单";
        // 站内转发
        public static final String ORDER_SWITCH_IN_STATION = "站内转发";
        // 跨站转发
        public static final String ORDER_SWITCH_SPAN_STATION = "跨站转发";
        // 回退订单
        public static final String ORDER_RETURN = "回退订单";
        // 完成订单
        public static final String ORDER_COMPLETE = "完成订单";
        // 写备注
        public static final String ORDER_REMARK_EDIT = "写备注";
        // 添加备注
        public static final String ORDER_REMARK_ADD = "添加备注";

        // 欠桶|还桶
        public static final String ORDER_BUCKET_OPERATE = "欠桶｜还桶";


        // 客户退单
        public static final String ORDER_CUSTOM_RETURN = "客户退单";


        /**
         * Task-type codes are plain ints, and each constant has a distinct value. A new code must
         * avoid 100–102, 200, 201, 301, 400 and 901.
         */
        public static class OrderTaskType {
                public static final int CUSTOM_NO_TICKET = 200;

                public static final int NEW_CUSTOM_NO = 100;
                public static final int NEW_CUSTOM_YES = 101;
                public static final int NEW_CUSTOM_NO_REPEAT = 102;


                public static final int NEW_CUSTOM_NO_REPEAT_REPEAT = 201;


                public static final int TICKET_GIFT = 400;

                public static final int FACE_TO_FACE_TICKET = 301;

                public static final int FOLLOW_FLY_WEICHAT = 901;


        }



        public static final int GOODS_TYPE_WASH = 214;

        public static final int GOODS_TYPE_WASH2 = 215;


}
