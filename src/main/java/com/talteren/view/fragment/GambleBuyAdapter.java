/*
 * Feeds GambleBean rows to a list view. Rows are drawn with GambleBuyViewHolder, and a recycled
 * view is reused only when its tag is such a holder. A row click passes the bean's action URI to
 * LaunchHelper. setItems swaps the list reference and refreshes the view.
 */
package com.talteren.view.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talteren.onepunch.bean.GambleBean;
import com.talteren.onepunch.bean.WorthTagBean;
import com.talteren.onepunch.navigation.LaunchHelper;

import java.util.ArrayList;

/**
 * Same two-source rules as ProductListAdapter: data from tag wins over items. Rows use
 * GambleBuyViewHolder.
 */
public class GambleBuyAdapter extends ItemAdapter implements AdapterView.OnItemClickListener {

	private Context context;

	private ArrayList<GambleBean> items;

	private WorthTagBean tag;

	public GambleBuyAdapter(Context context) {
		this.context = context;
		items = new ArrayList<GambleBean>();
	}

    private void notifyDataChanged() {
        super.notifyDataSetChanged();
    }

	@Override
	public void setItems(@SuppressWarnings("rawtypes") ArrayList items) {
		// Keeps the caller's list by reference, so later changes to it appear on the next notify.
		// A null list gives a count of 0 while tag is null.
		this.items = items;
		notifyDataChanged();
	}

	/**
	 * Empties the tag's data list in place before dropping it, so other holders of that list see
	 * it empty. It does not call notifyDataSetChanged.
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
		int size = 0;
		// A set tag with null data gives 0, and items is not consulted.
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
	 * An index at or past the size gives null instead of throwing; for example, index 5 on a
	 * 5-element list returns null.
	 */
	public GambleBean getItemAt(int index) {
		GambleBean res = null;
		if (tag != null) {
			if (tag.getTabDatas() != null
					&& tag.getTabDatas().size() > index) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		GambleBuyViewHolder holder;
		View view;
		// The holder's constructor sets itself as its root's tag, so only views built by
		// GambleBuyViewHolder pass this check. Any other view gets a fresh holder.
		if (convertView == null || convertView.getTag() == null
				|| !(convertView.getTag() instanceof GambleBuyViewHolder)) {
			holder = new GambleBuyViewHolder(context, parent);
			view = holder.getRootView();
		} else {
			view = convertView;
			holder = (GambleBuyViewHolder) view.getTag();
		}

		// Both fresh and recycled holders are rebound here, so bind overwrites everything the row
		// shows.
		holder.bind(getItemAt(index));

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		GambleBean item = getItemAt(position);
		if (item != null && item instanceof GambleBean) {
			LaunchHelper.dispatchUri(context, item.action);

		}
	}

    /**
     * Builds the same holder type that getView creates.
     */
    @Override
    public ItemHolder<GambleBean> createViewHolder(Context context, ViewGroup parent) {
        return new GambleBuyViewHolder(context, parent);
    }

}
