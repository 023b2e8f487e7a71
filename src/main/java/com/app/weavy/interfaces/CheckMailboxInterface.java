/*
 * Declares a callback that reports an int success value and a returnText string.
 */
package com.app.weavy.interfaces;

public interface CheckMailboxInterface {
    void checkMailResponse(int success, String returnText);
}
