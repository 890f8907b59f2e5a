/*
 * Pager screen for previewing images one at a time and toggling whether each is selected. It reads
 * the bucket id, limit and start index from the intent and copies that bucket's images from
 * ImageChooseManager; selectedImages holds whatever list getSelectedImages returns. The check-box,
 * page-change and close listeners hold this activity and call updateChooseTips, updatePageInfo and
 * removeFromSelected to keep the count, title and box matched to the current page.
 */
package com.talteren.imagechoose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talteren.onepunch.R;
import com.talteren.onepunch.base.activity.BaseActivity;
import com.talteren.view.component.CompActionBar;

import java.util.ArrayList;

/**用于预览选择图片的Activity
 * */
public class ImageChoosePreviewActivity extends BaseActivity {

    private CompActionBar actionBar;
    private TextView chooseTips;

    ViewPager pager;
    private PreviewPagerAdapter pagerAdapter;
    private CheckBox selectCheckBox;
    private CompoundButton.OnCheckedChangeListener checkListener;

    /**可以选择的最大图片数量*/
    int maxCount = Integer.MAX_VALUE;
    /**
     * Kept by hand: it starts at selectedImages' size and is then stepped by PreviewCheckListener
     * rather than recounted.
     */
    int selectedCount = 0;

    /**
     * A new list filled from the bucket's images; it stays empty when the manager returns null for
     * the id.
     */
    ArrayList<ImageInfo> images;
    ArrayList<ImageInfo> selectedImages;
    private int startIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_image_choose_preview_activity_layout);
        readIntent();
        initViews();
    }

    private void readIntent() {
        ImageChooseManager manager = ImageChooseManager.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // Long.MIN_VALUE is the default when no id is passed, and PreviewClickListener also
            // passes it explicitly; the manager's answer for the id decides what the pager shows.
            long bucketId = intent.getLongExtra(ImageChooseConstants.ExtraKeys.KEY_BUCKETINFO_ID, Long.MIN_VALUE);
            images = new ArrayList<>();
            ArrayList<ImageInfo> bucketImages = manager.getImagesInBucket(bucketId);
            if (bucketImages != null) {
                images.addAll(bucketImages);
            }
            maxCount = intent.getIntExtra(ImageChooseConstants.ExtraKeys.KEY_MAX_COUNT, Integer.MAX_VALUE);
            startIndex = intent.getIntExtra(ImageChooseConstants.ExtraKeys.KEY_CLICK_IMAGE_INDEX, 0);
        }
        // Read even without an intent, so the starting count is the size of the manager's list, or
        // 0 when that list is null.
        selectedImages = manager.getSelectedImages();
        selectedCount = selectedImages == null ? 0 : selectedImages.size();
    }

    private void initViews() {
        actionBar = (CompActionBar) findViewById(R.id.actionbar);
        actionBar.bindUpButton(this);
        actionBar.setRightTextVisibility(View.VISIBLE);
        actionBar.setMenuIcon(View.VISIBLE);
        actionBar.setRightText(getString(R.string.common_image_choose_preview_finish));
        actionBar.setRightTextClickListener(new PreviewCloseListener(ImageChoosePreviewActivity.this));

        chooseTips = (TextView) findViewById(R.id.chooseTips);
        pager = (ViewPager) findViewById(R.id.imagePager);
        pagerAdapter = new PreviewPagerAdapter(getApplicationContext());
        pagerAdapter.setImages(images);
        pager.setAdapter(pagerAdapter);
        // The start page is set before the page-change listener is attached, so updatePageInfo
        // below is what sets the title and box for that first page.
        pager.setCurrentItem(startIndex);
        pager.setOnPageChangeListener(new PreviewPageChangeListener(ImageChoosePreviewActivity.this));

        selectCheckBox = (CheckBox) findViewById(R.id.selectCheck);
        selectCheckBox.setOnTouchListener(new PreviewTouchListener(ImageChoosePreviewActivity.this));
        initCheckListener();
        selectCheckBox.setOnCheckedChangeListener(checkListener);
        updateChooseTips();
        updatePageInfo();
    }

    /**
     * With no limit the tip is just the count, for example "3"; with maxCount 9 the format string
     * receives 3 and 9.
     */
    final void updateChooseTips() {
        if (chooseTips != null) {
            String tips = null;
            if (maxCount == Integer.MAX_VALUE) {
                tips = String.valueOf(selectedCount);
            } else {
                tips = String.format(
                        getString(R.string.common_image_choose_preview_choose_has_max_tips_format),
                        selectedCount, maxCount);
            }
            chooseTips.setText(tips);
        }
    }

    /**
     * Titles the bar with a one-based position over the total; page index 0 of 12 images passes 1
     * and 12 to the format.
     */
    final void updatePageInfo() {
        if (images != null) {
            int currentIndex = 0;
            if (pager != null) {
                currentIndex = pager.getCurrentItem();
            }
            if (actionBar != null) {
                actionBar.setTitle(String.format(
                        getString(R.string.common_image_choose_preview_activity_title_format),
                        currentIndex + 1, images.size()));
            }
            ImageInfo imageInfo = null;
            // Guards an index at or past the end of the list, which includes every index when the
            // bucket is empty.
            if (currentIndex < images.size()) {
                imageInfo = images.get(currentIndex);
            }
            if (imageInfo != null && selectCheckBox != null) {
                // The listener is detached while the box is synced to the image's flag. Otherwise
                // setChecked would run PreviewCheckListener and change the selection and the count
                // a second time.
                selectCheckBox.setOnCheckedChangeListener(null);
                boolean selected = imageInfo.isSelected();
                selectCheckBox.setChecked(selected);
                selectCheckBox.setOnCheckedChangeListener(checkListener);
            }
        }
    }

    private void initCheckListener() {
        checkListener = new PreviewCheckListener(ImageChoosePreviewActivity.this);
    }

    /**
     * Matches by id rather than by object identity, so every entry for the same image is removed.
     * Matches are collected first, because removing during the for-each loop would throw
     * ConcurrentModificationException.
     */
    final void removeFromSelected(ImageInfo removeInfo) {
        if (selectedImages != null && removeInfo != null) {
            ArrayList<ImageInfo> removeList = new ArrayList<ImageInfo>();
            for (ImageInfo imageInfo : selectedImages) {
                if (imageInfo != null && imageInfo.getId() == removeInfo.getId()) {
                    removeList.add(imageInfo);
                }
            }
            selectedImages.removeAll(removeList);
        }
    }



}
