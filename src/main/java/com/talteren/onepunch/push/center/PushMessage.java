/*
 * A RelativeLayout that stores a ViewHolder of its child views through getHolder and setHolder;
 * the holder's reset clears the icon and texts, so a reused row shows no old content.
 */
package com.talteren.onepunch.push.center;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PushMessage extends RelativeLayout {

    private ViewHolder holder;

	public PushMessage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PushMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushMessage(Context context) {
		super(context);
	}

    /**
     * Public references to a row's views; any may be null, and reset then skips it.
     */
    public static class ViewHolder {
        /**
         * icon 图标
         */
        public ImageView icon;
        /**
         * Message title
         */
        public TextView title;
        /**
         *  Message content
         */
        public TextView content;
        /**
         * Time details
         */
        public TextView time;

        public CheckBox checkBox;

        /**
         * Clears the icon drawable and the three texts; checkBox is left as it is.
         */
        public void reset() {
            if (icon != null) {
                icon.setImageDrawable(null);
            }
            if (title != null) {
                title.setText(null);
            }
            if (content != null) {
                content.setText(null);
            }
            if (time != null) {
                time.setText(null);
            }
        }
    }

    /**
     * Returns null until setHolder has been called.
     */
    public ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }
}
