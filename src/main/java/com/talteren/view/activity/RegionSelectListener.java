/*
 * One listener class serves two spinners, and the flag set at construction picks the cascade step.
 * A province change calls fillCities, which itself ends in fillDistricts, so both lower lists are
 * refilled.
 */
package com.talteren.view.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen province refills the cities; a chosen city refills the regions.
 */
class RegionSelectListener implements AdapterView.OnItemSelectedListener {
	final AddressEditActivity activity;
	final boolean province;

	RegionSelectListener(AddressEditActivity activity, boolean province) {
		this.activity = activity;
		this.province = province;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (province) {
			activity.fillCities();
		} else {
			activity.fillDistricts();
		}
	}

	/**
	 * A cleared selection leaves the lower lists as they are.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
