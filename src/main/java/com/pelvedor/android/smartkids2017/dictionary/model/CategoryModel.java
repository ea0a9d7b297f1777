/*
 * Mutable holder for one category: an id, a type, titles in seven languages, an int image
 * resource, download state and the list of ImageCategoryModel entries in it. The constructor sets
 * only the id, type, English and Vietnamese titles, image resource and the two download flags. The
 * other titles, the entry list and the percent stay null or 0 until their setters run. Every
 * getter hands back the stored value or reference as it is, so callers share the same list object
 * with this model.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

import java.util.ArrayList;

public class CategoryModel {
    private int id;
    private int type;
    private String titleEnglish;
    private String titleVietnamese;
    /**
     * This title and the four after it are not set by the constructor and stay null until their
     * setters are called.
     */
    private String titleFrance;
    private String titleItaly;
    private String titlePortugal;
    private String titleSpain;
    private String titleGermany;

    private int imageResource;
    /**
     * The downloaded and downloading flags are independent: setting one never changes the other,
     * so callers keep them consistent themselves.
     */
    private boolean isDownloaded;
    private boolean isDownloading;


    /**
     * Null after construction until setImageCategoryModels runs, so readers must handle a null
     * list.
     */
    private ArrayList<ImageCategoryModel> imageCategoryModels;
    /**
     * Starts at 0; the setter stores any int without clamping, so values outside 0 to 100 are kept
     * as given.
     */
    private int percentDownloaded;

    /**
     * The French, Italian, Portuguese, Spanish and German titles, the entry list and
     * percentDownloaded are left at their defaults here.
     */
    public CategoryModel(int id, int type, String titleEnglish, String titleVietnamese, int imageResource,
                         boolean isDownloaded, boolean isDownloading) {
        this.id = id;
        this.type = type;
        this.titleEnglish = titleEnglish;
        this.titleVietnamese = titleVietnamese;
        this.imageResource = imageResource;
        this.isDownloaded = isDownloaded;
        this.isDownloading = isDownloading;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public void setTitleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getTitleVietnamese() {
        return titleVietnamese;
    }

    public void setTitleVietnamese(String titleVietnamese) {
        this.titleVietnamese = titleVietnamese;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing entries through it changes
     * this model's contents.
     */
    public ArrayList<ImageCategoryModel> getImageCategoryModels() {
        return imageCategoryModels;
    }

    public void setImageCategoryModels(ArrayList<ImageCategoryModel> imageCategoryModels) {
        this.imageCategoryModels = imageCategoryModels;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getPercentDownloaded() {
        return percentDownloaded;
    }

    public void setPercentDownloaded(int percentDownloaded) {
        this.percentDownloaded = percentDownloaded;
    }

    public String getTitleFrance() {
        return titleFrance;
    }

    public void setTitleFrance(String titleFrance) {
        this.titleFrance = titleFrance;
    }

    public String getTitleItaly() {
        return titleItaly;
    }

    public void setTitleItaly(String titleItaly) {
        this.titleItaly = titleItaly;
    }

    public String getTitlePortugal() {
        return titlePortugal;
    }

    public void setTitlePortugal(String titlePortugal) {
        this.titlePortugal = titlePortugal;
    }

    public String getTitleSpain() {
        return titleSpain;
    }

    public void setTitleSpain(String titleSpain) {
        this.titleSpain = titleSpain;
    }

    public String getTitleGermany() {
        return titleGermany;
    }

    public void setTitleGermany(String titleGermany) {
        this.titleGermany = titleGermany;
    }
}
