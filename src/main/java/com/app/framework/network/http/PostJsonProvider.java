package com.app.framework.network.http;

/**
 * A JSON request that also sends POST entities through getPostEntities.
 */
public interface PostJsonProvider extends JsonProvider, Postable {

}
