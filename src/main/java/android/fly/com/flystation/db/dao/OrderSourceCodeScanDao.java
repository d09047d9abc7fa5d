package android.fly.com.flystation.db.dao;

public class OrderSourceCodeScanDao {
}
