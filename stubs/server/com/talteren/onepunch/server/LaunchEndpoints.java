/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Launch ads (treasure_service 32): the ads the shop runs, each with its image served by the
 * server, and the minutes after which the app may show one again.
 */
public class LaunchEndpoints {

    private static final Map<ShopServer, LaunchEndpoints> BY_SERVER = new WeakHashMap<ShopServer, LaunchEndpoints>();

    private final ShopServer server;
    private final JSONArray ads = new JSONArray();
    private long changed = System.currentTimeMillis();
    /** Minutes after a stay in the background when the ad shows again. */
    public int reshowMinutes = 30;

    LaunchEndpoints(ShopServer server) {
        this.server = server;
    }

    static void register(ShopServer server) {
        final LaunchEndpoints launch = new LaunchEndpoints(server);
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, launch);
        }
        server.register("treasure_service", 32, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return launch.launchData();
            }
        });
    }

    /** The launch ads of a running server. */
    public static LaunchEndpoints of(ShopServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /**
     * Runs an ad for every channel and version: its image is served from the server, a click opens
     * the launch description, and it stays on screen for the given seconds.
     */
    public synchronized JSONObject addAd(byte[] image, String launchParams, int persistSeconds) throws Exception {
        long id = ads.length() + 1;
        JSONObject ad = new JSONObject().put("id", id).put("channel", 9999)
                .put("imgurl", server.putFile("launch/" + id + ".png", image))
                .put("max_version_code", 0).put("min_version_code", 0)
                .put("launch_params", launchParams).put("persist_time", persistSeconds)
                .put("cityids", new JSONArray());
        ads.put(ad);
        changed = System.currentTimeMillis();
        return ad;
    }

    synchronized JSONObject launchData() throws Exception {
        return new JSONObject().put("time_stamp", changed).put("reshow_time", reshowMinutes)
                .put("adlist", new JSONArray(ads.toString()));
    }
}
