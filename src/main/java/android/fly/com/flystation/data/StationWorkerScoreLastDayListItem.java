/*
 * Holds one score row tied to station, worker and user IDs: order counts, a return rate, five
 * per-star counts, evaluation totals, a date range and a final score, all declared as String and
 * bound to capitalized JSON keys by fastjson. The bean performs no arithmetic, so ReturnRate,
 * OrderEvaluationScore and FinalScore are stored exactly as received. Missing keys leave fields
 * null, so numeric use needs null checks and parsing.
 */
package android.fly.com.flystation.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StationWorkerScoreLastDayListItem {  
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
	 @JSONField(name = "StationWorkerID")
	 private String stationWorkerID;
	 public String getStationWorkerID() {
		return stationWorkerID;
	 }
	
	 public void setStationWorkerID(String stationWorkerID) {
		this.stationWorkerID = stationWorkerID;
	 }
	 @JSONField(name = "UserID")
	 private String userID;
	 public String getUserID() {
		return userID;
	 }
	
	 public void setUserID(String userID) {
		this.userID = userID;
	 }
	 /**
	  * Finished and returned counts and ReturnRate are stored independently; nothing here keeps
	  * ReturnRate consistent with the two counts.
	  */
	 @JSONField(name = "FinishedOrderCount")
	 private String finishedOrderCount;
	 public String getFinishedOrderCount() {
		return finishedOrderCount;
	 }
	
	 public void setFinishedOrderCount(String finishedOrderCount) {
		this.finishedOrderCount = finishedOrderCount;
	 }
	 @JSONField(name = "ReturnedOrderCount")
	 private String returnedOrderCount;
	 public String getReturnedOrderCount() {
		return returnedOrderCount;
	 }
	
	 public void setReturnedOrderCount(String returnedOrderCount) {
		this.returnedOrderCount = returnedOrderCount;
	 }
	 @JSONField(name = "ReturnRate")
	 private String returnRate;
	 public String getReturnRate() {
		return returnRate;
	 }
	
	 public void setReturnRate(String returnRate) {
		this.returnRate = returnRate;
	 }
	 /**
	  * CountStar1 to CountStar5 are five separate fields rather than an array, so summing them
	  * means calling all five getters and parsing each, and a null in any one makes
	  * Integer.parseInt throw.
	  */
	 @JSONField(name = "CountStar1")
	 private String countStar1;
	 public String getCountStar1() {
		return countStar1;
	 }
	
	 public void setCountStar1(String countStar1) {
		this.countStar1 = countStar1;
	 }
	 @JSONField(name = "CountStar2")
	 private String countStar2;
	 public String getCountStar2() {
		return countStar2;
	 }
	
	 public void setCountStar2(String countStar2) {
		this.countStar2 = countStar2;
	 }
	 @JSONField(name = "CountStar3")
	 private String countStar3;
	 public String getCountStar3() {
		return countStar3;
	 }
	
	 public void setCountStar3(String countStar3) {
		this.countStar3 = countStar3;
	 }
	 @JSONField(name = "CountStar4")
	 private String countStar4;
	 public String getCountStar4() {
		return countStar4;
	 }
	
	 public void setCountStar4(String countStar4) {
		this.countStar4 = countStar4;
	 }
	 @JSONField(name = "CountStar5")
	 private String countStar5;
	 public String getCountStar5() {
		return countStar5;
	 }
	
	 public void setCountStar5(String countStar5) {
		this.countStar5 = countStar5;
	 }
	 /**
	  * OrderEvaluationCount and OrderEvaluationScore are stored as given; no check ties the count
	  * to the sum of the star counts.
	  */
	 @JSONField(name = "OrderEvaluationCount")
	 private String orderEvaluationCount;
	 public String getOrderEvaluationCount() {
		return orderEvaluationCount;
	 }
	
	 public void setOrderEvaluationCount(String orderEvaluationCount) {
		this.orderEvaluationCount = orderEvaluationCount;
	 }
	 @JSONField(name = "OrderEvaluationScore")
	 private String orderEvaluationScore;
	 public String getOrderEvaluationScore() {
		return orderEvaluationScore;
	 }
	
	 public void setOrderEvaluationScore(String orderEvaluationScore) {
		this.orderEvaluationScore = orderEvaluationScore;
	 }
	 /**
	  * StartDate and EndDate are raw text with no check that the start comes before the end.
	  */
	 @JSONField(name = "StartDate")
	 private String startDate;
	 public String getStartDate() {
		return startDate;
	 }
	
	 public void setStartDate(String startDate) {
		this.startDate = startDate;
	 }
	 @JSONField(name = "EndDate")
	 private String endDate;
	 public String getEndDate() {
		return endDate;
	 }
	
	 public void setEndDate(String endDate) {
		this.endDate = endDate;
	 }
	 @JSONField(name = "FinalScore")
	 private String finalScore;
	 public String getFinalScore() {
		return finalScore;
	 }
	
	 public void setFinalScore(String finalScore) {
		this.finalScore = finalScore;
	 }
	 /**
	  * AddTime and AddDate are two distinct keys, neither derived from the other, so either may be
	  * null while the other is set.
	  */
	 @JSONField(name = "AddTime")
	 private String addTime;
	 public String getAddTime() {
		return addTime;
	 }
	
	 public void setAddTime(String addTime) {
		this.addTime = addTime;
	 }
	 @JSONField(name = "AddDate")
	 private String addDate;
	 public String getAddDate() {
		return addDate;
	 }
	
	 public void setAddDate(String addDate) {
		this.addDate = addDate;
	 }

    
}
