/*
 * Opens the settings screen against the local server and checks its items. For the cache, files of
 * known size are written into the image cache, the data cache and the downloads folder first. The
 * screen must then add them up, skipping the data cache's journal, and delete them all after the
 * clear is confirmed. The other tests check that the update check answers at once and that three
 * items open pages under the server's pages path with their titles.
 */
package com.talteren.onepunch.setttings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.WithServer;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.image.CacheManager;
import com.talteren.view.dialog.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen: version, cache size and clearing, update check, web pages, test server item. */
public class SettingsActivityTest extends WithServer {

    private SettingsActivity activity;

    /**
     * Creates dir if needed and writes size zero bytes into name. Only the file length matters to
     * the size shown.
     */
    private static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    @Test
    public void showsVersionAndCacheSizeAndClearsTheCacheAfterConfirmation() throws Exception {
        File image = write(CacheManager.getImageCache().getDirectory(), "a", 2048);
        File data = write(CacheManager.getDataCache(app).getDiskCache().getDirectory(), "b", 1024);
        // the data cache's journal is not counted
        write(data.getParentFile(), "journal", 4096);
        File download = write(new File(AppConfig.StoragePaths.DOWNLOADS_PATH), "c.apk", 1024);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final TextView size = activity.findViewById(R.id.cleanCache_itemValue);
        // The size is filled in after the screen opens, so the test waits for the text.
        TestSupport.waitUntil("the cache size", () -> "4.00KB".equals(size.getText().toString()));
        assertEquals("v1.21", ((TextView) activity.findViewById(R.id.versionName)).getText().toString());
        ViewGroup container = activity.findViewById(R.id.setting_content_container);
        // The test-server item is the last child of the settings container and names the server
        // url.
        TextView testServer = (TextView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("测试服务器：" + server.url(), testServer.getText().toString());

        activity.findViewById(R.id.cleanCache_item).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // Clearing only starts after confirming in the CommonDialog. It then deletes the files in
        // all three places and shows the no-cache text.
        dialog.findViewById(R.id.comp_dialog_confirm).performClick();
        TestSupport.waitUntil("the cleared cache", () -> "暂无缓存".equals(size.getText().toString()));
        assertFalse(image.exists() || data.exists() || download.exists());
    }

    @Test
    public void checkForUpdateAnswersNoUpdate() throws Exception {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.checkUpdate).performClick();
        // Read right after the click without waiting, so the answer must be shown in that same
        // call.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqAgreementAndAboutOpenTheirPages() throws Exception {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] items = {R.id.qa, R.id.userProtocol_item, R.id.about};
        // Each entry is the page path after the common prefix and the page title, joined by "|".
        // The same join is built from each started intent's extras.
        String[] pages = {"faq/faq.jsp|常见问题", "agreement-declaration/service.jsp|用户协议", "about/about.jsp|关于我们"};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            // The prefix is cut off by length alone, so a url starting some other way gives a
            // different string and fails the check.
            assertEquals(pages[i], page.getStringExtra("key_url").substring((server.url() + "treasure_service/pages/").length())
                    + "|" + page.getStringExtra("key_title"));
        }
        // The three clicks started exactly three activities.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
