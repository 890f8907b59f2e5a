/*
 * Runs on the activity's message loop and turns two kinds of messages into view updates on
 * SubjectShoppingActivity. A cart item list becomes the cart badge text, and an ImageView starts
 * the add-to-cart animation. Messages that arrive after the activity is destroyed are dropped.
 */
package com.talteren.view.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Handles cart-count updates (100503) and add-to-cart animations (100508).
 */
class SubjectCartHandler extends Handler {

    /**
     * Read for its destroyed flag and for its cart-badge and animation methods.
     */
    final SubjectShoppingActivity activity;

    SubjectCartHandler(SubjectShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Checked before the message is read, so a message still queued when the activity goes
        // away never touches its views.
        if (activity.destroyed) {
            return;
        }
        switch (msg.what) {
            case 100503:
                // A missing or non-list payload clears the cart badge.
                if (msg.obj == null || !(msg.obj instanceof ArrayList<?>)) {
                    activity.setCartIcon(null);
                } else {
                    ArrayList<?> shopItemList = (ArrayList<?>) msg.obj;
                    if (shopItemList != null) {
                        int dataSize = shopItemList.size();
                        // An empty list also clears the badge, so no "0" is shown. Otherwise the
                        // badge shows the item count, for example 3 items gives "3".
                        if (dataSize == 0) {
                            activity.setCartIcon(null);
                        } else {
                            activity.setCartIcon(String.valueOf(dataSize));
                        }
                    }
                }
                break;

            case 100508:
                // The payload is the product image the animation starts from. Anything else is
                // ignored.
                if (msg.obj != null && msg.obj instanceof ImageView) {
                    ImageView imageView = (ImageView) msg.obj;
                    activity.playAddToCartAnimation(imageView);
                }
                break;
            // Any other what value is ignored.
            default:
                break;
        }
    }
}
