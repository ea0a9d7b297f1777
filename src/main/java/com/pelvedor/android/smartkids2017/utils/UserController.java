package com.pelvedor.android.smartkids2017.utils;

import android.os.Handler;
import android.os.Looper;

import com.pelvedor.android.smartkids2017.dictionary.interfaces.AccountAPI;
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

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Account requests. Each one is sent asynchronously and answered through the caller's callback on
 * the main thread.
 */
public class UserController {

    public static final String TAG = "UserController";

    private static AccountAPI accountAPI;

    /**
     * Built on first use against Constants.baseUrlApi. Responses are handed to the main looper.
     */
    private static synchronized AccountAPI getAccountAPI() {
        if (accountAPI == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.baseUrlApi)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            accountAPI = retrofit.create(AccountAPI.class);
        }
        return accountAPI;
    }

    public static void logout(Callback<LogoutResult> callback, String secretKey) {
        getAccountAPI().logout(secretKey).enqueue(callback);
    }

    public static void getUserDetail(Callback<UserDetailModel> callback, String secretKey) {
        getAccountAPI().getUserDetail(secretKey).enqueue(callback);
    }

    public static void createPremium(Callback<PremiumResult> callback, String secretKey, String idFacebook, String typePurchase, String orderId, String packageName, String token) {
        getAccountAPI().createPremium(secretKey, idFacebook, typePurchase, orderId, packageName, token).enqueue(callback);
    }

    public static void checkPhoneActiveVnpay(Callback<CheckPhoneActiveVnpayResult> callback, String phone) {
        getAccountAPI().checkPhoneActiveVnpay(phone).enqueue(callback);
    }

    /**
     * Looks up the caller's country at Constants.linkIP.
     */
    public static void getIP(Callback<IPModel> callback) {
        getAccountAPI().getIP(Constants.linkIP).enqueue(callback);
    }

    public static void loginByPhone(Callback<LoginResult> callback, String userName, String password, String deviceModel, String packageName, int typeServer) {
        getAccountAPI().loginByPhone(userName, password, deviceModel, packageName, typeServer).enqueue(callback);
    }

    public static void loginBySignalV5ForFacebook(Callback<LoginResult> callback, String socialId, String accessToken, String appCode, String phone) {
        getAccountAPI().loginBySignalV5ForFacebook(socialId, accessToken, appCode, phone).enqueue(callback);
    }

    public static void loginBySignalV4ForFacebook(Callback<LoginResult> callback, String socialId, String accessToken, String appCode, String androidId) {
        getAccountAPI().loginBySignalV4ForFacebook(socialId, accessToken, appCode, androidId).enqueue(callback);
    }

    public static void checkActiveByCard(Callback<ResponseCheckActiveByCard> callback, String packageName, String androidId) {
        getAccountAPI().checkActiveByCard(packageName, androidId).enqueue(callback);
    }

    public static void openApp(Callback<OpenAppModel> callback, String phone, int childBirth) {
        getAccountAPI().openApp(phone, childBirth).enqueue(callback);
    }

    public static void addOrder(Callback<ResponseAPI> callback, String packageName, String note, String phone) {
        getAccountAPI().addOrder(packageName, note, phone).enqueue(callback);
    }

    public static void activeByCardWhenLogin(Callback<ResponseActiveByCard> callback, String code, String packageName, String secretKey) {
        getAccountAPI().activeByCardWhenLogin(code, packageName, secretKey).enqueue(callback);
    }

    public static void getOTP(Callback<GetOTPResult> callback, String phone) {
        getAccountAPI().getOTP(phone).enqueue(callback);
    }

    public static void loginByPhoneV2(Callback<LoginResult> callback, String phone, String otp, String androidId, String deviceInfo) {
        getAccountAPI().loginByPhoneV2(phone, otp, androidId, deviceInfo).enqueue(callback);
    }
}
