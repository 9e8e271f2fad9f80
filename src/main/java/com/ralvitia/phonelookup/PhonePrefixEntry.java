package com.ralvitia.phonelookup;

/**
 * One location: its area code without the leading zero and its "province city" text.
 */
public final class PhonePrefixEntry
{
  short code;
  String location;
}
