/*
 * Resolves the app's private data directory through PackageManager, either alone or with
 * "/firmwarefile" appended. If the package lookup throws NameNotFoundException, either method
 * returns the bare package name instead of a path.
 */
package com.syretra.homesmart.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppPackageName {

	public String getAppPackageName(Context context) {
		PackageManager m = context.getPackageManager();
		String s = context.getPackageName();

		try {
			PackageInfo p = m.getPackageInfo(s, 0);
			s = p.applicationInfo.dataDir;
		} catch (NameNotFoundException e) {
		}

		return s;
	}

	public String getFirmwareFileDownlodedDirectory(Context context) {
		final String firmwarefile = "/firmwarefile";
		PackageManager m = context.getPackageManager();
		String s = context.getPackageName();

		try {
			PackageInfo p = m.getPackageInfo(s, 0);
			s = p.applicationInfo.dataDir + firmwarefile;
		} catch (NameNotFoundException e) {
		}

		return s;
	}
}
