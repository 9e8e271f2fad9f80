/*
 * Turns text into pinyin forms for name search, using a properties table loaded from the asset
 * unicode_to_hanyu_pinyin.propertes on first use. getPinyin strips punctuation, looks up each
 * character with charToPinyin, and capitalizes the first letter of each reading. From these
 * readings it builds both the initials and the joined full pinyin. toKeypadDigits then maps each
 * of these strings to phone-keypad digits. The table is held per instance in properties, and the
 * loaded flag decides whether a call tries to load it again.
 */
package com.ralvitia.phonelookup;

import android.content.Context;

import com.ralvitia.TelephoneNumberTools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public final class PinyinConverter
{
  public static PinyinConverter instance = null;
  /**
   * Set only after a successful load; while false, every getPinyin call attempts the load again.
   */
  private boolean loaded = false;
  private Properties properties;
  
  // Chinese characters are looked up by their upper-case hex code point; anything else is returned as is.
  private String charToPinyin(char ch)
  {
    try
    {
      String text = String.valueOf(ch);
      // Only the range U+4E00 to U+9FA5 is looked up; letters, digits and other characters pass
      // through as themselves.
      if (Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find())
      {
        String key = Integer.toHexString(ch).toUpperCase();
        // Example: U+4E2D is looked up under the key 4E2D; a character absent from the table gives
        // null, which getPinyin skips through its exception handler.
        return this.properties.getProperty(key);
      }
      return text;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Reached only when the lookup throws, for example when no table object exists yet.
    return "";
  }
  
  // Maps letters to the digits of a phone keypad; other characters stay unchanged.
  private static String toKeypadDigits(String text)
  {
    // Example: "Zhang" becomes "94264".
    char[] chars = text.toCharArray();
    StringBuffer buffer = new StringBuffer();
    for (char c : chars)
    {
      switch (c)
      {
      case 'A': case 'B': case 'C':
      case 'a': case 'b': case 'c':
        c = '2';
        break;
      case 'D': case 'E': case 'F':
      case 'd': case 'e': case 'f':
        c = '3';
        break;
      case 'G': case 'H': case 'I':
      case 'g': case 'h': case 'i':
        c = '4';
        break;
      case 'J': case 'K': case 'L':
      case 'j': case 'k': case 'l':
        c = '5';
        break;
      case 'M': case 'N': case 'O':
      case 'm': case 'n': case 'o':
        c = '6';
        break;
      case 'P': case 'Q': case 'R': case 'S':
      case 'p': case 'q': case 'r': case 's':
        c = '7';
        break;
      case 'T': case 'U': case 'V':
      case 't': case 'u': case 'v':
        c = '8';
        break;
      case 'W': case 'X': case 'Y': case 'Z':
      case 'w': case 'x': case 'y': case 'z':
        c = '9';
        break;
      default:
        break;
      }
      buffer.append(c);
    }
    return buffer.toString();
  }
  
  private synchronized void loadPinyinTable(Context context)
  {
    // An existing Properties object is reused, so a retried load adds to whatever entries an
    // earlier attempt read.
    if (this.properties == null) {
      this.properties = new Properties();
    }
    try
    {
      InputStream stream = context.getAssets().open("unicode_to_hanyu_pinyin.propertes");
      this.properties.load(stream);
      if (stream != null) {
        stream.close();
      }
      this.loaded = true;
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      fileNotFoundException.printStackTrace();
      this.loaded = false;
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
      this.loaded = false;
    }
  }
  
  // Returns initials, initials as keypad digits, capitalized full pinyin and full pinyin as keypad digits.
  public final String[] getPinyin(Context context, String text)
  {
    if (!this.loaded) {
      loadPinyinTable(context);
    }
    String[] result = new String[4];
    StringBuilder initials = new StringBuilder();
    StringBuilder initialDigits = new StringBuilder();
    StringBuilder fullPinyin = new StringBuilder();
    StringBuilder fullDigits = new StringBuilder();
    // Punctuation is stripped first so it contributes to none of the four strings.
    char[] chars = TelephoneNumberTools.removePunctuation(text).toCharArray();
    if (chars != null)
    {
      for (char ch : chars)
      {
        String pinyin = charToPinyin(ch);
        try
        {
          char[] pinyinChars = pinyin.toCharArray();
          if (pinyinChars.length > 0)
          {
            char first = pinyinChars[0];
            // Only a lowercase ASCII first letter is capitalized; the rest of each reading keeps
            // the table's case, and non-Chinese characters pass through as themselves.
            if (first >= 'a' && first <= 'z') {
              first = (char) (first - 'a' + 'A');
            }
            if (pinyin.length() > 1) {
              // Example: readings zhong and guo give full pinyin ZhongGuo and initials ZG, whose
              // keypad forms are 94664486 and 94.
              fullPinyin.append(String.valueOf(first) + pinyin.substring(1, pinyin.length()));
            } else {
              fullPinyin.append(first);
            }
            initials.append(first);
          }
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }
    }
    // Keypad digits are derived from the finished strings, so digits already in the input pass
    // through unchanged.
    initialDigits.append(toKeypadDigits(initials.toString()));
    fullDigits.append(toKeypadDigits(fullPinyin.toString()));
    result[0] = initials.toString();
    result[1] = initialDigits.toString();
    result[2] = fullPinyin.toString();
    result[3] = fullDigits.toString();
    initials.delete(0, initials.length());
    initialDigits.delete(0, initialDigits.length());
    fullPinyin.delete(0, fullPinyin.length());
    fullDigits.delete(0, fullDigits.length());
    return result;
  }
}
