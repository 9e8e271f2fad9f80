package com.ralvitia.phonelookup;

/**
 * Where a mobile prefix's records lie in the data file: byte offset from its start and length.
 */
public final class PhoneIndexEntry
{
  short prefix;
  int offset;
  int length;
}
