/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import android.util.Base64;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Accounts: SMS codes (treasure_user_service 12), login (treasure_service 46), logout
 * (treasure_user_service 13), the account's figures (treasure_service 23) and profile changes
 * (treasure_service 47).
 */
public class AccountEndpoints {

    /** The number the voice codes are called from. */
    static final String VOICE_NUMBER = "4006000000";

    /** The text of the login promotion shown to users, or null when there is none. */
    public volatile String loginActivity;

    private final ShopServer server;
    private final ShopData data;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    AccountEndpoints(ShopServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(ShopServer server) {
        final AccountEndpoints account = new AccountEndpoints(server);
        server.account = account;
        server.register("treasure_user_service", 12, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return account.sendCode(call);
            }
        });
        server.register("treasure_user_service", 13, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                account.data.dropToken(call.token());
                return new JSONObject();
            }
        });
        server.register("treasure_service", 46, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return account.login(call);
            }
        });
        server.register("treasure_service", 23, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return account.accountInfo(call);
            }
        });
        server.register("treasure_service", 47, new ShopServer.Endpoint() {
            public JSONObject handle(ShopServer.Call call) throws Exception {
                return account.update(call);
            }
        });
    }

    /** The last code sent to the phone, or null. */
    public synchronized String codeOf(String phone) {
        return codes.get(phone);
    }

    synchronized JSONObject sendCode(ShopServer.Call call) throws Exception {
        String phone = call.data.optString("mobnum");
        if (!phone.matches("1\\d{10}")) {
            throw new ShopServer.Refusal("手机号码格式不正确");
        }
        // The code is never sent by text or call here. It is only kept in codes, where codeOf
        // reads it back.
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        int type = call.data.optInt("type");
        JSONObject reply = new JSONObject().put("state", 1)
                .put("isnewuser", data.userByPhone(phone) == null ? 1 : 0);
        if (type == 3 || type == 4) {
            reply.put("num", VOICE_NUMBER);
        }
        return reply;
    }

    private synchronized void checkCode(String phone, String code) throws ShopServer.Refusal {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new ShopServer.Refusal("验证码错误");
        }
        codes.remove(phone);
    }

    JSONObject login(ShopServer.Call call) throws Exception {
        int type = call.data.optInt("login_type", 1);
        String loginName = call.data.optString("loginname");
        ShopData.User user;
        boolean created = false;
        synchronized (data) {
            if (type == 1) {
                checkCode(loginName, call.data.optString("scode", null));
                user = data.userByPhone(loginName);
                if (user == null) {
                    user = data.addUser(loginName, "用户" + loginName.substring(Math.max(0, loginName.length() - 4)));
                    created = true;
                }
            } else {
                user = data.userByPlatform(type, loginName);
                if (user == null) {
                    user = data.addUser(null, call.data.optString("petname"));
                    user.platformUid = loginName;
                    user.avatar = call.data.optString("icon");
                    created = true;
                }
            }
            user.loginType = type;
        }
        JSONObject userwrap = user.toUserwrap().put("access_token", data.newToken(user));
        return new JSONObject().put("userwrap", userwrap).put("logintype", type)
                .put("shouldmodifyname", created && type == 1);
    }

    /**
     * The account's figures; without a session (no token sent) only the login promotion, an
     * expired or unknown token is refused.
     */
    JSONObject accountInfo(ShopServer.Call call) throws Exception {
        JSONObject reply = new JSONObject();
        if (loginActivity != null) {
            reply.put("loginactivity", new JSONObject().put("value", loginActivity));
        }
        if (call.token().isEmpty()) {
            return reply;
        }
        ShopData.User user = data.requireUser(call);
        return reply.put("userwrap", user.toUserwrap()).put("balance", user.balance)
                .put("couponcount", user.couponCount).put("couponlast", 0).put("winningrecordlast", 0)
                .put("showawardlast", user.showAwardLast)
                .put("redbagurl", "").put("rechargeurl", "");
    }

    JSONObject update(ShopServer.Call call) throws Exception {
        ShopData.User user = data.requireUser(call);
        JSONObject userwrap = call.data.optJSONObject("userwrap");
        if (userwrap == null) {
            throw new ShopServer.Refusal("缺少用户信息");
        }
        synchronized (data) {
            String name = userwrap.optString("username", "");
            if (!name.isEmpty()) {
                user.name = name;
            }
            String phone = userwrap.optString("mobnum", "");
            if (!phone.isEmpty() && !phone.equals(user.phone)) {
                checkCode(phone, call.data.optString("scode", null));
                user.phone = phone;
            }
            String upload = userwrap.optString("avatarupload", "");
            if (!upload.isEmpty()) {
                byte[] image = Base64.decode(upload, Base64.DEFAULT);
                user.avatar = server.putFile("avatars/" + user.id + "-" + System.nanoTime() + ".jpg", image);
            }
        }
        return new JSONObject().put("userwrap", user.toUserwrap());
    }
}
