package com.app.framework.network.http;

/**
 * An HTTP request that sends entities in its body.
 */
public interface EntityProvider extends HttpProvider {
}
