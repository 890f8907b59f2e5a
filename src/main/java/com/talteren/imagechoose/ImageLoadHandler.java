/*
 * Handler registered with the scan controller that applies scan messages to the picker activity
 * and ignores every message once activity.destroyed is set. A loaded message carries the scanned
 * buckets. These are stored in the manager, used to restore the earlier selection, and listed
 * beneath a synthetic all-images bucket.
 */
package com.talteren.imagechoose;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talteren.onepunch.R;

import java.util.ArrayList;

class ImageLoadHandler extends Handler {

    final ImageChooseActivity activity;

    ImageLoadHandler(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.destroyed) {
            switch (msg.what) {
                case ImageChooseConstants.MessageCodes.MSG_SHOW_PROGRESS: {
                    activity.showProgressDialog();
                }
                break;
                case ImageChooseConstants.MessageCodes.MSG_IMAGES_LOADED: {
                    activity.dismissProgressDialog();
                    // When msg.obj is null the buckets stay null, and the bucket list then holds
                    // only the synthetic all-images entry.
                    ArrayList<ImageBucket> buckets = null;
                    if (msg.obj != null) {
                        //noinspection unchecked
                        buckets = (ArrayList<ImageBucket>) msg.obj;
                    }
                    ImageChooseManager manager = ImageChooseManager.getInstance();
                    manager.setBuckets(buckets);
                    ArrayList<ImageInfo> allImages = manager.getAllImages();
                    manager.restoreSelection(activity.selectedPaths);
                    ImageBucket all = new ImageBucket();
                    // The all-images bucket is built here rather than taken from the scan; it has
                    // Integer.MIN_VALUE as its id and starts out selected.
                    all.setBucketId(Integer.MIN_VALUE);
                    all.setImages(allImages);
                    all.setBucketName(activity.getString(R.string.common_image_choose_bucketchoose_all));
                    all.setSelected(true);
                    manager.setSelectedBucket(all);
                    if (activity.gridAdapter != null) {
                        activity.gridAdapter.setImages(allImages);
                        activity.gridAdapter.notifyDataSetChanged();
                    }
                    if (activity.bucketAdapter != null) {
                        ArrayList<ImageBucket> allBuckets = new ArrayList<ImageBucket>();
                        if (buckets != null) {
                            allBuckets.addAll(buckets);
                        }
                        // Index 0 puts the all-images entry at the top. allBuckets is a new list,
                        // so the scanned list handed to the manager is left unchanged.
                        allBuckets.add(0, all);
                        activity.bucketAdapter.setBuckets(allBuckets);
                        activity.bucketAdapter.notifyDataSetChanged();
                    }
                    activity.updateTitle();
                }
                break;
                // An error only hides the progress dialog and shows a toast; the grid keeps
                // whatever it already held.
                case ImageChooseConstants.MessageCodes.MSG_LOAD_ERROR: {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity.getApplicationContext(), R.string.common_image_choose_get_image_path_error_tips, Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    }

}
