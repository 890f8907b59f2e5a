/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Addresses per user (treasure_service 20). "get" lists them; "update" and "add" save one: id 0
 * inserts, status 0 deletes, isdefault 1 makes it the only default. Every reply carries the user's
 * whole addresslist.
 */
public class AddressEndpoints implements ShopServer.Endpoint {

    private static final String[] FIELDS = {"receiver", "mobnum", "province", "city", "region", "address"};

    private final ShopData data;
    /**
     * Addresses are kept only in this map, so they last only as long as this object.
     */
    private final Map<Long, List<JSONObject>> addresses = new HashMap<Long, List<JSONObject>>();
    private long nextId = 1;

    AddressEndpoints(ShopData data) {
        this.data = data;
    }

    static void register(ShopServer server) {
        server.register("treasure_service", 20, new AddressEndpoints(server.data));
    }

    @Override
    public synchronized JSONObject handle(ShopServer.Call call) throws Exception {
        ShopData.User user = data.requireUser(call);
        List<JSONObject> list = addresses.get(user.id);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            addresses.put(user.id, list);
        }
        String action = call.data.optString("action");
        if ("update".equals(action) || "add".equals(action)) {
            save(list, call.data.optJSONObject("address"));
        } else if (!"get".equals(action)) {
            throw new ShopServer.Refusal("未知操作 " + action);
        }
        JSONArray array = new JSONArray();
        for (JSONObject address : list) {
            array.put(address);
        }
        return new JSONObject().put("addresslist", array);
    }

    private void save(List<JSONObject> list, JSONObject sent) throws Exception {
        if (sent == null) {
            throw new ShopServer.Refusal("缺少地址");
        }
        long id = sent.optLong("id");
        JSONObject stored = null;
        for (JSONObject address : list) {
            if (address.optLong("id") == id) {
                stored = address;
            }
        }
        if (id != 0 && stored == null) {
            throw new ShopServer.Refusal("地址不存在");
        }
        if (sent.optInt("status", 1) == 0) {
            list.remove(stored);
            return;
        }
        for (String field : FIELDS) {
            if (sent.optString(field).trim().isEmpty() && !"region".equals(field)) {
                throw new ShopServer.Refusal("地址信息不完整");
            }
        }
        if (stored == null) {
            stored = new JSONObject().put("id", nextId++);
            list.add(stored);
        }
        for (String field : FIELDS) {
            stored.put(field, sent.optString(field));
        }
        if (sent.optInt("isdefault") == 1) {
            for (JSONObject address : list) {
                address.put("isdefault", 0);
            }
        }
        stored.put("isdefault", sent.optInt("isdefault"));
    }
}
