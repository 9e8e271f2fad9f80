package com.app.framework.network.http;

/**
 * 支持获取参数，解析JSON结果
 */
public interface JsonProvider extends HttpProvider, JsonParser {
}
