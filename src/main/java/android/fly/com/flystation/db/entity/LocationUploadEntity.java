/*
 * A Room entity recording one location upload; rows get generated ids.
 */
package android.fly.com.flystation.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One uploaded location, in table `location_upload_entity` as Migration3_4 creates it: id,
 * longitude, latitude (texts) and addTime (epoch millis).
 */
@Entity(tableName = "location_upload_entity")
public class LocationUploadEntity {

    /**
     * Left at 0 before insert so Room generates the id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Kept as text, so the coordinate is stored exactly as given, with no float rounding; it stays
     * null if never set.
     */
    private String longitude;
    /**
     * Text, like longitude, and null if not set.
     */
    private String latitude;
    /**
     * Reads 0 unless a time is set before insert.
     */
    private long addTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
