/*
 * Parses a three-level product category tree: category, then sub-category, then item. Each level
 * is a JSON array under "list", and each node keeps only its "name". Lookups walk the parsed lists
 * by name, take the first node whose name matches, and return an empty list when none does.
 * parseJson must run before any lookup because it creates the categories list. Every toJson here
 * returns null.
 */
package com.talteren.onepunch.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品分类树(Json解析)
 */
public class CategoryTree implements JsonParsable {

	private List<Category> categories;

	public List<String> getCategoryNames() {
		List<String> list = new ArrayList<String>();
		for (CategoryTree.Category c : categories) {
			list.add(c.name);
		}
		return list;
	}

	/**
	 * Only the first category named parent is used, and its sub-category names come back in feed
	 * order.
	 */
	public List<String> getSubCategoryNames(String parent) {
		List<String> list = new ArrayList<String>();
		for (CategoryTree.Category c : categories) {
			if (!c.name.equals(parent)) {
				continue;
			}
			for (CategoryTree.SubCategory sc : c.subCategories) {
				list.add(sc.name);
			}
			break;
		}
		return list;
	}

	public List<String> getItemNames(String parent, String subParent) {
		List<String> list = new ArrayList<String>();
		// 未找到子分类时继续查找同名的下一个分类
		outer:
		for (CategoryTree.Category c : categories) {
			if (!c.name.equals(parent)) {
				continue;
			}
			for (CategoryTree.SubCategory sc : c.subCategories) {
				if (!sc.name.equals(subParent)) {
					continue;
				}
				for (CategoryTree.CategoryItem i : sc.items) {
					list.add(i.name);
				}
				break outer;
			}
		}
		return list;
	}

	/**
	 * Returns the position in feed order, or 0 when no name matches, so an unknown name maps to
	 * the first category. For names A and B, looking up "B" gives 1 and "C" gives 0. A null
	 * categoryName throws NullPointerException.
	 */
	public int indexOfCategory(String categoryName) {
		List<String> cs = getCategoryNames();
		for (int i = 0; i < cs.size(); i++) {
			if (categoryName.equals(cs.get(i))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void parseJson(JSONObject json) {
		// Replaces any earlier tree, so a second call does not merge with the first.
		categories = new ArrayList<CategoryTree.Category>();
		JSONArray categoryArray = json.optJSONArray("list");
		for (int i = 0; i < categoryArray.length(); i++) {
			JSONObject category = categoryArray.optJSONObject(i);
			Category c = new Category();
			c.parseJson(category);
			categories.add(c);
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return null;
	}

	private class Category implements JsonParsable {

		private String name;
		private List<CategoryTree.SubCategory> subCategories;

		@Override
		public void parseJson(JSONObject json) {
			name = json.optString("name");
			subCategories = new ArrayList<CategoryTree.SubCategory>();
			JSONArray subCategoryArray = json.optJSONArray("list");
			// A node without a "list" array gets an empty sub-category list rather than null, so
			// lookups can still iterate over it.
			for (int i = 0; subCategoryArray != null && i < subCategoryArray.length(); i++) {
				JSONObject subCategory = subCategoryArray.optJSONObject(i);
				SubCategory sc = new SubCategory();
				sc.parseJson(subCategory);
				subCategories.add(sc);
			}
		}

		@Override
		public JSONObject toJson() throws JSONException {
			return null;
		}

	}

	class SubCategory implements JsonParsable {

		private String name;
		private List<CategoryTree.CategoryItem> items;

		@Override
		public void parseJson(JSONObject json) {
			name = json.optString("name");
			items = new ArrayList<CategoryTree.CategoryItem>();
			JSONArray itemArray = json.optJSONArray("list");
			for (int i = 0; itemArray != null && i < itemArray.length(); i++) {
				JSONObject category = itemArray.optJSONObject(i);
				CategoryItem c = new CategoryItem();
				c.parseJson(category);
				items.add(c);
			}
		}

		@Override
		public JSONObject toJson() throws JSONException {
			return null;
		}
	}

	private class CategoryItem implements JsonParsable {

		private String name;

		@Override
		public void parseJson(JSONObject json) {
			name = json.optString("name");
		}

		@Override
		public JSONObject toJson() throws JSONException {
			return null;
		}
	}
}
