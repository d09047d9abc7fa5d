/*
 * Holds one address record that fastjson turns into JSON and back. Its @JSONField annotations bind
 * each private field to a JSON key, so renaming a Java field leaves the wire format alone, but
 * changing a name value alters it. The top-level object carries coordinates, text fields, the
 * count bul, a lock flag and a nested list of BulSetItem entries, and every accessor reads or
 * writes its field directly with no checks.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AddressStandardItem {
    @JSONField(name = "id")
    private int id;

    /**
     * lat and lng are kept as strings exactly as received, so numeric use needs parsing by the
     * caller, and a missing key leaves them null.
     */
    @JSONField(name = "lat")
    private String lat;

    @JSONField(name = "lng")
    private String lng;

    @JSONField(name = "remark")
    private String remark;

    @JSONField(name = "pro")
    private String pro;

    @JSONField(name = "cit")
    private String cit;

    @JSONField(name = "dis")
    private String dis;

    @JSONField(name = "pre")
    private String pre;

    @JSONField(name = "bul")
    private int bul;

    /**
     * The key bul_set differs from the field name, so the annotation alone connects them, and the
     * list stays null when the key is absent.
     */
    @JSONField(name = "bul_set")
    private List<BulSetItem> bulSet;

    /**
     * If the lock key is absent, lock stays false and bul stays 0, since primitives cannot hold
     * null.
     */
    @JSONField(name = "lock")
    private boolean lock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getCit() {
        return cit;
    }

    public void setCit(String cit) {
        this.cit = cit;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public int getBul() {
        return bul;
    }

    public void setBul(int bul) {
        this.bul = bul;
    }

    public List<BulSetItem> getBulSet() {
        return bulSet;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getBulSet.
     */
    public void setBulSet(List<BulSetItem> bulSet) {
        this.bulSet = bulSet;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Static nested, so the library can create entries without an enclosing AddressStandardItem;
     * each entry's limits default to 0 when their keys are missing.
     */
    public static class BulSetItem {
        @JSONField(name = "bulName")
        private String bulName;

        @JSONField(name = "unitLimit")
        private int unitLimit;

        @JSONField(name = "floorLimit")
        private int floorLimit;

        public String getBulName() {
            return bulName;
        }

        public void setBulName(String bulName) {
            this.bulName = bulName;
        }

        public int getUnitLimit() {
            return unitLimit;
        }

        public void setUnitLimit(int unitLimit) {
            this.unitLimit = unitLimit;
        }

        public int getFloorLimit() {
            return floorLimit;
        }

        public void setFloorLimit(int floorLimit) {
            this.floorLimit = floorLimit;
        }
    }
}
