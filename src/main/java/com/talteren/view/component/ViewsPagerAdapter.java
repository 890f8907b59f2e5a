/*
 * Serves a list of prebuilt views to a ViewPager, one page per view, with titles taken by
 * position. instantiateItem adds the stored view to the container and returns the view itself as
 * the page key, which isViewFromObject matches by identity. destroyItem does nothing, so views
 * stay in the container once added. The list helpers edit the stored list directly.
 */
package com.talteren.view.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewsPagerAdapter extends PagerAdapter {

	private final boolean loggingEnabled = false;
	private final String logTag = "ViewsPagerAdapter";
	private ArrayList<View> views;
	private ArrayList<String> titles;

	public ViewsPagerAdapter() {
		views = new ArrayList<View>();
		titles = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// Adding a view that already has a parent throws; the exception is swallowed and the same
		// view is still returned.
		try {
			container.addView(view);
		} catch (Exception e) {
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions past the end of the titles list get a null title.
		if (titles != null && position < titles.size()) {
			return titles.get(position);
		} else {
			return null;
		}
	}

	public ArrayList<View> getViews() {
		return views;
	}

	public void setViews(ArrayList<View> views) {
		// Stores the given list itself, so later changes by the caller affect the pages.
		this.views = views;
	}

	public ArrayList<String> getTitles() {
		return titles;
	}

	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	public void clearViews() {
		if (views != null) {
			views.clear();
		}
	}

	public int getViewCount() {
		return views != null ? views.size() : 0;
	}

	public View getView(int index) {
		return views != null ? views.get(index) : null;
	}

	public View removeViewAt(int index) {
		return views != null ? views.remove(index) : null;
	}

	/**
	 * Does not notify the pager; notifyDataSetChanged must follow, as PagerAdapter requires.
	 */
	public void addView(View view) {
		if (views != null) {
			views.add(view);
		}
	}

	public int indexOfView(View view) {
		return view != null && views != null ? views.indexOf(view) : -1;
	}

	/**
	 * After this getCount returns 0 and the helpers return 0, null or -1 or do nothing.
	 */
	public void release() {
		if (views != null) {
			views.clear();
			views = null;
		}
	}
}
