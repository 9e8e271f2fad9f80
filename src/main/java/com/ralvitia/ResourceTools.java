/*
 * Resolves resource ids from their names at runtime through getIdentifier against the app's own
 * package. The ids are then used to inflate a layout or find a child view, or returned as drawable
 * and style ids.
 */
package com.ralvitia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Resource lookups by name, through getIdentifier in the app's package.
 */
public class ResourceTools {

	/**
	 * getIdentifier returns 0 when no resource has that name and type, and the public methods pass
	 * that 0 on as it is.
	 */
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View getViewWithLayout(Context context, String layoutName) {
		return LayoutInflater.from(context).inflate(getId(context, layoutName, "layout"), null);
	}

	public static View getViewWithId(Context context, String idName, View view) {
		return view.findViewById(getId(context, idName, "id"));
	}

	public static int getDrawableResourceId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getStyleResourceId(Context context, String name) {
		return getId(context, name, "style");
	}
}
