/*
 * A Room entity row with a generated key, a status and a time of addition.
 */
package android.fly.com.flystation.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Table `free_drink_examine_item_connect_entity` as Migration2_3 creates it: uid, status,
 * addTime.
 */
@Entity(tableName = "free_drink_examine_item_connect_entity")
public class FreeDrinkExamineItemConnectEntity {

    /**
     * Left at 0 before insert so Room assigns the next key.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;
    /**
     * Stored as a long integer column; a row whose time was never set keeps 0.
     */
    private long addTime;
    /**
     * An int column that reads 0 unless set.
     */
    private int status;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
