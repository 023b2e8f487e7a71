/*
 * Four ints named left, right, top and bottom. The constructor takes them in exactly that order,
 * and each has its own getter.
 */
package com.app.weavy.models;

public class Style {
    private int left, right, top, bottom;

    public Style(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
