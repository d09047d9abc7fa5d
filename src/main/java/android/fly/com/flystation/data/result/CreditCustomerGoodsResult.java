/*
 * Non-paged reply with BaseResult's fields and a ResultArr array parsed into Product objects. The
 * list keeps the server's order and is null if absent.
 */
package android.fly.com.flystation.data.result;

import android.fly.com.flystation.data.Product;
import android.fly.com.flystation.data.base.BaseResult;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class CreditCustomerGoodsResult extends BaseResult {
    @JSONField(name = "ResultArr")
    private List<Product> data;

    public List<Product> getData() {
        return data;
    }

    public void setData(List<Product> data) {
        this.data = data;
    }

}
