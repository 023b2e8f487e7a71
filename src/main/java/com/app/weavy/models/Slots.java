/*
 * Describes one slot that may show a title and image and carry an article, a card or a collection,
 * tagged by an int type. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair: CREATOR calls the constructor, which must
 * read values in the same order the write method wrote them.
 */
package com.app.weavy.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Slots implements Parcelable {
    private String title,img;
    private Cards card;
    private Collection collection;
    private int type;

    private Article article;

    public Slots(String title, int type, String img, Article article, Cards card, Collection collection) {
        setImg(img);
        setType(type);
        setArticle(article);
        setCard(card);
        setTitle(title);
        setCollection(collection);

    }
    /**
     * Sets only the card; title and img stay null, type stays 0, and article and collection stay
     * null.
     */
    public Slots(Cards card) {
        setCard(card);
    }


    /**
     * Reads title, type, img, article and then card, the exact order writeToParcel writes them;
     * reordering either side misreads the stream.
     */
    protected Slots(Parcel in) {
        title = in.readString();
        type = in.readInt();
        img = in.readString();
        article = in.readParcelable(Article.class.getClassLoader());
        card = in.readParcelable(Cards.class.getClassLoader());
    }

    public static final Creator<Slots> CREATOR = new Creator<Slots>() {
        @Override
        public Slots createFromParcel(Parcel in) {
            return new Slots(in);
        }

        @Override
        public Slots[] newArray(int size) {
            return new Slots[size];
        }
    };

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Cards getCard() {
        return card;
    }

    public void setCard(Cards card) {
        this.card = card;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(img);
        dest.writeParcelable(article, i);
        dest.writeParcelable(card, i);
    }

    /**
     * Zero means the flattened content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
