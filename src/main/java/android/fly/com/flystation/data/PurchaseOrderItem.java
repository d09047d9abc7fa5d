/*
 * Holds one purchase order as decoded by fastjson, including a list of TicketExchange entries that
 * fastjson builds from the TicketExchangeList JSON array. Totals appear in several forms:
 * TotalAmount and TotalCount are Strings, and TotalAmount1 to TotalAmount3 are floats. Each
 * TicketExchange carries Amount1 to Amount3 as nullable Doubles. The class only stores these
 * values; it does not sum the exchanges into the totals or check that they agree.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class PurchaseOrderItem {
    @JSONField(name = "Mark")
    private String mark;
    @JSONField(name = "OrderArr")
    private String orderArr;
    @JSONField(name = "OrderNum")
    private String orderNum;
    @JSONField(name = "Status")
    private int status;
    /**
     * Status is an int code and StatusName is a separate String. Setting one does not update the
     * other, so both must be set together to stay in step.
     */
    @JSONField(name = "StatusName")
    private String statusName;
    /**
     * The list stays null when the key is absent, and the getter returns the list itself rather
     * than a copy. Callers must therefore check for null, and any change to the returned list
     * changes this item.
     */
    @JSONField(name = "TicketExchangeList")
    private List<TicketExchange> ticketExchangeList;
    @JSONField(name = "TotalAmount")
    private String totalAmount;
    /**
     * TotalAmount1 to TotalAmount3 are primitive floats, so a missing key reads as 0.0f. The
     * Double Amount1 to Amount3 of TicketExchange instead stay null when missing.
     */
    @JSONField(name = "TotalAmount1")
    private float totalAmount1;
    @JSONField(name = "TotalAmount2")
    private float totalAmount2;
    @JSONField(name = "TotalAmount3")
    private float totalAmount3;
    @JSONField(name = "TotalCount")
    private String totalCount;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getOrderArr() {
        return orderArr;
    }

    public void setOrderArr(String orderArr) {
        this.orderArr = orderArr;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public List<TicketExchange> getTicketExchangeList() {
        return ticketExchangeList;
    }

    public void setTicketExchangeList(List<TicketExchange> ticketExchangeList) {
        this.ticketExchangeList = ticketExchangeList;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getTotalAmount1() {
        return totalAmount1;
    }

    public void setTotalAmount1(float totalAmount1) {
        this.totalAmount1 = totalAmount1;
    }

    public float getTotalAmount2() {
        return totalAmount2;
    }

    public void setTotalAmount2(float totalAmount2) {
        this.totalAmount2 = totalAmount2;
    }

    public float getTotalAmount3() {
        return totalAmount3;
    }

    public void setTotalAmount3(float totalAmount3) {
        this.totalAmount3 = totalAmount3;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * TicketExchange is a static nested class, so each list element can be created without an
     * enclosing PurchaseOrderItem.
     */
    public static class TicketExchange {
        /**
         * Amount1 to Amount3 are boxed Doubles, so a missing key gives null. Unboxing them in
         * arithmetic such as amount1 + amount2 throws NullPointerException when either one is
         * null.
         */
        @JSONField(name = "Amount1")
        private Double amount1;
        @JSONField(name = "Amount2")
        private Double amount2;
        @JSONField(name = "Amount3")
        private Double amount3;
        @JSONField(name = "Kind")
        private int kind;
        @JSONField(name = "OrderNum")
        private String orderNum;
        /**
         * Quantity is a String here, unlike the int Quantity of Order.Good, so it must be parsed
         * before use in arithmetic.
         */
        @JSONField(name = "Quantity")
        private String quantity;
        @JSONField(name = "TicketExchangeInfo")
        private String ticketExchangeInfo;

        public Double getAmount1() {
            return amount1;
        }

        public void setAmount1(Double amount1) {
            this.amount1 = amount1;
        }

        public Double getAmount2() {
            return amount2;
        }

        public void setAmount2(Double amount2) {
            this.amount2 = amount2;
        }

        public Double getAmount3() {
            return amount3;
        }

        public void setAmount3(Double amount3) {
            this.amount3 = amount3;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getTicketExchangeInfo() {
            return ticketExchangeInfo;
        }

        public void setTicketExchangeInfo(String ticketExchangeInfo) {
            this.ticketExchangeInfo = ticketExchangeInfo;
        }

    }

}
