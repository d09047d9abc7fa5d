/*
 * Represents one grid of a station with its main and backup worker, parsed from JSON through
 * fastjson key mappings. Besides plain accessors, it defines identity by the numeric id alone.
 * Lists and hash-based collections therefore treat two grids with the same ID as one, even when
 * names or workers differ. Temporary workers arrive either as a parsed list of
 * StationWorkerListItem or as a raw string, and the class keeps both without linking them.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Objects;

/**
 * 供气员设置地址的，工人属于哪些人的网格，目前是一个人多个网格。
 * 设置供气员信息
 * 设置客户地址
 */
public class StationGrid {
    @JSONField(name = "ID")
    private int id;  //id
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "StationID")
    private int stationId;  //岗位ID
    @JSONField(name = "StationName")
    private String stationName;
    @JSONField(name = "Sequence")
    private int sequence;  //顺序
    /**
     * Read as an int. Only the values listed in the comment alongside have a stated meaning, and
     * the code does not reject others.
     */
    @JSONField(name = "IsOpenGird")
    private int isOpenGird;  //供气员管理模式：-1供气员2.0固定供气员模式,0非网格仓,1网格仓固定员模式,2动态员工模式

    /**
     * Main and backup worker each carry an id, name and status under separate keys. When the
     * backup keys are absent, backupUserID stays 0 and backupUserName stays null.
     */
    @JSONField(name = "MainUserID")
    private int mainUserID;  //供气员ID
    @JSONField(name = "MainUserName")
    private String mainUserName;  //供气员名称
    @JSONField(name = "MainUserStatus")
    private int mainUserStatus;  //供气员状态

    @JSONField(name = "BackupUserID")
    private int backupUserID;  //供气员ID
    @JSONField(name = "BackupUserName")
    private String backupUserName;  //供气员名称
    @JSONField(name = "BackupUserStatus")
    private int backupUserStatus;  //供气员状态
    @JSONField(name = "Mark")
    private String mark;  //说明
    @JSONField(name = "Inputer")
    private String inputer;
    @JSONField(name = "AddTime")
    private String addTime;

    @JSONField(name = "AddressCount")
    private int addressCount;  //包含小区地址数量

    /**
     * The field is temporaryWorkers, but the key it binds is TemplateWorkers, so a payload must
     * use that exact key for the list to fill.
     */
    @JSONField(name = "TemplateWorkers")
    private List<StationWorkerListItem> temporaryWorkers;

    //兼容返回字段，加了一个字段过来的
    @JSONField(name = "TemporaryUserList")
    private String temporaryUserList;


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

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getIsOpenGird() {
        return isOpenGird;
    }

    public void setIsOpenGird(int isOpenGird) {
        this.isOpenGird = isOpenGird;
    }

    public int getMainUserID() {
        return mainUserID;
    }

    public void setMainUserID(int mainUserID) {
        this.mainUserID = mainUserID;
    }

    public String getMainUserName() {
        return mainUserName;
    }

    public void setMainUserName(String mainUserName) {
        this.mainUserName = mainUserName;
    }

    public int getMainUserStatus() {
        return mainUserStatus;
    }

    public void setMainUserStatus(int mainUserStatus) {
        this.mainUserStatus = mainUserStatus;
    }

    public int getBackupUserID() {
        return backupUserID;
    }

    public void setBackupUserID(int backupUserID) {
        this.backupUserID = backupUserID;
    }

    public String getBackupUserName() {
        return backupUserName;
    }

    public void setBackupUserName(String backupUserName) {
        this.backupUserName = backupUserName;
    }

    public int getBackupUserStatus() {
        return backupUserStatus;
    }

    public void setBackupUserStatus(int backupUserStatus) {
        this.backupUserStatus = backupUserStatus;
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

    public String getTemporaryUserList() {
        return temporaryUserList;
    }

    public void setTemporaryUserList(String temporaryUserList) {
        this.temporaryUserList = temporaryUserList;
    }

    public List<StationWorkerListItem> getTemporaryWorkers() {
        return temporaryWorkers;
    }

    public void setTemporaryWorkers(List<StationWorkerListItem> temporaryWorkers) {
        this.temporaryWorkers = temporaryWorkers;
    }

    public int getAddressCount() {
        return addressCount;
    }

    public void setAddressCount(int addressCount) {
        this.addressCount = addressCount;
    }

    /**
     * Minimal worker entry holding only id and name, used as the element type of the temporary
     * workers list.
     */
    public static class StationWorkerListItem {

        @JSONField(name = "ID")
        private int id;  //id
        @JSONField(name = "Name")
        private String name;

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
    }

    /**
     * Equality uses only id. The getClass comparison makes an instance of a subclass unequal to a
     * StationGrid even when the ids match.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StationGrid that = (StationGrid) o;
        // Example: two grids with id 5 but different names compare equal, so List.contains or
        // remove finds one by the other.
        return id == that.id;
    }

    /**
     * Kept consistent with equals by hashing the same single field. Objects.hash(5) works out to
     * 31 * 1 + 5 = 36, so grids sharing an id land in the same HashSet slot and collapse into one
     * entry.
     */
    @Override
    public int hashCode() {

        return Objects.hash(id);
    }
}
