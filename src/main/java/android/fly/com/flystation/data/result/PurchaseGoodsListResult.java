/*
 * Parses a purchase goods list into a two-level cart. Each Data is a top-level entry whose List
 * holds ListDTO goods rows, and both classes implement ICartItem so one cart adapter can hold them
 * together. A RowUser block comes alongside the list. The itemType and checked fields on both
 * levels have no JSONField mapping, and after parsing they read 0 and false.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import com.ocnyang.cartadapter.bean.ICartItem;
import java.util.List;

public class PurchaseGoodsListResult extends BaseResult {
    /**
     * ResultArr is an array of Data entries, kept in server order; it is null when the key is
     * absent.
     */
    @JSONField(name = "ResultArr")
    private List<Data> data;
    /**
     * RowUser is read from the top level of the reply, not from inside ResultArr, and is null when
     * missing.
     */
    @JSONField(name = "RowUser")
    private RowUser rowUser;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public RowUser getRowUser() {
        return rowUser;
    }

    public void setRowUser(RowUser rowUser) {
        this.rowUser = rowUser;
    }

    /**
     * Cart entry; itemType (1 category, 2 goods) and checked are kept by the cart, not sent by the server.
     */
    public static class Data implements ICartItem {
        /**
         * Nested goods rows of this entry, bound from the JSON key List. This is null rather than
         * empty when the key is missing, so iterate only after a null check.
         */
        @JSONField(name = "List")
        private List<ListDTO> list;
        @JSONField(name = "Name")
        private String name;
        @JSONField(name = "SubName")
        private String subName;
        /**
         * ID is the entry's own id; goods rows carry GoodsID instead, and nothing here links the
         * two.
         */
        @JSONField(name = "ID")
        private int id;
        /**
         * Starts at 0 after parsing, which is neither 1 nor 2, so it must be assigned before any
         * code branches on it.
         */
        private int itemType;
        /**
         * Selection state; false after parsing, so every entry starts unselected.
         */
        private boolean checked;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

    }

    /**
     * Cart entry; itemType (1 category, 2 goods) and checked are kept by the cart, not sent by the server.
     */
    public static class ListDTO implements ICartItem {
        /**
         * ArrivalPrice and RetailPrice are two separate doubles from the server; neither is
         * derived from the other here, and each reads 0.0 when missing.
         */
        @JSONField(name = "ArrivalPrice")
        private double arrivalPrice;
        /**
         * CategoryKind is an int code from the server, kept apart from the cart's own itemType.
         */
        @JSONField(name = "CategoryKind")
        private int categoryKind;
        @JSONField(name = "GoodsID")
        private int goodsID;
        @JSONField(name = "GoodsName")
        private String goodsName;
        /**
         * GoodsPicUrl is kept as a String with no check, so an empty or null value reaches
         * whatever loads the picture.
         */
        @JSONField(name = "GoodsPicUrl")
        private String goodsPicUrl;
        /**
         * GoodsQuantity and Quantity are two separate server ints; no relation between them is
         * enforced, and both read 0 when missing.
         */
        @JSONField(name = "GoodsQuantity")
        private int goodsQuantity;
        @JSONField(name = "ManufacturerName")
        private String manufacturerName;
        @JSONField(name = "Quantity")
        private int quantity;
        @JSONField(name = "RetailPrice")
        private double retailPrice;
        /**
         * StationTicketCount is a plain int count as sent, defaulting to 0.
         */
        @JSONField(name = "StationTicketCount")
        private int stationTicketCount;
        @JSONField(name = "Unit")
        private String unit;
        /**
         * Same cart role as itemType in Data; a goods row that is never assigned keeps 0.
         */
        private int itemType;
        /**
         * Per-row selection, separate from the parent Data's checked flag; nothing here keeps the
         * two in step.
         */
        private boolean checked;

        public double getArrivalPrice() {
            return arrivalPrice;
        }

        public void setArrivalPrice(double arrivalPrice) {
            this.arrivalPrice = arrivalPrice;
        }

        public int getCategoryKind() {
            return categoryKind;
        }

        public void setCategoryKind(int categoryKind) {
            this.categoryKind = categoryKind;
        }

        public int getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(int goodsID) {
            this.goodsID = goodsID;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsPicUrl() {
            return goodsPicUrl;
        }

        public void setGoodsPicUrl(String goodsPicUrl) {
            this.goodsPicUrl = goodsPicUrl;
        }

        public int getGoodsQuantity() {
            return goodsQuantity;
        }

        public void setGoodsQuantity(int goodsQuantity) {
            this.goodsQuantity = goodsQuantity;
        }

        public String getManufacturerName() {
            return manufacturerName;
        }

        public void setManufacturerName(String manufacturerName) {
            this.manufacturerName = manufacturerName;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public int getStationTicketCount() {
            return stationTicketCount;
        }

        public void setStationTicketCount(int stationTicketCount) {
            this.stationTicketCount = stationTicketCount;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

    }

}
