/*
 * Turns URLs and intents into started activities. A chain of LaunchResolver objects built once in
 * the static block maps a URL to an Intent. dispatchIntent then starts that intent, except when
 * its target class is listed in interceptedClasses and nobody is logged in; in that case it asks
 * AccountController to log in and leaves the start to LaunchOnAccountAttach. startIntent first
 * brings up MainActivity in a new task if the app is not in the foreground, then dispatches.
 */
package com.talteren.onepunch.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.MainActivity;
import com.talteren.onepunch.account.AccountController;
import com.talteren.onepunch.launch.AddressListResolver;
import com.talteren.onepunch.launch.BrowserResolver;
import com.talteren.onepunch.launch.CategoryResolver;
import com.talteren.onepunch.launch.DialogWebViewResolver;
import com.talteren.onepunch.launch.ImagePageViewResolver;
import com.talteren.onepunch.launch.LaunchResolver;
import com.talteren.onepunch.launch.MainShowWinResolver;
import com.talteren.onepunch.launch.MainTabResolver;
import com.talteren.onepunch.launch.ShoppingListResolver;
import com.talteren.onepunch.launch.SubjectResolver;
import com.talteren.onepunch.launch.UserNameEditResolver;
import com.talteren.onepunch.launch.WebViewResolver;
import com.talteren.util.IntentUtils;
import com.talteren.view.webview.ContentWebViewActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchHelper {

	private static LaunchResolver router;
	private static ArrayList<String> interceptedClasses;

	static {
		interceptedClasses = new ArrayList<String>();
		// The order of the append calls fixes the order of the resolver chain that resolveIntent
		// runs each URL through.
		router = new ImagePageViewResolver().append(new WebViewResolver())
				.append(new DialogWebViewResolver()).append(new BrowserResolver())
				.append(new MainTabResolver()).append(new BrowserResolver())
				.append(new AddressListResolver()).append(new SubjectResolver())
				.append(new UserNameEditResolver()).append(new CategoryResolver())
				.append(new ShoppingListResolver()).append(new MainShowWinResolver());
	}

	/**
	 * If resolution yields null, dispatchIntent does nothing, though MainActivity may already have
	 * been started by the foreground check.
	 */
	public static void launchUrl(Context context, String url) {
		Intent targetIntent = resolveIntent(context, url);
		startIntent(context, targetIntent);
	}

	public static Intent resolveIntent(Context context, String url) {
		return router.resolve(context, url);
	}

	public static void startIntent(Context context, Intent targetIntent) {

		// Foreground status is checked by package name. When the app is in the background,
		// MainActivity is started first with FLAG_ACTIVITY_NEW_TASK, which a non-Activity context
		// needs, so the target opens on top of it.
		boolean inApp = IntentUtils.isAppInForeground(context,
				context.getPackageName());
		if (!inApp) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(context, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IntentUtils.startActivitySafely(context, mainIntent);
		}

		dispatchIntent(context, targetIntent);
	}

	/**
	 * Unlike launchUrl, this skips the foreground check; LaunchDispatcher uses it for deferred
	 * URIs.
	 */
	public static void dispatchUri(Context context, String uri) {
		dispatchIntent(context, LaunchHelper.resolveIntent(context, uri));
	}

	public static void dispatchIntent(Context context, Intent intent) {

		if (intent != null) {

			boolean intercepted = isInterceptedIntent(intent);
			if (intercepted) {
				AccountController currentControl = AccountController.getInstance();
				boolean logged = currentControl.isLoggedIn();
				if (!logged) {
					// Returns without starting anything; the intent is held in
					// LaunchOnAccountAttach and starts only when the account-attach callback
					// fires.
					currentControl.loginWithListener(new LaunchOnAccountAttach(context, intent), context);
					return;
				}

			}

			IntentUtils.startActivitySafely(context, intent);

		}

	}


	/**
	 * The tab index travels as the int extra "main_current_tab" on an intent aimed at
	 * MainActivity.
	 */
	public static Intent createMainTabIntent(Context context, int index) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.putExtra("main_current_tab", index);
		return intent;
	}

	/**
	 * Example: from=3 yields {"launchParams":{"from":3},"launch":"launch_vc_shopping_list"}.
	 */
	public static JSONObject buildShoppingListLaunch(Context context, int from)
			throws JSONException {

		JSONObject json = new JSONObject();

		JSONObject launchParams = new JSONObject();
		launchParams.put("from", from);
		json.put("launchParams", launchParams);

		json.put("launch", LaunchKeys.Keys.VC_SHOPPING_LIST);
		return json;
	}

	public static void openWebView(Context context, String url, String title) {
		Intent intent = new Intent(context, ContentWebViewActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", title);
		LaunchHelper.dispatchIntent(context, intent);
	}

	/**
	 * Copies each top-level value of type Integer, String, Float, Double or Boolean into an extra
	 * under the same key; other types, such as Long, nested objects, arrays and nulls, are
	 * dropped. An empty object still dispatches a web-view intent with no extras, while a JSON
	 * error is printed and swallowed.
	 */
	public static void openWebViewFromJson(Context context, JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				Intent intent = new Intent(context, ContentWebViewActivity.class);
				Iterator<String> it = jsonObject.keys();
				if (it.hasNext()) {
					while (it.hasNext()) {
						String key = it.next();
						Object value = jsonObject.get(key);
						if (value instanceof Integer) {
							intent.putExtra(key, (Integer) value);
						} else if (value instanceof String) {
							intent.putExtra(key, (String) value);
						} else if (value instanceof Float) {
							intent.putExtra(key, (Float) value);
						} else if (value instanceof Double) {
							intent.putExtra(key, (Double) value);
						} else if (value instanceof Boolean) {
							intent.putExtra(key, (Boolean) value);
						}
					}
				}
				LaunchHelper.dispatchIntent(context, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断intent 是不是需要拦截 <br>
	 * 
	 * @param intent
	 * @return
	 */
	private static boolean isInterceptedIntent(Intent intent) {
		// Matching is by exact class name, so an intent without an explicit component is never
		// intercepted.
		if (intent == null) {
			return false;
		}
		ComponentName componentName = intent.getComponent();
		String classname;
		if (componentName != null && interceptedClasses != null) {
			classname = componentName.getClassName();
			if (classname != null) {
				for (String item : interceptedClasses) {
					if (item != null && classname.equals(item)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Flag 0 parses the string as an intent URI; on a parse error the trace is printed and null is
	 * returned.
	 */
	public static Intent parseIntentUri(Context context, String uri) {
		Intent intent = null;
		try {
			intent = Intent.parseUri(uri, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

}
