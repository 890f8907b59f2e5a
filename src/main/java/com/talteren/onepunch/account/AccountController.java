/*
 * Keeps the signed-in account's state (token, user profile and login type) in memory, mirrored in
 * the "account_data" shared preferences, and runs login, logout and profile requests. Getters load
 * lazily from preferences on first use, and setters write through with commit() before announcing
 * the change with sendMessage or dispatchMessage from BaseController. Each group of events uses a
 * group number (1 login, 3 logout and token, 4 profile update, 7 phone binding, 9 token and user
 * info changes, 10 verify code, 11 account fetch) plus an event code. Network calls go through
 * AccountApi or UserNetController with success and error listener objects that receive this
 * controller. Each piece of state has its own monitor: lock for the token, UserInfo.class for the
 * profile, this for the login type, and KeyValueBean.class for extraInfo.
 */
package com.talteren.onepunch.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.base.util.log.Logger;
import com.talteren.util.BitmapUtils;
import com.talteren.onepunch.R;
import com.talteren.onepunch.StarbabaApplication;
import com.talteren.onepunch.bean.KeyValueBean;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.controller.BaseController;
import com.talteren.onepunch.share.ShareManager;
import com.talteren.view.activity.LoginActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountController extends BaseController {

    /**
     * Passed to Logger.setEnabled in the constructor, so debug logging under TAG is always
     * switched on.
     */
    private final boolean debug = true;

    private final String TAG = "AccountContoller";

    public interface AccountAttachListener {
        public void onAccountAttach();
    }

    /**
     * Set by showLoginPage on every call. A call from login() stores null here, replacing any
     * earlier listener.
     */
    AccountAttachListener accountAttachListener;

    UMSocialService socialService;

    private UserInfo userInfo;
    private KeyValueBean extraInfo;

    /**
     * Guards only the token field, in getToken and setTokenAndNotify.
     */
    private Object lock = new Object();

    private String token;

    private static AccountController instance;

    /**
     * -1 means the value has not yet been read from preferences. getLoginType loads it on first
     * use and leaves it alone after that.
     */
    private int loginType = -1;

    /**
     * Plain int with no synchronization. loginWithCredentials resets it to 0 when issuing the
     * request fails.
     */
    int state = 0;

    Context context;
    /**
     * Set only when getLoginType first loads the login type from preferences. It stays null for
     * any stored value other than 2, 3 or 4.
     */
    SHARE_MEDIA platform;

    /**
     * Uses the application context for preferences, toasts and starting activities. It lives as
     * long as the process, so the singleton does not hold on to any Activity.
     */
    private AccountController() {
        Logger.setEnabled(debug, TAG);
        context = StarbabaApplication.getAppContext();
        socialService = ShareManager.getLoginService();
    }

    /**
     * Double-checked creation under the class monitor. Every caller gets the same instance.
     */
    public static AccountController getInstance() {
        if (instance == null) {
            synchronized (AccountController.class) {
                if (instance == null) {
                    instance = new AccountController();
                }
            }
        }

        return instance;
    }

    /**
     * Reads preferences only while userInfo is null. If nothing is stored or the JSON fails to
     * parse, it returns null and tries again on the next call.
     */
    public UserInfo getUserInfo() {

        synchronized (UserInfo.class) {
            if (userInfo == null) {
                userInfo = loadUserInfo();
            }
        }

        return userInfo;
    }

    /**
     * Updates the in-memory value and the stored value together under this. It does not change
     * platform.
     */
    public void setLoginType(int type) {
        Logger.debug(TAG, "setLoginType:" + type);
        synchronized (this) {
            loginType = type;
            context.getSharedPreferences("account_data", Context.MODE_PRIVATE).edit().putInt("login_type", type).commit();
        }
    }

    /**
     * Example: stored login_type 3 on first call gives loginType 3 and platform QQ. A missing key
     * gives 0 and leaves platform null.
     */
    public int getLoginType() {
        synchronized (this) {
            if (loginType == -1) {
                loginType = context.getSharedPreferences("account_data", Context.MODE_PRIVATE).getInt("login_type", 0);

                if (loginType == 4) {
                    this.platform = SHARE_MEDIA.WEIXIN;
                } else if (loginType == 3) {
                    this.platform = SHARE_MEDIA.QQ;
                } else if (loginType == 2) {
                    this.platform = SHARE_MEDIA.SINA;
                }
            }
            
        }
        Logger.debug(TAG, "getLoginType:" + loginType);
        
        return loginType;
    }

    /**
     * A null info stores a null string, which SharedPreferences treats as removing the key, so
     * loadUserInfo later gets "" and returns null. The 9/11024 message is sent even if toJson
     * throws.
     */
    public void setUserInfo(UserInfo info) {

        synchronized (UserInfo.class) {
            this.userInfo = info;

            try {
                if (info != null) {
                    saveUserInfo(info.toJson().toString());
                } else {
                    saveUserInfo(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendMessage(9, 11024);
        }
    }

    /**
     * Read without taking the KeyValueBean.class monitor. The value lives only in memory and is
     * never written to preferences.
     */
    public KeyValueBean getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(KeyValueBean info) {

        synchronized (KeyValueBean.class) {
            this.extraInfo = info;
        }
    }

    /**
     * A null or empty token is re-read from preferences on each call. The result is null when
     * nothing is stored.
     */
    public String getToken() {
        synchronized (lock) {
            if (token == null || token.isEmpty()) {
                token = loadToken();
            }
        }

        return token;
    }

    public void setToken(String token) {

        setTokenAndNotify(token, false);
    }

    /**
     * Acts only when the token really changes, comparing with null handled. Example: the current
     * token is "a" and setToken("a") is called, so nothing is saved or sent.
     */
    public void setTokenAndNotify(String token, boolean notify) {

        synchronized (lock) {
            if (!((this.token == null && token == null) || (this.token != null && this.token.equals(token)))) {

                String current = this.token;
                this.token = token;
                saveToken(token);

                // Sent as group 9, code 11025. obj carries the previous token only when notify is
                // true and is null otherwise.
                Message update = new Message();
                update.what = 11025;
                // listeners receive the previous token when asked to
                if (notify) {
                    update.obj = current;
                }
                dispatchMessage(9, update);
            }
        }

    }

    /**
     * The key name "account_userino" must match loadUserInfo exactly.
     */
    private void saveUserInfo(String userinfo) {
        context.getSharedPreferences("account_data", Context.MODE_PRIVATE).edit().putString("account_userino", userinfo).commit();
    }

    /**
     * Returns null for an empty or missing entry and for malformed JSON. A parse failure is only
     * printed.
     */
    private UserInfo loadUserInfo() {
        String data = context.getSharedPreferences("account_data", Context.MODE_PRIVATE).getString("account_userino", "");

        UserInfo info = null;

        if (!data.isEmpty()) {
            try {
                JSONObject json = new JSONObject(data);

                info = new UserInfo();
                info.parseJson(json);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return info;
    }

    private void saveToken(String token) {
        context.getSharedPreferences("account_data", Context.MODE_PRIVATE).edit().putString("account_token", token).commit();
    }

    private String loadToken() {
        return context.getSharedPreferences("account_data", Context.MODE_PRIVATE).getString("account_token", null);
    }

    /**
     * Registers the WeChat handler on the activity before starting OAuth. QQ does the same with
     * its SSO handler, and Sina goes straight to loginWithPlatform.
     */
    public void loginWithWeixin(Activity act) {
        ShareManager.addWeixinHandler(act);
        loginWithPlatform(act, SHARE_MEDIA.WEIXIN);
    }
    
    public void loginWithQq(Activity act) {
        ShareManager.addQQSso(act);
        loginWithPlatform(act, SHARE_MEDIA.QQ);
    }
    
    public void loginWithSina(Activity act) {
        loginWithPlatform(act, SHARE_MEDIA.SINA);
    }
    
    /**
     * The OAuth result goes to a new LoginAuthListener holding this controller, the activity and
     * the platform.
     */
    public void loginWithPlatform(Activity act, SHARE_MEDIA platform) {
        Logger.debug(TAG, "SDK login");
        socialService.doOauthVerify(act, platform, new LoginAuthListener(this, act, platform));
    }

    /**
     * The social service's profile lookup reports to a ThirdPartyLoginDataListener, which receives
     * the extra info string along with the platform.
     */
    void fetchPlatformUserInfo(Context context, SHARE_MEDIA platform, String info) {
        Logger.debug(TAG, "getUserInfo");
        socialService.getPlatformInfo(context, platform, new ThirdPartyLoginDataListener(this, platform, info));
    }

    /**
     * Calls getToken twice, and each call may read preferences when the token is empty.
     */
    public boolean isLoggedIn() {
        return (getToken() != null && !getToken().isEmpty());
    }

    /**
     * True only when a stored user has a phone number with at least one non-whitespace character.
     * No user gives false.
     */
    public boolean hasPhoneNum() {
        UserInfo info = getUserInfo();

        boolean ret = false;

        if (info != null) {
            String phoneNum = info.getPhoneNum();

            if (phoneNum == null || TextUtils.isEmpty(phoneNum.trim())) {
                ret = false;
            } else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * The order matters: the token is captured before logout() clears it, and is then broadcast as
     * group 3, code 11010.
     */
    final void relogin() {
        setLoginType(0);
        String token = getToken();
        logout();
        this.notifyToken(token);
    }

    /**
     * Sends 3/11009 first. Any exception while issuing the request, including one from a null
     * user, reports 3/11011 instead.
     */
    public void requestLogout() {
        sendMessage(3, 11009);

        try {
            AccountApi.getInstance();
            
            UserInfo info = getUserInfo();
            UserNetController.getInstance().requestLogout(info.getGenerateId(), new LogoutSuccessListener(this), new LogoutErrorListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(3, 11011);
        }
    }

    /**
     * Forwards an activity result to the SSO handler registered for requestCode. A result with no
     * matching handler is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        UMSsoHandler handler = socialService.getConfig().getSsoHandler(requestCode);
        if (null != handler) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the token with notify, so listeners get the old token. It then sends the null-user
     * event and wipes every key in account_data, login_type included.
     */
    public void logout() {
        setTokenAndNotify(null, true);
        setUserInfo(null);

        context.getSharedPreferences("account_data", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public void onTokenExpired() {
        Toast.makeText(context, R.string.account_token_expired, Toast.LENGTH_SHORT).show();

        logout();

    }

    /**
     * Dispatched as group 3, code 11010, with the token as obj.
     */
    public void notifyToken(String token) {
        Message message = new Message();
        message.what = 11010;
        message.obj = token;
        dispatchMessage(3, message);
    }

    public void login(Context ctx) {
        loginWithListener(null, ctx);
    }

    public void loginWithListener(AccountAttachListener listener, Context ctx) {
        showLoginPage(listener, true, ctx);
    }

    /**
     * The toast and the intent use the application context. FLAG_ACTIVITY_NEW_TASK is added
     * whenever the launching context is null or not an Activity, because Android requires it when
     * starting an activity from outside an Activity.
     */
    public void showLoginPage(AccountAttachListener listener, boolean showHint, Context context) {
        
        accountAttachListener = listener;
        
        if(showHint){
            Toast.makeText(this.context, R.string.account_login_first_tips, Toast.LENGTH_SHORT).show();
        }
        
        Intent intent = new Intent(this.context, LoginActivity.class);
        
        if(context == null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } else {
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            
            context.startActivity(intent);
        }
        
    }

    /**
     * Sends 1/11000 before the request. The outcome then arrives through LoginSuccessListener or
     * LoginErrorListener, and an exception while issuing the request sends 1/11002 instead.
     */
    public void loginWithCredentials(String nickname, String loginName, String verifyCode, String iconUrl, int type) {
        sendMessage(1, 11000);

        AccountApi api = AccountApi.getInstance();
        try {
            LoginSuccessListener listener = new LoginSuccessListener(this);
            LoginErrorListener errorListener = new LoginErrorListener(this);
            api.loginWithType(nickname, loginName, verifyCode, iconUrl, type, listener, errorListener);
        } catch (Exception e) {
            state = 0;
            e.printStackTrace();
            sendMessage(1, 11002);
        }
    }

    public void loginWithAccount(String phoneNum, String verifyCode) {
        // Type 1 means phone number and verify code login, with no nickname or icon.
        loginWithCredentials(null, phoneNum, verifyCode, null, 1);
    }
    
    public void updateUserInfo(UserInfo info){
        uploadUserInfo(info, null);
    }
    
    /**
     * The success listener keeps the requested name. An exception while issuing the request
     * reports 4/11013.
     */
    public void updateUserName(String name){
        AccountApi api = AccountApi.getInstance();
        UpdateUserNameSuccessListener listener = null;
        UpdateUserNameErrorListener errorListener = null;
        try {
            listener = new UpdateUserNameSuccessListener(this, name);
            errorListener = new UpdateUserNameErrorListener(this);
            api.updateUserName(name, listener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(4, 11013);
        }
    }
    
    /**
     * Sends info through updateUserWrap. An exception while issuing the request reports 4/11013.
     */
    public void uploadUserInfo(UserInfo info, String uri){
        AccountApi api = AccountApi.getInstance();
        UpdateUserInfoSuccessListener listener = null;
        UpdateUserInfoErrorListener errorListener = null;
        try {
            listener = new UpdateUserInfoSuccessListener(this);
            errorListener = new UpdateUserInfoErrorListener(this);
            api.updateUserWrap(info, listener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(4, 11013);
        }
    }
    
    /**
     * Sends 11/11028 at the start. An exception while issuing the request sends both 1003/100302
     * and 11/11030.
     */
    public void requestUserInfo(){
        sendMessage(11, 11028);
        
        AccountApi api = AccountApi.getInstance();
        
        try {
            GetUserInfoSuccessListener listener = new GetUserInfoSuccessListener(this);
            GetUserInfoErrorListener errorListener = new GetUserInfoErrorListener(this);
            api.fetchAccountInfo(listener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(1003, 100302);
            sendMessage(11, 11030);
        }
        
    }
    
    /**
     * The success listener keeps the phone number. An exception while issuing the request reports
     * 7/11021.
     */
    public void requestBindPhoneNum(String phoneNum, String vcode){
        AccountApi api = AccountApi.getInstance();
        BindPhoneNumSuccessListener listener = null;
        BindPhoneNumErrorListener errorListener = null;
        try {
            listener = new BindPhoneNumSuccessListener(this, phoneNum);
            errorListener = new BindPhoneNumErrorListener(this);
            api.bindPhoneNum(phoneNum, vcode, listener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(7, 11021);
        }
    }
    
    /**
     * Uses checkStatus false.
     */
    public void requestVerifyCode(String phoneNum, int type){
        requestVerifyCode(phoneNum, type, false);
    }
    
    /**
     * The success listener keeps the code type. An exception while issuing the request reports
     * 10/11027.
     */
    public void requestVerifyCode(String phoneNum, int type, boolean checkStatus){
        UserNetController api = UserNetController.getInstance();
        VerifyCodeSuccessListener listener = null;
        VerifyCodeErrorListener errorListener = null;
        try {
            listener = new VerifyCodeSuccessListener(this, type);
            errorListener = new VerifyCodeErrorListener(this);
            api.requestVerifyCode(phoneNum, type, checkStatus, listener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(10, 11027);
        }
    }

    /**
     * Reads the image as JPEG bytes and Base64-encodes them with DEFAULT, which inserts line
     * breaks. A failure reading or encoding the file also reports 4/11013.
     */
    public void updateUserIcon(String imagePath) {
        AccountApi api = AccountApi.getInstance();
        UpdateUserIconSuccessListener listener = null;
        UpdateUserIconErrorListener errorListener = null;
        try {
            String data = Base64.encodeToString(BitmapUtils.getJpegBytes(imagePath), Base64.DEFAULT);
            listener = new UpdateUserIconSuccessListener(this);
            errorListener = new UpdateUserIconErrorListener(this);
            api.updateUserAvatar(data, listener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(4, 11013);
        }

    }
    
    public static boolean checkLoggedIn() {
        return getInstance().isLoggedIn();
    }
    
    public void setState(int value){
        this.state = value;
    }
    
    public int getState(){
        return this.state;
    }
}
