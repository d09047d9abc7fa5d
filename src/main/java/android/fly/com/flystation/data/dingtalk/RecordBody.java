package android.fly.com.flystation.data.dingtalk;

// SKELETON
public class RecordBody {
}
