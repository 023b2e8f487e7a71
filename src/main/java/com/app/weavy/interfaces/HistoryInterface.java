/*
 * Declares a callback that delivers three separate Cards lists, myCards, favoriteCards and
 * otherCards, plus a TagsModel list, in one call.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Cards;
import com.app.weavy.models.TagsModel;

import java.util.ArrayList;

public interface HistoryInterface {
    void historyInterface(ArrayList<Cards> myCards, ArrayList<Cards> favoriteCards, ArrayList<Cards> otherCards, ArrayList<TagsModel> tagsList);
}
