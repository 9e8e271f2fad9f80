package com.app.framework.network.http;

/**
 * Key names looked up in JSON responses, such as the status, data, compress and hash fields.
 */
public class JsonConstants {
	public static final String STATUS = "status";
	public static final String SUCCESS = "suc";
	public static final String FAIL = "failure";
	public static final String DATA = "data";
	public static final String COMPRESS = "compress";
	public static final String HASH = "hash";
}
