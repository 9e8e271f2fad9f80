package com.app.framework.network.http;

/**
 * Marks a request that may post files.
 */
public interface FilePostable {
}
