/*
 * setUp stores three images in two buckets: Camera, with bucket id 1, holds two and Screens, with
 * id 2, holds one. It also builds a three-column PhotoGridView with edit type 3, bound to a blank
 * host. Every test opens the chooser through the grid's add tile, acts on it with touch taps and
 * reads its answer through returnedPaths; some tests hand that answer back to the grid's
 * handleResult. Cells are found by the ImageInfo tag on visible cells, so a test sees only what
 * the chooser currently shows.
 */
package com.talteren.imagechoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.TestSupport;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.onepunch.server.ShopServer;
import com.talteren.view.component.PhotoGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The image chooser as a photo grid opens it: the device's images (MediaStore) in buckets, the
 * selection up to the maximum, the camera, the preview, and the result for request 103.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaFixture.Scanner.class)
public class ImageChooseActivityTest {

    private ShopServer server;
    private String camera1;
    private String camera2;
    private String screen1;
    private Activity host;
    private PhotoGridView grid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        MediaFixture.installMediaStore();
        // The date taken (1000, 2000, 3000) also names each file, so the files stay distinct.
        camera1 = MediaFixture.addImage("Camera", 1, 1000, Color.RED);
        camera2 = MediaFixture.addImage("Camera", 1, 2000, Color.GREEN);
        screen1 = MediaFixture.addImage("Screens", 2, 3000, Color.BLUE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new PhotoGridView(host);
        grid.setNumColumns(3);
        // Edit type 3 is expected back unchanged in every result intent.
        grid.setEditType(3);
        grid.bindActivity(host);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetSingletons();
    }

    @Test
    public void twoImagesChosenFromABucketComeBackToTheGrid() throws Exception {
        ActivityController<ImageChooseActivity> controller = openChooserFromGrid();
        ImageChooseActivity chooser = controller.get();

        chooser.findViewById(R.id.bucketChoose).performClick();
        MediaFixture.idle();
        assertEquals(View.VISIBLE, chooser.bucketList.getVisibility());
        View cameraRow = bucketRow(chooser, "Camera");
        // The row's child index serves as its list position, which holds only while the list is
        // showing from its first row.
        chooser.bucketList.performItemClick(cameraRow, chooser.bucketList.indexOfChild(cameraRow), 0);
        MediaFixture.idle();
        assertEquals(View.GONE, chooser.bucketList.getVisibility());
        // Choosing Camera hides the list and leaves no visible cell for the Screens image.
        assertNull(cell(chooser, screen1));
        tap(check(chooser, camera1));
        tap(check(chooser, camera2));
        // With no maximum set, the title shows the selected count alone; with a maximum it shows
        // count/max, as in the next test.
        assertEquals("已选择2张", title(chooser));

        chooser.findViewById(R.id.comp_action_right_text).performClick();
        // Paths come back in the order they were checked.
        assertEquals(Arrays.asList(camera1, camera2), returnedPaths(chooser));
        Intent data = shadowOf(chooser).getResultIntent();
        assertEquals(3, data.getIntExtra("key_edit_type", 0));
        // Destroying the finished chooser is expected to end the process; the recreation test
        // checks that a recreate does not.
        controller.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The grid receives the chooser's own result intent, as its host would pass it on.
        grid.handleResult(103, data);
        assertEquals(Arrays.asList(camera1, camera2), grid.getPhotoList());
        MediaFixture.layout(grid);
        // Two photos plus the add tile, which comes first, so camera2 is child 2.
        assertEquals(3, grid.getChildCount());
        assertEquals(camera2, grid.getChildAt(2).getTag());
    }

    @Test
    public void theMaximumStopsFurtherChecksAndTheCamera() throws Exception {
        grid.setMaxCount(2);
        // The grid already holds camera1 when the chooser opens.
        grid.handleResult(103, result(camera1));
        ImageChooseActivity chooser = openChooserFromGrid().get();
        // The grid's photo comes back selected.
        assertTrue(check(chooser, camera1).isChecked());
        assertEquals("已选择1/2", title(chooser));

        tap(check(chooser, camera2));
        assertEquals("已选择2/2", title(chooser));
        tap(check(chooser, screen1));
        // A check beyond the maximum is undone, and a toast explains why.
        assertFalse(check(chooser, screen1).isChecked());
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next assertion proves the camera cell raised a new one.
        ShadowToast.reset();
        cameraCell(chooser).performClick();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // At the limit the camera activity is never started.
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        // Unchecking stays possible at the limit.
        tap(check(chooser, camera1));
        assertFalse(check(chooser, camera1).isChecked());
        assertEquals("已选择1/2", title(chooser));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsScannedAndReturnedWithTheSelection() throws Exception {
        ImageChooseActivity chooser = openChooserFromGrid().get();
        tap(check(chooser, screen1));
        String photo = takePhoto(chooser);

        // After the photo, the chooser asks for a scan of the new file and stays open until that
        // scan reports back.
        assertEquals(Arrays.asList(photo), MediaFixture.Scanner.paths);
        assertFalse(chooser.isFinishing());
        MediaFixture.Scanner.completeAll();
        // The taken photo follows the earlier selection in the result.
        assertEquals(Arrays.asList(screen1, photo), returnedPaths(chooser));
    }

    @Test
    public void aScanCutShortByRecreationIsRunAgainAndStillReturnsThePhoto() throws Exception {
        ActivityController<ImageChooseActivity> controller = openChooserFromGrid();
        tap(check(controller.get(), camera2));
        String photo = takePhoto(controller.get());
        // Dropping the pending callback leaves the old activity's scan unanswered.
        MediaFixture.Scanner.pending.clear();

        // Recreation keeps the process alive, and the new activity asks again for the same photo
        // to be scanned, so the path is recorded twice.
        controller.recreate();
        ImageChooseActivity chooser = controller.get();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(Arrays.asList(photo, photo), MediaFixture.Scanner.paths);
        // Only the new activity's callback is pending; completeAll pairs it with the last recorded
        // path.
        MediaFixture.Scanner.completeAll();
        // The selection made before recreation survives, followed by the photo.
        assertEquals(Arrays.asList(camera2, photo), returnedPaths(chooser));
        assertEquals(3, shadowOf(chooser).getResultIntent().getIntExtra("key_edit_type", 0));
    }

    @Test
    public void thePreviewPagesTheSelectionAndUncheckingThereLeavesItOut() throws Exception {
        ImageChooseActivity chooser = openChooserFromGrid().get();
        chooser.findViewById(R.id.preview).performClick();
        // Preview with nothing selected only shows a toast.
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        tap(check(chooser, screen1));
        tap(check(chooser, camera2));
        tap(check(chooser, camera1));
        chooser.findViewById(R.id.preview).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        // Request code 1 opens the preview; the camera uses 2.
        assertEquals(1, started.requestCode);

        ImageChoosePreviewActivity preview = Robolectric.buildActivity(ImageChoosePreviewActivity.class,
                started.intent).setup().get();
        // The preview pages the selection in check order, so page 2 of 3 is camera2.
        assertEquals("1/3", ((TextView) preview.findViewById(R.id.comp_action_title)).getText().toString());
        preview.pager.setCurrentItem(1);
        MediaFixture.idle();
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.comp_action_title)).getText().toString());
        CheckBox selectCheck = (CheckBox) preview.findViewById(R.id.selectCheck);
        assertTrue(selectCheck.isChecked());
        selectCheck.performClick();
        // After the uncheck the tips show 2, the number still selected.
        assertEquals("2", ((TextView) preview.findViewById(R.id.chooseTips)).getText().toString());
        preview.findViewById(R.id.comp_action_right_text).performClick();
        assertTrue(preview.isFinishing());

        // The result is delivered as canceled with no data, yet afterwards the chooser's selection
        // no longer has camera2.
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        MediaFixture.idle();
        assertFalse(check(chooser, camera2).isChecked());
        assertEquals("已选择2张", title(chooser));
        chooser.findViewById(R.id.comp_action_right_text).performClick();
        // The result keeps check order and leaves out camera2.
        assertEquals(Arrays.asList(screen1, camera1), returnedPaths(chooser));
    }

    /** Taps the grid's add tile and starts the chooser it asks for; waits for the scan. */
    private ActivityController<ImageChooseActivity> openChooserFromGrid() throws Exception {
        // Layout creates the grid's cells, and child 0 is the add tile.
        MediaFixture.layout(grid);
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The grid opens the chooser with request 103.
        assertEquals(103, started.requestCode);
        ActivityController<ImageChooseActivity> controller =
                Robolectric.buildActivity(ImageChooseActivity.class, started.intent).setup();
        ImageChooseActivity chooser = controller.get();
        // The image scan completes asynchronously. Once the adapter holds a list, queued
        // main-looper work is flushed so the cells exist.
        TestSupport.waitUntil("the image scan", () -> chooser.gridAdapter.getImages() != null);
        MediaFixture.idle();
        return controller;
    }

    private String takePhoto(ImageChooseActivity chooser) throws Exception {
        // Starts the camera with request 2 and an output file in the camera images folder. The
        // test writes the photo there itself and returns RESULT_OK with no data, so the chooser
        // has to use the output path it chose.
        cameraCell(chooser).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        assertEquals(new File(AppConfig.StoragePaths.CAMERA_IMAGES_DIR), file.getParentFile());
        MediaFixture.writeJpeg(file, Color.YELLOW);
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return file.getPath();
    }

    private static List<String> returnedPaths(Activity chooser) {
        // Valid only after the chooser has finished with RESULT_OK.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return shadowOf(chooser).getResultIntent().getStringArrayListExtra("key_select_image_paths");
    }

    /**
     * Builds a result intent shaped like the chooser's, with edit type 3.
     */
    private static Intent result(String... paths) {
        return new Intent().putExtra("key_edit_type", 3)
                .putStringArrayListExtra("key_select_image_paths", new ArrayList<String>(Arrays.asList(paths)));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.comp_action_title)).getText().toString();
    }

    private static View bucketRow(ImageChooseActivity chooser, String name) {
        ListView list = chooser.bucketList;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched through the ImageBucket held as each row's tag, and only rows
            // currently laid out are searched.
            if (name.equals(((ImageBucket) list.getChildAt(i).getTag()).getBucketName())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no bucket " + name);
    }

    private static View cameraCell(ImageChooseActivity chooser) {
        // The grid's children are rows of cells; the camera cell is the first cell of the first
        // row.
        return ((ViewGroup) chooser.gridView.getChildAt(0)).getChildAt(0);
    }

    /** The visible grid cell that shows the image at the path, or null. */
    private static ViewGroup cell(ImageChooseActivity chooser, String path) {
        for (int i = 0; i < chooser.gridView.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) chooser.gridView.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                Object tag = row.getChildAt(j).getTag();
                // A cell that is not VISIBLE is skipped even if its tag still names the path.
                if (row.getChildAt(j).getVisibility() == View.VISIBLE && tag instanceof ImageInfo
                        && path.equals(((ImageInfo) tag).getPath())) {
                    return (ViewGroup) row.getChildAt(j);
                }
            }
        }
        return null;
    }

    private static CheckBox check(ImageChooseActivity chooser, String path) {
        // Throws when the image has no visible cell, so it suits only images currently shown.
        return (CheckBox) cell(chooser, path).findViewById(R.id.check);
    }

    /** A finger's tap: down and up on the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The touch goes through dispatchTouchEvent: down, then up 50 ms later, both at (1, 1).
        // Queued work is flushed afterwards.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        MediaFixture.idle();
    }
}
