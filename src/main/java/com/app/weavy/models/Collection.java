/*
 * Groups a titled collection's image, articles and cards. Only the article list can be replaced
 * after construction, through setArticles; the other fields stay as constructed.
 */
package com.app.weavy.models;

import java.util.ArrayList;

public class Collection {
    private ArrayList<Article> articles;
    private ArrayList<Cards> cards;
    private String img, title;

    public Collection(ArrayList<Article> articles, ArrayList<Cards> cards, String img, String title) {
        this.articles = articles;
        this.cards = cards;
        this.img = img;
        this.title = title;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public ArrayList<Cards> getCards() {
        return cards;
    }
}
