/*
 * Gson target for the appinfo object of the campaigns reply. It maps app_latest_version and
 * appstoreurl onto two string fields, and absent keys leave them null.
 */
package com.minotro.ppclinkads.model;

import com.google.gson.annotations.SerializedName;

public class AppInfoModel {
    @SerializedName("app_latest_version")
    String appLatestVersion;
    @SerializedName("appstoreurl")
    String appStoreUrl;

    public String getAppLatestVersion() {
        return this.appLatestVersion;
    }

    public void setAppLatestVersion(String appLatestVersion) {
        this.appLatestVersion = appLatestVersion;
    }

    public String getAppStoreUrl() {
        return this.appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }
}
