/*
 * Declares a callback that receives a list of Cards and one further string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Cards;

import java.util.ArrayList;

public interface SearchCardInterface {
    void searchCardsResponse(ArrayList<Cards> cards, String string);
}
