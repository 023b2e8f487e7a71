/*
 * Declares two callbacks: one takes an int success and a sendCard string, the other a boolean
 * status.
 */
package com.app.weavy.interfaces;

public interface CreateEventInterface {
    void eventCreated(int success, String sendCard);
    void cardStatus(boolean status);
}
