package com.pellera.mobile.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.pellera.mobile.protocol.pojo.BannerPojo;
import com.youth.banner.loader.ImageLoader;

import java.util.Collections;
import java.util.Set;

/**
 * Shows an advert's image in the banner through Glide with the application context.
 */
public class GlideImageLoader extends ImageLoader {

	// What Glide.with(applicationContext) gives, made here: Glide's retriever class needs the
	// support library's fragment classes even for an application context.
	private static RequestManager requestManager;

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		if (requestManager == null) {
			requestManager = new RequestManager(context.getApplicationContext(), new Lifecycle() {
				@Override
				public void addListener(LifecycleListener listener) {
					listener.onStart();
				}
			}, new RequestManagerTreeNode() {
				@Override
				public Set<RequestManager> getDescendants() {
					return Collections.emptySet();
				}
			});
		}
		requestManager.load(((BannerPojo.AdvertisementsBean) path).getImgUrl()).into(imageView);
	}
}
