/*
 * Forwards string encryption and decryption to RC4ToolsProvider; UserConfig wraps its stored
 * strings in these two calls.
 */
package com.brisavo.tools.api;

import com.brisavo.tools.api.provider.RC4ToolsProvider;

public class RC4Tools {


	public static String encry_RC4_string(final String data){
		return RC4ToolsProvider.encry_RC4_string(data);
	}
	
	public static String decry_RC4(final String ct){
		return RC4ToolsProvider.decry_RC4(ct);
	}
	
}
