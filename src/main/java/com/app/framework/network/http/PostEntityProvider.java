package com.app.framework.network.http;

/**
 * 支持FilePost，支持普通的Post数据
 */
public interface PostEntityProvider extends EntityProvider, Postable, FilePostable {

}
