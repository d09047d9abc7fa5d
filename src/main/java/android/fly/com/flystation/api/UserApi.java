/*
 * Retrofit service for the session calls: login, a call named autoLogout, and two refresh
 * variants. Every call returns a CategoryResponse with no typed payload, so callers can only read
 * its status fields and the HTTP response.
 */
package android.fly.com.flystation.api;

import android.fly.com.flystation.http2.CategoryResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserApi {
    /**
     * Despite its name, this method sends a GET to the AutoLogin endpoint.
     */
    @GET("api/user/AutoLogin.php")
    Observable<Response<CategoryResponse<Void>>> autoLogout();
    /**
     * Credentials and device details are all sent as URL query parameters.
     */
    @GET("api/user/Login.php")
    Observable<Response<CategoryResponse<Void>>> login(@Query("UserName") String userName,
                                                                      @Query("Password") String password,
                                                                @Query("ALiDeviceID") String ALiDeviceID,
                                                                @Query("DeviceMac") String DeviceMac,
                                                                @Query("Brand") String Brand,
                                                                @Query("Model") String Model);
    /**
     * Both refresh overloads hit the same path; this one sends no token.
     */
    @GET("api/user/Refresh.php")
    Observable<Response<CategoryResponse<Void>>> refresh();
    /**
     * This overload adds the given string as the RefreshToken query value.
     */
    @GET("api/user/Refresh.php")
    Observable<Response<CategoryResponse<Void>>> refresh(@Query("RefreshToken") String args);
}
