package com.pelvedor.android.smartkids2017.utils;

/**
 * Server addresses and fixed switches. Each base address has a placeholder default and can be
 * pointed elsewhere with a Java system property, read once when this class is loaded:
 * smartkids.api (account API), smartkids.catalog (video catalogue API), smartkids.content
 * (content packs) and smartkids.ip (IP lookup, a full URL).
 */
public class Constants {

    /**
     * Base URL of the account API used by UserController; ends with "/".
     */
    public static final String baseUrlApi = System.getProperty("smartkids.api", "https://api.smartkids.example/");

    /**
     * Base URL of the video catalogue API (UserAPI: category/list, video/list); ends with "/".
     */
    public static final String baseUrlCatalog = System.getProperty("smartkids.catalog", "https://catalog.smartkids.example/");

    /**
     * Base URL of the downloadable content packs; ends with "/".
     */
    public static final String baseUrlContent = System.getProperty("smartkids.content", "https://content.smartkids.example/");

    /**
     * Full URL of the IP lookup, answered with JSON {"countryCode": "..."}.
     */
    public static final String linkIP = System.getProperty("smartkids.ip", "https://ip.smartkids.example/json");

    /**
     * Category picture archives: pathLinkImage + category + "/" + category + Global.downloadImageType.
     */
    public static final String pathLinkImage = baseUrlContent + "image/";

    /**
     * Category sound archives: pathLinkSound + "Vietnamese/" + addPathLinkSound + "/" + category
     * + ".plist.zip".
     */
    public static final String pathLinkSound = baseUrlContent + "sound/";

    /**
     * Path segment between the language and the sound archive name; no slash on either side.
     */
    public static final String addPathLinkSound = "plist";

    /**
     * Puzzle pack: pathLinkPuzzleFun + "Vietnamese/" + Global.folderPuzzleFun + Global.downloadImageType.
     */
    public static final String pathLinkPuzzleFun = baseUrlContent + "puzzlefun/";

    /**
     * Find-shadow pack: pathLinkFindShadow + "Vietnamese/" + Global.folderFindShadow + Global.downloadImageType.
     */
    public static final String pathLinkFindShadow = baseUrlContent + "findshadow/";

    /**
     * Read permissions asked for at Facebook login; the profile request reads the e-mail address.
     */
    public static final String[] FACEBOOK_PERMISSIONS = new String[]{"public_profile", "email"};

    /**
     * Lite version: the downloaded puzzle pack is for premium users only.
     */
    public static final boolean isUnLockPuzzleFun = false;

    /**
     * Lite version: the downloaded find-shadow pack is for premium users only.
     */
    public static final boolean isUnLockFindShadow = false;
}
