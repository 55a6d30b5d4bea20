/*
 * A plain data holder for an entry with a name, summary, rss text, author and sub-category, the
 * last defaulting to SUBTYPE_WEB. setSubCategory returns the same object so it can be chained
 * after the constructor. toString joins the five fields with the space delimiter and ends with the
 * line delimiter plus a newline, one record per line.
 */
package com.ralravik.onenote.model;

import com.ralravik.onenote.GeneralHandler;

public class InfoBox {
    public String name = "";
    public String summary = "";
    public String rss = "";
    public Note.Category subCategory = Note.Category.SUBTYPE_WEB;
    public String authorName = "";

    public InfoBox(String name, String summary, String rss, String authorName){

        this.name = name;
        this.summary = summary;
        this.rss = rss;
        this.authorName = authorName;
    }

    public InfoBox setSubCategory(Note.Category subCategory) {
        this.subCategory = subCategory;
        return this;
    }

    @Override
    public String toString() {
        return name + GeneralHandler.NoteUtil.SPACE_DELIMETER +
                summary + GeneralHandler.NoteUtil.SPACE_DELIMETER +
                rss + GeneralHandler.NoteUtil.SPACE_DELIMETER +
                subCategory.name() + GeneralHandler.NoteUtil.SPACE_DELIMETER +
                authorName + GeneralHandler.NoteUtil.LINE_DELIMETER +
                "\n";
    }
}
