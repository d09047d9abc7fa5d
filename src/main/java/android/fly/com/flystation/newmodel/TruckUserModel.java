/*
 * Fetches scan-print details for a scanned truck bucket code from TruckUserScanPrint.php through
 * APIRequestNew's get. The class is reached via a lazily created, double-checked singleton.
 */
package android.fly.com.flystation.newmodel;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequestNew;

import io.reactivex.Observable;

public class TruckUserModel {

    private static volatile TruckUserModel instance = null;

    public static TruckUserModel getInstance() {
        if (instance == null) {
            synchronized (TruckUserModel.class) {
                if (instance == null) {
                    instance = new TruckUserModel();
                }
            }
        }
        return instance;
    }


    /**
     * 获取水车桶支出扫码打印详情
     *
     * @param Code
     * @param Type           0 普通送水车可以传 1 自提可以传 2 售后可以传
     * @param TruckUserOrder
     * @return
     */
    public Observable<String> getTruckUserScanPrint(String Code, int Type, int TruckUserOrder) {
        ContentValues values = new ContentValues();
        values.put("ScriptPath", "api/truckuser/TruckUserScanPrint.php");
        values.put("Code", Code);
        values.put("Type", Type);
        // The TruckUserOrder parameter is sent under the key TruckUserOrderID.
        values.put("TruckUserOrderID", TruckUserOrder);
        return APIRequestNew.getInstance().get(values);
    }

}
