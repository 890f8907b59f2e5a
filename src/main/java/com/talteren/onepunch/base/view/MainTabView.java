/*
 * Renders one tab as an inner TextImageView that carries the tab icon, caption and an optional
 * badge, and passes its selected state on to that inner view. The inner view comes from the layout
 * inflated in initViews. XML attributes are applied after that because loadAttributes writes into
 * the inner view. setBadge switches between no badge, a plain dot and a sized text badge, taking
 * sizes and offsets from dimension resources.
 */
package com.talteren.onepunch.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talteren.onepunch.R;
import com.talteren.util.MoneyFormatter;
import com.talteren.view.component.TextImageView;

public class MainTabView extends LinearLayout {

    /**
     * Reported to MainTabContainer's listener on click; stays 0 when built from code unless
     * setTabId is called.
     */
    private int tabId;

    private TextImageView redDot;

    private int redDotType;

    /**
     * Set only from the XML attribute; while it is null, setTintColor does nothing.
     */
    private ColorStateList tintColor;

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadAttributes(attrs);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No attributes are read here, so tabId is 0, tintColor is null and later setTintColor calls
     * are ignored.
     */
    public MainTabView(Context context) {
        super(context);
        initViews();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MainTabView);
        // attribute indices: 0 icon, 1 title, 2 tab id, 3 tint color
        String text = array.getString(1);
        redDot.setCaption(text);
        int id = array.getResourceId(0, 0);
        redDot.setImageResource(id);
        tabId = array.getInt(2, 0);
        tintColor = array.getColorStateList(3);
        if (tintColor != null) {
            redDot.setTextColorStateList(tintColor);
        }
        // Returns the typed array to the system pool; it must not be read after this.
        array.recycle();
    }

    private void initViews() {
        inflate(getContext(), R.layout.starbaba_main_tab_view, this);
        redDot = (TextImageView) findViewById(R.id.tab_red_dot);
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int id) {
        this.tabId = id;
    }

    /**
     * Applies the new colors only to a tab that declared a tint in XML; a null argument is ignored
     * as well.
     */
    public void setTintColor(ColorStateList colors) {
        if (colors == null || redDot == null || tintColor == null) {
            return;
        }

        redDot.setTextColorStateList(colors);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selecting the inner view lets its state-based text colors follow the tab selection.
        if (redDot != null) {
            redDot.setSelected(selected);
        }
        super.setSelected(selected);
    }

    /**
     * Replaces the icon and shows the count as text, e.g. count 3 gives "3"; unlike setBadge it
     * sets no badge size or offset.
     */
    public void showBadge(int tabIconId, final int count) {
        if (redDot != null) {
            redDot.setImageResource(tabIconId);
            redDot.setText(String.valueOf(count));
        }
    }

    public void setIconAndText(int tabIconId, String text) {
        if (redDot != null) {
            redDot.setImageResource(tabIconId);
            redDot.setCaption(text);
        }
    }

    public void setIconResource(int tabIconId) {
        if (redDot != null) {
            redDot.setImageResource(tabIconId);
        }
    }

    public void setTitle(String text) {
        if (redDot != null) {
            redDot.setCaption(text);
        }
    }

    /**
     * type: 0 hide, 1 plain dot, 2 dot with text (falls back to 1 when text is empty)
     */
    public void setBadge(int type, String text) {
        // The stored type is the resolved one, so type 2 with null or empty text is kept as 1.
        redDotType = type;
        if (redDotType == 2 && TextUtils.isEmpty(text)) {
            redDotType = 1;
        }
        // Types other than 0, 1 and 2 leave the badge untouched.
        switch (redDotType) {
            case 0:
                redDot.setIcon(null);
                redDot.setText(null);
                break;

            case 1:
                // Plain dot: fixed drawable with no text, shifted by the dot margin dimensions.
                Drawable d = getResources().getDrawable(R.drawable.message_red_dot);
                redDot.setIcon(d);
                redDot.setText(null);
                Resources res = getResources();
                int leftDiff = res.getDimensionPixelSize(R.dimen.tab_item_red_dot_margin_right);
                int topDiff = res.getDimensionPixelSize(R.dimen.tab_item_red_dot_margin_top);
                redDot.setIconOffsetX(leftDiff);
                redDot.setIconOffsetY(topDiff);
                break;

            case 2:
                Resources r = getResources();
                Drawable bg = r.getDrawable(R.drawable.red_icon_badge_bg);
                int textSize = r.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_textsize);
                // Numeric text such as "12" uses the separate number text size.
                if(MoneyFormatter.isNumeric(text)){
                    textSize = r.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_textsize_num);
                }                
                int leftDifft = r.getDimensionPixelSize(R.dimen.tab_item_red_point_text_margin_right);
                int topDifft = r.getDimensionPixelSize(R.dimen.tab_item_red_point_text_margin_top);
                int width = 0;
                int height = r.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_height);
                // Badge width grows with text length: "5" takes the one-character width, "12" the
                // two-character width, and "99+" or anything longer the three-character width.
                if (text.length() == 1) {
                    width = r.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_one_width);
                } else if (text.length() == 2) {
                    width = r.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_two_width);
                } else {
                    width = r.getDimensionPixelSize(R.dimen.carlife_headerview_item_red_point_three_width);
                }
                redDot.setIcon(bg);
                redDot.setText(text);
                redDot.setIconSize(width, height);
                redDot.setTextSize((float) textSize);
                redDot.setTextColorRes(R.color.white);
                redDot.setIconOffsetX(leftDifft);
                redDot.setIconOffsetY(topDifft);
                break;
        }
    }
}
