/*
 * Each test starts a local server, installs the MediaStore fixture and a blank host activity. It
 * then builds the gallery from the intent the host was asked to start, so the gallery receives
 * exactly the extras the launch or the grid produced. The first test drives a JSON launch and
 * checks paging, the save toast, the saved pixels and the scan. The second round-trips a
 * PhotoGridView through its request 103 result, the review, a deletion and the request 105 result.
 */
package com.talteren.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talteren.imagechoose.MediaFixture;
import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.component.PhotoGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The full-screen gallery: opened by a page-view launch with remote images (served by the local
 * server) and saving the shown one; opened by a photo grid's review (request 105) and deleting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaFixture.Scanner.class)
public class CompFullScreenViewActivityTest {

    private ShopServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        MediaFixture.installMediaStore();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void aPageViewLaunchOpensAtItsPositionAndSavesTheShownImage() throws Exception {
        JSONArray images = new JSONArray();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // Every image is served by the local server; the value putFile returns for each stored
            // file becomes one image_list entry.
            images.put(server.putFile("gallery/" + i + ".jpg", jpeg(colors[i])));
        }
        // dispatchUri takes the whole launch as one JSON string. Position 1 is zero-based, so the
        // gallery should open on the green image.
        LaunchHelper.dispatchUri(host, new JSONObject().put("launch", "launch_vc_image_pageview")
                .put("launchParams", new JSONObject().put("image_list", images).put("position", 1)
                        .put("show_save_button", true)).toString());
        CompFullScreenViewActivity gallery = Robolectric.buildActivity(CompFullScreenViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The index label is position plus one over the count: (1 + 1)/3.
        assertEquals("2/3", index(gallery));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.fullscreen_save).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.fullscreen_delete).getVisibility());
        ((ViewPager) gallery.findViewById(R.id.fullscreen_pager)).setCurrentItem(2);
        // Runs the queued main-looper work before the index is read again.
        MediaFixture.idle();
        assertEquals("3/3", index(gallery));

        gallery.findViewById(R.id.fullscreen_save).performClick();
        // The save finishes asynchronously, and the toast marks its end.
        TestSupport.waitUntil("the save", () -> ShadowToast.getTextOfLatestToast() != null);
        // The camera images folder is expected to hold only the new file, so saved[0] is that
        // file.
        File[] saved = new File(AppConfig.StoragePaths.CAMERA_IMAGES_DIR).listFiles();
        assertEquals("图片已保存到" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
        byte[] bytes = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // JPEG is lossy, so the colour check uses thresholds. A blue pixel shows the save took the
        // page on screen (index 2), not the launch position.
        int pixel = bitmap.getPixel(4, 4);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60);
        // The saved file went to the media scanner exactly once, and nothing else was scanned.
        assertEquals(Arrays.asList(saved[0].getPath()), MediaFixture.Scanner.paths);
    }

    @Test
    public void aFullGridsReviewOpensTheTappedPhotoAndTheDeletedOneLeavesTheGrid() throws Exception {
        // The photos sit in a Camera folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Camera");
        dir.mkdirs();
        String first = new File(dir, "1.jpg").getPath();
        String second = new File(dir, "2.jpg").getPath();
        MediaFixture.writeJpeg(new File(first), Color.RED);
        MediaFixture.writeJpeg(new File(second), Color.GREEN);
        PhotoGridView grid = new PhotoGridView(host);
        grid.setNumColumns(3);
        grid.setMaxCount(2);
        grid.bindActivity(host);
        // Gives the grid a request 103 result shaped like the chooser's, with edit type 0 and both
        // paths.
        grid.handleResult(103, new Intent().putExtra("key_edit_type", 0)
                .putStringArrayListExtra("key_select_image_paths", new ArrayList<String>(Arrays.asList(first, second))));
        // The grid sits in no window, so it is measured and laid out by hand to create its cells.
        MediaFixture.layout(grid);
        // At the maximum the add tile is gone: the cells are the two photos.
        assertEquals(2, grid.getChildCount());

        // Tapping a photo cell, here the second, makes the host start the review for a result.
        grid.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        CompFullScreenViewActivity gallery = Robolectric.buildActivity(CompFullScreenViewActivity.class,
                started.intent).setup().get();
        // The review opens on the tapped photo and, in this mode, hides the save button.
        assertEquals("2/2", index(gallery));
        assertEquals(View.GONE, gallery.findViewById(R.id.fullscreen_save).getVisibility());
        gallery.findViewById(R.id.fullscreen_delete).performClick();
        // Deleting the shown page leaves the other photo as 1/1.
        assertEquals("1/1", index(gallery));
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());

        // The gallery's result intent goes back to the grid as the request 105 result.
        grid.handleResult(105, shadowOf(gallery).getResultIntent());
        assertEquals(Arrays.asList(first), grid.getPhotoList());
        MediaFixture.layout(grid);
        // Below the maximum again, the add tile returns as the first cell, ahead of the remaining
        // photo.
        assertEquals(2, grid.getChildCount());
        assertEquals("comp_add_more_icon", grid.getChildAt(0).getTag());
        assertEquals(first, grid.getChildAt(1).getTag());
    }

    /**
     * Writes the colour to a temporary JPEG only to read its bytes, then deletes the file.
     */
    private static byte[] jpeg(int color) throws Exception {
        File file = File.createTempFile("gallery", ".jpg");
        byte[] bytes = MediaFixture.writeJpeg(file, color);
        file.delete();
        return bytes;
    }

    /**
     * Reads the gallery's "current/total" label.
     */
    private static String index(Activity gallery) {
        return ((TextView) gallery.findViewById(R.id.fullscreen_index)).getText().toString();
    }
}
