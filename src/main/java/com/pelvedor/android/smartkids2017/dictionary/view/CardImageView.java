/*
 * An image view for a game card that holds a Status, a Bitmap and an int background image value on
 * top of RoundedImageView. The constructors that take these values store them directly. The plain
 * view constructors leave the bitmap null and start the card HIDDEN through setStatus.
 */
package com.pelvedor.android.smartkids2017.dictionary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class CardImageView extends RoundedImageView {

    private Status status;
    private Bitmap bm;
    private int bgrImage;

    public enum Status {
        HIDDEN,
        VISIBLE,
        MISSING
    }

    /**
     * These constructors assign status directly rather than through setStatus, so a HIDDEN status
     * passed here leaves clickability unchanged.
     */
    public CardImageView(Context context,  Status status, Bitmap bm, int bgrImage) {
        super(context);
        this.status = status;
        this.bm = bm;
        this.bgrImage = bgrImage;
    }

    public CardImageView(Context context, AttributeSet attrs,  Status status, Bitmap bm, int bgrImage) {
        super(context, attrs);
        this.status = status;
        this.bm = bm;
        this.bgrImage = bgrImage;
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyle,  Status status, Bitmap bm, int bgrImage) {
        super(context, attrs, defStyle);
        this.status = status;
        this.bm = bm;
        this.bgrImage = bgrImage;
    }

    public CardImageView(Context context) {
        super(context);
        setStatus(Status.HIDDEN);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(Status.HIDDEN);
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStatus(Status.HIDDEN);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Only HIDDEN touches clickability, and it turns it off; moving to VISIBLE or MISSING does not
     * make the view clickable again.
     */
    public void setStatus(Status status) {

        this.status = status;
        if (status == Status.HIDDEN) {

            this.setClickable(false);
        }
    }

    public Bitmap getBitmap() {
        return bm;
    }

    public void setBitmap(Bitmap bm) {
        this.bm = bm;
    }

    public int getBgrImage() {
        return bgrImage;
    }

    public void setBgrImage(int bgrImage) {
        this.bgrImage = bgrImage;
    }

    /**
     * This overloads rather than overrides Object.equals, so collections still compare by
     * identity. Two cards match here only when they hold the very same Bitmap instance.
     */
    public boolean equals(CardImageView other) {

        return bm == other.bm;
    }
}
