/*
 * Declares two callbacks that each receive only an int position.
 */
package com.app.weavy.interfaces;

public interface ListClickInterface {
    void clickedItem(int position);
    void setOnClickItem(final int position);
}
