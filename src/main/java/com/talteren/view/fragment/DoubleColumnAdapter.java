/*
 * Presents any ItemAdapter as a two-column list, with each row of this adapter standing for a pair
 * of consecutive inner items. setItems passes data to the inner adapter, and getCount and getPair
 * read it back from there. getView fills one DoubleLineHolder per row with two item holders made
 * by the inner adapter.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class DoubleColumnAdapter<T> extends BaseAdapter {

    protected Context context;
    public ItemAdapter<T> adapter;

    @Override
    public Object getItem(int position) {
        return getPair(position);
    }

    /**
     * The raw ItemAdapter parameter is accepted as is. A null adapter is rejected here because
     * every other method reads from it.
     */
    public DoubleColumnAdapter(Context ctx, ItemAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter should not be null");
        }
        this.context = ctx;
        this.adapter = adapter;
    }

    public void setItems(ArrayList<T> list) {
        adapter.setItems(list);
        // This adapter's observers are notified so that rows are rebuilt from the new pairs.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // Rows are the item count halved and rounded up, so 5 items give 3 rows, 4 give 2 and 0
        // give 0.
        return count % 2 == 0 ? count / 2 : count / 2 + 1;
    }

    /**
     * Row index maps to items index*2 and index*2+1. With 5 items, row 2 returns only item 4,
     * because 5 is not below the count.
     */
    public ArrayList<T> getPair(int index) {
        ArrayList<T> pair = new ArrayList<T>();
        pair.add(adapter.getItem(index * 2));
        if (index * 2 + 1 < adapter.getCount()) {
            pair.add(adapter.getItem(index * 2 + 1));
        }
        return pair;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoubleLineHolder holder;
        // A row can be reused only when its tag is a DoubleLineHolder, which DoubleLineHolder sets
        // on its own root view. Any other convertView gets a new holder and two new item holders,
        // one for each frame.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof DoubleLineHolder)) {
            holder = new DoubleLineHolder(context, parent);
            holder.bindHolders(adapter.createViewHolder(context, holder.getLeftContainer()), adapter.createViewHolder(context, holder.getRightContainer()));
            convertView = holder.getRootView();
        } else {
            holder = (DoubleLineHolder) convertView.getTag();
        }
        holder.bindItems(getPair(position));
        return convertView;
    }
}
