/*
 * Resolves a phone number to a location string or a carrier label, using tables read from the
 * asset phone_number_query.dat. loadData must run first: it reads a prefix index of offsets and
 * lengths, then a list of area codes with location names and a list of code entries, and then
 * reopens the asset once per indexed prefix to unpack that prefix's segment records into
 * recordsByPrefix. getLocation works from the number's shape: international codes, landline area
 * codes scanned against locations, or mobile numbers binary-searched by findRecordIndex. All
 * tables are static and shared, and findRecordIndex leaves the searched list in currentRecords,
 * which getLocation reads right after the call.
 */
package com.ralvitia.phonelookup;

import android.content.Context;

import com.ralvitia.TelephoneNumberTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class PhoneLocator
{
  /**
   * Maps a three-digit prefix, as its decimal string, to the offset and byte length of that
   * prefix's record block in the asset; filled by loadData and consumed by buildRecordMap.
   */
  private static HashMap indexByPrefix = new HashMap();
  /**
   * Record list of the prefix last searched by findRecordIndex; getLocation indexes into it with
   * the returned position, so both calls must happen inside the same synchronized method.
   */
  private static ArrayList currentRecords = new ArrayList();
  /**
   * Area-code entries in file order; records point into it by position through locationIndex, and
   * the landline lookup takes the first entry whose code prefixes the digits.
   */
  private static ArrayList locations = new ArrayList();
  private static ArrayList codeEntries = new ArrayList();
  /**
   * Per-prefix record lists keyed by the prefix's decimal string; the binary search assumes each
   * list is sorted ascending by segment.
   */
  public static HashMap recordsByPrefix = new HashMap();
  public static HashMap carrierByPrefix;
  
  /**
   * Fixed three-digit mobile prefixes mapped to carrier labels; getCarrier matches only exact
   * keys, so any prefix not listed here gives an empty string.
   */
  static
  {
    carrierByPrefix = new HashMap();
    carrierByPrefix.put("134", "移动");
    carrierByPrefix.put("135", "移动");
    carrierByPrefix.put("136", "移动");
    carrierByPrefix.put("137", "移动");
    carrierByPrefix.put("138", "移动");
    carrierByPrefix.put("139", "移动");
    carrierByPrefix.put("150", "移动");
    carrierByPrefix.put("151", "移动");
    carrierByPrefix.put("152", "移动");
    carrierByPrefix.put("157", "移动");
    carrierByPrefix.put("158", "移动");
    carrierByPrefix.put("159", "移动");
    carrierByPrefix.put("147", "移动");
    carrierByPrefix.put("182", "移动");
    carrierByPrefix.put("187", "移动");
    carrierByPrefix.put("188", "移动");
    carrierByPrefix.put("130", "联通");
    carrierByPrefix.put("132", "联通");
    carrierByPrefix.put("131", "联通");
    carrierByPrefix.put("155", "联通");
    carrierByPrefix.put("156", "联通");
    carrierByPrefix.put("185", "联通");
    carrierByPrefix.put("186", "联通");
    carrierByPrefix.put("180", "电信");
    carrierByPrefix.put("189", "电信");
    carrierByPrefix.put("133", "电信");
    carrierByPrefix.put("153", "电信");
    carrierByPrefix.put("170", "虚拟运营商");
  }
  
  // Binary search over the records of a prefix; returns the matching index or the one below the insertion point.
  private static int findRecordIndex(int segment, short prefix)
  {
    // The key is the decimal form of the short, so prefix 138 becomes "138", the same form
    // buildRecordMap used for its keys.
    if (recordsByPrefix.containsKey(String.valueOf(prefix)))
    {
      currentRecords = (ArrayList)recordsByPrefix.get(String.valueOf(prefix));
      int low = 0;
      int high = currentRecords.size() - 1;
      while (low <= high)
      {
        int mid = (low + high) / 2;
        short value = ((PhoneRecord)currentRecords.get(mid)).segment;
        if (segment == value) {
          return mid;
        }
        if (segment > value) {
          low = mid + 1;
        } else {
          high = mid - 1;
        }
      }
      // Example: segments [1000, 1200, 1500] searched for 1300 end with low 2 and high 1,
      // selecting the block that starts at 1200; a segment below the first one gives -1.
      return high;
    }
    // Callers treat any negative result, including this unknown-prefix case, as no location.
    return -1;
  }
  
  public static synchronized String getCarrier(String number)
  {
    // Null and strings of three characters or fewer give an empty string; only the first three
    // characters are matched, with no punctuation or prefix stripping here.
    if (number != null && number.length() > 3)
    {
      if (carrierByPrefix.keySet().contains(number.substring(0, 3))) {
        return (String)carrierByPrefix.get(number.substring(0, 3));
      }
      return "";
    }
    return "";
  }
  
  public static synchronized String getLocation(String number, boolean codeOnly)
  {
    String location = "";
    // Numbers rejected by TelephoneNumberTools.checkNumber, and numbers starting with 400, skip
    // every lookup and keep the empty location.
    if (TelephoneNumberTools.checkNumber(number) && !number.startsWith("400"))
    {
      String digits = TelephoneNumberTools.removePrefix(TelephoneNumberTools.removePunctuation(number));
      PhonePrefixEntry entry;
      if (digits.startsWith("0"))
      {
        // Only three international codes are recognized; any other number starting with 00 keeps
        // the empty location.
        if (digits.startsWith("00"))
        {
          if (digits.startsWith("00852")) {
            location = "中国 香港";
          } else if (digits.startsWith("00853")) {
            location = "中国 澳门";
          } else if (digits.startsWith("00886")) {
            location = "中国 台湾";
          }
        }
        else
        {
          // Landline: match the area code after the leading zero
          String areaDigits = digits.substring(1, digits.length());
          int index = 0;
          while (true)
          {
            if (index >= locations.size())
            {
              index = -1;
              break;
            }
            // Linear scan in list order, so the first matching code wins: with codes 10 and 102 in
            // that order, digits 1023 match 10.
            if (areaDigits.startsWith(String.valueOf(((PhonePrefixEntry)locations.get(index)).code))) {
              break;
            }
            index++;
          }
          if (index == -1)
          {
            location = "";
          }
          else
          {
            entry = (PhonePrefixEntry)locations.get(index);
            location = entry.location;
          }
        }
      }
      else if (digits.length() >= 7)
      {
        // Mobile: first three digits select the prefix table, next four the segment
        short prefix = (short)Integer.parseInt(digits.substring(0, 3));
        // Example: 13812345678 gives prefix 138 and segment 1234; numbers not starting with 0 and
        // shorter than seven digits keep the empty location.
        int recordIndex = findRecordIndex((short)Integer.parseInt(digits.substring(3, 7)), prefix);
        if (recordIndex < 0)
        {
          location = "";
        }
        else if (codeOnly)
        {
          // With codeOnly the numeric area code of the matched entry is returned instead of its
          // name; this only applies to the mobile path.
          location = String.valueOf(((PhonePrefixEntry)locations.get(((PhoneRecord)currentRecords.get(recordIndex)).locationIndex)).code);
        }
        else
        {
          entry = (PhonePrefixEntry)locations.get(((PhoneRecord)currentRecords.get(recordIndex)).locationIndex);
          location = entry.location;
        }
      }
    }
    // Collapse "X X" into "X"
    if (location.contains(" "))
    {
      String[] parts = location.split(" ");
      // Only exactly two equal words collapse; names with more parts or differing parts are
      // returned unchanged.
      if (parts.length == 2)
      {
        if (parts[0].equals(parts[1])) {
          return parts[0];
        }
        return location;
      }
      return location;
    }
    return location;
  }
  
  public static synchronized void loadData(Context context)
  {
    try
    {
      // Layout: a little-endian 16-bit count, then that many index entries of a 16-bit prefix plus
      // 32-bit offset and length, followed by the sections readEntries consumes.
      InputStream stream = context.getResources().getAssets().open("phone_number_query.dat");
      indexByPrefix.clear();
      byte[] countBytes = new byte[2];
      stream.read(countBytes);
      // Low byte first: bytes 0x2C then 0x01 give 300.
      short count = (short)((countBytes[1] & 0xff) << 8 | countBytes[0] & 0xff);
      for (int i = 0; i < count; i++)
      {
        PhoneIndexEntry entry = new PhoneIndexEntry();
        byte[] prefixBytes = new byte[2];
        stream.read(prefixBytes);
        entry.prefix = (short)((prefixBytes[1] & 0xff) << 8 | prefixBytes[0] & 0xff);
        entry.offset = readInt(stream);
        entry.length = readInt(stream);
        indexByPrefix.put(String.valueOf(entry.prefix), entry);
      }
      readEntries(stream);
      stream.close();
      // buildRecordMap opens the asset again on its own, so it needs indexByPrefix filled and runs
      // after this stream is closed.
      buildRecordMap(context);
    }
    catch (IOException ioException)
    {
      // Failures are only printed; tables already cleared stay empty or partly filled.
      ioException.printStackTrace();
    }
  }
  
  private static void readEntries(InputStream stream) throws IOException
  {
    // Clearing both lists makes a reload replace rather than append; the order of locations must
    // match the location indices stored in the records.
    locations.clear();
    codeEntries.clear();
    byte[] countBytes = new byte[2];
    stream.read(countBytes);
    short count = (short)((countBytes[1] & 0xff) << 8 | countBytes[0] & 0xff);
    for (int i = 0; i < count; i++)
    {
      PhonePrefixEntry entry = new PhonePrefixEntry();
      byte[] codeBytes = new byte[2];
      stream.read(codeBytes);
      entry.code = (short)((codeBytes[1] & 0xff) << 8 | codeBytes[0] & 0xff);
      entry.location = readString(stream);
      locations.add(entry);
    }
    // A second count-prefixed section of code and name pairs fills codeEntries.
    byte[] secondCountBytes = new byte[2];
    stream.read(secondCountBytes);
    short secondCount = (short)((secondCountBytes[1] & 0xff) << 8 | secondCountBytes[0] & 0xff);
    for (int i = 0; i < secondCount; i++)
    {
      PhoneCodeEntry entry = new PhoneCodeEntry();
      byte[] codeBytes = new byte[2];
      stream.read(codeBytes);
      entry.code = (short)((codeBytes[1] & 0xff) << 8 | codeBytes[0] & 0xff);
      entry.name = readString(stream);
      codeEntries.add(entry);
    }
  }
  
  // Little-endian 32-bit integer
  private static int readInt(InputStream stream) throws IOException
  {
    byte[] bytes = new byte[4];
    stream.read(bytes);
    // Example: bytes 01 00 01 00 give 65537.
    return bytes[0] & 0xff | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
  }
  
  private static void buildRecordMap(Context context)
  {
    recordsByPrefix.clear();
    ByteArrayInputStream recordStream = null;
    try
    {
      for (String prefix : (Set<String>)indexByPrefix.keySet())
      {
        // A fresh stream per prefix lets skip use the block's offset measured from the start of
        // the file.
        InputStream assetStream = context.getResources().getAssets().open("phone_number_query.dat");
        PhoneIndexEntry indexEntry = (PhoneIndexEntry)indexByPrefix.get(prefix);
        ArrayList records = new ArrayList();
        byte[] data = new byte[indexEntry.length];
        assetStream.skip(indexEntry.offset);
        assetStream.read(data);
        recordStream = new ByteArrayInputStream(data);
        byte[] recordBytes = new byte[3];
        // Three bytes per record are read until the block's byte array is exhausted.
        while (recordStream.read(recordBytes, 0, recordBytes.length) != -1)
        {
          // 3 bytes little-endian: upper 14 bits segment, lower 10 bits location index
          int packed = recordBytes[0] & 0xff | (recordBytes[1] & 0xff) << 8 | (recordBytes[2] & 0xff) << 16;
          PhoneRecord record = new PhoneRecord();
          // Example: packed 1263621 splits into segment 1234 and location index 5; 14 bits hold
          // segments up to 16383 and 10 bits hold indices up to 1023.
          record.segment = (short)(packed >> 10);
          record.locationIndex = (short)(packed & 0x3ff);
          records.add(record);
          recordsByPrefix.put(prefix, records);
        }
        if (assetStream != null) {
          assetStream.close();
        }
      }
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }
    finally
    {
      if (recordStream != null)
      {
        try
        {
          recordStream.close();
        }
        catch (IOException ioException)
        {
          ioException.printStackTrace();
        }
      }
    }
  }
  
  // Length-prefixed UTF-16 string
  private static String readString(InputStream stream) throws IOException
  {
    // The first byte is the byte count of the encoded text, so a name can take at most 255 bytes;
    // end of stream yields an empty string.
    int length = stream.read();
    if (length < 0) {
      return "";
    }
    byte[] bytes = new byte[length];
    stream.read(bytes);
    // Java's UTF-16 decoder honours a byte order mark and otherwise reads the bytes as big-endian.
    return new String(bytes, "UTF-16");
  }
}
