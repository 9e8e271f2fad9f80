/*
 * Forwards md5 to MD5ToolsProvider and returns its string unchanged.
 */
package com.brisavo.tools.api;

import com.brisavo.tools.api.provider.MD5ToolsProvider;

public class MD5Tools {

	public static String md5(final String sourceStr) {
		return MD5ToolsProvider.md5(sourceStr);
	}
}
