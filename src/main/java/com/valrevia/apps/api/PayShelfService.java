/*
 * Holds one shared Retrofit client for fridge product listing and payments, built through
 * UserService.create so it uses the same endpoint and Gson converter. Two POSTs take their route
 * from the caller at run time while the counter payment has a fixed route; every call takes the
 * raw Authorization header value and returns an RxJava Observable that sends nothing until
 * subscribed.
 */
package com.valrevia.apps.api;

import com.valrevia.apps.model.CustomOrderRequest;
import com.valrevia.apps.model.OpenProductsRequest;
import com.valrevia.apps.model.api.PayShelfResponse;
import com.valrevia.apps.model.api.ProductResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * Fridge products and their payment. The pay calls take a path relative to the endpoint, such as
 * "v1/fridge/12/pay", sent with its slashes as they are.
 */
public class PayShelfService {
    private static PayShelfService instance;
    private final Api api;

    private PayShelfService() {
        api = UserService.create(Api.class);
    }

    /**
     * Synchronized so two threads calling first at once cannot build two clients.
     */
    public static synchronized PayShelfService pluck() {
        if (instance == null) {
            instance = new PayShelfService();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }

    public interface Api {
        @GET("/v1/fridge/{id}/products")
        Observable<ProductResponse> product(@Path("id") int fridgeId, @Header("Authorization") String token,
                                            @Query("status") String status);

        @POST("/{path}")
        Observable<PayShelfResponse> payShelfWithPath(@Path(value = "path", encode = false) String path,
                                                      @Header("Authorization") String token,
                                                      @Body OpenProductsRequest request);

        /**
         * Same open route as payShelfWithPath; only the body differs, a free amount with product
         * lines instead of a comment.
         */
        @POST("/{path}")
        Observable<PayShelfResponse> customOrder(@Path(value = "path", encode = false) String path,
                                                 @Header("Authorization") String token,
                                                 @Body CustomOrderRequest request);

        /**
         * Fixed route with the fridge id in the path, taking the same body as payShelfWithPath.
         */
        @POST("/v1/fridge/{id}/pay-at-counter")
        Observable<PayShelfResponse> payShelfAtCounter(@Path("id") int fridgeId, @Header("Authorization") String token,
                                                       @Body OpenProductsRequest request);
    }
}
