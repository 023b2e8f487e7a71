/*
 * Declares a callback that carries only an int position.
 */
package com.app.weavy.interfaces;

public interface SwipeDownInterface {
    void clickedItem(int position);
}
