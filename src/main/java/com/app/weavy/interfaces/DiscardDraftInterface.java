/*
 * Declares a callback that delivers a DraftModel and a media string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.DraftModel;

public interface DiscardDraftInterface {
    void discardDraftResponse(DraftModel draftModel, String media);
}
