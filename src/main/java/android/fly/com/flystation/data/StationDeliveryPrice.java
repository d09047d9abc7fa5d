/*
 * Models a delivery-price configuration for a station as exchanged in JSON through fastjson. Goods
 * and members each arrive in two shapes: a raw string (GoodsList, MemberIDList) and a parsed list
 * of StationProduct or CustomLost objects. Base and floor prices come only as strings. The class
 * stores these side by side and never derives one from another, and its accessors only read or
 * replace fields.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 送货车录单的
 */
public class StationDeliveryPrice {
    @JSONField(name = "ID")
    private int id;
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "StationID")
    private int stationID;
    @JSONField(name = "StationName")
    private String stationName;

    /**
     * GoodsList, BasePriceList and FloorPriceList are each held as a single string. Any splitting
     * into per-goods values is left to the caller, and nothing here ties their positions to the
     * goods list below.
     */
    @JSONField(name = "GoodsList")
    private String goodsList;
    @JSONField(name = "BasePriceList")   //老板给的结算价或产品当前的基础价
    private String basePriceList;
    @JSONField(name = "FloorPriceList")
    private String floorPriceList;  //最低出货价
    /**
     * An int flag taken from IsCommon; no values are checked or named here.
     */
    @JSONField(name = "IsCommon")
    private int isCommon;
    /**
     * The field names differ from the JSON keys: goods reads GoodsArr and members reads MemberArr.
     * Both lists stay null if their key is absent.
     */
    @JSONField(name = "GoodsArr")
    private List<StationProduct> goods;
    @JSONField(name = "MemberArr")
    private List<CustomLost> members;
    /**
     * Member ids as one raw string, kept beside the parsed members list and not synchronised with
     * it.
     */
    @JSONField(name = "MemberIDList")
    private String memberIDList;
    @JSONField(name = "Mark")
    private String mark;  //说明
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }

    public String getBasePriceList() {
        return basePriceList;
    }

    public void setBasePriceList(String basePriceList) {
        this.basePriceList = basePriceList;
    }

    public String getFloorPriceList() {
        return floorPriceList;
    }

    public void setFloorPriceList(String floorPriceList) {
        this.floorPriceList = floorPriceList;
    }

    public int getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(int isCommon) {
        this.isCommon = isCommon;
    }

    public String getMemberIDList() {
        return memberIDList;
    }

    public void setMemberIDList(String memberIDList) {
        this.memberIDList = memberIDList;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getInputer() {
        return inputer;
    }

    public void setInputer(String inputer) {
        this.inputer = inputer;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public List<StationProduct> getGoods() {
        return goods;
    }

    public void setGoods(List<StationProduct> goods) {
        this.goods = goods;
    }

    public List<CustomLost> getMembers() {
        return members;
    }

    public void setMembers(List<CustomLost> members) {
        this.members = members;
    }

}
