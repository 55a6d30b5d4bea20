/*
 * Holds one parsed item. RssReader's handler writes the package-private fields directly, and the
 * getters only read them.
 */
package com.ralravik.easytask.saxrssreader;

/**
 * One item of an RSS 2.0 feed. Missing fields are "", except content (content:encoded), which is
 * null when the item has none.
 */
public class RssItem {
    String title = "";
    String link = "";
    String description = "";
    String content;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }
}
