/*
 * Checks that the wifi-only image setting reaches both the web views and the image loader. connect
 * sets the active network and broadcasts the connectivity change the app listens for. The test
 * starts on mobile data, turns the setting on and sees images blocked, then moves to wifi and sees
 * them load.
 */
package com.talteren.onepunch.base.dispatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.WithServer;
import com.talteren.onepunch.bean.NotifySettings;
import com.talteren.onepunch.setttings.SettingsManager;
import com.talteren.view.webview.xwebview.XWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The wifi-only image setting: off wifi network images are blocked, a switch to wifi lets them through. */
public class ImageBlockingTest extends WithServer {

    private void connect(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkImagesAreBlockedOffWifiAndLetThroughOnWifi() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        String url = server.putFile("img/a.png", PNG);
        // a web screen's view, as ContentWebViewActivity sets it up
        XWebView webView = new XWebView(app);
        webView.setBlockNetworkImage(true);
        // With the setting still off, the request to block is not applied and the view keeps
        // loading images.
        assertFalse(webView.getSettings().getBlockNetworkImage());

        NotifySettings settings = new NotifySettings();
        settings.setWifiOnlyImages(true);
        SettingsManager.getInstance(app).updateSettings(settings);
        TestSupport.waitUntil("the setting applied", () -> webView.getSettings().getBlockNetworkImage());
        // Off wifi, the loader returns null for the server's image instead of a bitmap.
        assertNull(ImageLoader.getInstance().loadImageSync(url));

        connect(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast alone must lift the block; the setting itself stays on.
        TestSupport.waitUntil("wifi applied", () -> !webView.getSettings().getBlockNetworkImage());
        assertNotNull(ImageLoader.getInstance().loadImageSync(url));
    }
}
