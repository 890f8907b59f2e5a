package com.talteren.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talteren.util.IntentUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Entry points of the image chooser and of the system album, camera and crop screens. Each opener
 * returns false when no screen could be started.
 */
public class ImageChooseLauncher {

    /** Every result consumer of the chooser checks this request code. */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 103;

    /**
     * Opens ImageChooseActivity. Its result carries key_select_image_paths and key_edit_type.
     */
    public static void launch(Activity activity, ArrayList<String> selectedPaths, int maxCount, int editType) {
        Intent intent = new Intent(activity, ImageChooseActivity.class);
        intent.putExtra(ImageChooseConstants.ExtraKeys.KEY_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(ImageChooseConstants.ExtraKeys.KEY_SELECT_IMAGE_PATHS, selectedPaths);
        intent.putExtra(ImageChooseConstants.ExtraKeys.KEY_EDIT_TYPE, editType);
        IntentUtils.startActivityForResultSafely(activity, intent, REQUEST_CODE_CHOOSE_IMAGE);
    }

    /** A new .jpg file name, unique per millisecond. */
    public static String generateImageFileName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** The camera writes the photo to outPath; its directory is created first. */
    public static boolean openCamera(Activity activity, int requestCode, String outPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(outPath));
        return IntentUtils.startActivityForResultSafely(activity, intent, requestCode);
    }

    /** The picked image comes back as the result's data Uri. */
    public static boolean openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return IntentUtils.startActivityForResultSafely(activity, intent, requestCode);
    }

    /** Crops source to outWidth x outHeight and writes a JPEG to outPath. */
    public static boolean startCropImage(Activity activity, int requestCode, Uri source,
            int outWidth, int outHeight, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outWidth);
        intent.putExtra("aspectY", outHeight);
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHeight);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(outPath));
        return IntentUtils.startActivityForResultSafely(activity, intent, requestCode);
    }

    private static Uri outputUri(String outPath) {
        File file = new File(outPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(file);
    }
}
