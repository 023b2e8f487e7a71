/*
 * Holds thirteen strings named for reactions (laugh, like, love, wow, cry, boo, yes, no, maybe,
 * group), dark and light watermarks, and a card-first-open entry. The constructor assigns every
 * field through its public setter, and each field has a matching getter, with no checks or
 * defaults anywhere.
 */
package com.app.weavy.models;

public class Icons {
    String react_laugh,react_like,react_love,react_wow,react_cry,group_reaction, react_yes, react_no, react_maybe, watermark_dark, watermark_light, react_boo, card_first_open;

    /**
     * Parameter order differs from the field declaration. watermark_dark and watermark_light come
     * sixth and seventh, group_reaction eighth, and react_boo before yes, no and maybe. All
     * thirteen are Strings, so misordered arguments compile and land in the wrong fields.
     */
    public Icons(String react_laugh, String react_like, String react_love, String react_wow, String react_cry, String watermark_dark, String watermark_light, String group_reaction, String react_boo, String react_yes, String react_no, String react_maybe, String card_first_open) {
        // Assigning through the setters means any logic later added to a setter also runs during
        // construction.
        setReact_laugh(react_laugh);
        setReact_like(react_like);
        setReact_love(react_love);
        setReact_wow(react_wow);
        setReact_cry(react_cry);
        setWatermark_dark(watermark_dark);
        setWatermark_light(watermark_light);
        setGroup_reaction(group_reaction);
        setReact_boo(react_boo);
        setReact_yes(react_yes);
        setReact_no(react_no);
        setReact_maybe(react_maybe);
        setCard_first_open(card_first_open);
    }

    public String getCard_first_open() {
        return card_first_open;
    }

    public void setCard_first_open(String card_first_open) {
        this.card_first_open = card_first_open;
    }

    public String getReact_boo() {
        return react_boo;
    }

    public void setReact_boo(String react_boo) {
        this.react_boo = react_boo;
    }

    public String getReact_yes() {
        return react_yes;
    }

    public void setReact_yes(String react_yes) {
        this.react_yes = react_yes;
    }

    public String getReact_no() {
        return react_no;
    }

    public void setReact_no(String react_no) {
        this.react_no = react_no;
    }

    public String getReact_maybe() {
        return react_maybe;
    }

    public void setReact_maybe(String react_maybe) {
        this.react_maybe = react_maybe;
    }

    public String getGroup_reaction() {
        return group_reaction;
    }

    public void setGroup_reaction(String group_reaction) {
        this.group_reaction = group_reaction;
    }

    /**
     * Each getter returns whatever was last set, null included. A missing icon is never replaced
     * with a default.
     */
    public String getReact_laugh() {
        return react_laugh;
    }

    public void setReact_laugh(String react_laugh) {
        this.react_laugh = react_laugh;
    }

    public String getReact_like() {
        return react_like;
    }

    public void setReact_like(String react_like) {
        this.react_like = react_like;
    }

    public String getReact_love() {
        return react_love;
    }

    public void setReact_love(String react_love) {
        this.react_love = react_love;
    }

    public String getReact_wow() {
        return react_wow;
    }

    public void setReact_wow(String react_wow) {
        this.react_wow = react_wow;
    }

    public String getReact_cry() {
        return react_cry;
    }

    public void setReact_cry(String react_cry) {
        this.react_cry = react_cry;
    }

    /**
     * The dark and light watermark values are stored separately and independently; nothing here
     * chooses between them.
     */
    public String getWatermark_dark() {
        return watermark_dark;
    }

    public void setWatermark_dark(String watermark_dark) {
        this.watermark_dark = watermark_dark;
    }

    public String getWatermark_light() {
        return watermark_light;
    }

    public void setWatermark_light(String watermark_light) {
        this.watermark_light = watermark_light;
    }
}
