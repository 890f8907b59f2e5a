/*
 * Builds disk-cache file names for the image loader from the parent's hash-based name plus an
 * extension.
 */
package com.talteren.onepunch.image;

import android.net.Uri;
import android.text.TextUtils;

import com.common.lib.file.FileUtils;

/**
 * 在父类生成的文件名后附加 URL 的最后一段路径，无法附加时使用 .jpg 后缀
 */
public class ImageFileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator {

    @Override
    public String generate(String imageUri) {
        if (imageUri != null && !TextUtils.isEmpty(imageUri)) {
            String keepSuffix = null;
            Uri uri = Uri.parse(imageUri);
            String last = uri.getLastPathSegment();
            if (last != null) {
                keepSuffix = FileUtils.getSuffix(last);
                if (keepSuffix != null && !keepSuffix.equals(last)) {
                    return super.generate(imageUri) + "." + last;
                }
            }
        }
        return super.generate(imageUri) + ".jpg";
    }

}
