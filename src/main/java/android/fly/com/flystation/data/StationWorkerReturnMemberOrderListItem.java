/*
 * Holds one order record for a station worker, with timing, operator, status and member contact
 * fields, as a fastjson-mapped bean in which every field, including counts, minutes, flags and
 * status, is declared as String. Values pass through unchanged: getters return and setters
 * overwrite, with no parsing, validation or derived fields. A key missing from the JSON leaves its
 * field null, so any numeric or flag value must be null-checked and parsed by the caller before
 * use.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerReturnMemberOrderListItem {  
	 /**
	  * IDs are Strings here, so they are compared with equals; == on two separately parsed IDs
	  * with the same text is not guaranteed to match.
	  */
	 @JSONField(name = "ID")
	 private String id;
	 public String getId() {
		return id;
	 }
	
	 public void setId(String id) {
		this.id = id;
	 }
	 @JSONField(name = "MemberOrderID")
	 private String memberOrderID;
	 public String getMemberOrderID() {
		return memberOrderID;
	 }
	
	 public void setMemberOrderID(String memberOrderID) {
		this.memberOrderID = memberOrderID;
	 }
	 /**
	  * The five time fields from StartTime to AcceptTime keep the raw text from the JSON with no
	  * format enforced, so sorting them as text only follows time order if that text format sorts
	  * that way.
	  */
	 @JSONField(name = "StartTime")
	 private String startTime;
	 public String getStartTime() {
		return startTime;
	 }
	
	 public void setStartTime(String startTime) {
		this.startTime = startTime;
	 }
	 @JSONField(name = "EndTime")
	 private String endTime;
	 public String getEndTime() {
		return endTime;
	 }
	
	 public void setEndTime(String endTime) {
		this.endTime = endTime;
	 }
	 @JSONField(name = "AppointmentTime")
	 private String appointmentTime;
	 public String getAppointmentTime() {
		return appointmentTime;
	 }
	
	 public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	 }
	 @JSONField(name = "AssignTime")
	 private String assignTime;
	 public String getAssignTime() {
		return assignTime;
	 }
	
	 public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	 }
	 @JSONField(name = "AcceptTime")
	 private String acceptTime;
	 public String getAcceptTime() {
		return acceptTime;
	 }
	
	 public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	 }
	 @JSONField(name = "MemberID")
	 private String memberID;
	 public String getMemberID() {
		return memberID;
	 }
	
	 public void setMemberID(String memberID) {
		this.memberID = memberID;
	 }
	 @JSONField(name = "GoodsID")
	 private String goodsID;
	 public String getGoodsID() {
		return goodsID;
	 }
	
	 public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	 }
	 /**
	  * TotalCount is text: Integer.parseInt(getTotalCount()) gives 5 for "5" but throws
	  * NumberFormatException for null, which is what an absent key leaves.
	  */
	 @JSONField(name = "TotalCount")
	 private String totalCount;
	 public String getTotalCount() {
		return totalCount;
	 }
	
	 public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	 }
	 @JSONField(name = "StationID")
	 private String stationID;
	 public String getStationID() {
		return stationID;
	 }
	
	 public void setStationID(String stationID) {
		this.stationID = stationID;
	 }
	 @JSONField(name = "StationWorkerID")
	 private String stationWorkerID;
	 public String getStationWorkerID() {
		return stationWorkerID;
	 }
	
	 public void setStationWorkerID(String stationWorkerID) {
		this.stationWorkerID = stationWorkerID;
	 }
	 @JSONField(name = "MemberAddressID")
	 private String memberAddressID;
	 public String getMemberAddressID() {
		return memberAddressID;
	 }
	
	 public void setMemberAddressID(String memberAddressID) {
		this.memberAddressID = memberAddressID;
	 }
	 @JSONField(name = "OrderKind")
	 private String orderKind;
	 public String getOrderKind() {
		return orderKind;
	 }
	
	 public void setOrderKind(String orderKind) {
		this.orderKind = orderKind;
	 }
	 @JSONField(name = "OperatKind")
	 private String operatKind;
	 public String getOperatKind() {
		return operatKind;
	 }
	
	 public void setOperatKind(String operatKind) {
		this.operatKind = operatKind;
	 }
	 /**
	  * Minutes and LeftMinutes are separate stored values; neither is computed from the other or
	  * from the time fields in this class.
	  */
	 @JSONField(name = "Minutes")
	 private String minutes;
	 public String getMinutes() {
		return minutes;
	 }
	
	 public void setMinutes(String minutes) {
		this.minutes = minutes;
	 }
	 @JSONField(name = "LeftMinutes")
	 private String leftMinutes;
	 public String getLeftMinutes() {
		return leftMinutes;
	 }
	
	 public void setLeftMinutes(String leftMinutes) {
		this.leftMinutes = leftMinutes;
	 }
	 /**
	  * TimeDiffReturn and TimeDiffAssign are likewise kept as received rather than derived from
	  * EndTime or AssignTime here.
	  */
	 @JSONField(name = "TimeDiffReturn")
	 private String timeDiffReturn;
	 public String getTimeDiffReturn() {
		return timeDiffReturn;
	 }
	
	 public void setTimeDiffReturn(String timeDiffReturn) {
		this.timeDiffReturn = timeDiffReturn;
	 }
	 @JSONField(name = "TimeDiffAssign")
	 private String timeDiffAssign;
	 public String getTimeDiffAssign() {
		return timeDiffAssign;
	 }
	
	 public void setTimeDiffAssign(String timeDiffAssign) {
		this.timeDiffAssign = timeDiffAssign;
	 }
	 @JSONField(name = "ReturnRiskLevel")
	 private String returnRiskLevel;
	 public String getReturnRiskLevel() {
		return returnRiskLevel;
	 }
	
	 public void setReturnRiskLevel(String returnRiskLevel) {
		this.returnRiskLevel = returnRiskLevel;
	 }
	 /**
	  * The Is* overtime flags are Strings, so a caller compares text, for example
	  * "1".equals(getIsAssignOverTime()), which also yields false for null instead of throwing.
	  */
	 @JSONField(name = "IsStationReturnOverTime")
	 private String isStationReturnOverTime;
	 public String getIsStationReturnOverTime() {
		return isStationReturnOverTime;
	 }
	
	 public void setIsStationReturnOverTime(String isStationReturnOverTime) {
		this.isStationReturnOverTime = isStationReturnOverTime;
	 }
	 @JSONField(name = "IsAssignOverTime")
	 private String isAssignOverTime;
	 public String getIsAssignOverTime() {
		return isAssignOverTime;
	 }
	
	 public void setIsAssignOverTime(String isAssignOverTime) {
		this.isAssignOverTime = isAssignOverTime;
	 }
	 @JSONField(name = "PayKind")
	 private String payKind;
	 public String getPayKind() {
		return payKind;
	 }
	
	 public void setPayKind(String payKind) {
		this.payKind = payKind;
	 }
	 @JSONField(name = "Operator")
	 private String operator;
	 public String getOperator() {
		return operator;
	 }
	
	 public void setOperator(String operator) {
		this.operator = operator;
	 }
	 @JSONField(name = "OperatorID")
	 private String operatorID;
	 public String getOperatorID() {
		return operatorID;
	 }
	
	 public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	 }
	 /**
	  * The Operat* fields keep the JSON key spelling; changing only their Java names leaves the
	  * mapping intact because the annotation fixes each key.
	  */
	 @JSONField(name = "OperatType")
	 private String operatType;
	 public String getOperatType() {
		return operatType;
	 }
	
	 public void setOperatType(String operatType) {
		this.operatType = operatType;
	 }
	 @JSONField(name = "OperatTime")
	 private String operatTime;
	 public String getOperatTime() {
		return operatTime;
	 }
	
	 public void setOperatTime(String operatTime) {
		this.operatTime = operatTime;
	 }
	 @JSONField(name = "OperatReason")
	 private String operatReason;
	 public String getOperatReason() {
		return operatReason;
	 }
	
	 public void setOperatReason(String operatReason) {
		this.operatReason = operatReason;
	 }
	 @JSONField(name = "ReasonKind")
	 private String reasonKind;
	 public String getReasonKind() {
		return reasonKind;
	 }
	
	 public void setReasonKind(String reasonKind) {
		this.reasonKind = reasonKind;
	 }
	 @JSONField(name = "InitiatorType")
	 private String initiatorType;
	 public String getInitiatorType() {
		return initiatorType;
	 }
	
	 public void setInitiatorType(String initiatorType) {
		this.initiatorType = initiatorType;
	 }
	 /**
	  * Status is a String here, while the ticket item in this package holds Status as an int, so
	  * values from the two classes need conversion before they can be compared.
	  */
	 @JSONField(name = "Status")
	 private String status;
	 public String getStatus() {
		return status;
	 }
	
	 public void setStatus(String status) {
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

	 /**
	  * MemberMobile and MemberAddress carry contact text alongside MemberAddressID; both are plain
	  * Strings and stay null when the JSON omits them.
	  */
	 @JSONField(name = "MemberMobile")
	 private String memberMobile;

	 public String getMemberMobile() {
		 return memberMobile;
	 }

	 public void setMemberMobile(String memberMobile) {
		 this.memberMobile = memberMobile;
	 }

	@JSONField(name = "MemberAddress")
	private String memberAddress;

	public String getMemberAddress() {
		return memberAddress;
	}

	public void setMemberAddress(String memberAddress) {
		this.memberAddress = memberAddress;
	}
}
