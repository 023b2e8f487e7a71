/*
 * Declares a callback that delivers a list of Message objects with a cardId string and int
 * cardType and counter values.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Message;

import java.util.ArrayList;

public interface MessageInterface {
    void messageResponse(ArrayList<Message> messages, String cardId, int cardType, int counter);
}
