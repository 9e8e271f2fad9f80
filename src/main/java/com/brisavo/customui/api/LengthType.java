/*
 * Chooses the timed dialog delay: 1200 ms short, 3000 ms long.
 */
package com.brisavo.customui.api;

public enum LengthType {
	LENGTH_LONG, LENGTH_SHORT
}
