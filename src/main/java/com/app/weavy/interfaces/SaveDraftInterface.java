/*
 * Declares a callback that delivers a DraftModel and a subject_id string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.DraftModel;

public interface SaveDraftInterface {
    void saveDraftFinish(DraftModel dataBaseDraft, String subject_id);
}
