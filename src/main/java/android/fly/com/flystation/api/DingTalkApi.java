/*
 * Retrofit service that queries attendance records, sending the access token in the URL and the
 * RecordBody as the serialized request body.
 */
package android.fly.com.flystation.api;

import android.fly.com.flystation.data.dingtalk.RecordBody;
import android.fly.com.flystation.http2.BaseDingTalkResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DingTalkApi {
    /**
     * The reply is parsed into BaseDingTalkResponse rather than the CategoryResponse wrapper the
     * other services use.
     */
    @POST("attendance/listRecord")
    Observable<Response<BaseDingTalkResponse>> listRecord(@Query("access_token") String accessToken, @Body RecordBody recordBody);

}
