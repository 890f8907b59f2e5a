/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The point wall: apps advertised for download (an APK-like file each) and the points a user earns
 * once per app when its install is reported (appdownload_service 3).
 */
public class PointWallEndpoints {

    private static final Map<ShopServer, PointWallEndpoints> WALLS = new WeakHashMap<ShopServer, PointWallEndpoints>();

    private final ShopServer server;
    private final Map<String, Integer> offers = new HashMap<String, Integer>();
    private final Map<Long, Set<String>> installed = new HashMap<Long, Set<String>>();
    private final Map<Long, Integer> points = new HashMap<Long, Integer>();

    PointWallEndpoints(ShopServer server) {
        this.server = server;
    }

    static void register(ShopServer server) {
        final PointWallEndpoints wall = new PointWallEndpoints(server);
        synchronized (WALLS) {
            WALLS.put(server, wall);
        }
        server.register("appdownload_service", 3, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return wall.activate(call);
            }
        });
    }

    /** The point wall of the server. */
    public static PointWallEndpoints of(ShopServer server) {
        synchronized (WALLS) {
            return WALLS.get(server);
        }
    }

    /** Advertises an app worth the points; returns the URL of its APK (a zip naming the package). */
    public synchronized String advertise(String pkgname, int worth) throws Exception {
        offers.put(pkgname, worth);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"" + pkgname + "\"/>").getBytes(StandardCharsets.UTF_8));
        zip.close();
        return server.putFile("apps/" + pkgname + ".apk", bytes.toByteArray());
    }

    /** The points the user has earned on the wall. */
    public synchronized int pointsOf(ShopData.User user) {
        Integer sum = points.get(user.id);
        return sum == null ? 0 : sum;
    }

    synchronized JSONObject activate(ShopServer.Call call) throws Exception {
        ShopData.User user = server.data.requireUser(call);
        String pkgname = call.data.optString("pkgname");
        Integer worth = offers.get(pkgname);
        if (worth == null) {
            throw new ShopServer.Refusal("该应用不在积分墙上");
        }
        Set<String> done = installed.get(user.id);
        if (done == null) {
            done = new HashSet<String>();
            installed.put(user.id, done);
        }
        if (!done.add(pkgname)) {
            // already credited: no points, no toast
            return new JSONObject().put("addpoint", "");
        }
        points.put(user.id, pointsOf(user) + worth);
        return new JSONObject().put("addpoint", "安装成功，获得" + worth + "积分");
    }
}
