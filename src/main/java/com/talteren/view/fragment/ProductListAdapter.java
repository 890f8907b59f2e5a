/*
 * Feeds GambleBean rows to a list view, using GableItemView to build and bind each row. A row
 * click passes the bean's action URI to LaunchHelper. setItems replaces the list reference and
 * notifies the view, and lookups return null rather than throwing for out-of-range indexes.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.bean.WorthTagBean;
import com.talteren.onepunch.navigation.LaunchHelper;
import com.talteren.view.component.GableItemView;

import java.util.ArrayList;

/**
 * Adapter with two sources: the tag list when tag is set, otherwise the plain items list.
 * Count, lookup and clicks all follow the same precedence.
 */
public class ProductListAdapter extends ItemAdapter implements AdapterView.OnItemClickListener {

    private Context context;

    private ArrayList<GambleBean> items;

    private WorthTagBean tag;

    public ProductListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<GambleBean>();
    }

    @Override
    public void setItems(@SuppressWarnings("rawtypes") ArrayList items) {
        // The list is stored by reference, not copied, so later edits by the caller show up on the
        // next notify. A null list gives a count of 0 while tag is null.
        this.items = items;
        super.notifyDataSetChanged();
    }

    /**
     * Empties the tag's data list in place, then drops the tag so that count and lookups fall back
     * to items. The list view is not notified here.
     */
    public void clearTagItems() {
        if (tag != null) {
            tag.getTabDatas().clear();
            tag.setTabDatas(null);
            tag = null;
        }
    }

    @Override
    public int getCount() {
        // When tag is set, items is ignored even if tag data is null; the count is then 0.
        int size = 0;
        if (tag != null) {
            if (tag.getTabDatas() != null) {
                size = tag.getTabDatas().size();
            }
        } else if (items != null) {
            size = items.size();
        }
        return size;
    }

    /**
     * With tag set, items is never read, even when it holds rows. An index at or beyond the size
     * returns null: index 3 with 3 items gives null.
     */
    public GambleBean getItemAt(int index) {
        GambleBean res = null;
        if (tag != null) {
            if (tag.getTabDatas() != null && tag.getTabDatas().size() > index) {
                res = tag.getTabDatas().get(index);
            }
        } else if (items != null && items.size() > index) {
            res = items.get(index);
        }
        return res;
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        GableItemView holder;
        View view;
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag() instanceof GambleBuyViewHolder)) {
            // A fresh GableItemView provides the row view through getView.
            holder = new GableItemView(context, parent);
            view = holder.getView();
        } else {
            view = convertView;
            holder = (GableItemView) view.getTag();
        }
        // Fresh and recycled holders alike are rebound on every call.
        holder.bind(getItemAt(index));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GambleBean item = getItemAt(position);
        // A null item, from an index outside the current source, is ignored.
        if (item != null && item instanceof GambleBean) {
            LaunchHelper.dispatchUri(context, item.action);

        }
    }

    @Override
    public ItemHolder<GambleBean> createViewHolder(Context context, ViewGroup parent) {
        // Builds the same holder type that getView creates for new rows.
        return new GableItemView(context, parent);
    }

}
