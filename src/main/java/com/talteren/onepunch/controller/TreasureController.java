/*
 * Singleton that requests category data through TreasureNetController and reports the result on
 * key 1 of its own dispatcher: what 1001 with a TagConfig, or 1002 on failure. A synchronous
 * exception from the request call sends 1002 with no obj.
 */
package com.talteren.onepunch.controller;

import com.base.util.log.Logger;
import com.talteren.onepunch.account.TreasureNetController;

public class TreasureController extends BaseController {
	public static final String TAG = "TreasureController";
	
	public static final boolean DEBUG_ENABLED = false;
	
	private static TreasureController instance;
	
	public TreasureController() {
		Logger.setEnabled(DEBUG_ENABLED, TAG);
	}
	
	public static synchronized TreasureController getInstance() {
		if (instance == null) {
			instance = new TreasureController();
		}
		return instance;
	}
	
	public void loadCategories() {
		TreasureNetController nc = TreasureNetController.getInstance();
		
		try {
			nc.requestCategoryData(
					new CategoryResponseListener(this),
					new CategoryErrorListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(1, 1002);
		}
	}
}
