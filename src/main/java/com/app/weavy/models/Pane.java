/*
 * Pane with ints h and w, a list of Layer objects and an sfx string. getLayers returns the stored
 * list itself, so changes made through it show up in the pane.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class Pane {
    private int h, w;
    private ArrayList<Layer> layers;
    private String sfx;

    public Pane(int h, int w, ArrayList<Layer> layers, String sfx) {
        this.h = h;
        this.w = w;
        this.layers = layers;
        this.sfx = sfx;
    }

    public int getH() {
        return h;
    }

    public int getW() {
        return w;
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public String getSfx() {
        return sfx;
    }
}
