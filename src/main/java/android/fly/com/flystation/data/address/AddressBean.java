package android.fly.com.flystation.data.address;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class AddressBean {
    @JSONField(name = "AddressList")
    private List<AddressBean.Province> addressList;

    public List<AddressBean.Province> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<AddressBean.Province> addressList) {
        this.addressList = addressList;
    }

}
