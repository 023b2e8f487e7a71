/*
 * Immutable holder of one draft's int card id and its message, hero and title strings. The
 * constructor sets all four, no setter exists, and each value has its own getter.
 */
package com.app.weavy.models;

public class DraftData {
    private int card_id;
    private String message, hero, title;

    public DraftData(int card_id, String message, String hero, String title) {
        this.card_id = card_id;
        this.message = message;
        this.hero = hero;
        this.title = title;
    }

    public int getCard_id() {
        return card_id;
    }

    public String getMessage() {
        return message;
    }

    public String getHero() {
        return hero;
    }

    public String getTitle() {
        return title;
    }
}
