/*
 * Holds the note name, group name and category that locate a note or group, with an optional
 * sub-category and tag set through chainable setters.
 */
package com.ralravik.onenote.model;

import java.io.Serializable;

public class Path implements Serializable {
    static final private long serialVersionUID = 101L;
    public String noteName = "", groupName = "";
    public Note.Category category = Note.Category.NONE, subCategory = Note.Category.NONE;
    public Object tag = "";

    public Path() {
    }

    public Path(final String groupName, final Note.Category category) {
        this.groupName = groupName;
        this.category = category;
    }

    public Path(String noteName, String groupName, Note.Category category) {
        this.noteName = noteName;
        this.groupName = groupName;
        this.category = category;
    }

    public Path setSubCategory(final Note.Category subCategory) {
        this.subCategory = subCategory;
        return this;
    }

    public Path setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        // An empty note name drops the first segment: "Home" with BUY gives "Home->buy", and
        // adding note "Shop" gives "Shop->Home->buy".
        return ("".equals(noteName) ? "" : noteName + "->") +
                groupName
                + "->" +
                category.name().toLowerCase();
    }

    /**
     * Neither array includes the sub-category or tag.
     */
    public String[] toNoteArray() {
        return new String[]{noteName, groupName, category.name()};
    }

    public String[] toNoteGroupArray() {
        return new String[]{groupName, category.name()};
    }
}
