// Small replacement for the RSS converter library's RssFeed: the items of an RSS 2.0 feed (not the real library).
package me.toptas.rssconverter;

import java.util.List;

public class RssFeed {
    private final List<RssItem> items;

    RssFeed(List<RssItem> items) {
        this.items = items;
    }

    public List<RssItem> getItems() {
        return items;
    }
}
