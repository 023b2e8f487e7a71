/*
 * Declares a callback that receives a single clickedReactions string.
 */
package com.app.weavy.interfaces;

public interface ReactToCardInterface {
    void reactToCardResponse(String clickedReactions);
}
