/*
 * Picker screen that lists image thumbnails and offers a switchable list of source buckets. On
 * create it takes its settings from saved state or the launching intent, binds views to listener
 * objects that each hold a reference back to this activity, and registers a handler with the scan
 * controller before starting a scan. The selection itself lives in the ImageChooseManager
 * singleton. The chosen paths go back with RESULT_OK, either from the finish button or after a
 * newly captured file has been media-scanned.
 */
package com.talteren.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseDialogActivity;
import com.talteren.view.component.CompActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**图片选择Activity
 * */
public class ImageChooseActivity extends BaseDialogActivity {

    private final boolean debugEnabled = false;
    private final String logTag = ImageChooseActivity.class.getSimpleName();

    private ImageChooseController imageScanner;
    /**
     * Never interpreted here: it is read from the intent or saved state and echoed back in every
     * result intent.
     */
    int editType;
    private CompActionBar actionBar;

    ListView gridView;
    ImageChooseAdapter gridAdapter;

    private View bottomLayout;
    /**
     * Floating header whose visibility follows the grid's scroll state; GridScrollListener also
     * writes timeTips inside it.
     */
    View topLayout;
    TextView timeTips;
    private TextView bucketChooseView;
    private TextView previewButton;
    private View.OnClickListener previewListener;

    /**
     * Overlay list of buckets; the bucket chooser shows it, while an item click or the back key
     * hides it.
     */
    ListView bucketList;
    BucketAdapter bucketAdapter;

    private View.OnTouchListener gridTouchListener;
    private CompoundButton.OnCheckedChangeListener gridCheckListener;
    private View.OnClickListener gridCameraClickListener;
    private View.OnClickListener gridImageClickListener;

    /**
     * Scratch Date and month formatter shared with GridScrollListener and reused on every scroll
     * callback.
     */
    Date date = new Date();
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");

    /**可以选择的最大图片数量*/
    int maxCount = Integer.MAX_VALUE;
    /**
     * Paths that were selected before this screen opened, taken from the intent or saved state;
     * ImageLoadHandler hands them to restoreSelection once scan results arrive.
     */
    ArrayList<String> selectedPaths;
    /**当前图片文件的路径*/
    String photoFilePath;
    /**
     * Cleared on every activity result; together with scanning it decides in onDestroy whether the
     * process is killed.
     */
    boolean waitForResult = false;
    /**当前是否正在执行媒体扫描*/
    boolean scanning = false;
    private Handler scanHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_image_choose_activity_layout);
        imageScanner = ImageChooseController.getInstance(getApplicationContext());
        // State must be restored before the branch below, because the choice between a full scan
        // and a single-file rescan reads the restored scanning flag.
        restoreState(savedInstanceState);
        initViews();
        // The handler is registered before startScan, so results the controller posts have a
        // receiver.
        initScanHandler();
        setProgressMessage(getString(R.string.progress_text));
        // A fresh start runs the full scan behind a progress dialog. If saved state shows a media
        // scan was in progress, only photoFilePath is rescanned, and ScanFinishedListener then
        // returns the result.
        if (!scanning) {
            showProgressDialog();
            imageScanner.startScan();
        } else {
            MediaScannerConnection.scanFile(ImageChooseActivity.this,
                    new String[] {photoFilePath}, null, new ScanFinishedListener(ImageChooseActivity.this));
        }
    }

    /**
     * Saved state wins over the intent only when it carries the KEY_SAVESTATE marker. editType is
     * restored from saved state as well.
     */
    private void restoreState(Bundle savedInstanceState) {
        boolean restore = false;
        if (savedInstanceState != null) {
            restore = savedInstanceState.getBoolean(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE, false);
            if (restore) {
                maxCount = savedInstanceState.getInt(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE_MAX_COUNT, Integer.MAX_VALUE);
                selectedPaths = savedInstanceState.getStringArrayList(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE_CUR_SELECT_LIST);
                photoFilePath = savedInstanceState.getString(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE_CUR_PHOTO_FILE, null);
                waitForResult = savedInstanceState.getBoolean(ImageChooseConstants.ExtraKeys.KEY_WAIT_FOR_RESULT, false);
                scanning = savedInstanceState.getBoolean(ImageChooseConstants.ExtraKeys.KEY_IS_SCANNING, false);
                editType = savedInstanceState.getInt(ImageChooseConstants.ExtraKeys.KEY_EDIT_TYPE, 0);
            }
        }
        // Intent values are read only when no marked saved state was found; without an intent,
        // editType stays 0, maxCount stays unlimited and selectedPaths stays null.
        if (!restore) {
            Intent intent = getIntent();
            if (intent != null) {
                editType = intent.getIntExtra(ImageChooseConstants.ExtraKeys.KEY_EDIT_TYPE, 0);
                maxCount = intent.getIntExtra(ImageChooseConstants.ExtraKeys.KEY_MAX_COUNT, Integer.MAX_VALUE);
                selectedPaths = intent.getStringArrayListExtra(ImageChooseConstants.ExtraKeys.KEY_SELECT_IMAGE_PATHS);
            }
        }
    }

    private void initViews() {
        actionBar = (CompActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.common_image_choose_activity_title));
        actionBar.bindUpButton(this);
        actionBar.setRightTextVisibility(View.VISIBLE);
        actionBar.setMenuIcon(View.VISIBLE);
        actionBar.setRightText(getString(R.string.common_image_choose_preview_finish));
        actionBar.setRightTextClickListener(new FinishClickListener(ImageChooseActivity.this));

        gridView = (ListView) findViewById(R.id.listview);
        gridAdapter = new ImageChooseAdapter(getApplicationContext());
        // Each listener is created before the setters below run, since those setters read the
        // fields these init methods fill.
        initTouchListener();
        initCheckListener();
        initCameraClickListener();
        initImageClickListener();
        gridAdapter.setTouchListener(gridTouchListener);
        gridAdapter.setCheckedChangeListener(gridCheckListener);
        gridAdapter.setCameraClickListener(gridCameraClickListener);
        gridAdapter.setImageClickListener(gridImageClickListener);
        gridView.setAdapter(gridAdapter);
        // Must come after gridView is bound, because it installs the scroll listener on it.
        initScrollListener();

        bottomLayout = findViewById(R.id.bottomLayout);
        // The bottom bar consumes every touch, so those events are not passed on to views behind
        // it.
        bottomLayout.setOnTouchListener(new TouchConsumeListener(ImageChooseActivity.this));
        topLayout = findViewById(R.id.topLayout);
        timeTips = (TextView) findViewById(R.id.timeTips);
        bucketChooseView = (TextView) findViewById(R.id.bucketChoose);
        bucketChooseView.setOnClickListener(new BucketClickListener(ImageChooseActivity.this));
        previewButton = (TextView) findViewById(R.id.preview);
        initPreviewListener();
        previewButton.setOnClickListener(previewListener);

        bucketList = (ListView) findViewById(R.id.bucketList);
        bucketAdapter = new BucketAdapter(getApplicationContext());
        bucketList.setAdapter(bucketAdapter);
        bucketList.setOnItemClickListener(new BucketItemClickListener(ImageChooseActivity.this));
    }

    private void initTouchListener() {
        gridTouchListener = new MaxCountTouchListener(ImageChooseActivity.this);
    }

    private void initCheckListener() {
        gridCheckListener = new ImageCheckChangeListener(ImageChooseActivity.this);
    }

    private void initCameraClickListener() {
        gridCameraClickListener = new CameraClickListener(ImageChooseActivity.this);
    }

    private void initImageClickListener() {
        gridImageClickListener = new ImagePreviewClickListener(ImageChooseActivity.this);
    }

    private void initPreviewListener() {
        previewListener = new PreviewClickListener(ImageChooseActivity.this);
    }

    private void initScrollListener() {
        final GridScrollListener scrollListener = new GridScrollListener(ImageChooseActivity.this);
        // PauseOnScrollListener pauses Universal Image Loader while the list scrolls and flings
        // (both flags are true) and forwards each scroll callback to GridScrollListener.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
    }

    /**
     * Redraws the title and preview button from the manager's selected count. At zero it shows the
     * plain title and a dimmed preview label. Otherwise, with 3 selected and maxCount 9, the title
     * format receives 3 and 9; with no limit it receives just 3.
     */
    final void updateTitle() {
        int selectedCount = ImageChooseManager.getInstance().getSelectedCount();
        if (selectedCount == 0) {
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.common_image_choose_activity_title));
            }
            if (previewButton != null) {
                previewButton.setText(R.string.common_image_choose_preview);
                // This ARGB colour is white with alpha 0x4C, about 30 percent opacity, so the
                // preview label appears inactive.
                previewButton.setTextColor(Color.parseColor("#4Cffffff"));
            }
        } else {
            if (actionBar != null) {
                String title;
                if (maxCount == Integer.MAX_VALUE) {
                    title = String.format(getString(R.string.common_image_choose_activity_title_no_max_count_format), selectedCount);
                } else {
                    title = String.format(getString(R.string.common_image_choose_activity_title_has_max_count_format), selectedCount, maxCount);
                }
                actionBar.setTitle(title);
            }
            if (previewButton != null) {
                previewButton.setText(String.format(getString(R.string.common_image_choose_preview_count_format), selectedCount));
                previewButton.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Builds the result from the manager's selection as it stands now rather than from the
     * selectedPaths field, and carries editType back unchanged.
     */
    final void finishWithResult() {
        ImageChooseManager manager = ImageChooseManager.getInstance();
        ArrayList<String> paths = manager.getSelectedPaths();
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageChooseConstants.ExtraKeys.KEY_SELECT_IMAGE_PATHS, paths);
        data.putExtra(ImageChooseConstants.ExtraKeys.KEY_EDIT_TYPE, editType);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initScanHandler() {
        scanHandler = new ImageLoadHandler(ImageChooseActivity.this);
        int scanCode = ImageChooseConstants.RequestCodes.REQUEST_SCAN;
        imageScanner.registerHandler(scanCode, scanHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity ends the wait, so from then on onDestroy is free to kill the
        // process.
        waitForResult = false;
        // Request code 2 with RESULT_OK rescans photoFilePath, and ScanResultListener then
        // finishes with the selection plus that file. Setting scanning here means a recreation
        // during the scan takes the rescan branch in onCreate.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            scanning = true;
            MediaScannerConnection.scanFile(ImageChooseActivity.this,
                    new String[] {photoFilePath}, null, new ScanResultListener(ImageChooseActivity.this));
        } else if (requestCode == 1) {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
            updateTitle();
        }
    }

    /**
     * KEY_SAVESTATE marks the bundle so that restoreState prefers it over the intent; the
     * selection is taken live from the manager, so it survives recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE, true);
        outState.putString(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE_CUR_PHOTO_FILE, photoFilePath);
        ArrayList<String> selectedPaths = ImageChooseManager.getInstance().getSelectedPaths();
        outState.putStringArrayList(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE_CUR_SELECT_LIST, selectedPaths);
        outState.putInt(ImageChooseConstants.ExtraKeys.KEY_SAVESTATE_MAX_COUNT, maxCount);
        outState.putBoolean(ImageChooseConstants.ExtraKeys.KEY_WAIT_FOR_RESULT, waitForResult);
        outState.putBoolean(ImageChooseConstants.ExtraKeys.KEY_IS_SCANNING, scanning);
        outState.putInt(ImageChooseConstants.ExtraKeys.KEY_EDIT_TYPE, editType);
    }

    /**
     * Back first closes an open bucket list, and leaves the screen only when that list is already
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (bucketList != null && bucketList.getVisibility() == View.VISIBLE) {
            bucketList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Releases the controller, then ends the whole app process unless waitForResult or scanning is
     * set; both flags are saved in onSaveInstanceState, so the decision carries across a
     * recreation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageChooseController.release();
        imageScanner = null;
        if (!waitForResult && !scanning) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
