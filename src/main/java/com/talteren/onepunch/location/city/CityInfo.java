/*
 * A city's name and code that round-trip through JSON: toString writes them and parse reads them
 * back.
 */
package com.talteren.onepunch.location.city;

import com.talteren.onepunch.R;
import com.talteren.onepunch.StarbabaApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city: its name and code. toString() writes the JSON text that parse(String) reads; a city
 * that was never set is named R.string.unknown.
 */
public class CityInfo {
	/**
	 * Read from resources when the object is made, so the application context must already exist.
	 */
	public String name = StarbabaApplication.getAppContext().getString(R.string.unknown);
	public String code = "";

	public void parse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// The current value is the fallback, so a missing key keeps the default; bad text
			// leaves both fields unchanged.
			name = json.optString("name", name);
			code = json.optString("code", code);
		} catch (JSONException e) {
			// Nothing stored yet: the defaults stay.
		}
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
