/*
 * Declares a single click callback that identifies the item only by its int position.
 */
package com.app.weavy.interfaces;

public interface ClickInterface {
    void onClick(int position);
}
