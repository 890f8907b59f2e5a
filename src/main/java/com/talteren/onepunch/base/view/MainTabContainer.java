/*
 * Lays out tab views in a row and turns a click on a MainTabView child into a single selection
 * plus a tab-id callback. Children added without layout params get zero width and weight 1, so
 * they share the width equally. onClick clears the selected state of every child before selecting
 * the clicked one.
 */
package com.talteren.onepunch.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MainTabContainer extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectedListener {

        void onTabSelected(int tabId);
    }

    /**
     * When false, clicks still reach the listener but no child's selected state changes.
     */
    private boolean selectable = true;

    private OnTabSelectedListener listener;

    public MainTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabContainer(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // The caller's params are replaced only when the child has none of its own; e.g. four such
        // tabs each get a quarter of the width.
        if (child.getLayoutParams() == null) {
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            LayoutParams lp = (LayoutParams) params;
            lp.setMargins(0, 0, 0, 0);
        }
        child.setFocusable(true);
        child.setClickable(true);
        // Only MainTabView children report clicks here, so other children never change selection.
        if (child instanceof MainTabView) {
            child.setOnClickListener(this);
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child) {
        if (child.getLayoutParams() == null) {
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(0, 0, 0, 0);
            child.setLayoutParams(params);
        }
        child.setFocusable(true);
        child.setClickable(true);
        if (child instanceof MainTabView) {
            child.setOnClickListener(this);
        }
        super.addView(child);
    }

    public void setTintColor(ColorStateList colors) {
        // Every child must be a MainTabView, or the cast throws ClassCastException.
        for (int i=0; i<getChildCount(); i++) {
            MainTabView child = (MainTabView) getChildAt(i);
            child.setTintColor(colors);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof MainTabView) {
            if (selectable) {
                for (int i=0; i<getChildCount(); i++) {
                    getChildAt(i).setSelected(false);
                }
                v.setSelected(true);
            }
            if (listener != null) {
                listener.onTabSelected(((MainTabView) v).getTabId());
            }
        }
    }
}
