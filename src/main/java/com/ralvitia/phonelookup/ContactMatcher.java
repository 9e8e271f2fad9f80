/*
 * Filters a contact list against typed input, ranks the hits, and builds highlighted HTML for one
 * hit. Both match methods store matchType and matchIndex on each accepted ContactModel, and
 * matchContacts also stores inputString, so the same objects carry the result onward; the cases in
 * highlight correspond to matchContacts' types 0-3. Each method sorts with two bubble passes:
 * first by matchType ascending, then inside some types by position or letter name.
 */
package com.ralvitia.phonelookup;

import android.text.Html;
import android.text.Spanned;

import com.model.ContactModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public final class ContactMatcher {

	// 拨号键盘数字 2-9 对应的字母
	private static final String[] keyLetters = { "ABCabc", "DEFdef", "GHIghi", "JKLjkl", "MNOmno", "PQRSpqrs",
			"TUVtuv", "WXYZwxyz" };

	/**
	 * 显示文字高亮
	 * @param matchType 匹配类型
	 */
	public static Spanned highlight(String number, String letterName, String inputLetter, String source,
			int matchType) {
		String str = null;
		Spanned result = null;
		switch (matchType) {
		case 0:
		case 1:
			try {
				// Takes the span where the input sits in source and cuts the same span out of
				// number, so source and number must line up by position. An absent input gives -1,
				// substring throws, and the result stays null.
				int index = source.indexOf(inputLetter);
				String strLetter = number.substring(index, index + inputLetter.length());

				char[] letter = strLetter.toCharArray();
				StringBuffer temp = new StringBuffer();

				char[] nameChars = letterName.toCharArray();
				int letterIndex = 0;
				// Highlights a name character only when it equals the next unused letter, so
				// letters match once and in order: letters "ZS" against "ZhangSan" highlight Z and
				// S.
				for (int i = 0; i < letterName.length(); i++) {
					if (letterIndex < letter.length && nameChars[i] == letter[letterIndex]) {
						letterIndex++;
						temp.append("<b><font color=#5db43b>" + nameChars[i] + "</font></b>");
					} else
						temp.append(nameChars[i]);
				}
				str = temp.toString();
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			try {
				result = Html.fromHtml(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				StringBuffer sb = new StringBuffer();
				try {
					for (int i = 0; i < inputLetter.length(); i++) {
						// Each digit becomes a class of its key's letters at index digit minus
						// '2', so "26" gives "[ABCabc][MNOmno]". A digit below 2 makes a negative
						// index, which ends the loop with the classes built so far.
						sb.append("[" + keyLetters[(inputLetter.charAt(i) - '2')] + "]");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				str = number.replaceFirst("(" + sb + ")", "<b><font color=#5db43b>$1</font></b>");
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			try {
				result = Html.fromHtml(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				// Quoting makes characters such as + in the input match literally. This case
				// colours the match but does not bold it.
				str = number.replaceFirst("(" + Pattern.quote(inputLetter) + ")", "<font color=#5db43b>$1</font>");
				result = Html.fromHtml(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when a step fails or matchType is outside 0-3.
		return result;
	}

	/**
	 * 根据联系人号码进行匹配
	 */
	public static ArrayList matchContacts(ArrayList<ContactModel> contactsList, String inputText) {
		// Spaces are removed first. Branch order sets precedence: exact first number 0,
		// first-number substring 1, spelling-number substring 2, phone substring 3. Empty input is
		// contained in every first number, so each contact with a non-empty first number becomes
		// type 1 at index 0.
		inputText = inputText.replace(" ", "");
		// 匹配到的列表,随后排序
		ArrayList<ContactModel> matchList = new ArrayList<ContactModel>();
		for (ContactModel contact : contactsList) {
			if (!matchList.contains(contact) && contact.getFirstNumber().equals(inputText)) {// 号码完全匹配
				contact.setInputString(inputText);
				contact.setMatchType(0);
				matchList.add(contact);
			} else if (!matchList.contains(contact) && contact.getFirstNumber().contains(inputText)) {// 号码包含
				contact.setInputString(inputText);
				contact.setMatchType(1);
				contact.setMatchIndex(contact.getFirstNumber().indexOf(inputText));
				matchList.add(contact);
			} else if (!matchList.contains(contact) && contact.getSpellingNumber().contains(inputText)) {// 号码字母匹配
				// A spelling-number hit counts only if the first input character also appears in
				// the first number. The contains check inside the loop adds the contact once, even
				// if that character repeats.
				char[] firstNumberChars = contact.getFirstNumber().toCharArray();
				for (char temp : firstNumberChars) {
					if (temp == inputText.toCharArray()[0] && !matchList.contains(contact)) {
						contact.setInputString(inputText);
						contact.setMatchType(2);
						contact.setMatchIndex(contact.getSpellingNumber().indexOf(inputText));
						matchList.add(contact);
					}
				}

			} else if (!matchList.contains(contact) && contact.getPhoneNumber().contains(inputText)) {// 电话号码匹配
				contact.setInputString(inputText);
				contact.setMatchType(3);
				matchList.add(contact);
			}
		}
		// Swapping only on a strictly greater type keeps equal types in input order and leaves
		// each type in one contiguous block.
		for (int i = 0; i < matchList.size(); i++) {
			for (int j = 0; j < matchList.size() - i - 1; j++) {
				if (matchList.get(j).getMatchType() > matchList.get(j + 1).getMatchType()) {
					Collections.swap(matchList, j, j + 1);
				}
			}
		}
		// Only adjacent pairs of the same type swap, so the blocks stay intact. Types 1 and 2 are
		// sorted by position, type 3 by letter name ignoring case, and type 0 is left as it is.
		for (int i = 0; i < matchList.size(); i++) {
			for (int j = 0; j < matchList.size() - i - 1; j++) {
				if (matchList.get(j).getMatchType() == 1) {
					if (matchList.get(j + 1).getMatchType() == 1) {
						if (matchList.get(j).getMatchIndex() > matchList.get(j + 1).getMatchIndex()) {
							Collections.swap(matchList, j, j + 1);
						}
					}
				}
				if (matchList.get(j).getMatchType() == 2) {
					if (matchList.get(j + 1).getMatchType() == 2) {
						if (matchList.get(j).getMatchIndex() > matchList.get(j + 1).getMatchIndex()) {
							Collections.swap(matchList, j, j + 1);
						}
					}
				}
				if (matchList.get(j).getMatchType() == 3) {
					if (matchList.get(j + 1).getMatchType() == 3) {
						String a = matchList.get(j).getLetterName();
						String b = matchList.get(j + 1).getLetterName();
						if (a.compareToIgnoreCase(b) > 0)
							Collections.swap(matchList, j, j + 1);
					}
				}
			}
		}
		return matchList;
	}

	/**
	 * 根据联系人名字和号码进行匹配,匹配到的放到新的list中
	 */
	public static ArrayList matchContactsByName(ArrayList<ContactModel> contactsList, String key) {
		// Branch order differs from type order: exact number 0, name 0, first-number substring 3,
		// spelling number 4, first name ignoring case 1, spelling name 2, phone 5. So a contact
		// whose number contains the key gets type 3 even if its spelling name would have given 2.
		key = key.replace(" ", "");
		// 匹配到的列表,随后排序
		ArrayList<ContactModel> matchList = new ArrayList<ContactModel>();
		for (ContactModel contact : contactsList) {
			if (!matchList.contains(contact) && contact.getFirstNumber().equals(key)) {// 号码完全匹配
				contact.setMatchType(0);
				contact.setMatchIndex(0);
			} else if (!matchList.contains(contact) && contact.getName().contains(key)) {// 名字匹配
				contact.setMatchType(0);
				int index = contact.getName().indexOf(key);
				contact.setMatchIndex(index);
			} else if (!matchList.contains(contact) && contact.getFirstNumber().contains(key)) {// 号码包含
				contact.setMatchType(3);
				int index = contact.getFirstNumber().indexOf(key);
				contact.setMatchIndex(index);
			} else if (!matchList.contains(contact) && contact.getSpellingNumber().contains(key)) {// 号码字母匹配
				char[] firstNumberChars = contact.getFirstNumber().toCharArray();
				for (char temp : firstNumberChars) {
					if (!matchList.contains(contact) && temp == key.toCharArray()[0]) {
						contact.setMatchType(4);
						contact.setMatchIndex(contact.getSpellingNumber().indexOf(key));
						matchList.add(contact);
					}
				}
				// This branch adds the contact itself, or skips it when the key's first character
				// is missing from the number, so it bypasses the shared add.
				continue;
			} else if (!matchList.contains(contact) && contact.getFirstName().toLowerCase().contains(key.toLowerCase())) {// 忽略大小写名字匹配
				contact.setMatchType(1);
				int index = contact.getFirstName().toLowerCase().indexOf(key.toLowerCase());
				contact.setMatchIndex(index);
			} else if (!matchList.contains(contact) && contact.getSpellingName().toLowerCase().contains(key.toLowerCase())) {// 忽略大小写拼音名字匹配
				contact.setMatchType(2);
				int index = contact.getSpellingName().toLowerCase().indexOf(key.toLowerCase());
				contact.setMatchIndex(index);
			} else if (!matchList.contains(contact) && contact.getPhoneNumber().contains(key)) {// 电话号码匹配
				contact.setMatchType(5);
			} else {
				continue;
			}
			matchList.add(contact);
		}
		int len = matchList.size();
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < matchList.size() - i - 1; j++) {
				if (matchList.get(j).getMatchType() > matchList.get(j + 1).getMatchType()) {
					Collections.swap(matchList, j, j + 1);
				}
			}
		}
		// Types 1 and 2 are sorted by position and type 5 by letter name. Types 0, 3 and 4 keep
		// their first-pass order, so name hits in type 0 are not reordered by their stored index.
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < len - i - 1; j++) {
				if (matchList.get(j).getMatchType() == 1) {
					if (matchList.get(j + 1).getMatchType() == 1) {
						if (matchList.get(j).getMatchIndex() > matchList.get(j + 1).getMatchIndex()) {
							Collections.swap(matchList, j, j + 1);
						}
					}
				}
				if (matchList.get(j).getMatchType() == 2) {
					if (matchList.get(j + 1).getMatchType() == 2) {
						if (matchList.get(j).getMatchIndex() > matchList.get(j + 1).getMatchIndex()) {
							Collections.swap(matchList, j, j + 1);
						}
					}
				}
				if (matchList.get(j).getMatchType() == 5) {
					if (matchList.get(j + 1).getMatchType() == 5) {
						String a = matchList.get(j).getLetterName();
						String b = matchList.get(j + 1).getLetterName();
						if (a.compareToIgnoreCase(b) > 0)
							Collections.swap(matchList, j, j + 1);
					}
				}
			}
		}
		return matchList;
	}
}
