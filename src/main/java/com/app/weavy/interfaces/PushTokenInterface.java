/*
 * Declares a single pushTokenResponse callback that takes no arguments and returns nothing.
 */
package com.app.weavy.interfaces;

public interface PushTokenInterface {
    void pushTokenResponse();
}
