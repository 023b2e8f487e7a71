/*
 * Holds a set of integer dimensions (height, width, a standard height, a narrow width and a
 * vertical gutter) plus a supertall flag, with toString listing all six fields for logging.
 */
package com.app.weavy.models;

public class Size {
    private boolean supertall;
    private int height;
    private int width;
    private int standard_heigth;
    private int narrow_width;
    private int y_gutter;

    /**
     * Stores each of the six arguments as given. Zero or negative sizes are accepted, and because
     * five ints are passed in a row, swapped arguments compile without warning.
     */
    public Size(boolean  supertall,int height,int width,int standard_heigth,int narrow_width,int y_gutter){

                this.supertall =  supertall;
                this.height = height;
                this.width = width;
                this.standard_heigth = standard_heigth;
                this.narrow_width = narrow_width;
                this.y_gutter = y_gutter;

	}

    public boolean isSupertall() {
        return supertall;
    }

    public void setSupertall(boolean supertall) {
        this.supertall = supertall;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getStandard_heigth() {
        return standard_heigth;
    }

    public void setStandard_heigth(int standard_heigth) {
        this.standard_heigth = standard_heigth;
    }

    public int getNarrow_width() {
        return narrow_width;
    }

    public void setNarrow_width(int narrow_width) {
        this.narrow_width = narrow_width;
    }

    public int getY_gutter() {
        return y_gutter;
    }

    public void setY_gutter(int y_gutter) {
        this.y_gutter = y_gutter;
    }

    /**
     * Prints each field under its own name, for example Size{supertall=false, height=100,
     * width=50, standard_heigth=80, narrow_width=40, y_gutter=8}.
     */
    @Override
    public String toString() {
        return "Size{" +
                "supertall=" + supertall +
                ", height=" + height +
                ", width=" + width +
                ", standard_heigth=" + standard_heigth +
                ", narrow_width=" + narrow_width +
                ", y_gutter=" + y_gutter +
                '}';
    }
}
