// Small replacement for the RSS converter library: a Retrofit converter that parses RSS 2.0 XML into RssFeed (not the real library).
package me.toptas.rssconverter;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class RssConverterFactory extends Converter.Factory {
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private RssConverterFactory() {
    }

    public static RssConverterFactory create() {
        return new RssConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != RssFeed.class) {
            return null;
        }
        return body -> {
            try {
                return parse(body);
            } finally {
                body.close();
            }
        };
    }

    /**
     * Reads every <item>: title, link, pubDate and description as they stand; the image from an
     * image enclosure, else media:content / media:thumbnail, else the first <img> of the description.
     */
    private static RssFeed parse(ResponseBody body) throws IOException {
        List<RssItem> items = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(body.byteStream(), null);
            RssItem item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    String ns = parser.getNamespace();
                    if (ns.isEmpty() && name.equals("item")) {
                        item = new RssItem();
                    } else if (item == null) {
                        continue;
                    } else if (ns.isEmpty() && name.equals("title")) {
                        item.setTitle(parser.nextText().trim());
                    } else if (ns.isEmpty() && name.equals("link")) {
                        item.setLink(parser.nextText().trim());
                    } else if (ns.isEmpty() && name.equals("pubDate")) {
                        item.setPublishDate(parser.nextText().trim());
                    } else if (ns.isEmpty() && name.equals("description")) {
                        item.setDescription(parser.nextText().trim());
                    } else if (ns.isEmpty() && name.equals("enclosure")) {
                        String mime = parser.getAttributeValue(null, "type");
                        if (mime == null || mime.startsWith("image")) {
                            item.setImage(parser.getAttributeValue(null, "url"));
                        }
                    } else if (MEDIA_NS.equals(ns) && (name.equals("content") || name.equals("thumbnail"))
                            && item.getImage() == null) {
                        item.setImage(parser.getAttributeValue(null, "url"));
                    }
                } else if (event == XmlPullParser.END_TAG && item != null
                        && parser.getNamespace().isEmpty() && parser.getName().equals("item")) {
                    if (item.getImage() == null && item.getDescription() != null) {
                        Matcher matcher = IMG_SRC.matcher(item.getDescription());
                        if (matcher.find()) {
                            item.setImage(matcher.group(1));
                        }
                    }
                    items.add(item);
                    item = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException("Not a readable RSS feed", e);
        }
        return new RssFeed(items);
    }
}
