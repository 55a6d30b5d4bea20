/*
 * Fetches a feed and turns each item element into an RssItem with a SAX handler. The handler
 * collects element text into one buffer, which it clears at every start and end tag. On each
 * closing tag inside an item, it stores the trimmed text in the matching field; closing the item
 * adds it to the feed.
 */
package com.ralravik.easytask.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class RssReader {
    /**
     * The content module namespace that marks content:encoded.
     */
    private static final String CONTENT_NAMESPACE = "http://purl.org/rss/1.0/modules/content/";

    /**
     * Downloads the RSS 2.0 feed at url and parses its items with SAX.
     */
    public static RssFeed read(URL url) throws SAXException, IOException {
        RssHandler handler = new RssHandler();
        // The stream is closed in finally, whether parsing succeeds or throws.
        InputStream in = url.openStream();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches on uri and localName, which the parser fills in only when
            // namespace awareness is on.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(in), handler);
        } catch (ParserConfigurationException e) {
            // Wrapped so that callers deal only with SAX and IO errors.
            throw new SAXException(e);
        } finally {
            in.close();
        }
        return handler.feed;
    }

    private static class RssHandler extends DefaultHandler {
        final RssFeed feed = new RssFeed();
        private RssItem item;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Only an item element without a namespace starts an item; elements outside items,
            // such as the channel's own title, are dropped in endElement.
            if (uri.isEmpty() && localName.equals("item")) {
                item = new RssItem();
            }
            text.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text can arrive in several chunks, so it is appended.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (item == null) {
                return;
            }
            // Example: <title> Hello </title> inside an item gives the title "Hello".
            String value = text.toString().trim();
            if (uri.isEmpty()) {
                switch (localName) {
                    case "item":
                        feed.rssItems.add(item);
                        item = null;
                        break;
                    case "title":
                        item.title = value;
                        break;
                    case "link":
                        item.link = value;
                        break;
                    case "description":
                        item.description = value;
                        break;
                }
            } else if (uri.equals(CONTENT_NAMESPACE) && localName.equals("encoded")) {
                item.content = value;
            }
            text.setLength(0);
        }
    }
}
