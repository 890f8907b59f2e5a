/*
 * Appends the view's pixel size to http(s) image urls as query parameters and returns every other
 * url unchanged.
 */
package com.talteren.util;

/**
 * Image addresses sized for the view that shows them.
 */
public class ImageUrlUtil {

    /**
     * The url with the wanted width and height as query parameters; sizes that are not known yet
     * (zero or negative) leave the url as it is.
     */
    public static String buildImageUrl(int type, int width, int height, String url) {
        if (url == null || !url.startsWith("http") || width <= 0 || height <= 0) {
            return url;
        }
        // A url without '?' gets "?w=100&h=50" for 100 by 50, and one that already has a query
        // gets "&w=100&h=50".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + width + "&h=" + height;
    }
}
