/*
 * Declares a callback that reports a boolean status and a message string.
 */
package com.app.weavy.interfaces;

public interface UpdateEmailInterface {
    void updateEmail(boolean status, String message);
}
