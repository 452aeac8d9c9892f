// Small replacement for the RSS converter library's RssItem: one <item> of an RSS 2.0 feed (not the real library).
package me.toptas.rssconverter;

import java.util.Objects;

public class RssItem {
    private String title;
    private String link;
    private String image;
    private String publishDate;
    private String description;

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    void setImage(String image) {
        this.image = image;
    }

    public String getPublishDate() {
        return publishDate;
    }

    void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RssItem)) return false;
        RssItem other = (RssItem) o;
        return Objects.equals(title, other.title) && Objects.equals(link, other.link)
                && Objects.equals(image, other.image) && Objects.equals(publishDate, other.publishDate)
                && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, link, image, publishDate, description);
    }
}
