/*
 * Broadcast receiver built by PointWallManager that passes the name of each newly installed
 * package to removeRecord.
 */
package com.talteren.onepunch.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * An installed package ends its download record; the manager reports it when the download is
 * recent enough.
 */
class PackageAddedReceiver extends BroadcastReceiver {

	final PointWallManager controller;

	PackageAddedReceiver(PointWallManager controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		// Other actions and intents with no data URI are ignored, so removeRecord never gets a
		// name taken from a null URI.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && data != null) {
			// "package:<name>"
			controller.removeRecord(data.getSchemeSpecificPart());
		}
	}

}
