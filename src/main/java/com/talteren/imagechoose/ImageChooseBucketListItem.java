/*
 * Row view for the bucket list that carries its own view holder, so the thumbnail, name, count and
 * check-icon references stay attached to the row itself.
 */
package com.talteren.imagechoose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ImageChooseBucketListItem extends RelativeLayout {

    /**
     * Null until setHolder is called; getHolder returns whatever holder was set last.
     */
    private BucketItemHolder holder;

    public ImageChooseBucketListItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageChooseBucketListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageChooseBucketListItem(Context context) {
        super(context);
    }

    public BucketItemHolder getHolder() {
        return holder;
    }

    public void setHolder(final BucketItemHolder holder) {
        this.holder = holder;
    }

    public static class BucketItemHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public TextView countText;
        public ImageView checkedIcon;

        /**
         * Prepares a holder for reuse by dropping the thumbnail drawable, blanking both texts and
         * hiding the check icon; any field left unassigned is skipped.
         */
        public void reset() {
            if (thumbnail != null) {
                thumbnail.setImageDrawable(null);
            }
            if (nameText != null) {
                nameText.setText(null);
            }
            if (countText != null) {
                countText.setText(null);
            }
            if (checkedIcon != null) {
                checkedIcon.setVisibility(View.GONE);
            }
        }

    }

}
