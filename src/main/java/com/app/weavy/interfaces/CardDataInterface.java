/*
 * Declares a callback that delivers one CardData object with its id and measure strings.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.CardData;

public interface CardDataInterface {
    void cardDataInterface(CardData cardData, String id, String measure);
}
