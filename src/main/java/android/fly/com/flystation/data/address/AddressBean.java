/*
 * Models the address tree that fastjson reads from the AddressList key: a list of provinces, each
 * with its cities, and each city with its districts. The nested classes are static, so each can be
 * created and parsed without an AddressBean instance. Walking the tree means following getCityList
 * and then getDistrictList.
 */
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
        /**
         * Any of these lists is null, not empty, when its key is missing, so callers walking the
         * tree must check each level before iterating.
         */
        @JSONField(name = "CityList")
        private List<City> cityList;
        @JSONField(name = "Name")
        private String name;

        public List<City> getCityList() {
            return cityList;
        }

        public void setCityList(List<City> cityList) {
            this.cityList = cityList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    public static class City {
        @JSONField(name = "DistrictList")
        private List<District> districtList;
        @JSONField(name = "Name")
        private String name;

        public List<District> getDistrictList() {
            return districtList;
        }

        public void setDistrictList(List<District> districtList) {
            this.districtList = districtList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * District is the leaf level: it has a name and no further list.
     */
    public static class District {
        @JSONField(name = "Name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
