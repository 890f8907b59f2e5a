/*
 * Shows the category load result while the activity is alive. Success reveals the list, appends
 * the TagConfig categories to the adapter, and binds a header only when there are at least two
 * custom tags. Failure hides the list, shows the empty view and shows the error.
 */
package com.talteren.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talteren.onepunch.base.net.ErrorToaster;
import com.talteren.onepunch.bean.TagConfig;

class CategoryHandler extends Handler {
	final CategoryActivity activity;

	CategoryHandler(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!this.activity.destroyed) {
			switch (msg.what) {
				case 1001:
					this.activity.dismissProgressDialog();
					this.activity.listView.setVisibility(View.VISIBLE);
					// A null or non-TagConfig payload still reveals the list, only with nothing
					// added to it.
					if (msg.obj != null && msg.obj instanceof TagConfig) {
						TagConfig bean = (TagConfig) msg.obj;
						this.activity.adapter.addItems(bean.categories);
						this.activity.adapter.notifyDataSetChanged();
						if (bean.customTags != null && bean.customTags.size() >= 2) {
							this.activity.bindHeader(bean.customTags);
						}
					}
					break;
				case 1002:
					this.activity.dismissProgressDialog();
					this.activity.listView.setVisibility(View.GONE);
					this.activity.noDataView.setVisibility(View.VISIBLE);
					ErrorToaster.showError(this.activity, msg.obj);
					break;
				default:
					break;
			}

		}
	}
}
