package com.talteren.onepunch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's products, read from the data file stubs/server/catalogue.json. A product carries the
 * keys the app reads from a GambleBean (pid, id, periodcode, title, thumbnail, unitprice, ...).
 */
public class Catalogue {

    public static final String FILE = "stubs/server/catalogue.json";

    private final JSONObject root;

    public Catalogue() throws Exception {
        root = new JSONObject(new String(Files.readAllBytes(new File(FILE).toPath()), "UTF-8"));
    }

    /** The whole data file, for the parts of the shop that read more than products. */
    public JSONObject root() {
        return root;
    }

    public List<JSONObject> products() {
        JSONArray array = root.optJSONArray("products");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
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
}
