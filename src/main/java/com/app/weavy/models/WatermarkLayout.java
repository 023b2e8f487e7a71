/*
 * Three ints. getWidth returns the max_width field and getPadding returns the pad field, so the
 * getter names differ from the stored names.
 */
package com.app.weavy.models;

public class WatermarkLayout {
    private int height, max_width, pad;

    public WatermarkLayout(int height, int max_width, int pad) {
        this.height = height;
        this.max_width = max_width;
        this.pad = pad;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return max_width;
    }

    public int getPadding() {
        return pad;
    }
}
