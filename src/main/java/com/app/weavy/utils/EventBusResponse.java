/*
 * Holds one boolean flag, set only through the constructor.
 */
package com.app.weavy.utils;

public class EventBusResponse {

    boolean check;

    public EventBusResponse(boolean check) {
        this.check = check;
    }
}
