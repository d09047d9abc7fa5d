/*
 * Envelope that adds a generic ResultArr payload and a RowUser object to the inherited code and
 * msg. Gson creates it with the no-argument constructor and fills the private fields directly.
 */
package android.fly.com.flystation.http2;

import android.fly.com.flystation.data.RowUser;

import com.google.gson.annotations.SerializedName;

/**
 * 返回的json数据中ResultArr为数据，另有字段RowUser
 */
public class CategoryResponse<T> extends BaseResponse {

	@SerializedName("ResultArr")
	private T data;

	@SerializedName("RowUser")
	private RowUser rowUser;

	public CategoryResponse() {
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public RowUser getRowUser() {
		return rowUser;
	}

	public void setRowUser(RowUser rowUser) {
		this.rowUser = rowUser;
	}
}
