package com.minotro.ppclinkads.model;

import java.util.List;

/**
 * Gson target for one entry of the "campaigns" array; field names are the JSON keys, as the
 * snake_case getters show.
 */
public class Campaign {
    int id;
    String name;
    String appid;
    String url;
    List<AdCreatives> ad_creatives;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getAppid() {
        return this.appid;
    }

    public String getUrl() {
        return this.url;
    }

    public List<AdCreatives> getAd_creatives() {
        return this.ad_creatives;
    }

    /**
     * One creative of a campaign; adformat_name tells its kind, e.g. "popup_banner".
     */
    public static class AdCreatives {
        int id;
        String adformat_name;
        AdCreativeInfo ad_creative_info;

        public int getId() {
            return this.id;
        }

        public String getAdformat_name() {
            return this.adformat_name;
        }

        public AdCreativeInfo getAd_creative_info() {
            return this.ad_creative_info;
        }
    }

    /**
     * Content and limits of a creative; an absent number stays 0.
     */
    public static class AdCreativeInfo {
        String icon_image;
        String text;
        String title;
        String image;
        String click_url;
        int max_click;
        int max_impression;
        int show_rate_open_app;

        public String getIcon_image() {
            return this.icon_image;
        }

        public String getText() {
            return this.text;
        }

        public String getTitle() {
            return this.title;
        }

        public String getImage() {
            return this.image;
        }

        public String getClick_url() {
            return this.click_url;
        }

        public int getMax_click() {
            return this.max_click;
        }

        public int getMax_impression() {
            return this.max_impression;
        }

        public int getShow_rate_open_app() {
            return this.show_rate_open_app;
        }
    }
}
