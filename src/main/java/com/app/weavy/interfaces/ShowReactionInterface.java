/*
 * Declares a single showReactionInterface callback that takes no arguments and returns nothing.
 */
package com.app.weavy.interfaces;

public interface ShowReactionInterface {
    void showReactionInterface();
}
