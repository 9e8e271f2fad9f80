/*
 * Hashes text with MD5 and returns the 16-byte digest as 32 hex digits; the checked exceptions are
 * rethrown as a RuntimeException.
 */
package com.brisavo.tools.api.provider;

import java.security.MessageDigest;

public class MD5ToolsProvider {

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(final String sourceStr) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sourceStr.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
