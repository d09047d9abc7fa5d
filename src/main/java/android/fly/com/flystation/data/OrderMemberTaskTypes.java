/*
 * Holds one task-type record that fastjson maps from JSON keys such as "TaskTypeID" and
 * "IsObligate"; OrderMemberRelationship carries one as its TaskDetail. TaskTypeID,
 * TicketPromotionType and TicketPackageID are ints that read 0 when absent, and the other fields
 * are Strings that stay null. The getters and setters only store and return values.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class OrderMemberTaskTypes {

    @JSONField (name = "ID")
    private String id;
    @JSONField (name = "TaskTypeID")
    private int taskTypeID;
    @JSONField (name = "TaskShortName")
    private String taskShortName;
    @JSONField (name = "TaskTip")
    private String taskTip;
    /**
     * UnfinishedTip is a separate text from TaskTip, and this class does not choose between them.
     */
    @JSONField (name = "UnfinishedTip")
    private String unfinishedTip;
    @JSONField (name = "TicketPromotionType")
    private int ticketPromotionType;
    @JSONField (name = "TicketPackageID")
    private int ticketPackageID;
    /**
     * IsObligate is a String here, while OrderMemberRelationship holds TaskIsObligate as an int.
     * Its isTaskObligate reads only that int, so this value has no effect on that check.
     */
    @JSONField (name = "IsObligate")
    private String isObligate;
    @JSONField (name = "Mark")
    private String mark;
    @JSONField (name = "Inputer")
    private String inputer;
    @JSONField (name = "AddTime")
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTaskTypeID() {
        return taskTypeID;
    }

    public void setTaskTypeID(int taskTypeID) {
        this.taskTypeID = taskTypeID;
    }

    public String getTaskShortName() {
        return taskShortName;
    }

    public void setTaskShortName(String taskShortName) {
        this.taskShortName = taskShortName;
    }

    public String getTaskTip() {
        return taskTip;
    }

    public void setTaskTip(String taskTip) {
        this.taskTip = taskTip;
    }

    public String getUnfinishedTip() {
        return unfinishedTip;
    }

    public void setUnfinishedTip(String unfinishedTip) {
        this.unfinishedTip = unfinishedTip;
    }

    public int getTicketPromotionType() {
        return ticketPromotionType;
    }

    public void setTicketPromotionType(int ticketPromotionType) {
        this.ticketPromotionType = ticketPromotionType;
    }

    /**
     * Returns 0 both for a missing "TicketPackageID" key and for an explicit 0.
     */
    public int getTicketPackageID() {
        return ticketPackageID;
    }

    public void setTicketPackageID(int ticketPackageID) {
        this.ticketPackageID = ticketPackageID;
    }

    /**
     * Returns the flag as text; nothing here turns it into a boolean.
     */
    public String getIsObligate() {
        return isObligate;
    }

    public void setIsObligate(String isObligate) {
        this.isObligate = isObligate;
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
}
