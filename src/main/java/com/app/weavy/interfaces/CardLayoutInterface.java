/*
 * Declares a callback that delivers a CardLayout with an accompanying centent string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.CardLayout;

public interface CardLayoutInterface {
    void cardlayoutResponse(CardLayout cardLayout,String centent);
}
