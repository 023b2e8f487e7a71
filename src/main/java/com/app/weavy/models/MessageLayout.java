/*
 * Holds the text placement for a message: horizontal and vertical padding and alignment plus a
 * font size, each kept as given with no range check.
 */
package com.app.weavy.models;

public class MessageLayout {
     private int  horiz_pad;
     private String horiz_align;
     private int vert_pad;
     private int font_size;
     private String vert_align;

    /**
     * Assigns every field through its setter, so any check placed in a setter also covers
     * construction. The alignments are free strings, and nothing here limits their values.
     */
    public MessageLayout(int horiz_pad, String horiz_align, int vert_pad, int font_size, String vert_align) {
        setHoriz_pad(horiz_pad);
        setHoriz_align(horiz_align);
        setVert_pad(vert_pad);
        setFont_size(font_size);
        setVert_align(vert_align);
    }

    public int getHoriz_pad() {
        return horiz_pad;
    }

    public void setHoriz_pad(int horiz_pad) {
        this.horiz_pad = horiz_pad;
    }

    public String getHoriz_align() {
        return horiz_align;
    }

    public void setHoriz_align(String horiz_align) {
        this.horiz_align = horiz_align;
    }

    public int getVert_pad() {
        return vert_pad;
    }

    public void setVert_pad(int vert_pad) {
        this.vert_pad = vert_pad;
    }

    public int getFont_size() {
        return font_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public String getVert_align() {
        return vert_align;
    }

    public void setVert_align(String vert_align) {
        this.vert_align = vert_align;
    }
}
