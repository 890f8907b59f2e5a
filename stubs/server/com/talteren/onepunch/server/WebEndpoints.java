/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONObject;

/**
 * Web links: share funid 1 turns the tag of a shared link (onepunch://webjump?tag=...) into the
 * launch JSON of the screen it names. A tag "period_<id>" names the page of that period of the
 * catalogue.
 */
public class WebEndpoints {

    private final ShopServer server;

    WebEndpoints(ShopServer server) {
        this.server = server;
    }

    static void register(ShopServer server) {
        final WebEndpoints web = new WebEndpoints(server);
        server.register("share", 1, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return web.jump(call.data.optString("tag"));
            }
        });
    }

    JSONObject jump(String tag) throws Exception {
        if (tag.startsWith("period_")) {
            for (JSONObject product : server.data.catalogue.products()) {
                if (tag.equals("period_" + product.optLong("id"))) {
                    JSONObject params = new JSONObject()
                            .put("title", product.optString("title"))
                            .put("htmlUrl", server.url() + "treasure_service/common?funid=4&periodid=" + product.optLong("id"));
                    return new JSONObject().put("launch", "launch_vc_webView").put("launchParams", params);
                }
            }
        }
        throw new ShopServer.Refusal("链接已失效");
    }
}
