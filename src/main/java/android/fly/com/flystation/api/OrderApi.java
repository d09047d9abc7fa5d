/*
 * Retrofit service that fetches one page of orders for a member. The server reply is wrapped in
 * CategoryResponse holding a list of Order, and Response keeps the HTTP status visible to the
 * subscriber.
 */
package android.fly.com.flystation.api;

import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.http2.CategoryResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OrderApi {
    /**
     * Every argument becomes a URL query value: the three int flags are passed through unchanged,
     * Page and PageSize pick the slice, and a null KeyWord is left out of the URL by Retrofit.
     */
    @GET("api/member/OrderList.php")
    Observable<Response<CategoryResponse<List<Order>>>> getOrderList(@Query("IsOpenCache") int isOpenCache,
                                                                           @Query("Kind") int kind,
                                                                           @Query("OrderByKind") int orderByKind,
                                                                           @Query("Page") int page,
                                                                           @Query("PageSize") int pageSize,
                                                                           @Query("KeyWord") String KeyWord);
}
