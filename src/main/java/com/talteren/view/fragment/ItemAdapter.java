/*
 * Single-item adapter contract that DoubleColumnAdapter wraps: it builds an ItemHolder for a
 * container, accepts new lists and returns typed items.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ItemAdapter<T> extends BaseAdapter {

    public abstract ItemHolder<T> createViewHolder(Context context, ViewGroup root);
    public abstract void setItems(ArrayList<T> items);
    @Override
    public abstract T getItem(int position);

}
