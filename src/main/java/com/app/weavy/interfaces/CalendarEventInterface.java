/*
 * Declares a callback that receives a list of Event objects along with the minTime and maxTime
 * strings.
 */
package com.app.weavy.interfaces;

import com.app.weavy.models.Event;

import java.util.ArrayList;

public interface CalendarEventInterface {
    void calendarEventResponse(ArrayList<Event> events, String minTime, String maxTime);
}
