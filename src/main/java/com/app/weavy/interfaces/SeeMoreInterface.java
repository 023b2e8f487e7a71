/*
 * Declares a single clickedSeeMore callback that takes no arguments and returns nothing.
 */
package com.app.weavy.interfaces;

public interface SeeMoreInterface {
    void clickedSeeMore();
}
