/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Push messages: the city list as a zip for background downloads (operate 2, type 1), message
 * bodies fetched by URL (responseType 3: push_message 1 with the body's id in the URL; an unknown
 * id answers invalid 1) and the click statistics of opened messages (treasure_service 70, counted
 * per jump).
 */
public class PushEndpoints {

    /** Where the city-list zip is served. */
    public static final String CITY_ZIP = "push/cities.zip";

    private static final String[][] CITIES = {
            {"北京市", "131"}, {"上海市", "289"}, {"广州市", "257"}, {"深圳市", "340"}, {"杭州市", "179"}};
    private static final Map<ShopServer, PushEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<ShopServer, PushEndpoints>());

    private final ShopServer server;
    private final Map<Long, String> bodies = new HashMap<Long, String>();
    private final Map<String, Integer> clicks = new HashMap<String, Integer>();
    private long nextId = 1;

    PushEndpoints(ShopServer server) {
        this.server = server;
    }

    static void register(ShopServer server) {
        final PushEndpoints push = new PushEndpoints(server);
        BY_SERVER.put(server, push);
        try {
            server.putFile(CITY_ZIP, zip("cities.json", cityList().toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.register("push_message", 1, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return push.fetch(call);
            }
        });
        server.register("treasure_service", 70, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                push.click(call.data.optString("jump"));
                return new JSONObject();
            }
        });
    }

    /** The push endpoints of a server. */
    public static PushEndpoints of(ShopServer server) {
        return BY_SERVER.get(server);
    }

    /** Keeps a message body (a push-message JSON) and returns the URL it is fetched from. */
    public synchronized String publish(String message) {
        long id = nextId++;
        bodies.put(id, message);
        return server.url() + "push_message/common?funid=1&msgid=" + id;
    }

    /** How often a message with this jump was opened. */
    public synchronized int clicksOf(String jump) {
        Integer count = clicks.get(jump);
        return count == null ? 0 : count;
    }

    synchronized JSONObject fetch(ShopServer.Call call) throws Exception {
        String id = call.query.get("msgid");
        String body = id == null || !id.matches("\\d+") ? null : bodies.get(Long.parseLong(id));
        if (body == null) {
            return new JSONObject().put("invalid", 1);
        }
        return new JSONObject().put("invalid", 0).put("message", body);
    }

    synchronized void click(String jump) throws ShopServer.Refusal {
        if (jump.isEmpty()) {
            throw new ShopServer.Refusal("缺少跳转");
        }
        clicks.put(jump, clicksOf(jump) + 1);
    }

    static JSONArray cityList() throws Exception {
        JSONArray list = new JSONArray();
        for (String[] city : CITIES) {
            list.put(new JSONObject().put("name", city[0]).put("code", city[1]));
        }
        return list;
    }

    static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return bytes.toByteArray();
    }
}
