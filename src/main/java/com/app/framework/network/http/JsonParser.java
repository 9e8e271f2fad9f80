package com.app.framework.network.http;

import org.json.JSONObject;

/**
 * Reads a response object and reports the outcome as an int.
 */
public interface JsonParser {
	int parse(JSONObject jsonObject);
}
