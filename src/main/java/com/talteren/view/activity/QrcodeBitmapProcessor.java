/*
 * Image-loader processor that rounds the corners of each loaded bitmap using a 2 dp radius
 * converted to pixels; the stored activity is never used.
 */
package com.talteren.view.activity;

import android.graphics.Bitmap;

import com.talteren.util.BitmapUtils;
import com.base.lib.display.DisplayUtils;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class QrcodeBitmapProcessor implements BitmapProcessor {

    final QrcodeShareActivity activity;

    QrcodeBitmapProcessor(QrcodeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return BitmapUtils.toRoundCorner(bitmap, DisplayUtils.dpToPx(2.0F));
    }
}
