/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The shop's catalogue, read from the data file stubs/server/catalogue.json: products (the keys
 * the app reads from a GambleBean: pid, id, periodcode, title, thumbnail, unitprice, ..., plus
 * "tag", "onlinetime" and "detail"), home tabs, banners, the announcement, categories and custom
 * tags, and the latest periods with their countdowns and draw results.
 */
public class Catalogue {

    public static final String FILE = "stubs/server/catalogue.json";

    /** Keys whose values are image paths in the data file, served as plain placeholders. */
    private static final String[] IMAGE_KEYS = {"thumbnail", "flagimg", "imgurl", "icon", "winning_avatar"};

    private static final int[] COLORS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xA1887F, 0x90A4AE};

    private final JSONObject root;

    public Catalogue() throws Exception {
        root = new JSONObject(new String(Files.readAllBytes(new File(FILE).toPath()), "UTF-8"));
    }

    /** The whole data file, for the parts of the shop that read more than products. */
    public JSONObject root() {
        return root;
    }

    public List<JSONObject> products() {
        return list("products");
    }

    /** The product with that pid, or null. */
    public JSONObject product(long pid) {
        for (JSONObject product : products()) {
            if (product.optLong("pid") == pid) {
                return product;
            }
        }
        return null;
    }

    /** The objects of one array of the data file: "tabs", "banners", "categories", "customtags", "periods". */
    public List<JSONObject> list(String key) {
        JSONArray array = root.optJSONArray(key);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }

    /**
     * Serves the catalogue's files from the server: each image path becomes a placeholder image
     * and its absolute URL, each product gets a detail page and an action that opens it.
     */
    void serve(ShopServer server) throws Exception {
        serveImages(server, root);
        for (JSONObject product : products()) {
            String page = "<html><body><h1>" + product.optString("title") + "</h1><p>"
                    + product.optString("detail") + "</p></body></html>";
            String url = server.putFile("pages/product/" + product.optLong("pid") + ".html",
                    page.getBytes(StandardCharsets.UTF_8));
            JSONObject params = new JSONObject().put("htmlUrl", url).put("title", product.optString("title"));
            product.put("action", new JSONObject().put("launch", "launch_vc_webView").put("launchParams", params).toString());
        }
    }

    private static void serveImages(ShopServer server, Object value) throws Exception {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                serveImages(server, array.get(i));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = object.get(key);
                if (child instanceof String && isImageKey(key) && !((String) child).startsWith("http")) {
                    object.put(key, server.putFile((String) child, placeholder((String) child)));
                } else {
                    serveImages(server, child);
                }
            }
        }
    }

    private static boolean isImageKey(String key) {
        for (String imageKey : IMAGE_KEYS) {
            if (imageKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** A PNG of one solid colour, picked from the path; banners are wide. */
    private static byte[] placeholder(String path) throws Exception {
        boolean banner = path.contains("banner");
        BufferedImage image = new BufferedImage(banner ? 480 : 96, banner ? 160 : 96, BufferedImage.TYPE_INT_RGB);
        int rgb = COLORS[Math.abs(path.hashCode()) % COLORS.length];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
