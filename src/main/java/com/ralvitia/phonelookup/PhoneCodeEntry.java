package com.ralvitia.phonelookup;

/**
 * One entry of the data file's code table: a mobile prefix and its carrier's name.
 */
public final class PhoneCodeEntry
{
  short code;
  String name;
}
