/*
 * Builds the list of local service shortcut icons from the XML resource local_service_icon and
 * keeps it in a static cache. Each service element becomes a ServiceIcon. Its title, drawable,
 * action and value child tags are resolved against the app's resources. loadServiceIcons is
 * synchronized, so only one thread parses at a time and later callers get the cached list.
 */
package com.talteren.onepunch.bean;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.talteren.onepunch.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ServiceIconLoader {

	private static ArrayList<ServiceIcon> cachedIcons;
	private static final String TAG_SERVICE = "service";
	private static final String TAG_TITLE = "title";
	private static final String TAG_DRAWABLE = "drawable";
	private static final String TAG_VALUE = "value";
	private static final String TAG_ACTION = "action";

	public synchronized static ArrayList<ServiceIcon> loadServiceIcons(
			Context context) {
		// Only a non-empty cache is reused, so a file with no service entries is parsed again on
		// every call.
		if (cachedIcons != null && !cachedIcons.isEmpty()) {
			return cachedIcons;
		}
		ArrayList<ServiceIcon> list = new ArrayList<ServiceIcon>();
		try {

			Resources res = context.getResources();
			XmlResourceParser xml = res.getXml(R.xml.local_service_icon);

			int event = XmlResourceParser.START_DOCUMENT;
			ServiceIcon icon = null;
			// A service start tag opens a new icon and its end tag appends it; the child tags in
			// between fill in the current icon.
			while ((event = xml.next()) != XmlResourceParser.END_DOCUMENT) {
				if (event == XmlResourceParser.START_TAG) {
					String tagName = xml.getName();
					if (TAG_SERVICE.equals(tagName)) {
						icon = new ServiceIcon();
					} else if (TAG_TITLE.equals(tagName)) {
						String v = xml.nextText();
						// The tag text is a string resource name, which is looked up in this
						// package and then read as localized text.
						int resId = res.getIdentifier(v, "string",
								context.getPackageName());
						icon.setTitle(context.getString(resId));
					} else if (TAG_DRAWABLE.equals(tagName)) {
						String v = xml.nextText();
						// getIdentifier returns 0 when no drawable has that name, so the icon then
						// carries an image id of 0.
						icon.setIconResId(res.getIdentifier(v, "drawable",
								context.getPackageName()));
					} else if (TAG_ACTION.equals(tagName)) {
						// Integer.valueOf throws NumberFormatException on non-numeric text, and
						// that exception is not caught here.
						icon.setActionType(Integer.valueOf(xml.nextText()));
					} else if (TAG_VALUE.equals(tagName)) {
						icon.value = xml.nextText();
					}
				} else if (event == XmlResourceParser.END_TAG) {
					String tagName = xml.getName();
					if (TAG_SERVICE.equals(tagName) && icon != null) {
						list.add(icon);
					}
				}
			}
		} catch (XmlPullParserException e) {
			// A parse or read error returns null and leaves the cache as it was.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		cachedIcons = list;
		return cachedIcons;
	}

	public static class ServiceIcon implements ActionItem {

		private String title;
		private int iconResId;
		private String value;
		private int actionType;

		/**
		 * Every service icon reports id 0.
		 */
		@Override
		public long getId() {
			return 0;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public int getAction() {
			return actionType;
		}

		@Override
		public String getValue() {
			return value;
		}

		public int getIconResId() {
			return iconResId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIconResId(int iconResId) {
			this.iconResId = iconResId;
		}

		public void setActionType(int actionType) {
			this.actionType = actionType;
		}

		/**
		 * Matches any ActionItem with the same action code and title, so a Product can equal a
		 * ServiceIcon.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof ActionItem) {
				ActionItem item = (ActionItem) o;
				return item.getAction() == actionType
						&& item.getTitle().equals(title);
			}
			return super.equals(o);
		}
	}
}
