package android.fly.com.flystation.http2;

import android.fly.com.flystation.data.DingTalkRecord;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * DingTalk's own envelope (attendance/listRecord): errcode 0 is success, errmsg the reason
 * otherwise, recordresult the punch records. Read by Gson through DingTalkApi.
 */
public class BaseDingTalkResponse {

	@SerializedName("errcode")
	public int code;

	@SerializedName("errmsg")
	public String msg;

	@SerializedName("recordresult")
	private List<DingTalkRecord> recordList;

	public List<DingTalkRecord> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<DingTalkRecord> recordList) {
		this.recordList = recordList;
	}
}
