/*
 * Declares a callback that delivers a Profile with an int success value and a returnText string.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Profile;

public interface RedeemPromoInterface {

    void redeemPromoResponse(Profile profile, int success, String returnText);

}
