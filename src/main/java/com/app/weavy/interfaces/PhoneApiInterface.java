/*
 * Declares a callback that reports an isValidNumber flag, a status string and a countryCode
 * string.
 */
package com.app.weavy.interfaces;

public interface PhoneApiInterface {
    void phoneNumberStatus(boolean isValidNumber, String status, String countryCode);
}
