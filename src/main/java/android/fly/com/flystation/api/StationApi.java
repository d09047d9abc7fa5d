/*
 * Retrofit service that sends a new bank name and account number to the station endpoint and
 * expects a reply with no payload.
 */
package android.fly.com.flystation.api;

import android.fly.com.flystation.http2.CategoryResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StationApi {
    /**
     * Both values travel as URL query parameters, not in a request body.
     */
    @GET("api/station/ChangeBankInfo.php")
    Observable<Response<CategoryResponse<Void>>> changeBankInfo(@Query("BankName") String bankName
    , @Query("BankNum") String bankNum);
}
