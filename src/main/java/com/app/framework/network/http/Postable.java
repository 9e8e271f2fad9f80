package com.app.framework.network.http;

import java.util.Map;

/**
 * Each POST entity maps a field name to its raw bytes.
 */
public interface Postable {
	/** 数据实体 */
	Map<String, byte[]> getPostEntities();
}
