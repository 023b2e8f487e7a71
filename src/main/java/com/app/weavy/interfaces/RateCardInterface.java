/*
 * Declares a callback that receives two strings, ratn and error2.
 */
package com.app.weavy.interfaces;

public interface RateCardInterface {
    void rateCardResponse(String ratn, String error2);
}
