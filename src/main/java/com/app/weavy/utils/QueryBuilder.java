/*
 * The fluent setters store each option in a boxed field that stays null until it is set. build
 * then appends only the options that were set, after the name, in the fixed order weight, width,
 * italic, besteffort, no matter which order the setters were called in.
 */
package com.app.weavy.utils;

/**
 * Builds the query of a FontRequest to the Google Play Services font provider, for example
 * "name=Lobster&weight=400&width=100&italic=0&besteffort=true".
 */
public class QueryBuilder {

    private String familyName;
    private Float width;
    private Integer weight;
    private Float italic;
    private Boolean bestEffort;

    public QueryBuilder(String familyName) {
        this.familyName = familyName;
    }

    public QueryBuilder withWidth(float width) {
        this.width = width;
        return this;
    }

    public QueryBuilder withWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public QueryBuilder withItalic(float italic) {
        this.italic = italic;
        return this;
    }

    public QueryBuilder withBestEffort(boolean bestEffort) {
        this.bestEffort = bestEffort;
        return this;
    }

    public String build() {
        // The family name is appended as given, with no escaping.
        StringBuilder query = new StringBuilder("name=").append(familyName);
        if (weight != null)
            query.append("&weight=").append(weight);
        if (width != null)
            query.append("&width=").append(number(width));
        if (italic != null)
            query.append("&italic=").append(number(italic));
        if (bestEffort != null)
            query.append("&besteffort=").append(bestEffort);
        return query.toString();
    }

    private static String number(float value) {
        // Whole floats drop the fraction: 100f gives "100" and 0.5f gives "0.5". A float beyond
        // the int range differs from its saturated cast and prints in Float form, for example
        // "3.0E9".
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
