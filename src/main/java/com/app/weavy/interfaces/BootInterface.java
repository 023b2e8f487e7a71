/*
 * Declares a callback that is handed version, host, current user id and subscription strings plus
 * a raw JSONObject.
 */
package com.app.weavy.interfaces;

import org.json.JSONObject;

public interface BootInterface {
    void bootResponse(String version , String host , String currentUserId, String subscription, JSONObject json);
}
