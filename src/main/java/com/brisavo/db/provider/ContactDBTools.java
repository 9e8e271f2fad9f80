/*
 * Loads the device's phone contacts into the shared PublicResources.contactList, and opens the
 * system contact screens for add and edit. readerAllContact queues initContact on the shared
 * thread pool. initContact reads the phone rows, normalizes numbers, fills pinyin fields and an
 * index letter, sorts by that letter, replaces the shared list and broadcasts
 * REFRESH_CONTACTS_ACTION. A second pool task then adds location, carrier and photo data and
 * broadcasts again. reloadLock lets only one reload run at a time, and contactListLock orders list
 * building against enrichment.
 */
package com.brisavo.db.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ralvitia.phonelookup.PinyinConverter;
import com.ralvitia.phonelookup.PhoneLocator;
import com.ralvitia.TelephoneNumberTools;
import com.brisavo.DefinitionAction;
import com.brisavo.PublicResources;
import com.brisavo.tools.api.ImageTools;
import com.model.ContactModel;

import java.util.ArrayList;

public class ContactDBTools {

	private static Object reloadLock = new Object();
	private static Object contactListLock = new Object();

	public static void readerAllContact(final Context mContext,
			boolean isRefresh) {

		// The load runs on the shared pool, and reloadLock serializes whole reloads.
		PublicResources.threadPool.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (reloadLock) {
					initContact(mContext);
				}
			}
		});
	}

	public static void editContactToDB(Context mContext, String contactId) {
		if (contactId != null && contactId.length() > 0) {
			mContext.startActivity(new Intent(
					Intent.ACTION_EDIT,
					Uri.parse("content://com.android.contacts/contacts/"
							+ (contactId == null ? "" : contactId))));
		}
	}

	public static void addExistContactToDB(Context mContext,
			String phoneNumber) {
		// Opens the insert-or-edit screen with the number prefilled, so the user can add it to a
		// new or an existing contact.
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

		intent.setType("vnd.android.cursor.item/person");
		intent.setType("vnd.android.cursor.item/contact");
		intent.setType("vnd.android.cursor.item/raw_contact");

		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

		mContext.startActivity(intent);
	}

	public static void addContactToDB(Context mContext, String phoneNumber) {
		Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
		addContactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
		addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
				phoneNumber);
		mContext.startActivity(addContactIntent);
	}

	public static int deleteContactToDB(Context mContext,
			ContactModel contactModel) {
		int result = 0;

		ContentResolver resolver = mContext.getContentResolver();

		// Deletes every raw contact under the model's contact id and returns how many were
		// removed; the friend rows removed by phone afterwards are not counted.
		result = resolver.delete(
				ContactsContract.RawContacts.CONTENT_URI,
				ContactsContract.Data.CONTACT_ID + "="
						+ contactModel.getContactId(), null);

		FriendDBProvider.deleteFriendByPhone(contactModel.getPhoneNumber());

		return result;
	}

	/**
	 * contactListLock is held while the list is built and published, so the background enrichment below
	 * never walks contactList while it is being replaced.
	 */
	private static void initContact(final Context mContext) {
		synchronized (contactListLock) {
			// Phone data rows come one per number, so a contact with two numbers becomes two
			// models.
			String[] projection = { ContactsContract.Data.RAW_CONTACT_ID,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.Data.CONTACT_ID };
			// The cursor arrives in the system's locale order; the letter sort below then regroups
			// the models.
			String orderBy = "sort_key COLLATE LOCALIZED asc";
			Cursor cursor = mContext.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection, null, null, orderBy);

			ArrayList<ContactModel> list = new ArrayList<ContactModel>();
			if (cursor != null) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String rawId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
					String contactId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Data.CONTACT_ID));
					String phone = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					String name = "";

					if (phone == null || phone.length() == 0) {
						continue;
					}

					if (phone != null && phone.length() > 0) {
						// Index 2 is NUMBER in the projection. Punctuation is stripped before the
						// prefix is removed, and getContactNameByPhone compares against this
						// normalized form.
						phone = TelephoneNumberTools
								.removePrefix(TelephoneNumberTools
										.removePunctuation(cursor
												.getString(2).trim()));

					}

					name = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					if (name == null || name.length() == 0) {
						name = phone;
					}

					ContactModel model = new ContactModel(phone, contactId, rawId,
							name);

					list.add(model);
				}
				cursor.close();
			}

			for (ContactModel model : list) {
				// Numeric names get "#". A contact id of 0 or less skips pinyin, and the model
				// keeps whatever letter it already has.
				if (TelephoneNumberTools.checkNumber(model.getName())
						|| Integer.parseInt(model.getContactId()) <= 0) {
					if (TelephoneNumberTools.checkNumber(model.getName())) {
						model.setLetterName("#");
					}
					continue;
				}

				// pinyin[0..3] are first name, first number, spelling name and spelling number,
				// in that order.
				String[] pinyin = PinyinConverter
						.instance.getPinyin(mContext, model.getName());

				model.setFirstName(pinyin[0]);
				model.setFirstNumber(pinyin[1]);
				model.setSpellingName(pinyin[2]);
				model.setSpellingNumber(pinyin[3]);

				// Uses the first character of the pinyin first name when it is a letter and not a
				// digit. Otherwise the model's existing letter stays, and an empty one becomes
				// "#".
				if (model.getFirstName().length() > 0) {
					String letter = model.getFirstName().substring(0, 1);
					if (!TelephoneNumberTools.checkNumber(letter)
							&& TelephoneNumberTools.checkLetter(letter)) {
						model.setLetterName(letter);
					}
					if (model.getLetterName().length() <= 0) {
						model.setLetterName("#");
					}
				} else {
					model.setLetterName("#");
				}
			}
			// Swaps list[i] with any earlier element that has a greater letter, which keeps
			// list[0..i] sorted. For example, B, A, # becomes A, B, # at i=1 and #, A, B at i=2,
			// so "#" sorts first.
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < i; j++) {
					if (list
							.get(i)
							.getLetterName()
							.compareToIgnoreCase(
									list.get(j).getLetterName()) < 0) {
						ContactModel temp = list.get(i);
						list.set(i, list.get(j));
						list.set(j, temp);
					}
				}
			}

			// The list is cleared and refilled in place, so every holder of the shared list sees
			// the new contents.
			PublicResources.contactList.clear();
			PublicResources.contactList.addAll(list);
			mContext.sendBroadcast(new Intent(
					DefinitionAction.REFRESH_CONTACTS_ACTION));
		}
		// Locations, operators and photos are loaded afterwards in the background.
		PublicResources.threadPool.execute(new Runnable() {

			@Override
			public void run() {
				// Waits on contactListLock, so it starts only after the list is published, and the next
				// reload waits until it ends.
				synchronized (contactListLock) {
					try {
						for (ContactModel model : PublicResources.contactList) {
							// Location and carrier are looked up only for numbers that pass
							// checkNumber; photos are loaded for every model.
							if (model.getPhoneNumber().length() > 0
									&& TelephoneNumberTools
											.checkNumber(model.getPhoneNumber())) {
								model.setLocal(PhoneLocator
										.getLocation(
												model.getPhoneNumber(), false));
								model.setOperator(PhoneLocator
										.getCarrier(model
												.getPhoneNumber()));
							}
							ImageTools.loaderImageForContactId(mContext, model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Sent in finally, so the second refresh broadcast still goes out if a
						// lookup throws.
						mContext.sendBroadcast(new Intent(
								DefinitionAction.REFRESH_CONTACTS_ACTION));
					}
				}
			}
		});
	}
	
	/**
	 * Returns a position, not a name: the index of the first contact whose stored number equals
	 * phone exactly, or -1 if none does.
	 */
	public static int getContactNameByPhone(String phone) {

		for (int i = 0; i < PublicResources.contactList.size(); i++) {
			if (PublicResources.contactList.get(i).getPhoneNumber()
					.equals(phone)) {
				return i;
			}
		}
		return -1;
	}
}
