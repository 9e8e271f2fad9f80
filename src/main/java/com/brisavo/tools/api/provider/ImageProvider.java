/*
 * Loads contact photos into ContactModel and turns any Drawable into a Bitmap.
 */
package com.brisavo.tools.api.provider;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;

import com.model.ContactModel;

import java.io.InputStream;

public class ImageProvider {

	/**
	 * Reads the contact's photo from the contacts provider into the model's head bitmap; a contact
	 * without a photo keeps none.
	 */
	public static void loaderImageForContactId(Context cxt, ContactModel contactModel) {
		// A contact id that is not a number, or a failed read, is caught and only logged, which
		// leaves the model unchanged.
		try {
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(cxt.getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
							Long.parseLong(contactModel.getContactId())));
			if (in != null) {
				contactModel.setHeadBitmap(BitmapFactory.decodeStream(in));
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable already holds a bitmap, so it is returned without drawing.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
		// each side is at least one pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
