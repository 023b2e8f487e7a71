/*
 * Pairs a header with a footer, both fixed at construction and read back through getters.
 */
package com.app.weavy.models;

public class Bumpers {
    private Header header;
    private Footer footer;

    public Bumpers(Header header, Footer footer) {
        this.header = header;
        this.footer = footer;
    }

    public Header getHeader() {
        return header;
    }

    public Footer getFooter() {
        return footer;
    }
}
