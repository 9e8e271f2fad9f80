/*
 * Single-method callback interface whose onClick takes no arguments and returns nothing.
 */
package com.brisavo.listener;

public interface HomeClickListener {

	public void onClick();
	
}
