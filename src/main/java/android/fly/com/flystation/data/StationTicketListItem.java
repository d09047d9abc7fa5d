/*
 * Holds one ticket record as parsed from or written to JSON by fastjson, with each private field
 * bound through @JSONField to a capitalized key such as "TicketID" or "Amount1". The class has no
 * logic: each getter returns its field and each setter overwrites it, so an instance is only as
 * complete as the JSON it came from. Keys absent from the input leave the String fields null and
 * the int and float fields at zero.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationTicketListItem {  
	 /**
	  * The annotation names the key written on serialization and matched on parsing, so renaming
	  * the Java field keeps the JSON key the same, while editing the name attribute changes what
	  * is read and written.
	  */
	 @JSONField(name = "ID")
	 private String id;
	 public String getId() {
		return id;
	 }
	
	 public void setId(String id) {
		this.id = id;
	 }
	 @JSONField(name = "StationID")
	 private String stationID;
	 public String getStationID() {
		return stationID;
	 }
	
	 public void setStationID(String stationID) {
		this.stationID = stationID;
	 }
	 @JSONField(name = "MemberOrderID")
	 private String memberOrderID;
	 public String getMemberOrderID() {
		return memberOrderID;
	 }
	
	 public void setMemberOrderID(String memberOrderID) {
		this.memberOrderID = memberOrderID;
	 }
	 @JSONField(name = "TicketID")
	 private String ticketID;
	 public String getTicketID() {
		return ticketID;
	 }
	
	 public void setTicketID(String ticketID) {
		this.ticketID = ticketID;
	 }
	 @JSONField(name = "GoodsID")
	 private String goodsID;
	 public String getGoodsID() {
		return goodsID;
	 }
	
	 public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	 }
	 @JSONField(name = "StationTicketExchangeID")
	 private String stationTicketExchangeID;
	 public String getStationTicketExchangeID() {
		return stationTicketExchangeID;
	 }
	
	 public void setStationTicketExchangeID(String stationTicketExchangeID) {
		this.stationTicketExchangeID = stationTicketExchangeID;
	 }
	 @JSONField(name = "FromTicketDispatchID")
	 private String fromTicketDispatchID;
	 public String getFromTicketDispatchID() {
		return fromTicketDispatchID;
	 }
	
	 public void setFromTicketDispatchID(String fromTicketDispatchID) {
		this.fromTicketDispatchID = fromTicketDispatchID;
	 }
	 /**
	  * Kind and Status are ints, unlike the String identifiers above, so a missing key and an
	  * explicit 0 both read back as 0 and cannot be told apart from this object.
	  */
	 @JSONField(name = "Kind")
	 private int kind;
	 public int getKind() {
		return kind;
	 }
	
	 public void setKind(int kind) {
		this.kind = kind;
	 }
	 /**
	  * The three amounts are floats, which keep about seven significant digits, so a value such as
	  * 123456.78 is held only approximately and an exact equality test against a parsed amount can
	  * fail.
	  */
	 @JSONField(name = "Amount1")
	 private float amount1;
	 public float getAmount1() {
		return amount1;
	 }
	
	 public void setAmount1(float amount1) {
		this.amount1 = amount1;
	 }
	 @JSONField(name = "Amount2")
	 private float amount2;
	 public float getAmount2() {
		return amount2;
	 }
	
	 public void setAmount2(float amount2) {
		this.amount2 = amount2;
	 }
	 @JSONField(name = "Amount3")
	 private float amount3;
	 public float getAmount3() {
		return amount3;
	 }
	
	 public void setAmount3(float amount3) {
		this.amount3 = amount3;
	 }
	 /**
	  * Although its name reads like a flag, this field is a String, so callers compare text rather
	  * than test a boolean, and they get null when the key is absent.
	  */
	 @JSONField(name = "IsFullAmount")
	 private String isFullAmount;
	 public String getIsFullAmount() {
		return isFullAmount;
	 }
	
	 public void setIsFullAmount(String isFullAmount) {
		this.isFullAmount = isFullAmount;
	 }
	 @JSONField(name = "Status")
	 private int status;
	 public int getStatus() {
		return status;
	 }
	
	 public void setStatus(int status) {
		this.status = status;
	 }
	 @JSONField(name = "Inputer")
	 private String inputer;
	 public String getInputer() {
		return inputer;
	 }
	
	 public void setInputer(String inputer) {
		this.inputer = inputer;
	 }
	 @JSONField(name = "AddTime")
	 private String addTime;
	 public String getAddTime() {
		return addTime;
	 }
	
	 public void setAddTime(String addTime) {
		this.addTime = addTime;
	 }
	 @JSONField(name = "TicketName")
	 private String ticketName;
	 public String getTicketName() {
		return ticketName;
	 }
	
	 public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	 }
	 @JSONField(name = "FromOrderNum")
	 private String fromOrderNum;
	 public String getFromOrderNum() {
		return fromOrderNum;
	 }
	
	 public void setFromOrderNum(String fromOrderNum) {
		this.fromOrderNum = fromOrderNum;
	 }
	 @JSONField(name = "ToOrderNum")
	 private String toOrderNum;
	 public String getToOrderNum() {
		return toOrderNum;
	 }
	
	 public void setToOrderNum(String toOrderNum) {
		this.toOrderNum = toOrderNum;
	 }
	 @JSONField(name = "GoodsName")
	 private String goodsName;
	 public String getGoodsName() {
		return goodsName;
	 }
	
	 public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	 }

    
}
