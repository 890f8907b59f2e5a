/*
 * Process-wide store of the city list: saveCityData writes the JSON array to preferences,
 * getAllCities parses it once into a cached list, and findCity searches that list. Saving drops
 * the cache, so the next read parses the new text.
 */
package com.talteren.onepunch.location.city;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The city list that push downloads: a JSON array of {name, code}, kept in the preferences
 * "city_data".
 */
public class CityRepository {
	private static CityRepository instance;

	private final Context context;

	private ArrayList<CityInfo> cities;

	private CityRepository(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CityRepository getInstance(Context context) {
		if (instance == null) {
			instance = new CityRepository(context);
		}
		return instance;
	}

	/**
	 * commit writes synchronously, so the cache is cleared only after the new text is stored.
	 */
	public synchronized void saveCityData(String json) {
		context.getSharedPreferences("city_data", Context.MODE_PRIVATE).edit().putString("city_list", json).commit();
		cities = null;
	}

	public synchronized ArrayList<CityInfo> getAllCities() {
		if (cities == null) {
			cities = new ArrayList<CityInfo>();
			SharedPreferences prefs = context.getSharedPreferences("city_data", Context.MODE_PRIVATE);
			try {
				// With nothing saved, "[]" gives an empty list; if the text is not an array, the
				// exception leaves the cached list empty until the next save.
				JSONArray array = new JSONArray(prefs.getString("city_list", "[]"));
				for (int i = 0; i < array.length(); i++) {
					// Entries that are not objects are skipped rather than failing the whole list.
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						CityInfo city = new CityInfo();
						city.parse(item.toString());
						cities.add(city);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns a copy, so callers can change their list without touching the cache.
		return new ArrayList<CityInfo>(cities);
	}

	/**
	 * Never null: a name not in the list gives a city of that name with no code.
	 */
	public CityInfo findCity(String name) {
		for (CityInfo city : getAllCities()) {
			// "市" is stripped from the stored name before comparing, so a stored "上海市" matches
			// "上海".
			if (city.name.replace("市", "").equals(name)) {
				return city;
			}
		}
		// The fallback keeps the default empty code.
		CityInfo city = new CityInfo();
		city.name = name;
		return city;
	}
}
