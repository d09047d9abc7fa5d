package android.fly.com.flystation.data.baidu;

// SKELETON
public class AddressComponent {
}
