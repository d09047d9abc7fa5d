/*
 * A Room entity for one scanned trace code: orderId ties the row to an order and sourceCode
 * identifies the code, and OrderSourceCodeScanDao queries it by either.
 */
package android.fly.com.flystation.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One trace code scanned for an order, kept until the order is completed. Its table comes with
 * version 1 of AppDatabase (no migration creates it).
 */
@Entity(tableName = "order_source_code_scan_entity")
public class OrderSourceCodeScanEntity {

    /**
     * Leave at 0 before insert so Room assigns it; a non-zero uid makes the REPLACE insert
     * overwrite that row.
     */
    @PrimaryKey(autoGenerate = true)
    private long uid;
    /**
     * The key used by findByOrderId and queryCountByOrderId; rows whose orderId is null never
     * match them.
     */
    private String orderId;
    /**
     * Matched across all orders by findById, so a code already stored under any order is found.
     */
    private String sourceCode;
    /**
     * Stored alongside the code as text; it may stay null.
     */
    private String sourceCodeUrl;
    /**
     * An int column that reads 0 unless set.
     */
    private int state;
    private long addTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getSourceCodeUrl() {
        return sourceCodeUrl;
    }

    public void setSourceCodeUrl(String sourceCodeUrl) {
        this.sourceCodeUrl = sourceCodeUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
