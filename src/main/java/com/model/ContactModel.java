/*
 * Holds one contact number with its display fields, search helpers and cached photo. Models are
 * filled through setters and read through getters that turn null text into the empty string, so
 * callers can compare and concatenate without null checks. isFriend() reads the shared
 * PublicResources.friendList to tell whether this number belongs to a friend.
 */
package com.model;

import android.graphics.Bitmap;

import com.brisavo.PublicResources;

/**
 * One phone number of a contact, with its pinyin forms, location and the state of the last search.
 * String getters never return null.
 */
public class ContactModel {

	private String phoneNumber, contactId, rawId, name, letterName, firstName, firstNumber;
	private String spellingName, spellingNumber, local, operator, inputString;
	private Bitmap headBitmap;
	private int matchType = -1, matchIndex;

	public ContactModel() {
	}

	/**
	 * Fields not given here stay null and read back as empty strings; the bitmap stays null.
	 */
	public ContactModel(String phoneNumber, String contactId, String rawId, String name) {
		this.phoneNumber = phoneNumber;
		this.contactId = contactId;
		this.rawId = rawId;
		this.name = name;
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	/** True when a contact with the same number is in the friend list. */
	public boolean isFriend() {
		// Scans the shared list linearly with string equality on the null-safe getters. Two models
		// whose numbers are both unset therefore count as a match, and an empty list gives false.
		for (ContactModel friend : PublicResources.friendList) {
			if (friend.getPhoneNumber().equals(getPhoneNumber())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The number is kept exactly as stored, so the same number written with and without spaces or
	 * a prefix does not match in isFriend().
	 */
	public String getPhoneNumber() {
		return orEmpty(phoneNumber);
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getContactId() {
		return orEmpty(contactId);
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return orEmpty(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetterName() {
		return orEmpty(letterName);
	}

	public void setLetterName(String letterName) {
		this.letterName = letterName;
	}

	public String getFirstName() {
		return orEmpty(firstName);
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstNumber() {
		return orEmpty(firstNumber);
	}

	public void setFirstNumber(String firstNumber) {
		this.firstNumber = firstNumber;
	}

	public String getSpellingName() {
		return orEmpty(spellingName);
	}

	public void setSpellingName(String spellingName) {
		this.spellingName = spellingName;
	}

	public String getSpellingNumber() {
		return orEmpty(spellingNumber);
	}

	public void setSpellingNumber(String spellingNumber) {
		this.spellingNumber = spellingNumber;
	}

	public String getLocal() {
		return orEmpty(local);
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getOperator() {
		return orEmpty(operator);
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * The only getter that can return null, which happens when no photo was loaded.
	 */
	public Bitmap getHeadBitmap() {
		return headBitmap;
	}

	public void setHeadBitmap(Bitmap headBitmap) {
		this.headBitmap = headBitmap;
	}

	public int getMatchType() {
		return matchType;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public int getMatchIndex() {
		return matchIndex;
	}

	public void setMatchIndex(int matchIndex) {
		this.matchIndex = matchIndex;
	}

	public String getInputString() {
		return orEmpty(inputString);
	}

	public void setInputString(String inputString) {
		this.inputString = inputString;
	}
}
