package com.pelvedor.android.smartkids2017.dictionary.model;

/**
 * Music video category with a title and an avatar image path, which may be relative to the media
 * host. The favorite flag is the client's own and marks the favorites entry.
 */
public class CategoryVideoModel {
    int id;
    String title;
    String avatar;
    boolean isFavorite;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
