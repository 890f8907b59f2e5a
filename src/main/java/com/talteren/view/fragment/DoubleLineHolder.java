/*
 * Inflates one list row that has a left frame and a right frame, and fills each frame through its
 * own ItemHolder. The holder stores itself as the row view's tag, which is how DoubleColumnAdapter
 * recognises a reusable row. bindHolders must run before bindItems, because bindItems calls the
 * holders stored there.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talteren.onepunch.R;

import java.util.ArrayList;

public class DoubleLineHolder<T> {

    private Context context;
    private LayoutInflater inflater;
    private ViewGroup parent;
    private View itemView;
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;
    private ItemHolder leftHolder;
    private ItemHolder rightHolder;

    public DoubleLineHolder(Context ctx, ViewGroup parent) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
        this.parent = parent;
        initViews();
    }

    private void initViews() {
        itemView = inflater.inflate(R.layout.double_line_item_layout, parent, false);
        leftFrame = (FrameLayout) itemView.findViewById(R.id.itemLeft);
        rightFrame = (FrameLayout) itemView.findViewById(R.id.itemRight);
        itemView.setTag(this);
    }

    /**
     * Both holders are cleared as soon as they are attached to this row.
     */
    public void bindHolders(ItemHolder<T> left, ItemHolder<T> right) {
        this.leftHolder = left;
        this.rightHolder = right;
        leftHolder.clear();
        rightHolder.clear();
    }

    public void bindItems(ArrayList<T> pairs) {
        // A null list leaves the row as it was.
        if (pairs != null) {
            if (pairs.size() >= 2) {
                rightFrame.setVisibility(View.VISIBLE);
                rightHolder.bind(pairs.get(1));
            } else {
                // A one-item pair, which is the last row of an odd count, hides the right frame
                // with INVISIBLE rather than GONE. The frame still takes its layout space, so the
                // left item keeps its column width.
                rightFrame.setVisibility(View.INVISIBLE);
            }
            if (pairs.size() >= 1) {
                leftHolder.bind(pairs.get(0));
            }
        }

    }

    public View getRootView() {
        return itemView;
    }

    public ViewGroup getLeftContainer() {
        return leftFrame;
    }

    public ViewGroup getRightContainer() {
        return rightFrame;
    }

}
