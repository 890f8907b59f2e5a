/*
 * Holds the context and intent that dispatchIntent put off because a login was required, and
 * starts that intent through IntentUtils.startActivitySafely when AccountController reports that
 * the account is attached.
 */
package com.talteren.onepunch.navigation;

import android.content.Context;
import android.content.Intent;

import com.talteren.onepunch.account.AccountController;
import com.talteren.util.IntentUtils;

final class LaunchOnAccountAttach implements AccountController.AccountAttachListener {

	final Context context;
	final Intent intent;

	LaunchOnAccountAttach(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onAccountAttach() {
		IntentUtils.startActivitySafely(context, intent);
	}

}
