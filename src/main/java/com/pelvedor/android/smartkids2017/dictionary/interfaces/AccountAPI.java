/*
 * Declares a Retrofit service: each method only builds a Call, and nothing is sent until the
 * caller runs execute or enqueue on it. Retrofit writes each parameter as a form field under its
 * annotated key and converts the reply body into the declared model. int parameters go out as
 * decimal text. Retrofit leaves a field out of the body when its value is null.
 */
package com.pelvedor.android.smartkids2017.dictionary.interfaces;

import com.pelvedor.android.smartkids2017.dictionary.model.CheckPhoneActiveVnpayResult;
import com.pelvedor.android.smartkids2017.dictionary.model.GetOTPResult;
import com.pelvedor.android.smartkids2017.dictionary.model.IPModel;
import com.pelvedor.android.smartkids2017.dictionary.model.LoginResult;
import com.pelvedor.android.smartkids2017.dictionary.model.LogoutResult;
import com.pelvedor.android.smartkids2017.dictionary.model.OpenAppModel;
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseAPI;
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseActiveByCard;
import com.pelvedor.android.smartkids2017.dictionary.model.ResponseCheckActiveByCard;
import com.pelvedor.android.smartkids2017.dictionary.model.UserDetailModel;
import com.pelvedor.android.smartkids2017.dictionary.model.buyinapp.PremiumResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Account, login, premium, card and order endpoints, sent as form-encoded POST bodies relative to
 * the account API base URL. The IP lookup is a GET of a full URL.
 */
public interface AccountAPI {

    @FormUrlEncoded
    @POST("user/otp")
    Call<GetOTPResult> getOTP(@Field("phone") String phone);

    /**
     * The password goes into the form body exactly as passed, with no hashing here. typeServer is
     * sent as a number string.
     */
    @FormUrlEncoded
    @POST("user/login-phone")
    Call<LoginResult> loginByPhone(@Field("userName") String userName,
                                   @Field("password") String password,
                                   @Field("deviceModel") String deviceModel,
                                   @Field("packageName") String packageName,
                                   @Field("typeServer") int typeServer);

    /**
     * Returns the same LoginResult as loginByPhone. It identifies the user by phone and otp
     * instead of user name and password, and adds androidId and deviceInfo.
     */
    @FormUrlEncoded
    @POST("user/login-phone-v2")
    Call<LoginResult> loginByPhoneV2(@Field("phone") String phone,
                                     @Field("otp") String otp,
                                     @Field("androidId") String androidId,
                                     @Field("deviceInfo") String deviceInfo);

    /**
     * This shares socialId, accessToken and appCode with the v5 call but sends androidId where v5
     * sends phone.
     */
    @FormUrlEncoded
    @POST("user/login-facebook-v4")
    Call<LoginResult> loginBySignalV4ForFacebook(@Field("socialId") String socialId,
                                                 @Field("accessToken") String accessToken,
                                                 @Field("appCode") String appCode,
                                                 @Field("androidId") String androidId);

    /**
     * Same reply type and path family as v4, with a phone field replacing androidId.
     */
    @FormUrlEncoded
    @POST("user/login-facebook-v5")
    Call<LoginResult> loginBySignalV5ForFacebook(@Field("socialId") String socialId,
                                                 @Field("accessToken") String accessToken,
                                                 @Field("appCode") String appCode,
                                                 @Field("phone") String phone);

    /**
     * secretKey is the only field, under the same name that LoginResult.UserData holds.
     */
    @FormUrlEncoded
    @POST("user/detail")
    Call<UserDetailModel> getUserDetail(@Field("secretKey") String secretKey);

    @FormUrlEncoded
    @POST("user/logout")
    Call<LogoutResult> logout(@Field("secretKey") String secretKey);

    /**
     * Six string fields are posted together. idFacebook, orderId and token are passed through
     * untouched, so any null among them simply drops out of the request.
     */
    @FormUrlEncoded
    @POST("premium/create")
    Call<PremiumResult> createPremium(@Field("secretKey") String secretKey,
                                      @Field("idFacebook") String idFacebook,
                                      @Field("typePurchase") String typePurchase,
                                      @Field("orderId") String orderId,
                                      @Field("packageName") String packageName,
                                      @Field("token") String token);

    /**
     * Activation sends the card code with secretKey. The check below sends androidId and no
     * secretKey.
     */
    @FormUrlEncoded
    @POST("card/active")
    Call<ResponseActiveByCard> activeByCardWhenLogin(@Field("code") String code,
                                                     @Field("packageName") String packageName,
                                                     @Field("secretKey") String secretKey);

    @FormUrlEncoded
    @POST("card/check")
    Call<ResponseCheckActiveByCard> checkActiveByCard(@Field("packageName") String packageName,
                                                      @Field("androidId") String androidId);

    @FormUrlEncoded
    @POST("vnpay/check-phone")
    Call<CheckPhoneActiveVnpayResult> checkPhoneActiveVnpay(@Field("phone") String phone);

    /**
     * The reply is the plain ResponseAPI, whose status string is "1" on success.
     */
    @FormUrlEncoded
    @POST("order/add")
    Call<ResponseAPI> addOrder(@Field("packageName") String packageName,
                               @Field("note") String note,
                               @Field("phone") String phone);

    /**
     * childBirth is an int, so it always appears in the body; only a null phone is dropped.
     */
    @FormUrlEncoded
    @POST("app/open")
    Call<OpenAppModel> openApp(@Field("phone") String phone,
                               @Field("childBirth") int childBirth);

    @GET
    Call<IPModel> getIP(@Url String url);
}
