/*
 * Calendar event that Android components pass to each other as a Parcelable: name, date, image,
 * its cards, alarm date and time, a type flag, an id and an annual flag. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them. Adding, removing or moving a
 * field therefore needs the same change in both places, or every later field is read from the
 * wrong bytes. Only cards can be replaced after construction, through setCards.
 */
package com.app.weavy.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Event implements Parcelable {

    String name, date, img, alarm_date, alarm_time;
    ArrayList<Cards> cards;
    boolean event_Type;
    int id;
    boolean annual;

    public Event(String name, String date, String img, ArrayList<Cards> cards, String alarm_date, String alarm_time, boolean event_Type, int id, boolean annual) {
        this.name = name;
        this.date = date;
        this.img = img;
        this.cards = cards;
        this.alarm_date = alarm_date;
        this.alarm_time = alarm_time;
        this.event_Type = event_Type;
        this.id = id;
        this.annual = annual;
    }

    protected Event(Parcel in) {
        name = in.readString();
        date = in.readString();
        img = in.readString();
        // Cards.CREATOR rebuilds each card, so Cards must itself be Parcelable. A null list
        // written by writeTypedList comes back as null.
        cards = in.createTypedArrayList(Cards.CREATOR);
        alarm_date = in.readString();
        alarm_time = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        event_Type = in.readByte() != 0;
        id = in.readInt();
        annual = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds an Event from a
     * Parcel, for example an Event read back from an Intent extra.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    public ArrayList<Cards> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Cards> cards) {
        this.cards = cards;
    }

    public String getAlarm_date() {
        return alarm_date;
    }

    public String getAlarm_time() {
        return alarm_time;
    }

    public boolean isEvent_Type() {
        return event_Type;
    }

    public int getId() {
        return id;
    }

    public boolean isAnuual() {
        return annual;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(date);
        parcel.writeString(img);
        // Must stay at this position, between img and alarm_date, to match the
        // createTypedArrayList call in the Parcel constructor.
        parcel.writeTypedList(cards);
        parcel.writeString(alarm_date);
        parcel.writeString(alarm_time);
        parcel.writeByte((byte) (event_Type ? 1 : 0));
        parcel.writeInt(id);
        parcel.writeByte((byte) (annual ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values.
        return 0;
    }
}
