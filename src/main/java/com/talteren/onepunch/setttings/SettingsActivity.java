/*
 * Settings screen: it wires the row clicks, the logout button and the version label, and shows the
 * computed cache size. It gets the SettingsController singleton and registers one SettingsHandler
 * with both the controller and AccountController. It then loads the settings and starts a
 * cache-size calculation whose result comes back as a message to updateCacheSize. Clearing the
 * cache goes through a confirm dialog and the controller, and update checks go to UmengUpdateAgent
 * with an UpdateResponseListener. onDestroy destroys the controller singleton, so the next visit
 * creates a fresh one.
 */
package com.talteren.onepunch.setttings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.lib.net.NetworkUtils;
import com.common.util.file.FileSizeUtils;
import com.talteren.onepunch.R;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.onepunch.bean.NotifySettings;
import com.talteren.onepunch.debug.TestServerSetting;
import com.talteren.view.component.CompActionBar;
import com.talteren.view.dialog.CommonDialog;
import com.umeng.update.UmengUpdateAgent;

/**
 * 设置首页
 */
public class SettingsActivity extends BaseDialogActivity {
    /**
     * Package-private so that CacheClearConfirmListener can reach it; it is null after onDestroy,
     * and that listener checks for this.
     */
    SettingsController controller;

    private NotifySettings settings;

    private View.OnClickListener itemClickListener;
    /**
     * A single SettingsHandler that receives messages from both SettingsController and
     * AccountController.
     */
    private Handler handler;
    private TextView cacheSizeView;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main_activity_layout);
        // Passing the application context means the singleton holds that context rather than this
        // activity.
        controller = SettingsController.getInstance(getApplicationContext());
        initViews();
        // initController must run before startCacheCalc; the controller's send methods skip
        // sending when no handler is set, so the size result would otherwise be lost.
        initController();
        setSettings(controller.getSettings());
        controller.startCacheCalc();
    }

    private void initViews() {
        CompActionBar actionBar = (CompActionBar) findViewById(R.id.title);
        actionBar.setMenuIcon(0);
        actionBar.bindUpButton(this);
        actionBar.setTitle(getString(R.string.settings_main_title));
        initClickListener();

        /* 处理各项点击事件响应 */
        findViewById(R.id.qa).setOnClickListener(itemClickListener); // qa
        findViewById(R.id.checkUpdate).setOnClickListener(itemClickListener); // 版本更新
        findViewById(R.id.about).setOnClickListener(itemClickListener);
        findViewById(R.id.cleanCache_item).setOnClickListener(itemClickListener);
        findViewById(R.id.userProtocol_item).setOnClickListener(itemClickListener);
        cacheSizeView = (TextView) findViewById(R.id.cleanCache_itemValue);
        initTestServerItem();
        // The logout button is shown and wired only when a user is logged in; otherwise it keeps
        // the visibility from the layout.
        if (AccountController.checkLoggedIn()) {
            Button logoutButton = (Button) findViewById(R.id.logoutButton);
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(new LogoutClickListener(this));
        }

        versionView = (TextView) findViewById(R.id.versionName);
        // Shows the version name with a "v" prefix, e.g. "v" + "2.1" gives "v2.1".
        versionView.setText("v" + NetworkUtils.getVersionName(this));
    }

    private void initTestServerItem() {
        if (TestServerSetting.isTestServer()) {
            ViewGroup container = (ViewGroup) findViewById(R.id.setting_content_container);
            TestServerSetting.addTestServerItem(container, this);
        }
    }

    private void initClickListener() {
        itemClickListener = new SettingsItemClickListener(this);
    }

    /**
     * 初始化处理逻辑类
     */
    private void initController() {
        handler = new SettingsHandler(this);
        controller.setHandler(handler);
        AccountController.getInstance().registerHandler(handler);
    }

    /**
     * Only stores the value; a null from the handler's type check is kept as it is.
     */
    void setSettings(NotifySettings newSettings) {
        settings = newSettings;
        if (null == settings) {
            return;
        }
    }

    void updateCacheSize(Message msg) {
        if (cacheSizeView != null) {
            // A missing message or payload counts as 0, and a non-null obj is cast to Long, so
            // senders must put a Long there. A size of 0 shows the no-cache text, and any other
            // size is formatted by FileSizeUtils.
            long size = msg != null && msg.obj != null ? (Long) msg.obj : 0;
            if (size == 0) {
                cacheSizeView.setText(R.string.settings_item_cleancache_no_cache);
            } else {
                cacheSizeView.setText(FileSizeUtils.formatSize(size));
            }
            // The label is visible when the cache is empty or on a test server; a non-zero size on
            // other servers leaves it INVISIBLE, which keeps its layout space.
            if (TestServerSetting.isTestServer() || size == 0) {
                cacheSizeView.setVisibility(View.VISIBLE);
            } else {
                cacheSizeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 检查更新，显示进度框，启动检查更新，并在检查完成之后销毁对象
     */
    final void checkUpdate() {
        // Auto popup is turned off so that UpdateResponseListener decides what to show; that
        // listener also dismisses the progress dialog shown here.
        showProgressDialog();
        final Context applicationContext = getApplicationContext();

        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this, applicationContext));
        UmengUpdateAgent.update(applicationContext);
    }

    /**
     * 弹出确认清空缓存对话框
     */
    final void confirmClearCache() {
        // The confirm listener receives the dialog so it can dismiss it after starting the clear.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(R.string.settings_dialog_cleancache_title)
                .setMessage(R.string.settings_dialog_cleancache_message)
                .setCancelText(R.string.cancel)
                .setConfirmText(R.string.confirm)
                .setConfirmListener(new CacheClearConfirmListener(this, dialog))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // controller is set to null before destroyInstance releases the singleton's handler and
        // context; CacheClearConfirmListener checks controller for null.
        controller = null;
        SettingsController.destroyInstance();
    }

}
