/* Part of the stand-in for the shop's backend, which this project cannot have (see ShopServer). */
package com.talteren.onepunch.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The local shop server's state, in memory: users and their session tokens. Endpoints find the
 * caller through the token the app sends in phead.
 */
public class ShopData {

    /** A user of the shop. */
    public static class User {
        public final long id;
        public String phone;
        public String name;
        public String avatar = "";
        public double balance;
        /** Red bags (coupons) held, and the id of the latest win show. */
        public int couponCount;
        public long showAwardLast;
        /** 1 phone, 2 Sina, 3 QQ, 4 WeChat. */
        public int loginType = 1;
        /** The platform's user id for a third-party login. */
        public String platformUid;

        User(long id) {
            this.id = id;
        }

        /** The user as the app reads it: generateid, username, mobnum, avatar. */
        public JSONObject toUserwrap() throws Exception {
            return new JSONObject().put("generateid", String.valueOf(id)).put("username", name)
                    .put("mobnum", phone == null ? "" : phone).put("avatar", avatar);
        }
    }

    /** The products of the shop. */
    public final Catalogue catalogue;

    public ShopData() {
        try {
            catalogue = new Catalogue();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + Catalogue.FILE, e);
        }
    }

    private long nextUserId = 17142717;
    public final List<User> users = new ArrayList<User>();
    private final Map<String, User> tokens = new HashMap<String, User>();

    public synchronized User addUser(String phone, String name) {
        User user = new User(nextUserId++);
        user.phone = phone;
        user.name = name;
        users.add(user);
        return user;
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByPlatform(int loginType, String platformUid) {
        for (User user : users) {
            if (user.loginType == loginType && platformUid != null && platformUid.equals(user.platformUid)) {
                return user;
            }
        }
        return null;
    }

    /** A new session token for the user. */
    public synchronized String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    /** The user whose token the call carries, or null. */
    public synchronized User userOf(ShopServer.Call call) {
        return tokens.get(call.token());
    }

    /** The user whose token the call carries; refuses the call when there is none. */
    public User requireUser(ShopServer.Call call) throws ShopServer.Refusal {
        User user = userOf(call);
        if (user == null) {
            throw new ShopServer.Refusal("登录已失效，请重新登录");
        }
        return user;
    }
}
