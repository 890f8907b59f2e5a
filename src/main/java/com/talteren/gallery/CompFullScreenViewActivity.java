/*
 * Shows a list of images full screen in a ViewPager, one ImageView page per path, with a label
 * built from the current position and the page count. onCreate merges paths from both extras into
 * one list, builds the pages, and sets an OK result at once, so even an untouched screen returns
 * an empty deleted list. deleteCurrent keeps paths, the adapter's views and deletedPaths in step
 * and refreshes the result after each removal. saveCurrent loads the shown image through the image
 * loader, and SaveImageListener calls saveBitmap back with it. GalleryClickListener and
 * GalleryPageChangeListener route button and page events into the package-visible methods.
 */
package com.talteren.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.talteren.imagechoose.ImageChooseLauncher;
import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseActivity;
import com.talteren.onepunch.config.AppConfig;
import com.talteren.view.component.ViewsPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Full-screen image pager. Images come as a path list (iconPath) or as a JSON array of URLs
 * (iconPath_jsonarray). The delete button takes the shown image out; the result (request 105)
 * lists the removed paths in deleteIconPaths, with the caller's type. The save button writes the
 * shown image to CAMERA_IMAGES_DIR.
 */
public class CompFullScreenViewActivity extends BaseActivity {

    private static final String EXTRA_ICON_PATH = "iconPath";
    private static final String EXTRA_ICON_PATH_JSONARRAY = "iconPath_jsonarray";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_HIDE_DEL_BUTTON = "hide_del_button";
    private static final String EXTRA_SHOW_SAVE_BUTTON = "show_save_button";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DELETE_ICON_PATHS = "deleteIconPaths";

    /**
     * Pages in pager order: paths index i always matches page i of pagerAdapter.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Every removed path, in removal order, sent back under deleteIconPaths.
     */
    private ArrayList<String> deletedPaths = new ArrayList<String>();
    /**
     * The caller's type extra, echoed back unchanged in the result.
     */
    private int type;

    private ViewPager pager;
    private ViewsPagerAdapter pagerAdapter;
    private TextView indexText;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comp_fullscreen_view_layout);
        // A failed load and an empty URI both show the default icon, and EXIF data is honoured
        // when decoding; saveCurrent reuses these options, so a save can be served from the caches
        // filled here.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.gable_item_default_icon)
                .showImageForEmptyUri(R.drawable.gable_item_default_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        Intent intent = getIntent();
        // List entries come before JSON entries, so the position extra counts across both in that
        // order.
        readPaths(intent);
        type = intent.getIntExtra(EXTRA_TYPE, 0);

        pager = (ViewPager) findViewById(R.id.fullscreen_pager);
        indexText = (TextView) findViewById(R.id.fullscreen_index);
        pagerAdapter = new ViewsPagerAdapter();
        for (String path : paths) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(toImageUri(path), imageView, displayOptions);
            pagerAdapter.addView(imageView);
        }
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0));
        pager.addOnPageChangeListener(new GalleryPageChangeListener(this));

        GalleryClickListener clickListener = new GalleryClickListener(this);
        View deleteButton = findViewById(R.id.fullscreen_delete);
        // Only the callers that edit a list pass hide_del_button=false.
        deleteButton.setVisibility(intent.getBooleanExtra(EXTRA_HIDE_DEL_BUTTON, true) ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(clickListener);
        View saveButton = findViewById(R.id.fullscreen_save);
        saveButton.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_SAVE_BUTTON, false) ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(clickListener);

        // Sets RESULT_OK with an empty deleted list before any user action.
        updateResult();
        updateIndex();
    }

    private void readPaths(Intent intent) {
        ArrayList<String> list = intent.getStringArrayListExtra(EXTRA_ICON_PATH);
        if (list != null) {
            paths.addAll(list);
        }
        String jsonArray = intent.getStringExtra(EXTRA_ICON_PATH_JSONARRAY);
        if (jsonArray != null) {
            try {
                JSONArray array = new JSONArray(jsonArray);
                for (int i = 0; i < array.length(); i++) {
                    paths.add(array.getString(i));
                }
            } catch (JSONException e) {
                // A parse error leaves paths with whatever was added before it, and the error is
                // printed, not thrown.
                e.printStackTrace();
            }
        }
    }

    /** A path with no scheme the image loader knows is a local file. */
    private static String toImageUri(String path) {
        return ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.UNKNOWN
                ? ImageDownloader.Scheme.FILE.wrap(path) : path;
    }

    final void updateIndex() {
        // The shown position is 1-based: page index 0 of 3 pages yields the arguments 1 and 3.
        indexText.setText(String.format(getString(R.string.common_image_choose_preview_activity_title_format),
                pager.getCurrentItem() + 1, paths.size()));
    }

    private void updateResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_DELETE_ICON_PATHS, deletedPaths);
        data.putExtra(EXTRA_TYPE, type);
        setResult(Activity.RESULT_OK, data);
    }

    /** Takes the shown image out of the pager; the screen closes when none is left. */
    final void deleteCurrent() {
        int index = pager.getCurrentItem();
        // An empty pager reports item 0, which the size check rejects.
        if (index < 0 || index >= paths.size()) {
            return;
        }
        deletedPaths.add(paths.remove(index));
        pagerAdapter.removeViewAt(index);
        // The result is refreshed before a possible finish, so the caller sees the last removal
        // too.
        updateResult();
        if (paths.isEmpty()) {
            finish();
            return;
        }
        // Setting the adapter again drops the removed page's view from the pager.
        pager.setAdapter(pagerAdapter);
        // Example: deleting index 3 of 4 pages leaves 3 pages and shows index 2; deleting index 1
        // shows the page that moved into index 1.
        pager.setCurrentItem(Math.min(index, paths.size() - 1));
        updateIndex();
    }

    /** Loads the shown image (from the loader's caches when it can) and saves it. */
    final void saveCurrent() {
        int index = pager.getCurrentItem();
        if (index < 0 || index >= paths.size()) {
            return;
        }
        // Loading runs asynchronously; the listener later calls saveBitmap with the bitmap, or
        // with null on failure.
        ImageLoader.getInstance().loadImage(toImageUri(paths.get(index)), displayOptions, new SaveImageListener(this));
    }

    final void saveBitmap(Bitmap bitmap) {
        File dir = new File(AppConfig.StoragePaths.CAMERA_IMAGES_DIR);
        File file = new File(dir, ImageChooseLauncher.generateImageFileName());
        boolean saved = false;
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            // A null bitmap or a failed compression leaves saved false; quality 100 is the highest
            // JPEG setting.
            saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (saved) {
            // Lets the system gallery list the new file.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] {file.getPath()}, null, null);
            Toast.makeText(getApplicationContext(), getString(R.string.comp_fullscreen_save_success, file.getPath()), Toast.LENGTH_SHORT).show();
        } else {
            // A failed save deletes the empty or partial file before the failure message shows.
            file.delete();
            Toast.makeText(getApplicationContext(), R.string.comp_fullscreen_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
