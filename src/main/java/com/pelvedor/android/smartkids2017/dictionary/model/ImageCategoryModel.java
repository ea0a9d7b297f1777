/*
 * Holds one picture entry: an id, an English and a second title, an int image resource, an
 * optional Bitmap, two sound byte arrays and a has-bitmap flag. The four-argument constructor
 * fills only the id, titles and resource. The bitmap and sounds stay null and the flag false until
 * their setters run.
 */
package com.pelvedor.android.smartkids2017.dictionary.model;

import android.graphics.Bitmap;

public class ImageCategoryModel {
    int id;
    String titleEnglish;
    String titleSecond;
    int imgResource;
    Bitmap bitmap;

    /**
     * Read and written through getFirstSound and setFirstSound rather than accessors named after
     * this field.
     */
    byte[] soundEnglish;
    /**
     * Its getter is getSoundSecond while its setter is setSecondSound.
     */
    byte[] soundSecond;

    /**
     * Kept apart from the bitmap field: setBitmap does not update it, so callers set both to keep
     * them in step.
     */
    boolean isHasBitmap = false;
    public ImageCategoryModel() {
    }

    public ImageCategoryModel(int id, String titleEnglish, String titleSecond, int imgResource) {
        this.id = id;
        this.titleEnglish = titleEnglish;
        this.titleSecond = titleSecond;
        this.imgResource = imgResource;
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

    public String getTitleSecond() {
        return titleSecond;
    }

    public void setTitleSecond(String titleSecond) {
        this.titleSecond = titleSecond;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns the stored array itself, so changes to its bytes affect this entry.
     */
    public byte[] getFirstSound() {
        return soundEnglish;
    }

    public void setFirstSound(byte[] soundEnglish) {
        this.soundEnglish = soundEnglish;
    }

    public byte[] getSoundSecond() {
        return soundSecond;
    }

    public void setSecondSound(byte[] soundSecond) {
        this.soundSecond = soundSecond;
    }


    public boolean isHasBitmap() {
        return isHasBitmap;
    }

    public void setHasBitmap(boolean hasBitmap) {
        isHasBitmap = hasBitmap;
    }
}
