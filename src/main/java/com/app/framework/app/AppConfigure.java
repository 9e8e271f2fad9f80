package com.app.framework.app;

import com.brisavo.PublicResources;

import java.io.File;

public class AppConfigure {

	/**
	 * The app's folder of that name in its external files area, created when missing.
	 */
	public static String getDirPath(String name) {
		File dir = new File(PublicResources.getContext().getExternalFilesDir(null), name);
		dir.mkdirs();
		return dir.getPath();
	}
}
