/*
 * Declares a callback that receives a list of Cards together with a measure string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Cards;

import java.util.ArrayList;

public interface ArtistCardsInterface {
    void favCardsResponse(ArrayList<Cards> cards, String measure);
}
