/*
 * Two-value enum, PHONE or ID, used to select between those two keys.
 */
package com.brisavo.db.provider;

public enum DeleteType {
	PHONE, ID
}
