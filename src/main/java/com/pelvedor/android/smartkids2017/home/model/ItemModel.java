/*
 * Plain data holder for one item: an int id, an int resource value and titles in seven languages,
 * each exposed through a getter and setter with no validation. The constructor fills only the id,
 * the English and Vietnamese titles and the resource value. titleFrance, titleGermany, titleSpain,
 * titleItaly and titlePortugal stay null until their setters run, so callers reading them must
 * handle null.
 */
package com.pelvedor.android.smartkids2017.home.model;

public class ItemModel {
    private int id;
    private String titleEnglish;
    private String titleVietnamese;
    private int resourceItem;
    /**
     * Null after construction until setTitleFrance assigns it; titleGermany, titleSpain and
     * titleItaly follow the same rule with their own setters.
     */
    private String titleFrance;
    private String titleGermany;
    private String titleSpain;
    private String titleItaly;

    /**
     * Stores the values as given; null titles are accepted and returned unchanged by the getters.
     */
    public ItemModel(int id, String titleEnglish, String titleVietnamese, int resourceItem) {
        this.id = id;
        this.titleEnglish = titleEnglish;
        this.titleVietnamese = titleVietnamese;
        this.resourceItem = resourceItem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleEnglish() {
        return titleEnglish;
    }

    public void setTitleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    public String getTitleVietnamese() {
        return titleVietnamese;
    }

    public void setTitleVietnamese(String titleVietnamese) {
        this.titleVietnamese = titleVietnamese;
    }

    public int getResourceItem() {
        return resourceItem;
    }

    public void setResourceItem(int resourceItem) {
        this.resourceItem = resourceItem;
    }

    public String getTitleFrance() {
        return titleFrance;
    }

    public void setTitleFrance(String titleFrance) {
        this.titleFrance = titleFrance;
    }

    public String getTitleGermany() {
        return titleGermany;
    }

    public void setTitleGermany(String titleGermany) {
        this.titleGermany = titleGermany;
    }

    public String getTitleSpain() {
        return titleSpain;
    }

    public void setTitleSpain(String titleSpain) {
        this.titleSpain = titleSpain;
    }

    public String getTitleItaly() {
        return titleItaly;
    }

    public void setTitleItaly(String titleItaly) {
        this.titleItaly = titleItaly;
    }

    /**
     * Declared apart from the other titles but behaves the same way: it stays null until
     * setTitlePortugal is called.
     */
    private String titlePortugal;

    public String getTitlePortugal() {
        return titlePortugal;
    }

    public void setTitlePortugal(String titlePortugal) {
        this.titlePortugal = titlePortugal;
    }

}
