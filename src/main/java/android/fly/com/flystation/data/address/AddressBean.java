package android.fly.com.flystation.data.address;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class AddressBean {
    @JSONField(name = "AddressList")
    private List<Province> addressList;

    public List<Province> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Province> addressList) {
        this.addressList = addressList;
    }

    public static class Province {
        @JSONField(name = "CityList")
        private List<Object> cityList;
        @JSONField(name = "Name")
        private String name;

        public List<Object> getCityList() {
            return cityList;
        }

        public void setCityList(List<Object> cityList) {
            this.cityList = cityList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
