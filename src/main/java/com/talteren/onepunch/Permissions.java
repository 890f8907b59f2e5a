/*
 * Holds the custom permission name strings the app uses, each tied to its package: one for a
 * service, and three for download manager access and download-completed intents.
 */
package com.talteren.onepunch;

public final class Permissions
{

	public static final class PermissionNames
	{
		public static final String PERMISSION_GETUI_SERVICE = "getui.permission.GetuiService.com.talteren.onepunch";
		public static final String PERMISSION_ACCESS_DOWNLOAD_MANAGER = "com.talteren.onepunch.permission.ACCESS_DOWNLOAD_MANAGER";
		public static final String PERMISSION_ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.talteren.onepunch.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
		public static final String PERMISSION_SEND_DOWNLOAD_COMPLETED_INTENTS = "com.talteren.onepunch.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
	}

}
