package com.ralvitia.phonelookup;

/**
 * One mobile segment record: the four digits after the prefix and the index of its location.
 */
public final class PhoneRecord
{
  short segment;
  short locationIndex;
}
