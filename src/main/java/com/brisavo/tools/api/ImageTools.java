/*
 * Static facade that forwards contact image loading and Drawable-to-Bitmap conversion to
 * ImageProvider and returns its result unchanged.
 */
package com.brisavo.tools.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.brisavo.tools.api.provider.ImageProvider;
import com.model.ContactModel;

public class ImageTools {

	public static void loaderImageForContactId(Context cxt,ContactModel contactModel){
		
	  ImageProvider.loaderImageForContactId(cxt, contactModel);	
	}
	
	public static Bitmap drawableToBitmap(Drawable drawable) {
		return ImageProvider.drawableToBitmap(drawable);
	}

	
}
