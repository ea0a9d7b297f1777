/*
 * Builds the ads backend requests and forwards each JSON reply or error to the single Callback
 * field. The host comes from the ppclinkads.host system property, with a fixed default, and each
 * request adds its own path. The callback is read only when a reply arrives, so setCallback may
 * follow the request start. It must be set by then, though, or the forwarding call throws a
 * NullPointerException.
 */
package com.minotro.ppclinkads.api;

import android.os.Build;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class AdsApi {
    public Callback callback;

    public interface Callback {
        void onError(ANError aNError);

        void onResponse(JSONObject jSONObject);
    }

    public void getListCampaign(String appId, String countryCode, String langCode, String appVersion) {
        // The property is read on every call, so changing it affects later requests.
        ANRequest.GetRequestBuilder getRequestBuilder = AndroidNetworking.get(System.getProperty("ppclinkads.host", "https://adsbase.example") + "/api/list_configs_and_campaigns");
        getRequestBuilder.addQueryParameter("appid", appId);
        getRequestBuilder.addQueryParameter("app_version", appVersion);
        getRequestBuilder.addQueryParameter("country_code", countryCode);
        getRequestBuilder.addQueryParameter("lang_code", langCode);
        // platform is a fixed value, and platform_version is the device's API level.
        getRequestBuilder.addQueryParameter("platform", "2");
        getRequestBuilder.addQueryParameter("platform_version", String.valueOf(Build.VERSION.SDK_INT));
        getRequestBuilder.addQueryParameter("device_info", getDeviceName());
        getRequestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                AdsApi.this.callback.onResponse(jsonObject);
            }

            @Override
            public void onError(ANError anError) {
                AdsApi.this.callback.onError(anError);
            }
        });
    }

    public void trackClick(String appId, int campaignId, int adCreativeId) {
        ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(System.getProperty("ppclinkads.host", "https://adsbase.example") + "/api/track_click");
        postRequestBuilder.addBodyParameter("appid", appId);
        postRequestBuilder.addBodyParameter("campaignid", campaignId + "");
        postRequestBuilder.addBodyParameter("adcreative_id", adCreativeId + "");
        // Each call reports exactly one click, and the ids are sent as decimal strings.
        postRequestBuilder.addBodyParameter("count", "1");
        postRequestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                AdsApi.this.callback.onResponse(response);
            }

            @Override
            public void onError(ANError anError) {
                AdsApi.this.callback.onError(anError);
            }
        });
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Example: manufacturer "acme" with model "X1" gives "Acme X1". Model "acme X1" starts
        // with the manufacturer, so it is returned alone, capitalized, as "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private String capitalize(String s) {
        // Null or empty input gives an empty string. Only the first character changes case, and
        // the rest is kept as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
