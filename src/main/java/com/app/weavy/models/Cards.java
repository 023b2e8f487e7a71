/*
 * Carries one card's animation, hero and title strings, its id and revision numbers, and an
 * optional sfx flag, and lets Android move the object between components as a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, because a Parcel is
 * read back positionally.
 */
package com.app.weavy.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Cards implements Parcelable {

    String animation,hero,title;
    int id;
    int revision;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added to
     * both at the same position.
     */
    protected Cards(Parcel in) {
        animation = in.readString();
        hero = in.readString();
        title = in.readString();
        id = in.readInt();
        revision = in.readInt();
        byte tmpSfx = in.readByte();
        // Decodes the three-state byte: 0 gives null and 1 gives true. Any other value gives
        // false, and writeToParcel writes 2 for false.
        sfx = tmpSfx == 0 ? null : tmpSfx == 1;
    }

    /**
     * Android looks up this static CREATOR to rebuild single Cards and arrays of them from a
     * Parcel.
     */
    public static final Creator<Cards> CREATOR = new Creator<Cards>() {
        @Override
        public Cards createFromParcel(Parcel in) {
            return new Cards(in);
        }

        @Override
        public Cards[] newArray(int size) {
            return new Cards[size];
        }
    };

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getHero() {
        return hero;
    }

    public void setHero(String hero) {
        this.hero = hero;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public Boolean getSfx() {
        return sfx;
    }

    public void setSfx(Boolean sfx) {
        this.sfx = sfx;
    }

    /**
     * Boxed Boolean, so null means "not set". The byte encoding keeps that third state across
     * parceling.
     */
    Boolean sfx;

    /**
     * The parameter order puts id first, unlike the parcel order. The two are independent, so
     * neither has to follow the other.
     */
    public Cards (int id, String animation, String hero, String title, int revision, Boolean sfx)
    {
        this.animation = animation;
        this.title = title;
        this.hero = hero;
        this.id = id;
        this.revision = revision;
        this.sfx = sfx;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(animation);
        parcel.writeString(hero);
        parcel.writeString(title);
        parcel.writeInt(id);
        parcel.writeInt(revision);
        // Encodes sfx as null to 0, true to 1 and false to 2, so that null survives the round
        // trip.
        parcel.writeByte((byte) (sfx == null ? 0 : sfx ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
