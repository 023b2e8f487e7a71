/*
 * Declares a callback that delivers a list of Cards plus a content string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Cards;

import java.util.ArrayList;

public interface EditorialCardInterface {
    void editorialCardInterface(ArrayList<Cards>  editorialCards, String content);
}
