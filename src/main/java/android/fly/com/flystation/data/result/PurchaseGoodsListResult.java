package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.ArrayList;
import java.util.List;

public class PurchaseGoodsListResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private ArrayList<ICartItem> data;
    @JSONField(name = "RowUser")
    private String rowUser;

    public ArrayList<ICartItem> getData() {
        return data;
    }

    public void setData(ArrayList<ICartItem> data) {
        this.data = data;
    }

    public String getRowUser() {
        return rowUser;
    }

    public void setRowUser(String rowUser) {
        this.rowUser = rowUser;
    }

}
