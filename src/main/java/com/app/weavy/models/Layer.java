/*
 * One layer made of four ints named h, w, y and x, an img string and a Style. The constructor
 * takes the ints in the order h, w, y, x, so a call site that swaps two of them still compiles.
 */
package com.app.weavy.models;

public class Layer {
    private int h, w, y, x;
    private String img;
    private Style style;

    public Layer(int h, int w, int y, int x, String img, Style style) {
        this.h = h;
        this.w = w;
        this.y = y;
        this.x = x;
        this.img = img;
        this.style = style;
    }

    public int getH() {
        return h;
    }

    public int getW() {
        return w;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public String getImg() {
        return img;
    }

    public Style getStyle() {
        return style;
    }
}
