/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Carts and payment: the user's cart (treasure_service 57), add (58) and remove (59) products,
 * product data for a logged-out cart (63), and pay info for an order (order_service 7). Every cart
 * reply holds the whole cart as "cartlist"; products come from the catalogue.
 */
public class CartEndpoints {

    /** The product keys a cart item carries. */
    private static final String[] ITEM_KEYS = {"pid", "id", "title", "thumbnail", "unitprice", "purchaseinit",
            "purchasespan", "lastcount", "productcount", "isoffline"};

    private final ShopData data;
    /** Product ids in each user's cart, the latest first. */
    private final Map<Long, List<Long>> carts = new HashMap<Long, List<Long>>();

    CartEndpoints(ShopServer server) {
        this.data = server.data;
    }

    static void register(ShopServer server) {
        final CartEndpoints cart = new CartEndpoints(server);
        server.cart = cart;
        server.register("treasure_service", 57, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return cart.reply(cart.cartOf(call));
            }
        });
        server.register("treasure_service", 58, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return cart.add(call);
            }
        });
        server.register("treasure_service", 59, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return cart.remove(call);
            }
        });
        server.register("treasure_service", 63, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return cart.reply(pids(call));
            }
        });
        server.register("order_service", 7, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return cart.payInfo(call);
            }
        });
    }

    /** The product ids in the user's cart, the latest first (a copy). */
    public synchronized List<Long> cartOf(ShopData.User user) {
        List<Long> cart = carts.get(user.id);
        return cart == null ? new ArrayList<Long>() : new ArrayList<Long>(cart);
    }

    private List<Long> cartOf(ShopServer.Call call) throws ShopServer.Refusal {
        return cartOf(data.requireUser(call));
    }

    JSONObject add(ShopServer.Call call) throws Exception {
        ShopData.User user = data.requireUser(call);
        synchronized (this) {
            List<Long> cart = carts.get(user.id);
            if (cart == null) {
                cart = new ArrayList<Long>();
                carts.put(user.id, cart);
            }
            // the new products go first, in the order sent; unknown ones are left out
            int at = 0;
            for (Long pid : pids(call)) {
                if (data.catalogue.product(pid) != null && !cart.contains(pid)) {
                    cart.add(at++, pid);
                }
            }
        }
        return reply(cartOf(user));
    }

    JSONObject remove(ShopServer.Call call) throws Exception {
        ShopData.User user = data.requireUser(call);
        synchronized (this) {
            List<Long> cart = carts.get(user.id);
            if (cart != null) {
                cart.removeAll(pids(call));
            }
        }
        return reply(cartOf(user));
    }

    private static List<Long> pids(ShopServer.Call call) {
        JSONArray array = call.data.optJSONArray("pid_array");
        List<Long> pids = new ArrayList<Long>();
        for (int i = 0; array != null && i < array.length(); i++) {
            pids.add(array.optLong(i));
        }
        return pids;
    }

    /** {"cartlist": [...]} of the known products among the pids, in their order. */
    private JSONObject reply(List<Long> pids) throws Exception {
        JSONArray list = new JSONArray();
        for (Long pid : pids) {
            JSONObject product = data.catalogue.product(pid);
            if (product == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            for (String key : ITEM_KEYS) {
                item.putOpt(key, product.opt(key));
            }
            list.put(item);
        }
        return new JSONObject().put("cartlist", list);
    }

    /**
     * The pay info of an order for the chosen channel (type 1 Alipay, 2 WeChat, 3 UnionPay): the
     * content each channel's SDK takes, signed over the order.
     */
    JSONObject payInfo(ShopServer.Call call) throws Exception {
        ShopData.User user = data.requireUser(call);
        long orderId = call.data.optLong("orderid");
        if (orderId <= 0) {
            throw new ShopServer.Refusal("订单不存在");
        }
        int type = call.data.optInt("type");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String trade = user.id + "-" + orderId;
        String name;
        String content;
        switch (type) {
            case 1:
                name = "支付宝";
                content = "partner=\"shop\"&out_trade_no=\"" + trade + "\"&service=\"shop_pay\"&nonce=\"" + nonce + "\"";
                content += "&sign=\"" + sign(content) + "\"";
                break;
            case 2:
                name = "微信支付";
                JSONObject req = new JSONObject().put("appId", "shop").put("partnerId", "shop")
                        .put("prepayId", "wx" + trade).put("packageValue", "Sign=WXPay").put("nonceStr", nonce)
                        .put("timeStamp", time);
                content = req.put("sign", sign(req.toString())).toString();
                break;
            case 3:
                name = "银联支付";
                JSONObject cup = new JSONObject().put("spId", "shop").put("sysProvider", "shop")
                        .put("orderInfo", trade + "-" + nonce).put("mode", "01");
                content = cup.toString();
                break;
            default:
                throw new ShopServer.Refusal("不支持的支付方式");
        }
        return new JSONObject().put("payinfo", new JSONObject().put("name", name).put("icon", "")
                .put("type", type).put("content", content));
    }

    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
