/*
 * Holds one video's server fields, mapped from snake_case JSON keys by the SerializedName
 * annotations, plus a client-side favorite flag. Every field has a getter and a setter, so an
 * instance can be filled by Gson from a reply or built field by field by other code.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a playlist, also stored as a row of the favorite videos table. equals is not
 * overridden, so lists remove an entry by identity. The favorite flag is the client's own.
 */
public class VideoModel {

    /**
     * The id is kept as a string, unlike the int id of CategoryVideoModel, so compare it with
     * equals rather than ==.
     */
    @SerializedName("id")
    String id;

    @SerializedName("category_id")
    String categoryId;

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("img_thumb")
    String imgThumb;

    /**
     * Status is the only numeric server field; when the key is missing Gson leaves it at 0, not
     * null.
     */
    @SerializedName("status")
    int status;

    /**
     * The time fields are kept as raw strings with no parsing, so their format is whatever the
     * server sends.
     */
    @SerializedName("create_time")
    String createTime;

    @SerializedName("create_by")
    String createBy;

    /**
     * A YouTube link; the player takes the video id out of it.
     */
    @SerializedName("video_link")
    String videoLink;

    @SerializedName("modify_time")
    String modifyTime;

    @SerializedName("modify_by")
    String modifyBy;

    @SerializedName("publish_date")
    String publishDate;

    /**
     * Raw duration text; callers convert it to seconds for display.
     */
    @SerializedName("duration")
    String duration;

    /**
     * This video_id key is separate from id and from the id inside videoLink; nothing here links
     * them.
     */
    @SerializedName("video_id")
    String videoId;

    /**
     * With no SerializedName, Gson maps this field from a JSON key named isFavorite if one is
     * present; otherwise it stays false.
     */
    boolean isFavorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgThumb() {
        return imgThumb;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
