package android.fly.com.flystation.data;

// SKELETON
public class StationStockInventoryDetail {
}
