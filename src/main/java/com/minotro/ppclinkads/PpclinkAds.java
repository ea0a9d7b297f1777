/*
 * Static facade over AdsApi that fetches campaigns, config and app info in one GET and caches them
 * in static fields for the getters. init must run first: it initializes the networking library,
 * starts the request and installs a callback that parses the JSON reply with Gson. After a reply
 * or an error, that callback notifies the caller. trackClick posts a click through a separate
 * AdsApi and stores the server's result and message strings. Until init's reply arrives,
 * getListCampaign returns an empty list, and getConfig and getAppInfoModel return null.
 */
package com.minotro.ppclinkads;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minotro.ppclinkads.api.AdsApi;
import com.minotro.ppclinkads.model.AppInfoModel;
import com.minotro.ppclinkads.model.Campaign;
import com.minotro.ppclinkads.model.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PpclinkAds {
    private static AdsApi adsApi;
    /**
     * Stays the same list object for the life of the class. init clears and refills it in place,
     * so a caller holding the returned reference sees the updates.
     */
    private static List<Campaign> listCampaign = new ArrayList();
    private static Config config = null;
    private static AppInfoModel appInfoModel = null;
    /**
     * Hold the last result and message strings from a trackClick reply.
     */
    private static String resultTrackClick;
    private static String messageTrackClick;

    public interface IFinishGetAllConfig {
        void finishGetAllConfig();
    }

    public static List<Campaign> getListCampaign() {
        return listCampaign;
    }

    public static Config getConfig() {
        return config;
    }

    public static AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    /**
     * Calling init again replaces adsApi and fetches again. The list is cleared only when a reply
     * arrives, so old campaigns stay visible until then.
     */
    public static void init(Context context, String countryCode, String langCode, String appVersion, final IFinishGetAllConfig iFinishGetAllConfig) {
        AndroidNetworking.initialize(context);
        adsApi = new AdsApi();
        adsApi.getListCampaign(context.getPackageName(), countryCode, langCode, appVersion);
        adsApi.setCallback(new AdsApi.Callback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    PpclinkAds.listCampaign.clear();
                    Gson gson = new Gson();
                    Type campaignListType = new TypeToken<List<Campaign>>() {
                    }.getType();
                    // If "campaigns" is missing, optString gives an empty string, Gson returns
                    // null, and addAll throws; the finish callback still runs after the catch.
                    PpclinkAds.listCampaign.addAll(gson.fromJson(jsonObject.optString("campaigns"), campaignListType));
                    // config and appinfo are optional: when a key is absent, the previously cached
                    // value is kept.
                    if (jsonObject.has("config")) {
                        PpclinkAds.config = new Gson().fromJson(jsonObject.getString("config"), Config.class);
                    }
                    if (jsonObject.has("appinfo")) {
                        PpclinkAds.appInfoModel = new Gson().fromJson(jsonObject.getString("appinfo"), AppInfoModel.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing threw, so the caller is told once per reply.
                if (iFinishGetAllConfig != null) {
                    iFinishGetAllConfig.finishGetAllConfig();
                }
            }

            @Override
            public void onError(ANError anError) {
                // On a network error the caches keep their old values, and the caller is still
                // notified.
                if (iFinishGetAllConfig != null) {
                    iFinishGetAllConfig.finishGetAllConfig();
                }
            }
        });
    }

    /**
     * Uses its own AdsApi, leaving the callback init set untouched.
     */
    public static void trackClick(Context context, int campaignId, int adCreativeId) {
        AdsApi clickApi = new AdsApi();
        clickApi.trackClick(context.getPackageName(), campaignId, adCreativeId);
        clickApi.setCallback(new AdsApi.Callback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("result")) {
                        PpclinkAds.resultTrackClick = new Gson().fromJson(jsonObject.getString("result"), String.class);
                    }
                    if (jsonObject.has("message")) {
                        PpclinkAds.messageTrackClick = new Gson().fromJson(jsonObject.getString("message"), String.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
            }
        });
    }
}
