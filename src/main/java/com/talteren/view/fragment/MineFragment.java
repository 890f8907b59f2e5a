/*
 * Builds the account page: a header showing either a login prompt or the signed-in user's avatar,
 * name, id, balance, coupon count and a win-show badge, plus entries that open web pages,
 * activities or a chat. User data comes from the account controller, with sessionHandler
 * registered for three of its codes. Push messages arrive on another looper through pushHandler,
 * and their load result decides the message badge. Most entries record a numeric state on the
 * account controller and require login before opening. onDestroy nulls views and unregisters both
 * handlers, and the destroyed flag stops late callbacks.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.analytics.AnalyticsEvents;
import com.talteren.onepunch.base.net.BaseApi;
import com.talteren.onepunch.bean.KeyValueBean;
import com.talteren.onepunch.bean.UserInfo;
import com.talteren.onepunch.controller.MeiqiaController;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.push.PushConstants.ErrorCodes;
import com.talteren.onepunch.push.PushManager;
import com.talteren.onepunch.push.center.PushCenterActivity;
import com.talteren.onepunch.push.data.MessageInfo;
import com.talteren.onepunch.push.data.PushMessageUtils;
import com.talteren.onepunch.push.data.filter.MessageFilter;
import com.talteren.onepunch.push.data.filter.NotifyTypeFilter;
import com.talteren.onepunch.push.data.filter.ShowTypeFilter;
import com.talteren.onepunch.push.c.LooperThreadHolder;
import com.talteren.onepunch.setttings.SettingsActivity;
import com.talteren.util.IntentUtils;
import com.talteren.util.MaskBitmapProcessor;
import com.talteren.util.MoneyFormatter;
import com.talteren.view.activity.MineInfoActivity;
import com.talteren.view.webview.ContentWebViewActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MineFragment";
    public static final boolean ENABLE_LOG = true;
    private ViewGroup rootView;
    private View baseInfoView;
    private View loginLayout;
    private View detailInfoLayout;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView balanceView;
    private TextView currencyView;
    private TextView userTipsView;
    private TextView redBagCountView;
    private TextView loginTipView;
    /**
     * Shown only when the latest win-show id from the user info is newer than the one stored in
     * the badge preferences; its tag carries that id for the click handler.
     */
    private View winBadgeView;

    private DisplayImageOptions avatarOptions;
    private UserInfo userInfo;
    private Handler sessionHandler;
    private Handler pushHandler;

    private MessageFilter<MessageInfo> messageCenterFilter;
    private MessageFilter<MessageInfo> noticeFilter;

    private boolean pending;

    public MineFragment() {
        Logger.setEnabled(ENABLE_LOG, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One default icon is used while loading, for an empty URI and on failure; the
        // preprocessor runs before the bitmap enters the memory cache, so cached avatars are
        // already processed.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.mine_main_page_info_layout_default_icon)
                .showImageForEmptyUri(R.drawable.mine_main_page_info_layout_default_icon)
                .showImageOnLoading(R.drawable.mine_main_page_info_layout_default_icon)
                .preProcessor(MaskBitmapProcessor.getInstance(getActivity().getApplicationContext()))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        rootView = (ViewGroup) inflater.inflate(R.layout.mine_main_page_layout, null);
        bindViews();
        // The filters and sessionHandler are created before the push listener asks for messages,
        // because onMessagesLoaded returns early until both are set.
        createMessageFilters();
        registerSessionListener();
        registerPushListener();
        return rootView;
    }

    private void registerSessionListener() {
        // The codes 1, 1003 and 3 all go to the same handler, so onDestroy removes it with a
        // single unregisterHandler call.
        sessionHandler = new MineHandler(this);
        AccountController account = AccountController.getInstance();
        account.registerHandler(1, sessionHandler);
        account.registerHandler(1003, sessionHandler);
        account.registerHandler(3, sessionHandler);
    }

    private void registerPushListener() {
        // This handler runs on the looper from LooperThreadHolder, not on the main thread, so work
        // it triggers must not touch views directly.
        pushHandler = new MineDataHandler(this, LooperThreadHolder.getInstance().getLooper());
        PushManager pushManager = PushManager.getInstance(getActivity().getApplicationContext());
        pushManager.registerHandlerForWhat(ErrorCodes.MESSAGES_LOADED, pushHandler);
        pushManager.registerHandlerForWhat(ErrorCodes.DELETE_OK, pushHandler);
        pushManager.registerHandlerForWhat(ErrorCodes.UPDATE_OK, pushHandler);
        pushManager.registerHandlerForWhat(ErrorCodes.MESSAGE_HANDLED, pushHandler);
        // Requested on every view creation; the loaded result comes back under MESSAGES_LOADED,
        // one of the codes registered above.
        pushManager.loadMessages();
    }

    private void createMessageFilters() {
        // The message badge uses the show-type filter with mask 1; the notify-type filter is built
        // the same way with mask 2.
        ShowTypeFilter showTypeFilter = new ShowTypeFilter();
        showTypeFilter.setMask(1);
        messageCenterFilter = showTypeFilter;

        NotifyTypeFilter notifyTypeFilter = new NotifyTypeFilter();
        notifyTypeFilter.setMask(2);
        noticeFilter = notifyTypeFilter;
    }

    final void onMessagesLoaded(ArrayList<MessageInfo> messages) {
        // Both fields are read into locals once, so a concurrent onDestroy that nulls them cannot
        // cause a null dereference between the check and the use.
        Handler handler = sessionHandler;
        MessageFilter<MessageInfo> filter = messageCenterFilter;
        if (handler == null || filter == null) {
            return;
        }
        // Runs on the push looper: the message icon's badge (unread message-center messages) is
        // set on the main thread.
        boolean unread = messages != null && !PushMessageUtils.isAllRead(filter.filter(messages));
        handler.post(new MessageBadgeTask(this, unread));
    }

    final void showMessageBadge(boolean unread) {
        // Checked because this can run from a task posted before onDestroy; after removeAllViews
        // the badge view would no longer be found.
        if (!destroyed && rootView != null) {
            rootView.findViewById(R.id.messageBadgeView).setVisibility(unread ? View.VISIBLE : View.GONE);
        }
    }

    private void bindViews() {
        Context context = getActivity().getApplicationContext();
        baseInfoView = rootView.findViewById(R.id.baseInfoLayout);
        userNameView = (TextView) rootView.findViewById(R.id.userName);
        avatarView = (ImageView) rootView.findViewById(R.id.myicon);
        loginLayout = rootView.findViewById(R.id.loginLayout);
        userTipsView = (TextView) rootView.findViewById(R.id.userTips);
        detailInfoLayout = rootView.findViewById(R.id.detailInfoLayout);
        redBagCountView = (TextView) rootView.findViewById(R.id.redBagCountTextView);
        loginTipView = (TextView) rootView.findViewById(R.id.loginTipTextView);
        winBadgeView = rootView.findViewById(R.id.showWinBadgeView);
        // The fragment is the click listener for every entry, and onClick dispatches on the view
        // id.
        baseInfoView.setOnClickListener(this);
        balanceView = (TextView) rootView.findViewById(R.id.balanceTextView);
        rootView.findViewById(R.id.loginLayout).setOnClickListener(this);
        rootView.findViewById(R.id.gableAll).setOnClickListener(this);
        rootView.findViewById(R.id.gableRunning).setOnClickListener(this);
        rootView.findViewById(R.id.gableAnnounced).setOnClickListener(this);
        rootView.findViewById(R.id.charge).setOnClickListener(this);
        rootView.findViewById(R.id.chargeButton).setOnClickListener(this);
        rootView.findViewById(R.id.chargeHistory).setOnClickListener(this);
        rootView.findViewById(R.id.winningHistory).setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);
        rootView.findViewById(R.id.redBagLayout).setOnClickListener(this);
        rootView.findViewById(R.id.messageIcon).setOnClickListener(this);
        rootView.findViewById(R.id.shareGift).setOnClickListener(this);
        rootView.findViewById(R.id.customer_service).setOnClickListener(this);
        rootView.findViewById(R.id.myWinShow).setOnClickListener(this);
        AccountController account = AccountController.getInstance();
        // When logged out, the header is left as inflated here.
        if (account.isLoggedIn()) {
            refreshUserView();
        }
    }

    /**
     * Opens the login page with no listener and no follow-up page.
     */
    private void login() {
        FragmentActivity activity = getActivity();
        AccountController account = AccountController.getInstance();
        account.showLoginPage(null, false, activity);
    }

    final void refreshUserView() {
        // destroyed stops the view update after onDestroy, when the views have been nulled and
        // handlers may still post a call here.
        if (!destroyed && loginLayout != null && detailInfoLayout != null) {
            // Read again on each call, so the header follows the controller's current user.
            userInfo = AccountController.getInstance().getUserInfo();
            if (userInfo == null) {
                loginLayout.setVisibility(View.VISIBLE);
                detailInfoLayout.setVisibility(View.GONE);
                // Both branches clear the old avatar, name, balance and badges first, so a logout
                // or account switch leaves nothing from the previous user.
                resetUserViews();
                showLoginTip();
            } else {
                loginLayout.setVisibility(View.GONE);
                detailInfoLayout.setVisibility(View.VISIBLE);
                resetUserViews();
                showUserInfo();
            }
        }
    }

    /**
     * avatarView, userNameView and balanceView are null-checked because onDestroy nulls them;
     * redBagCountView and winBadgeView are not nulled there, and refreshUserView's destroyed check
     * keeps this from running after onDestroy.
     */
    private void resetUserViews() {
        if (avatarView != null) {
            avatarView.setImageResource(R.drawable.mine_main_page_info_layout_default_icon);
        }
        if (userNameView != null) {
            userNameView.setText(null);
        }
        if (balanceView != null) {
            balanceView.setText(R.string.balance_none);
        }
        redBagCountView.setVisibility(View.GONE);
        winBadgeView.setVisibility(View.GONE);
    }

    private void showLoginTip() {
        AccountController account = AccountController.getInstance();
        // The logged-out tip text comes from the controller's extra info; without it the label
        // keeps its current text.
        KeyValueBean tip = account.getExtraInfo();
        if (tip != null && loginTipView != null) {
            loginTipView.setText(tip.value);
        }
    }

    private void showUserInfo() {
        if (userInfo != null) {
            if (avatarView != null) {
                // An empty or failing avatar URL shows the default icon through avatarOptions.
                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView, avatarOptions);
            }
            if (userNameView != null) {
                String userName = userInfo.getUserName();
                // A null or empty name falls back to the placeholder string.
                if (userName == null || TextUtils.isEmpty(userName)) {
                    userNameView.setText(R.string.mine_main_page_info_layout_empty_petname_tips);
                } else {
                    userNameView.setText(userName);
                }
            }
            // Set only when the id is non-empty; resetUserViews does not clear this label.
            if(userTipsView != null && !TextUtils.isEmpty(userInfo.getGenerateId())){
                userTipsView.setText(getString(R.string.mine_info_user_id, userInfo.getGenerateId()));
            }
            if (balanceView != null) {
                // The balance is formatted by MoneyFormatter and then placed into the balance
                // format string.
                balanceView.setText(getString(R.string.balance, MoneyFormatter.format(userInfo.getBalance())));
            }

            if(this.currencyView != null) {
                this.currencyView.setText("¥");
            }

            redBagCountView.setVisibility(View.VISIBLE);
            // Cleared first because the text is built by appending three pieces: fixed text, the
            // count, then fixed text.
            redBagCountView.setText("");
            redBagCountView.append("你有");
            String redBagCountStr = String.valueOf(userInfo.getCouponCount());
            SpannableString span = new SpannableString(redBagCountStr);
            // The color covers the count's full length; for example, a count of 12 gives the range
            // 0 to 2. Exclusive-exclusive keeps the text appended after it from taking the color.
            span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), 0, redBagCountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            redBagCountView.append(span);
            redBagCountView.append("个红包");

            SharedPreferences preferences = getActivity().getSharedPreferences("badge", Context.MODE_PRIVATE);
            // The id of the last win show the user opened, or 0 when none has been stored.
            long actId = preferences.getLong("show_win_id", 0);
            long lastId = userInfo.getShowAwardLast();

            // For example, stored 0 and server 5 shows the badge tagged "5"; after the click
            // stores 5, the next refresh compares 5 with 5 and leaves the badge hidden.
            if (lastId > actId) {
                winBadgeView.setVisibility(View.VISIBLE);
                winBadgeView.setTag(String.valueOf(lastId));
            }
        }
    }

    private void openUserInfo(){
        AnalyticsEvents.trackMineDetailInfo(getContext());
        FragmentActivity activity = getActivity();
        Intent intent = new Intent();
        intent.setClass(activity, MineInfoActivity.class);
        IntentUtils.startActivitySafely(activity, intent);
    }

    private void openAboutUs(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ContentWebViewActivity.class);
        intent.putExtra("key_title", getString(R.string.mine_aboutus_main_title));
        intent.putExtra("key_url", buildUrl("s/about.html"));
        IntentUtils.startActivitySafely(context, intent);
    }

    boolean sessionRequested = false;

    final void requestSession() {
        // The user info is fetched at most once per instance, though requestSession runs on every
        // onResume.
        if (!sessionRequested) {
            sessionRequested = true;
            AccountController.getInstance().requestUserInfo();
        }
    }

    private String buildUrl(String key) {
        // The key is appended directly after the host with no separator added.
        return BaseApi.getHost() + key;
    }

    @Override
    public void onResume() {
        // super.onResume reports the page start; requestSession then asks for user info, but only
        // the first time.
        super.onResume();
        requestSession();
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, so destroyed is already true while the views are nulled and
        // any task posted to these handlers sees it.
        super.onDestroy();
        if (rootView != null) {
            // Removing the children detaches the inflated views while rootView itself stays
            // non-null, so the destroyed check in showMessageBadge is what stops the update.
            rootView.removeAllViews();
        }
        baseInfoView = null;
        loginLayout = null;
        detailInfoLayout = null;
        avatarView = null;
        userNameView = null;
        currencyView = null;
        avatarOptions = null;
        messageCenterFilter = null;
        noticeFilter = null;
        // Each handler is unregistered with the same object it was registered with, then dropped.
        PushManager.getInstance(getActivity().getApplicationContext()).unregisterHandler(pushHandler);
        pushHandler = null;
        AccountController.getInstance().unregisterHandler(sessionHandler);
        sessionHandler = null;
    }

    private void openPageAfterLogin(String path, String title) {
        AccountController account = AccountController.getInstance();
        // When logged out, login runs with a listener holding this fragment, the path and the
        // title instead of opening the page now; when logged in, the page opens at once.
        if (!account.isLoggedIn()) {
            account.loginWithListener(new PageAccountAttachListener(this, path, title), getContext());
        } else {
            openPage(path, title);
        }
    }

    private void openJsonPageAfterLogin(JSONObject json) {
        AccountController account = AccountController.getInstance();
        if (!account.isLoggedIn()) {
            // Works like openPageAfterLogin, except the listener carries the whole JSON page
            // description.
            account.loginWithListener(new JsonAccountAttachListener(this, json), getContext());
        } else {
            openJsonPage(json);
        }
    }

    final void openPage(String path, String title) {
        // Opens a web view with the given title at path; openJsonPage passes title, URL and flags
        // together as one JSON object instead.
        LaunchHelper.openWebView(getContext(), path, title);
    }

    final void openJsonPage(JSONObject json) {
        LaunchHelper.openWebViewFromJson(getContext(), json);
    }

    @Override
    public void onClick(View v) {
        // Most branches record a distinct state number on the account controller before acting;
        // the header, settings, message icon and customer service do not.
        switch (v.getId()) {
            case R.id.loginLayout:
            case R.id.loginButton: {
                AccountController.getInstance().setState(1);
                login();
                break;
            }
            case R.id.baseInfoLayout:
                AccountController account = AccountController.getInstance();
                // The header opens the user info screen when logged in and the login page
                // otherwise, without recording a state.
                if (account.isLoggedIn()) {
                    openUserInfo();
                }else {
                    login();
                }
                break;
            case R.id.charge:
            case R.id.chargeButton: {
                AccountController.getInstance().setState(2);
                AnalyticsEvents.trackMineBalance(getContext());
                AccountController chargeAccount = AccountController.getInstance();
                // The user's own recharge URL is used when logged in and non-empty; otherwise the
                // default funid=26 page below is used.
                String rechargeUrl = "";
                if (chargeAccount.isLoggedIn()) {
                    UserInfo chargeUser = chargeAccount.getUserInfo();
                    if(chargeUser != null) {
                        rechargeUrl = chargeUser.getRechargeUrl();
                    }
                }

                // JSONObject.put can throw JSONException; the catch swallows it and the page is
                // simply not opened.
                try {
                    JSONObject json = new JSONObject();
                    json.put("key_title", getString(R.string.mine_charge));
                    json.put("key_url", TextUtils.isEmpty(rechargeUrl) ? BaseApi.getFullUrl("treasure_service/common?funid=26") : rechargeUrl);
                    // The JSON form is used here so this flag reaches the web page, which the
                    // path-and-title form has no room for.
                    json.put("key_callback_when_resume_and_pause", true);
                    openJsonPageAfterLogin(json);
                } catch (Exception e) {
                }

                break;
            }
            case R.id.gableRunning: {
                AccountController.getInstance().setState(3);
                // The three history entries open the same titled page and differ only in
                // periodstatus and tab: 2 for running, 3 for announced, 1 for all.
                openPageAfterLogin(BaseApi.getFullUrl("treasure_service/common?funid=7&pageid=1&periodstatus=2&tab=2"), getString(R.string.mine_gable_history));
                break;
            }
            case R.id.gableAnnounced: {
                AccountController.getInstance().setState(4);
                openPageAfterLogin(BaseApi.getFullUrl("treasure_service/common?funid=7&pageid=1&periodstatus=3&tab=3"), getString(R.string.mine_gable_history));
                break;
            }
            case R.id.gableAll: {
                AccountController.getInstance().setState(5);
                openPageAfterLogin(BaseApi.getFullUrl("treasure_service/common?funid=7&pageid=1&periodstatus=1&tab=1"), getString(R.string.mine_gable_history));
                break;
            }
            case R.id.redBagLayout: {
                AccountController.getInstance().setState(6);
                AnalyticsEvents.trackMineRedbag(getContext());
                AccountController redBagAccount = AccountController.getInstance();
                // Same fallback as charging: the user's red-bag URL if set, otherwise the funid=37
                // page.
                String redBagUrl = "";
                if (redBagAccount.isLoggedIn()) {
                    UserInfo redBagUser = redBagAccount.getUserInfo();
                    if(redBagUser != null) {
                        redBagUrl = redBagUser.getRedBagUrl();
                    }
                }
                openPageAfterLogin(TextUtils.isEmpty(redBagUrl) ? BaseApi.getFullUrl("treasure_service/common?funid=37") : redBagUrl, getString(R.string.red_bag));
                break;
            }
            case R.id.shareGift:
                AccountController.getInstance().setState(11);
                // Opened without a login check, unlike the other web entries.
                openPage(BaseApi.getFullUrl("treasure_service/common?funid=41"), getString(R.string.mine_item_share_gift));
                break;
            case R.id.chargeHistory:
                AccountController.getInstance().setState(7);
                AnalyticsEvents.trackMineChargeRecord(getContext());
                openPageAfterLogin(BaseApi.getFullUrl("treasure_service/common?funid=21"), getString(R.string.mine_charge_history));
                break;
            case R.id.winningHistory: {
                AccountController.getInstance().setState(8);
                AnalyticsEvents.trackMineWinRecord(getContext());
                openPageAfterLogin(BaseApi.getFullUrl("treasure_service/common?funid=29&pageid=1&periodstatus=4"), getString(R.string.mine_winning_history));
                break;
            }
            case R.id.myWinShow: {
                AccountController.getInstance().setState(12);
                openPageAfterLogin(BaseApi.getFullUrl("treasure_service/common?funid=55"), getString(R.string.mine_winning_show));
                // The badge is hidden and its id stored even before login completes, so it stays
                // hidden after this tap.
                winBadgeView.setVisibility(View.GONE);
                SharedPreferences preferences = getActivity().getSharedPreferences("badge", Context.MODE_PRIVATE);

                try {
                    // The tag is the id string set in showUserInfo; if no tag was set, parseLong
                    // throws and the stored id stays as it was.
                    long actId = Long.parseLong((String)winBadgeView.getTag());
                    preferences.edit().putLong("show_win_id", actId).apply();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.setting: {
                AnalyticsEvents.trackMineSetting(getContext());
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingsActivity.class);
                IntentUtils.startActivitySafely(getContext(), intent);
                break;
            }
            case R.id.messageIcon: {
                Intent intent = new Intent();
                intent.setClass(getContext(), PushCenterActivity.class);
                // Opens the message center with show type 1, the same mask the badge filter uses.
                intent.putExtra("key_message_showtype", 1);
                IntentUtils.startActivitySafely(getContext(), intent);
                break;
            }
            case R.id.customer_service: {
                // The chat opens without a login check.
                MeiqiaController.getInstance(getActivity().getApplicationContext()).openChat();
                break;
            }
        }
    }
}
