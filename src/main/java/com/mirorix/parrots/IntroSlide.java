package com.mirorix.parrots;

/**
 * One intro page: an image and a string resource.
 */
public class IntroSlide {

    private int imageResId;
    private int comment;

    public IntroSlide(int imageResId, int comment) {
        this.imageResId = imageResId;
        this.comment = comment;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getComment() {
        return comment;
    }
}
