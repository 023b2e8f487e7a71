/*
 * Declares a callback with two boolean flags, updateNumber and removeAccess, plus an error string.
 */
package com.app.weavy.interfaces;

public interface UpdatePhoneNumberInterface {
    void updatePhoneNumberResponse(boolean updateNumber, boolean removeAccess, String error);
}
