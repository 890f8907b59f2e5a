/*
 * Filename filter used when sizing the data disk cache. It accepts every name except journal,
 * journal.tmp and journal.bkp, so those three files are left out of the reported size.
 */
package com.talteren.onepunch.setttings;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {
	final SettingsController controller;

	CacheFileFilter(SettingsController controller) {
		this.controller = controller;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// filename为null时直接接受
		if (filename == null) {
			return true;
		}
		// 过滤journal、journal.tmp、journal.bkp 文件
		return !(filename.equals("journal") || filename.equals("journal.tmp") || filename.equals("journal.bkp"));
	}
}
