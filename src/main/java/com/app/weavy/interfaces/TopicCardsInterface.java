/*
 * Declares a callback that delivers a list of Cards and a status string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Cards;

import java.util.ArrayList;

public interface TopicCardsInterface {
    void cardsResponse(ArrayList<Cards> cards, String status);
}
