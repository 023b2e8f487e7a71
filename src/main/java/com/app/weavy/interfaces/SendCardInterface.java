/*
 * Declares two callbacks that both report a success flag and an error string, each with different
 * extra data.
 */
package com.app.weavy.interfaces;

import java.util.HashMap;

public interface SendCardInterface {
    void sendCardResponse(boolean success, String error, HashMap<String, String> status, String sendCard);

    /**
     * Unlike sendCardResponse, this one passes a contactNumber and a conversationId in place of
     * the status map and sendCard string.
     */
    void QuickSendCardResponse(boolean success, String error, String contactNumber, String conversationId);
}
