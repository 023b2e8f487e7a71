/*
 * Holds an article with its cards and its display and share strings, and can pass through a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * id, cards, then the seven strings from title to banner. Any field added must be added at the
 * same place in both.
 */
package com.app.weavy.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Article implements Parcelable {

    int id;
    ArrayList<Cards> cards;
    String title, img, body, external_url, share_url, share_img, banner;

    public Article(int id, ArrayList<Cards> cards, String title, String img, String body, String external_url, String share_url, String share_img, String banner) {
        this.id = id;
        this.cards = cards;
        this.title = title;
        this.img = img;
        this.body = body;
        this.external_url = external_url;
        this.share_url = share_url;
        this.share_img = share_img;
        this.banner = banner;
    }

    protected Article(Parcel in) {
        id = in.readInt();
        // Read with Cards.CREATOR to match the writeTypedList call. A null list written there
        // comes back as null.
        cards = in.createTypedArrayList(Cards.CREATOR);
        title = in.readString();
        img = in.readString();
        body = in.readString();
        external_url = in.readString();
        share_url = in.readString();
        share_img = in.readString();
        banner = in.readString();
    }

    /**
     * Used by the platform to rebuild articles from a Parcel, including when Article sits inside
     * another parcelled list.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public int getId() {
        return id;
    }

    public ArrayList<Cards> getCards() {
        return cards;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getBody() {
        return body;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getBanner() {
        return banner;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        // A null cards list is written as length -1 and restored as null, not as an empty list.
        parcel.writeTypedList(cards);
        parcel.writeString(title);
        parcel.writeString(img);
        parcel.writeString(body);
        parcel.writeString(external_url);
        parcel.writeString(share_url);
        parcel.writeString(share_img);
        parcel.writeString(banner);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content carries no file descriptors.
        return 0;
    }
}
