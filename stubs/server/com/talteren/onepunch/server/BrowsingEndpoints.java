/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Browsing, over the catalogue: the home page, a tab's or a subject's page (treasure_service 2),
 * the latest periods (17), the current state of some periods (10) and the categories (52).
 * Pages are taken by pageid; "nextpage" is the next pageid, -1 after the last page. A period with
 * a countdown counts down from the first time the server hands it out; when its countdown has run
 * out it shows its draw result, or is still being queried when the data file has none.
 */
public class BrowsingEndpoints {

    static final int PAGE_SIZE = 4;

    private final Catalogue catalogue;
    /** When each period was first handed out, by period id: its countdown starts there. */
    private final Map<Long, Long> firstServed = new HashMap<Long, Long>();

    BrowsingEndpoints(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    static void register(ShopServer server) {
        final BrowsingEndpoints browsing = new BrowsingEndpoints(server.data.catalogue);
        try {
            server.data.catalogue.serve(server);
        } catch (Exception e) {
            throw new IllegalStateException("cannot serve the catalogue's files", e);
        }
        server.register("treasure_service", 2, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return browsing.page(call.data);
            }
        });
        server.register("treasure_service", 17, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return browsing.latest(call.data.optInt("pageid"));
            }
        });
        server.register("treasure_service", 10, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return browsing.periods(call.data.optJSONArray("periodlist"));
            }
        });
        server.register("treasure_service", 52, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return browsing.categories();
            }
        });
    }

    /**
     * onlytab 0: the home page with the first page of the filter's tab (the first tab without
     * one); 1: the page only, refused when it is empty.
     */
    JSONObject page(JSONObject data) throws Exception {
        JSONObject filter = data.optJSONObject("filter");
        List<JSONObject> tabs = catalogue.list("tabs");
        if (filter == null) {
            filter = tabs.isEmpty() ? new JSONObject() : tabs.get(0);
        }
        JSONObject tabInfo = tabInfo(filter, data.optInt("pageid"), data.optInt("isall") == 1);
        JSONObject reply = new JSONObject().put("tabinfo", tabInfo);
        if (data.optInt("onlytab") == 1) {
            if (tabInfo.getJSONArray("info").length() == 0) {
                throw new ShopServer.Refusal("暂无商品");
            }
            return reply;
        }
        JSONArray tablist = new JSONArray();
        for (JSONObject tab : tabs) {
            tablist.put(tab);
        }
        JSONArray banners = new JSONArray();
        for (JSONObject banner : catalogue.list("banners")) {
            banners.put(new JSONObject().put("show_type", 1).put("imgurl", banner.optString("imgurl"))
                    .put("action", banner.optJSONObject("action").toString()));
        }
        JSONObject root = catalogue.root();
        return reply.put("tablist", tablist).put("bannerList", banners)
                .put("tofuHtmlString", root.optString("announcement"))
                .put("refreshinterval", root.optInt("refreshinterval"))
                .put("winninguserlist", winners());
    }

    /** The products on sale that pass the filter (tagid), in its order (orderby, order), one page or all. */
    JSONObject tabInfo(JSONObject filter, int pageId, boolean all) throws Exception {
        List<JSONObject> products = new ArrayList<JSONObject>();
        long tagId = filter.optLong("tagid", -1);
        for (JSONObject product : catalogue.products()) {
            if (product.optInt("isoffline") == 0 && (tagId == -1 || product.optLong("tag") == tagId)) {
                products.add(product);
            }
        }
        final String orderBy = filter.isNull("orderby") ? "" : filter.optString("orderby");
        final int sign = "asc".equals(filter.optString("order")) ? 1 : -1;
        if (!orderBy.isEmpty()) {
            Collections.sort(products, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return sign * sortKey(a, orderBy).compareTo(sortKey(b, orderBy));
                }
            });
        }
        int from = all ? 0 : pageId * PAGE_SIZE;
        int to = all ? products.size() : Math.min(products.size(), from + PAGE_SIZE);
        JSONArray info = new JSONArray();
        for (int i = from; i < to; i++) {
            info.put(products.get(i));
        }
        return new JSONObject().put("nextpage", to < products.size() ? pageId + 1 : -1)
                .put("datatime", filter.optLong("datatime", System.currentTimeMillis()))
                .put("allcount", products.size()).put("info", info);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static Comparable sortKey(JSONObject product, String orderBy) {
        if ("progress".equals(orderBy)) {
            int count = product.optInt("productcount");
            return count == 0 ? 1.0 : (count - product.optInt("lastcount")) / (double) count;
        }
        if ("onlinetime".equals(orderBy)) {
            return product.optString("onlinetime");
        }
        return product.optDouble(orderBy, 0);
    }

    JSONObject latest(int pageId) throws Exception {
        List<JSONObject> periods = catalogue.list("periods");
        int from = pageId * PAGE_SIZE;
        int to = Math.min(periods.size(), from + PAGE_SIZE);
        if (from < 0 || from >= to) {
            throw new ShopServer.Refusal("没有更多了");
        }
        JSONArray info = new JSONArray();
        for (int i = from; i < to; i++) {
            info.put(periodNow(periods.get(i)));
        }
        return new JSONObject().put("nextpage", to < periods.size() ? pageId + 1 : -1).put("info", info);
    }

    JSONObject periods(JSONArray ids) throws Exception {
        JSONArray info = new JSONArray();
        for (JSONObject period : catalogue.list("periods")) {
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (ids.optLong(i) == period.optLong("id")) {
                    info.put(periodNow(period));
                }
            }
        }
        if (info.length() == 0) {
            throw new ShopServer.Refusal("期次不存在");
        }
        return new JSONObject().put("info", info);
    }

    /**
     * A period as the app reads it now: its product's keys, then its own; status 1 with the time
     * left while counting down, else 2 with the draw result, 3 while there is none, or the 4 of
     * the data file.
     */
    JSONObject periodNow(JSONObject period) throws Exception {
        JSONObject result = new JSONObject(catalogue.product(period.optLong("pid")).toString());
        result.put("id", period.optLong("id")).put("periodcode", period.optString("periodcode"));
        int status = period.optInt("status");
        if (status == 4) {
            result.put("errortitle", period.optString("errortitle")).put("errordesc", period.optString("errordesc"));
        } else {
            JSONObject draw = period.optJSONObject("draw");
            long left = 0;
            if (period.has("countdown")) {
                long deadline = firstServed(period.optLong("id")) + period.optLong("countdown");
                left = deadline - System.currentTimeMillis();
                result.put("lotterytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deadline)));
            }
            status = left > 0 ? 1 : draw != null ? 2 : 3;
            result.put("countdowntime", Math.max(0, left));
            if (status == 2) {
                for (Iterator<String> keys = draw.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, draw.get(key));
                }
            }
        }
        if (period.has("lotterytime")) {
            result.put("lotterytime", period.optString("lotterytime"));
        }
        return result.put("status", status);
    }

    private synchronized long firstServed(long periodId) {
        if (!firstServed.containsKey(periodId)) {
            firstServed.put(periodId, System.currentTimeMillis());
        }
        return firstServed.get(periodId);
    }

    /** The winners of the periods drawn so far, for the home ticker. */
    JSONArray winners() throws Exception {
        JSONArray winners = new JSONArray();
        for (JSONObject period : catalogue.list("periods")) {
            JSONObject now = periodNow(period);
            if (now.optInt("status") == 2) {
                winners.put(new JSONObject().put("username", now.optString("winning_user")).put("title", now.optString("title")));
            }
        }
        return winners;
    }

    /** Refused while the data file has no categories. */
    JSONObject categories() throws Exception {
        if (catalogue.list("categories").isEmpty()) {
            throw new ShopServer.Refusal("暂无分类");
        }
        return new JSONObject().put("categorylist", tags("categories")).put("custiontagList", tags("customtags"));
    }

    private JSONArray tags(String key) throws Exception {
        JSONArray tags = new JSONArray();
        for (JSONObject tag : catalogue.list(key)) {
            tags.put(new JSONObject().put("id", tag.optLong("id")).put("name", tag.optString("name"))
                    .put("icon", tag.optString("icon")).put("action", tag.optJSONObject("action").toString()));
        }
        return tags;
    }
}
