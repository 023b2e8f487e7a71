/*
 * Declares one callback that gets a list of Slots with a verified string, and another that gets a
 * single Slots with its position.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Slots;

import java.util.ArrayList;

public interface FavoriteCardsInterface {
    void favCardsResponse(ArrayList<Slots> cards, String verified);
    void click(Slots slots, int position, String edit);
}
