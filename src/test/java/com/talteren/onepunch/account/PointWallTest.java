/*
 * Checks the point-wall flow end to end. A page asks WebAppInterface to download an app, the
 * download manager copies the file and broadcasts completion, the app opens the package installer,
 * and a package-added broadcast makes the app report the install to appdownload_service funid 3
 * for points. SystemDownloads replaces Robolectric's download manager, so downloads really fetch
 * from the local server. The second test seeds the saved download list with an entry over 30
 * minutes old and moves the main looper's clock forward to drive the retries of a refused report.
 */
package com.talteren.onepunch.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.WithServer;
import com.talteren.onepunch.server.PointWallEndpoints;
import com.talteren.onepunch.server.ShopData;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.webview.appinterface.WebAppInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.zip.ZipFile;

/** The point wall: a page's download is installed when done and the install is reported for points. */
@Config(shadows = PointWallTest.SystemDownloads.class)
public class PointWallTest extends WithServer {

    /** The system's download manager as a device runs it: it downloads the file, then broadcasts completion. */
    @Implements(DownloadManager.class)
    public static class SystemDownloads extends ShadowDownloadManager {

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            // The superclass records the request and hands out the id that query and the
            // completion broadcast later use.
            long id = super.enqueue(request);
            ShadowRequest shadow = Shadow.extract(request);
            File file = new File(shadow.getDestination().getPath());
            // Fetches synchronously from the request's URI, so the file exists before the
            // broadcast goes out; any failure becomes an IllegalStateException that fails the
            // enqueue call.
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                // Creates the destination's directories first, because Files.copy does not create
                // missing parent directories.
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Broadcast only after copying, as on a device, so whatever handles completion finds
            // the finished file.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            return id;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Returns one row per queried id, holding only the local filename taken from that
            // request's destination.
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_LOCAL_FILENAME});
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                ShadowRequest request = Shadow.extract(getRequest(id));
                cursor.addRow(new Object[] {request.getDestination().getPath()});
            }
            return cursor;
        }
    }

    private void installed(String pkgname) {
        // Sends what the system sends after an install: ACTION_PACKAGE_ADDED with a package: URI
        // naming the app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkgname)));
    }

    @Test
    public void downloadedAppIsInstalledAndItsInstallEarnsPoints() throws Exception {
        ShopData.User user = logIn();
        // Offers the package on the server for 50 points and returns the URL it downloads from.
        String url = PointWallEndpoints.of(server).advertise("com.example.game", 50);
        new WebAppInterface(app).downloadFile("game", url, "com.example.game");
        final Intent[] install = new Intent[1];
        // Polls for the installer start because the download and its broadcast run off the test
        // thread; the one-element array carries the intent out of the lambda.
        TestSupport.waitUntil("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install[0].getAction() + " " + install[0].getType());
        String path = install[0].getData().getPath();
        assertTrue(path, path.endsWith("/Download/game.apk"));
        // Opening the file as a zip and finding a manifest shows the whole package was copied, not
        // an empty or partial file.
        try (ZipFile apk = new ZipFile(path)) {
            assertNotNull(apk.getEntry("AndroidManifest.xml"));
        }

        installed("com.example.game");
        // The toast text carries the 50 points the offer was made with.
        TestSupport.waitUntil("the points toast", () -> "安装成功，获得50积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("com.example.game", server.callsOf("appdownload_service", 3).get(0).data.getString("pkgname"));
        assertEquals(50, PointWallEndpoints.of(server).pointsOf(user));
    }

    @Test
    public void onlyRecentDownloadsAreReportedAndARefusedReportIsRetriedThreeTimes() throws Exception {
        logIn();
        // A timestamp 31 minutes back makes this entry an old one; entries are stored under
        // point_wall as package/millis strings inside a JSON array.
        long old = System.currentTimeMillis() - 31 * 60 * 1000;
        app.getSharedPreferences("point_wall", Context.MODE_PRIVATE).edit()
                .putString("point_wall", "[\"com.example.old/" + old + "\"]").commit();
        // This package is never offered through PointWallEndpoints, and its report is the refused
        // one that gets retried.
        new WebAppInterface(app).downloadFile("other", server.putFile("apps/other.apk", PNG), "com.example.unlisted");
        installed("com.example.old");
        installed("com.example.unlisted");
        // Expects calls 1 to 4, the first report plus three retries; each poll moves the main
        // looper 30 s forward so delayed retries come due.
        for (int calls = 1; calls <= 4; calls++) {
            final int n = calls;
            TestSupport.waitUntil("report " + n, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                return server.callsOf("appdownload_service", 3).size() >= n;
            });
        }
        // About a second of real time and 20 minutes of looper time give any further retry the
        // chance to happen before the count is checked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        // Exactly four: retries stop after three, and the old package is never reported at all.
        assertEquals(4, server.callsOf("appdownload_service", 3).size());
        for (ShopServer.Call call : server.callsOf("appdownload_service", 3)) {
            assertEquals("com.example.unlisted", call.data.getString("pkgname"));
        }
    }
}
