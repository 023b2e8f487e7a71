/*
 * Declares a callback that delivers OpenCloseCardData together with the offline and authorized
 * strings.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.OpenCloseCardData;

public interface OpenCloseCardInterface {
    void openCloseCardInterface(OpenCloseCardData openCloseCardData, String offline, String authorized);
}
