/*
 * Room entity for the inventory_return_bucket_sourcecode_scan_entity table. Each row holds one
 * scanned source code with a worker id, an int state, a URL and an add time. Room reads and writes
 * each column through the plain getters and setters.
 */
package android.fly.com.flystation.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 清分员回收记录实体
 */
@Entity(tableName = "inventory_return_bucket_sourcecode_scan_entity")
public class InventoryReturnBucketSourceCodeScanEntity {

    /**
     * Room treats a uid of 0 as unset and assigns the next key on insert, so new rows should leave
     * this field at its default.
     */
    @PrimaryKey(autoGenerate = true)
    private long uid;
    private int stationWorkerId;
    private String sourceCode;
    private int state;
    private String sourceCodeUrl;
    private long addTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStationWorkerId() {
        return stationWorkerId;
    }

    public void setStationWorkerId(int stationWorkerId) {
        this.stationWorkerId = stationWorkerId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSourceCodeUrl() {
        return sourceCodeUrl;
    }

    public void setSourceCodeUrl(String sourceCodeUrl) {
        this.sourceCodeUrl = sourceCodeUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
