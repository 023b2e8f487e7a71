/*
 * Declares a callback that carries a clicked item's int position and an id string.
 */
package com.app.weavy.interfaces;

public interface ExploreClickInterface {
    void clickedItem(int position, String id);
}
