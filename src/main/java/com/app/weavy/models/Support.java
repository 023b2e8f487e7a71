/*
 * Six strings set together by the constructor, in the order terms, contact, faq, about, privacy,
 * quick_send_terms. Because all six share the String type, a call site that swaps two arguments
 * compiles without warning.
 */
package com.app.weavy.models;

public class Support {
    private String terms, contact, faq, about, privacy, quick_send_terms;

    public Support(String terms, String contact, String faq, String about, String privacy, String quick_send_terms) {
        this.terms = terms;
        this.contact = contact;
        this.faq = faq;
        this.about = about;
        this.privacy = privacy;
        this.quick_send_terms = quick_send_terms;
    }

    public String getTerms() {
        return terms;
    }

    public String getContact() {
        return contact;
    }

    public String getFaq() {
        return faq;
    }

    public String getAbout() {
        return about;
    }

    public String getPrivacy() {
        return privacy;
    }
}
