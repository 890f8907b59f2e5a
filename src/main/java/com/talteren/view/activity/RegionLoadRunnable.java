/*
 * Reads the region asset file and wraps its JSON array under a list key for CategoryTree to parse.
 * It then stores the tree on the activity and restores the selection on the UI thread.
 */
package com.talteren.view.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.common.lib.file.FileUtils;
import com.talteren.onepunch.bean.CategoryTree;

class RegionLoadRunnable implements Runnable {
	final AddressEditActivity activity;

	RegionLoadRunnable(AddressEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String content = FileUtils.readAssetFile(this.activity, "region.txt");

		try {
			JSONObject json = new JSONObject();
			JSONArray list = new JSONArray(content);
			json.put("list", list);
			CategoryTree tree = new CategoryTree();
			tree.parseJson(json);
			this.activity.areaData = tree;
			this.activity.runOnUiThread(new RegionLoadCompleteRunnable(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
