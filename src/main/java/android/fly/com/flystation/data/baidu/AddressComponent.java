/*
 * The single constructor sets all four parts at once, in the order province, city, district, town,
 * and the fields stay public and mutable afterwards.
 */
package android.fly.com.flystation.data.baidu;

/**
 * The administrative parts of a reverse-geocoded place; callers read them as fields.
 */
public class AddressComponent {
    public String province;
    public String city;
    public String district;
    public String town;

    public AddressComponent(String province, String city, String district, String town) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.town = town;
    }
}
