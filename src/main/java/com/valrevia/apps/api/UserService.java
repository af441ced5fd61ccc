/*
 * Builds Retrofit clients against the endpoint from the app's string resources with the shared
 * Gson converter, and holds one client for the customer account API. create is also used by
 * PayShelfService and reads the endpoint through ValreviaApplication.pluck, so it must not run
 * before the Application's onCreate has set that instance. Each Api method maps to one HTTP call
 * that starts only when its Observable is subscribed; authenticated calls take the token as the
 * full Authorization header value.
 */
package com.valrevia.apps.api;

import com.valrevia.apps.R;
import com.valrevia.apps.ValreviaApplication;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.CustomerResponseTopup;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.StripeCardResponse;
import com.valrevia.apps.model.api.StripeClientSecretResponse;
import com.valrevia.apps.model.api.TopUpPlanResponse;
import com.valrevia.apps.util.GsonUtil;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import rx.Observable;

/**
 * The customer's account, wallet, top-up plans, password reset and cards. The endpoint is the
 * string resource R.string.endpoint.
 */
public class UserService {
    private static UserService instance;
    private final Api api;

    private UserService() {
        api = create(Api.class);
    }

    /**
     * Built lazily on the first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized UserService pluck() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }

    /**
     * Builds a new RestAdapter on every call, so each service that calls it gets its own adapter
     * with the endpoint read at that moment.
     */
    static <T> T create(Class<T> api) {
        return new RestAdapter.Builder()
                .setEndpoint(ValreviaApplication.pluck().getString(R.string.endpoint))
                .setConverter(new GsonConverter(GsonUtil.getGson()))
                .build()
                .create(api);
    }

    public interface Api {
        @FormUrlEncoded
        @POST("/v1/customer/update")
        Observable<CustomerResponse> doUpdate(@Header("Authorization") String token, @Field("name") String name,
                                              @Field("surname") String surname, @Field("birthday") String birthday,
                                              @Field("current_password") String currentPassword,
                                              @Field("password") String password);

        /**
         * Same route as doUpdate but with no password fields, carrying country code, phone number
         * and local code instead.
         */
        @FormUrlEncoded
        @POST("/v1/customer/update")
        Observable<CustomerResponse> doUpdateWithoutPass(@Header("Authorization") String token, @Field("name") String name,
                                                         @Field("surname") String surname, @Field("birthday") String birthday,
                                                         @Field("country_code") String countryCode,
                                                         @Field("phone_no") String phoneNo,
                                                         @Field("local_code") String localCode);

        /**
         * Same route again, sending two_fa alongside the current password and phone fields, but no
         * country code and no new password.
         */
        @FormUrlEncoded
        @POST("/v1/customer/update")
        Observable<CustomerResponse> doUpdateWith2FA(@Header("Authorization") String token, @Field("two_fa") String twoFa,
                                                     @Field("name") String name, @Field("surname") String surname,
                                                     @Field("birthday") String birthday,
                                                     @Field("current_password") String currentPassword,
                                                     @Field("phone_no") String phoneNo,
                                                     @Field("local_code") String localCode);

        /**
         * Deletes the customer named by the token; no other identifier is sent.
         */
        @DELETE("/v1/customer")
        Observable<SimpleResponse> doDeleteWithoutPass(@Header("Authorization") String token);

        @GET("/v1/customer")
        Observable<CustomerResponse> getProfile(@Header("Authorization") String token);

        /**
         * status is a Java boolean, so it goes out as the text true or false.
         */
        @FormUrlEncoded
        @POST("/v1/customer/auto-reload")
        Observable<CustomerResponse> enableAutoReloadAmount(@Header("Authorization") String token,
                                                            @Field("status") boolean status);

        /**
         * A double is sent as its Java text, so an amount of 5 goes out as 5.0.
         */
        @FormUrlEncoded
        @POST("/v1/customer/reload-amount")
        Observable<CustomerResponse> reloadAmount(@Header("Authorization") String token, @Field("amount") double amount);

        @FormUrlEncoded
        @POST("/v1/customer/topup")
        Observable<CustomerResponseTopup> topUpWithId(@Header("Authorization") String token, @Field("amount") double amount,
                                                      @Field("topup_plan_id") String topupPlanId);

        /**
         * Unlike the other amount fields, amount here is a String, sent exactly as the caller
         * formatted it.
         */
        @FormUrlEncoded
        @POST("/v1/customer/transfer")
        Observable<CustomerResponse> transferCredits(@Header("Authorization") String token, @Field("amount") String amount,
                                                     @Field("destination") String destination, @Field("type") String type);

        @GET("/v1/topup-plans")
        Observable<TopUpPlanResponse> topUpConfig(@Header("Authorization") String token);

        /**
         * The only call here without an Authorization header, so it can run before sign-in.
         */
        @FormUrlEncoded
        @POST("/v1/password/reset")
        Observable<SimpleResponse> resetPassword(@Field("email") String email);

        @GET("/v1/stripe/client-secret")
        Observable<StripeClientSecretResponse> getClientSecret(@Header("Authorization") String token);

        /**
         * Sends only a payment method id to attach a card to the customer; no card details travel
         * in this request.
         */
        @FormUrlEncoded
        @POST("/v1/stripe/cards")
        Observable<SimpleResponse> regCards(@Header("Authorization") String token,
                                            @Field("payment_method_id") String paymentMethodId);

        @GET("/v1/stripe/cards")
        Observable<StripeCardResponse> getCreditCard(@Header("Authorization") String token);

        @FormUrlEncoded
        @POST("/v1/customer/credit-card-hash")
        Observable<CustomerResponse> updateCreditCardHash(@Header("Authorization") String token,
                                                          @Field("hash") String hash);
    }
}
