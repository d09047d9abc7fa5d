/*
 * Sends a scan-print request for a truck driver's order through the shared APIRequest singleton,
 * using get with the scanned code, a type and the order ID, and passes the outcome to the caller's
 * callback. The only state held is the lazily created singleton.
 */
package android.fly.com.flystation.model;

import android.content.ContentValues;
import android.fly.com.flystation.http.APIRequest;
import android.fly.com.flystation.http.OnResultCallback;

public class TruckUserModel
{
    private static volatile TruckUserModel instance;

    public static TruckUserModel getInstance()
    {
        if (instance == null)
        {
            synchronized (TruckUserModel.class)
            {
                if (instance == null)
                    instance = new TruckUserModel();
            }
        }
        return instance;
    }

    //扫码打印
    public void getTruckUserScanPrint(String code,int type,int truckUserOrderID, OnResultCallback onResultCallback)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScriptPath","api/truckuser/TruckUserScanPrint.php");
        // The scanned code string is forwarded as given, without trimming or validation.
        contentValues.put("Code",code);
        contentValues.put("Type",type);
        contentValues.put("TruckUserOrderID",truckUserOrderID);
        APIRequest.getInstance().get(contentValues,onResultCallback);
    }
}
