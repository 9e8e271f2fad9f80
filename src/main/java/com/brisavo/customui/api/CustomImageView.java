package com.brisavo.customui.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The contact head image in list rows.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
