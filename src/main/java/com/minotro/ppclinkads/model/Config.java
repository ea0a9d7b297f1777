/*
 * Gson target for the config object of the campaigns reply. Fields with @SerializedName read the
 * snake_case key given. The others use their own field names as JSON keys, such as priceUSD. Most
 * values are kept as strings, while the three show_popup flags are ints. Only some fields have
 * setters.
 */
package com.minotro.ppclinkads.model;

import com.google.gson.annotations.SerializedName;

public class Config {
    String browserLink;
    @SerializedName("payment_discount")
    String paymentDiscount;
    /**
     * Prices are kept as strings. A JSON number here is still accepted and stored as its text.
     */
    String priceUSD;
    String priceVND;
    String imgBanner;
    String imgBannerLink;
    @SerializedName("open_app_popup")
    String openAppPopup;
    @SerializedName("home_discount")
    String homeDiscount;
    @SerializedName("landing_page")
    String landingPage;
    @SerializedName("landing_page_link")
    String landingPageLink;
    /**
     * The version is kept as a string, so any comparison with the running app version is left to
     * the caller.
     */
    @SerializedName("force_update_appversion")
    String forceUpdateVersion;
    /**
     * A JSON number or a numeric string parses into this int. A non-numeric value makes the whole
     * config parse throw, which init only logs, keeping the previous config.
     */
    @SerializedName("show_popup_login")
    int showPopupLogin = 0;
    @SerializedName("show_popup_rate_app")
    int showPopupRateApp = 0;
    @SerializedName("show_popup_pelvedor_library")
    int showPopupPelvedorLibrary = 0;
    @SerializedName("purchase_popup_vi")
    String purchasePopupVi;
    @SerializedName("phone_verify")
    String phoneVerify;

    public int getShowPopupLogin() {
        return this.showPopupLogin;
    }

    public void setShowPopupLogin(int showPopupLogin) {
        this.showPopupLogin = showPopupLogin;
    }

    public String getForceUpdateVersion() {
        return this.forceUpdateVersion;
    }

    public void setForceUpdateVersion(String forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public int getShowPopupRateApp() {
        return this.showPopupRateApp;
    }

    public void setShowPopupRateApp(int showPopupRateApp) {
        this.showPopupRateApp = showPopupRateApp;
    }

    public int getShowPopupPelvedorLibrary() {
        return this.showPopupPelvedorLibrary;
    }

    public void setShowPopupPelvedorLibrary(int showPopupPelvedorLibrary) {
        this.showPopupPelvedorLibrary = showPopupPelvedorLibrary;
    }

    public String getPurchasePopupVi() {
        return this.purchasePopupVi;
    }

    public void setPurchasePopupVi(String purchasePopupVi) {
        this.purchasePopupVi = purchasePopupVi;
    }

    public String getPhoneVerify() {
        return this.phoneVerify;
    }

    public void setPhoneVerify(String phoneVerify) {
        this.phoneVerify = phoneVerify;
    }

    public String getImgBanner() {
        return this.imgBanner;
    }

    public String getImgBannerLink() {
        return this.imgBannerLink;
    }

    public String getBrowserLink() {
        return this.browserLink;
    }

    public String getOpenAppPopup() {
        return this.openAppPopup;
    }

    public String getLandingPage() {
        return this.landingPage;
    }

    public String getLandingPageLink() {
        return this.landingPageLink;
    }

    public String getPriceVND() {
        return this.priceVND;
    }

    public String getPriceUSD() {
        return this.priceUSD;
    }

    public String getPaymentDiscount() {
        return this.paymentDiscount;
    }

    public String getHomeDiscount() {
        return this.homeDiscount;
    }
}
