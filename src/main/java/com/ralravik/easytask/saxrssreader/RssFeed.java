/*
 * Holds the parsed items in document order; getRssItems returns the live list, not a copy.
 */
package com.ralravik.easytask.saxrssreader;

import java.util.ArrayList;
import java.util.List;

public class RssFeed {
    final List<RssItem> rssItems = new ArrayList<>();

    public List<RssItem> getRssItems() {
        return rssItems;
    }
}
