/*
 * Declares a callback that carries only the int position of a clicked item.
 */
package com.app.weavy.interfaces;

public interface EditorialClickInterface {
    void clickedItem(int position);
}
